/*
 * Backs a ListView of the user's forum messages, each either a comment on a post or a reply to a
 * comment. getView inflates a row once, keeps its views in a MyMessageViewHolder stored as the
 * view's tag, and then fills it from messages.get(position). The signed-in user id is read once,
 * at construction, and decides both whether the avatar and name open a profile and how a reply
 * line is worded. Deleting a row is handed to the owning MyMessageFragment with the row's
 * position.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.fragments.MyMessageFragment;
import com.ixdelin.mobile.module.forum.models.MyMessage;
import com.ixdelin.mobile.module.forum.helper.ProfileLauncher;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMessageAdapter extends BaseAdapter {
    private ArrayList<MyMessage> messages;
    private MyMessageFragment fragment;
    private Context context;
    private SimpleDateFormat dateFormat;
    /**
     * Read once in the constructor, so a change of signed-in user after that is not seen by this
     * adapter.
     */
    private String currentUserId;

    public MyMessageAdapter(MyMessageFragment fragment, ArrayList<MyMessage> messages) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.messages = messages;
        // Uses the default locale and formats message times as date, hours and minutes.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.currentUserId = UserSession.getInstance().getUserId(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when messages are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyMessageViewHolder holder;
        // A new row is inflated only when there is no view to reuse. A reused view already carries
        // its holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_message, parent, false);
            holder = new MyMessageViewHolder();
            holder.userIcon = (ImageView) convertView.findViewById(R.id.my_message_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.my_message_user_name);
            holder.postTime = (TextView) convertView.findViewById(R.id.my_message_post_time);
            holder.content = (TextView) convertView.findViewById(R.id.my_message_content);
            holder.text = (TextView) convertView.findViewById(R.id.my_message_text);
            holder.boardTitle = (TextView) convertView.findViewById(R.id.my_message_board);
            holder.commentCount = (TextView) convertView.findViewById(R.id.my_message_comment_no);
            convertView.setTag(holder);
        } else {
            holder = (MyMessageViewHolder) convertView.getTag();
        }

        final MyMessage message = messages.get(position);
        // Loads the sender's icon as a 45 by 45 image cropped to a circle, with ic_timeline_head
        // shown while it loads and if it fails.
        Picasso.with(context).load(ImageUrlBuilder.build(context, message.getUser().getIcon(), 45, 45)).placeholder(R.drawable.ic_timeline_head).error(R.drawable.ic_timeline_head).transform(new CircleTransform()).into(holder.userIcon);
        holder.userName.setText(message.getUser().getNickname());
        View.OnClickListener userListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only open profiles of other users
                if (TextUtils.isEmpty(currentUserId) || currentUserId.equals(message.getUser().getId())) {
                    return;
                }
                ProfileLauncher.openUserProfile(context, message.getUser());
            }
        };
        holder.userName.setOnClickListener(userListener);
        holder.userIcon.setOnClickListener(userListener);
        // getTime is taken as milliseconds since the epoch, since that is what Date expects.
        holder.postTime.setText(dateFormat.format(new Date(message.getTime())));
        holder.content.setText(message.getContent());
        // type 1: comment on a post, type 3: reply to a comment
        if (message.getType() == 1) {
            holder.text.setText(context.getString(R.string.activity_my_message_post_text) +
                    message.getPostTitle());
        } else if (message.getType() == 3) {
            // A reply to the current user gets the plain reply prefix. A reply to someone else
            // puts that user's nickname into the format string. Message types other than 1 and 3
            // set nothing here.
            if (currentUserId.equals(message.getReplyUser().getId())) {
                holder.text.setText(context.getString(R.string.activity_my_message_reply_text) +
                        message.getReplyText());
            } else {
                holder.text.setText(String.format(context.getString(R.string.activity_my_message_reply_other_text),
                        message.getReplyUser().getNickname()) + message.getReplyText());
            }

        }
        holder.boardTitle.setText(message.getBoardTitle());
        holder.commentCount.setVisibility(View.VISIBLE);
        holder.commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so the fragment receives the
                // index the row had at that moment.
                fragment.deleteMessage(position);
            }
        });
        return convertView;
    }

    static class MyMessageViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView postTime;
        TextView content;
        TextView text;
        TextView boardTitle;
        TextView commentCount;
    }
}
