package com.draralor.brasphone.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.draralor.brasphone.R;
import com.common.lib.network.config.ServerConfig;
import com.common.lib.network.config.TokenHolder;

public class ImageLoader {

    /**
     * This is read once, when the class loads. The load methods call getBaseUrl again on each
     * call.
     */
    public static final String baseUrl = ServerConfig.getBaseUrl();

    /**
     * 加载图片 url转换为GlideUrl
     *
     * @param context
     * @param path
     * @param view
     * @param signature
     */
    public static void loadHeadImage(Context context, String path, ImageView view, String signature) {
        // The path is appended directly, so it must supply its own leading separator if the base
        // URL lacks one.
        String url = ServerConfig.getBaseUrl() + path;
        // The current token is read on every call and attached under the name "vtoken".
        GlideUrl glideUrl = new GlideUrl(url, new n().a("vtoken", TokenHolder.getToken()).a());
        // A new signature string makes Glide treat the image as a different cache entry. Changing
        // it forces a reload of the same path.
        Glide.b(context).a(glideUrl).b(R.drawable.iv_icon_head).a(R.drawable.iv_icon_head).a(new StringSignature(signature)).a(DiskCacheStrategy.ALL).a(view);
    }

    /**
     * 加载圆形头像
     *
     * @param context
     * @param url        URL
     * @param view       需要载入的ImageView
     * @param skipMemory true：不使用缓存； false：使用缓存
     */
    public static void loadCircleImage(Context context, String url, ImageView view, boolean skipMemory) {
        if (skipMemory) {
            Glide.b(context).a(url).a(new BitmapTransformation[]{new CircleCropTransformation(context)}).a(true).a(DiskCacheStrategy.NONE).a(view);
        } else {
            Glide.b(context).a(url).a(new BitmapTransformation[]{new CircleCropTransformation(context)}).a(view);
        }
    }


    /**
     * 加载圆形头像
     *
     * @param context
     * @param path
     * @param view
     * @param signature
     */
    public static void loadCircleHeadImage(Context context, String path, ImageView view, String signature) {
        String url = ServerConfig.getBaseUrl() + path;
        GlideUrl glideUrl = new GlideUrl(url, new n().a("vtoken", TokenHolder.getToken()).a());
        // Same request as loadHeadImage, plus a circular crop and a different placeholder.
        Glide.b(context).a(glideUrl).b(R.drawable.icon_head_circle).a(R.drawable.icon_head_circle).a(new StringSignature(signature)).a(DiskCacheStrategy.ALL)
                .a(new BitmapTransformation[]{new CircleCropTransformation(context)}).a(view);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url        URL
     * @param view       需要载入的ImageView
     * @param skipMemory true：不使用缓存； false：使用缓存
     */
    public static void loadImage(Context context, String url, ImageView view, boolean skipMemory) {
        if (skipMemory) {
            Glide.b(context).a(url).a(true).a(DiskCacheStrategy.NONE).a(view);
        } else {
            Glide.b(context).a(url).a(view);
        }
    }

    /**
     * The image time is saved before the Glide calls run. The second step runs on a new thread, so
     * this method returns before that step finishes.
     */
    public static void clearCache(Context context, String timeImage) {
        UserPrefs.saveImageTime(timeImage);
        Glide.a(context).e();
        new Thread(new ClearDiskCacheTask(context)).start();
    }


}
