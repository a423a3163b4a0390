// Stands in for the Vita-B1 chest ECG device (Bluetooth LE), which can't be had here: a peripheral
// on Robolectric's Bluetooth shadows that advertises, accepts the app's GATT connection, answers its
// commands and streams a synthetic ECG, all on the main Looper.
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

/**
 * A Vita-B1 with a fixed MAC address. appear() starts advertising (every 100 ms, to the adapter's
 * LeScanCallbacks: the app scans with startLeScan, which ShadowBluetoothLeScanner.addScanResult
 * does not reach) and lets connections in; vanish() stops both and drops a connection. A connect
 * while it is absent gets no answer.
 *
 * <p>GATT: service 49535343-fe7d-4ae5-8fa9-9fafd205e455 with the notify characteristic
 * 49535343-1e4d-4bd9-ba61-23c647249616 (frames to the app) and the write characteristic
 * 49535343-8841-43f4-a8d4-ecbe34729bb3 (commands from the app). Frames: 0xAA, type, payload length,
 * payload, checksum = low 8 bits of the sum of type, length and payload (as the app's DataParser
 * documents).
 *
 * <p>Commands: 1 password ("1234" is answered with 100; another gets no answer), 2 status query
 * (108: state, battery), 3 start measure (101, then the stream), 4 stop (102, stream ends), 5
 * interrupt (stream ends), 6 handshake reply. While measuring it sends every 40 ms ten ECG samples
 * (250 Hz, five 103 frames of two samples in one notification), every second the heart rate (104)
 * and every two seconds a handshake (105).
 */
public class VitaB1 {
    public static final String NAME = "Vita-B1";
    public static final String ADDRESS = "00:1E:C0:B1:42:7A";

    static final UUID SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    static final UUID NOTIFY = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    static final UUID WRITE = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final int SAMPLE_RATE = 250;
    static final int TICK_MS = 40;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;

    private int battery = 80;
    private int heartRate = 72;
    private boolean present;

    // The connected link, null when none.
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notify;

