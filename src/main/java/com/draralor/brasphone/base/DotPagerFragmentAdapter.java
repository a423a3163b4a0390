/*
 * Hands ViewPager the fragments of BaseDotPagerFragmentActivity.pages, in the list's order.
 */
package com.draralor.brasphone.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 点设计的fragment适配器
 * 
 */
class DotPagerFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Page list is read from the activity on every call, so getItem and getCount always reflect
     * its current contents; nothing is copied here.
     */
    final  BaseDotPagerFragmentActivity activity;
    /**
     * 构造函数
     * 
     * @param activity
     *            activity
     * @param fm
     *            fm
     */
    public DotPagerFragmentAdapter(BaseDotPagerFragmentActivity activity,FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getItem(int pos) {
        // The pager asks only for positions 0 to getCount()-1; an index outside the list throws.
        return activity.pages.get(pos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // PagerAdapter does not watch the list, so after pages changes size notifyDataSetChanged
        // must be called before the pager sees the new count.
        return activity.pages.size();
    }
}
