/*
 * Feeds a RecyclerView with an optional banner row at position 0, followed by one row per board.
 * The banner row joins a ViewPager backed by BannerPagerAdapter, a page indicator, a single-tap
 * detector and a Timer that advances the pager. All four share currentBannerIndex. Board rows show
 * the board's image, texts and counts. Taps on the button open BoardActivity and taps on the row
 * open BoardInfoActivity. Before either screen opens, the login token, the board's isAttentionIn
 * flag and, when needed, a server check and a follow request through ForumApi decide whether to go
 * in or to ask the user to log in or follow.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.BoardActivity;
import com.ixdelin.mobile.module.forum.activities.BoardInfoActivity;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.common.utils.LoginRedirector;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.Board;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ForumHomeAdapter extends RecyclerView.Adapter {
    /**
     * Row type codes from getItemViewType, handed back to onCreateViewHolder and HomeViewHolder.
     * Only their being different from each other matters.
     */
    private final static int VIEW_TYPE_BANNER = 22;
    private final static int VIEW_TYPE_BOARD = 33;
    private ArrayList<Board> boards;
    private ArrayList<Banner> banners;
    private Context context;
    /**
     * Banner page currently shown. The page listener and the timer step write it; the tap handler
     * reads it to pick which banner to open.
     */
    private int currentBannerIndex;
    /**
     * At most one auto-scroll timer is kept here, so rebinding the banner row replaces the
     * previous timer instead of adding a second one.
     */
    private Timer bannerTimer;

    public ForumHomeAdapter(Context context, ArrayList<Banner> banners, ArrayList<Board> boards) {
        this.context = context;
        this.boards = boards;
        this.banners = banners;
    }

    @Override
    public int getItemCount() {
        // The banner row exists only when there is at least one banner. For example, 3 banners and
        // 5 boards give 6 rows, while 0 banners and 5 boards give 5.
        if (banners.isEmpty()) {
            return boards.size();
        } else {
            return boards.size() + 1;
        }
    }

    public HomeViewHolder createHomeViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewItem = null;
        if (viewType == VIEW_TYPE_BANNER) {
            viewItem = inflater.inflate(R.layout.mforum_item_banner, parent, false);
            // The banner row is made half as tall as the screen is wide; on a screen 1080 px wide
            // it gets 540 px.
            viewItem.getLayoutParams().height = DisplayUtils.getScreenWidth(context) / 2;
        } else if (viewType == VIEW_TYPE_BOARD) {
            viewItem = inflater.inflate(R.layout.mforum_item_board, parent, false);
        }
        return new HomeViewHolder(viewItem, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHomeViewHolder, so the cast to HomeViewHolder holds for
        // all rows.
        bindItem((HomeViewHolder) holder, position);
    }

    public void bindItem(final HomeViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_BANNER) {
            BannerPagerAdapter adapter = new BannerPagerAdapter(context, banners);
            // A new pager adapter is set on every bind, which puts the pager back on the first
            // banner, and the index with it.
            holder.bannerPager.setAdapter(adapter);
            currentBannerIndex = 0;
            final Indicator indicator = (Indicator) holder.rootView.findViewById(R.id.head_indicator_layout);
            // The indicator shows one mark per banner and starts on the first one, matching the
            // reset index.
            indicator.setCount(banners.size());
            indicator.setCurrentIndex(currentBannerIndex);
            // A single banner has nothing to page between, so its indicator is hidden.
            if (banners.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            // The listener of an earlier bind is removed before this bind's is added.
            holder.bannerPager.clearOnPageChangeListeners();
            holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentBannerIndex = position;
                    indicator.setCurrentIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Taps are told apart from swipes by the detector. A confirmed single tap opens the
            // banner at currentBannerIndex.
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    ToastUtils.log("banner onSingleTapConfirmed");
                    // A non-empty token counts as logged in. A product banner then opens its post,
                    // and any other banner opens the board info screen with the same id. Without a
                    // token the user goes to login.
                    if (!TextUtils.isEmpty(UserSession.getInstance().getToken(context))) {
                        if (banners.get(currentBannerIndex).isProduct()) {
                            Intent intent = new Intent(context, PostDetailActivity.class);
                            intent.putExtra("postId", banners.get(currentBannerIndex).getId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, BoardInfoActivity.class);
                            intent.putExtra("intent_key_board_id", banners.get(currentBannerIndex).getId());
                            context.startActivity(intent);
                        }
                    } else {
                        LoginRedirector.startLogin(context);
                    }
                    return true;
                }
            });
            // The touch listener only feeds events to the detector and returns false. That leaves
            // the event unconsumed, so the pager still handles swipes itself.
            holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });

            // Cancelling the previous timer first keeps two timers from stepping the same pager at
            // once.
            if (bannerTimer != null) {
                bannerTimer.cancel();
            }
            bannerTimer = new Timer();
            // The first step runs 5 seconds after the bind and then every 5 seconds, on the
            // Timer's background thread.
            bannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer ends once the screen showing the banners is closed.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        bannerTimer.cancel();
                        return;
                    }
                    // The index and setCurrentItem belong to the UI thread, so the step is posted
                    // to the pager. It wraps to 0 after the last banner; for example, with 3
                    // banners the order is 1, 2, 0, 1 and so on.
                    holder.bannerPager.post(new Runnable() {
                        @Override
                        public void run() {
                            currentBannerIndex++;
                            if (currentBannerIndex > banners.size() - 1) {
                                currentBannerIndex = 0;
                            }
                            holder.bannerPager.setCurrentItem(currentBannerIndex);
                        }
                    });
                }
            }, 5000, 5000);
        } else if (viewType == VIEW_TYPE_BOARD) {
            // With a banner row present, list positions are one ahead of board indexes. For
            // example, position 1 maps to boards[0].
            if (!banners.isEmpty()) {
                position = position - 1;
            }
            final Board board = boards.get(position);
            Picasso.with(context)
                    .load(ImageUrlBuilder.build(context, board.getPic(), 50, 50))
                    .placeholder(R.drawable.def_item)
                    .into(holder.boardImage);

            holder.boardTitle.setText(board.getTitle());
            holder.boardBrief.setText(board.getBrief());
            // The follow and post counts are placed into localized format strings.
            holder.boardFollow.setText(String.format(context.getString(R.string.forum_fragment_forum_follow_num), board.getFollowNum()));
            holder.boardPost.setText(String.format(context.getString(R.string.forum_fragment_forum_post_num), board.getPostNum()));

            // The button's target is BoardActivity. A logged-in user with an unflagged board goes
            // straight in, while a flagged board first asks the server.
            holder.boardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(UserSession.getInstance().getToken(context))) {
                        if (!board.isAttentionIn()) { //没被标记
                            Intent intent = new Intent(context, BoardActivity.class);
                            intent.putExtra("intent_key_board_id", board.getId());
                            context.startActivity(intent);
                        } else {
                            // The server answer is read as JSON with a boolean isAttentionBoard.
                            ForumApi.getInstance().checkBoardAttention(board.getId(), new ForumApi.ForumApiCallback<ResponseBody>() {
                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                }

                                @Override
                                public void onSuccess(ResponseBody body) {
                                    try {
                                        JSONObject jo = new JSONObject(new String(body.bytes()));
                                        // When the server says true, the board opens directly.
                                        if (jo.has("isAttentionBoard") && jo.getBoolean("isAttentionBoard")) {
                                            Intent intent = new Intent(context, BoardActivity.class);
                                            intent.putExtra("intent_key_board_id", board.getId());
                                            context.startActivity(intent);
                                        } else if (jo.has("isAttentionBoard") && !jo.getBoolean("isAttentionBoard")) {
                                            new AlertDialog.Builder(context).setTitle(null).setMessage(R.string.activity_board_info_follow_can_into).setPositiveButton(R.string.activity_board_info_dialog_confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    ForumApi.getInstance().followBoard(board.getId(), new ForumApi.ForumApiCallback<ResponseBody>() {
                                                        @Override
                                                        public void onSuccess(ResponseBody result) {
                                                            Intent intent = new Intent(context, BoardActivity.class);
                                                            intent.putExtra("intent_key_board_id", board.getId());
                                                            context.startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                                        }
                                                    });
                                                }
                                            }).setNegativeButton(R.string.activity_board_info_dialog_cancel, null).show();
                                        } else {
                                            ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                        }
                                    } catch (Exception je) {
                                        ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                    }
                                }
                            });
                        }
                    } else if (!board.isAttentionIn()
                            && board.isNotRegisterInBoard()) { //没被标记 && 不需要注册
                        Intent intent = new Intent(context, BoardActivity.class);
                        intent.putExtra("intent_key_board_id", board.getId());
                        context.startActivity(intent);
                    } else {
                        LoginRedirector.startLogin(context);
                    }
                }
            });
            // A row tap follows the same decisions as the button, but its target is
            // BoardInfoActivity.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(UserSession.getInstance().getToken(context))) {
                        if (board.isAttentionIn()) {
                            // Flagged boards are checked with the server first, as in the button
                            // flow.
                            ForumApi.getInstance().checkBoardAttention(board.getId(), new ForumApi.ForumApiCallback<ResponseBody>() {
                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                }

                                @Override
                                public void onSuccess(ResponseBody body) {
                                    try {
                                        JSONObject jo = new JSONObject(new String(body.bytes()));
                                        if (jo.has("isAttentionBoard") && jo.getBoolean("isAttentionBoard")) {
                                            Intent intent = new Intent(context, BoardInfoActivity.class);
                                            intent.putExtra("intent_key_board_id", board.getId());
                                            context.startActivity(intent);
                                        } else if (jo.has("isAttentionBoard") && !jo.getBoolean("isAttentionBoard")) {
                                            new AlertDialog.Builder(context).setTitle(null).setMessage(R.string.activity_board_info_follow_can_into).setPositiveButton(R.string.activity_board_info_dialog_confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    ForumApi.getInstance().followBoard(board.getId(), new ForumApi.ForumApiCallback<ResponseBody>() {
                                                        @Override
                                                        public void onSuccess(ResponseBody result) {
                                                            Intent intent = new Intent(context, BoardInfoActivity.class);
                                                            intent.putExtra("intent_key_board_id", board.getId());
                                                            context.startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                                        }
                                                    });
                                                }
                                            }).setNegativeButton(R.string.activity_board_info_dialog_cancel, null).show();
                                        } else {
                                            ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                        }
                                    } catch (Exception je) {
                                        ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                    }
                                }
                            });
                        } else {
                            // Unflagged boards open at once for a logged-in user.
                            Intent intent = new Intent(context, BoardInfoActivity.class);
                            intent.putExtra("intent_key_board_id", board.getId());
                            context.startActivity(intent);
                        }
                    } else if (!board.isAttentionIn()
                            && board.isNotRegisterInBoard()) { //没被标记 && 不需要注册
                        Intent intent = new Intent(context, BoardInfoActivity.class);
                        intent.putExtra("intent_key_board_id", board.getId());
                        context.startActivity(intent);
                    } else {
                        LoginRedirector.startLogin(context);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner only while banners exist; otherwise every position is a board.
        if (!banners.isEmpty() && position == 0) {
            return VIEW_TYPE_BANNER;
        }
        return VIEW_TYPE_BOARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation goes through createHomeViewHolder, which inflates by row type.
        return createHomeViewHolder(parent, viewType);
    }

    /**
     * Holds the views of one row. Which fields are set depends on the row type given at
     * construction.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        /* for banner view pager */
        public ViewPager bannerPager;

        /* for board ui */
        public ImageView boardImage;
        private TextView boardTitle;
        private TextView boardBrief;
        private Button boardButton;
        private TextView boardFollow;
        private TextView boardPost;

        public HomeViewHolder(View itemView, int viewType) {
            super(itemView);
            rootView = itemView;
            // Only the views for the given type are looked up. A banner holder keeps its board
            // fields null, and a board holder keeps bannerPager null.
            if (viewType == VIEW_TYPE_BANNER) {
                bannerPager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
            } else if (viewType == VIEW_TYPE_BOARD) {
                boardImage = (ImageView) itemView.findViewById(R.id.board_image);
                boardTitle = (TextView) itemView.findViewById(R.id.board_title);
                boardBrief = (TextView) itemView.findViewById(R.id.board_brief);
                boardButton = (Button) itemView.findViewById(R.id.board_btn);
                boardFollow = (TextView) itemView.findViewById(R.id.board_follow);
                boardPost = (TextView) itemView.findViewById(R.id.board_post);
            }
        }
    }
}
