package com.normemex.voice.user.ui.advertise;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of an option sheet (camera, gallery, cancel).
 */
public class OptionListAdapter extends ArrayAdapter<String> {

    public OptionListAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
