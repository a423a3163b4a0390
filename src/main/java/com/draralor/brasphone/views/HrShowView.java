/*
 * Compound view that inflates its own layout and shows one heart-rate reading three ways: on a
 * circular scale, as formatted text, and as a word label. setHrValue drives all three from the
 * same value, and the label comes from the level that ScoreLevels.levelOf assigns to that value.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.levels.ScoreLevels;
import com.draralor.brasphone.util.ValueFormat;

public class HrShowView extends LinearLayout {

    private HrResultCircleScale circleScale;
    private TextView hrValueText,hrResultText;
    private Context context;

    public HrShowView(Context context, AttributeSet attr) {
        super(context, attr);

        this.context = context;

        // Inflated without a parent, so the layout root's own size is replaced by the wrap-content
        // sizes passed to addView below.
        View v = View.inflate(context, R.layout.view_hr_show, null);

        circleScale = (HrResultCircleScale) v.findViewById(R.id.hr_circle_value);
        hrValueText = (TextView)v.findViewById(R.id.tv_hr_value);
        hrResultText = (TextView) v.findViewById(R.id.tv_hr_result);
        addView(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setHrValue(int value){
        circleScale.setValue(value);
        hrValueText.setText(ValueFormat.formatHeartRate(value));
        // Fallback label: any level other than 2 to 5 keeps the abnormal text, for example a level
        // of 1.
        String result = context.getResources().getString(R.string.public_abnormal);

        switch (ScoreLevels.levelOf(value)){
            case 2://偏低/慢
                result = context.getResources().getString(R.string.public_slow);
                break;
            case 3://正常
                result = context.getResources().getString(R.string.public_normal);
                break;
            case 4://偏高/慢
                result = context.getResources().getString(R.string.public_slow_quick);
                break;
            case 5://偏高/快
                result = context.getResources().getString(R.string.public_fast_quick);
                break;
            default:
                break;
        }
        hrResultText.setText(result);
    }
}
