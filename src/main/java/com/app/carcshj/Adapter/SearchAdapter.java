/*
 * Lists plain search strings in a RecyclerView, one per row, straight from the public data list.
 * Callers change data and must notify the adapter themselves.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.carcshj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史: 每行一个搜索词
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public List<String> data = new ArrayList<>();

    public SearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The string is set as it is; a null entry shows an empty row, since TextView treats null
        // text as empty.
        holder.name.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the text view found once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_search_nameTextView);
        }
    }
}
