// Stands in for the maker's framework hex helper (com.framework.core.util.crypto.HexUtils).
package com.framework.core.util.crypto;

public class HexUtils {
    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
