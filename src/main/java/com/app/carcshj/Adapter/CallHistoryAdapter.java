/*
 * Lists call-history records in a RecyclerView from the public data list. Each row shows a
 * formatted time and a "访问:" label followed by the brand and brief. The holder looks up both
 * TextViews once, so binding a row is just two setText calls.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.carcshj.Model.CallHistoryModel;
import com.app.carcshj.R;
import com.app.carcshj.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public List<CallHistoryModel> data = new ArrayList<>();
    public CallHistoryAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_call_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CallHistoryModel callHistoryModel = data.get(position);
        // time is stored as a string, and Integer.parseInt throws NumberFormatException if it is
        // empty, not a whole number, or outside int range. The server value must be digits only,
        // e.g. "1500000000", before Utils.paserTime receives it.
        holder.time.setText(Utils.paserTime(Integer.parseInt(callHistoryModel.time)));
        holder.text.setText("访问:" + callHistoryModel.brand + "  " + callHistoryModel.brief);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text, time;
        public MyViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_call_history_nameTextView);
            time = (TextView) itemView.findViewById(R.id.item_call_history_timeTextView);
        }
    }
}
