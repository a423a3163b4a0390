/*
 * Fragment whose content view is the base_loading layout, with subclass content placed as the
 * first child of its ViewAnimator. onCreate installs the loading layout, and the overridden
 * setContentLayout then swaps a subclass layout into slot 0. Subclasses call setContentLayout
 * after super.onCreate, once rootAnimator is set.
 */
package com.draralor.brasphone.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.brasphone.R;

public class BaseLoadingFragment extends BaseFragment {
	private ViewAnimator rootAnimator;

	private ImageView loadingIcon;
	private TextView loadingLabel;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls BaseFragment's version explicitly. The override below would otherwise use
		// rootAnimator before it has been found.
		super.setContentLayout(R.layout.base_loading);
		rootAnimator = (ViewAnimator) findContentView(R.id.va_root);
		loadingIcon = (ImageView) findContentView(R.id.iv_loading);
		loadingLabel = (TextView) findContentView(R.id.tv_loading_label);
	}

	@Override
	public void setContentLayout(int layoutResID) {
		// 用新布局替换第0个子View
		rootAnimator.removeViewAt(0);
		// Adding back at index 0 keeps the child count the same, so repeated calls replace the
		// content slot. contentView itself stays the loading layout.
		rootAnimator.addView(View.inflate(getActivity(), layoutResID, null), 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}

}
