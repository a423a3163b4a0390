/*
 * Drives a heart-rate measurement to its fail page and back. A connected home page opens
 * HrMeasureActivity, and the VitaB1 device then reports a rate of 0 while its clock runs. The
 * measure page must start MeasureFailActivity with the record as "MeasureBean", and that page's
 * again button must start a new HrMeasureActivity.
 */
package com.draralor.brasphone.activity.measure;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.draralor.brasphone.R;
import com.draralor.brasphone.model.MeasureRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stub.device.VitaB1;

@RunWith(RobolectricTestRunner.class)
public class MeasureFailActivityTest {

    @Test
    public void noHeartRateLeadsToTheFailPageWhichRestartsTheHeartRateMeasurement() {
        VitaB1 device = new VitaB1();
        Intent intent = MeasureTestSupport.clickOnConnectedHomePage(device, R.id.tv_hr_measure);
        HrMeasureActivity measure = Robolectric.buildActivity(HrMeasureActivity.class, intent).setup().get();
        // the device stays linked (handshakes go on) but finds no beat: too little data
        device.setHeartRate(0);
        // This runs 61 seconds of device time with a zero rate. The measure page must give up
        // within this span, or no started intent is left to check.
        VitaB1.runFor(61000);

        Intent fail = MeasureTestSupport.nextStarted(measure);
        assertEquals(MeasureFailActivity.class.getName(), fail.getComponent().getClassName());
        // The record carries the measurement type "hr", which matches the page the again button is
        // checked to restart below.
        assertEquals("hr", ((MeasureRecord) fail.getSerializableExtra("MeasureBean")).getMeasureType());

        MeasureFailActivity page = Robolectric.buildActivity(MeasureFailActivity.class, fail).setup().get();
        page.findViewById(R.id.btn_again_measure).performClick();
        assertEquals(HrMeasureActivity.class.getName(),
                MeasureTestSupport.nextStarted(page).getComponent().getClassName());
    }
}
