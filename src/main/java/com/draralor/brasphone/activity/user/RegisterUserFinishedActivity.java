/*
 * Runs the second step of registration or password reset. The user enters a verification code and
 * a new password twice, and validatePasswords must pass before ApiRequest.registerUser or
 * resetPassword is called. Responses are routed by urlId: a successful registration logs in
 * through LoginManager and ends with -2 or -3 from onLoginResult, and a successful reset ends with
 * -1. A 180-second countdown starts on entry, and tapping its view requests the account check
 * again; success on that request restarts the countdown.
 */
package com.draralor.brasphone.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.lib.http.auth.TokenStore;
import com.draralor.brasphone.R;
import com.draralor.brasphone.analysis.LoginListener;
import com.draralor.brasphone.analysis.LoginManager;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.errors.ErrorMessages;
import com.draralor.brasphone.model.AccountResult;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.util.UserPrefs;
import com.framework.core.util.Logger;

public class RegisterUserFinishedActivity extends BaseTitleActivity implements View.OnClickListener, ApiListener, LoginListener {
    private static final String TAG = RegisterUserFinishedActivity.class.getSimpleName();
    private EditText verifyInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    private TextView mobileView;
    TextView timeView;
    private String mobile;
    private ApiRequest registerHelper;
    /**
     * Created and started in initViews and cancelled in onDestroy, so it must exist before the
     * activity is destroyed.
     */
    private ResendCodeTimer countDownTimer;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_finish);
        initTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep updating this closed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 验证输入新旧密码是否正确
     */
    private boolean validatePasswords(String verify, String password,
                                      String confirmPassword) {
        // Checks run in order and only the first failure shows a toast. For example,
        // "abc12"/"abc12" passes the character rule but fails on length 5 < 6, and
        // "abc123"/"abc124" fails on mismatch. Equality is checked last, so a pass means the
        // password itself is also alphanumeric.
        boolean result = false;
        boolean charsValid;

        charsValid = confirmPassword.matches("[A-Za-z0-9]+");

        if (TextUtils.isEmpty(verify) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(confirmPassword)) {
            DialogHelper.showToast(this, "请输入完整密码");
        } else if (!charsValid) {
            DialogHelper.showToast(this,
                    getString(R.string.register_validate_password_invalid));
        } else if (password.length() < 6) {
            DialogHelper.showToast(this, "密码不能少于6位");
        } else if (!password.equals(confirmPassword)) {
            DialogHelper.showToast(this, "两次密码输入不一致");
        } else {
            result = true;
        }
        return result;
    }

    private void initViews() {
        mobile = getIntent().getStringExtra("mobile");
        verifyInput = (EditText) findViewById(R.id.et_verify);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        timeView = (TextView) findViewById(R.id.tv_time);

        // 180 * 1000 ms gives a 180-second countdown ticking every 1000 ms. It starts at once,
        // because RegisterActivity opens this screen only after its code request succeeded.
        countDownTimer = new ResendCodeTimer(this, 180 * 1000,
                1000);
        submitButton = (Button) findViewById(R.id.btn_register);
        submitButton.setOnClickListener(this);
        timeView.setOnClickListener(this);
        countDownTimer.start();
        mobileView.setText("+86 " + mobile);
        registerHelper = new ApiRequest(this);
        if (type == 1) {
            submitButton.setText("重置密码");
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Same type extra as RegisterActivity: 0 means registration, anything else means reset.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            showTitle(getResources().getString(R.string.register));
        } else {
            showTitle("忘记密码");
        }
    }

    @Override
    public void onLoginResult(int code, AccountResult accountResult, String msg, int key) {
        // Reached only from the login started after a successful registration. Success returns -2,
        // so LoginActivity goes on to MainActivity, and failure returns -3. Both close the screen
        // and both show the same toast.
        DialogHelper.dismissDialog();
        if (code == 0) {

            Logger.d(TAG, "token:" + (TokenStore.getToken() != null ? "<hidden>" : "null"));

            if (!UserPrefs.isSavePassword()) {
                UserPrefs.setPassword(null);
            }

            setResult(-2);
            finish();
        } else {
            setResult(-3);
            finish();
        }
        DialogHelper.showToast(this,"注册成功");

    }

    @Override
    public void onResponse(int code, Object result, int urlId, int requestCode) {
        // urlId identifies which request answered, compared against string resource ids.
        if (urlId == R.string.register_user) {
            if (code == 0) {
                Logger.d(TAG, "token:" + (TokenStore.getToken() != null ? "<hidden>" : "null"));
                // The password is re-read from the field, trimmed exactly as in onClick, so the
                // login uses the value just registered.
                String password = newPasswordInput.getText().toString().trim();
                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password))
                    new LoginManager(this).login(mobile, password);
                else {
                    // Without both a mobile and a password, no login is attempted and the caller
                    // receives -3.
                    DialogHelper.dismissDialog();
                    DialogHelper.showToast(this,"注册成功");
                    setResult(-3);
                    finish();
                }

            } else {
                DialogHelper.dismissDialog();
                DialogHelper.showToast(this, ErrorMessages.getErrorMessage(code, null));
            }
        } else if (urlId == R.string.check_account) {
            if (code == 0) {
                // The resend click shows no loading dialog, so nothing is dismissed here, and
                // failures are silently ignored.
                countDownTimer.start();
            }
        } else {
            if (urlId == R.string.forget_user) {
                DialogHelper.dismissDialog();
                if (code == 0) {
                    DialogHelper.showToast(RegisterUserFinishedActivity.this,
                            "更改密码成功");
                    Logger.d(TAG, "token:" + (TokenStore.getToken() != null ? "<hidden>" : "null"));
                    // -1 closes RegisterActivity too, which passes it on to LoginActivity, where
                    // it triggers no action.
                    setResult(-1);
                    finish();
                } else {
                    DialogHelper.showToast(RegisterUserFinishedActivity.this,
                            ErrorMessages.getErrorMessage(code, null));
                }

            } else {
                // Any other urlId restarts the countdown on success.
                if (code == 0) {
                    countDownTimer.start();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                // Sends the same request the previous screen used for this type, without checking
                // whether the countdown is still running.
                if (type == 0) {
                    registerHelper.checkAccount(mobile);
                } else {
                    registerHelper.forgetAccount(mobile);
                }
                break;
            case R.id.btn_register:// 注册
                // All three inputs are trimmed before validation, so leading or trailing spaces
                // never reach the password rules.
                String verify = verifyInput.getText().toString().trim();
                String password = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString()
                        .trim();
                if (validatePasswords(verify, password, confirmPassword)) {
                    DialogHelper.showCancelableLoading(this, "请稍等...");
                    if (type == 0) {
                        registerHelper.registerUser(mobile, verify, password);
                    } else {
                        registerHelper.resetPassword(mobile, verify, password);
                    }
                }
                break;
            default:
                break;
        }
    }
}
