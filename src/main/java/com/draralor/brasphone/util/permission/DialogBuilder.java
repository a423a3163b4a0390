package com.draralor.brasphone.util.permission;

import android.content.DialogInterface;

/**
 * Setters return the builder for chaining; show builds a new Dialog2, displays it and returns it.
 */
public interface  DialogBuilder{

    DialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener);

    DialogBuilder setMessage(CharSequence message);

    DialogBuilder setCancelable(boolean cancelable);

    Dialog2 show();

    DialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener listener);
}
