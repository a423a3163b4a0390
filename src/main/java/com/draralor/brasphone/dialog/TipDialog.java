/*
 * Untitled base dialog that remembers the view last set as content, whether it was given as a View
 * or a layout id.
 */
package com.draralor.brasphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Untitled dialog around a content view that callers fill and read back through getContentView.
 */
public class TipDialog extends Dialog {

    private View contentView;

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's layout_ attributes; routing through the
        // View overload makes sure contentView is recorded.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    /**
     * Null until a content view is set.
     */
    public View getContentView() {
        return contentView;
    }
}
