/*
 * Click handler that opens the HRV mode view's tip dialog; DismissClickListener closes it again.
 */
package com.draralor.brasphone.views;

import android.view.View;

class ModeClickListener implements View.OnClickListener
{
    final HrvValueModeView modeView;
    
    ModeClickListener(HrvValueModeView view)
    {
        this.modeView = view;
    }

    @Override
    public void onClick(View v)
    {
        modeView.showTipDialog();
    }

}
