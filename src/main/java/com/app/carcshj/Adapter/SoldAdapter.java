/*
 * Shows each CarModel as a row with brand and brief joined by a space, plus a time string
 * converted through Utils.paserTime. Rows come from the public data list, which callers change and
 * then notify.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.carcshj.Model.CarModel;
import com.app.carcshj.R;
import com.app.carcshj.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已售车辆列表: 每行车名和时间
 */
public class SoldAdapter extends RecyclerView.Adapter<SoldAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public List<CarModel> data = new ArrayList<>();
    public SoldAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sold, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CarModel carModel = data.get(position);
        holder.name.setText(carModel.brand + " " + carModel.brief);
        // time is stored as a string of digits. parseInt throws NumberFormatException for null,
        // for non-numeric text, or for values past int range, e.g. "3000000000", and that
        // exception ends binding.
        holder.time.setText(Utils.paserTime(Integer.parseInt(carModel.time)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both text views are found once per inflated row.
         */
        public TextView name, time;
        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_sold_nameTextView);
            time = (TextView) itemView.findViewById(R.id.item_sold_timeTextView);
        }
    }
}
