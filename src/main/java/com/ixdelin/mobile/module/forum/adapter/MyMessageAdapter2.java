/*
 * Shows a list of MyZan entries in a ListView, one row each, built from the layout
 * mforum_item_my_message. A row shows the entry's user avatar and nickname, the formatted time, a
 * fixed content string, a prefixed post title and the board title, and it hides the comment count.
 * Rows are recycled through a ViewHolder kept in the view's tag. Tapping the avatar or the
 * nickname opens that user's profile, but only when a current user id is present and it differs
 * from the entry's user.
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
import com.ixdelin.mobile.module.forum.helper.ProfileLauncher;
import com.ixdelin.mobile.module.forum.models.MyZan;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMessageAdapter2 extends BaseAdapter{

    private Context context;
    /**
     * Kept by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private ArrayList<MyZan> zans;
    /**
     * Built from a pattern alone, so it uses the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Read once in the constructor, so a sign-in or sign-out afterwards does not change the click
     * check until a new adapter is made.
     */
    private String currentUserId;

    public MyMessageAdapter2(Context context, ArrayList<MyZan> zans) {
        this.context = context;
        this.zans = zans;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        currentUserId = UserSession.getInstance().getUserId(this.context);
    }

    @Override
    public int getCount() {
        return zans.size();
    }

    @Override
    public Object getItem(int position) {
        return zans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A layout is inflated only when no recycled view is offered, and its holder is stored in
        // the tag so later binds can skip the findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_message, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.my_message_user_icon);
            holder.nickname = (TextView) convertView.findViewById(R.id.my_message_user_name);
            holder.postTime = (TextView) convertView.findViewById(R.id.my_message_post_time);
            holder.content = (TextView) convertView.findViewById(R.id.my_message_content);
            holder.postTitle = (TextView) convertView.findViewById(R.id.my_message_text);
            holder.boardTitle = (TextView) convertView.findViewById(R.id.my_message_board);
            holder.commentCount = (TextView) convertView.findViewById(R.id.my_message_comment_no);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyZan zan = zans.get(position);

        // Shows the head icon both while loading and when the load fails, and runs the result
        // through CircleTransform; the builder is passed 45 and 45.
        Picasso.with(context).load(
                ImageUrlBuilder.build(context, zan.getUser().getIcon(), 45, 45))
                .placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head)
                .transform(new CircleTransform()).into(holder.icon);
        holder.nickname.setText(zan.getUser().getNickname());

        //点击头像或昵称
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id means nobody is signed in, and a matching id is the viewer's own
                // entry; in both cases the tap does nothing.
                if(!TextUtils.isEmpty(currentUserId) && !currentUserId.equals(zan.getUser().getId())){
                    ProfileLauncher.openUserProfile(context, zan.getUser());
                }
            }
        };
        // The listener is set on every bind because a recycled row would otherwise keep a listener
        // that captured an earlier row's zan.
        holder.nickname.setOnClickListener(clickListener);
        holder.icon.setOnClickListener(clickListener);
        // getTime is taken as epoch milliseconds by Date(long), for example 0 formats as
        // 1970-01-01 00:00 in UTC.
        holder.postTime.setText(dateFormat.format(new Date(zan.getTime())));
        holder.content.setText(context.getString(R.string.activity_my_message_zan_content));
        holder.postTitle.setText(context.getString(R.string.activity_my_message_zan_text) + zan.getPostTitle());
        holder.boardTitle.setText(zan.getBoardTitle());
        // The shared row layout has a comment count that like entries never use, so it is hidden
        // on every bind.
        holder.commentCount.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches a row's child views so they are looked up only once, when the row is inflated.
     */
    static class ViewHolder{
        ImageView icon;
        TextView nickname;
        TextView postTime;
        TextView content;
        TextView postTitle;
        TextView boardTitle;
        TextView commentCount;
    }
}
