/*
 * Caches the views of one item_data_kangya row, including the grey image DataListAdapter resizes
 * by the kynl value, reached later through the row's tag.
 */
package com.draralor.brasphone.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class KangyaViewHolder {
	TextView dateView;
	TextView hrView;
	TextView stateView;
	ImageView stateIcon;
	ImageView greyIcon;
	TextView timeView;
	TextView yearView;
	final DataListAdapter adapter;

	KangyaViewHolder(DataListAdapter adapter) {
		this.adapter = adapter;
	}
}
