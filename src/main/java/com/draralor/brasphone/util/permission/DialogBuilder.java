package com.draralor.brasphone.util.permission;

import android.content.DialogInterface;

/**
 * Setters return the builder for chaining; show builds a new CompatDialog, displays it and returns it.
 */
public interface  DialogBuilder{

    DialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener);

    DialogBuilder setMessage(CharSequence message);

    DialogBuilder setCancelable(boolean cancelable);

    CompatDialog show();

    DialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener listener);
}
