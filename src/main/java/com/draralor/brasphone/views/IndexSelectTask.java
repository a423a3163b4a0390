/*
 * Delivers a captured index to the owning scroller view's menu item select listener;
 * ScrollerLayout checks that listener before posting.
 */
package com.draralor.brasphone.views;

class IndexSelectTask implements Runnable
{

    IndexSelectTask(ScrollerLayout layout, int index)
    {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void run()
    {
        layout.owner.menuItemSelectListener.onIndexSelected(index);
    }

    final ScrollerLayout layout;
    final int index;
}
