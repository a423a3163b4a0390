/*
 * Shows one HRV history record from the serializable "BEAN" extra. The four values, named tired,
 * ylzs, jsyl and kynl, each go into a status view and a text view. initViews first sets every
 * status view to 0 and every text view to "--".
 */
package com.draralor.brasphone.activity.report;

import android.os.Bundle;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.model.HistoryMeasurement;
import com.draralor.brasphone.views.TempStatusView;

public class HrvDetailActivity extends BaseTitleActivity {

    private TextView kynlValueText;
    private TempStatusView tiredView;
    private TempStatusView jsylView;
    private TempStatusView kynlView;
    private TempStatusView ylzsView;

    private TextView tiredText;
    private TextView jsylText;

    private TextView ylzsText;
    private HistoryMeasurement record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv_detail);
        this.initTitle();
        this.initViews();
        // initViews must run before initData, which writes into those views.
        this.initData();
    }

    private void initData() {
        record = (HistoryMeasurement) getIntent().getSerializableExtra("BEAN");
        // When there is no record, the 0 and "--" placeholders from initViews remain.
        if (record != null) {
            tiredView.setTempValue(record.getTired());
            ylzsView.setTempValue(record.getYlzs());
            jsylView.setTempValue(record.getJsyl());
            kynlView.setTempValue(record.getKynl());

            // Concatenating with "" gives each value's string form. The text views show the same
            // numbers that the status views receive.
            tiredText.setText(record.getTired() + "");
            jsylText.setText(record.getJsyl() + "");
            ylzsText.setText(record.getYlzs() + "");
            kynlValueText.setText(record.getKynl() + "");
        }
    }

    private void initViews() {
        tiredView = (TempStatusView) findViewById(R.id.tired_status_view);
        ylzsView = (TempStatusView) findViewById(R.id.ylzs_status_view);
        jsylView = (TempStatusView) findViewById(R.id.jsyl_status_view);
        kynlView = (TempStatusView) findViewById(R.id.kynl_status_view);

        tiredText = (TextView) findViewById(R.id.tv_tired_value);
        jsylText = (TextView) findViewById(R.id.tv_jsyl_value);

        ylzsText = (TextView) findViewById(R.id.tv_ylzs_value);
        kynlValueText = (TextView) findViewById(R.id.tv_kynl_value);

        // These are neutral placeholders, visible until initData overwrites them or for good if
        // the record is missing.
        tiredView.setTempValue(0);
        ylzsView.setTempValue(0);
        jsylView.setTempValue(0);
        kynlView.setTempValue(0);

        tiredText.setText("--");
        jsylText.setText("--");
        ylzsText.setText("--");
        kynlValueText.setText("--");

    }

    private void initTitle() {
        this.showTitle(getResources().getString(R.string.hrv_measure));
    }
}
