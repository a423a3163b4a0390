/*
 * Plays back a stored ECG sample file as a simulated measurement. onCreate parses the asset rows
 * on the UI thread, then a Timer fires an HbMeasureTask every 4 ms. Each tick takes the next row
 * on the timer thread and hands it to the UI thread wrapped in an EcgDataFilterTask. The gain
 * radio group rescales the wave view, and onDestroy cancels the timer so no further ticks are
 * scheduled after the screen is gone.
 */
package com.draralor.brasphone.activity.measure;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.views.wave.EcgWaveView;
import com.vitacourse.jni.AlgFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class HbMeasureActivity extends BaseTitleActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * 日志调试标签.
     */
    private final String tag = HbMeasureActivity.class.getSimpleName();

    EcgWaveView ecgWaveView;
    private RadioGroup gainGroup;
    private TextView heartRateText;

    /**
     * Created in startMeasure and cancelled then cleared in onDestroy; the null check there covers
     * a screen destroyed before the timer was created.
     */
    private Timer timer;

    /**
     * Reads the asset as comma-separated text: the first line supplies the keys, and each later
     * line becomes one map from key to field. With header "t,v", the line "3,512" yields {t=3,
     * v=512}. An empty file gives an empty list, and an IOException part way through returns the
     * rows read so far.
     */
    private List<Map<String, String>> loadEcgData(Context context) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();

        InputStream in = null;
        try {
            in = context.getAssets().open("ecg_wave_data.txt"); //从assets目录下读取

            if (null != in) {
                InputStreamReader inputStreamReader = new InputStreamReader(in, Charset.forName("utf-8"));
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String[] header = null;

                String header_line = bufferedReader.readLine();
                if (null != header_line) {
                    header = header_line.split(",");

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        Map<String, String> data = new HashMap<String, String>();
                        String[] fields = line.split(",");
                        // Rows whose field count differs from the header are dropped; split also
                        // drops trailing empty fields, so "3," gives one field against two keys
                        // and is skipped.
                        if ((header != null) && (fields != null) && (header.length == fields.length)) {
                            for (int i = 0; i < header.length; i++) {
                                data.put(header[i], fields[i]);
                            }
                            result.add(data);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 功能描述: 初始化成员变量.
     */
    private void initFields() {

    }

    /**
     * 功能描述: 初始化标题.
     */
    private void initTitle() {
        showTitle("模拟测试");
    }

    /**
     * 功能描述: 初始化页面组件.
     */
    private void initViews() {
        heartRateText = (TextView) findViewById(R.id.tv_hr);
        ecgWaveView = (EcgWaveView) findViewById(R.id.ecg_wave);
        // Sets the starting gain directly; no radio button is checked here, so onCheckedChanged
        // does not run for it.
        ecgWaveView.setGain(2.0f);

        gainGroup = (RadioGroup) findViewById(R.id.rg_ecg_gain);
        gainGroup.setOnCheckedChangeListener(this);

        heartRateText.setText("67");
    }

    /**
     * 功能描述: 启动测量.
     */
    private void startMeasure() {
        // The dialog is dismissed at the end of this same method, after the asset has been parsed.
        DialogHelper.showLoading(this, "请稍等...", false);

        AlgFilter.a();

        timer = new Timer();
        // The timer exists before the data is loaded but is scheduled only afterwards, so the
        // first tick already sees the full list.
        List<Map<String, String>> ecgData = loadEcgData(this);

        HbMeasureTask hbMeasureTask = new HbMeasureTask(this, HbMeasureActivity.this, ecgData);
        // Delay 0 runs the first tick at once and period 4 repeats it every 4 ms on the Timer's
        // own thread, which is why the task posts its work to the UI thread.
        timer.schedule(hbMeasureTask, 0, 4);

        DialogHelper.dismissDialog();
    }

    @Override
    protected void onBeforeBack() {
        super.onBeforeBack();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches on the group's current checked id rather than the checkedId argument; any id
        // not listed leaves the gain unchanged, and rb_0_5_gain, for example, sets 0.5.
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

        if (null != timer) {
            // Cancelling stops further ticks, but a row already posted to the UI thread can still
            // run.
            timer.cancel();
            timer = null;
        }
    }
}
