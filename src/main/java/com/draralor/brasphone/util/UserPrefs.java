/*
 * Persists login-related settings through SpUtil, encrypting the four string values with
 * CryptoUtils on write and decrypting them on read. Every string setter stores an empty string for
 * null or empty input instead of encrypting it. Every getter decrypts only non-empty stored text,
 * so an unset or cleared value comes back exactly as SpUtil returns it. The two boolean flags are
 * stored unencrypted.
 */
package com.draralor.brasphone.util;

import android.text.TextUtils;

import com.base.app.util.SpUtil;

public class UserPrefs {

	public static String getUsername() {
		String eu = SpUtil.getString("username");
		String name = eu;
		if(!TextUtils.isEmpty(eu)) {
			name = CryptoUtils.decrypt(eu);
		}
		return name;
	}

	public static void setUsername(String username) {
		String eu = "";
		// Clearing with null or empty writes an empty string, which getUsername then returns
		// without decrypting.
		if(!TextUtils.isEmpty(username)) {
			eu = CryptoUtils.encrypt(username);
		}
		SpUtil.putString("username", eu);
	}

	public static boolean isSavePassword() {
		// Defaults to true when never set, unlike auto-login, which defaults to false.
		return SpUtil.getBoolean("is_save_password", true);
	}

	public static void setSavePassword(boolean isSave) {
		SpUtil.putBoolean("is_save_password", isSave);
	}

	public static String getTimeImage() {
		String eu = SpUtil.getString("time_image");
		String time = eu;
		if(!TextUtils.isEmpty(eu)) {
			time = CryptoUtils.decrypt(eu);
		}
		return time;
	}

	public static void setTimeImage(String time_image) {
		String eu = "";
		if(!TextUtils.isEmpty(time_image)) {
			eu = CryptoUtils.encrypt(time_image);
		}
		SpUtil.putString("time_image", eu);
	}

	public static boolean isAutoLogin() {
		return SpUtil.getBoolean("is_auto_login", false);
	}

	public static void setAutoLogin(boolean autoLogin) {
		SpUtil.putBoolean("is_auto_login", autoLogin);
	}

	public static String getPid() {
		String ep = SpUtil.getString("pid");
		String p = ep;
		if(!TextUtils.isEmpty(ep)) {
			p = CryptoUtils.decrypt(ep);
		}
		return p;
	}

	public static void setPid(String pid) {
		String ep = "";
		if(!TextUtils.isEmpty(pid)) {
			ep = CryptoUtils.encrypt(pid);
		}
		SpUtil.putString("pid", ep);
	}

	public static String getPassword() {
		String ep = SpUtil.getString("password");
		String pwd = ep;
		if(!TextUtils.isEmpty(ep)) {
			pwd = CryptoUtils.decrypt(ep);
		}
		return pwd;
	}

	public static void setPassword(String password) {
		String ep = "";
		if(!TextUtils.isEmpty(password)) {
			ep = CryptoUtils.encrypt(password);
		}
		SpUtil.putString("password", ep);
	}
}
