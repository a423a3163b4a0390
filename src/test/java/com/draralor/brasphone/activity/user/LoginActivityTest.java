/*
 * Exercises LoginActivity against AppServer, which setUp starts and resets before each test. A
 * good login starts MainActivity and saves the account and password, which the next LoginActivity
 * refills. A wrong password keeps the page open, and each invalid input shows exactly one toast.
 * The WeChat icon reports not signed in, and share writes a picture file.
 */
package com.draralor.brasphone.activity.user;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.MainActivity;
import com.draralor.brasphone.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.AppServer;

import static com.draralor.brasphone.activity.user.AppFlow.click;
import static com.draralor.brasphone.activity.user.AppFlow.lastToast;
import static com.draralor.brasphone.activity.user.AppFlow.started;
import static com.draralor.brasphone.activity.user.AppFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // reset empties the server, so users added by one test do not affect another.
        AppServer.start().reset();
    }

    @Test
    public void signsInRemembersAndRefills() {
        AppServer.get().addUser("13800000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh page has remember password checked by default.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_remember_password)).isChecked());
        click(login, R.id.acb_auto_login);
        // Clicking auto login stores the setting in UserPrefs at once, before any sign-in.
        assertTrue(UserPrefs.isAutoLogin());

        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);

        // started keeps idling until the server reply leads the page to start its next activity.
        Intent next = started(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // A new page reads the saved account and password back into its fields.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        // Unchecking remember password turns off both saving and auto login.
        click(again, R.id.cb_remember_password);
        assertFalse(UserPrefs.isSavePassword());
        assertFalse(UserPrefs.isAutoLogin());
    }

    @Test
    public void wrongPasswordStaysWithServerMessage() {
        AppServer.get().addUser("13800000002", "secret2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "13800000002");
        type(login, R.id.et_password, "wrong22");
        click(login, R.id.btn_login);

        // Once the server's refusal arrives, the button is enabled again and a toast is shown.
        // Nothing is started and the page stays open.
        AppFlow.waitUntil(() -> login.findViewById(R.id.btn_login).isEnabled() && lastToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void validatorShowsOneMessagePerRule() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case breaks one rule: empty account, account "abc", empty password, five-character
        // "abc12", and a password with a space. Each row also gives the message that case must
        // show.
        String[][] cases = {
                {"", "secret1", login.getString(R.string.register_validate_account)},
                {"abc", "secret1", login.getString(R.string.account_password_not)},
                {"13800000001", "", login.getString(R.string.register_validate_password)},
                {"13800000001", "abc12", login.getString(R.string.account_password_not)},
                {"13800000001", "secret 1", login.getString(R.string.account_password_not)},
        };
        for (String[] c : cases) {
            // Clearing the recorded toasts makes shownToastCount count only this click's toasts.
            ShadowToast.reset();
            type(login, R.id.et_account, c[0]);
            type(login, R.id.et_password, c[1]);
            click(login, R.id.btn_login);
            assertEquals(c[0] + "/" + c[1], c[2], lastToast());
            // Exactly one toast per click, so no input triggers a second message.
            assertEquals(1, ShadowToast.shownToastCount());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wechatSignInAnswersNotSignedInAndShareWritesFile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_chat);
        // WeChat sign-in gives a toast containing "not signed in" and opens nothing.
        assertTrue(lastToast(), lastToast().contains("not signed in"));
        assertNull(shadowOf(login).getNextStartedActivity());

        click(login, R.id.iv_share);
        // Share must leave exactly one non-empty share_*.png in the files directory.
        File[] shared = login.getFilesDir().listFiles((dir, name) -> name.startsWith("share_") && name.endsWith(".png"));
        assertEquals(1, shared.length);
        assertTrue(shared[0].length() > 0);
    }
}
