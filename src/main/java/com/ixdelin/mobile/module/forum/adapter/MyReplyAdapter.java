/*
 * Backs a ListView of the current user's replies, with one row per post and that post's replies
 * listed inside a nested NoScrollListView. The avatar and nickname come from UserSession once, at
 * construction, and are the same on every row. getView reuses row views through a
 * MyReplyViewHolder kept as the view's tag, and builds a fresh ReplyInfoAdapter for the nested
 * list on each call.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.models.MyReply;
import com.ixdelin.mobile.module.common.widget.NoScrollListView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyReplyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyReply> replies;
    /**
     * Read once in the constructor and shown on every row, since every row shows the signed-in
     * user's own replies.
     */
    private String userName;
    private String userIcon;
    private SimpleDateFormat dateFormat;

    public MyReplyAdapter(Context context, ArrayList<MyReply> replies) {
        this.context = context;
        this.replies = replies;
        this.userName = UserSession.getInstance().getNickname(this.context);
        this.userIcon = UserSession.getInstance().getIcon(this.context);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return replies.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyReplyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_reply, parent, false);
            holder = new MyReplyViewHolder();
            holder.userIcon = (ImageView) convertView.findViewById(R.id.my_reply_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.my_reply_user_name);
            holder.postTime = (TextView) convertView.findViewById(R.id.my_reply_post_time);
            holder.replyList = (NoScrollListView) convertView.findViewById(R.id.my_reply_list);
            holder.postTitle = (TextView) convertView.findViewById(R.id.my_reply_post_title);
            holder.boardTitle = (TextView) convertView.findViewById(R.id.board_post_board_title);
            convertView.setTag(holder);
        } else {
            holder = (MyReplyViewHolder) convertView.getTag();
        }

        final MyReply myReply = replies.get(position);
        // Uses the session icon rather than anything from myReply, loaded as a 45 by 45 circle
        // with ic_timeline_head as placeholder and error image.
        Picasso.with(context).load(ImageUrlBuilder.build(context, userIcon, 45, 45)).placeholder(R.drawable.ic_timeline_head).error(R.drawable.ic_timeline_head).transform(new CircleTransform()).into(holder.userIcon);
        holder.userName.setText(userName);
        // the first reply's time stands for the whole item
        if (myReply.getReplys() != null && myReply.getReplys().size() > 0) {
            // The first reply's createdAt, in milliseconds, dates the row. With no replies the
            // time is set to empty so a reused row does not keep an old time.
            holder.postTime.setText(dateFormat.format(new Date(myReply.getReplys().get(0).getCreatedAt())));
        } else {
            holder.postTime.setText("");
        }

        // A new nested adapter is made on every bind, so the inner list always shows this row's
        // replies even when the row view is reused.
        ReplyInfoAdapter adapter = new ReplyInfoAdapter(context, myReply.getReplys());
        holder.replyList.setAdapter(adapter);

        holder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                // Every nested item opens the same post, taken from the outer row's position.
                // Which reply was tapped, itemPosition, is not used.
                intent.putExtra("postId", replies.get(position).getPostId());
                context.startActivity(intent);
            }
        });

        // The post title is put into a format string, not appended to a prefix the way the other
        // adapters do it.
        holder.postTitle.setText(String.format(context.getString(R.string.activity_my_reply_post), myReply.getPostTitle()));
        holder.boardTitle.setText(myReply.getBoardTitle());
        return convertView;
    }

    static class MyReplyViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView postTime;
        NoScrollListView replyList;
        TextView postTitle;
        TextView boardTitle;
    }
}
