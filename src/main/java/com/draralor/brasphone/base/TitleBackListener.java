/*
 * Back-button handler for the title bar. It first offers the press to the activity through
 * handleBackPress and finishes the activity only when that call returns false.
 */
package com.draralor.brasphone.base;

import android.view.View;

/**
 * 标题栏返回按钮的点击事件
 */
class TitleBackListener implements View.OnClickListener {

    final  BaseTitleActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            BaseTitleActivity
     */
    TitleBackListener(BaseTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.handleBackPress()) {
            activity.finish();
        }

    }
}
