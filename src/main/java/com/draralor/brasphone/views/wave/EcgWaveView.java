/*
 * Builds an ECG display from an inflated layout: a grid background view, an erase-sweep trace
 * surface, a measurement-time label and a gain control. Samples passed to addData go straight to
 * the trace view. setDataRange sends the same vertical range to the background and the trace, so
 * the grid and the trace share one scale. Releasing a touch on the gain area moves the gain one
 * step (0.5×, 1×, 2×, 4×, then back to 0.5×), updates the label, reports the new position to a
 * listener and pushes the factor to both views.
 */
package com.draralor.brasphone.views.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.core.util.Logger;
import com.draralor.brasphone.R;
import com.draralor.brasphone.util.DateUtils;

/**
 * ECG波形显示视图（背景网格 + 逐点擦除波形屏 + 时间戳 + 增益切换）。
 */
public class EcgWaveView extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = EcgWaveView.class.getSimpleName();

    private WaveBgView bgWaveView;
    private WaveByEraseView waveView;
    private TextView surveyTimeView;
    private TextView gainText;
    private RelativeLayout gainLayout;
    private Button gainButton;
    /**
     * Labels are read at gainIndex - 1, so their order must match the switch in cycleGain.
     */
    private String[] gainLabels = {"0.5×", "1×", "2×", "4×"};
    /**
     * 2 means a factor of 1.0, which matches the starting scale of both child views and the "1×"
     * label set in initViews.
     */
    private int gainIndex = 2;// 单向循环。   0.5,1,2,4

    private GainChangeListener gainListener;

    public EcgWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 切换增益，循序循环0.5--1--2--4
     */
    private void cycleGain() {
        // Wraps before the increment so the value after ++ stays in 1..4; from 4 it goes to 0 and
        // then 1, giving 0.5×, and from the starting 2 the first tap gives 3 and 2.0×.
        if (gainIndex >= 4) {
            gainIndex = 0;
        }
        gainIndex++;
        float gain = 0;
        switch (gainIndex) {
            case 1:
                gain = 0.5f;
                break;
            case 2:
                gain = 1.0f;
                break;
            case 3:
                gain = 2.0f;
                break;
            case 4:
                gain = 4.0f;
                break;
        }
        Logger.log(TAG, "gain = " + gainIndex);
        if (gainListener != null) {
            // The listener gets a 0-based position, the same one used to pick the label.
            gainListener.onGainChanged(gainIndex - 1);
        }
        gainText.setText(gainLabels[gainIndex - 1]);
        setGain(gain);
    }

    private void initViews(Context ctx) {
        View contentView = View.inflate(ctx, R.layout.view_ecg_wave, null);

        bgWaveView = (WaveBgView) contentView.findViewById(R.id.ecg_wave_bg);
        waveView = (WaveByEraseView) contentView.findViewById(R.id.ecg_wave);
        surveyTimeView = (TextView) contentView.findViewById(R.id.survey_time);
        gainText = (TextView) contentView.findViewById(R.id.tv_gain);
        gainLayout = (RelativeLayout) contentView.findViewById(R.id.rl_gain);
        gainButton = (Button) contentView.findViewById(R.id.btn_change_gain);
        // Gain changes are driven by this touch listener, and only the release inside onTouch
        // changes them.
        gainLayout.setOnTouchListener(this);

        gainText.setText(gainLabels[1]);

        addView(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Sends both child views the same range as their own defaults, so the grid spacing and the
        // trace mapping agree.
        setDataRange(4096, 0);
        gainLayout.performClick();
    }

    /**
     * 添加一个数据
     */
    public void addData(int data) {
        waveView.addData(data);
    }

    /**
     * Both views need the same values, because the grid spacing and the sample-to-y mapping are
     * each derived from them.
     */
    public void setDataRange(int max, int min) {
        bgWaveView.setMaxData(max);
        bgWaveView.setMinData(min);

        waveView.setMaxData(max);
        waveView.setMinData(min);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (event.getAction() == MotionEvent.ACTION_DOWN && id == R.id.rl_gain) {
            Logger.log(TAG, "1");
        }
        // ACTION_DOWN only logs and the gain changes on ACTION_UP; returning true consumes every
        // event, so the later up event still reaches this listener.
        if (event.getAction() == MotionEvent.ACTION_UP && id == R.id.rl_gain) {
            Logger.log(TAG, "2");
            gainButton.setBackgroundResource(R.drawable.btn_change_gain);
            gainLayout.setBackgroundResource(R.drawable.rl_gain);
            cycleGain();
        }
        return true;
    }

    /**
     * 以当前系统时间显示测量时间
     */
    public void setCurrentTime(long startTime) {
        // The text comes from the clock at call time, formatted to the minute.
        String startTimeString = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        surveyTimeView.setText(startTimeString);
    }

    /**
     * 修改增益
     */
    public void setGain(float gain) {
        // The background redraws its calibration pulse at the new height, while the trace view
        // applies the factor only to samples drawn after this call.
        bgWaveView.setScale(gain);
        bgWaveView.invalidate();
        waveView.setScale(gain);
    }

    public void setOnChangeGainListener(GainChangeListener listener) {
        gainListener = listener;
    }
}
