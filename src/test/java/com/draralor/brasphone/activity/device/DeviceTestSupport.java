/*
 * Prepares a fresh, signed-in app state for the device tests and switches on the emulated
 * Bluetooth. HistoryTestSupport.signIn calls signIn as well, so the history and home-page tests
 * share the same reset order: clock, device status, server, then login.
 */
package com.draralor.brasphone.activity.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.draralor.brasphone.activity.user.AppFlow;
import com.velraria.status.DeviceStatus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import stub.server.AppServer;

/** Shared steps of the device tests: a signed-in user, Bluetooth on and no device known yet. */
public class DeviceTestSupport {

    /** Starts the server afresh, registers a user and signs in through LoginManager; returns the pid. */
    public static long signIn() {
        // Aligns Robolectric's SystemClock with the wall clock, so times it reports match the new
        // Date() stamps the tests give their records.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        DeviceStatus status = DeviceStatus.getInstance();
        // Clears the shared DeviceStatus and zeroes its work state and voltage, so nothing left by
        // an earlier test carries over.
        status.clear(status);
        status.setWorkState(0);
        status.setVoltage(0);
        // The server is reset before signing in, so the new user's pid starts with no records or
        // files.
        AppServer.start().reset();
        return AppFlow.signedInUser("13700000001", "secret1");
    }

    /** Text of the latest toast (DialogHelper shows them with the custom layout R.layout.toast). */
    public static String lastToast() {
        // Toasts are posted to the main looper, so running it first makes the latest one readable.
        ShadowLooper.idleMainLooper();
        return AppFlow.lastToast();
    }

    /** Switches the phone's Bluetooth on and grants the permissions of request 212. */
    public static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_PRIVILEGED,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
