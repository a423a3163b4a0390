/*
 * Completes a new user's profile in SelfInfoActivity, opened with userInfoType 1. Name and sex are
 * typed or clicked, while birthday, height and weight are chosen through the activity's dialogs,
 * read straight from its fields. A head photo is then set by cancelling the camera and picking a
 * gallery image that ClipImageActivity crops. After saving, a freshly built SettingAcitivity must
 * show the stored name, number and server photo. Every started intent is taken with started() and
 * every result is delivered by hand.
 */
package com.draralor.brasphone.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.activity.main.SettingAcitivity;
import com.draralor.brasphone.activity.utils.ClipImageActivity;
import com.draralor.brasphone.views.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stub.server.AppServer;

import static com.draralor.brasphone.activity.user.AppFlow.click;
import static com.draralor.brasphone.activity.user.AppFlow.open;
import static com.draralor.brasphone.activity.user.AppFlow.returnResult;
import static com.draralor.brasphone.activity.user.AppFlow.signedInUser;
import static com.draralor.brasphone.activity.user.AppFlow.started;
import static com.draralor.brasphone.activity.user.AppFlow.type;
import static com.draralor.brasphone.activity.user.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfInfoActivityTest {

    @Before
    public void setUp() {
        // Reset so the user created by signedInUser below is the only one on the server.
        AppServer.start().reset();
    }

    @Test
    public void newUserCompletesProfileWithCroppedPhotoAndSettingsShowsIt() throws Exception {
        signedInUser("13800000005", "secret5");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelfInfoActivity info = open(SelfInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfInfoActivity.class).putExtra("userInfoType", 1));

        type(info, R.id.et_surname, "王");
        type(info, R.id.et_firstname, "小明");
        click(info, R.id.rd_sex_m);
        click(info, R.id.et_birthday);
        // Submitting without touching the wheel accepts the dialog's preselected year.
        info.yearDialog.getContentView().findViewById(R.id.btn_submit).performClick();
        click(info, R.id.et_height);
        WheelView wheel = (WheelView) info.heightDialog.getContentView().findViewById(R.id.height);
        // A negative dy drags upward by selectedTextSize * 4 + 4 pixels; the outcome is checked
        // only through the 162 that heightView shows after submit.
        drag(wheel, -(wheel.selectedTextSize * 4 + 4));
        info.heightDialog.getContentView().findViewById(R.id.btn_submit).performClick();
        assertEquals("162", info.heightView.getText().toString());
        click(info, R.id.et_weight);
        info.weightDialog.getContentView().findViewById(R.id.btn_submit).performClick();

        // the camera opens with a file to write; cancelled here, the gallery's photo is cropped
        click(info, R.id.iv_head);
        info.photoDialog.getContentView().findViewById(R.id.tv_photograph).performClick();
        Intent camera = started(info);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent must carry an EXTRA_OUTPUT Uri, because the picture is written to that
        // file rather than returned in the result data.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
        click(info, R.id.iv_head);
        info.photoDialog.getContentView().findViewById(R.id.tv_select_photo).performClick();
        Intent gallery = started(info);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(info.getCacheDir(), "picked.jpg");
        // A real 400x300 JPEG in the app's cache dir, returned as a file Uri, gives the crop step
        // an image it can decode.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The gallery result makes info start ClipImageActivity with the picked image.
        Intent toClip = started(info);
        ClipImageActivity clip = open(ClipImageActivity.class, toClip);
        click(clip, R.id.clip);
        // Cropping finishes asynchronously, so the test polls isFinishing before it reads the
        // result code.
        waitUntil(clip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // Delivers clip's RESULT_OK to info, which now holds the cropped head image that btn_save
        // sends.
        returnResult(clip, info, toClip);

        click(info, R.id.btn_save);
        // info finishes only after the save completes, so the checks below see the saved state.
        waitUntil(info::isFinishing);
        // back to the main screen below, not a second one
        assertTrue((started(info).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The save also updates the user info held by VitaPhoneApplication, not just the server
        // copy.
        assertEquals("王", ((VitaPhoneApplication) info.getApplication()).getUserInfo().getSurname());

        SettingAcitivity settings = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        // Settings joins surname and first name with no separator: 王 + 小明 gives 王小明.
        assertEquals("王小明", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("手机号: 13800000005", ((TextView) settings.findViewById(R.id.tv_mobile)).getText().toString());
        // Glide fades in the head image only when the server's photo loaded (a failure shows the error image)
        waitUntil(() -> ((ImageView) settings.findViewById(R.id.iv_head)).getDrawable() instanceof TransitionDrawable);
    }

    /**
     * Three events that share downTime t form one gesture: a press at (10, 200), a single move to
     * 200 + dy 50 ms later, and a release there at 100 ms.
     */
    private static void drag(WheelView wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }
}