    private boolean measuring;
    private int ticks;
    private double beatPhase;

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!present) {
                return;
            }
            if (gatt == null) {
                List<BluetoothAdapter.LeScanCallback> callbacks;
                try {
                    callbacks = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
                } catch (ConcurrentModificationException e) {
                    // The app starts and stops scans on its own threads; the next advert gets through.
                    callbacks = new ArrayList<>();
                }
                for (BluetoothAdapter.LeScanCallback callback : callbacks) {
                    // Every advert reports a fixed RSSI of -55, whereas a real scan reports
                    // whatever signal strength it measures.
                    callback.onLeScan(device, -55, scanRecord());
                }
            }
            main.postDelayed(this, 100);
        }
    };

    private final Runnable stream = new Runnable() {
        @Override
        public void run() {
            if (!measuring || gatt == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int samples = SAMPLE_RATE * TICK_MS / 1000;
            for (int i = 0; i < samples; i += 2) {
                int a = nextSample();
                int b = nextSample();
                out.write(frame(103, new byte[] { (byte) (a >> 8), (byte) a, (byte) (b >> 8), (byte) b }), 0, 8);
            }
            ticks++;
            if (ticks % (1000 / TICK_MS) == 0) {
                byte[] hr = frame(104, new byte[] { (byte) heartRate });
                out.write(hr, 0, hr.length);
            }
            if (ticks % (2000 / TICK_MS) == 0) {
                byte[] hs = frame(105, new byte[0]);
                out.write(hs, 0, hs.length);
            }
            send(out.toByteArray());
            main.postDelayed(this, TICK_MS);
        }
    };

    public VitaB1() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        // Called on the app's connect thread with each new GATT client of this device.
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(final BluetoothGatt newGatt) {
                // The link comes up 100 ms later, once connectGatt has returned to the app.
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accept(newGatt);
                    }
                }, 100);
            }
        });
    }

    public String getAddress() {
        return ADDRESS;
    }

    /** Battery in percent, reported as the voltage of the status answer. */
    public void setBattery(int percent) {
        battery = percent;
    }

    /** Heart rate of the synthetic ECG and of the heart-rate frames. */
    public void setHeartRate(int bpm) {
        heartRate = bpm;
    }

    public void appear() {
        if (!present) {
            present = true;
            main.post(advertise);
        }
    }

    public void vanish() {
        present = false;
        main.removeCallbacks(advertise);
        if (gatt != null) {
            BluetoothGatt link = gatt;
            drop();
            shadowOf(link).notifyDisconnection(ADDRESS);
        }
    }

    public boolean isConnected() {
        return gatt != null;
    }

    public boolean isMeasuring() {
        return measuring;
    }

    /**
     * Advances the main Looper's clock by millis in 20 ms steps, with a real pause at each step so
     * the app's own scan and connect threads keep up with the paused clock.
     */
    public static void runFor(long millis) {
        for (long t = 0; t < millis; t += 20) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(Math.min(20, millis - t), TimeUnit.MILLISECONDS);
        }
    }

    private void accept(BluetoothGatt newGatt) {
        if (!present) {
            // Nobody answers: the app's connect timeout runs out.
            return;
        }
        drop();
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new Link(appCallback));
        gatt = newGatt;
        shadow.notifyConnection(ADDRESS);
    }

    private void drop() {
        measuring = false;
        main.removeCallbacks(stream);
        gatt = null;
    }

    /**
     * Passes the GATT events to the app's callback and takes the app's writes as commands.
     */
    private class Link extends BluetoothGattCallback {
        final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                drop();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(g, characteristic, status);
            if (g == gatt) {
                final byte[] command = characteristic.getValue().clone();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        receive(command);
                    }
                }, 20);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    /**
     * Handles one written command frame; a frame with a bad header, length or checksum is ignored.
     */
    private void receive(byte[] data) {
        if (gatt == null || data.length < 4 || (data[0] & 0xFF) != 0xAA
                || (data[2] & 0xFF) != data.length - 4 || (byte) sum(data, 1, data.length - 1) != data[data.length - 1]) {
            return;
        }
        int type = data[1] & 0xFF;
        byte[] payload = new byte[data.length - 4];
        System.arraycopy(data, 3, payload, 0, payload.length);
        switch (type) {
            case 1:
                if ("1234".equals(new String(payload))) {
                    send(frame(100, new byte[0]));
                }
                break;
            case 2:
                send(frame(108, new byte[] { (byte) (measuring ? 1 : 0), (byte) battery }));
                break;
            case 3:
                send(frame(101, payload));
                if (!measuring) {
                    measuring = true;
                    ticks = 0;
                    main.postDelayed(stream, TICK_MS);
                }
                break;
            case 4:
                send(frame(102, payload));
                measuring = false;
                main.removeCallbacks(stream);
                break;
            case 5:
                measuring = false;
                main.removeCallbacks(stream);
                break;
            default:
                break;
        }
    }

    /** Notifies bytes on the notify characteristic. */
    private void send(byte[] bytes) {
        if (gatt == null) {
            return;
        }
        notify.setValue(bytes);
        // The app's callback runs synchronously inside this call on the main thread, whereas
        // Android delivers GATT callbacks on a binder thread.
        appCallback.onCharacteristicChanged(gatt, notify);
    }

    static byte[] frame(int type, byte[] payload) {
        byte[] out = new byte[payload.length + 4];
        out[0] = (byte) 0xAA;
        out[1] = (byte) type;
        out[2] = (byte) payload.length;
        System.arraycopy(payload, 0, out, 3, payload.length);
        out[out.length - 1] = (byte) sum(out, 1, out.length - 1);
        return out;
    }

    private static int sum(byte[] data, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += data[i] & 0xFF;
        }
        return s;
    }

    /**
     * One ECG sample (12-bit, baseline 2048) of a beat shape - P, Q, R, S and T waves as Gaussian
     * bumps - repeating at the current heart rate.
     */
    private int nextSample() {
        double beat = 60.0 / heartRate;
        double t = beatPhase * beat;
        beatPhase += 1.0 / (SAMPLE_RATE * beat);
        beatPhase -= Math.floor(beatPhase);
        double v = wave(t, 0.10, 0.025, 60) + wave(t, 0.20, 0.008, -90) + wave(t, 0.22, 0.010, 900)
                + wave(t, 0.24, 0.010, -160) + wave(t, 0.42, 0.040, 180);
        return (int) Math.round(2048 + v);
    }

    private static double wave(double t, double centre, double width, double height) {
        double x = (t - centre) / width;
        return height * Math.exp(-x * x / 2);
    }

    /** Advertising data: flags and the complete local name. */
    private static byte[] scanRecord() {
        byte[] name = NAME.getBytes();
        byte[] record = new byte[3 + 2 + name.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        return record;
    }
}
