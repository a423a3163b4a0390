/*
 * Report screen with two tabs, a data list at index 0 and a trend view at index 1, sharing one
 * container. initFragments reuses fragments the manager already holds under the tags "TAB0" and
 * "TAB1", or creates them. A recreated activity therefore doesn't add a second copy. switchTab
 * adds, shows or hides them by list index, onCreate opens the data tab, and tab clicks switch and
 * restyle the labels and indicators.
 */
package com.draralor.brasphone.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.fragment.DataListFragment;
import com.draralor.brasphone.activity.fragment.TrendFragment;

import java.util.ArrayList;
import java.util.List;

public class UserReportActivity extends FragmentActivity implements
        View.OnClickListener {

    // 趋势页面
    private TrendFragment trendFragment;

    // 数据页面
    private DataListFragment dataListFragment;

    // 两个切换页面
    private TextView tvTrend;
    private TextView tvData;

    private View trendIndicator;
    private View dataIndicator;

    /**
     * List position is the tab index, and it must match both the "TAB" tag suffix and the indices
     * used in onClick.
     */
    private List<Fragment> fragmentList;

    // 当前显示的页面(-1则没有显示页面)
    private int currentTab = -1;

    private static final String TAG = UserReportActivity.class.getSimpleName();

    private void initViews(){
        tvTrend = (TextView) findViewById(R.id.tv_trend);
        tvData = (TextView) findViewById(R.id.tv_data);

        trendIndicator = findViewById(R.id.v_qushi);
        dataIndicator = findViewById(R.id.v_data);

        tvTrend.setOnClickListener(this);
        tvData.setOnClickListener(this);
    }

    // 创建页面或取回已绑定的页面
    private void initFragments() {

        trendFragment = (TrendFragment)
                getSupportFragmentManager().findFragmentByTag("TAB" + 1);
        if (null == trendFragment) {
            trendFragment = new TrendFragment();
        }

        dataListFragment = (DataListFragment)
                getSupportFragmentManager().findFragmentByTag("TAB" + 0);
        if (null == dataListFragment) {
            dataListFragment = new DataListFragment();
        }

        fragmentList = new ArrayList<Fragment>();

        // Added first so the data list sits at index 0, matching its "TAB0" lookup above.
        fragmentList.add(dataListFragment);

        fragmentList.add(trendFragment);

    }

    /**
     * 切换页面
     *
     * @param tab 要显示的页面索引
     */
    public void switchTab(int tab) {
        // A click on the tab already shown does nothing. currentTab starts at -1, so the first
        // call always proceeds.
        if (currentTab == tab) {
            return;
        }
        currentTab = tab;
        if (fragmentList != null && fragmentList.size() > 0) {
            // One transaction per fragment, each committed inside the loop. The selected fragment
            // is added with its tag on first selection and shown afterwards; others are hidden
            // only if already added. Example: switchTab(1) after switchTab(0) hides the data list
            // at i = 0, then adds the trend view as "TAB1" at i = 1.
            for (int i = 0; i < fragmentList.size(); i++) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                if (i == tab) {
                    // 如果当前索引fragment还没有add
                    if (!fragmentList.get(tab).isAdded()) {
                        transaction.add(R.id.fl_content,
                                fragmentList.get(tab), "TAB" + tab);
                    } else {
                        transaction.show(fragmentList.get(tab));
                    }
                } else {
                    // 如果当前索引fragment已经add了
                    if (fragmentList.get(i).isAdded()) {
                        transaction.hide(fragmentList.get(i));
                    }
                }
                transaction.commit();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_data: //数据
                switchTab(0);
                // Colors and indicators change only here, not in switchTab, so the first tab shown
                // from onCreate keeps the look set by the layout.
                tvData.setTextColor(getResources().getColor(R.color.white));
                tvTrend.setTextColor(getResources().getColor(R.color.half_white));
                trendIndicator.setVisibility(View.INVISIBLE);
                dataIndicator.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_trend:
                switchTab(1);
                tvTrend.setTextColor(getResources().getColor(R.color.white));
                tvData.setTextColor(getResources().getColor(R.color.half_white));
                trendIndicator.setVisibility(View.VISIBLE);
                dataIndicator.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_patient);
        initFragments();
        // switchTab needs only the fragment list, so it can run before initViews.
        switchTab(0);
        initViews();
    }

}
