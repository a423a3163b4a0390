/*
 * ViewPager that claims touch events ahead of its parents. It leaves a drag to a nested ViewPager
 * unless that inner pager is already at the end the drag moves toward.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 描述:继承于android.support.v4.view.ViewPager
 * 处理与父容器及内嵌ViewPager之间的滑动冲突
 */

public class MyAdViewPager extends ViewPager {
    public MyAdViewPager(Context context) {
        super(context);
    }

    public MyAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For a nested pager this returns false when it is at its first page with dx > 0 or at its
     * last page with dx < 0, so this pager handles the drag; otherwise it returns true. The nested
     * pager needs a non-null adapter.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this && v instanceof ViewPager) {
            int currentItem = ((ViewPager) v).getCurrentItem();
            final int firstItem = 0;
            final int lastItem = ((ViewPager) v).getAdapter().getCount() - 1;
            if ((currentItem == lastItem && dx < 0) || (currentItem == firstItem && dx > 0)) {
                return false;
            }
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    /**
     * The request is sent on every event, so ancestors cannot intercept any gesture dispatched to
     * this pager.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true); // 请求父容器不要拦截触摸事件
        return super.dispatchTouchEvent(ev);
    }


}
