/*
 * Lists the content and creation time of each reply, one row per ReplyInfo, and reuses convertView
 * when the list offers one. A null reply list counts as empty.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.MyReply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The texts and times of the user's replies to one post, nested in a MyReplyAdapter row.
 */
public class ReplyInfoAdapter extends BaseAdapter {
    private Context context;
    private List<MyReply.ReplyInfo> replies;
    private SimpleDateFormat dateFormat;

    public ReplyInfoAdapter(Context context, List<MyReply.ReplyInfo> replies) {
        this.context = context;
        this.replies = replies;
        // Minute-precision pattern in the default time zone; for example, 0 ms prints as
        // 1970-01-01 00:00 on a device set to UTC.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means getView is never asked for a row, and getView reads
        // replies without a null check.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_reply_info, parent, false);
        }
        MyReply.ReplyInfo reply = replies.get(position);
        ((TextView) convertView.findViewById(R.id.reply_info_content)).setText(reply.getContent());
        ((TextView) convertView.findViewById(R.id.reply_info_time)).setText(dateFormat.format(new Date(reply.getCreatedAt())));
        return convertView;
    }
}
