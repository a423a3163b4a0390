/*
 * Rebuilds device frames from a byte stream and turns them into dispatcher messages. feed keeps a
 * partial frame in a fixed buffer and reports when one completes with a good checksum; the caller
 * then copies it out with fillBuffer and hands the copy to parseFrame. checksum is shared with
 * GattSender, so both directions compute it the same way.
 */
package com.velraria.protocol;

import com.velraria.ble.MessageDispatcher;
import com.velraria.status.DeviceWorkInfo;
import com.velraria.status.WatchVersion;

/**
 * Frame format, the same both ways (GattSender writes it, the device notifies it):
 *
 * <pre>
 * byte 0        0xAA header
 * byte 1        type
 * byte 2        n, the payload length (0..124, so a frame fits the 128-byte buffer)
 * byte 3..2+n   payload
 * byte 3+n      checksum: the low 8 bits of the sum of bytes 1..2+n (type, length, payload)
 * </pre>
 *
 * Numbers in a payload are unsigned, two-byte numbers big-endian.
 *
 * Commands to the device (GattSender): 1 password (ASCII text), 2 status query (empty),
 * 3 start measure, 4 stop measure, 5 interrupt measure (each one byte, the mode), 6 handshake
 * reply (one byte).
 *
 * Frames from the device carry the message code as type, and parseFrame dispatches them as:
 * 100 password accepted, 101 start acknowledged, 102 stop acknowledged (empty or one byte, the
 * mode, in arg1); 103 two ECG samples (two two-byte numbers in arg1, arg2); 104 heart rate (one
 * byte in arg1); 105 handshake (empty); 107 version (ASCII "soft,parameter,hardware", obj
 * WatchVersion); 108 work info (state, voltage: one byte each, obj DeviceWorkInfo); 109 one byte in
 * arg1.
 */
public class DataParser {
    public static final int HEADER = 0xAA;
    public static final int MAX_PAYLOAD = 124;

    private MessageDispatcher dispatcher;

    /**
     * 128 bytes is the largest frame: header, type, length, 124 payload bytes and checksum.
     */
    private final byte[] frame = new byte[128];
    // Bytes of the frame being received; 0 while waiting for a header.
    private int count;
    // Length of the last complete frame.
    private int frameLength;

    public DataParser(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setDispatcher(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Takes one received byte. Returns 1 when it completes a frame whose checksum matches, else 0.
     * A bad length or checksum drops the frame, and the search for the next header starts over.
     */
    public int feed(char c) {
        // Only the low 8 bits of the char carry a byte.
        int b = c & 0xFF;
        if (count == 0) {
            if (b == HEADER) {
                frame[count++] = (byte) b;
            }
            return 0;
        }
        frame[count++] = (byte) b;
        // The third byte is the length; above MAX_PAYLOAD the frame could not fit the buffer, so
        // it is abandoned at once.
        if (count == 3 && b > MAX_PAYLOAD) {
            count = 0;
            return 0;
        }
        // A frame with n payload bytes is complete at n + 4 bytes. Example: AA 68 01 48 B1
        // completes at 5 bytes, and 0x68 + 0x01 + 0x48 = 0xB1 matches, so 1 is returned.
        if (count > 3 && count == (frame[2] & 0xFF) + 4) {
            frameLength = count;
            // count returns to 0 before the checksum test, so a bad frame is dropped and the next
            // byte must again be a header.
            count = 0;
            if ((checksum(frame, frameLength - 4) & 0xFF) == (frame[frameLength - 1] & 0xFF)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Copies the last complete frame into buffer.
     */
    public void fillBuffer(byte[] buffer) {
        // Valid only between a feed that returns 1 and the next header byte, which starts
        // overwriting frame; buffer needs at least frameLength bytes.
        System.arraycopy(frame, 0, buffer, 0, frameLength);
    }

    public void parseFrame(byte[] data) {
        int type = data[1] & 0xFF;
        int length = data[2] & 0xFF;
        switch (type) {
            case 100:
            case 101:
            case 102:
            case 109:
                // An empty payload reports 0 as arg1.
                dispatcher.obtainMessage(type, length > 0 ? data[3] & 0xFF : 0, 0).sendToTarget();
                break;
            case 103:
                // Example: payload 01 2C 00 64 gives arg1 300 and arg2 100.
                dispatcher.obtainMessage(type, number(data, 3), number(data, 5)).sendToTarget();
                break;
            case 104:
                dispatcher.obtainMessage(type, data[3] & 0xFF, 0).sendToTarget();
                break;
            case 105:
                dispatcher.obtainMessage(type).sendToTarget();
                break;
            case 107:
                // Splitting at most three ways keeps any further commas in the hardware part;
                // missing parts become null.
                String[] parts = new String(data, 3, length).split(",", 3);
                dispatcher.obtainMessage(type, new WatchVersion(parts[0], parts.length > 1 ? parts[1] : null,
                        parts.length > 2 ? parts[2] : null)).sendToTarget();
                break;
            case 108:
                dispatcher.obtainMessage(type, new DeviceWorkInfo(data[3] & 0xFF, data[4] & 0xFF)).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Sum of the type, length and payload bytes of a frame with n payload bytes.
     */
    static int checksum(byte[] data, int n) {
        int sum = 0;
        // Runs from index 1 to n + 2, skipping the header and the checksum byte itself.
        for (int i = 1; i < n + 3; i++) {
            sum += data[i] & 0xFF;
        }
        return sum;
    }

    private static int number(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }
}
