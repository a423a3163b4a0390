package com.draralor.brasphone.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.signature.StringSignature;
import com.draralor.brasphone.R;
import com.base.lib.http.auth.TokenStore;
import com.framework.core.net.http.HttpConfig;

public class ImageLoader {

    /**
     * This is read once, when the class loads. The load methods call getServerUrl again on each
     * call.
     */
    public static final String baseUrl = HttpConfig.getServerUrl();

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
        String url = HttpConfig.getServerUrl() + path;
        // The current token is read on every call and attached under the name "vtoken".
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("vtoken", TokenStore.getToken()).build());
        // A new signature string makes Glide treat the image as a different cache entry. Changing
        // it forces a reload of the same path.
        Glide.with(context).load(glideUrl).placeholder(R.drawable.iv_icon_head).error(R.drawable.iv_icon_head).signature(new StringSignature(signature)).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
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
            Glide.with(context).load(url).transform(new CircleCropTransformation(context)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
        } else {
            Glide.with(context).load(url).transform(new CircleCropTransformation(context)).into(view);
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
        String url = HttpConfig.getServerUrl() + path;
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("vtoken", TokenStore.getToken()).build());
        // Same request as loadHeadImage, plus a circular crop and a different placeholder.
        Glide.with(context).load(glideUrl).placeholder(R.drawable.icon_head_circle).error(R.drawable.icon_head_circle).signature(new StringSignature(signature)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCropTransformation(context)).into(view);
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
            Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
        } else {
            Glide.with(context).load(url).into(view);
        }
    }

    /**
     * The image time is saved before the Glide calls run. The second step runs on a new thread, so
     * this method returns before that step finishes.
     */
    public static void clearCache(Context context, String timeImage) {
        UserPrefs.setTimeImage(timeImage);
        Glide.get(context).clearMemory();
        new Thread(new ClearDiskCacheTask(context)).start();
    }


}
