/*
 * Tests the settings page for a signed-in user: the phone number, version and battery texts, the
 * toast shown when device management is opened with no device connected, and the about page. It
 * also tests logout, which clears the stored password, closes the open pages and lands on a login
 * page where back raises a dialog instead of leaving.
 */
package com.draralor.brasphone.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.MainActivity;
import com.draralor.brasphone.activity.setting.AboutUsActivity;
import com.draralor.brasphone.activity.user.LoginActivity;
import com.draralor.brasphone.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StartApp;
import stub.server.AppServer;

import static com.draralor.brasphone.activity.user.AppFlow.click;
import static com.draralor.brasphone.activity.user.AppFlow.lastDialog;
import static com.draralor.brasphone.activity.user.AppFlow.lastToast;
import static com.draralor.brasphone.activity.user.AppFlow.open;
import static com.draralor.brasphone.activity.user.AppFlow.signedInUser;
import static com.draralor.brasphone.activity.user.AppFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingAcitivityTest {

    @Before
    public void setUp() {
        // Reset before signing in, so user 13800000008 is registered on an empty server.
        AppServer.start().reset();
        signedInUser("13800000008", "secret8");
        StartApp.allowEmbeddedActivities();
    }

    @Test
    public void showsAccountAndOpensAbout() {
        SettingAcitivity settings = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        // The number shown is the one used to sign in; no device is connected in this test, so the
        // battery line reads "设备未连接" (device not connected).
        assertEquals("手机号: 13800000008", ((TextView) settings.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("设备未连接", ((TextView) settings.findViewById(R.id.tv_battery)).getText().toString());

        click(settings, R.id.ll_device_manager);
        // With no device connected, device management does not open a page; instead a toast tells
        // the user to connect a device from the home page.
        assertEquals("未连接设备，请去主页连接设备", lastToast());

        click(settings, R.id.ll_about_us);
        // started(settings) takes the intent the click fired, and open builds that page from it.
        AboutUsActivity about = open(AboutUsActivity.class, started(settings));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void logoutLandsOnLoginThatBackDoesNotLeave() {
        // MainActivity is opened first so the test can check that logout closes it too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingAcitivity settings = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        click(settings, R.id.ll_login_out);
        Intent toLogin = started(settings, LoginActivity.class);
        // Logout must start LoginActivity and clear the saved password.
        assertTrue(TextUtils.isEmpty(UserPrefs.getPassword()));

        LoginActivity login = open(LoginActivity.class, toLogin);
        // Both earlier pages are finishing once the login page is open, so back there has nothing
        // to return to.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back shows a dialog and leaves the login page running.
        assertTrue(lastDialog().isShowing());
        assertFalse(login.isFinishing());
    }
}
