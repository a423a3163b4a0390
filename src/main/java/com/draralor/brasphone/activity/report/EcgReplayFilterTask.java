/*
 * Runs on the UI thread after EcgReplayTask posts it, and finishes loading a replay. If the read
 * succeeded with a list, it filters every sample and hands the filtered copy to the activity's
 * wave view. Otherwise it puts the activity into the failed state so that the replay button
 * re-downloads.
 */
package com.draralor.brasphone.activity.report;

import android.view.View;

import com.draralor.brasphone.model.EcgSample;
import com.draralor.brasphone.util.DialogHelper;
import com.vitacourse.jni.AlgFilter;

import java.util.ArrayList;
import java.util.List;

class EcgReplayFilterTask implements Runnable {
    final EcgReplayTask task;

    EcgReplayFilterTask(EcgReplayTask parentTask) {
        task = parentTask;
    }

    @Override
    public void run() {
        // The loading dialog is dismissed on both branches.
        DialogHelper.dismissDialog();

        // A null list is treated as failure even when success is true.
        if (task.success && task.list != null) {
            List<EcgSample> samples = new ArrayList<EcgSample>();

            // The no-argument call is made once before the loop. Each sample's second value then
            // passes through the one-argument call, while its first value is kept as is.
            AlgFilter.a();
            for (EcgSample sample: task.list) {
                samples.add(new EcgSample(sample.getFirst(), AlgFilter.a(sample.getSecond())));
            }

            // 所有的心电样本处理完后，开始绘制
            task.activity.state = 2;
            // State 2 is set before replay starts, so a tap on the replay button means replay
            // rather than re-download.
            task.activity.waveView.loadSamples(0, samples);
            task.activity.waveView.startReplay();
        } else {
            // 解析失败
            task.activity.state = 1;
            // State 1 plus the visible control lets the user start a new download with onClick.
            task.activity.replayControlView.setVisibility(View.VISIBLE);
            task.activity.infoText.setText("数据异常，请重新下载");
        }
    }
}
