/*
 * Robolectric tests of the splash screen's timed hand-off. The main looper is advanced in steps to
 * show that nothing starts before two seconds and that the next screen depends on stored login
 * preferences: login by default, main when auto-login has a saved account that the stub server
 * knows.
 */
package com.draralor.brasphone.activity;

import android.os.Looper;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.activity.user.LoginActivity;
import com.draralor.brasphone.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.server.AppServer;

import static com.draralor.brasphone.activity.user.AppFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppServer.start().reset();
    }

    @Test
    public void showsVersionThenLoginAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The application must have its Bluetooth object ready once splash is set up.
        assertNotNull(((VitaPhoneApplication) splash.getApplication()).getBluetooth());
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.tv_version_name)).getText().toString());

        // At 1.9 seconds nothing has started; 0.2 seconds more crosses two seconds and the login
        // screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void autoLoginWithStoredAccountOpensMain() {
        // The account must exist on the stub server and be saved with both auto-login and password
        // saving on for splash to skip the login screen.
        AppServer.get().addUser("13800000006", "secret6");
        UserPrefs.setAutoLogin(true);
        UserPrefs.setSavePassword(true);
        UserPrefs.setUsername("13800000006");
        UserPrefs.setPassword("secret6");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
