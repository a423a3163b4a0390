/*
 * Collects a mobile number for either registration (type 0) or password recovery (type 1, sent by
 * LoginActivity's forgot link). It validates the number and asks ApiRequest to check or recover
 * that account. A successful response opens RegisterUserFinishedActivity with the number and type.
 * A result of -1, -2 or -3 coming back from it is passed up to the caller and closes this screen.
 */
package com.draralor.brasphone.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.errors.ErrorMessages;
import com.draralor.brasphone.util.CommonUtils;
import com.draralor.brasphone.util.DialogHelper;

public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener, ApiListener {
    private EditText phoneInput;
    private ApiRequest registerHelper;
    private TextView loginLinkView;
    private Button registerButton;
    private String mobile;
    /**
     * Read from the intent in initTitle and defaults to 0 when the extra is absent.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitle();
        // initTitle must run first, because initViews reads type to hide the login link in
        // recovery mode.
        initViews();
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone);
        registerButton = (Button) findViewById(R.id.btn_register);
        loginLinkView = (TextView) findViewById(R.id.tv_login);
        registerButton.setOnClickListener(this);
        loginLinkView.setOnClickListener(this);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_login);
        if (type == 1) {
            rl.setVisibility(View.GONE);
        }
        registerHelper = new ApiRequest(this);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            showTitle("注册");
        } else {
            showTitle("忘记密码");
        }
    }

    @Override
    public void onResponse(int code, Object data, int urlId, int requestCode) {
        // Dismisses the loading dialog shown in onClick. The mobile sent on is the trimmed number
        // from the last register click.
        DialogHelper.dismissDialog();
        if (code == 0) {// 获取验证码成功
            Intent intent = new Intent(RegisterActivity.this, RegisterUserFinishedActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mobile);
            bundle.putInt("type", type);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10021);
        } else if (code == 1002) {
            DialogHelper.showToast(RegisterActivity.this, "网络异常");
        } else {
            DialogHelper.showToast(RegisterActivity.this, ErrorMessages.getErrorMessage(code, null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (10021 == requestCode) {
            // Any other result, such as the user backing out, keeps this screen open so the number
            // can be changed.
            if (-2 == resultCode || -3 == resultCode
                    || -1 == resultCode) {
                setResult(resultCode);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:// 注册
                // The number is trimmed; the emptiness check comes before the format check so each
                // case gets its own message.
                mobile = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    DialogHelper.showToast(RegisterActivity.this,
                            getResources().getString(R.string.register_mobile_null));

                    return;
                }

                if (!CommonUtils.isMobileNumber(mobile)) {
                    DialogHelper.showToast(RegisterActivity.this,
                            getResources().getString(R.string.register_mobile));
                    return;
                }

                // This cancelable dialog stays up until onResponse dismisses it.
                DialogHelper.showCancelableLoading(this, "请稍等...");

                if (type == 0) {
                    registerHelper.checkAccount(mobile);
                } else {
                    registerHelper.forgetAccount(mobile);
                }
                break;
            case R.id.tv_login://已有账号，点击登录
                // Closes without setting a result, so LoginActivity's onActivityResult takes no
                // action.
                finish();
                break;
            default:
                break;
        }
    }

}
