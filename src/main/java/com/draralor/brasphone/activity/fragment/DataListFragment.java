/*
 * Shows the user's measurement history in a pull-to-refresh list that loads pages through a
 * HistoryPager and lets the user switch what the list shows. Loaded pages arrive as handler
 * messages. addRecords appends each record to allItems and, when its hrv is not zero, also to
 * filteredItems, then rebuilds displayItems, the list the adapter draws, from one of the two.
 * onItemChoose rebuilds displayItems the same way and sets the adapter's view type, which
 * addRecords reads on later loads. When needReload is set, onResume starts a full reload, and
 * tapping a row opens one of two result screens.
 */
package com.draralor.brasphone.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.core.util.Logger;
import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.adapter.DataListAdapter;
import com.draralor.brasphone.activity.measure.HrMeasureResultActivity;
import com.draralor.brasphone.activity.measure.HrvMeasureResultActivity;
import com.draralor.brasphone.activity.trend.HistoryPager;
import com.draralor.brasphone.activity.trend.PageLoader;
import com.draralor.brasphone.base.BaseFragment;
import com.draralor.brasphone.dialog.ItemChooseDialog;
import com.draralor.brasphone.dialog.OnItemChooseListener;
import com.draralor.brasphone.model.HistoryMeasurement;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DataListFragment extends BaseFragment implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener, OnItemChooseListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    static final String TAG = DataListFragment.class.getName();

    private PullToRefreshListView listView;
    private ListView innerListView;
    private DataListAdapter adapter;
    
    private LinearLayout chooseLayout;
    private TextView itemTextView;
    private TextView hrTextView;
    private TextView hrvTextView;
    
    private Handler handler;
    private PageLoader dataLoader;
    
    /**
     * The adapter holds this list object, so it is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<HistoryMeasurement> displayItems = new ArrayList<HistoryMeasurement>();
    /**
     * allItems keeps every loaded record in arrival order, while filteredItems keeps only those
     * whose hrv is not zero.
     */
    private ArrayList<HistoryMeasurement> allItems = new ArrayList<HistoryMeasurement>();
    private ArrayList<HistoryMeasurement> filteredItems = new ArrayList<HistoryMeasurement>();
    
    
    private String[] itemNames;
    
    /* 选择项目对话框 */
    private ItemChooseDialog chooseDialog;
    
    
    private void initData() {
        this.handler = new Handler(this);
        // The order of the names matters: onItemChoose treats index 0 and index 1 specially and
        // every higher index as the filtered view.
        itemNames = getResources().getStringArray(R.array.data_item);
    }
    
    private void initViews() {
        Logger.log(TAG, filteredItems.size()+"----"+displayItems.size()+"---"+allItems.size()+"fengewg");
        listView = (PullToRefreshListView) findContentView(R.id.lv_data);
        innerListView = listView.getRefreshableView();
        
        itemTextView = (TextView) findContentView(R.id.tv_item);
        hrTextView = (TextView) findContentView(R.id.tv_hr);
        hrvTextView = (TextView) findContentView(R.id.tv_hrv);
        chooseLayout = (LinearLayout) findContentView(R.id.ll_choose);
        chooseLayout.setOnClickListener(this);
        chooseDialog = new ItemChooseDialog(getActivity(), this);
        chooseDialog.setItems(itemNames);
        
        /* 数据加载器初始化 */
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        // Only a pull at the end of the list starts a load, so onPullUpToRefresh is the callback
        // that fires in this mode.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new DataListAdapter(getActivity(), displayItems);
        this.listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The pager posts its results to handler, which was created on the main thread in
        // initData, so handleMessage runs there.
        this.dataLoader = new HistoryPager(UserPrefs.getPid(), 10, handler);
        // The first page is requested as soon as the views and adapter exist.
        this.dataLoader.refresh();
    }

    
    /**
     * Records are appended and never deduplicated. For example, a page with hrv values 0, 35 and 0
     * adds three records to allItems and one to filteredItems; view types 0 and 1 then show all
     * three, and any other type shows only the one.
     */
    private void addRecords(List<HistoryMeasurement> records) {
        for (HistoryMeasurement historyRecord : records) {
            if (historyRecord.getHrv() != 0) {
                filteredItems.add(historyRecord);
            }
            allItems.add(historyRecord);
        }
        /* 更新list界面 */
        displayItems.clear();
        // The adapter's view type, set in onItemChoose, decides which list a new page is shown
        // from.
        if (adapter.getViewType() == 1 || adapter.getViewType() == 0) {
            displayItems.addAll(allItems);
        } else {
            displayItems.addAll(filteredItems);
        }
        adapter.notifyDataSetChanged();
        Logger.log(TAG, filteredItems.size()+"----"+displayItems.size()+"---"+allItems.size());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_data);
        this.initData();
        this.initViews();

        this.registerListReceiver();
    }
    
    
    /**
     * Checked in onResume() and cleared there on every call.
     */
    boolean needReload = false;
    
    private BroadcastReceiver listReceiver = new ListActionReceiver(this);
    
    /**
     * Listens for the "action.list" broadcast for as long as the fragment exists, from onCreate to
     * onDestroy.
     */
    private void registerListReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.list");
        this.getActivity().registerReceiver(listReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Registered in onCreate, so it is released here.
        this.getActivity().unregisterReceiver(listReceiver);
        super.onDestroy();
    }

    /**
     * Both pulls do the same thing: they ask the loader for more records, then call
     * onRefreshComplete on the list straight away without waiting for the result.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        dataLoader.loadMore();
        listView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        dataLoader.loadMore();
        listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one past the data index, so the first row (position 1) reads
        // displayItems[0]. The tapped record is then copied field by field into a MeasureRecord,
        // which travels to the result screen as an extra.
        HistoryMeasurement record = displayItems.get(position - 1);

        /* 此处使用两个Activity来显示结果页面 */
        MeasureRecord bean = new MeasureRecord();
        bean.setStartTime(record.getDate());
        bean.setPid(UserPrefs.getPid());
        bean.setFid(record.getFid());
        bean.setHrave(record.getHr());
        bean.setTired(record.getTired());
        bean.setJsyl(record.getJsyl());
        bean.setKynl(record.getKynl());
        bean.setYlzs(record.getYlzs());
        
        Intent intent;
        // When all four of these scores are zero the record opens HrMeasureResultActivity; any
        // score that is not zero opens HrvMeasureResultActivity.
        if (bean.getTired() == 0 && bean.getJsyl() == 0 && bean.getKynl() == 0 && bean.getYlzs() == 0) {
            intent = new Intent(getActivity(), HrMeasureResultActivity.class);
        } else {
            intent = new Intent(getActivity(), HrvMeasureResultActivity.class);
        }
        intent.putExtra("isFromMeasurePage", false);
        intent.putExtra("MeasureBean", bean);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_choose : 
            chooseDialog.show();
            break;
        default :
            break;
        }
    }

    @Override
    public void onItemChoose(int position) {
        // Position 0 shows all records with both hr and hrv labels. Position 1 shows all records
        // under a single label. Any higher position shows only records with non-zero hrv; choosing
        // 2, for example, puts itemNames[2] in both labels and hides hrvTextView.
        this.itemTextView.setText(itemNames[position]);
        displayItems.clear();
        if (position != 0) {
            hrTextView.setText(itemNames[position]);
            hrvTextView.setVisibility(View.INVISIBLE);
            if (position == 1) {
                displayItems.addAll(allItems);
            } else {
                displayItems.addAll(filteredItems);
            }
        } else {
            hrTextView.setText(itemNames[1]);
            hrvTextView.setVisibility(View.VISIBLE);
            displayItems.addAll(allItems);
        }
        // The view type is stored on the adapter, so addRecords keeps using the same list for
        // later pages.
        adapter.setViewType(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
        // Messages 1 and 2 are handled the same way: a non-empty list is appended, while null or
        // an empty list leaves the lists as they are.
        case 1 : {
            List<HistoryMeasurement> records = (List<HistoryMeasurement>) msg.obj;
            if (records != null && records.size() != 0) {
                this.addRecords(records);
            }
            adapter.notifyDataSetChanged();
            break;
        }
        case 2 : {            
            List<HistoryMeasurement> records = (List<HistoryMeasurement>) msg.obj;
            if (records != null && records.size() != 0) {
                this.addRecords(records);
            }
            adapter.notifyDataSetChanged();
            break;
        }
        default :
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing
        // here because the Handler is not subclassed.
        return false;
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            // Clearing the three lists first keeps the refreshed records from being added after
            // the old ones; displayItems is cleared in place, so the adapter keeps the same list.
            if (displayItems != null && filteredItems != null && allItems != null) {
                displayItems.clear();
                filteredItems.clear();
                allItems.clear();
            }
            
            // handler and dataLoader are rebuilt only if they are missing, so the refresh normally
            // goes through the same pager as before.
            if (handler == null) {
                this.handler = new Handler(this); 
            }
            if (dataLoader == null)
                dataLoader = new HistoryPager(UserPrefs.getPid(), 10, handler);
            dataLoader.refresh();
        }
        needReload = false;
    }
}
