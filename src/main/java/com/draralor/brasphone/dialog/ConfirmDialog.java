/*
 * Builds a confirm dialog entirely in code: a vertical LinearLayout holding the title, the message
 * and a row of two equal-width buttons. All texts start empty and are filled through the setters.
 * Both buttons route their clicks to this dialog's own onClick, which forwards only a confirm
 * press.
 */
package com.draralor.brasphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title, message and two buttons: cancel only closes, confirm closes and runs its listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;
    private View.OnClickListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView below, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 32 px at density 2.0; the cast drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        // The unit is sp, the default for setTextSize(float).
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // A width of 0 with weight 1 for each button splits the row in half.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(buttons);
        setContentView(layout);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for either button, so the confirm listener runs with the dialog
        // already closed and gets the confirm button as v; with no listener set, confirm only
        // closes.
        dismiss();
        if (v == confirmButton && confirmListener != null) {
            confirmListener.onClick(v);
        }
    }
}
