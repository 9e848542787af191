/*
 * Displays replies to evaluations, using the same MessageModel and list handling as the evaluation
 * adapter but the item_evaluate_reply layout. The message text goes into the view held as shop and
 * the model's name into name. The time string is then parsed and formatted.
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

public class EvaluateReplyAdapter extends RecyclerView.Adapter<EvaluateReplyAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public List<MessageModel> data = new ArrayList<>();
    public EvaluateReplyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_evaluate_reply, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MessageModel messageModel = data.get(position);
        // The view held as shop receives the message text, not a shop name; where it appears
        // depends on the layout's view id.
        holder.shop.setText(messageModel.text);
        holder.name.setText(messageModel.name);
        // Same parse step as the other time columns: a time that is not numeric or is out of int
        // range throws NumberFormatException.
        holder.time.setText(Utils.paserTime(Integer.parseInt(messageModel.time)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView shop, name, time;
        public MyViewHolder(View itemView) {
            super(itemView);
            shop = (TextView) itemView.findViewById(R.id.item_evaluate_reply_shopTextView);
            name = (TextView) itemView.findViewById(R.id.item_evaluate_reply_nameTextView);
            time = (TextView) itemView.findViewById(R.id.item_evaluate_reply_timeTextView);
        }
    }
}
