/*
 * Robolectric tests of the main screen against the stub app server with a signed-in user. One
 * checks the profile-completion dialog and where it leads; the other walks the bottom tabs, checks
 * which embedded activity fills the content frame, and confirms that back followed by exit
 * finishes the activity.
 */
package com.draralor.brasphone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.main.SettingAcitivity;
import com.draralor.brasphone.activity.main.UserReportActivity;
import com.draralor.brasphone.activity.user.SelfInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StartApp;
import stub.server.AppServer;

import static com.draralor.brasphone.activity.user.AppFlow.click;
import static com.draralor.brasphone.activity.user.AppFlow.findByText;
import static com.draralor.brasphone.activity.user.AppFlow.lastDialog;
import static com.draralor.brasphone.activity.user.AppFlow.signedInUser;
import static com.draralor.brasphone.activity.user.AppFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Resetting the stub server keeps accounts and bindings from leaking between tests.
        AppServer.start().reset();
        signedInUser("13800000007", "secret7");
        StartApp.allowEmbeddedActivities();
    }

    @Test
    public void incompleteProfileOffersCompletion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test account has no full profile, so the completion dialog must be showing right
        // after setup.
        Dialog dialog = main.completeInfoDialog;
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_complete).performClick();
        assertFalse(dialog.isShowing());
        // Completing closes the dialog and opens SelfInfoActivity with userInfoType 1.
        assertEquals(1, started(main, SelfInfoActivity.class).getIntExtra("userInfoType", 0));
    }

    @Test
    public void tabsSwitchAndBackOffersExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Skipping dismisses the completion dialog so taps reach the tabs; the home tab starts
        // selected.
        main.completeInfoDialog.findViewById(R.id.tv_skip).performClick();
        FrameLayout content = (FrameLayout) main.findViewById(R.id.fl_view);
        assertTrue(main.findViewById(R.id.tv_main_page).isSelected());

        click(main, R.id.tv_user);
        assertTrue(main.findViewById(R.id.tv_user).isSelected());
        // Each tab runs an activity through the local activity manager, and its window becomes the
        // only child of the content frame.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof UserReportActivity);
        assertEquals(1, content.getChildCount());
        click(main, R.id.tv_setting);
        assertTrue(main.findViewById(R.id.tv_setting).isSelected());
        assertFalse(main.findViewById(R.id.tv_main_page).isSelected());
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(tab instanceof SettingAcitivity);
        // Switching tabs replaces the frame's child rather than adding another.
        assertSame(tab.getWindow().getDecorView(), content.getChildAt(0));

        // Back shows an exit dialog instead of finishing, and choosing exit finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = lastDialog();
        assertTrue(exit.isShowing());
        findByText(exit.getWindow().getDecorView(), main.getString(R.string.exit)).performClick();
        assertTrue(main.isFinishing());
    }
}
