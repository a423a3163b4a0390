/*
 * Caches the date, time, year, hr and state views of one item_data_hr row, stored by
 * DataListAdapter as the row's tag for reuse.
 */
package com.draralor.brasphone.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HrViewHolder {
	TextView dateView;
	TextView hrView;
	TextView hrStateView;
	ImageView hrStateIcon;
	TextView timeView;
	TextView yearView;
	final DataListAdapter adapter;

	HrViewHolder(DataListAdapter adapter) {
		this.adapter = adapter;
	}
}
