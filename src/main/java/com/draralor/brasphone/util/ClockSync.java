/*
 * Supplies the current time in milliseconds, shifted by a static offset that starts at zero.
 */
package com.draralor.brasphone.util;

public class ClockSync {

	private static long offset = 0;

	public static long now() {
		return System.currentTimeMillis() + offset;
	}
}
