/*
 * Binds a post's replies to a ListView, with one row from mforum_item_post_reply for each Reply.
 * Each row shows the avatar, the nickname, a line with the floor number and date, and the content,
 * and it may show an owner tag and a more-options button. When a reply has storeys, a
 * ReplyStoreyAdapter is built for that row's nested list. That nested list shows two storeys until
 * the "show more" link is tapped. Reply, more-options and storey-delete actions go to the shared
 * ReplyActionListener with the row position, and taps on the avatar or nickname open the author's
 * profile when the author is not the signed-in user.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.maxleap.utils.MLUtils;
import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.helper.ProfileLauncher;
import com.ixdelin.mobile.module.forum.listener.ReplyActionListener;
import com.ixdelin.mobile.module.forum.models.Reply;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class PostReplyAdapter extends BaseAdapter {

    private Context context;
    private List<Reply> replies;
    /**
     * May be null; every click handler checks before calling it, so a null listener just makes the
     * buttons do nothing.
     */
    private ReplyActionListener listener;
    private SimpleDateFormat dateFormat;
    /**
     * Captured at construction and used only by the profile click listener; the more-options check
     * reads the id again for each row.
     */
    private String currentUserId;

    public PostReplyAdapter(Context context, List<Reply> replies, ReplyActionListener listener) {
        this.context = context;
        this.replies = replies;
        this.listener = listener;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        currentUserId = UserSession.getInstance().getUserId(context);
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
        // Row position used as the id; ids shift when replies are inserted or removed.
        return position;
    }

    /**
     * Holds a row's views, filled once when the row is inflated and reused from the view tag
     * afterwards.
     */
    static class PostReplyViewHolder {
        private ImageView avatar;
        private TextView userName;
        private TextView ownerTag;
        private Button replyButton;
        private Button moreOptionsButton;
        private TextView infoView;
        private TextView contentView;
        private ListView replyListView;
        private TextView showMoreView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PostReplyViewHolder holder;
        if (view == null) {
            // Inflated only for a new row; a recycled row reuses its holder from the tag.
            view = LayoutInflater.from(context).inflate(R.layout.mforum_item_post_reply, viewGroup, false);

            holder = new PostReplyViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.reply_user_avatar);
            holder.userName = (TextView) view.findViewById(R.id.reply_user_name);
            holder.ownerTag = (TextView) view.findViewById(R.id.is_owner_tv);
            holder.replyButton = (Button) view.findViewById(R.id.reply_btn);
            holder.moreOptionsButton = (Button) view.findViewById(R.id.more_options);
            holder.infoView = (TextView) view.findViewById(R.id.reply_user_info);
            holder.contentView = (TextView) view.findViewById(R.id.reply_content);
            holder.replyListView = (ListView) view.findViewById(R.id.reply_list_view);
            holder.showMoreView = (TextView) view.findViewById(R.id.show_more_forward);

            view.setTag(holder);
        } else {
            holder = (PostReplyViewHolder) view.getTag();
        }

        final Reply reply = replies.get(position);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the profile when no one is signed in, or when the reply is the viewer's
                // own.
                if(!TextUtils.isEmpty(currentUserId) && !currentUserId.equals(reply.getUser().getId())){
                    ProfileLauncher.openUserProfile(context, reply.getUser());
                }
            }
        };

        //显示数据
        Picasso.with(context).load(
                ImageUrlBuilder.build(context, reply.getUser().getIcon(), 45, 45))
                .transform(new CircleTransform())
                .error(R.mipmap.def_item)
                .placeholder(R.mipmap.def_item)
                .into(holder.avatar);
        holder.avatar.setOnClickListener(clickListener);

        holder.contentView.setText(reply.getContent());

        holder.userName.setText(reply.getUser().getNickname());
        holder.userName.setOnClickListener(clickListener);

        // Fills the format string with the floor number and the creation time; the createdAt
        // string is parsed by MLUtils.stringToDate and then printed with the yyyy-MM-dd HH:mm
        // pattern.
        holder.infoView.setText(String.format(context.getString(R.string.activity_post_detail_level_info),
                reply.getStorey(),
                dateFormat.format(MLUtils.stringToDate(reply.getCreatedAt()))));

        // Re-read on every bind, so the button follows the session as it is at bind time.
        String currentUserId = UserSession.getInstance().getUserId(context);
        // INVISIBLE, not GONE, hides the button on other users' replies while keeping its space in
        // the layout.
        if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(reply.getUser().getId())) {
            //自己的回复显示更多操作
            holder.moreOptionsButton.setVisibility(View.VISIBLE);
        } else {
            holder.moreOptionsButton.setVisibility(View.INVISIBLE);
        }

        // The tag is shown only when the reply's replyUserId is non-empty and equal to the
        // author's id; recycled rows are reset to GONE otherwise.
        if (!TextUtils.isEmpty(reply.getReplyUserId()) && reply.getReplyUserId().equals(reply.getUser().getId())) {
            holder.ownerTag.setVisibility(View.VISIBLE);
        } else {
            holder.ownerTag.setVisibility(View.GONE);
        }

        //回复
        if (reply.getReplyStorey() != null) {
            // A new nested adapter is made on every bind and carries this row's position, so a
            // storey delete can report both the storey index and this row.
            final ReplyStoreyAdapter replyAdapter = new ReplyStoreyAdapter(this.context, reply.getReplyStorey(), position, listener);
            // With 5 storeys, the link reads the format filled with 5 - 2 = 3, and the nested
            // adapter reports only 2 items until it is expanded.
            if(reply.getReplyStorey().size() > 2){
                holder.showMoreView.setVisibility(View.VISIBLE);
                holder.showMoreView.setText(String.format(context.getString(R.string.activity_post_detail_more_forward_reply),
                        reply.getReplyStorey().size() - 2));
                // A final copy of the holder lets the anonymous listener reach it.
                final PostReplyViewHolder finalHolder = holder;
                holder.showMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the link and tells this row's nested adapter to report all
                        // storeys, which refreshes the nested list.
                        finalHolder.showMoreView.setVisibility(View.GONE);
                        replyAdapter.setShowAll(true);
                    }
                });
            }else {
                // Two or fewer storeys all fit, so the link is hidden, which also clears a link
                // left visible on a recycled row.
                holder.showMoreView.setVisibility(View.GONE);
            }

            holder.replyListView.setAdapter(replyAdapter);
            holder.replyListView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the nested list's space. A recycled row may also still hold an old
            // adapter, which stays attached but is not shown, and its "more" link is hidden.
            holder.replyListView.setVisibility(View.INVISIBLE);
            holder.showMoreView.setVisibility(View.GONE);
        }

        //设置回复事件
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the row position captured at bind time.
                    listener.onReply(position);
                }
            }
        });

        //设置更多操作事件
        holder.moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreOptions(position);
                }
            }
        });

        return view;
    }
}
