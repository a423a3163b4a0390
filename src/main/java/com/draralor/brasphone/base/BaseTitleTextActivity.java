/*
 * Base activity with a title bar made of a left image button, a centre title and a right text.
 * onCreate inflates activity_other_title and binds the left button to TitleTextBackListener and
 * the right text to TitleTextRefreshListener. The overridden setContentView methods place subclass
 * content in fr_content, and setTitleView can swap the whole bar for a custom view.
 */
package com.draralor.brasphone.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;

public class BaseTitleTextActivity extends BaseControlActivity {
    private FrameLayout contentContainer;
    protected RelativeLayout titleBarContainer;
    protected ImageButton leftButton;
    protected TextView rightText;
    protected TextView titleView;

    private void bindRightClick() {
        // Private, so subclasses cannot rebind the right text through this method; they can only
        // set a listener on rightText afterwards.
        rightText.setOnClickListener(new TitleTextRefreshListener(this));
    }

    public void showTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Default returns false.
     */
    protected boolean handleBackPress() {
        return false;
    }

    protected void bindLeftClick() {
        leftButton.setOnClickListener(new TitleTextBackListener(this));
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onTitleReady() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the base setContentView directly, because this class's override uses
        // contentContainer, which is still null.
        super.setContentView(R.layout.activity_other_title);
        contentContainer = (FrameLayout) findViewById(R.id.fr_content);
        titleBarContainer = (RelativeLayout) findViewById(R.id.ll_title_bar_container);
        leftButton = (ImageButton) findViewById(R.id.btn_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleView = (TextView) findViewById(R.id.tv_title);
        bindLeftClick();
        bindRightClick();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Keeps the root element's XML layout params by inflating against the container without
        // attaching. Call this only after super.onCreate.
        View view = getLayoutInflater().inflate(layoutResID, contentContainer, false);
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, params);
    }

    @Override
    public void setTitle(int resId) {
        showTitle(getString(resId));
    }

    @Override
    public void setTitleColor(int resId) {
        // resId is resolved as a color resource id, not used as a raw color value.
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(resId));
        }
    }

    public void setTitleView(View view) {
        // After this, leftButton, rightText and titleView still point at the removed views, so
        // showTitle and setTitle no longer change what is on screen.
        titleBarContainer.removeAllViews();
        titleBarContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
