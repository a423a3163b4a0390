/*
 * Handles the profile dialog's skip button: it only dismisses MainActivity's shared
 * completeInfoDialog, if one was created, and opens nothing.
 */
package com.draralor.brasphone.activity;

import android.view.View;

class SkipClickListener implements View.OnClickListener{
    
    final MainActivity activity;
    
    SkipClickListener(MainActivity activity) {
        this.activity=activity;
    }
    
    
    
    @Override
    public void onClick(View v) {
        if(activity.completeInfoDialog!=null)
            activity.completeInfoDialog.dismiss();
    }
    
}
