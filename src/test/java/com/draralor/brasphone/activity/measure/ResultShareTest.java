/*
 * Checks that the share icon on both result pages, HrMeasureResultActivity and
 * HrvMeasureResultActivity, writes a share_*.png picture into the app's files directory. Both
 * pages get the same record, rate 75 and tired 40. The count of such files must grow by exactly
 * one per page.
 */
package com.draralor.brasphone.activity.measure;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.draralor.brasphone.R;
import com.draralor.brasphone.model.MeasureRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FilenameFilter;

@RunWith(RobolectricTestRunner.class)
public class ResultShareTest {

    private static int sharedFiles() {
        File[] files = RuntimeEnvironment.getApplication().getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("share_") && name.endsWith(".png");
            }
        });
        // listFiles gives null when the files directory does not exist yet; that counts as no
        // shared pictures.
        return files == null ? 0 : files.length;
    }

    @Test
    public void shareButtonOfBothResultPagesSharesAPictureOfThePage() throws Exception {
        MeasureRecord record = new MeasureRecord();
        record.setHrave(75);
        record.setTired(40);
        Intent intent = new Intent().putExtra("MeasureBean", record);
        Class<?>[] pages = { HrMeasureResultActivity.class, HrvMeasureResultActivity.class };
        for (int i = 0; i < pages.length; i++) {
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<Activity>) pages[i], intent).setup().get();
            // A few milliseconds pass between building a page and sharing. The check against i + 1
            // holds only if the second page's picture is a separate file from the first page's.
            Thread.sleep(5);
            page.findViewById(R.id.iv_share).performClick();
            assertEquals(i + 1, sharedFiles());
        }
    }
}
