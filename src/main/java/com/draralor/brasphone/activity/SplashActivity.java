/*
 * Shows the app version on a launch screen, then after two seconds hands control to
 * NavigateRunnable, which either starts an automatic login or calls goToLogin. onLoginResult opens
 * MainActivity on status 0 and the login screen otherwise, and in both cases it finishes the
 * splash. The scheduled runnable is kept in a field so onDestroy can cancel it.
 */
package com.draralor.brasphone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.lib.http.auth.TokenStore;
import com.base.lib.util.AppInfo;
import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.user.LoginActivity;
import com.draralor.brasphone.analysis.LoginListener;
import com.draralor.brasphone.base.BaseControlActivity;
import com.draralor.brasphone.model.AccountResult;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.util.UserPrefs;
import com.framework.core.util.Logger;

/**
 * 应用启动页
 * 
 * 
 */
public class SplashActivity
        extends BaseControlActivity
        implements LoginListener
{

    /**
     * 日志log
     */
    private static final String TAG = SplashActivity.class.getSimpleName();

    private TextView versionText;

    private Runnable navigation;

    private void scheduleNavigation(long delay)
    {
        navigation = new NavigateRunnable(this);
        // Posting through the version view runs the task on the main thread. versionText must
        // already be set, which is why onCreate calls initViews first.
        versionText.postDelayed(navigation, delay);
    }

    /**
     * 初始化控件
     */

    private void initViews()
    {
        versionText = (TextView) findViewById(R.id.tv_version_name);
    }

    /**
     * 显示版本号
     */

    private void showVersion()
    {
        String versionName = AppInfo.getVersionName(this);
        
        versionText.setText(versionName);
    }

    final void goToLogin()
    {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        // Finishing the splash keeps back navigation from returning to it.
        finish();
    }

    /**
     * 登录结果回调
     */

    
    @Override
    public void onLoginResult(int statusCode, AccountResult result, String httpReason,
            int code)
    {
        DialogHelper.dismissDialog();
        

        // 登录成功
        if (statusCode == 0)
        {
            // Only whether a token exists is logged, never its value.
            Logger.log(TAG, "token:"
                    + (TokenStore.getToken() == null ? "null" : "***"));

            // After a successful login, the stored password is cleared unless the user chose to
            // save it.
            if (!UserPrefs.isSavePassword())
            {
                UserPrefs.setPassword(null);
            }

            Intent intent = new Intent(SplashActivity.this, MainActivity.class);

            startActivity(intent);
            finish();

        }
        // 登录失败
        
        else
        {
            goToLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initViews();

        showVersion();
        scheduleNavigation(2000);
    }

    @Override
    protected void onDestroy()
    {
        // A splash destroyed before the delay ends (for example when it is recreated) must not
        // navigate as well; the new one schedules its own.
        versionText.removeCallbacks(navigation);
        super.onDestroy();
    }

}
