/*
 * Shows a toast saying the photo could not be saved, using the save task's activity as context;
 * SaveClipTask runs it on the UI thread when saving throws.
 */
package com.draralor.brasphone.activity.utils;

import com.draralor.brasphone.R;
import com.draralor.brasphone.util.DialogHelper;

class ShowSaveErrorRunnable implements Runnable {
    final SaveClipTask saveTask;

    ShowSaveErrorRunnable(SaveClipTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        DialogHelper.showToast(saveTask.activity, saveTask.activity
                .getString(R.string.msg_could_not_save_photo));
    }
}
