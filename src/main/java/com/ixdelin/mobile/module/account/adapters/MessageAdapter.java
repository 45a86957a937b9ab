/*
 * Shows a list of MessageInfo entries as rows, each with a type label, a reformatted creation
 * time, the content and an unread dot. Tapping a row opens MessageDetailActivity with the message
 * under the extra "msg". It is started with startActivityForResult and request code 1, so the
 * hosting activity receives the result in its onActivityResult.
 */
package com.ixdelin.mobile.module.account.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.MessageDetailActivity;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.common.utils.DateFormatHelper;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Held as an Activity rather than a Context because rows launch the detail screen for a
     * result.
     */
    private Activity activity;
    private List<MessageInfo> messages;

    public MessageAdapter(Activity activity, List<MessageInfo> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return null == this.messages ? 0 : this.messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.maccount_message_item_view, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MessageInfo message = messages.get(position);
        int msgType = message.getType();
        // Type 1 is labelled system and type 2 sale; every other value, including 0, is labelled
        // as an order message.
        if (msgType == 1) {
            // 系统消息
            holder.type.setText(activity.getResources().getString(R.string.maccount_message_type_system));
        } else if (msgType == 2) {
            // 促销
            holder.type.setText(activity.getResources().getString(R.string.maccount_message_type_sale));
        } else {
            // 订单
            holder.type.setText(activity.getResources().getString(R.string.maccount_message_type_order));
        }

        String time = message.getCreatedAt();
        // Asks DateFormatHelper to turn a timestamp in the first pattern into the second, which
        // drops the T separator and the milliseconds.
        time = DateFormatHelper.convert(time, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss");
        holder.time.setText(time);
        holder.content.setText(message.getContent());
        // Both branches set the dot explicitly because holders are recycled between read and
        // unread messages.
        if (message.isRead()) {
            holder.redDot.setVisibility(View.GONE);
        } else {
            holder.redDot.setVisibility(View.VISIBLE);
        }
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView content;
        TextView time;
        TextView type;
        View redDot;

        public MessageViewHolder(View itemView) {
            super(itemView);
            this.content = (TextView) itemView.findViewById(R.id.tv_msg);
            this.time = (TextView) itemView.findViewById(R.id.tv_msg_time);
            this.type = (TextView) itemView.findViewById(R.id.tv_msg_type);
            this.redDot = itemView.findViewById(R.id.view_red_point);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageInfo info = messages.get(getAdapterPosition());
                    Intent intent = new Intent(v.getContext(), MessageDetailActivity.class);
                    // putExtra with an object only compiles for a Serializable or Parcelable type,
                    // so MessageInfo must be one of these.
                    intent.putExtra("msg", info);
                    activity.startActivityForResult(intent, 1);
                }
            });
        }
    }
}
