/*
 * Abstract title-bar screen with a ViewPager of subclass fragments and a row of text tabs with a
 * ScrollerView indicator. With more than five pages, onCreate hides the fixed tab row and switches
 * tabLayout and scroller to a second set inside a HorizontalScrollView, where tabs have a fixed
 * width. selectTab notifies listeners, moves the highlight, tells the scroller the position and,
 * in scrolling mode, scrolls to centre the chosen tab. The class implements
 * ViewPager.OnPageChangeListener without the callbacks, so a concrete subclass provides them.
 */
package com.draralor.brasphone.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.util.DisplayUtils;
import com.draralor.brasphone.views.ScrollerView;

import java.util.ArrayList;
import java.util.List;

// 底栏为表头左右扫动进行切换
@SuppressWarnings("deprecation")
public abstract class BaseTabFragmentActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {
    /**
     * Its width is the reference for centring a tab in scrolling mode.
     */
    private ViewGroup headContainer;
    private ViewGroup tabContainer;
    private LinearLayout tabLayout;

    private ViewPager viewPager;

    protected List<Fragment> pages = new ArrayList<Fragment>(); // 内容页

    private String[] titles; // 标题

    private List<View> tabViews = new ArrayList<View>();

    private List<OnTabChangeListener> tabListeners = new ArrayList<OnTabChangeListener>();

    /**
     * Both scroller and tabLayout are reassigned in onCreate when there are more than five pages.
     * After onCreate they always refer to the row that is shown.
     */
    private ScrollerView scroller;
    /**
     * Assigned only in the more-than-five-pages branch of onCreate. selectTab uses it only under
     * the same condition.
     */
    private HorizontalScrollView scrollView;
    private PopupWindow popupWindow;

    /**
     * 默认第一个tab为显示状态 页面初始化后有效
     *
     */
    private void selectTab(int position) {

        // position must be a valid tab index, or tabViews.get throws. Listeners are called before
        // any visual change.
        int listenerSize = tabListeners.size();
        for (int i = 0; i < listenerSize; i++) {
            OnTabChangeListener changeListener = tabListeners.get(i);
            changeListener.onTabChanged(position);
        }
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(false);
            tabViews.get(i).findViewById(R.id.tv_title).setSelected(false);
        }
        tabViews.get(position).setSelected(true);
        //  设置选中
        tabViews.get(position).findViewById(R.id.tv_title).setSelected(true);
        // 当页面切换过程中，滑动滚动条
        scroller.scrollToItem(position);
        // The five-tab threshold must match the ones in createTabs and onCreate, or the scroll
        // view would be used while unset.
        if (pages.size() > 5)
        {
            //当数量标题较长无法完全显示，显示水平滚动条。此时需要单独控制水平滚动
            View view = tabViews.get(position);
            int[] location = new int[2];
            // 获取当前View在屏幕中，距离屏幕左端的距离
            view.getLocationInWindow(location);
            int windowX = location[0];
            // location和menuview中心差距
            int distance = windowX +view.getWidth()/2 - headContainer.getWidth() /2;

            // The scroll distance is the tab's centre minus the header's centre. For example, a
            // tab at x=400 with width 240 under a 1080 px header gives 400+120−540 = −20, so the
            // row scrolls 20 px left.
            scrollView.smoothScrollBy(distance,0);
        }
    }

    /**
     * 子类实现，返回tab标题
     *
     * @return
     */
    protected abstract String[] getTabTitles();

    /**
     * 子类实现，加载页面
     *
     * @return
     */
    protected abstract List<Fragment> loadPages();

    private void createTabs() {
        tabViews.clear();
        // Builds one tab per page and passes each click listener the tab index. titles must hold
        // at least pages.size() entries.
        for (int i = 0; i < pages.size(); i++) {
            View tabView = View.inflate(this, R.layout.fragment_tab, null);
            tabView.setOnClickListener(new TabClickListener(this,i));
            TextView titleText = (TextView) tabView.findViewById(R.id.tv_title);
            titleText.setText(titles[i]);
            tabViews.add(tabView);
            if (pages.size() > 5)
            {
                // With more than five tabs, each one gets a fixed width of 80dp converted by
                // DisplayUtils, and the row grows wider than the screen.
                tabLayout.addView(tabView, new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this, 80), -1));
            }
            else
            {
                // With five or fewer tabs, weight 1 and width 0 split the row equally.
                tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, -1, 1));
            }
        }
        if (tabViews.size() > 5)
        {
            // 计算水平滚动条长度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroller.getLayoutParams();
            // The scroller is sized to the full tab row. If 80dp converts to 240 px, 8 tabs give
            // 1920 px.
            params.width = DisplayUtils.dpToPx(this, 80) * tabViews.size();
            scroller.setLayoutParams(params);
            scroller.requestLayout();
        }
    }
    private void createPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        popupWindow = new PopupWindow(view, width, 40);
    }

    /****
     * 设置当前tab ，只可在oncreate函数执行后
     *
     *
     */
    public void setCurrentTab(int position){
        selectTab(position);
        viewPager.setCurrentItem(position);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab_fragment);
        headContainer = (ViewGroup) findViewById(R.id.fr_head_container);
        scroller = (ScrollerView) findViewById(R.id.srollerview);
        tabContainer = (ViewGroup) findViewById(R.id.rl_tab1);
        tabLayout = ((LinearLayout) findViewById(R.id.ll_tab_container));

        scroller.setThumb(R.drawable.img_ddl_tri);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pages = loadPages();

        titles = getTabTitles();
        // getTabTitles must not return null, since only pages is null-checked. A count mismatch
        // returns before any tab exists, so setCurrentTab must not be called in that case.
        if (pages == null || titles.length != pages.size()) {
            return;
        }
        // Switches to the scrolling tab row before tabs are created, so createTabs adds them to
        // the second container.
        if (pages.size() > 5){
            tabContainer.setVisibility(View.GONE);
            scrollView = (HorizontalScrollView)findViewById(R.id.h_scrollView);
            tabLayout = (LinearLayout) findViewById(R.id.ll_tab_container2);
            scroller = (ScrollerView) findViewById(R.id.srollerview2);
            scroller.setThumb(R.drawable.img_ddl_tri);
            scrollView.setVisibility(View.VISIBLE);
        }
        // The scroller is given the tab row that is actually shown.
        scroller.setMenuContainer(tabLayout);
        createTabs();
        TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // The pager starts at item 0, so tab 0 is highlighted and scrolled to here.
        selectTab(0);
        createPopupWindow();
    }
}
