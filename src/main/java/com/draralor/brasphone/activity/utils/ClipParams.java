/*
 * Builds the request for ClipImageActivity on the caller's side and rebuilds it inside that
 * activity. The setters fill the fields, startForResult packs them into an Intent, and fromIntent
 * unpacks them under the same keys. The result comes back through the caller's onActivityResult
 * with the given request code.
 */
package com.draralor.brasphone.activity.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * What ClipImageActivity crops: the source and output files, the frame's aspect ratio, an
 * optional output width limit and tip. Carried to the activity as intent extras.
 */
public class ClipParams {

    /**
     * Aspect defaults to 1:1, both here and in fromIntent, so an unset ratio gives a square frame.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * maxOutputWidth and tip have no setter, so an instance built through the setters sends 0 and
     * null for them; only fromIntent can give them other values.
     */
    private int maxOutputWidth;
    private String sourcePath;
    private String outputPath;
    private String tip;

    /**
     * Setters return this so calls chain, e.g. new
     * ClipParams().inputPath(src).outputPath(dst).aspectX(3).aspectY(4).startForResult(activity,
     * code).
     */
    public ClipParams aspectX(int aspectX) {
        this.aspectX = aspectX;
        return this;
    }

    public ClipParams aspectY(int aspectY) {
        this.aspectY = aspectY;
        return this;
    }

    public ClipParams inputPath(String path) {
        this.sourcePath = path;
        return this;
    }

    public ClipParams outputPath(String path) {
        this.outputPath = path;
        return this;
    }

    /**
     * The extra keys here must match the ones fromIntent reads; the source path travels under
     * "inputPath".
     */
    public void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("maxOutputWidth", maxOutputWidth);
        intent.putExtra("inputPath", sourcePath);
        intent.putExtra("outputPath", outputPath);
        intent.putExtra("tip", tip);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Missing extras fall back to 1 for each aspect value, 0 for maxOutputWidth and null for the
     * strings, since getStringExtra returns null when a key is absent.
     */
    public static ClipParams fromIntent(Intent intent) {
        ClipParams params = new ClipParams();
        params.aspectX = intent.getIntExtra("aspectX", 1);
        params.aspectY = intent.getIntExtra("aspectY", 1);
        params.maxOutputWidth = intent.getIntExtra("maxOutputWidth", 0);
        params.sourcePath = intent.getStringExtra("inputPath");
        params.outputPath = intent.getStringExtra("outputPath");
        params.tip = intent.getStringExtra("tip");
        return params;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getMaxOutputWidth() {
        return maxOutputWidth;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public String getTip() {
        return tip;
    }
}
