/*
 * Runs HomePageAcitvity against a VitaB1 device with Bluetooth on. A visible device is found and
 * connected, and its battery level is shown. Losing the link sets the work state back to 0. A
 * bound device that is absent leads to the failed panel until a reconnect finds it.
 */
package com.draralor.brasphone.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.device.DeviceTestSupport;
import com.velraria.status.DeviceStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.device.VitaB1;

@RunWith(RobolectricTestRunner.class)
public class HomePageAcitvityTest {
    /**
     * A fresh device for each test, made visible with appear.
     */
    private VitaB1 device;

    @Before
    public void setUp() {
        device = new VitaB1();
        DeviceTestSupport.signIn();
        DeviceTestSupport.bluetoothOn();
    }

    @Test
    public void firstResumeScansConnectsAndShowsTheBattery() {
        // The battery level is set before the page opens, so the first reading already shows 67.
        device.setBattery(67);
        device.appear();
        HomePageAcitvity page = Robolectric.buildActivity(HomePageAcitvity.class).setup().get();
        VitaB1.runFor(5000);

        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_connect_success_device).getVisibility());
        assertTrue("tv_vol shows the battery", ((TextView) page.findViewById(R.id.tv_vol)).getText().toString().contains("67"));
        assertTrue(device.isConnected());

        // the link dropping sets the state back
        device.vanish();
        VitaB1.runFor(100);
        // The work state is 0 after the drop, while the reconnect test expects 2 once connected.
        assertEquals(0, DeviceStatus.getInstance().getWorkState());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_not_bind_device).getVisibility());
    }

    @Test
    public void boundDeviceAbsentShowsFailedPanelThenReconnectFindsIt() {
        // Binding the device's address and marking the status loaded before the page starts makes
        // the page look for that device, which has not appeared yet.
        DeviceStatus.getInstance().setMacAddress(device.getAddress());
        DeviceStatus.getInstance().setLoaded(true);
        HomePageAcitvity page = Robolectric.buildActivity(HomePageAcitvity.class).setup().get();
        // 22 s gives the search for the absent device time to end in the failed panel.
        VitaB1.runFor(22000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_connect_fail_device).getVisibility());

        // The device appears before the click, so the search started by the reconnect button can
        // find it.
        device.appear();
        page.findViewById(R.id.btn_reconnected).performClick();
        VitaB1.runFor(5000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_connect_success_device).getVisibility());
        assertEquals(2, DeviceStatus.getInstance().getWorkState());
    }
}
