/*
 * Feeds a ViewPager with fragments owned by BaseTabBottomOfMenuFragmentActivity. getItem and
 * getCount read the activity's pages list directly, so page order and count follow that list. The
 * activity must fill the list before the pager first asks for pages.
 */
package com.draralor.brasphone.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * fragment 适配器
 * 
 */
class TabBottomPagerAdapter extends FragmentPagerAdapter {

    final BaseTabBottomOfMenuFragmentActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            activity
     * @param fm
     *            fm
     */
    public TabBottomPagerAdapter(BaseTabBottomOfMenuFragmentActivity activity,
            FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getItem(int pos) {
        return activity.pages.get(pos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return activity.pages.size();
    }
}
