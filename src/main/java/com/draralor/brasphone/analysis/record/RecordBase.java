/*
 * Holds one protected mark value, starting at -1, for subclasses.
 */
package com.draralor.brasphone.analysis.record;

/**
 * 存储文件基类
 */
public class RecordBase {

    protected int mark = -1;
}
