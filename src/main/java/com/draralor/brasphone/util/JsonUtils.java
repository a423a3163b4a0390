/*
 * Reads typed values from an org.json object and falls back to defaults; parse failures are
 * printed and swallowed rather than thrown.
 */
package com.draralor.brasphone.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0);
    }

	public static long getLong(JSONObject json, String key, int defaultVal) {
        long result = defaultVal;
        try {
            // The value is read as text and then parsed, so a number stored as "42" gives 42. A
            // missing key parses the default's own text, and any failure keeps defaultVal.
            result = Long.parseLong(json.has(key) ? json.getString(key) : String.valueOf(defaultVal));
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}

    public  static  int getInt(JSONObject json, String key){
        return getInt(json,key,0);
    }

	public static int getInt(JSONObject json, String key, int defaultVal) {
        int result = defaultVal;
        try {
            result = Integer.parseInt(json.has(key) ? json.getString(key) : String.valueOf(defaultVal));
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}

	public static String getString(JSONObject json, String key) {
		// Returns null for a missing key or a JSON null, and an empty string when getString
		// throws.
		String ret = null;
		try {
			if (json.has(key) && !json.isNull(key)) {
				ret = json.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
            ret = "";
        }

		return ret;
	}
}
