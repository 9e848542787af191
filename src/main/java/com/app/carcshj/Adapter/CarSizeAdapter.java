/*
 * Plain ArrayAdapter of strings, one per grid cell; the layout passed in must be a TextView, which
 * ArrayAdapter fills with each string.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 排量格子: 每格一个排量文字
 */
public class CarSizeAdapter extends ArrayAdapter<String> {

    public CarSizeAdapter(Context context, int textViewResouceId, List<String> objects) {
        super(context, textViewResouceId, objects);
    }
}
