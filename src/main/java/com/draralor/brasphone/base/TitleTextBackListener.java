/*
 * Back-button handler for the text title bar. It first offers the press to BaseTitleTextActivity
 * through handleBackPress and finishes the activity only when that call returns false.
 */
package com.draralor.brasphone.base;

import android.view.View;

/**
 * 标题栏返回按钮的点击事件
 */
class TitleTextBackListener implements View.OnClickListener {

    final BaseTitleTextActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            BaseTitleTextActivity
     */
    TitleTextBackListener(BaseTitleTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.handleBackPress()) {
            activity.finish();
        }
    }

}
