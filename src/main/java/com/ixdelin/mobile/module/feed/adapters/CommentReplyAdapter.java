/*
 * Shows the replies under one comment as list rows. Each row has an avatar, a name header,
 * emoji-aware content, a time, a like toggle, and either a delete or a reply action. getView binds
 * the reply at the row's position from the Comment's reply list, and setComment swaps the whole
 * Comment and redraws. A like click switches the icon at once and calls FeedApi; only success
 * flips the reply's like flag and count. Deleting removes the reply from the shared list after the
 * server answers, and replying to another user's reply hands its ids to the caller's
 * OnReplyListener.
 */
package com.ixdelin.mobile.module.feed.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.EmojiHelper;
import com.ixdelin.mobile.module.common.utils.LoginRedirector;
import com.ixdelin.mobile.module.common.utils.TimeFormatter;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Comment;
import com.squareup.picasso.Picasso;

import okhttp3.ResponseBody;

/**
 * 评论回复的Adapter
 */
public class CommentReplyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backs every row: getCount, getItem and getView all read comment.getReplys(), so the comment
     * and its reply list must be non-null whenever the list asks for rows.
     */
    private Comment comment;
    private PostDetailAdapter.OnReplyListener listener;
    /**
     * Read once in the constructor and used only to choose delete or reply for each row. The like
     * click reads the session again at click time instead.
     */
    private String currentUserId;

    public CommentReplyAdapter(Context context, Comment comment, PostDetailAdapter.OnReplyListener listener) {
        this.context = context;
        this.comment = comment;
        this.listener = listener;
        currentUserId = UserSession.getInstance().getUserId(context);
    }

    /**
     * Swapping the comment can change the row count as well as the content, because getCount reads
     * the new comment's show-all flag; notifyDataSetChanged makes the list ask again.
     */
    public void setComment(Comment comment){
        this.comment = comment;
        notifyDataSetChanged();
    }

    /**
     * Example: with 5 replies, a collapsed comment gives 2 rows and an expanded one gives 5. With
     * 1 reply, both give 1.
     */
    @Override
    public int getCount() {
        // collapsed comments show at most two replies
        return comment.isShowAll() ? comment.getReplys().size() : Math.min(comment.getReplys().size(), 2);
    }

    @Override
    public Object getItem(int position) {
        return comment.getReplys().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentReplyHolder viewHolder;
        // Only a new row is inflated and looked up. A recycled row reuses the holder kept in its
        // tag, so every view and listener below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_listview_item, parent, false);
            viewHolder = new CommentReplyHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.feed_user_icon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.feed_user_name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.feed_detail_content);
            viewHolder.time = (TextView) convertView.findViewById(R.id.feed_detail_time);
            viewHolder.replyButton = (TextView) convertView.findViewById(R.id.feed_detail_reply);
            viewHolder.likeButton = (TextView) convertView.findViewById(R.id.feed_detail_zan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentReplyHolder) convertView.getTag();
        }

        // Final so the click listeners created below act on this reply; each bind replaces them,
        // so a recycled row never keeps the old reply's listeners.
        final Comment reply = comment.getReplys().get(position);

        // Loads a 25x25 scaled avatar cut to a circle, with the default head image while loading
        // and on error.
        Picasso.with(context).load(ImageUrlBuilder.build(context,
                reply.getCommenterIcon(), 25, 25)).placeholder(R.mipmap.ic_timeline_head).
                error(R.mipmap.ic_timeline_head).transform(new CircleTransform()).into(viewHolder.avatar);

        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserHomeActivity.class).putExtra("user_id", reply.getCommenterId()));
            }
        });

        // A non-empty reply id marks an answer to someone, so the header becomes "A > B"
        // (commenter > commented). Otherwise it is just the commenter's name.
        if (TextUtils.isEmpty(reply.getReplyId())) {
            viewHolder.userName.setText(reply.getCommenterName());
        } else {
            viewHolder.userName.setText(reply.getCommenterName().concat(" > ").concat(reply.getCommentedName()));
        }

        EmojiHelper.init(context);
        EmojiHelper.setEmojiText(viewHolder.content, reply.getContent());


        viewHolder.time.setText(TimeFormatter.format(context, reply.getCreatedAt()));

        // Final copy of the holder so the anonymous like callbacks can reach this row's button.
        final CommentReplyHolder holder = viewHolder;

        // A liked reply shows its count beside the filled icon. An unliked one shows a fixed label
        // beside the empty icon.
        if (reply.isLike()) {
            viewHolder.likeButton.setText(String.valueOf(reply.getLikeCount()));
            viewHolder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_like, 0, 0, 0);
        } else {
            viewHolder.likeButton.setText(R.string.mfeed_item_post_like);
            viewHolder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_unlike, 0, 0, 0);
        }

        viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is checked at click time, so a user who logged in after the row was
                // bound can like without a rebind.
                if (TextUtils.isEmpty(UserSession.getInstance().getUserId(context))) {
                    LoginRedirector.startLogin(context);
                } else {
                    FeedApi.FeedCallback<ResponseBody> cb = new FeedApi.FeedCallback<ResponseBody>() {
                        @Override
                        public void onFailure(Throwable error) {
                            // reply.isLike() still holds the state from before the click, because
                            // only onSuccess changes it. Setting the icon from it undoes the early
                            // switch made below.
                            ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                            if (reply.isLike()) {
                                holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_like, 0, 0, 0);
                            } else {
                                holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_unlike, 0, 0, 0);
                            }
                        }

                        @Override
                        public void onSuccess(ResponseBody body) {
                            // Flips the flag and moves the count by one. Example: liked with 3
                            // becomes unliked with 2; unliked with 3 becomes liked with 4, and the
                            // text shows "4".
                            if (reply.isLike()) {
                                reply.setLike(false);
                                reply.setLikeCount(reply.getLikeCount() - 1);
                                holder.likeButton.setText(R.string.activity_my_message_zan);
                            } else {
                                reply.setLike(true);
                                reply.setLikeCount(reply.getLikeCount() + 1);
                                holder.likeButton.setText(String.valueOf(reply.getLikeCount()));
                            }
                        }
                    };

                    // switch the icon right away; onFailure restores it
                    if (reply.isLike()) {
                        holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_unlike, 0, 0, 0);
                        FeedApi.getInstance().unlikeComment(reply.getObjectId(), cb);
                    } else {
                        holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_like, 0, 0, 0);
                        FeedApi.getInstance().likeComment(reply.getObjectId(), cb);
                    }
                }
            }
        });

        // String.valueOf turns the commenter id into text so it can be compared with the session
        // id. Only the viewer's own replies get the delete action.
        if (String.valueOf(reply.getCommenterId()).equals(currentUserId)) {
            viewHolder.replyButton.setText(R.string.mfeed_activity_detail_pic_comment_delete);
            viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                            .setMessage(R.string.activity_circle_del_dialog_message)
                            .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The reply is deleted only after the user confirms in the
                                    // dialog; the cancel button just closes it.
                                    FeedApi.getInstance().deleteComment(reply.getObjectId(), new FeedApi.FeedCallback<ResponseBody>() {
                                        @Override
                                        public void onFailure(Throwable error) {
                                            ToastUtils.showError(context, error.getMessage());
                                        }

                                        @Override
                                        public void onSuccess(ResponseBody body) {
                                            // Removes the reply by identity from the list the
                                            // comment owns, so the caller's comment loses it too.
                                            // The redraw then lowers getCount.
                                            comment.getReplys().remove(reply);
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .show();
                }
            });
        } else {
            viewHolder.replyButton.setText(R.string.mfeed_activity_detail_pic_comment_reply);
            viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the reply's comment id and its own object id, so the caller can
                    // target the answer inside this comment.
                    listener.onReply(reply.getCommentId(), reply.getObjectId());
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's views in the row's tag so recycled rows skip findViewById.
     */
    class CommentReplyHolder {
        ImageView avatar;
        TextView userName;
        TextView content;
        TextView time;
        TextView replyButton;
        TextView likeButton;
    }
}
