/*
 * Runs a timed HRV measurement from the Bluetooth device and records it, in the same shape as the
 * heart-rate screen. The "type" extra is read first; type 2 changes the title and is passed to the
 * recorder and to the next screen. Device messages reach handleMessage through a Handler shared
 * with a MeasureController, filling the wave view, the HrvRecorder and the heart-rate text.
 * stopMeasure ends the session once; on a type 2 stop the recorder's answer decides between
 * waiting for onHrvRecordReady and opening the failure screen at once.
 */
package com.draralor.brasphone.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.analysis.HrvRecorder;
import com.draralor.brasphone.analysis.HrvResultListener;
import com.draralor.brasphone.session.control.MeasureController;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.util.ValueFormat;
import com.draralor.brasphone.views.wave.EcgWaveView;
import com.vitacourse.jni.AlgFilter;

import java.util.Locale;

public class HrvMeasureActivity extends BaseTitleActivity implements Handler.Callback,
        RadioGroup.OnCheckedChangeListener, HrvResultListener {
    /**
     * 日志调试标签.
     */
    private final String tag = HrvMeasureActivity.class.getSimpleName();

    private VitaPhoneApplication app;

    // Handler处理消息 {开始测量}.
    private final int msgStartMeasure = 1000;
    // 滴答时间
    private final int tickMillis = 100;

    private String userFolder;

    private TextView timeText;
    private TextView heartRateText;
    private EcgWaveView ecgWaveView;
    private RadioGroup gainGroup;

    private MeasureController ecgMeasurer;
    CountDownTimer countDownTimer;

    private HrvRecorder dataRecorder;

    /**
     * Set by the first stopMeasure call so every later call returns at once.
     */
    private volatile boolean finished;

    /**
     * 用于测量进度
     */
    int sampleCount = 0;
    int maxProgress = 0;
    ProgressBar progressBar;
    // Handler
    Handler handler;
    //根据传过来的type做不同的页面数显
    private int measureType = 0;


    /**
     * 功能描述: 启动倒计时.
     * 参数: @param duration
     */
    private void startCountDown(long duration) {
        HrvMeasureCountdown hrvMeasureCountdown = new HrvMeasureCountdown(this, duration,
                tickMillis);
        countDownTimer = hrvMeasureCountdown.start();
    }

    /**
     * 功能描述: 停止测量.
     * 参数: @param type 结束类型 (用户主动;倒计时到;硬件断开)
     */
    void stopMeasure(int type) {
        if (finished) {
            return;
        }
        finished = true;

        long finishTime = System.currentTimeMillis();
        // Unlike the heart-rate screen, the recorder is stopped inside each branch, after the
        // timer and device have been stopped.
        if (type == 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            if (ecgMeasurer != null) {
                // The device calls in this class pass 0, matching startMeasure.
                ecgMeasurer.interruptMeasure(0);
                ecgMeasurer.release();
                ecgMeasurer = null;
            }

            dataRecorder.stop(type, finishTime);
            finish();

        } else if (type == 1) {
            // Type 1 cancels the countdown, stops the recorder and closes the screen; the
            // controller stays set for onDestroy to release.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            dataRecorder.stop(type, finishTime);
            finish();

        } else if (type == 2) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            if (ecgMeasurer != null) {
                ecgMeasurer.stopMeasure(0);
                ecgMeasurer.release();
                ecgMeasurer = null;
            }

            // stop reports whether a result will follow: true shows the dialog and waits for
            // onHrvRecordReady, false opens the failure screen at once with a new record typed
            // "hrv" and the current measureType.
            boolean isOk = dataRecorder.stop(type, finishTime);
            if (isOk) {
                DialogHelper.showCancelableLoading(this, "hrv计算中");
            } else {
                Intent intent = new Intent(this, MeasureFailActivity.class);
                MeasureRecord bean = new MeasureRecord();
                bean.setMeasureType("hrv");
                intent.putExtra("MeasureBean", bean);
                intent.putExtra("type", measureType);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 功能描述: 初始化成员变量.
     */
    private void initFields() {
        // Reset before any message can arrive so the first stopMeasure call is the one that acts.
        finished = false;
        // Created on the UI thread in onCreate, so messages from the controller run handleMessage
        // on the main looper.
        handler = new Handler(this);

        app = (VitaPhoneApplication) getApplication();
        userFolder = app.getUserInfo().getPid() + "";

        ecgMeasurer = new MeasureController(app.getBluetooth().getDispatcher(), app.getBluetooth().getController(), handler);
    }

    /**
     * 功能描述: 初始化标题.
     */
    private void initTitle() {
        // Type 2 shows the type_visitor title; any other type shows the normal HRV title.
        if (2 == measureType) {
            showTitle(getString(R.string.type_visitor));
        } else {
            showTitle(getString(R.string.public_hrv_measure));
        }
    }

    /**
     * 功能描述: 初始化页面组件.
     */
    private void initViews() {
        timeText = (TextView) findViewById(R.id.tv_time);
        heartRateText = (TextView) findViewById(R.id.tv_hr);
        ecgWaveView = (EcgWaveView) findViewById(R.id.ecg_wave);

        gainGroup = (RadioGroup) findViewById(R.id.rg_ecg_gain);
        gainGroup.setOnCheckedChangeListener(this);
        // The listener is attached before check, so the starting gain of 2.0 is set through
        // onCheckedChanged.
        gainGroup.check(R.id.rb_2_0_gain);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * 功能描述: 启动测量.
     */
    private void startMeasure() {
        long duration = getResources().getInteger(R.integer.hrv_measure_time);

        // One step per tick of tickMillis (100 ms). For example, a duration of 120000 gives a bar
        // of 1200 steps.
        maxProgress = (int) (duration / tickMillis);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(0);

        AlgFilter.a();

        String folder = getString(R.string.save_measure_file_path) + userFolder + "/";

        // The recorder also receives measureType.
        dataRecorder = new HrvRecorder(userFolder,measureType);
        long startTime = System.currentTimeMillis();
        dataRecorder.start(startTime, folder);
        // The listener is attached after start here, the reverse of the heart-rate screen's order.
        dataRecorder.setListener(this);

        ecgMeasurer.startMeasure(0);
        // The countdown uses the same duration as the progress bar and starts after the device
        // measurement.
        startCountDown(duration);
    }

    @Override
    public void onHrvRecordReady(MeasureRecord record) {
        DialogHelper.dismissDialog();

        // Always opens the result screen, adding type 2 only for a type 2 session, then closes
        // this one.
        Intent intent = new Intent(this, HrvMeasureResultActivity.class);
            if(measureType==2){
                intent.putExtra("type",2);
            }


        intent.putExtra("isFromMeasurePage", true);
        intent.putExtra("MeasureBean", record);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onBeforeBack() {
        super.onBeforeBack();

        // Pressing back ends the session as type 0.
        stopMeasure(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        int value;
        switch (what) {
            case msgStartMeasure:
                // arg1 is printed plainly and arg2 padded to two digits: arg1 2 and arg2 0 show
                // "2:00".
                timeText.setText(String.format(Locale.getDefault(), "%d:%02d", msg.arg1, msg.arg2));
                Thread t = new Thread(new HrvProgressPoster(this));
                t.start();
                break;
            case 20001:
                // The wave view draws the values returned by AlgFilter.a, while the recorder keeps
                // the raw arg1 and arg2 pair.
                int a = AlgFilter.a(msg.arg1);
                int b = AlgFilter.a(msg.arg2);
                ecgWaveView.addData(a);
                ecgWaveView.addData(b);

                int[] ecgSamples = {msg.arg1, msg.arg2};
                dataRecorder.addSamples(ecgSamples);
                break;
            case 20002:
                // arg1 is both recorded and shown through ValueFormat.formatHeartRate.
                value = msg.arg1;

                dataRecorder.addSample(value);
                heartRateText.setText(ValueFormat.formatHeartRate(value));

                break;
            case 20005:
                stopMeasure(1);
                break;
            default:
                break;
        }
        // Returning false lets the plain Handler's own empty handleMessage run too.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_0_5_gain:
                ecgWaveView.setGain(0.5f);
                break;
            case R.id.rb_1_0_gain:
                ecgWaveView.setGain(1.0f);
                break;
            case R.id.rb_2_0_gain:
                ecgWaveView.setGain(2.0f);
                break;
            case R.id.rb_4_0_gain:
                ecgWaveView.setGain(4.0f);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv_measure);
        measureType = getIntent().getIntExtra("type", 0);

        initFields();
        initTitle();
        initViews();
        startMeasure();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Releases the controller for screens closed without a type 0 or 2 stop.
        if (ecgMeasurer != null) {
            ecgMeasurer.release();
            ecgMeasurer = null;
        }
    }

}
