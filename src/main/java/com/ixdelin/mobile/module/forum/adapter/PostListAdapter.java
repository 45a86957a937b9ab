/*
 * Backs a forum post list, optionally topped by one header row that stacks every pinned post,
 * followed by one recycled row per ordinary post. The caller supplies the mutable post lists; the
 * adapter maps list positions onto them, binds each post's author, time, flags, text, vote options
 * or pictures into a cached ViewHolder, and opens detail, login or image-viewer screens on taps.
 * Board admins get a shared bottom sheet that pins, unpins or deletes a post through ForumApi, and
 * each successful call edits the lists in place before notifyDataSetChanged. That method also
 * refreshes baseTime, the single "now" used for relative times and vote expiry in a binding pass.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maxleap.utils.MLUtils;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.TextHighlighter;
import com.ixdelin.mobile.module.common.utils.TimeFormatter;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.BoardActivity;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.Option;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.common.utils.LoginRedirector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Adapter for a ListView-style list whose position 0 becomes the pinned-post header whenever
 * topPosts is non-null and non-empty.
 */
public class PostListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Post> posts;
    private ArrayList<Post> topPosts;
    /**
     * Ids of the posts in topPosts; the pin toggle updates it together with topPosts, so both must
     * be given through setTopPosts for that bookkeeping to run.
     */
    private HashSet<String> topPostIds;
    /**
     * When true, every row shows its board title and its own delete button, and the admin action
     * icon is hidden; only the second constructor can set it.
     */
    private boolean showBoardTitle;
    /**
     * Set only by the board constructor; it stays false for the other one, which is what keeps
     * getView from dereferencing the null board there.
     */
    private boolean isAdmin;
    private Board board;
    /**
     * Timestamp shared by all rows bound in one pass, so relative times and the vote ended/ongoing
     * check agree across the list; reset in notifyDataSetChanged.
     */
    private long baseTime;
    /**
     * One bottom sheet created lazily on the first admin tap and reused for every post afterwards;
     * bottomSheetView is its inflated content.
     */
    private BottomSheetDialog bottomSheet;
    private View bottomSheetView;

    /**
     * Board-scoped list: the current user counts as admin when the board's admin id equals the
     * session user id, and showBoardTitle stays false.
     */
    public PostListAdapter(Context context, ArrayList<Post> posts, Board board) {
        this.context = context;
        this.posts = posts;
        this.board = board;
        // board and board.getAdmin() must be non-null here, since equals is called on the admin
        // value.
        isAdmin = board.getAdmin().equals(UserSession.getInstance().getUserId(this.context));
        baseTime = System.currentTimeMillis();
    }

    /**
     * Cross-board list without a board: board stays null and isAdmin false, so the admin sheet can
     * never be opened from these rows.
     */
    public PostListAdapter(Context context, ArrayList<Post> posts, boolean showBoardTitle) {
        this.context = context;
        this.posts = posts;
        this.showBoardTitle = showBoardTitle;
        baseTime = System.currentTimeMillis();
    }

    /**
     * Rebinds the shared sheet's buttons to the given post before each show, because the single
     * sheet serves every row; bottomSheetView must already be inflated. Permission 1 in the
     * board's list shows the pin button and permission 2 shows delete; a missing permission hides
     * its button.
     */
    private void setupAdminActions(final Post post) {
        if (board.getAdminPermissions().contains(1)) {
            bottomSheetView.findViewById(R.id.top).setVisibility(View.VISIBLE);
            ((TextView) bottomSheetView.findViewById(R.id.top)).setText(post.isTop() ? R.string.forum_item_bottom_dialog_top_cancel : R.string.forum_item_bottom_dialog_top);
            bottomSheetView.findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject object = new JSONObject();
                    try {
                        // The request asks for the opposite of the current state; the local flag
                        // is only flipped after the server accepts it.
                        object.put("top", !post.isTop());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ForumApi.getInstance()
                            .updatePost(post.getId(), object.toString(), new ForumApi.ForumApiCallback<ResponseBody>() {
                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showToast(context, context.getString(R.string.forum_item_bottom_to_top_failed));
                                }

                                @Override
                                public void onSuccess(ResponseBody responseBody){
                                    // Flip first so the branch below sees the new state; for
                                    // example a post that was unpinned is now pinned and moves
                                    // from posts into topPosts.
                                    post.setTop(!post.isTop());
                                    // Without both pinned collections set, only the flag changes
                                    // and the post stays where it is in posts.
                                    if (topPosts != null && topPostIds != null) {
                                        if (post.isTop()) {
                                            topPosts.add(post);
                                            topPostIds.add(post.getId());
                                            // An unpinned post is appended at the end of posts
                                            // rather than at its former index.
                                            posts.remove(post);
                                        } else {
                                            topPosts.remove(post);
                                            topPostIds.remove(post.getId());
                                            posts.add(post);
                                        }
                                    }
                                    // Recomputes the row count, since moving a post can create or
                                    // remove the header row, and refreshes baseTime.
                                    notifyDataSetChanged();
                                    // The sheet is closed only on success; on failure it stays
                                    // open after the toast.
                                    bottomSheet.dismiss();
                                }
                            });
                }
            });
        } else {
            bottomSheetView.findViewById(R.id.top).setVisibility(View.GONE);
        }
        if (board.getAdminPermissions().contains(2)) {
            bottomSheetView.findViewById(R.id.del).setVisibility(View.VISIBLE);
            bottomSheetView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDeletePost(post);
                }
            });
        } else {
            bottomSheetView.findViewById(R.id.del).setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation, then deletes on the server and, on success, removes the post from
     * posts and refreshes the list.
     */
    private void confirmDeletePost(final Post post) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.activity_my_post_del_dialog_message))
                .setPositiveButton(R.string.activity_my_post_del, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is closed before the request starts, so the result shows only
                        // as a toast or as the row disappearing.
                        dialogInterface.dismiss();
                        ForumApi.getInstance().deletePost(post.getId(), new ForumApi.ForumApiCallback<ResponseBody>() {
                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showToast(context, context.getString(R.string.activity_my_post_del_failed));
                            }

                            @Override
                            public void onSuccess(ResponseBody responseBody) {
                                posts.remove(post);
                                notifyDataSetChanged();
                                // In the showBoardTitle mode delete is reached from the row button
                                // and the sheet may never have been created, hence the null check.
                                if (bottomSheet != null) {
                                    bottomSheet.dismiss();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.activity_my_post_del_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Replaces the pinned collections without notifying; the caller needs to call
     * notifyDataSetChanged for the header row to appear or vanish.
     */
    public void setTopPosts(ArrayList<Post> topPosts, HashSet<String> postIds) {
        this.topPosts = topPosts;
        this.topPostIds = postIds;
    }

    @Override
    public int getCount() {
        // One extra row for the header when there are pinned posts: 5 posts plus 2 pinned give 6
        // rows, and 5 posts with no pinned give 5.
        return topPosts != null && topPosts.size() > 0 ? posts.size() + 1 : posts.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the whole pinned list, not a Post, when the header exists; other
        // positions are shifted down by one to index posts.
        return topPosts != null && topPosts.size() > 0 ? position == 0 ? topPosts : posts.get(position - 1) : posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay attached to a post when the lists change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The first row lists all pinned posts when there are any
        if (position == 0 && topPosts != null && topPosts.size() > 0) {
            // The header is inflated fresh each time and is never recycled, so its children are
            // added to a new, empty container every call.
            view = LayoutInflater.from(context).inflate(R.layout.mforum_item_all_post_head_contain, parent, false);
            for (int j = 0; j < topPosts.size(); j++) {
                final Post post = topPosts.get(j);
                // Each pinned post gets its own small row; marks for pinned, essence and
                // recommended are shown or hidden per post.
                View headView = LayoutInflater.from(context).inflate(R.layout.mforum_item_all_post_head, null);
                if (post.isTop())
                    headView.findViewById(R.id.item_board_top).setVisibility(View.VISIBLE);
                else
                    headView.findViewById(R.id.item_board_top).setVisibility(View.GONE);
                if (post.isEssence()) {
                    headView.findViewById(R.id.item_board_essence).setVisibility(View.VISIBLE);
                } else {
                    headView.findViewById(R.id.item_board_essence).setVisibility(View.GONE);
                }
                if (post.isRecommended()) {
                    headView.findViewById(R.id.item_board_recommend).setVisibility(View.VISIBLE);
                } else {
                    headView.findViewById(R.id.item_board_recommend).setVisibility(View.GONE);
                }
                TextView textView = (TextView) headView.findViewById(R.id.item_post_title);
                textView.setText(post.getTitle());
                // Highlighted posts use the highlight color, others the normal color, for both
                // header and regular titles.
                if (post.isBright()) {
                    textView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                }
                headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Inside a BoardActivity, a user without a session id is sent to login
                        // unless the board's isNotRegisterInPost() is true; in any other context
                        // the detail screen opens directly.
                        if (context instanceof BoardActivity
                                && TextUtils.isEmpty(UserSession.getInstance().getUserId(context))
                                && !((BoardActivity) context).getBoard().isNotRegisterInPost()) {
                            LoginRedirector.startLogin(context);
                        } else {
                            Intent intent = new Intent(context, PostDetailActivity.class);
                            // The detail screen receives only the post id under the "postId" key.
                            intent.putExtra("postId", post.getId());
                            context.startActivity(intent);
                        }
                    }
                });
                ((LinearLayout) view).addView(headView);
            }
        } else {
            ViewHolder holder;
            // A recycled view is reused only when it contains the post-row icon; a header view
            // passed back for recycling fails this check and a new post row is inflated instead.
            if (view == null || view.findViewById(R.id.board_post_user_icon) == null) {
                view = LayoutInflater.from(context).inflate(R.layout.mforum_item_board_post, parent, false);
                holder = new ViewHolder();
                holder.userIcon = (ImageView) view.findViewById(R.id.board_post_user_icon);
                holder.userName = (TextView) view.findViewById(R.id.board_post_user_name);
                holder.time = (TextView) view.findViewById(R.id.board_post_time);
                holder.comment = (TextView) view.findViewById(R.id.board_post_comment);
                holder.action = (ImageView) view.findViewById(R.id.board_post_action);
                holder.typeTag = (ImageView) view.findViewById(R.id.board_post_type_tag);
                holder.essence = (TextView) view.findViewById(R.id.board_post_essence);
                holder.recommend = (TextView) view.findViewById(R.id.board_post_recommend);
                holder.top = (TextView) view.findViewById(R.id.board_post_top);
                holder.title = (TextView) view.findViewById(R.id.board_post_title);
                holder.content = (TextView) view.findViewById(R.id.board_post_content);
                holder.contentArea = view.findViewById(R.id.board_post_content_area);
                holder.imageArea = view.findViewById(R.id.board_post_image_area);
                holder.image1Area = view.findViewById(R.id.board_post_image1_area);
                holder.image1 = (ImageView) view.findViewById(R.id.board_post_image1);
                holder.image1VoteTag = view.findViewById(R.id.board_post_image1_vote_tag);
                holder.image1No = (TextView) view.findViewById(R.id.board_post_image1_no);
                holder.image2Area = view.findViewById(R.id.board_post_image2_area);
                holder.image2 = (ImageView) view.findViewById(R.id.board_post_image2);
                holder.image2VoteTag = view.findViewById(R.id.board_post_image2_vote_tag);
                holder.image2No = (TextView) view.findViewById(R.id.board_post_image2_no);
                holder.image3Area = view.findViewById(R.id.board_post_image3_area);
                holder.image3 = (ImageView) view.findViewById(R.id.board_post_image3);
                holder.image3VoteTag = view.findViewById(R.id.board_post_image3_vote_tag);
                holder.image3No = (TextView) view.findViewById(R.id.board_post_image3_no);
                holder.voteTextArea = view.findViewById(R.id.board_post_vote_text_area);
                holder.voteText1 = (TextView) view.findViewById(R.id.board_post_vote_text1);
                holder.voteText2 = (TextView) view.findViewById(R.id.board_post_vote_text2);
                holder.voteText3 = (TextView) view.findViewById(R.id.board_post_vote_text3);
                holder.voteInfo = (TextView) view.findViewById(R.id.board_post_vote_info);
                holder.line = view.findViewById(R.id.board_post_line);
                holder.boardTitle = (TextView) view.findViewById(R.id.board_post_board_title);
                holder.delete = (TextView) view.findViewById(R.id.board_post_del);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Subtract one for the header row when pinned posts exist, matching getCount and
            // getItem.
            final Post post = posts.get(topPosts != null && topPosts.size() > 0 ? position - 1 : position);
            // The author icon is requested at 45 by 45 and cropped to a circle; the placeholder
            // stays when the load fails.
            Picasso.with(context).load(ImageUrlBuilder.build(context, post.getAdminUser().getIcon(), 45, 45))
                    .placeholder(R.drawable.ic_timeline_head)
                    .error(R.drawable.ic_timeline_head)
                    .transform(new CircleTransform())
                    .into(holder.userIcon);
            String userName = post.getAdminUser().getNickname();
            // An empty nickname falls back to the no-name string.
            holder.userName.setText(TextUtils.isEmpty(userName) ? context.getString(R.string.activity_board_no_name) : userName);
            // The creation time string is parsed and shown relative to baseTime, not to the moment
            // this row is bound.
            holder.time.setText(TimeFormatter.formatRelative(context, baseTime, MLUtils.stringToDate(post.getCreatedAt()).getTime()));

            if (showBoardTitle) {
                holder.line.setVisibility(View.VISIBLE);
                holder.boardTitle.setVisibility(View.VISIBLE);
                holder.boardTitle.setText(post.getBoardtitle());
                holder.delete.setVisibility(View.VISIBLE);
                // The row's own delete button confirms and deletes straight away, without the
                // bottom sheet.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDeletePost(post);
                    }
                });
                holder.action.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.GONE);
                holder.boardTitle.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
                // The action icon appears only for an admin whose board has a non-empty permission
                // list; otherwise it is hidden, which also clears any visibility left by a
                // recycled row.
                if (isAdmin && board.getAdminPermissions() != null && !board.getAdminPermissions().isEmpty()) {
                    holder.action.setVisibility(View.VISIBLE);
                    holder.action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The sheet and its cancel button are set up once; later taps reuse
                            // them and only rebind the pin and delete buttons.
                            if (bottomSheet == null) {
                                bottomSheet = new BottomSheetDialog(context);
                                bottomSheetView = LayoutInflater.from(context).inflate(R.layout.mforum_item_bottom_dialog, null, false);
                                bottomSheet.setContentView(bottomSheetView);
                                bottomSheetView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        bottomSheet.dismiss();
                                    }
                                });
                            }
                            // Must run before show so the buttons act on the post of the row that
                            // was tapped, not the previous one.
                            setupAdminActions(post);
                            bottomSheet.show();
                        }
                    });
                } else {
                    holder.action.setVisibility(View.GONE);
                }
            }

            // Type 2 is treated as a vote: its title gets the vote prefix, and the counter shows
            // voters instead of replies.
            if (post.getType() == 2) {
                String vote = context.getString(R.string.activity_board_info_post_vote) + post.getTitle();
                // Colors offsets 0 to 4 of the combined string, counted from the start of the
                // resource prefix.
                SpannableString sp = TextHighlighter.highlight(context, vote,
                        R.color.color_forum_blue, 0, 4);
                holder.title.setText(sp);
                holder.comment.setText(String.valueOf(post.getVoteUserCount()));
                holder.typeTag.setImageResource(R.drawable.ic_forum_vote);
            } else {
                // Non-vote posts with an empty title show the placeholder title string.
                holder.title.setText(TextUtils.isEmpty(post.getTitle()) ? context.getString(R.string.activity_board_info_post_title_placeholder) : post.getTitle());
                holder.comment.setText(String.valueOf(post.getReplyCount()));
                holder.typeTag.setImageResource(R.drawable.ic_forum_comments);
            }

            if (post.isEssence()) {
                holder.essence.setVisibility(View.VISIBLE);
            } else {
                holder.essence.setVisibility(View.GONE);
            }
            if (post.isRecommended()) {
                holder.recommend.setVisibility(View.VISIBLE);
            } else {
                holder.recommend.setVisibility(View.GONE);
            }
            if (post.isBright()) {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            }
            if (post.isTop()) {
                holder.top.setVisibility(View.VISIBLE);
            } else {
                holder.top.setVisibility(View.GONE);
            }

            // The content may hold literal backslash-n pairs; each is turned into the platform
            // line separator, so "a\nb" as stored shows as two lines. Null content is passed
            // through unchanged.
            String content = post.getContent();
            if (content != null)
                content = content.replace("\\n", System.getProperty("line.separator"));
            holder.content.setText(content);
            if (post.getType() == 2) {
                holder.contentArea.setVisibility(View.VISIBLE);
                holder.voteInfo.setVisibility(View.VISIBLE);
                String voteEndInfo;

                // The vote counts as ended once baseTime reaches the expiration value; an equal
                // value already reads as ended.
                if (baseTime >= post.getVoteExpirationTime()) {
                    voteEndInfo = context.getString(R.string.activity_board_voted);
                } else {
                    voteEndInfo = context.getString(R.string.activity_board_voting);
                }
                // The formatted part takes the option count and the ended or ongoing text is
                // appended after it.
                String voteInfoStr = String.format(context.getString(R.string.activity_board_vote_info), post.getOptions().size()) + voteEndInfo;
                holder.voteInfo.setText(voteInfoStr);

                // Text vote: show up to three options with their vote counts
                if (post.getVoteType() == 1) {
                    holder.imageArea.setVisibility(View.GONE);
                    holder.voteTextArea.setVisibility(View.VISIBLE);

                    // At most three options are shown: 5 options give 3 rows, 2 options hide the
                    // third text.
                    int size = post.getOptions().size() >= 3 ? 3 : post.getOptions().size();
                    if (size >= 1) {
                        holder.voteText1.setVisibility(View.VISIBLE);
                        Option option1 = post.getOptions().get(0);
                        // The count is a string; a non-empty one is appended in parentheses, so
                        // "Yes" with count "3" shows "Yes(3)", and with an empty count just "Yes".
                        String content1 = option1.getContent() + (TextUtils.isEmpty(option1.getVoteCount()) ? "" : "(" + option1.getVoteCount() + ")");
                        holder.voteText1.setText(content1);
                    } else {
                        holder.voteText1.setVisibility(View.GONE);
                    }

                    if (size >= 2) {
                        holder.voteText2.setVisibility(View.VISIBLE);
                        Option option2 = post.getOptions().get(1);
                        String content2 = option2.getContent() + (TextUtils.isEmpty(option2.getVoteCount()) ? "" : "(" + option2.getVoteCount() + ")");
                        holder.voteText2.setText(content2);
                    } else {
                        holder.voteText2.setVisibility(View.GONE);
                    }

                    if (size >= 3) {
                        holder.voteText3.setVisibility(View.VISIBLE);
                        Option option3 = post.getOptions().get(2);
                        String content3 = option3.getContent() + (TextUtils.isEmpty(option3.getVoteCount()) ? "" : "(" + option3.getVoteCount() + ")");
                        holder.voteText3.setText(content3);
                    } else {
                        holder.voteText3.setVisibility(View.GONE);
                    }

                // Image vote: show up to three option images
                } else if (post.getVoteType() == 2) {
                    // Image votes reuse the picture grid with the vote tag and count overlay on
                    // each slot.
                    holder.imageArea.setVisibility(View.VISIBLE);
                    holder.voteTextArea.setVisibility(View.GONE);
                    // A recycled row may still carry a picture post's viewer taps.
                    holder.image1.setOnClickListener(null);
                    holder.image2.setOnClickListener(null);
                    holder.image3.setOnClickListener(null);

                    // Same cap of three as for text votes; unused slots turn INVISIBLE so the
                    // remaining ones keep their place in the row.
                    int size = post.getOptions().size() >= 3 ? 3 : post.getOptions().size();
                    if (size >= 1) {
                        holder.image1Area.setVisibility(View.VISIBLE);
                        Option option1 = post.getOptions().get(0);
                        holder.image1VoteTag.setVisibility(View.VISIBLE);
                        // The number overlay is shown only for a non-empty count string.
                        if (!TextUtils.isEmpty(option1.getVoteCount())) {
                            holder.image1No.setVisibility(View.VISIBLE);
                            holder.image1No.setText(option1.getVoteCount());
                        } else
                            holder.image1No.setVisibility(View.GONE);
                        // Option images are requested at 92 by 92 with the default item drawable
                        // while loading or on error.
                        Picasso.with(context).load(ImageUrlBuilder.build(context, option1.getImg(), 92, 92))
                                .placeholder(R.drawable.def_item)
                                .error(R.drawable.def_item)
                                .into(holder.image1);
                    } else {
                        holder.image1Area.setVisibility(View.INVISIBLE);
                    }
                    if (size >= 2) {
                        holder.image2Area.setVisibility(View.VISIBLE);
                        Option option2 = post.getOptions().get(1);
                        holder.image2VoteTag.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(option2.getVoteCount())) {
                            holder.image2No.setVisibility(View.VISIBLE);
                            holder.image2No.setText(option2.getVoteCount());
                        } else
                            holder.image2No.setVisibility(View.GONE);
                        Picasso.with(context).load(ImageUrlBuilder.build(context, option2.getImg(), 92, 92))
                                .placeholder(R.drawable.def_item)
                                .error(R.drawable.def_item)
                                .into(holder.image2);
                    } else {
                        holder.image2Area.setVisibility(View.INVISIBLE);
                    }
                    if (size >= 3) {
                        holder.image3Area.setVisibility(View.VISIBLE);
                        Option option3 = post.getOptions().get(2);
                        holder.image3VoteTag.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(option3.getVoteCount())) {
                            holder.image3No.setVisibility(View.VISIBLE);
                            holder.image3No.setText(option3.getVoteCount());
                        } else
                            holder.image3No.setVisibility(View.GONE);
                        Picasso.with(context).load(ImageUrlBuilder.build(context, option3.getImg(), 92, 92))
                                .placeholder(R.drawable.def_item)
                                .error(R.drawable.def_item)
                                .into(holder.image3);
                    } else {
                        holder.image3Area.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // A non-vote post shows the picture grid only when it has at least one image;
                // otherwise the whole content area is hidden.
                if (post.getImgs() != null && post.getImgs().size() > 0) {
                    holder.contentArea.setVisibility(View.VISIBLE);
                    holder.voteInfo.setVisibility(View.GONE);
                    holder.imageArea.setVisibility(View.VISIBLE);
                    holder.voteTextArea.setVisibility(View.GONE);
                    // Up to three thumbnails are shown even when the post holds more images.
                    int size = post.getImgs().size() >= 3 ? 3 : post.getImgs().size();
                    if (size >= 1) {
                        holder.image1Area.setVisibility(View.VISIBLE);
                        // Vote overlays are hidden because a recycled row may come from a vote
                        // post.
                        holder.image1VoteTag.setVisibility(View.GONE);
                        holder.image1No.setVisibility(View.GONE);
                        Picasso.with(context).load(ImageUrlBuilder.build(context, post.getImgs().get(0), 92, 92))
                                .placeholder(R.drawable.def_item)
                                .error(R.drawable.def_item)
                                .into(holder.image1);
                        // Each thumbnail opens the viewer on the full image list at its own index,
                        // so the third slot starts at index 2 even when there are more pictures.
                        holder.image1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                                intent.putExtra("pics", post.getImgs());
                                intent.putExtra("position", 0);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.image1Area.setVisibility(View.INVISIBLE);
                    }
                    if (size >= 2) {
                        holder.image2Area.setVisibility(View.VISIBLE);
                        holder.image2VoteTag.setVisibility(View.GONE);
                        holder.image2No.setVisibility(View.GONE);
                        Picasso.with(context).load(ImageUrlBuilder.build(context, post.getImgs().get(1), 92, 92))
                                .placeholder(R.drawable.def_item)
                                .error(R.drawable.def_item)
                                .into(holder.image2);
                        holder.image2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                                intent.putExtra("pics", post.getImgs());
                                intent.putExtra("position", 1);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.image2Area.setVisibility(View.INVISIBLE);
                    }
                    if (size >= 3) {
                        holder.image3Area.setVisibility(View.VISIBLE);
                        holder.image3VoteTag.setVisibility(View.GONE);
                        holder.image3No.setVisibility(View.GONE);
                        Picasso.with(context).load(ImageUrlBuilder.build(context, post.getImgs().get(2), 92, 92))
                                .placeholder(R.drawable.def_item)
                                .error(R.drawable.def_item)
                                .into(holder.image3);
                        holder.image3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                                intent.putExtra("pics", post.getImgs());
                                intent.putExtra("position", 2);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.image3Area.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.contentArea.setVisibility(View.GONE);
                    holder.voteInfo.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Fresh baseTime before the rebind, so relative times and vote status reflect the moment
        // of the refresh.
        baseTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    /**
     * Caches the post row's child views in the row's tag so a recycled row skips the lookups;
     * header rows never carry one.
     */
    static class ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView time;
        TextView comment;
        ImageView action;
        ImageView typeTag;
        TextView essence;
        TextView recommend;
        TextView top;
        TextView title;
        TextView content;
        View contentArea;
        View imageArea;
        View image1Area;
        ImageView image1;
        View image1VoteTag;
        TextView image1No;
        View image2Area;
        ImageView image2;
        View image2VoteTag;
        TextView image2No;
        View image3Area;
        ImageView image3;
        View image3VoteTag;
        TextView image3No;
        View voteTextArea;
        TextView voteText1;
        TextView voteText2;
        TextView voteText3;
        TextView voteInfo;
        View line;
        TextView boardTitle;
        TextView delete;
    }
}
