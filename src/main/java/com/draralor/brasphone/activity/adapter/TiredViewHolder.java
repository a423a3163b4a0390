/*
 * Caches the views of one item_data_tired row, which types 2 to 4 share, including the grey image
 * DataListAdapter resizes by the shown value.
 */
package com.draralor.brasphone.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TiredViewHolder {
  TextView dateView;
  TextView hrView;
  TextView stateView;
  ImageView stateIcon;
  ImageView greyIcon;
  TextView timeView;
  TextView yearView;
  final DataListAdapter adapter;

  TiredViewHolder(DataListAdapter adapter) {
    this.adapter = adapter;
  }
}
