// Stands in for the PullToRefresh library's list (com.handmark.pulltorefresh.library.PullToRefreshListView),
// which is not served: a ListView inside PullToRefreshBase. Like the library's list, it carries a
// header row (here an empty one), so the rows' positions in item clicks start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int last = listView.getCount() - 1;
        View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
        return listView.getChildCount() == 0 || (listView.getLastVisiblePosition() >= last && lastChild != null
                && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }
}
