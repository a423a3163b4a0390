/*
 * Hosts the main screen: a frame shows one of three embedded tab activities, chosen by three
 * bottom tab views. onCreate binds the local activity manager, then initViews wires the tabs and
 * clicks the first one, which runs onClick, selectTab and showActivity to put that activity's
 * decor view into the frame. onResume checks the stored account once per instance, and if fields
 * are missing it shows a dialog whose two buttons are handled by CompleteInfoClickListener and
 * SkipClickListener through the shared completeInfoDialog field. The back key opens an exit dialog
 * instead of leaving.
 */
package com.draralor.brasphone.activity;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.activity.main.HomePageAcitvity;
import com.draralor.brasphone.activity.main.SettingAcitivity;
import com.draralor.brasphone.activity.main.UserReportActivity;
import com.draralor.brasphone.base.BaseActivityGroup;
import com.draralor.brasphone.model.AccountResult;
import com.draralor.brasphone.util.DialogHelper;
import com.framework.core.util.Logger;

/** 
 * 主界面（进入应用）
 * 
 * 
 * 
 */
public class MainActivity extends BaseActivityGroup implements View.OnClickListener{
    
    /**
     * 日志TAG
     */
    
    private static final String TAG = MainActivity.class.getSimpleName();
    
    /**
     * 显示内容
     */
    
    private FrameLayout  contentFrame;
    
    /**
     * 底端导航TAB
     */    
    
    private TextView mainPageTab,userTab,settingTab;
    
    /**
     * activity管理器
     */
    
    private LocalActivityManager localActivityManager;
    
    /**
     * 当前选中TAB
     */
    
    private int currentTabId;
    
    /**
     * 初始化管理器
     */
    
    private void initActivityManager() 
    {
        // This must run before initViews, because the first tab click in initViews calls
        // showActivity, which uses this manager. It also starts the application's timer service.
        localActivityManager = getLocalActivityManager();
        
        ((VitaPhoneApplication) getApplication()).startTimerService();
    }

    /**
     * 切换选中的TAB
     */
    
    private void selectTab(int position)
    {
        // All three are cleared before one is marked, so exactly one tab shows as selected; a
        // position outside 0 to 2 leaves none selected.
        mainPageTab.setSelected(false);
        userTab.setSelected(false);
        settingTab.setSelected(false);
        
        switch(position)
        {
            case 0:
                mainPageTab.setSelected(true);
                break;
            case 1:
                userTab.setSelected(true);
                break;
            case 2:
                settingTab.setSelected(true);
                break;
        }
    }
    
    /**
     * Starts true and is cleared at the start of the first checkUserInfo call, so the profile
     * check runs on the first onResume only and not on later returns to this screen.
     */
    private boolean shouldRefresh=true;
    /**
     * Package-visible so the two dialog listeners can dismiss it; it is created lazily and reused
     * by later checks.
     */
    Dialog completeInfoDialog;
    
    /**
     * 检查用户信息是否完整，不完整时弹出提示框
     */
    private boolean checkUserInfo(AccountResult user){
        shouldRefresh=false;
        boolean result=true;
        // A null account, or an empty first name, surname or phone, a zero birthdate, a zero
        // height or a sex value of 109, counts as incomplete.
        if(user==null||TextUtils.isEmpty(user.getFirstname())||TextUtils.isEmpty(user.getSurname())||user.getSex()==109
                ||0L==user.getBirthdate()||user.getHeight()==0||TextUtils.isEmpty(user.getPhone())){
            if(completeInfoDialog==null){
                completeInfoDialog=new Dialog(this, R.style.complete_dialog);
            }
            result=false;
            // Every incomplete check sets a newly inflated layout with new listeners, replacing
            // the dialog's previous content.
            View view=getLayoutInflater().inflate(R.layout.dialog_complete_user_info, null);
            view.findViewById(R.id.tv_complete).setOnClickListener(new CompleteInfoClickListener(this));
            view.findViewById(R.id.tv_skip).setOnClickListener(new SkipClickListener(this));
            completeInfoDialog.setContentView(view);
            completeInfoDialog.show();
            
            
        }
        
        return result;
    }
        

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_main_home);

        // The translucent status flag exists from API 19, so older versions keep the default
        // window.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initActivityManager();

        initViews();
    }
    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        if(shouldRefresh&&VitaPhoneApplication.getInstance()!=null)
            checkUserInfo(((VitaPhoneApplication) VitaPhoneApplication.getInstance()).getUserInfo());
    }
    
    /**
     * 初始化控件
     */
    
    private void initViews() {
        contentFrame=(FrameLayout) findViewById(R.id.fl_view);
        mainPageTab=(TextView) findViewById(R.id.tv_main_page);
        userTab=(TextView) findViewById(R.id.tv_user);
        settingTab=(TextView) findViewById(R.id.tv_setting);
        
        mainPageTab.setOnClickListener(this);
        userTab.setOnClickListener(this);
        settingTab.setOnClickListener(this);
        
        // The simulated click goes through onClick. Since currentTabId starts at 0 and resource
        // ids are nonzero, it passes the change check and loads the home page.
        mainPageTab.performClick();
    }

    /**
     * 显示新的页面
     */
    public void showActivity(Intent intent)
    {
        if (intent != null) {
            if (localActivityManager == null) {
                Logger.log(TAG, "trace180");
            }
            // The short class name serves as the managed activity's id, so switching back to a tab
            // addresses the same entry. With SINGLE_TOP, an existing entry receives the intent
            // instead of being recreated.
            Window window = localActivityManager.startActivity(intent.getComponent()
                    .getShortClassName(), intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // Only one page view sits in the frame at a time: the previous tab's view is detached
            // before the new decor view is added.
            contentFrame.removeAllViews();
            View view = window.getDecorView();
            contentFrame.addView(view);
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
        // Every back event, both down and up, is consumed here, so the group never finishes on
        // back. The exit dialog opens only on the first down, not on key repeats.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) 
            {
                // 退出应用
                DialogHelper.showExitDialog(MainActivity.this);
            }            
            return true;
        }
        
        return super.dispatchKeyEvent(event);
    }

    
    /**
     * 点击事件
     */
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Clicking the tab already shown does nothing, so its page is not restarted. An unknown
        // view id leaves intent null, which showActivity ignores.
        if(currentTabId != v.getId())
        {
            switch(v.getId())
            {
                // 首页
                case R.id.tv_main_page:
                    selectTab(0);
                    intent = new Intent(MainActivity.this, HomePageAcitvity.class);
                    currentTabId = R.id.tv_main_page;
                    break;
                // 用户
                case R.id.tv_user:
                    selectTab(1);
                    intent = new Intent(MainActivity.this,UserReportActivity.class);
                    currentTabId = R.id.tv_user;
                    break;
                // 设置
                case R.id.tv_setting:
                    
                    intent = new Intent(MainActivity.this,SettingAcitivity.class);
                    
                    selectTab(2);
                    currentTabId = R.id.tv_setting;
                    break;
            }
            
            showActivity(intent);
        }
    }

}
