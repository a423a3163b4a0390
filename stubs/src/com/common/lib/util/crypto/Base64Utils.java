// Stands in for the maker's framework Base64 helper (com.common.lib.util.crypto.Base64Utils).
package com.common.lib.util.crypto;

import android.util.Base64;

public class Base64Utils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
