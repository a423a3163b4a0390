/*
 * Gives tests blocking helpers around Robolectric's main looper. waitUntil polls a condition while
 * idling the looper, and the other methods build on it to sign in, follow started activities, pass
 * results back, click, and read toasts and dialogs. Server replies reach the app as main-looper
 * messages posted from other threads, so every wait must keep idling.
 */
package com.draralor.brasphone.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draralor.brasphone.R;
import com.draralor.brasphone.analysis.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.server.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the account tests: waiting for server replies, following started screens,
 * reading toasts and dialogs.
 */
public class AppFlow {

    /**
     * Runs the main looper until the condition holds; server replies arrive from other threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // A 15-second wall-clock limit: a condition still false after that fails the test with
        // "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the messages posted so far. The 10 ms sleep gives other threads time to
            // post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds runs whatever the same reply posted after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user on the server signed in through the app's LoginManager; returns the pid.
     */
    public static long signedInUser(String phone, String password) {
        // AppServer.start() comes before addUser, so the server runs even when the test has not
        // started it; the returned pid is the new user's.
        long pid = AppServer.start().addUser(phone, password);
        final boolean[] done = new boolean[1];
        // The listener sets done only for code 0. A failed login leaves it false, and waitUntil
        // then times out after 15 seconds.
        new LoginManager((code, user, err, seq) -> done[0] = code == 0).login(phone, password);
        waitUntil(() -> done[0]);
        return pid;
    }

    /**
     * Waits for the activity to start another one and returns that intent.
     */
    public static Intent started(Activity activity) {
        // peek leaves the intent in place; getNextStartedActivity then removes and returns it.
        // Repeated calls therefore walk through the started activities in order.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits for the activity to start one of the given type, passing over any other screens it
     * starts on the way (permission prompts and the like).
     */
    public static Intent started(Activity activity, Class<? extends Activity> type) {
        // Each pass consumes one started intent. Intents of other types, or without a component,
        // are dropped; once none remain, the inner wait times out.
        while (true) {
            Intent intent = started(activity);
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with the expected name and the actual component when the intent targets another
        // activity.
        assertTrue("expected " + type.getSimpleName() + " but got " + intent.getComponent(),
                intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Hands a finished activity's result back to the one that started it for a result.
     */
    public static void returnResult(Activity from, Activity to, Intent request) {
        // The result is read from the shadow of from, so from must already be finishing when this
        // is called.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly; no key events or focus changes take place.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the handlers and posts that the click triggered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of the last toast, whether shown by DialogHelper (its own layout) or Toast.makeText.
     */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast whose custom view holds tv_toast is read from that view. Otherwise Robolectric's
        // recorded toast text is used.
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The first view under root showing exactly this text.
     */
    public static View findByText(View root, String text) {
        // contentEquals compares the whole CharSequence, so spans don't matter and partial matches
        // fail.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth first in child order and returns the first match.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
