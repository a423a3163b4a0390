/*
 * Pager adapter for BaseDotPagerExpenienceFragmentActivity that serves fragments straight from the
 * activity's pages list.
 */
package com.draralor.brasphone.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class DotPagerAdapter extends FragmentPagerAdapter {

    final BaseDotPagerExpenienceFragmentActivity activity;

    public DotPagerAdapter(BaseDotPagerExpenienceFragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment manager asks for an item only when no fragment exists yet for that
        // position. The list must be non-null, which the activity ensures before creating this
        // adapter.
        return activity.pages.get(position);
    }

    @Override
    public int getCount() {
        // Read live from the activity's list, so the count follows any change to that list.
        return activity.pages.size();
    }

}
