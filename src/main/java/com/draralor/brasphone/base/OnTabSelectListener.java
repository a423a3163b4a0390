package com.draralor.brasphone.base;

/**
 * 点击tab时的监听
 * 
 */
public interface OnTabSelectListener {
    /**
     * tab页选中事件
     * 
     * @param position
     *            tab序号
     */
    void onTabSelected(int position);
}
