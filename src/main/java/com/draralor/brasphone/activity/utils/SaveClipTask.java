/*
 * Writes the clipped image on a background thread and then closes the activity. doInBackground
 * calls clipBitmap, compresses the result as a quality-100 JPEG into outputPath and sets
 * RESULT_OK. onPostExecute then dismisses the progress dialog and finishes on the UI thread,
 * whether or not the save worked.
 */
package com.draralor.brasphone.activity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.framework.core.util.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class SaveClipTask extends AsyncTask<Void, Void, Void> {
    final ClipImageActivity activity;

    SaveClipTask(ClipImageActivity cia) {
        this.activity = cia;
    }

    private void saveImage() {

        OutputStream os = null;
        try {
            // Opening the stream first means the file is created even when clipBitmap then fails.
            os = new FileOutputStream(activity.outputPath);
            Bitmap bitmap = activity.clipBitmap();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            activity.setResult(Activity.RESULT_OK, activity.getIntent());
        } catch (Exception ex) {
            Logger.log("ClipImageActivity", ex.toString());
            // The toast must be shown on the UI thread, not on this worker thread.
            activity.runOnUiThread(new ShowSaveErrorRunnable(this));
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        saveImage();
        return null;
    }

    protected void onSaveFinished(Void result) {

        activity.progressDialog.dismiss();
        activity.finish();
    }

    @Override
    protected void onPostExecute(Void result) {
        onSaveFinished(result);
    }
}
