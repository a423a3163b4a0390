/*
 * Checks the simulated measurement page: with no device attached, the ECG from a bundled asset is
 * replayed into the wave view. The test reads the view's sample queue by reflection.
 */
package com.draralor.brasphone.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.user.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HbMeasureActivityTest {

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void simulatedMeasurementReplaysTheAssetIntoTheWave() throws Exception {
        HbMeasureActivity page = Robolectric.buildActivity(HbMeasureActivity.class).setup().get();
        assertEquals("模拟测试", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // the samples queued for drawing: the asset's ECG through the display filter
        Collection<Integer> queue = (Collection<Integer>) field(field(page.ecgWaveView, "waveView"), "dataQueue");
        // Waits for more than 20 queued samples spanning more than 50, so a flat line of constant
        // values does not pass.
        AppFlow.waitUntil(() -> queue.size() > 20 && Collections.max(queue) - Collections.min(queue) > 50);
        // Every queued sample must lie between 0 and 4095.
        assertTrue(Collections.min(queue) >= 0 && Collections.max(queue) <= 4095);
    }
}
