/*
 * Dialog showing a ListView of strings: setItems fills it, and a tap closes the dialog and then
 * reports the row index to the listener given to the constructor.
 */
package com.draralor.brasphone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A list of items to pick one from; the pick closes the dialog and is passed to the listener.
 */
public class ItemChooseDialog extends TipDialog implements AdapterView.OnItemClickListener {

    private ListView listView;
    private OnItemChooseListener listener;

    public ItemChooseDialog(Context context, OnItemChooseListener listener) {
        super(context);
        this.listener = listener;
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        // Goes through TipDialog.setContentView, so getContentView returns this ListView.
        setContentView(listView);
    }

    public void setItems(String[] items) {
        // Each call replaces the adapter; the position reported later indexes this items array.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // A null listener is allowed; a tap then only closes the dialog.
        if (listener != null) {
            listener.onItemChoose(position);
        }
    }
}
