/*
 * Abstract screen that shows subclass-supplied fragments in a ViewPager, with one dot per page.
 * onCreate runs BaseTitleActivity's setup, so activity_base_tab_fragment3 lands inside the title
 * bar's content frame. It then asks loadPages for the fragments, inflates a dot for each, and
 * attaches a DotPagerAdapter that reads this activity's pages list directly. The class implements
 * ViewPager.OnPageChangeListener without the callbacks, so a concrete subclass supplies them and
 * can call selectDot to move the highlight.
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

public abstract class BaseDotPagerExpenienceFragmentActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {
    static final String TAG = BaseDotPagerExpenienceFragmentActivity.class.getSimpleName();
    private TextView hintView;
    private ViewPager viewPager;
    private LinearLayout dotContainer;

    /**
     * Replaced in onCreate by the result of loadPages, which may be null. DotPagerAdapter reads
     * this field for both items and count.
     */
    protected List<Fragment> pages = new ArrayList<Fragment>();

    /**
     * Clears the selected state on every dot, then sets it on the dot at position. An out-of-range
     * position leaves no dot selected, because getChildAt returns null.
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
        // Clearing first keeps exactly one dot per page if this runs again. Each dot is a fresh
        // R.layout.dot inflated without a parent.
        dotContainer.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            dotContainer.addView(View.inflate(this, R.layout.dot, null));
        }
    }

    protected abstract List<Fragment> loadPages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab_fragment3);
        hintView = (TextView) findViewById(R.id.tv_experience_hint);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot_container);
        pages = loadPages();
        // A null list skips the dots, adapter and listener, leaving an empty pager.
        if (pages != null) {
            createDots();
            DotPagerAdapter adapter = new DotPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
            // The pager opens on page 0, so the first dot is marked without waiting for a
            // page-change callback.
            selectDot(0);
        }
    }
}
