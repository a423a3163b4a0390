/*
 * Deferred request that scrolls the scroller view's menu to an index captured when the task is
 * built.
 */
package com.draralor.brasphone.views;

class IndexNotifyTask implements Runnable
{
    final ScrollerView scrollerView;
    final int index;
    
    IndexNotifyTask(ScrollerView scrollerView, int index)
    {
        this.scrollerView = scrollerView;
        this.index = index;
    }

    @Override
    public void run()
    {
        // If the menu view is null when the task runs, it does nothing.
        if (scrollerView.menuView != null)
        {
            scrollerView.menuView.scrollToIndex(index);
        }

    }

}
