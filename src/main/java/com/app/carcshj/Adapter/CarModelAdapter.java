/*
 * Shows each CarModelModel's name in a RecyclerView row. Callers fill or replace the public data
 * list and then notify the adapter, since nothing here signals changes.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.carcshj.Model.CarModelModel;
import com.app.carcshj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系列表, 每行显示车系名称
 */
public class CarModelAdapter extends RecyclerView.Adapter<CarModelAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Row count and binding both read this list directly, so it must not change without a matching
     * notify call on the adapter.
     */
    public List<CarModelModel> data = new ArrayList<>();

    public CarModelAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_car_model, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(data.get(position).name);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the name view once per inflated row, so binding only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_car_model_nameTextView);
        }
    }
}
