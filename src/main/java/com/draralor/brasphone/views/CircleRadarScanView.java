/*
 * Shows an inflated layout with one image and runs a scan animation on it. Starting posts a
 * delayed task 100 ms later on the image. Stopping cancels that task if it has not run yet and
 * clears any running animation. A flag makes repeated start or stop calls return early.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draralor.brasphone.R;

public class CircleRadarScanView extends LinearLayout {

    ImageView radarView;
	Animation scanAnimation;
	/**
	 * One Runnable instance is kept so removeCallbacks in stopScan matches the exact object
	 * startScan posted.
	 */
	private final Runnable startTask = new StartAnimationTask(this);

	/**
	 * Set before the post and cleared on stop. A second startScan while scanning posts nothing
	 * more.
	 */
	private volatile boolean scanning = false;

    public CircleRadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View convertView = View.inflate(context, R.layout.view_circle_radar_scan, null);
        radarView = (ImageView) convertView.findViewById(R.id.iv_radar_scan);
        scanAnimation = AnimationUtils.loadAnimation(context, R.anim.scan_loading);
        addView(convertView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    }

    public void startScan(){
		if (scanning) {
			return;
		}
		scanning = true;
		radarView.postDelayed(startTask, 100);
	}
	public void stopScan(){
		if (!scanning) {
			return;
		}
		scanning = false;
		// Drops a start still pending and clears the animation at once.
		radarView.removeCallbacks(startTask);
		radarView.clearAnimation();
	}
}
