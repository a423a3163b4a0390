/*
 * Drives the sign-up and forgotten-password flows from LoginActivity through RegisterActivity to
 * RegisterUserFinishedActivity against AppServer. Robolectric records started intents but does not
 * launch them, so each one is taken with started() and opened by hand with open(). On the way
 * back, results are passed down with returnResult, from the top activity to the one below it. Each
 * verification code is read from AppServer.get().lastCode for the number, so it must be read only
 * after btn_register has asked for one.
 */
package com.draralor.brasphone.activity.user;

import android.content.Intent;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppServer;

import static com.draralor.brasphone.activity.user.AppFlow.click;
import static com.draralor.brasphone.activity.user.AppFlow.lastToast;
import static com.draralor.brasphone.activity.user.AppFlow.open;
import static com.draralor.brasphone.activity.user.AppFlow.returnResult;
import static com.draralor.brasphone.activity.user.AppFlow.started;
import static com.draralor.brasphone.activity.user.AppFlow.type;
import static com.draralor.brasphone.activity.user.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() {
        // Resetting before each test keeps the users and codes from one test out of the next;
        // forgotPasswordResetsAndReturnsToLogin adds its own user after this.
        AppServer.start().reset();
    }

    @Test
    public void registersWithServerCodeAndSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_right);
        Intent toRegister = started(login);
        RegisterActivity register = open(RegisterActivity.class, toRegister);

        // A seven-digit number is refused on the client, and the register_mobile toast must show
        // it; the eleven-digit retry below is the one that moves on.
        type(register, R.id.et_phone, "1380000");
        click(register, R.id.btn_register);
        assertEquals(register.getString(R.string.register_mobile), lastToast());

        type(register, R.id.et_phone, "13800000003");
        click(register, R.id.btn_register);
        Intent toFinish = started(register);
        RegisterUserFinishedActivity finish = open(RegisterUserFinishedActivity.class, toFinish);
        // The finish screen shows the number with a +86 prefix, and tv_time must end in 秒, the
        // seconds unit.
        assertEquals("+86 13800000003", ((TextView) finish.findViewById(R.id.tv_mobile)).getText().toString());
        assertTrue(((TextView) finish.findViewById(R.id.tv_time)).getText().toString().endsWith("秒"));

        type(finish, R.id.et_verify, AppServer.get().lastCode("13800000003"));
        type(finish, R.id.et_new_password, "newpass1");
        type(finish, R.id.et_confirm_password, "newpass1");
        click(finish, R.id.btn_register);
        waitUntil(finish::isFinishing);
        // Sign-up finishes with result code -2, which returnResult then carries down to
        // RegisterActivity and LoginActivity.
        assertEquals(-2, shadowOf(finish).getResultCode());

        // The order matters: the finish screen's result goes to register first, then register's
        // result goes to login; only after both does login start MainActivity.
        returnResult(finish, register, toFinish);
        returnResult(register, login, toRegister);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordResetsAndReturnsToLogin() {
        AppServer.get().addUser("13800000004", "oldpass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget);
        Intent toRegister = started(login);
        // The forget link must put type 1 in the intent; the fallback of 0 here makes a missing
        // extra fail the assert.
        assertEquals(1, toRegister.getIntExtra("type", 0));
        RegisterActivity register = open(RegisterActivity.class, toRegister);

        type(register, R.id.et_phone, "13800000004");
        click(register, R.id.btn_register);
        Intent toFinish = started(register);
        RegisterUserFinishedActivity finish = open(RegisterUserFinishedActivity.class, toFinish);
        type(finish, R.id.et_verify, AppServer.get().lastCode("13800000004"));
        type(finish, R.id.et_new_password, "newpass2");
        type(finish, R.id.et_confirm_password, "newpass2");
        click(finish, R.id.btn_register);
        waitUntil(finish::isFinishing);
        returnResult(finish, register, toFinish);
        // After a reset, register finishes but login starts nothing, so the user stays on the
        // login screen.
        assertTrue(register.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Signing in with newpass2 shows that the server stored the new password and not oldpass1.
        type(login, R.id.et_account, "13800000004");
        type(login, R.id.et_password, "newpass2");
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }
}
