/*
 * Base activity that registers itself with VitaPhoneApplication on create and removes itself on
 * destroy. It also watches touches so that a focused EditText can lose focus and hide the
 * keyboard. On each ACTION_DOWN, dispatchTouchEvent first asks isTouchInsideAny whether the touch
 * hits a view from getExcludedViews. If it does not, the focused view is checked against the ids
 * from getExcludedIds with isEditTextWithId and then passed to clearFocusIfMatch. Both getters
 * return null here, so a subclass overrides them to turn the behaviour on. Every path ends in the
 * normal dispatch, so touches are never consumed.
 */
package com.draralor.brasphone.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.util.KeyboardUtils;

// 替换Activity类。同时可放全局处理函数。可避免每个Activity都进行重复添加
public class BaseControlActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VitaPhoneApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VitaPhoneApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 当焦点是EditText时，单击其他任意地方让其失去焦点，并隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event of a gesture is examined, so a tap clears focus once rather than on
        // every move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View[] excludeViews = this.getExcludedViews();
            // 某些View不需要控制其焦点。如index，该切换时会自动隐藏键盘。不需要手动控制
            boolean isInExcludeView = isTouchInsideAny(excludeViews, ev);
            if(isInExcludeView) {
                // 落在排除的View内则直接触发event
                return super.dispatchTouchEvent(ev);
            } else {
                int[] excludeIds = this.getExcludedIds();
                // The ids from getExcludedIds are the EditTexts that lose focus below. With none,
                // the event passes through with focus untouched.
                if(excludeIds == null || excludeIds.length == 0) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    View v = getCurrentFocus();
                    // getCurrentFocus may return null or a non-EditText, and isEditTextWithId
                    // answers false for both. excludeIds is known to be non-empty here.
                    if (isEditTextWithId(v, excludeIds)) {
                        // 需要控制的View有焦点时，隐藏键盘，并设置其View失去焦点
                        KeyboardUtils.hideKeyboard(this);
                        this.clearFocusIfMatch(v, excludeIds);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Override to list views where a tap leaves focus and keyboard alone. The default null
     * disables that check.
     */
    public View[] getExcludedViews() {
        return null;
    }

    /**
     * Override to return the ids of EditTexts that should lose focus on a tap elsewhere. The
     * default null turns the feature off.
     */
    public int[] getExcludedIds() {
        return null;
    }

    // 检查view是否存在且ID是否匹配
    public void clearFocusIfMatch(View view, int... targetIds) {
        if(view == null || targetIds == null || targetIds.length <= 0) {
            return;
        }
        // Stops at the first id equal to the view's id, so duplicate ids in the list still clear
        // focus only once.
        for (int targetId: targetIds) {
            if(view.getId() == targetId) {
                view.clearFocus();
                break;
            }
        }
    }

    // 检查View是否有效且是否为指定EditText
    public boolean isEditTextWithId(View view, int... targetIds) {
        boolean checked = false;
        // instanceof is false for null, so a missing focus view yields false. targetIds must be
        // non-null; dispatchTouchEvent checks this before calling.
        if(view instanceof EditText) {
            EditText editText = (EditText) view;
            for (int targetId: targetIds) {
                if(editText.getId() == targetId) {
                    checked = true;
                    return checked;
                }
            }
        }
        return checked;
    }

    // 判断当前坐标是否在View上
    public boolean isTouchInsideAny(View[] views, MotionEvent ev) {
        if(views == null || views.length == 0) {
            return false;
        }
        boolean checked = true;
        int[] location = new int[2];
        // One location array is reused for every view, and the first view that contains the point
        // returns true.
        for (View view: views) {
            // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
            view.getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];
            // 判断当前坐标是否在View上
            checked = true;
            // All four bounds are strict. For a view at screen x=100 with width 50, touches at
            // x=100 and x=150 count as outside, while x=120 is inside.
            if((ev.getX() > viewX
                    && ev.getX() < (viewX + view.getWidth())
                    && ev.getY() > viewY
                    && ev.getY() < (viewY + view.getHeight()))) {
                return checked;
            }
        }
        return false;
    }
}
