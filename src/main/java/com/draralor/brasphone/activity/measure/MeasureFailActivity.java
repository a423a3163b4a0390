/*
 * Shows a failed measurement and lets the user retry. The retry button reopens the heart-rate
 * screen when the record's type is "hr" and the HRV screen otherwise, keeping a type 2 session as
 * type 2, then closes this screen.
 */
package com.draralor.brasphone.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.draralor.brasphone.R;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.model.MeasureRecord;

/**
 * 测量错误
 */
public class MeasureFailActivity extends BaseTitleActivity implements View.OnClickListener {
	private Button retryButton;
	private MeasureRecord record;

    //hrv可以根据type做不同的提示

    private int measureType = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_again_measure:
			// TextUtils.equals treats a null type as different from "hr", so a record with no type
			// retries on the HRV screen.
			if (TextUtils.equals(record.getMeasureType(), "hr")) {
				startActivity(new Intent(MeasureFailActivity.this, HrMeasureActivity.class));
			}else {
				Intent intent =new Intent(MeasureFailActivity.this, HrvMeasureActivity.class);
                if (2 == measureType) {
                    intent.putExtra("type", 2);
                }
                startActivity(intent);
			}
			// Closing here keeps the failure screen off the back stack once a new measurement
			// starts.
			finish();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measure_fail);
		
		showTitle(getString(R.string.public_measure_report));
        //接收type
        measureType = getIntent().getIntExtra("type", 0);
        record = (MeasureRecord) getIntent().getSerializableExtra("MeasureBean");
		
		retryButton = (Button) findViewById(R.id.btn_again_measure);
		retryButton.setOnClickListener(this);
	}

}
