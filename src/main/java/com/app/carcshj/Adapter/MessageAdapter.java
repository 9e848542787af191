/*
 * Renders a chat-style conversation in which every row holds two layouts, one for the other side's
 * messages and one for the user's own. Only one of them is visible per row. onBindViewHolder
 * switches on the model's type, sets both visibilities and fills the avatar, name and text of the
 * visible half. The avatar is loaded from the upload folder by the img file name, and data is
 * supplied through the public list.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.carcshj.Model.MessageModel;
import com.app.carcshj.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Entries are shown in list order, so the caller arranges the conversation order before
     * notifying.
     */
    public List<MessageModel> data = new ArrayList<MessageModel>();
    public MessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // type must be non-null, since equals is called on it; any value other than "0", e.g. "1",
        // selects the own-message layout.
        MessageModel messageModel = data.get(position);
        // type "0" is the other party's message, anything else is the user's own
        if (messageModel.type.equals("0")) {
            // Both visibilities are set on every bind because holders are recycled; otherwise a
            // holder last used for the user's own message would still show that half.
            holder.message.setVisibility(View.VISIBLE);
            holder.myMessage.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + messageModel.img, holder.image);
            holder.name.setText(messageModel.name);
            holder.text.setText(messageModel.text);
        } else {
            holder.message.setVisibility(View.GONE);
            holder.myMessage.setVisibility(View.VISIBLE);
            // This half has its own avatar, name and text views, so the hidden half keeps whatever
            // a previous bind left in it.
            ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + messageModel.img, holder.myImage);
            holder.myName.setText(messageModel.name);
            holder.myText.setText(messageModel.text);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, myImage;
        public TextView name, text, myName, myText;
        public RelativeLayout message, myMessage;
        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_message_headImageView);
            myImage = (ImageView) itemView.findViewById(R.id.item_message_myHeadImageView);
            name = (TextView) itemView.findViewById(R.id.item_message_nameTextView);
            myName = (TextView) itemView.findViewById(R.id.item_message_myNameTextView);
            text = (TextView) itemView.findViewById(R.id.item_message_textTextView);
            myText = (TextView) itemView.findViewById(R.id.item_message_myTextTextView);
            message = (RelativeLayout) itemView.findViewById(R.id.item_messageRelativeLayout);
            myMessage = (RelativeLayout) itemView.findViewById(R.id.item_message_myRelativeLayout);
        }
    }
}
