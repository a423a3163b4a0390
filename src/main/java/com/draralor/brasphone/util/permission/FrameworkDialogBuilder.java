/*
 * Collects settings in a single AlertDialog.Builder and produces FrameworkDialog wrappers. show()
 * and build() can be called repeatedly, and each call creates a new dialog from the settings
 * gathered so far.
 */
package com.draralor.brasphone.util.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * DialogBuilder backed by the platform AlertDialog.Builder; CompatDialog.createBuilder picks it on API
 * 21 and up.
 */
class FrameworkDialogBuilder implements DialogBuilder {


    private AlertDialog.Builder  builder;

    FrameworkDialogBuilder(Context context) {
        // Theme 0 passes no explicit theme, so the builder falls back to the context's default
        // dialog theme.
        this(context, 0);
    }

    private FrameworkDialogBuilder(Context context, int theme) {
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
        // The dialog is built before it is shown, so the caller receives the same instance that is
        // on screen.
        CompatDialog dialog = build();
        dialog.show();
        return dialog;
    }

    public CompatDialog build(){
       // create() applies every setting made so far; later setter calls affect only dialogs built
       // afterwards.
       return new FrameworkDialog(builder.create());
    }



    @Override
    public DialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(id,listener);
        return this;
    }
}
