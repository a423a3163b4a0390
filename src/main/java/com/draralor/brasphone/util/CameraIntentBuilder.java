/*
 * Builds an image-capture Intent that tells the camera app to write its photo to the path given at
 * construction. Below API 23 it passes a file Uri. From API 23 on it passes a FileProvider content
 * Uri and grants read permission on it.
 */
package com.draralor.brasphone.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.Serializable;

/**
 * 拍照intent builder
 */
public class CameraIntentBuilder implements Serializable {
    private String imagePath;

    public CameraIntentBuilder(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 创建拍照intent
     *
     * @return 拍照intent
     */
    public Intent createCaptureIntent(Activity context) {
        Intent capture = new Intent();
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        File file = new File(imagePath);
        // Below API 23 a plain file Uri is used, with no directory creation and no permission
        // flag.
        if (Build.VERSION.SDK_INT < 23) {
            Uri imageUri = Uri.fromFile(file);
            capture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            // With a null activity on API 23 or above, the returned Intent carries only the
            // default category, with no action and no output Uri.
            if (context != null) {
                // Only this branch creates missing parent directories.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // The authority must match a provider declared in the app manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(context, "com.draralor.brasphone.fileprovider", file);
                capture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
        }
        return capture;
    }
}
