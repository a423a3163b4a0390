/*
 * Handles the profile dialog's complete button: it closes MainActivity's shared dialog, then opens
 * SelfInfoActivity with userInfoType set to 1.
 */
package com.draralor.brasphone.activity;

import android.content.Intent;
import android.view.View;

import com.draralor.brasphone.activity.user.SelfInfoActivity;

class CompleteInfoClickListener implements View.OnClickListener{
        
        final MainActivity activity;
        
        CompleteInfoClickListener(MainActivity activity) {
            this.activity=activity;
        }

        @Override
        public void onClick(View v) {
            // The null check covers a click that arrives before any dialog was created.
            if(activity.completeInfoDialog!=null)
                activity.completeInfoDialog.dismiss();
            Intent intent=new Intent(activity, SelfInfoActivity.class);
            intent.putExtra("userInfoType", 1);
            activity.startActivity(intent);
        }
        
}
