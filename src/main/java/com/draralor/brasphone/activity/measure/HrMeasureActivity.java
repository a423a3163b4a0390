/*
 * Runs a timed heart-rate measurement from the Bluetooth device and records it. onCreate wires a
 * MeasureController to a Handler whose callback is this activity, starts a HeartRateRecorder and
 * the device measurement, then a countdown. Device messages feed the wave view, the recorder and
 * the heart-rate text through handleMessage. stopMeasure ends the session once in one of three
 * ways; a type 2 stop waits for onHrRecordReady to open the result or failure screen, and
 * onDestroy releases whatever stopMeasure left running.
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
import com.draralor.brasphone.analysis.HeartRateRecorder;
import com.draralor.brasphone.analysis.HeartRateResultListener;
import com.draralor.brasphone.session.control.MeasureController;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.util.ValueFormat;
import com.draralor.brasphone.views.wave.EcgWaveView;
import com.vitacourse.jni.AlgFilter;

import java.util.Locale;

/**
 * 心率测量界面.
 */
public class HrMeasureActivity extends BaseTitleActivity implements Handler.Callback,
        RadioGroup.OnCheckedChangeListener, HeartRateResultListener {
    /**
     * 日志调试标签.
     */
    private final String tag = HrMeasureActivity.class.getSimpleName();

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

    private HeartRateRecorder dataRecorder;

    /**
     * Set by the first stopMeasure call so every later call, from any path, returns at once.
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


    /**
     * 功能描述: 启动倒计时.
     * 参数: @param duration
     */
    private void startCountDown(long duration) {
        HrMeasureCountdown hrMeasure = new HrMeasureCountdown(this, duration, tickMillis);
        countDownTimer = hrMeasure.start();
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
        // The recorder is stopped first in every branch, with the end type and time, before the
        // timer or device is touched.
        dataRecorder.stop(type, finishTime);

        // Type 0 cancels the countdown, interrupts and releases the device measurement, and closes
        // the screen without waiting for a result.
        if (type == 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            if (ecgMeasurer != null) {
                ecgMeasurer.interruptMeasure(1);
                ecgMeasurer.release();
                ecgMeasurer = null;
            }

            finish();

        } else if (type == 1) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            finish();

        } else if (type == 2) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            if (ecgMeasurer != null) {
                ecgMeasurer.stopMeasure(1);
                ecgMeasurer.release();
                ecgMeasurer = null;
            }

            DialogHelper.showCancelableLoading(this, "结果计算中...");
        }
    }

    /**
     * 功能描述: 初始化成员变量.
     */
    private void initFields() {
        finished = false;
        // Created on the UI thread in onCreate, so it uses the main looper and hands every message
        // to handleMessage there.
        handler = new Handler(this);

        app = (VitaPhoneApplication) getApplication();
        // The user's pid as a string names the recorder and the per-user save folder.
        userFolder = app.getUserInfo().getPid() + "";

        // The controller is given this handler, so its messages arrive in handleMessage.
        ecgMeasurer = new MeasureController(app.getBluetooth().getDispatcher(), app.getBluetooth().getController(), handler);
    }

    /**
     * 功能描述: 初始化标题.
     */
    private void initTitle() {
        showTitle(getString(R.string.public_hr_measure));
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
        // The listener is attached before check, so checking rb_2_0_gain runs onCheckedChanged and
        // sets the starting gain to 2.0.
        gainGroup.check(R.id.rb_2_0_gain);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * 功能描述: 启动测量.
     */
    private void startMeasure() {
        long duration = getResources().getInteger(R.integer.hr_measure_time);

        // One step per tick of tickMillis (100 ms). For example, a duration of 60000 gives a bar of
        // 600 steps.
        maxProgress = (int) (duration / tickMillis);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(0);

        AlgFilter.a();

        // For example, a path resource "x/" and pid 7 give the folder "x/7/".
        String folder = getString(R.string.save_measure_file_path) + userFolder + "/";
        dataRecorder = new HeartRateRecorder(userFolder);
        // Registered before start, so the recorder can report its result through onHrRecordReady.
        dataRecorder.setListener(this);

        long startTime = System.currentTimeMillis();
        dataRecorder.start(startTime, folder);

        ecgMeasurer.startMeasure(1);
        // The countdown uses the same duration as the progress bar and starts after the device
        // measurement.
        startCountDown(duration);
    }


    @Override
    public void onHrRecordReady(MeasureRecord record) {
        DialogHelper.dismissDialog();

        Intent i = null;
        // A record with at least one entry in getLtHr opens the result screen, flagged as coming
        // from measurement; an empty list opens the failure screen. Either way the type is set to
        // "hr" before the record is attached, and this screen closes.
        if (record.getLtHr().size() > 0) {
            i = new Intent(this, HrMeasureResultActivity.class);
            i.putExtra("isFromMeasurePage", true);
        } else {
            i = new Intent(this, MeasureFailActivity.class);
        }


        record.setMeasureType("hr");
        i.putExtra("MeasureBean", record);
        startActivity(i);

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
        int resultHeart;
        switch (what) {
            case msgStartMeasure:
                // arg1 is printed plainly and arg2 padded to two digits: arg1 1 and arg2 5 show
                // "1:05".
                timeText.setText(String.format(Locale.getDefault(), "%d:%02d", msg.arg1, msg.arg2));
                // Each such message starts a new HrProgressPoster thread.
                Thread t = new Thread(new HrProgressPoster(this));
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
                resultHeart = msg.arg1;

                dataRecorder.addSample(resultHeart);
                heartRateText.setText(ValueFormat.formatHeartRate(resultHeart));
                break;
            case 20005:
                stopMeasure(1);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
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
        setContentView(R.layout.activity_hr_measure);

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

        // Releases the controller for screens closed without a type 0 or 2 stop, such as after a
        // type 1 stop.
        if (ecgMeasurer != null) {
            ecgMeasurer.release();
            ecgMeasurer = null;
        }
    }

}
