/*
 * Grid cells that each show a PublishCarModel's name text and its drawable. The cell layout is the
 * one passed to the constructor and is inflated only when no recycled view is offered.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Model.PublishCarModel;
import com.app.carcshj.R;

import java.util.List;

/**
 * 发布车辆的拍照示例: 每格一个照片位置的名称和示例图
 */
public class PublishCarAdapter extends ArrayAdapter<PublishCarModel> {
    int resource;
    public PublishCarAdapter(Context context, int resource, List<PublishCarModel> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Both views are set on every call, so a recycled cell drops the previous item's text and
        // image; the layout must contain both ids.
        TextView name = (TextView) view.findViewById(R.id.item_publish_car_nameTextView);
        ImageView img = (ImageView) view.findViewById(R.id.item_publish_car_imgImageView);
        name.setText(getItem(position).name);
        // img 是示例图的 drawable id
        img.setImageResource(getItem(position).img);
        return view;
    }
}
