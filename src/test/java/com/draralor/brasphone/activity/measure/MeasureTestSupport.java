/*
 * Collects the steps the measurement tests repeat: sign in, turn Bluetooth on, let the VitaB1
 * device appear, bring up the home page and click one measure entry. The test then opens the
 * started intent itself. These helpers only read intents that Robolectric recorded; they start no
 * activity themselves.
 */
package com.draralor.brasphone.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draralor.brasphone.activity.device.DeviceTestSupport;
import com.draralor.brasphone.activity.main.HomePageAcitvity;
import com.draralor.brasphone.activity.user.AppFlow;
import com.velraria.status.DeviceStatus;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stub.device.VitaB1;

/** Shared steps of the measurement tests: a signed-in user whose home page is connected to the device. */
class MeasureTestSupport {

    /** Signs in, lets the home page connect to the device and clicks one of its measure entries. */
    static Intent clickOnConnectedHomePage(VitaB1 device, int entryId) {
        DeviceTestSupport.signIn();
        DeviceTestSupport.bluetoothOn();
        device.appear();
        HomePageAcitvity home = Robolectric.buildActivity(HomePageAcitvity.class).setup().get();
        // Five seconds of device time let the home page connect before the entry is clicked.
        VitaB1.runFor(5000);
        // The shared DeviceStatus singleton must report work state 2 here, so a failed connection
        // stops the test at this line rather than on the measure page.
        assertEquals(2, DeviceStatus.getInstance().getWorkState());
        home.findViewById(entryId).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call sees the activity
        // started after it, or null.
        return shadowOf(home).getNextStartedActivity();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Idles the main Looper until the condition holds (the server and the upload threads run for real). */
    static void waitFor(BooleanSupplier condition) {
        AppFlow.waitUntil(condition);
    }
}
