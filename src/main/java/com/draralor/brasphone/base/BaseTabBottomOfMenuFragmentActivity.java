/*
 * Abstract screen with a ViewPager of subclass fragments and a row of icon-and-title tabs.
 * onCreate collects pages, titles and icon ids from the three abstract methods. It stops early if
 * any of them is null, then builds one tab per page and attaches a TabBottomPagerAdapter. Tab
 * clicks go to TabBottomClickListener with the tab index, and selectTab keeps the tab highlight in
 * step. The class implements ViewPager.OnPageChangeListener without the callbacks, so a concrete
 * subclass provides them.
 */
package com.draralor.brasphone.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.brasphone.R;

import java.util.ArrayList;
import java.util.List;

// 底栏为图标
@SuppressWarnings("deprecation")
public abstract class BaseTabBottomOfMenuFragmentActivity extends BaseControlActivity implements ViewPager.OnPageChangeListener {
    private ViewGroup headContainer;
    private ViewGroup tabContainer;
    private LinearLayout tabLayout;

    private ViewPager viewPager;

    protected List<Fragment> pages = new ArrayList<Fragment>(); // 内容页

    private String[] titles; // 标题
    private int[] iconIds;

    private List<View> tabViews = new ArrayList<View>();

    /**
     * Notified first on every selectTab call, in list order.
     */
    private List<OnTabSelectListener> tabListeners = new ArrayList<OnTabSelectListener>();

    private PopupWindow popupWindow;
    /**
     * 默认第一个tab为显示状态 页面初始化后有效
     *
     * @param position
     */
    private void selectTab(int position) {
        // Listeners hear the new position before any highlight changes. position must be a valid
        // tab index, or tabViews.get throws.
        int listenerSize = tabListeners.size();
        for (int i = 0; i < listenerSize; i++) {
            OnTabSelectListener changeListener = tabListeners.get(i);
            changeListener.onTabSelected(position);
        }
        // Both the tab and its title view get the selected state, so selectors on either one
        // react.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(false);
            tabViews.get(i).findViewById(R.id.tv_title).setSelected(false);
        }
        tabViews.get(position).setSelected(true);
        tabViews.get(position).findViewById(R.id.tv_title).setSelected(true);

    }

    /**
     * 子类实现，返回tab标题
     *
     * @return
     */
    protected abstract String[] getTabTitles();

    /**
     * 子类实现，返回tab图标
     *
     * @return
     */
    protected abstract int[] getTabIcons();
    /**
     * 子类实现，加载页面
     *
     * @return
     */
    protected abstract List<Fragment> loadPages();

    private void createTabs() {
        tabViews.clear();
        // One tab per page. titles and iconIds are indexed by page position, so each array needs
        // at least pages.size() entries.
        for (int i = 0; i < pages.size(); i++) {
            View tabView = View.inflate(this, R.layout.fragment_tab, null);
            tabView.setOnClickListener(new TabBottomClickListener(this,i));
            TextView titleText = (TextView) tabView.findViewById(R.id.tv_title);
            titleText.setText(titles[i]);
            //显示顶部
            Drawable drawableFirst = getResources().getDrawable(iconIds[i]);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawableFirst.setBounds(0, 0, drawableFirst.getMinimumWidth(), drawableFirst.getMinimumHeight());
            titleText.setCompoundDrawables(null, drawableFirst, null, null);
            tabViews.add(tabView);
            // Width 0, MATCH_PARENT height and weight 1 give every tab an equal share, e.g. four
            // tabs in 1080 px get 270 px each.
            tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, -1, 1));
        }
    }
    private void createPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // The popup spans the display width and is 40 px tall. It is built here but not shown.
        popupWindow = new PopupWindow(view, width, 40);
    }

    /****
     * 设置当前tab ，只可在oncreate函数执行后
     *
     * @param position
     */
    public void setCurrentTab(int position) {
        // Highlights the tab directly instead of waiting for a page-change callback.
        selectTab(position);
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses FragmentActivity's plain setContentView, since this class has no title bar wrapper.
        setContentView(R.layout.activity_base_tab_bottom_menu_fragment);
        headContainer = (ViewGroup) findViewById(R.id.fr_head_container);
        tabContainer = (ViewGroup) findViewById(R.id.rl_tab1);
        tabLayout = ((LinearLayout) findViewById(R.id.ll_tab_container));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pages = loadPages();
        titles = getTabTitles();
        iconIds = getTabIcons();
        if (titles == null || pages == null || iconIds == null) {
            return;
        }
        // Setup stops only when the title count differs from both the page count and the icon
        // count, e.g. 3 pages, 4 titles, 2 icons.
        if (titles.length != pages.size() && titles.length!= iconIds.length) {
            return;
        }
        createTabs();
        TabBottomPagerAdapter adapter = new TabBottomPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // The pager opens at item 0, so the first tab is highlighted to match.
        selectTab(0);
        createPopupWindow();
    }
}
