/*
 * Turns readings into display text, showing "--" for any value outside its valid range.
 */
package com.draralor.brasphone.util;

public  class ValueFormat {

    /**
     * 格式化心率显示
     */
    public static String formatHeartRate(int val){
        // Accepts 1 to 249; 0 or 250 shows "--".
        return val>0 && val<250?String.valueOf(val) : "--";
    }

    /**
     * 百分比格式化
     */
    public static String formatPercent(int val){
        return val>0 && val<=100?String.valueOf(val) : "--";
    }
}
