/*
 * Feeds a RecyclerView showing one post's detail: an author info row, a comment-count head,
 * comment rows and a foot that opens the full comment list. getItemCount and getItemViewType map
 * each position to one of these row kinds from hasHeader and the comment list size.
 * onCreateViewHolder inflates the matching layout, PostDetailViewHolder looks up only that
 * layout's views, and bindItem fills them from the shared PostDetail. Follow, like and delete taps
 * go through FeedApi callbacks that change the PostDetail or Comment models in place, so later
 * binds redraw from the changed state. Reply taps go out through OnReplyListener, and actions that
 * need a user must first pass checkLogin.
 */
package com.ixdelin.mobile.module.feed.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.EmojiHelper;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.LoginRedirector;
import com.ixdelin.mobile.module.common.utils.TimeFormatter;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.common.widget.NoScrollListView;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Comment;
import com.ixdelin.mobile.module.feed.models.PostDetail;
import com.ixdelin.mobile.module.common.models.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * Holds one PostDetail for its whole life; every row kind reads from it, and comment rows also
 * read the Comment objects in its comment list.
 */
public class PostDetailAdapter extends RecyclerView.Adapter {

    /**
     * Source of every row; its follow flag and its comment list are changed in place by the click
     * callbacks in bindItem.
     */
    private PostDetail postDetail;
    /**
     * Taken once in the constructor and used for counting and typing rows; comment rows fetch
     * their Comment through postDetail.getComments() instead.
     */
    private ArrayList<Comment> comments;
    private Context context;
    /**
     * Receives reply taps from comment rows, and is also handed to each CommentReplyAdapter this
     * adapter creates.
     */
    private OnReplyListener replyListener;
    /**
     * Row kinds returned by getItemViewType; each picks both the layout in buildViewHolder and the
     * views looked up in PostDetailViewHolder.
     */
    final int TYPE_COMMENT = 0;
    final int TYPE_INFO = 1;
    final int TYPE_HEAD = 2;
    final int TYPE_FOOT = 3;
    /**
     * When false, only comment rows are shown, one per comment, with no info, head or foot rows
     * and no three-comment cap.
     */
    private boolean hasHeader;

    /**
     * getItemCount calls comments.size() with no null check, so the PostDetail passed here must
     * already carry a non-null comment list.
     */
    public PostDetailAdapter(Context context, PostDetail postDetail, boolean hasHeader, OnReplyListener replyListener) {
        this.postDetail = postDetail;
        this.comments = postDetail.getComments();
        this.context = context;
        this.hasHeader = hasHeader;
        this.replyListener = replyListener;
    }

    /**
     * With a header the count is capped: 5 comments give 6 rows (info, head, three comments,
     * foot), 2 comments give 4 rows, and none gives 2. Without a header it is the plain comment
     * count, so 5 comments give 5 rows.
     */
    @Override
    public int getItemCount() {
        if (hasHeader) {
            // With a header: info row, comment head, at most three comments and a foot row
            if (comments.size() > 3) {
                // Six is the fixed row count once more comments exist than are shown;
                // getItemViewType turns position 5 into the foot.
                return 6;
            }
            return comments.size() + (hasHeader ? 2 : 0);
        }
        return comments.size();
    }

