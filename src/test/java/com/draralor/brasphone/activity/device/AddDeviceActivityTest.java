/*
 * Robolectric test of binding a first device: with Bluetooth on and no bound device, the home page
 * shows the not-bound panel, which opens AddDeviceActivity. That activity must connect to the stub
 * device, bind it on the stub server under its address and name, mark device status loaded and
 * leave the home page showing the connected panel.
 */
package com.draralor.brasphone.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.main.HomePageAcitvity;
import com.velraria.status.DeviceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.device.VitaB1;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Test
    public void notBoundPanelLeadsToAddDeviceWhichConnectsAndBindsOnTheServer() {
        long pid = DeviceTestSupport.signIn();
        DeviceTestSupport.bluetoothOn();
        VitaB1 device = new VitaB1();
        HomePageAcitvity page = Robolectric.buildActivity(HomePageAcitvity.class).setup().get();
        // The stub device has not appeared yet, so the home page must show the not-bound panel.
        VitaB1.runFor(21000);
        View notBound = page.findViewById(R.id.ll_not_bind_device);
        assertEquals(View.VISIBLE, notBound.getVisibility());

        // The device appears only now, before the add screen starts.
        device.appear();
        notBound.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, next).setup().get();
        VitaB1.runFor(5000);
        // Runs in 20 ms steps until the activity finishes, with at most 100 steps so a failure
        // still ends the loop.
        for (int i = 0; i < 100 && !add.isFinishing(); i++) {
            VitaB1.runFor(20);
        }

        assertTrue(add.isFinishing());
        assertEquals("绑定成功", DeviceTestSupport.lastToast());
        assertEquals(device.getAddress(), AppServer.get().boundDevice(pid).get("macAddress"));
        assertEquals("Vita-B1", AppServer.get().boundDevice(pid).get("deviceName"));
        assertTrue(DeviceStatus.getInstance().isLoaded());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_connect_success_device).getVisibility());
    }
}
