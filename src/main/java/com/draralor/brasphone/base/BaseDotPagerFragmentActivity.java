/*
 * Abstract dot-pager screen whose subclass returns its fragments from loadPages. onCreate builds
 * one dot per fragment and attaches a DotPagerFragmentAdapter created with this activity and the
 * support fragment manager. It then registers the activity as the page-change listener, and the
 * subclass provides those callbacks. The layout goes through BaseTitleActivity's setContentView,
 * so it sits below the title bar.
 */
package com.draralor.brasphone.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Same dot-pager screen as the other base class, but with layout activity_base_tab_fragment2 and
 * DotPagerFragmentAdapter.
 */
public abstract class BaseDotPagerFragmentActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {
    static final String TAG = BaseDotPagerFragmentActivity.class.getSimpleName();
    private TextView hintView;
    private ViewPager viewPager;
    private LinearLayout dotContainer;

    /**
     * Overwritten by loadPages in onCreate. A null result leaves the screen without dots or
     * adapter.
     */
    protected List<Fragment> pages = new ArrayList<Fragment>();

    /**
     * Deselects all dots before selecting one, so at most one dot is highlighted. A position past
     * the last dot selects nothing.
     */
    protected void selectDot(int position) {
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            dotContainer.getChildAt(i).setSelected(false);
        }
        View view = dotContainer.getChildAt(position);
        if (view != null) {
            view.setSelected(true);
        }
    }

    private void createDots() {
        // Removing old dots first ties the dot count to the current pages size, e.g. 4 fragments
        // give 4 dots.
        dotContainer.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            dotContainer.addView(View.inflate(this, R.layout.dot, null));
        }
    }

    protected abstract List<Fragment> loadPages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab_fragment2);
        hintView = (TextView) findViewById(R.id.tv_experience_hint);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot_container);
        pages = loadPages();
        if (pages != null) {
            createDots();
            DotPagerFragmentAdapter adapter = new DotPagerFragmentAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
            // Page 0 is shown first, so its dot is selected directly here.
            selectDot(0);
        }
    }
}
