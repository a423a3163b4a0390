package com.draralor.brasphone.activity.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.Toast;

import com.draralor.brasphone.R;

import com.draralor.brasphone.analysis.LoginListener;
import com.draralor.brasphone.analysis.LoginManager;
import com.draralor.brasphone.model.AccountResult;
import com.velraria.status.DeviceStatus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import stub.server.AppServer;

/** Shared steps of the device tests: a signed-in user, Bluetooth on and no device known yet. */
public class DeviceTestSupport {

    /** Starts the server afresh, registers a user and signs in through LoginManager; returns the pid. */
    public static long signIn() {
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        DeviceStatus status = DeviceStatus.getInstance();
        status.clear(status);
        status.setWorkState(0);
        status.setVoltage(0);
        AppServer server = AppServer.start();
        server.reset();
        long pid = server.addUser("13700000001", "secret1");
        final int[] result = { -1 };
        new LoginManager(new LoginListener() {
            @Override
            public void onLoginResult(int errno, AccountResult user, String err, int seq) {
                result[0] = errno;
            }
        }).login("13700000001", "secret1");
        for (int i = 0; i < 400 && result[0] == -1; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, result[0]);
        return pid;
    }

    /** Text of the latest toast (DialogHelper shows them with the custom layout R.layout.toast). */
    public static String lastToast() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Switches the phone's Bluetooth on and grants the permissions of request 212. */
    public static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_PRIVILEGED,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
