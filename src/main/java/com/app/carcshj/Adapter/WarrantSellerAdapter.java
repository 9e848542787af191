/*
 * Lists WarrantSellerModel names in a RecyclerView, one per row. Callers fill or replace the
 * public data list and then notify the adapter, since it holds no other copy.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.carcshj.Model.WarrantSellerModel;
import com.app.carcshj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 担保商家列表: 每行一个商家名称
 */
public class WarrantSellerAdapter extends RecyclerView.Adapter<WarrantSellerAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * getItemCount and binding both read this list, so its size and contents must stay in step
     * with what the adapter was last told.
     */
    public List<WarrantSellerModel> data = new ArrayList<>();
    public WarrantSellerAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_warrant_seller, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.nameTextView.setText(data.get(position).name);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the name view once, when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.item_warrant_seller_nameTextView);
        }
    }
}
