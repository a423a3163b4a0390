/*
 * Replays a recorded ECG list through a compound view inflated from one layout: a wave plot, a
 * play/pause button, a seek bar and an mm:ss label. Playback is a Handler message loop. Each
 * message 1000 re-queues itself messageDelayMillis later and then pushes the next 20 sample values
 * into the wave view, with playbackIndex as the shared position. The seek bar mirrors that
 * position and moves it when dragged, and the button and seek-bar touch callbacks start and stop
 * the loop. Callers call loadSamples before startReplay and end with release.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.model.EcgSample;

import java.util.List;
import java.util.Locale;

public class EcgReplayView extends LinearLayout implements Handler.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String logTag = EcgReplayView.class.getSimpleName();

    private Handler handler;

    private AbEcgWaveView waveView;

    private TextView timeText;

    private ImageButton pauseButton;

    private SeekBar seekBar;


    /**
     * stopped gates advancePlayback and is cleared only by startReplay. playing records the button
     * state and decides whether a seek resumes.
     */
    private volatile boolean stopped;
    private boolean playing;

    /**
     * At the default 250 Hz, 20 samples last 20 / 250 s = 80 ms, so each tick plots one batch in
     * real time.
     */
    private int messageDelayMillis = 80;
    private int sampleRate = 250;

    private long totalDurationSec;
    private int sampleCount;

    /**
     * Held by reference, not copied; release clears this same list object.
     */
    private List<EcgSample> samples;
    private int playbackIndex;
    private OnAnimationFinishedListener replayListener;

    public EcgReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        stopped = true;

        handler = new Handler(this);
        View view = View.inflate(context, R.layout.view_replay_ecg_wave, null);

        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);


        pauseButton = (ImageButton) view.findViewById(R.id.ib_pause);
        pauseButton.setOnClickListener(this);

        timeText = (TextView) view.findViewById(R.id.tv_time);

        waveView = (AbEcgWaveView) view.findViewById(R.id.ab_ecg);

        waveView.setSampleRate(sampleRate);
        waveView.setGain(2f);
        addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void removeTickMessage() {
        if (handler != null && handler.hasMessages(1000)) {
            handler.removeMessages(1000);
        }
    }

    private void advancePlayback() {

        if (stopped)
            return;

        if (samples == null) {
            removeTickMessage();
            playing = false;
            if (pauseButton != null) {
                pauseButton.setBackgroundResource(R.drawable.ic_wave_pause);
            }
            if (seekBar != null) {
                seekBar.setProgress(sampleCount);
            }

            if (replayListener != null) {
                replayListener.onAnimationFinished();
            }
            return;
        }

        // Only full batches of 20 play. With 1010 samples, batches cover indexes 0 to 999; at
        // index 1000 the test 1020 > 1010 ends playback and the listener fires.
        if (playbackIndex + 20 > sampleCount) {
            removeTickMessage();
            playing = false;
            if (pauseButton != null) {
                pauseButton.setBackgroundResource(R.drawable.ic_wave_pause);
            }

            if (seekBar != null) {
                // When the value changes, setProgress goes through onProgressChanged, which copies
                // sampleCount into playbackIndex, so updateTimeText below shows the full length.
                seekBar.setProgress(sampleCount);
            }

            if (waveView != null) {
                waveView.clearWave();
            }


            updateTimeText();


            if (replayListener != null) {
                replayListener.onAnimationFinished();
            }

        } else {

            if (seekBar != null) {
                // Through onProgressChanged this also refreshes the time label. The outer test
                // guarantees playbackIndex + 20 <= sampleCount, so the loop below never reads past
                // the list.
                seekBar.setProgress(playbackIndex);
            }

            for (int i = 0; i < 20; i++) {

                if (samples != null) {
                    int rawValue = samples.get(playbackIndex).getSecond();
                    if (waveView != null) {
                        waveView.addWaveData(rawValue);
                    }
                    playbackIndex++;
                }
            }

        }
    }

    private void updateTimeText() {
        // Integer division: index 20000 at 250 Hz is 80 s, shown as 01:20, and partial seconds are
        // dropped.
        String minuteStr = String.format(Locale.getDefault(), "%02d", playbackIndex / sampleRate / 60);
        String secondStr = String.format(Locale.getDefault(), "%02d", playbackIndex / sampleRate % 60);
        if (timeText != null) {
            timeText.setText(minuteStr + ":" + secondStr);
        }
    }

    public void startReplay() {

        playbackIndex = 0;
        if (handler == null) {
            handler = new Handler(this);
        }
        playing = true;

        if (pauseButton != null) {
            pauseButton.setBackgroundResource(R.drawable.ic_wave_play);
        }

        stopped = false;
        if (handler != null) {
            handler.sendEmptyMessage(1000);
        }

        if (seekBar != null) {
            seekBar.setProgress(0);
        }

    }

    public void loadSamples(long duration, List<EcgSample> samples) {
        this.samples = samples;

        // samples must not be null, since size() is called at once. The duration is in whole
        // seconds, e.g. 1010 samples at 250 Hz give 4.
        this.totalDurationSec = samples.size() / sampleRate;
        this.sampleCount = samples.size();


        String minuteStr = String.format(Locale.getDefault(), "%02d", 0);
        String secondStr = String.format(Locale.getDefault(), "%02d", 0);

        // The bar's range is the sample count, so its progress and playbackIndex stay
        // interchangeable.
        seekBar.setMax(samples.size());
        seekBar.setProgress(0);
        timeText.setText(minuteStr + ":" + secondStr);

    }

    public void release() {
        // Cancels the pending tick, then empties and drops the list; because the list is shared,
        // the caller's list ends up empty too.
        stopped = true;
        removeTickMessage();
        if (samples != null) {
            samples.clear();
            samples = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // Re-queues before advancing so that, at the end of the data, advancePlayback's
                // removeTickMessage cancels this very message. In the opposite order the loop
                // would keep running after it finished.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1000, messageDelayMillis);
                }
                advancePlayback();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pause:
                // Resuming sends an immediate tick from the current playbackIndex. Pausing removes
                // the queued one, which ends the loop because only handleMessage re-queues it.
                playing = !playing;
                if (playing) {
                    if (pauseButton != null) {
                        pauseButton.setBackgroundResource(R.drawable.ic_wave_play);
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(1000);
                    }
                } else {
                    if (pauseButton != null)
                        pauseButton.setBackgroundResource(R.drawable.ic_wave_pause);
                    removeTickMessage();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so this runs for user drags and for this class's own setProgress
        // calls alike.
        playbackIndex = progress;
        updateTimeText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops ticking during the drag and clears the plot so the wave restarts cleanly from the
        // new position.
        removeTickMessage();
        if (waveView != null) {
            waveView.clearWave();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (playing && handler != null) {
            handler.sendEmptyMessage(1000);
        }
    }

    public void setOnReplayEcgWaveListener(OnAnimationFinishedListener listener) {
        this.replayListener = listener;
    }

    public void setSampleRate(int sampleRate) {
        if (sampleRate > 0) {
            // Integer division makes the timing approximate: 250 Hz gives 4 * 20 = 80 ms, 300 Hz
            // gives 3 * 20 = 60 ms, and rates above 1000 give 0 ms. Non-positive rates are
            // ignored.
            this.messageDelayMillis = (1000 / sampleRate) * 20;
            waveView.setSampleRate(sampleRate);
            this.sampleRate = sampleRate;
        }
    }
}
