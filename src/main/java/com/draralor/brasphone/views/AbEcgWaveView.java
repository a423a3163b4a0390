/*
 * A compound view that inflates a layout holding a grid background, an erasing wave surface, a
 * survey-time label, a gain label and button, and a hidden heart-rate row. Data range and gain are
 * pushed to both drawing views so the grid and wave stay in step. Each finished touch on the
 * button steps the gain through ×0.5, ×1, ×2 and ×4, then wraps. The button is disabled for 500 ms
 * after each step.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.util.DateUtils;

public class AbEcgWaveView extends LinearLayout implements View.OnTouchListener {


	private static final String TAG = AbEcgWaveView.class.getSimpleName();
	// 网格背景
	private AbWaveBgView waveBgView;
	// 波形
	private AbWaveByEraseView waveView;

	private TextView surveyTimeText;
	// 增益
	private TextView gainText;
	Button gainButton;
	/**
	 * Indexed by gainIndex - 1; gainIndex runs 1..4 for gains 0.5, 1, 2 and 4.
	 */
	private String[] gainLabels = new String[] { "\u00D70.5", "\u00D71", "\u00D72", "\u00D74" };
	/**
	 * Starts at 2 (gain 1.0), which matches the "×1" label set in initView.
	 */
	private int gainIndex = 2;

	private View hrLayout;
	private TextView hrText;
	// gain change
	private OnIndexChangedListener gainListener;

	public AbEcgWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View convertView = View.inflate(context, R.layout.view_ab_ecg_wave, null);
		waveBgView = (AbWaveBgView) convertView.findViewById(R.id.ecg_wave_bg);
		waveView = (AbWaveByEraseView) convertView.findViewById(R.id.ecg_wave);
		surveyTimeText = (TextView) convertView.findViewById(R.id.survey_time);
		gainText = (TextView) convertView.findViewById(R.id.tv_gain);
		gainButton = (Button) convertView.findViewById(R.id.btn_change_gain);
		gainButton.setOnTouchListener(this);
		hrLayout = convertView.findViewById(R.id.ll_view_hr);
		hrText = (TextView) convertView.findViewById(R.id.tv_hr);
		hrLayout.setVisibility(GONE);

		gainText.setText(gainLabels[1]);
        addView(convertView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		// Turns on the calibration pulse in the grid background, whose height follows the gain.
		waveBgView.setIsDrawScale(true);
		// 初始化波形
		setDataRange(4096, 0);

		// clickgain button
		gainButton.performClick();
	}

	/**
	 * 循环改变
	 */
	private void cycleGain() {
		// Wraps before incrementing: from 4 it goes to 0 and then 1 (×0.5); from 2 it goes to 3
		// (×2).
		if (gainIndex >= 4) {
			gainIndex = 0;
		}
		gainIndex++;
		float scale = 0;
		switch (gainIndex) {
		case 1:
			scale = 0.5f;
			break;
		case 2:
			scale = 1.0f;
			break;
		case 3:
			scale = 2.0f;
			break;
		case 4:
			scale = 4.0f;
			break;
		}

		if (null != this.gainListener) {
			// Listeners get the zero-based index, e.g. 2 for ×2.
			gainListener.onIndexChanged(gainIndex - 1);
		}

		gainText.setText(gainLabels[gainIndex - 1]);
		// setGain maps the scale back to the same gainIndex and rewrites the label.
		setGain(scale);// 设置画布上的增益参数
	}

	public void clearWave() {
		waveView.clear();
	}

	public void addWaveData(int data) {
		waveView.addData(data);
	}

	public void setDataRange(int max, int min) {
		waveBgView.setMaxData(max);
		waveBgView.setMinData(min);
		// The wave view also recomputes its midpoint, (max + min) / 2, from each bound.
		waveView.setMaxData(max);
		waveView.setMinData(min);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (id == R.id.btn_change_gain) {
				gainButton.setAlpha(0.5f);// 设置透明度
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (id == R.id.btn_change_gain) {
				gainButton.setAlpha(1.0f);// 恢复透明度
				cycleGain();

				gainButton.setEnabled(false);// 设置不可按，在操作完毕0.5秒后重新设置可用
				gainButton.postDelayed(new EcgWaveEnableTask(this), 500);
			}
		}

		// Returning false leaves the event unconsumed, so the button still gets its own touch
		// handling.
		return false;
	}


	public void setCurrentTime(long time) {
		String formatDateTime = DateUtils.formatDate(time,"yyyy-MM-dd HH:mm");// 日期格式
		surveyTimeText.setText(formatDateTime);
	}


	/**
	 * 设置波形增益
	 */
	public void setGain(float gain) {
		waveBgView.setScale(gain);
		// The grid redraws at once, while the wave view applies its new factor only to samples it
		// plots afterwards.
		waveBgView.invalidate();
		waveView.setScale(gain);

		// These are exact float matches. Any other gain still rescales both views but leaves
		// gainIndex and the label as they were.
		if (0.5f == gain) {
			gainIndex = 1;
		}
		else if (1.0f == gain) {
			gainIndex = 2;
		}
		else if (2.0f == gain) {
			gainIndex = 3;
		}
		else if (4.0f == gain) {
			gainIndex = 4;
		}
		gainText.setText(gainLabels[gainIndex - 1]);
	}

	/**
	 * 心率显示
	 */
	public void setHr(String hr) {
		hrText.setText(hr);
	}

	public void setOnChangeGainListener(OnIndexChangedListener gainListener) {
		this.gainListener = gainListener;

	}

	public void setSampleRate(int sampleRate) {
		waveView.setSampleRate(sampleRate);

	}

	public void setVisibilityHr(int visibility) {
		hrLayout.setVisibility(visibility);

	}
}
