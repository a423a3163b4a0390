/*
 * Encrypts and decrypts strings with a key taken from KeyProvider. encrypt turns UTF-8 text into
 * Base64 of the cipher output, and decrypt reverses these steps. The key is fetched lazily into a
 * static field and then reused. Any failure is logged and gives null.
 */
package com.draralor.brasphone.util;

import android.text.TextUtils;
import android.util.Log;

import com.draralor.brasphone.VitaPhoneApplication;
import com.common.lib.security.KeyProvider;
import com.common.lib.util.crypto.Base64Utils;
import com.common.lib.util.crypto.CipherUtils;
import com.framework.core.util.Logger;

import java.io.UnsupportedEncodingException;

/**
 * 加密解密工具类
 */
public abstract class CryptoUtils {

    // 类加载时先获取一次密钥
    static {
        // The result is thrown away here; the key field is filled only by ensureKey.
        KeyProvider.getKey(VitaPhoneApplication.getInstance());
    }

    final static String TAG = CryptoUtils.class.getSimpleName();

    /**
     * Stays null until the first encrypt or decrypt call fetches it.
     */
    static String key = null;

    public static String encrypt(String source) {

        String value = null;

        // encrypt fetches the key even for empty input, while decrypt fetches it only for
        // non-empty input.
        ensureKey();

        if (!TextUtils.isEmpty(source)) {
            try {
                value = Base64Utils.encode(CipherUtils.encrypt(source.getBytes("utf-8"), key.getBytes("utf-8")));
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, e.getMessage());
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
        // Null for empty or null input and on any failure.
        return value;
    }

    private static void ensureKey() {
        if (TextUtils.isEmpty(key)) {
            key = KeyProvider.getKey(VitaPhoneApplication.getInstance());
        }
    }

    public static String decrypt(String cipher) {

        String value = null;

        if (!TextUtils.isEmpty(cipher)) {
            ensureKey();
            try {
                byte[] bytes = CipherUtils.decrypt(Base64Utils.decode(cipher), key.getBytes("utf-8"));
                value = new String(bytes, "utf-8");
            } catch (Exception e) {
                // A failed decode, decrypt or charset step is logged and gives null instead of
                // throwing.
                Log.e(TAG, e.getMessage());
                return null;
            }
        }
        return value;
    }
}
