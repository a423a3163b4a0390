package com.draralor.brasphone.base;

/**
 * 用于监听tab改变事件
 * 
 */
public interface OnTabChangeListener {
    /**
     * 当前viewpager切换到指定的tab
     * 
     * @param position
     *            指定的tab号
     */
    public void onTabChanged(int position);
}
