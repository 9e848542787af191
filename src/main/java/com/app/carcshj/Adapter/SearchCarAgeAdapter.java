/*
 * String grid where one position, clickTemp, is drawn with a highlighted border and all others
 * with the plain one. setSeclection only stores the position, so the grid shows the change once it
 * redraws, e.g. after notifyDataSetChanged.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.app.carcshj.R;

/**
 * 筛选车龄的格子, 选中的一项高亮
 */
public class SearchCarAgeAdapter extends ArrayAdapter<String> {
    /**
     * -1 表示未选中
     */
    int clickTemp = -1;

    public SearchCarAgeAdapter(Context context, int textViewResouceId, String[] objects) {
        super(context, textViewResouceId, objects);
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // 高亮选中的一项
        if (clickTemp == position) {
            // Both branches set a background because recycled cells keep the last one.
            view.setBackgroundResource(R.drawable.background_border_four);
        } else {
            view.setBackgroundResource(R.drawable.background_border_three);
        }
        return view;
    }
}
