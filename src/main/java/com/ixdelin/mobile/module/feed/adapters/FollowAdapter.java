/*
 * Binds a list of users into RecyclerView rows showing an avatar, a name, post and fan counts, and
 * a follow toggle. createFollowHolder captures the context and the current user id that bindFollow
 * then reads; RecyclerView always creates a holder before it binds one. A follow click disables
 * the button, stores the row position in the button's tag and calls FeedApi. Success updates the
 * Follow's flag and rebinds that position, and either outcome re-enables the button. An avatar
 * click opens UserHomeActivity for that user.
 */
package com.ixdelin.mobile.module.feed.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.LoginRedirector;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Follow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, used as is. getItemCount reads its size directly, so it must be non-null.
     */
    private ArrayList<Follow> follows;
    private Context context;
    /**
     * Compared with each row's user id in bindFollow to hide the follow button on the viewer's own
     * entry.
     */
    private String currentUserId;

    public FollowAdapter(ArrayList<Follow> follows) {
        this.follows = follows;
    }

    /**
     * The view's tag must already hold the row position as an Integer, because the click handler
     * sets it before calling. On success the cast reads it back to rebind just that row.
     */
    private void followUser(final Follow follow, final View view) {
        FeedApi.getInstance().followUser(String.valueOf(follow.getId()), new FeedApi.FeedCallback<ResponseBody>() {
            @Override
            public void onFailure(Throwable error) {
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                // The button is enabled again on both paths, so a failed request leaves the row
                // clickable with its old state.
                view.setEnabled(true);
                follow.setFollow(true);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Mirrors followUser: the flag is cleared only after the server accepts, then the tagged row
     * is rebound.
     */
    private void unfollowUser(final Follow follow, final View view) {
        FeedApi.getInstance().unfollowUser(String.valueOf(follow.getId()), new FeedApi.FeedCallback<ResponseBody>() {
            @Override
            public void onFailure(Throwable error) {
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                view.setEnabled(true);
                follow.setFollow(false);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return follows.size();
    }

    /**
     * Takes its context from the parent, so the adapter needs no context in its constructor.
     */
    public FollowHolder createFollowHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The current user id is read once the context is set and compared in bindFollow to hide
        // the button on the user's own entry.
        currentUserId = UserSession.getInstance().getUserId(context);
        View root = LayoutInflater.from(context).inflate(R.layout.mfeed_item_follower_following, parent, false);
        return new FollowHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindFollow((FollowHolder) holder, position);
    }

    public void bindFollow(FollowHolder holder, final int position) {
        final Follow follow = follows.get(position);
        Picasso.with(context).load(ImageUrlBuilder.build(context, follow.getIcon(),
                44, 44)).placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).transform(new CircleTransform()).into(holder.avatar);
        holder.name.setText(follow.getNickName());
        // Fills the localized templates with the user's post and fan counts.
        holder.postCount.setText(String.format(context.getString(R.string.mfeed_item_user_post_count), follow.getPosts()));
        holder.fansCount.setText(String.format(context.getString(R.string.mfeed_item_user_fans_count), follow.getFans()));

        // The button's text, color and frame all follow the flag, so a rebind after a toggle
        // redraws it fully.
        if (follow.isFollow()) {
            holder.followButton.setText(R.string.mfeed_item_user_followed);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            holder.followButton.setBackgroundResource(R.drawable.btn_frame_gray_corner);
        } else {
            holder.followButton.setText(R.string.mfeed_item_user_follow);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.followButton.setBackgroundResource(R.drawable.btn_frame_high_light);
        }

        // no follow button on the current user's own entry
        if (String.valueOf(follow.getId()).equals(currentUserId)) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }

        // The position captured at bind time goes into the tag and decides which row
        // notifyItemChanged redraws later.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getInstance().isNotLoggedIn(context)) {
                    LoginRedirector.startLogin(context);
                } else {
                    v.setTag(position);
                    // Disabling the button blocks a second request for this row until the callback
                    // answers.
                    v.setEnabled(false);
                    if (follow.isFollow()) {
                        unfollowUser(follow, v);
                    } else {
                        followUser(follow, v);
                    }
                }
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomeActivity.class);
                // Prefixing "" turns the id into a string extra, the same form the reply adapter
                // sends.
                intent.putExtra("user_id", "" + follow.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFollowHolder(parent, viewType);
    }

    /**
     * Looks up the row's views once when the holder is built; bindFollow only fills them.
     */
    public static class FollowHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView avatar;
        TextView name;
        TextView postCount;
        TextView fansCount;
        TextView followButton;

        FollowHolder(View root) {
            super(root);
            this.root = root;
            avatar = (ImageView) root.findViewById(R.id.avatar);
            name = (TextView) root.findViewById(R.id.name);
            postCount = (TextView) root.findViewById(R.id.post_count);
            fansCount = (TextView) root.findViewById(R.id.follower_count);
            followButton = (TextView) root.findViewById(R.id.follow);
        }
    }
}
