/*
 * Runs the login screen. The account and password are checked by AccountValidator and sent through
 * LoginManager, whose onLoginResult callback either opens MainActivity or shows an error. The
 * remembered username, and the stored password when saving is on, are filled in on each resume,
 * and the password field is cleared on stop. Both the top-right button and the forgot-password
 * link open RegisterActivity, and a registration that returns result -2 also goes straight to
 * MainActivity. Shares go through ShareSDK, either via ShareManager (results come back as Handler
 * messages to handleMessage) or as a bitmap snapshot of the login layout.
 */
package com.draralor.brasphone.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.base.lib.http.auth.TokenStore;
import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.activity.MainActivity;
import com.draralor.brasphone.analysis.LoginListener;
import com.draralor.brasphone.analysis.LoginManager;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.model.AccountResult;
import com.draralor.brasphone.share.ShareManager;
import com.draralor.brasphone.util.AccountValidator;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.util.UserPrefs;
import com.framework.core.util.Logger;

import java.util.HashMap;

/**
 * 类描述：登陆功能<br>
 */
public class LoginActivity extends BaseTitleActivity implements View.OnClickListener, Handler.Callback,
        LoginListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView forgetView;
    private ImageView shareImage;
    private View loginLayout;
    private ImageView chatImage;
    /**
     * Hold the raw, untrimmed values read on the last login click; they are passed to doLogin only
     * if the validator accepts them.
     */
    private String account;
    private String password;
    /**
     * Built in initData with this activity as listener, so every login outcome arrives in
     * onLoginResult.
     */
    private LoginManager accountService;
    /**
     * Created in initData with this activity as its callback, so messages posted by ShareManager
     * are handled by handleMessage on the thread that ran onCreate.
     */
    private Handler handler;
    private VitaPhoneApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initData runs before initViews so the login manager and handler exist before any click
        // listener is attached.
        initTitle();
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the back button and reuses the base class's right button as the register entry; its
     * clicks go to this activity's onClick.
     */
    private void initTitle() {
        showTitle("登录");
        setBackVisibility(View.GONE);
        rightButton.setText(R.string.register);
        setRightVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
    }

    CheckBox rememberPasswordBox, autoLoginBox;

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        chatImage = (ImageView) findViewById(R.id.iv_chat);
        loginLayout = findViewById(R.id.ll_login);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        shareImage.setOnClickListener(this);
        forgetView = (TextView) findViewById(R.id.tv_forget);
        loginButton.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        chatImage.setOnClickListener(this);
        // The SDK is initialised here, before either share button can be tapped.
        ShareSDK.initSDK(this);

        rememberPasswordBox = (CheckBox) findViewById(R.id.cb_remember_password);
        autoLoginBox = (CheckBox) findViewById(R.id.acb_auto_login);

        // The boxes are set from the saved preferences before their listeners are attached, so
        // restoring this state does not invoke RememberPasswordListener or AutoLoginListener.
        if (UserPrefs.isSavePassword()) {
            rememberPasswordBox.setChecked(true);
        }

        if (UserPrefs.isAutoLogin()) {
            autoLoginBox.setChecked(true);
        }

        rememberPasswordBox.setOnCheckedChangeListener(new RememberPasswordListener(this));
        autoLoginBox.setOnCheckedChangeListener(new AutoLoginListener(this));

        if (UserPrefs.isSavePassword()) {
            rememberPasswordBox.setChecked(true);
        }

        if (UserPrefs.isSavePassword()) {
            rememberPasswordBox.setChecked(true);
        }

    }

    @Override
    public int[] getExcludedIds() {
        // Hands the ids of the two input fields to the base activity.
        return new int[]{
                R.id.et_account, R.id.et_password
        };
    }

    /**
     * When started with isCloseActivity true, it closes every other tracked activity but keeps
     * this one. It removes itself first so finishAllActivities skips it, then adds itself back.
     */
    private void initData() {
        app = (VitaPhoneApplication) getApplication();
        boolean isClose = getIntent().getBooleanExtra("isCloseActivity", false);
        if (isClose) {
            app.removeActivity(this);
            app.finishAllActivities();
            app.addActivity(this);
        }
        accountService = new LoginManager(this);
        handler = new Handler(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens RegisterActivity with type 1, which puts it in password-recovery mode. It is a
            // plain start, so no result comes back here.
            case R.id.tv_forget: {// 忘记密码
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }

            case R.id.btn_login://登录
                account = accountInput.getText().toString();
                password = passwordInput.getText().toString();
                // Login is sent only when the validator accepts both values; otherwise nothing
                // further happens on this click.
                if (AccountValidator.validate(this, account, password)) {
                    doLogin(account, password);
                }
                break;

            case R.id.iv_chat://微信分享
                shareViaWechat(ShareSDK.getPlatform(Wechat.NAME).getName());
                break;

            case R.id.iv_share://普通分享
                // The bitmap takes the login layout's current on-screen size. The layout must
                // already be measured, because createBitmap rejects a zero width or height.
                Bitmap bitmap = Bitmap.createBitmap(loginLayout.getWidth(),
                        loginLayout.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                loginLayout.draw(canvas);
                Platform share = ShareSDK.getPlatform(Wechat.NAME);
                Platform.ShareParams sc = new Wechat.ShareParams();
                sc.setShareType(2);
                sc.setImageData(bitmap);
                // Results of this image share go to ShareCallbackListener, not through the handler
                // used by shareViaWechat.
                share.setPlatformActionListener(new ShareCallbackListener(this));
                share.share(sc);

                break;

            case R.id.btn_right://右上角点注册
                // No type extra is sent, so RegisterActivity defaults to type 0 (registration).
                // Request code 10021 ties its result to onActivityResult.
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 10021);

                break;
            default:
                break;
        }
    }

    /**
     * ShareManager gets this activity's handler, so its success, failure and cancel outcomes come
     * back as messages to handleMessage.
     */
    private void shareViaWechat(String name) {
        ShareManager manager = new ShareManager(handler);
        Logger.d(TAG, "OK");
        manager.setPlatform(name);
        manager.setCallback(new LoginActivityCallback(this));
        manager.share(this);
    }

    /**
     * 登录请求
     *
     * @param account  登录账号
     * @param password 登录密码
     */
    private void doLogin(String account, String password) {
        // The loading dialog cannot be cancelled, and the button stays disabled until
        // onLoginResult, which re-enables it in each of its branches.
        DialogHelper.showLoading(this, getResources().getString(R.string.logining), false);
        loginButton.setEnabled(false);
        accountService.login(account, password);
    }

    @Override
    public void onLoginResult(int code, AccountResult accountResult, String msg, int key) {
        // Code 0 means success, 1002 shows the network-error string, and any other code shows the
        // returned message only when it is non-empty.
        DialogHelper.dismissDialog();
        if (code == 0) {
            loginButton.setEnabled(true);
            Logger.d(TAG, "token:" + (TokenStore.getToken() != null ? "<hidden>" : "null"));

            // If the user has not chosen to save the password, any stored password is cleared once
            // login succeeds.
            if (!UserPrefs.isSavePassword()) {
                UserPrefs.setPassword(null);
            }

            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes the login screen from the back stack, so Back from MainActivity
            // does not return here.
            finish();
        } else if (code == 1002) {
            loginButton.setEnabled(true);
            DialogHelper.showToast(this, getString(R.string.net_error));
        } else {
            if (!TextUtils.isEmpty(msg)) {
                DialogHelper.showToast(this, msg);
            }
            loginButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (10021 == requestCode) {
            // Only -2 opens MainActivity; RegisterUserFinishedActivity sets it after its automatic
            // login succeeds, and RegisterActivity passes it on. Any other result leaves this
            // screen showing.
            if (-2 == resultCode) {

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // msg.what picks the branch; for case 3, obj must be an Object[] holding the platform name
        // and a HashMap response.
        switch (msg.what) {
            // 成功
            case 3: {
                Logger.d(TAG, "成功");

                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                Logger.d(TAG, res.toString());

                // The response map is only logged. MainActivity is then started without finishing
                // this activity.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            }
            // 失败
            case 2: {
                Throwable t = (Throwable) msg.obj;
                Logger.d(TAG, t.toString());
                // Throwable.toString() gives the class name plus ": message" when a message
                // exists. So this exact comparison matches only when the exception carries no
                // message.
                if (t.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
                    Toast.makeText(LoginActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "caught error: " + t.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                t.printStackTrace();

                break;
            }
            case 1: {
                // 取消
                Toast.makeText(LoginActivity.this, "canceled", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed to show the exit dialog instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showExitDialog(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. The username is filled in and focus moves to the
        // password field. The stored password is restored only when saving is on and a non-empty
        // value exists, with the cursor placed at its end.
        String name = UserPrefs.getUsername();
        if (!TextUtils.isEmpty(name)) {
            accountInput.setText(name);
            passwordInput.requestFocus();

            if (UserPrefs.isSavePassword()) {

                String password = UserPrefs.getPassword();
                if (!TextUtils.isEmpty(password)) {

                    passwordInput.setText(password);
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The password field is cleared whenever the screen stops; onResume refills it only if the
        // password is saved.
        passwordInput.setText("");
    }

}
