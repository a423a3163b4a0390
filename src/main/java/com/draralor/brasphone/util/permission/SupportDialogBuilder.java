/*
 * Works like FrameworkDialogBuilder but uses the support-library AlertDialog and produces
 * SupportDialog wrappers. Each show() or build() call creates a new dialog from the settings
 * gathered so far.
 */
package com.draralor.brasphone.util.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * DialogBuilder that CompatDialog.createBuilder returns below API 21; each setter forwards to builder
 * and returns this for chaining.
 */
class SupportDialogBuilder  implements DialogBuilder {


    private AlertDialog.Builder builder;

    SupportDialogBuilder(Context context) {
        // Theme 0 lets the support builder resolve the dialog theme from the context.
        this(context, 0);
    }

    private SupportDialogBuilder(Context context, int theme) {
        builder =  new AlertDialog.Builder(context,theme);
    }


    @Override
    public DialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(id,listener);
        return this;
    }

    @Override
    public DialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    @Override
    public DialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }


    @Override
    public CompatDialog show() {
        // The dialog is returned after it is shown, so callers hold the instance that is
        // displayed.
        CompatDialog dialog = build();
        dialog.show();
        return dialog;
    }

    @Override
    public DialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(id,listener);
        return this;
    }

    public CompatDialog build() {
        // Settings applied after this call affect only later dialogs, not this one.
        return new SupportDialog(builder.create());
    }
}
