// Stands in for the maker's framework key provider (com.common.lib.security.KeyProvider): a random
// key made on first use and kept in the device's SharedPreferences.
package com.common.lib.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class KeyProvider {
    public static synchronized String getKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("key_store", Context.MODE_PRIVATE);
        String key = prefs.getString("key", null);
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("key", key).commit();
        }
        return key;
    }
}
