/*
 * Backs a ListView of CitySortModel items sorted by key letter. Each row shows the name, and the
 * first row of every letter group also shows that letter as a header. getPositionForSection finds
 * a group's first row and is used both by getView and by callers that jump to a letter.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.carcshj.Model.CitySortModel;
import com.app.carcshj.R;

import java.util.List;

/**
 * 按拼音排好序的列表 (品牌或城市), 每组首字母的第一项上方显示该字母
 */
public class SortAdapter extends BaseAdapter {
    private List<CitySortModel> list;
    private LayoutInflater inflater;

    public SortAdapter(Context context, List<CitySortModel> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sort, parent, false);
        }
        TextView mLetterTextView = (TextView) convertView.findViewById(R.id.item_sort_letterTextView);
        TextView mNameTextView = (TextView) convertView.findViewById(R.id.item_sort_nameTextView);
        // For example, keys A, A, B put headers on rows 0 and 2. Visibility is set both ways
        // because recycled rows keep their last state.
        String letter = list.get(position).getSortLetters();
        // 该字母的第一项显示字母标题
        if (position == getPositionForSection(letter.charAt(0))) {
            mLetterTextView.setVisibility(View.VISIBLE);
            mLetterTextView.setText(letter);
        } else {
            mLetterTextView.setVisibility(View.GONE);
        }
        mNameTextView.setText(list.get(position).getName());
        return convertView;
    }

    // 首字母为section的第一项的位置, 没有则为-1
    public int getPositionForSection(int section) {
        // Compares the key's first character with section as char codes, so callers pass a letter
        // such as 'B'. The scan is linear, and getView runs it for every row.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
