/*
 * Shows a list of browsing-history entries in a RecyclerView, one row per BrowsingModel in the
 * public data list, with its formatted time and its name. Callers fill or replace data directly
 * and then notify the adapter. onCreateViewHolder inflates item_browsing_history only when a new
 * row is needed, and onBindViewHolder just writes text into the cached views.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.carcshj.Model.BrowsingModel;
import com.app.carcshj.R;
import com.app.carcshj.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BrowsingHistoryAdapter extends RecyclerView.Adapter<BrowsingHistoryAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Public and mutable, and getItemCount reads its size, so any change must be followed by a
     * notify call on the adapter before the list redraws.
     */
    public List<BrowsingModel> data = new ArrayList<>();
    public BrowsingHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_browsing_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BrowsingModel browsingModel = data.get(position);
        holder.time.setText(Utils.times(browsingModel.time));
        holder.name.setText(browsingModel.name);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView time, name;
        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.item_browsing_history_timeTextView);
            name = (TextView) itemView.findViewById(R.id.item_browsing_history_nameTextView);
        }
    }
}
