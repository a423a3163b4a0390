/*
 * Robolectric test of unbinding: a device already bound on the stub server and connected from the
 * home page is opened in DeviceManagerActivity, and its free-device button must remove the
 * binding, disconnect the device, clear device status and leave the home page showing the
 * not-bound panel.
 */
package com.draralor.brasphone.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.main.HomePageAcitvity;
import com.draralor.brasphone.errors.ApiRequest;
import com.velraria.status.DeviceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.device.VitaB1;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {

    @Test
    public void unbindDisconnectsAndForgetsTheDevice() {
        long pid = DeviceTestSupport.signIn();
        DeviceTestSupport.bluetoothOn();
        VitaB1 device = new VitaB1();
        // Binds through the request class with an ignored callback, so the server knows the device
        // before any screen starts.
        new ApiRequest((state, data, urlId, requestCode) -> { }).bindDevice("" + pid, device.getAddress(), "1", "Vita-B1");
        device.setBattery(54);
        device.appear();
        // Device status is given the address and loaded flag before the home page is built, as a
        // bound device would have.
        DeviceStatus.getInstance().setMacAddress(device.getAddress());
        DeviceStatus.getInstance().setLoaded(true);
        HomePageAcitvity page = Robolectric.buildActivity(HomePageAcitvity.class).setup().get();
        VitaB1.runFor(5000);

        page.findViewById(R.id.ll_connect_success_device).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class, next).setup().get();
        // The battery level set on the device shows as a percentage.
        assertEquals("54%", ((TextView) manager.findViewById(R.id.tv_vol)).getText().toString());

        assertNotNull(AppServer.get().boundDevice(pid));
        manager.findViewById(R.id.btn_free_device).performClick();
        // Steps 100 ms at a time, at most 100 times, until the manager finishes.
        for (int i = 0; i < 100 && !manager.isFinishing(); i++) {
            VitaB1.runFor(100);
        }
        assertTrue(manager.isFinishing());
        assertNull(AppServer.get().boundDevice(pid));
        assertEquals(manager.getString(R.string.device_disconnect_success), DeviceTestSupport.lastToast());
        assertFalse(device.isConnected());
        assertFalse(DeviceStatus.getInstance().isLoaded());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_not_bind_device).getVisibility());
    }
}
