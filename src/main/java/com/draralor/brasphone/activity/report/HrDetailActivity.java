/*
 * Shows one HR history record: its date as "yyyy-MM-dd HH:mm" and its heart rate as text. The
 * record arrives as a serializable extra under "BEAN".
 */
package com.draralor.brasphone.activity.report;

import android.os.Bundle;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.model.HistoryMeasurement;
import com.draralor.brasphone.util.DateUtils;

public class HrDetailActivity extends BaseTitleActivity {

    private TextView dateText;
    private TextView hrText;
    private HistoryMeasurement record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_detail);
        this.initTitle();
        // Views must exist before initData writes into them.
        this.initViews();
        this.initData();
    }

    private void initData() {
        // Requires a HistoryMeasurement under "BEAN"; there is no null check here.
        record = (HistoryMeasurement) getIntent().getSerializableExtra("BEAN");
        dateText.setText(DateUtils.formatDate(record.getDate(), "yyyy-MM-dd HH:mm"));
        // Concatenating with "" turns the number into text for setText.
        hrText.setText(record.getHr() + "");
    }

    private void initViews() {
        dateText = (TextView) findViewById(R.id.tv_date);
        hrText = (TextView) findViewById(R.id.tv_hr);
    }

    private void initTitle() {
        this.showTitle(getResources().getString(R.string.hr_measure));
    }
}
