/*
 * Hands a fixed permission list for each request code to AndPermission and passes the caller's
 * code and callback on. Each probe returns true only once the device works: the camera must open
 * and accept its own parameters, the microphone must return non-empty reads, and Bluetooth must be
 * on, with an LE scanner from API 21. The Bluetooth probe can open a system screen as a side
 * effect. The audio settings and bufSize are public static state shared by every microphone probe.
 */
package com.draralor.brasphone.util.permission;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.framework.core.util.Logger;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;

/**
 * Requests runtime permissions by request code and probes camera, microphone and Bluetooth by
 * actually opening them; GrantedAction uses these probes to decide what to report.
 */
public class PermissionChecker {


    public static void requestPermissions(Context context, int requestCode, PermissionCallback callback) {
        String[] permissions = permissionsFor(requestCode);
        /**
         * 请求权限
         */
        // DeniedAction answers the denied list (it prompts again) and GrantedAction the granted
        // one (it probes the hardware before reporting granted).
        AndPermission.with(context)
                .permission(permissions)
                .onDenied(new DeniedAction(requestCode, context, callback))
                .onGranted(new GrantedAction(requestCode, callback,context)).start();

    }

    //测试相机是否可用
    public static boolean isCameraUsable() {
        // Starts true and flips only on an exception, so any failure in open, getParameters or
        // setParameters means the camera is unusable.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // On a device without a back-facing camera this returns null, and the next call
            // throws, which also yields false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);

        } catch (Exception e) {
            canUse = false;
        }
        finally {
            // Releasing in finally frees the camera on both paths, so later code can open it.
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return canUse;
    }

    public static boolean isBluetoothUsable(Context context) {
        try {
            BluetoothManager mBtManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = mBtManager.getAdapter();
            // A disabled adapter is reported unusable at once, after the discoverable request is
            // launched.
            if (!adapter.isEnabled()) {
                openBluetoothDiscoverable(context);
                return false;
            }
            // getBluetoothLeScanner exists only from API 21, so older versions treat an enabled
            // adapter as enough.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return true;
            }else{
                if(adapter.isEnabled() && adapter.getBluetoothLeScanner()!=null) {
                    return  true;
                }else{
                    // Without an LE scanner the request is launched again and control falls
                    // through to return false.
                    openBluetoothDiscoverable(context);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Several codes share a list; for example, 207 gives only WRITE_EXTERNAL_STORAGE. An unlisted
     * code such as 210 gives an empty array.
     */
    private static String[] permissionsFor(int requestCode) {
        ArrayList<String> permissions = new ArrayList<>();
        switch (requestCode) {
            case 201:
                permissions.add(Manifest.permission.CAMERA);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 202:
            case 207:
            case 208:
            case 209:
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 203:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 204:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                permissions.add(Manifest.permission.CAMERA);
                break;
            case 205:
            case 206:
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case 211:
                permissions.add(Manifest.permission.CAMERA);
                break;
            case 212:
            case 213:
                permissions.add(Manifest.permission.BLUETOOTH);
                permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
                permissions.add(Manifest.permission.BLUETOOTH_PRIVILEGED);
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    public static void openBluetoothDiscoverable(Context context){
        Intent discoverableIntent = new
                Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // Asks for 120 seconds of discoverability.
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
        // An Activity gets the result under request code 1333; other contexts start the request
        // without a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(discoverableIntent, 1333);
        } else {
            context.startActivity(discoverableIntent);
        }
    }



    /**
     * Recording setup for isAudioUsable: microphone source, 44100 Hz, stereo, 16-bit PCM. Changing
     * these public fields changes every later probe.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufSize = 0;

    /**
     * 判断是否有录音权限
     */
    public static boolean  isAudioUsable() {
        Object object = new Object();
        AudioRecord audioRecord = null;
        try {
            Logger.d("PermissionUtil", "isAudioUseable 1");
            bufSize = 0;
            bufSize = AudioRecord.getMinBufferSize(sampleRateInHz,
                    channelConfig, audioFormat);
            audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                    channelConfig, audioFormat, bufSize);
            //开始录制音频
            audioRecord.startRecording();
            Logger.d("PermissionUtil", "isAudioUseable 2");
            /**
             * 根据开始录音判断是否有录音权限
             */
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                Logger.d("PermissionUtil", "isAudioUseable 3");
                return false;
            } else {
                // In the read loop, index rises at the top and again after each successful read,
                // and isPermit turns false once index passes 5. If every read succeeds, index is
                // 1, 3, 5 and 7 at the top, so four reads happen before the loop ends.
                short[] data = new short[bufSize];
                int read = 0;
                int index = 0;
                boolean isPermit = true;
                while (isPermit) {
                    index++;
                    isPermit = index > 5 ? false : isPermit;
                    read = audioRecord.read(data, 0, bufSize);
                    long v = 0;
                    // 将 buffer 内容取出，进行平方和运算
                    for (int i = 0; i < data.length; i++) {
                        // Sums the squares over the whole buffer. Shorts widen to int, so each
                        // square fits, at most 32768 squared.
                        v += data[i] * data[i];
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    Logger.d("PermissionUtil", "-------分贝值:" + (10 * Math.log10(v / (double) read)) + "----v" + v + "------r" + read);
                    // Zero or a negative error code from read means recording does not work, so
                    // the probe returns false.
                    if (read > 0) {
                        // On one manufacturer's devices at API 18 or below, an all-zero buffer is
                        // treated as having no recording permission.
                        if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") && Build.VERSION.SDK_INT <= 18) {// 解决小米手机不正确监测不能录音的bug
                            if (v <= 0) {
                                return false;
                            }
                        }
                        synchronized (object) {
                            try {
                                // Waits about 5 ms before the next read. Nothing notifies this
                                // monitor, so the wait only times out.
                                object.wait(5L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // 每次循环计数加二
                            index++;
                        }
                    } else {
                        return false;
                    }
                }
                // Stopping, releasing and nulling here keeps finally from releasing the recorder a
                // second time.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }

        } catch (Exception e) {
            Logger.d("PermissionUtil", "isAudioUseable e ");
            e.printStackTrace();
            return false;
        } finally {
            // Releases the recorder on the early-return and exception paths.
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        return true;
    }
}
