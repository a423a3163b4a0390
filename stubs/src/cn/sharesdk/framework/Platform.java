// Stand-in for ShareSDK's Platform (not served). share() writes the shared image to a file in the
// app's files directory and reports it complete; showUser() is a sign-in service, and here nobody
// is signed in, so it reports an error saying so.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * SSOSetting does nothing here; in ShareSDK, passing true turns off sign-in through the
     * platform's own app.
     */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Always fails as not signed in; ShareSDK fetches the account's user details instead.
     */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("not signed in to " + name));
        }
    }

    /**
     * Writes the image to a PNG in the app's files directory and reports success, where ShareSDK
     * hands it to WeChat.
     */
    public void share(ShareParams params) {
        File file = new File(context.getFilesDir(), "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            params.imageData.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("file", file.getAbsolutePath());
            listener.onComplete(this, ACTION_SHARE, res);
        }
    }

    public static class ShareParams {
        int shareType;
        Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
