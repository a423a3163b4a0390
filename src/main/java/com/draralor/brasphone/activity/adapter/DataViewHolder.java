/*
 * Caches the text views of one item_data row for DataListAdapter; they are filled when the row is
 * inflated and read back from its tag on reuse.
 */
package com.draralor.brasphone.activity.adapter;

import android.widget.TextView;

class DataViewHolder {
	TextView dateView;
	TextView hrView;
	TextView tiredView;
	TextView jsylView;
	TextView ylzsView;
	TextView kynlView;
	TextView timeView;
	TextView yearView;
	final DataListAdapter adapter;

	DataViewHolder(DataListAdapter adapter) {
		this.adapter = adapter;
	}
}
