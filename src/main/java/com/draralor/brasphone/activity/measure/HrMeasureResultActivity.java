/*
 * Shows a finished heart-rate record and offers sharing and ECG replay. The record arrives as the
 * "MeasureBean" extra; when the "isFromMeasurePage" flag is set it is marked, stored if absent and
 * submitted for upload before the views are filled. showResult turns the average heart rate into a
 * level text and a scale value, and the replay button forwards the record's file details to the
 * replay screen.
 */
package com.draralor.brasphone.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.report.EcgWaveReplayActicity;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.levels.ScoreLevels;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.views.HrResultCircleScale;
import com.draralor.brasphone.analysis.RecordUploader;

public class HrMeasureResultActivity extends BaseTitleActivity implements View.OnClickListener {
	/**
	 * 日志调试标签.
	 */
	final String tag = HrMeasureActivity.class.getSimpleName();

	private HrResultCircleScale circleScale;
	private TextView heartRateText;
	private TextView resultText;
    private boolean fromMeasurePage;

    LinearLayout rootLayout;

    private MeasureRecord record;
	

	/**
	 * 功能描述: 初始化标题栏.
	 */
	private void initTitleBar() {
		showTitle(getString(R.string.public_measure_report));
		setRightVisibility(View.GONE);

        shareIcon.setOnClickListener(new HrResultShareClickListener(this));
	}
	
	/**
	 * 功能描述: 获取上一个页面的数据.
	 */
	private void loadRecord() {
        fromMeasurePage = getIntent().getBooleanExtra("isFromMeasurePage", false);
		record = (MeasureRecord) getIntent().getSerializableExtra("MeasureBean");
                // Only a non-null record coming straight from the measurement screen is saved and
                // uploaded; one opened from elsewhere is shown as is.
                if (fromMeasurePage && (record != null)) {
                    // Status 1 and upload state 0 are set before insertIfAbsent, so the stored
                    // copy carries them.
                    record.setStatus(1);
                    record.setUploadState(0);
            MeasureRecord.insertIfAbsent(record);
                    RecordUploader recordUploader = new RecordUploader(record, new HrResultBroadcastListener(this));
                    recordUploader.submit();
		}
	}
	
	/**
	 * 功能描述: 初始化控件.
	 */
	private void initViews() {
		circleScale = (HrResultCircleScale) findViewById(R.id.hr_circle_value);
		heartRateText = (TextView) findViewById(R.id.tv_hr_value);
		resultText = (TextView) findViewById(R.id.tv_hr_result);
       
		((Button) findViewById(R.id.btn_replay)).setOnClickListener(this);
	}

	private void showResult() {
		if (record != null) {
			int heartRate = record.getHrave();

			String resultString;
			// Levels 2 to 5 each pick their own text; any other level, for example 1 or 6, shows
			// public_abnormal.
			switch (ScoreLevels.levelOf(heartRate)) {
			case 2:
				resultString = getString(R.string.public_slow);
				break;
			case 3:
				resultString = getString(R.string.public_normal);
				break;
			case 4:
				resultString = getString(R.string.public_slow_quick);
				break;
			case 5:
				resultString = getString(R.string.public_fast_quick);
				break;
			default:
				resultString = getString(R.string.public_abnormal);
				break;
			}

			circleScale.setValue(heartRate);
			heartRateText.setText(heartRate + "");
			resultText.setText(resultString);
		}
	}
	
	/**
	 * 功能描述: 点击事件.
	 */
	@Override
	public void onClick(View view) {
		Intent i;

		switch (view.getId()) {
		case R.id.btn_replay:
			// Without a record the button only shows a toast.
			if (record != null) {
				i = new Intent(this, EcgWaveReplayActicity.class);
				i.putExtra("file_fid", record.getFid());
				i.putExtra("start_time", record.getStartTime());
				i.putExtra("stop_time", record.getStopTime());
				i.putExtra("user_pid", record.getPid());
				i.putExtra("file_name", record.getFilename());
                // is_local_file is true only when this screen was opened from the measurement
                // screen.
                if (fromMeasurePage) {
                    i.putExtra("is_local_file", true);
                } else {
                    i.putExtra("is_local_file", false);
                }
				startActivity(i);
			} else {
				DialogHelper.showToast(this, "请去报告页回放");
			}
			break;
		}

	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_measure_result);

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);

		// 分享功能
		cn.sharesdk.framework.ShareSDK.initSDK(this);
		
		// loadRecord must run before showResult, which reads record, and initViews must too,
		// because showResult writes to its views.
		initTitleBar();
		loadRecord();
		initViews();
		showResult();
	}

}
