/*
 * Fills each grid cell with a brand's drawable icon and name, inflating the layout passed to the
 * constructor only when no recycled view is offered.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Model.BrandModel;
import com.app.carcshj.R;

import java.util.List;

/**
 * 热门品牌网格: 图标和名称
 */
public class BrandAdapter extends ArrayAdapter<BrandModel> {
    int resource;

    public BrandAdapter(Context context, int resource, List<BrandModel> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, and both views are set on every call, so a reused
        // cell never keeps the previous brand.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // The supplied layout must contain both ids, or findViewById returns null and the setters
        // throw.
        ImageView mImgImageView = (ImageView) convertView.findViewById(R.id.item_hot_city_imgImageView);
        TextView mNameTextView = (TextView) convertView.findViewById(R.id.item_hot_city_nameTextView);
        mImgImageView.setImageResource(getItem(position).getImg());
        mNameTextView.setText(getItem(position).getName());
        return convertView;
    }
}
