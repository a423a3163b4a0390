/*
 * Click handler that closes the HRV mode view's tip dialog if one is set.
 */
package com.draralor.brasphone.views;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final HrvValueModeView modeView;
    
    DismissClickListener(HrvValueModeView view)
    {
        this.modeView = view;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // The dialog field may be null, and dismissing is skipped then.
            if (modeView.tipDialog != null)
            {
                modeView.tipDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            // Any failure while dismissing is printed and swallowed, so the click never throws.
            e.printStackTrace();
        }

    }

}
