/*
 * Shows a finished HRV record: the average heart rate as a level text and scale value, plus four
 * mode views. The "type" extra is read before the record so that a type 2 session is shown without
 * being stored or uploaded; other sessions from the measurement screen are marked, stored if
 * absent and submitted for upload. Sharing and replay are handled by listener objects given this
 * activity.
 */
package com.draralor.brasphone.activity.measure;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.analysis.RecordUploader;
import com.draralor.brasphone.levels.ScoreLevels;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.views.HrResultCircleScale;
import com.draralor.brasphone.views.HrvValueModeView;
import com.draralor.brasphone.views.wheel.ModeInfo;

public class HrvMeasureResultActivity extends BaseTitleActivity {
	private final String tag = HrMeasureActivity.class.getSimpleName();

	LinearLayout rootLayout;

	private HrResultCircleScale circleScale;
	private TextView heartRateText;
	private TextView resultText;

	private HrvValueModeView tiredView;
	private HrvValueModeView jsylView;
	private HrvValueModeView ylzsView;
	private HrvValueModeView kynlView;
    private Button replayButton;

    boolean fromMeasurePage;

    MeasureRecord record;
	
    //根据传过来的type对页面元素做不同的显示
    int measureType = 0;

	/**
	 * 功能描述: 初始化标题栏.
	 */
	private void initTitleBar() {
		showTitle(getString(R.string.public_measure_report));

        shareIcon.setOnClickListener(new HrvResultShareClickListener(this));
	}

	/**
	 * 功能描述: 获取上一个页面的数据.
	 */
	private void loadRecord() {
		record = (MeasureRecord) getIntent().getSerializableExtra("MeasureBean");
        fromMeasurePage = getIntent().getBooleanExtra("isFromMeasurePage", false);
		// A type 2 session is never stored or uploaded, even when it comes from the measurement
		// screen.
		if (fromMeasurePage&&(measureType!=2))
		{
            // Status 1 and upload state 0 are set before insertIfAbsent, so the stored copy
            // carries them.
            record.setStatus(1);
            record.setUploadState(0);
            MeasureRecord.insertIfAbsent(record);
            RecordUploader recordUploader = new RecordUploader(record, new HrvResultBroadcastListener(this));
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

		tiredView = (HrvValueModeView) findViewById(R.id.hrv_tired);
		jsylView = (HrvValueModeView) findViewById(R.id.hrv_jsyl);
		ylzsView = (HrvValueModeView) findViewById(R.id.hrv_ylzs);
		kynlView = (HrvValueModeView) findViewById(R.id.hrv_kynl);
        replayButton = (Button) findViewById(R.id.btn_replay);
        replayButton.setOnClickListener(new HrvResultReplayClickListener(this));
    }

	private void showResult() {
		if (record != null) {
			int heartRate = record.getHrave();

			String resultString;
			// Levels 2 to 5 each pick their own text; any other level shows public_abnormal.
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

			// Each of the four views gets its mode index, 0 to 3, with the matching record value.
			tiredView.setModeAndValue(0, record.getTired());
			jsylView.setModeAndValue(1, record.getJsyl());
			ylzsView.setModeAndValue(2, record.getYlzs());
			kynlView.setModeAndValue(3, record.getKynl());

			// One ModeInfo instance is shared by all four views.
			ModeInfo modeInfo = new ModeInfo(this);
			
			tiredView.setInfo(modeInfo);
			jsylView.setInfo(modeInfo);
			ylzsView.setInfo(modeInfo);
			kynlView.setInfo(modeInfo);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hrv_measure_result);
		  
        // Must be read before loadRecord, whose store-and-upload test depends on it.
        measureType = getIntent().getIntExtra("type", 0);
		// 分享功能
		cn.sharesdk.framework.ShareSDK.initSDK(this);
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		initTitleBar();

		loadRecord();
		// initViews runs after loadRecord and before showResult, which needs both the record and
		// the views.
		initViews();

		showResult();
	}
	
}
