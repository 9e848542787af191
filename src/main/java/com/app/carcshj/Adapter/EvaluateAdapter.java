/*
 * Shows evaluation messages in a RecyclerView: each MessageModel supplies the message text, the
 * shop name (from its name field) and a time. Rows are inflated from item_evaluate and bound by
 * position from the public data list. Callers update that list before notifying the adapter.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.carcshj.Model.MessageModel;
import com.app.carcshj.R;
import com.app.carcshj.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public List<MessageModel> data = new ArrayList<>();
    public EvaluateAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_evaluate, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MessageModel messageModel = data.get(position);
        holder.text.setText(messageModel.text);
        holder.shopName.setText(messageModel.name);
        // time arrives as a numeric string. Integer.parseInt throws NumberFormatException for
        // empty or non-digit values or anything above 2147483647, and that exception stops the row
        // from binding.
        holder.time.setText(Utils.paserTime(Integer.parseInt(messageModel.time)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text, shopName, time;
        public MyViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_evaluate_textTextView);
            shopName = (TextView) itemView.findViewById(R.id.item_evaluate_shopNameTextView);
            time = (TextView) itemView.findViewById(R.id.item_evaluate_timeTextView);
        }
    }
}
