package com.draralor.brasphone.util.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.s;

/**
 * DialogBuilder that Dialog2.createBuilder returns below API 21; each setter forwards to builder
 * and returns this for chaining.
 */
class SupportDialogBuilder  implements DialogBuilder {


    private s builder;

    SupportDialogBuilder(Context context) {
        // Theme 0 is passed through unchanged.
        this(context, 0);
    }

    private SupportDialogBuilder(Context context, int theme) {
        builder =  new s(context,theme);
    }


    @Override
    public DialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        builder.a(id,listener);
        return this;
    }

    @Override
    public DialogBuilder setMessage(CharSequence message) {
        builder.b(message);
        return this;
    }

    @Override
    public DialogBuilder setCancelable(boolean cancelable) {
        builder.a(cancelable);
        return this;
    }


    @Override
    public Dialog2 show() {
        Dialog2 dialog2 = build();
        dialog2.show();
        return dialog2;
    }

    @Override
    public DialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        builder.b(id,listener);
        return this;
    }

    /**
     * Each call wraps a newly built dialog, so set everything before build or show.
     */
    public Dialog2 build() {
        return new SupportDialog(builder.b());
    }
}