    /**
     * Inflates the layout for the row kind with the parent passed but not attached, since
     * RecyclerView attaches rows itself, then lets the holder look up its views by the same type.
     */
    public PostDetailViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        switch (viewType) {
            case TYPE_INFO:
                convertView = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_info, parent, false);
                break;
            case TYPE_HEAD:
                convertView = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_head, parent, false);
                break;
            case TYPE_FOOT:
                convertView = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_foot, parent, false);
                break;
            // An unknown view type falls through to the comment layout, matching the comment
            // fallback in getItemViewType.
            default:
            case TYPE_COMMENT:
                convertView = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_item, parent, false);
                break;
        }

        PostDetailViewHolder holder = new PostDetailViewHolder(convertView, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView hands back holders made by buildViewHolder, which is why the cast to
        // PostDetailViewHolder holds.
        bindItem((PostDetailViewHolder) holder, position);
    }

    /**
     * Branches on the row kind at this position and fills only the views that kind's holder looked
     * up; for that row the other holder fields are null. Each branch sets fresh click listeners,
     * because a recycled holder still carries those of the row it showed before.
     */
    public void bindItem(final PostDetailViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_INFO) {
            // Loads a 45x45 version of the author icon through ImageUrlBuilder, cropped to a
            // circle, with the default head image shown while loading and on error.
            Picasso.with(context).load(ImageUrlBuilder.build(context, postDetail.getAuthorIcon(), 45, 45)).placeholder(R.mipmap.ic_timeline_head)
                    .error(R.mipmap.ic_timeline_head).transform(new CircleTransform()).into(holder.avatarView);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the author's home screen, keyed by the author id under "user_id".
                    context.startActivity(new Intent(context, UserHomeActivity.class).putExtra("user_id", postDetail.getAuthorId()));
                }
            });
            holder.nameView.setText(postDetail.getAuthorName());
            // The author id is turned into a string so it can be compared with the session's user
            // id; on one's own post the follow button is hidden.
            if (!String.valueOf(postDetail.getAuthorId()).equals(UserSession.getInstance().getUserId(context))) {
                holder.followView.setVisibility(View.VISIBLE);
                // The button style is set in both branches because a recycled holder would
                // otherwise keep the previous row's look.
                if (postDetail.isFollow()) {
                    holder.followView.setBackgroundResource(R.drawable.btn_unattention);
                    holder.followView.setText(R.string.mfeed_item_user_followed);
                    holder.followView.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                } else {
                    holder.followView.setBackgroundResource(R.drawable.btn_attention);
                    holder.followView.setText(R.string.mfeed_item_user_follow);
                    holder.followView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                }
                holder.followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When no one is logged in, the tap only opens the login screen and sends
                        // no request.
                        if (checkLogin()) {
                            // The callback is built first so both branches share it. It reads
                            // postDetail.isFollow(), which stays unchanged until a success, to
                            // know the state from before the tap.
                            FeedApi.FeedCallback<ResponseBody> callback = new FeedApi.FeedCallback<ResponseBody>() {
                                @Override
                                public void onFailure(Throwable error) {
                                    // The button was already switched before the request, so on
                                    // failure it is put back to match the still-unchanged follow
                                    // flag.
                                    ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                                    if (postDetail.isFollow()) {
                                        holder.followView.setBackgroundResource(R.drawable.btn_unattention);
                                        holder.followView.setText(R.string.mfeed_item_user_followed);
                                        holder.followView.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                                    } else {
                                        holder.followView.setBackgroundResource(R.drawable.btn_attention);
                                        holder.followView.setText(R.string.mfeed_item_user_follow);
                                        holder.followView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                                    }
                                }

                                @Override
                                public void onSuccess(ResponseBody result) {
                                    // Only a successful request flips the stored flag, so later
                                    // taps and rebinds agree with the server.
                                    if (postDetail.isFollow()) {
                                        postDetail.setFollow(false);
                                    } else {
                                        postDetail.setFollow(true);
                                    }
                                }
                            };

                            // Shows the opposite state at once, before the request returns, then
                            // unfollows or follows the author by the id as a string.
                            if (postDetail.isFollow()) {
                                holder.followView.setBackgroundResource(R.drawable.btn_attention);
                                holder.followView.setText(R.string.mfeed_item_user_follow);
                                holder.followView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                                FeedApi.getInstance().unfollowUser(String.valueOf(postDetail.getAuthorId()), callback);
                            } else {
                                holder.followView.setBackgroundResource(R.drawable.btn_unattention);
                                holder.followView.setText(R.string.mfeed_item_user_followed);
                                holder.followView.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                                FeedApi.getInstance().followUser(String.valueOf(postDetail.getAuthorId()), callback);
                            }
                        }
                    }
                });

            } else {
                holder.followView.setVisibility(View.GONE);
            }

            // An empty or null title hides the title view.
            if (TextUtils.isEmpty(postDetail.getTitle())) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(postDetail.getTitle());
            }

            holder.contentView.setText(postDetail.getContent());

            // The location row is shown only when the post has an address; it is set visible again
            // for recycled holders.
            if (TextUtils.isEmpty(postDetail.getAddress())) {
                holder.locationLayout.setVisibility(View.GONE);
            } else {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.locationView.setText(postDetail.getAddress());
            }

            // The product block, reached as the parent of talkView, is hidden when the post links
            // neither a product nor a mall product.
            if (postDetail.getProduct() == null && postDetail.getMallProduct() == null) {
                ((View) holder.talkView.getParent()).setVisibility(View.GONE);
            } else {
                final Product product;
                // A regular product wins when both are set; the mall product is only the fallback.
                if (postDetail.getProduct() == null) {
                    product = postDetail.getMallProduct();
                } else {
                    product = postDetail.getProduct();
                }
                ((View) holder.talkView.getParent()).setVisibility(View.VISIBLE);
                holder.talkView.setText(product.getTitle());
                // The cover loads straight from the product's URL, with the default item image
                // while loading and on error.
                Picasso.with(context).load(product.getCoverIcon()).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.productIconView);
                // The price is formatted by DisplayUtils and placed into the product_price string
                // before the view is styled.
                holder.priceView.setText(String.format(context.getString(R.string.product_price), DisplayUtils.formatPrice(product.getPrice())));
                DisplayUtils.stylePriceView(holder.priceView);


                // One listener serves the icon, title and go button. At tap time it checks again
                // which product is linked, then opens the product or business detail screen
                // through a URI built from the app_id string, passing the id as a string under
                // "id".
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        if (postDetail.getProduct() != null) {
                            intent.putExtra("id", String.valueOf(postDetail.getProduct().getId()));
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail")));
                            context.startActivity(intent);
                        } else {
                            intent.putExtra("id", String.valueOf(postDetail.getMallProduct().getId()));
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.detail")));
                            context.startActivity(intent);
                        }
                    }
                };

                holder.productIconView.setOnClickListener(onClickListener);
                holder.talkView.setOnClickListener(onClickListener);
                holder.productGoView.setOnClickListener(onClickListener);
            }

            // Creation time goes through TimeFormatter, and the favorite and like counts are each
            // shortened by DisplayUtils.formatCount before filling the post-data string.
            holder.timeView.setText(TimeFormatter.format(context, postDetail.getCreatedAt()));
            holder.dataView.setText(String.format(context.getString(R.string.mfeed_item_post_data),
                    DisplayUtils.formatCount(postDetail.getFavoriteCount()), DisplayUtils.formatCount(postDetail.getLikeCount())));
        } else if (getItemViewType(position) == TYPE_HEAD) {
            // The head uses the post's comment count, not the size of the comment list.
            holder.dataView.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_comment_no), postDetail.getCommentCount()));
            // Only with more than three comments does the head get an arrow and open
            // CommentActivity for this post; otherwise the arrow is cleared so a recycled holder
            // does not keep one.
            if (postDetail.getCommentCount() > 3) {
                holder.dataView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow, 0);
                holder.dataView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, CommentActivity.class).putExtra("intent_key_post_id", postDetail.getObjectId()));
                    }
                });
            } else {
                holder.dataView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else if (getItemViewType(position) == TYPE_FOOT) {
            // Opens the full comment list, keyed by the post's object id under
            // "intent_key_post_id".
            holder.dataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CommentActivity.class).putExtra("intent_key_post_id", postDetail.getObjectId()));
                }
            });
        } else {
            // Comment rows start after the info and head rows: with a header, position 4 reads
            // comment index 2; without one, the position is the index.
            final int realPosition = position - (hasHeader ? 2 : 0);
            final Comment comment = postDetail.getComments().get(realPosition);
            // Same 45x45 circular avatar loading as the info row, using the commenter's icon.
            Picasso.with(context).load(ImageUrlBuilder.build(context, comment.getCommenterIcon(), 45, 45)).placeholder(R.mipmap.ic_timeline_head)
                    .error(R.mipmap.ic_timeline_head).transform(new CircleTransform()).into(holder.avatarView);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the commenter's home screen, keyed by the commenter id.
                    context.startActivity(new Intent(context, UserHomeActivity.class).putExtra("user_id", comment.getCommenterId()));
                }
            });

            holder.nameView.setText(comment.getCommenterName());
            // EmojiHelper is set up with the context before setEmojiText puts the comment text
            // into contentView.
            EmojiHelper.init(context);
            EmojiHelper.setEmojiText(holder.contentView, comment.getContent());
            holder.timeView.setText(TimeFormatter.format(context, comment.getCreatedAt()));

            // A liked comment shows its like count with the filled icon; an unliked one shows the
            // plain like label with the empty icon.
            if (comment.isLike()) {
                holder.likeView.setText(String.valueOf(comment.getLikeCount()));
                holder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_like, 0, 0, 0);
            } else {
                holder.likeView.setText(R.string.mfeed_item_post_like);
                holder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_unlike, 0, 0, 0);
            }

            holder.likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLogin()) {

                        // As with follow, only the icon switches before the request. On success
                        // the like flag flips and the count moves by one, so a liked comment with
                        // 7 likes becomes unliked with 6; on failure the icon is restored from the
                        // unchanged flag.
                        FeedApi.FeedCallback<ResponseBody> callback = new FeedApi.FeedCallback<ResponseBody>() {
                            @Override
                            public void onFailure(Throwable error) {
                                ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                                if (comment.isLike()) {
                                    holder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_like, 0, 0, 0);
                                } else {
                                    holder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_unlike, 0, 0, 0);
                                }
                            }

                            @Override
                            public void onSuccess(ResponseBody result) {
                                if (comment.isLike()) {
                                    comment.setLike(false);
                                    comment.setLikeCount(comment.getLikeCount() - 1);
                                    holder.likeView.setText(R.string.activity_my_message_zan);
                                } else {
                                    comment.setLike(true);
                                    comment.setLikeCount(comment.getLikeCount() + 1);
                                    holder.likeView.setText(String.valueOf(comment.getLikeCount()));
                                }
                            }
                        };
                        // Reads the flag from before the tap to choose between unliking and liking
                        // the comment by its object id.
                        if (comment.isLike()) {
                            holder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_unlike, 0, 0, 0);
                            FeedApi.getInstance().unlikeComment(comment.getObjectId(), callback);
                        } else {
                            holder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_like, 0, 0, 0);
                            FeedApi.getInstance().likeComment(comment.getObjectId(), callback);
                        }
                    }
                }
            });

            // The commenter's own comments get a delete action in place of reply.
            if (String.valueOf(comment.getCommenterId()).equals(UserSession.getInstance().getUserId(context))) {
                holder.replyView.setText(R.string.mfeed_activity_detail_pic_comment_delete);
                holder.replyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion first asks for confirmation; the cancel button has no listener,
                        // so it only closes the dialog.
                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setMessage(R.string.activity_circle_del_dialog_message).setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FeedApi.getInstance().deleteComment(comment.getObjectId(), new FeedApi.FeedCallback<ResponseBody>() {
                                    @Override
                                    public void onFailure(Throwable error) {
                                        // The failure's message is shown as the error text.
                                        ToastUtils.showError(context, error.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(ResponseBody result) {
                                        // Removes this comment object from the post's list and
                                        // redraws every row, so counts and positions are computed
                                        // again.
                                        postDetail.getComments().remove(comment);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }).setNegativeButton(R.string.dialog_cancel, null).show();
                    }
                });

            } else {
                holder.replyView.setText(R.string.mfeed_activity_detail_pic_comment_reply);
                holder.replyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null reply id marks a reply to the comment itself, not to one of
                        // its replies.
                        replyListener.onReply(comment.getObjectId(), null);
                    }
                });
            }

            // The nested reply list is shown only when the comment has at least one reply; a null
            // reply list counts as none.
            if (comment.getReplys() != null && comment.getReplys().size() > 0) {
                holder.repliesList.setVisibility(View.VISIBLE);
                CommentReplyAdapter listAdapter;

                // A new holder gets a fresh CommentReplyAdapter; a recycled one keeps its adapter
                // and points it at this comment.
                if (holder.repliesList.getAdapter() == null) {
                    listAdapter = new CommentReplyAdapter(context, comment, replyListener);
                    holder.repliesList.setAdapter(listAdapter);
                } else {
                    // ListView wraps its adapter in a HeaderViewListAdapter once a footer is
                    // added, so in that case the real adapter is unwrapped.
                    if (holder.repliesList.getAdapter() instanceof CommentReplyAdapter) {
                        listAdapter = (CommentReplyAdapter) holder.repliesList.getAdapter();
                    } else {
                        listAdapter = (CommentReplyAdapter) ((HeaderViewListAdapter) holder.repliesList.getAdapter()).getWrappedAdapter();
                    }
                    listAdapter.setComment(comment);
                }

                // The footer is added only when there are more than two replies. The footer-count
                // check stops a recycled holder from stacking a second footer, and a recycled
                // holder drops the footer when two replies or fewer are left.
                if (comment.getReplys().size() > 2 && holder.repliesList.getFooterViewsCount() == 0) {
                    // The footer text fills the reply-count string with the total, so 5 replies
                    // put 5 into it.
                    View footer = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_listview_foot, null);
                    ((TextView) footer.findViewById(R.id.mfeed_more_reply)).setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                    holder.repliesList.addFooterView(footer);
                } else if (comment.getReplys().size() <= 2 && holder.repliesList.getFooterViewsCount() > 0) {
                    holder.repliesList.removeFooterView(holder.repliesList.findViewById(R.id.mfeed_more_reply));
                }

                // The "more" view is looked up through the list itself. It is null when the list
                // has no footer.
                final TextView moreView = (TextView) holder.repliesList.findViewById(R.id.mfeed_more_reply);
                if (moreView != null) {
                    // The anonymous listener below can only use a final variable, so the adapter
                    // is copied into one.
                    final CommentReplyAdapter finalAdapter = listAdapter;
                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The show-all flag lives on the Comment, so the expanded state
                            // survives holder recycling. Each tap flips it, asks the reply adapter
                            // to redraw, and swaps between the end label with an up arrow and the
                            // reply count with a down arrow.
                            if (!comment.isShowAll()) {
                                comment.setShowAll(true);
                                finalAdapter.notifyDataSetChanged();
                                moreView.setText(R.string.mfeed_activity_detail_pic_reply_end);
                                moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_information_comment_up, 0);
                            } else {
                                comment.setShowAll(false);
                                finalAdapter.notifyDataSetChanged();
                                moreView.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                                moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_information_comment_down, 0);
                            }
                        }
                    });

                    // Restores the label and arrow from the comment's flag, since a recycled
                    // footer may still show another comment's state.
                    if (comment.isShowAll()) {
                        moreView.setText(R.string.mfeed_activity_detail_pic_reply_end);
                        moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_information_comment_up, 0);
                    } else {
                        moreView.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                        moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_information_comment_down, 0);
                    }
                }
            } else {
                // No replies hides the nested list, including one left visible by a recycled
                // holder.
                holder.repliesList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a header, positions 0 and 1 are the info and head rows, and position 5 is the foot only
     * when more than three comments exist, matching the cap of six in getItemCount. Every other
     * position, and every position without a header, is a comment row.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            if (position == 0) {
                return TYPE_INFO;
            }
            if (position == 1) {
                return TYPE_HEAD;
            }
            if (comments.size() > 3) {
                return position == 5 ? TYPE_FOOT : TYPE_COMMENT;
            } else {
                return TYPE_COMMENT;
            }
        }
        return TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Holds the views of one row kind; only the fields for the type given to the constructor are
     * set, and the rest stay null.
     */
    class PostDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView followView;
        private TextView titleView;
        private TextView contentView;
        private View locationLayout;
        private TextView locationView;
        private TextView talkView;
        private ImageView productIconView;
        private TextView priceView;
        private TextView productGoView;
        private TextView timeView;
        private TextView dataView;
        private TextView likeView;
        private TextView replyView;
        private NoScrollListView repliesList;


        public PostDetailViewHolder(View itemView, int type) {
            super(itemView);
            switch (type) {
                case TYPE_INFO:
                    avatarView = (ImageView) itemView.findViewById(R.id.feed_user_icon);
                    nameView = (TextView) itemView.findViewById(R.id.feed_user_name);
                    followView = (TextView) itemView.findViewById(R.id.feed_user_attention);
                    titleView = (TextView) itemView.findViewById(R.id.feed_detail_title);
                    contentView = (TextView) itemView.findViewById(R.id.feed_detail_desc);
                    locationLayout = itemView.findViewById(R.id.rl_location);
                    locationView = (TextView) itemView.findViewById(R.id.tv_location);
                    talkView = (TextView) itemView.findViewById(R.id.feed_detail_talk);
                    productIconView = (ImageView) itemView.findViewById(R.id.feed_detail_product_icon);
                    priceView = (TextView) itemView.findViewById(R.id.feed_detail_price);
                    productGoView = (TextView) itemView.findViewById(R.id.feed_detail_product_go);
                    timeView = (TextView) itemView.findViewById(R.id.feed_detail_time);
                    // In the info row dataView is the favorite and like line; in head and foot
                    // rows the same field holds the comment count or the more-comments link.
                    dataView = (TextView) itemView.findViewById(R.id.feed_detail_data);
                    break;

                case TYPE_COMMENT:
                    avatarView = (ImageView) itemView.findViewById(R.id.feed_user_icon);
                    nameView = (TextView) itemView.findViewById(R.id.feed_user_name);
                    contentView = (TextView) itemView.findViewById(R.id.feed_detail_content);
                    timeView = (TextView) itemView.findViewById(R.id.feed_detail_time);
                    likeView = (TextView) itemView.findViewById(R.id.feed_detail_zan);
                    replyView = (TextView) itemView.findViewById(R.id.feed_detail_reply);
                    repliesList = (NoScrollListView) itemView.findViewById(R.id.feed_detail_comments);
                    break;

                case TYPE_HEAD:
                    dataView = (TextView) itemView.findViewById(R.id.comment_num);
                    break;

                case TYPE_FOOT:
                    // Foot rows need only the more-comments view; this case then runs into
                    // default, which just breaks.
                    dataView = (TextView) itemView.findViewById(R.id.mfeed_more_comment);
                default:
                    break;
            }
        }
    }

    /**
     * Treats a null or empty session user id as logged out, starts the login flow and returns
     * false, so the caller skips its request.
     */
    private boolean checkLogin() {
        if (TextUtils.isEmpty(UserSession.getInstance().getUserId(context))) {
            LoginRedirector.startLogin(context);
            return false;
        }
        return true;
    }

    /**
     * Receives the id of the comment being replied to, and the id of the reply being answered
     * when there is one.
     */
    public interface OnReplyListener {
        /**
         * Comment rows call this with the comment's object id and a null reply id.
         */
        void onReply(String commentId, String replyId);
    }

}
