/*
 * Renders posts in a list view, one row per post in the shared list. Each row shows a title, three
 * badges, a content preview and the reply count. getView inflates a row only when no recycled view
 * is offered. It keeps the row's six TextViews in a ViewHolder stored as the row's tag, so
 * recycled rows skip the view lookups.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.TextHighlighter;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;

public class PostListAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<Post> posts;

    public PostListAdapter2(Context context, ArrayList<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id follows the slot in the list rather than a
        // particular post.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. Otherwise the holder saved when
        // that row was first inflated is read back from its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_board_info, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_board_post_title);
            holder.essenceView = (TextView) convertView.findViewById(R.id.item_board_essence);
            holder.recommendView = (TextView) convertView.findViewById(R.id.item_board_recommend);
            holder.topView = (TextView) convertView.findViewById(R.id.item_board_top);
            holder.contentView = (TextView) convertView.findViewById(R.id.item_board_post_content);
            holder.commentView = (TextView) convertView.findViewById(R.id.item_board_post_comment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Post post = posts.get(position);
        // Each visibility and colour below is set in both branches because a recycled row still
        // carries the state of the post it showed before.
        if (post.isEssence()) {
            holder.essenceView.setVisibility(View.VISIBLE);
        } else {
            holder.essenceView.setVisibility(View.GONE);
        }
        if (post.isRecommended()) {
            holder.recommendView.setVisibility(View.VISIBLE);
        } else {
            holder.recommendView.setVisibility(View.GONE);
        }
        //Vote posts get a highlighted vote tag in front of the title
        if (post.getType() == 2) {
            String voteTag = context.getString(R.string.activity_board_info_post_vote);
            String title = voteTag + post.getTitle();
            // The title's leading part is tinted with the forum blue through TextHighlighter,
            // using the fixed range passed here.
            SpannableString spannableString = TextHighlighter.highlight(context, title, R.color.color_forum_blue, 0, 4);
            holder.titleView.setText(spannableString);
        } else {
            // A post with an empty or null title shows the placeholder string instead of a blank
            // line.
            holder.titleView.setText(TextUtils.isEmpty(post.getTitle()) ? context.getString(R.string.activity_board_info_post_title_placeholder) : post.getTitle());
        }

        // Posts marked bright get the highlight text colour; all others are reset to the normal
        // font colour.
        if (post.isBright()) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
        }
        if (post.isTop()) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }
        holder.contentView.setText(post.getContent());
        // The count is turned into text first, because setText given a bare int looks up a string
        // resource with that id.
        holder.commentView.setText(String.valueOf(post.getReplyCount()));

        return convertView;
    }

    /**
     * Caches one row's TextViews. It exists only as the tag of a row inflated in getView.
     */
    static class ViewHolder {
        TextView titleView;
        TextView essenceView;
        TextView recommendView;
        TextView topView;

        TextView contentView;
        TextView commentView;
    }
}
