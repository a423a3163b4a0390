/*
 * Base activity that wraps every screen in a title bar layout. onCreate inflates activity_title,
 * turns on a translucent status bar on API 19 and above, and finds the title parts. The overridden
 * setContentView methods then place subclass layouts into the fr_content frame below the bar.
 * setTitle and setTitleColor change the title text view rather than the window title, and back
 * presses run the onBeforeBack hook first.
 */
package com.draralor.brasphone.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;

@SuppressLint("ResourceAsColor")
public class BaseTitleActivity extends BaseControlActivity {
    private View statusBar;
    private FrameLayout contentContainer;
    protected View titleBarContainer;
    private View rightContainer;
    protected View backButton;
    protected TextView titleView;
    protected LinearLayout titleLayout;
    protected ImageView shareIcon;
    protected Button rightButton;

    public void setRightVisibility(int value) {
        rightContainer.setVisibility(value);
    }

    public void setBackVisibility(int value) {
        backButton.setVisibility(value);
    }

    /**
     * Empty hook that runs before back handling, from onBackPressed and from handleBackPress.
     */
    protected void onBeforeBack() {

    }

    /**
     * Protected so a subclass can replace the back button's click handling.
     */
    protected void bindBackClick() {
        backButton.setOnClickListener(new TitleBackListener(this));
    }

    public void showTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    protected boolean handleBackPress() {
        onBeforeBack();
        return false;
    }

    @Override
    public void onBackPressed() {
        // The hook runs before the default back handling.
        onBeforeBack();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the FragmentActivity version directly. This class's own override would need
        // contentContainer, which is not yet set.
        super.setContentView(R.layout.activity_title);
        // From API 19 the window draws under a translucent status bar, which is why the
        // ll_status_bar view is made visible under the same condition.
        if (Build.VERSION.SDK_INT >= 19)
        {
           //沉浸式状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        statusBar = findViewById(R.id.ll_status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            statusBar.setVisibility(View.VISIBLE);
        }
        contentContainer = (FrameLayout) findViewById(R.id.fr_content);
        titleBarContainer = findViewById(R.id.ll_title_bar_container);
        rightContainer = findViewById(R.id.ll_btn_right);
        rightButton = (Button) findViewById(R.id.btn_right);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        backButton = findViewById(R.id.ll_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        bindBackClick();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with the container as parent but not attaching it keeps the root element's XML
        // layout params. Subclasses must call this after super.onCreate, when contentContainer
        // exists.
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
        // Shows the string in the title bar's text view instead of the window title.
        showTitle(getString(resId));
    }

    @Override
    public void setTitleColor(int resId) {
        if (titleView != null) {
            // resId is a color resource id resolved through getResources, not a color value, e.g.
            // R.color.x rather than a raw ARGB int.
            titleView.setTextColor(getResources().getColor(resId));
        }
    }
}
