/*
 * Backs a ListView of MyVote items. Each row shows the author's circular avatar and nickname, the
 * formatted time, the vote count, the post title and the option count. Row views are reused
 * through a MyVoteViewHolder kept in the view's tag. loadTime records when the adapter was created
 * and is updated on every notifyDataSetChanged.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.MyVote;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyVoteAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyVote> votes;
    private SimpleDateFormat dateFormat;
    /**
     * Time in milliseconds of the adapter's creation or its last notifyDataSetChanged, whichever
     * came later.
     */
    private long loadTime;

    public MyVoteAdapter(Context context, ArrayList<MyVote> votes) {
        this.context = context;
        this.votes = votes;
        loadTime = System.currentTimeMillis();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return votes.size();
    }

    @Override
    public Object getItem(int position) {
        return votes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyVoteViewHolder holder;
        // A new row is inflated only when there is nothing to reuse. After that its holder comes
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_vote, parent, false);
            holder = new MyVoteViewHolder();
            holder.voteCount = (TextView) convertView.findViewById(R.id.my_vote_count);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.my_vote_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.my_vote_user_name);
            holder.postTime = (TextView) convertView.findViewById(R.id.my_vote_post_time);
            holder.postTitle = (TextView) convertView.findViewById(R.id.my_vote_post_title);
            holder.optionCount = (TextView) convertView.findViewById(R.id.my_vote_option_count);
            convertView.setTag(holder);
        } else {
            holder = (MyVoteViewHolder) convertView.getTag();
        }

        final MyVote vote = votes.get(position);
        // The author's icon is loaded as a 45 by 45 circle, with ic_timeline_head shown while
        // loading and on error.
        Picasso.with(context).load(ImageUrlBuilder.build(context, vote.getUser().getIcon(), 45, 45)).placeholder(R.drawable.ic_timeline_head).error(R.drawable.ic_timeline_head).transform(new CircleTransform()).into(holder.userIcon);
        holder.userName.setText(vote.getUser().getNickname());
        holder.postTime.setText(dateFormat.format(new Date(vote.getTime())));

        // String.valueOf is needed because passing a bare int to setText would be treated as a
        // string resource id.
        holder.voteCount.setText(String.valueOf(vote.getVoteCount()));

        holder.postTitle.setText(context.getString(R.string.activity_my_vote_head) + vote.getPostTitle());

        // The option count is put into the activity_board_vote_info format string.
        holder.optionCount.setText(String.format(context.getString(R.string.activity_board_vote_info), vote.getOptionCount()));

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Records the refresh time before the superclass tells the list to redraw.
        loadTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }


    static class MyVoteViewHolder {
        TextView voteCount;
        ImageView userIcon;
        TextView userName;
        TextView postTime;
        TextView postTitle;
        TextView optionCount;
    }
}
