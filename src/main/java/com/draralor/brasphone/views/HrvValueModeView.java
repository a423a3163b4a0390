/*
 * Row view that shows one heart-rate-variability metric, chosen by a mode number, as a name, a
 * percentage, a level label and a progress bar. setModeAndValue fills the row and stores the mode.
 * showTipDialog reads that stored mode to pick the matching title and highlighted explanation
 * text. The tip icon gets a ModeClickListener bound to this view. The dialog object is built once
 * and reused, but its content view is inflated again each time it opens. The ModeInfo given to
 * setInfo is read only when sizing the dialog, so it must be set before the dialog opens for the
 * width to follow the screen.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.dialog.TipDialog;
import com.draralor.brasphone.levels.LevelLabels;
import com.draralor.brasphone.util.ValueFormat;
import com.draralor.brasphone.views.wheel.ModeInfo;

/**
 * Mode行实现
 * */
public class HrvValueModeView extends LinearLayout {
    private TextView nameText,valueText,resultText;

    private ProgressBar progressBar;
    /**
     * Starts at 3, so before setModeAndValue runs the dialog shows the stress tolerance text.
     * Values other than 0, 1 and 2 fall into the same default branches in both switches.
     */
    private int mode = 3;//0 放松度 1精神压力 2 压力指数 3 应激耐力
    private Context context;
   /**
    * Created on the first showTipDialog call and kept for later ones.
    */
   TipDialog tipDialog;

    public HrvValueModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View v = View.inflate(context, R.layout.include_hrv_value_mode, null);
        nameText = (TextView)v.findViewById(R.id.tv_hrv_name);
        valueText = (TextView)v.findViewById(R.id.tv_hrv_value);
        resultText = (TextView)v.findViewById(R.id.tv_hrv_result);
        progressBar = (ProgressBar)v.findViewById(R.id.pb_hrv);
        View tipImg = v.findViewById(R.id.iv_tip);
        tipImg.setOnClickListener(new ModeClickListener(this));
        addView(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only used to size the dialog; while it is null the window width is left as it is.
     */
    private ModeInfo info;

    final void showTipDialog() {
        if(null == tipDialog){
            tipDialog = new TipDialog(context);
        }
        // A fresh content view is inflated on every call, so the spans and the submit listener are
        // rebuilt each time the dialog opens.
        int layoutId = R.layout.dialog_measure_result_tip;
        View curView = LayoutInflater.from(context)
                .inflate(layoutId, null);

        TextView tvTitle=(TextView) curView.findViewById(R.id.tv_title);
        TextView tvContent=(TextView) curView.findViewById(R.id.tv_content);
        switch (mode) {
            case 0://放松度
                tvTitle.setText(R.string.public_hrv_relax);
                // The span offsets are fixed character ranges, start inclusive and end exclusive,
                // into the localized tip string. They color whatever characters sit there, so
                // editing the string resource means updating these numbers. An end past the
                // string's length makes setSpan throw.
                SpannableString spanSpanString = new SpannableString(
                        getResources().getString(R.string.public_hrv_relax_tip));
                spanSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 8, 12,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 15, 20,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 23, 29,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(spanSpanString);
                break;
            case 1://精神压力
                tvTitle.setText(R.string.public_hrv_spirit_press);
                // Unlike the relax tip, this tip and the other two color four ranges, all at the
                // same offsets.
                SpannableString mPSpanString = new SpannableString(
                        getResources().getString(R.string.public_hrv_spirit_tip));
                mPSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 9, 13,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 16, 21,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 24, 29,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 32, 38,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(mPSpanString);

                break;
            case 2://压力指数
                tvTitle.setText(R.string.public_hrv_pressure_index);
                SpannableString pressSpanString = new SpannableString(
                        getResources().getString(R.string.public_hrv_pressure_tip));
                pressSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 9, 13,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pressSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 16, 21,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pressSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 24, 29,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pressSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 32, 38,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(pressSpanString);
                break;
            default://应激耐力
                tvTitle.setText(R.string.public_hrv_stress_tolerance);
                SpannableString sEndureSpanString = new SpannableString(
                        getResources().getString(R.string.public_hrv_stress_tip));
                sEndureSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 9, 13,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sEndureSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 16, 21,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sEndureSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 24, 29,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sEndureSpanString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_color_18)), 32, 38,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(sEndureSpanString);
                break;
        }
        View btnSubmit = curView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new DismissClickListener(this));
        // The content is set before show() so the dialog appears with this mode's text already in
        // place.
        tipDialog.setContentView(curView);
        tipDialog.show();

        // Window attributes are adjusted after show(). The flags are replaced with dimming alone,
        // at 0.6 dim amount, and the window is centered.
        Window mWindow = tipDialog.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.flags = params.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        if (info != null) {
            // Four fifths of the screen width from ModeInfo, for example 1080 * 4 / 5 = 864;
            // integer math truncates the result.
            params.width = info.getScreenWidth() * 4 / 5;
        }
        mWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Stores the mode first so a later showTipDialog explains the metric shown here. The same
     * value feeds the label lookup, the percent text and the progress bar. For example, mode 2
     * with value 42 shows the pressure index name, the scoreGradeLabel result for 42,
     * formatPercent(42) and a progress of 42.
     */
    public void setModeAndValue(int mode , int value){
        this.mode = mode;
        String name;
        String result;
        switch (mode){
            case 0:
                name = context.getString(R.string.result_hrv_relax);
                result = LevelLabels.fatigueLabel(context,value);
                break;
            case 1:
                name = context.getString(R.string.result_hrv_spirit_press);
                result = LevelLabels.scoreLevelLabel(context,value);
                break;
            case 2:
                name = context.getString(R.string.result_hrv_pressure_index);
                result = LevelLabels.scoreGradeLabel(context,value);
                break;
            default:
                name = context.getString(R.string.result_hrv_stress_tolerance);
                result = LevelLabels.qualityLabel(context,value);
                break;
        }
        nameText.setText(name);
        // Appending an empty string turns whatever formatPercent returns into text for setText.
        valueText.setText(ValueFormat.formatPercent(value)+"" );
        resultText.setText(result);
        // setProgress clamps to the bar's range, so out-of-range values show as an empty or full
        // bar while the text still shows the raw value.
        progressBar.setProgress(value);
        // The style drawable is applied again on every call, both as the background and as the
        // progress drawable.
        progressBar.setBackgroundResource(R.drawable.progressbar_hrv_style);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_hrv_style));
    }

    public ModeInfo getInfo() {
        return info;
    }

    public void setInfo(ModeInfo info) {
        this.info = info;
    }
}
