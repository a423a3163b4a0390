/*
 * Feeds a byte stream one byte at a time to DataParser and collects what MessageDispatcher
 * delivers. Whenever feed() reports a complete frame, the frame is copied out with fillBuffer and
 * parsed. The parsed messages reach the listener only when the main looper runs.
 */
package com.velraria.protocol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.velraria.ble.MessageDispatcher;
import com.velraria.ble.MessageListener;
import com.velraria.status.DeviceWorkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    @Test
    public void framesBecomeMessagesAndABadChecksumDropsOnlyItsFrame() {
        final List<Message> messages = new ArrayList<>();
        MessageDispatcher dispatcher = new MessageDispatcher();
        dispatcher.addListener(new MessageListener() {
            @Override
            public void onMessage(Message msg) {
                // A copy is kept because the Looper recycles a message once it has been handled.
                messages.add(Message.obtain(msg));
            }
        });
        DataParser parser = new DataParser(dispatcher);
        // Checksums are the low 8 bits of type + length + payload. For the first frame,
        // 103+4+8+52+7+170 = 344, giving 88 = 0x58, and the samples are 0x0834 = 2100 and 0x07AA =
        // 1962. The 0xAA inside its payload must be read as data, by length. The heart-rate
        // frame's sum is 177 = 0xB1, not 0x00, so it is dropped; the last frame's 108+2+0+67 also
        // makes 0xB1.
        int[] bytes = {
                0x13, 0x00,                                           // noise before a header
                0xAA, 103, 4, 0x08, 0x34, 0x07, 0xAA, 0x58,           // samples 2100 and 1962
                0xAA, 104, 1, 72, 0x00,                               // heart rate, bad checksum
                0xAA, 108, 2, 0, 67, 0xB1,                            // work info: idle, 67
        };
        // As GattEventCallback feeds a notification.
        for (int b : bytes) {
            // (char)(byte)b sign-extends, so 0xAA arrives as 0xFFAA, and the parser must mask such
            // values back to their low byte.
            if (parser.feed((char) (byte) b) == 1) {
                byte[] frame = new byte[128];
                parser.fillBuffer(frame);
                parser.parseFrame(frame);
            }
        }
        // Runs the queued dispatches; until this runs, messages is still empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, messages.size());
        assertEquals(103, messages.get(0).what);
        assertEquals(2100, messages.get(0).arg1);
        assertEquals(1962, messages.get(0).arg2);
        assertEquals(108, messages.get(1).what);
        assertEquals(67, ((DeviceWorkInfo) messages.get(1).obj).getVoltage());
    }
}
