package com.draralor.brasphone.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.draralor.brasphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HbMeasureActivityTest {

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void simulatedMeasurementReplaysTheAssetIntoTheWave() throws Exception {
        HbMeasureActivity page = Robolectric.buildActivity(HbMeasureActivity.class).setup().get();
        assertEquals("模拟测试", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        // the samples queued for drawing: the asset's ECG through the display filter
        List<Integer> queued = new ArrayList<Integer>((Collection<Integer>) field(field(page.ecgWaveView, "waveView"), "dataQueue"));
        assertTrue(queued.size() > 20);
        int min = 4095;
        int max = 0;
        for (int value : queued) {
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        assertTrue(min >= 0 && max <= 4095 && max - min > 50);
    }
}
