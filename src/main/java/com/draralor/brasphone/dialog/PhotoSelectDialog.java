/*
 * A TipDialog that, each time it is shown, docks its window to the bottom edge and stretches it
 * across the screen width.
 */
package com.draralor.brasphone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Choice of camera or gallery, shown full width along the bottom of the screen.
 */
public class PhotoSelectDialog extends TipDialog {

    public PhotoSelectDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so every show applies them again.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
