/*
 * Feeds a RecyclerView with the user's followed boards, then a block of recommended boards.
 * getItemCount and getItemViewType split positions into four row types (followed board, empty
 * placeholder, recommendation header, recommended board), and createBoardViewHolder, bindItem and
 * BoardViewHolder switch on the same numbers, so all of them must stay in step. recommendOffset is
 * shared state: the header's refresh click advances it, and bindItem reads it to pick which
 * recommendations fill the recommendation rows. Following a recommendation calls ForumApi and, on
 * success, moves that board from recommendBoards to the front of boards before redrawing.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.TextHighlighter;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.BoardActivity;
import com.ixdelin.mobile.module.forum.activities.BoardInfoActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Board;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BoardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Board> boards;
    private List<Board> recommendBoards;
    /**
     * Index in recommendBoards of the first recommendation shown. It starts at 0, is changed only
     * by the header's refresh click, and is below recommendBoards.size() each time it is set.
     */
    private int recommendOffset;

    /**
     * Both lists are kept by reference, and a successful follow adds to boards and removes from
     * recommendBoards, so the caller's lists change too.
     */
    public BoardAdapter(Context context, List<Board> boards, List<Board> recommendBoards) {
        this.context = context;
        this.boards = boards;
        this.recommendBoards = recommendBoards;
    }

    @Override
    public int getItemCount() {
        // followed boards (or one empty placeholder) plus a header and at most three recommendations
        int boardCount = boards.size() > 0 ? boards.size() : 1;
        // The +1 is the header row. For example, five recommendations give 6, which the next line
        // caps at 4 (a header plus three boards), and two recommendations give 3.
        int recommendCount = recommendBoards.size() > 0 ? recommendBoards.size() + 1 : 0;
        recommendCount = recommendCount > 3 ? 4 : recommendCount;
        // For two followed boards and five recommendations this is 2 + 4 = 6 rows. With nothing
        // followed and nothing recommended it is 1 + 0 = 1, just the placeholder.
        return boardCount + recommendCount;
    }

    // 1: followed board, 2: empty placeholder, 3: recommendation header, 4: recommended board
    @Override
    public int getItemViewType(int position) {
        // Followed boards take the first boards.size() rows, so a position below that is always
        // type 1.
        if (boards.size() > position) {
            return 1;
        } else if (boards.size() == position) {
            // The header sits right after the followed boards only when both lists are non-empty.
            // With no followed boards, position 0 is the placeholder instead.
            if (boards.size() > 0 && recommendBoards.size() > 0) {
                return 3;
            } else {
                return 2;
            }
        } else {
            // With no followed boards the header moves down one row, after the placeholder. For
            // example, with 0 boards and 5 recommendations, position 0 gives 2, position 1 gives
            // 3, and positions 2 to 4 give 4.
            if (boards.size() == 0 && position == 1 && recommendBoards.size() > 0) {
                return 3;
            }
            return 4;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always returns a BoardViewHolder, which is what lets onBindViewHolder cast without
        // checking.
        return createBoardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BoardViewHolder) holder, position);
    }

    public BoardViewHolder createBoardViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rview = null;
        // A view type outside 1 to 4 would leave rview null. getItemViewType returns only those
        // four values.
        switch (viewType) {
            case 1:
                rview = inflater.inflate(R.layout.mforum_item_board, parent, false);
                break;
            case 2:
                rview = inflater.inflate(R.layout.mforum_item_board_none, parent, false);
                break;
            case 3:
                rview = inflater.inflate(R.layout.mforum_item_recommend_head, parent, false);
                break;
            case 4:
                rview = inflater.inflate(R.layout.mforum_item_recommend, parent, false);
                break;
        }
        BoardViewHolder holder = new BoardViewHolder(rview, viewType);
        return holder;
    }

    public void bindItem(BoardViewHolder holder, int position) {
        // The type is worked out again from the position rather than read from the holder, so it
        // follows the current list sizes.
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                // Followed boards fill the first rows, so the adapter position is also the index
                // into boards.
                final Board board = boards.get(position);
                // Tapping the row opens the board's info screen, while the action button below
                // opens the board itself. Both pass the id under the same extra key.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BoardInfoActivity.class);
                        intent.putExtra("intent_key_board_id", board.getId());
                        context.startActivity(intent);
                    }
                });
                // Asks ImageUrlBuilder for a 50 by 50 image, with def_item shown until it loads.
                Picasso.with(context).load(ImageUrlBuilder.build(context, board.getPic(), 50, 50)).placeholder(R.drawable.def_item).into(holder.icon);
                holder.title.setText(board.getTitle());
                holder.brief.setText(board.getBrief());
                holder.followCount.setText(String.format(context.getString(R.string.forum_fragment_forum_follow_num), board.getFollowNum()));
                holder.postCount.setText(String.format(context.getString(R.string.forum_fragment_forum_post_num), board.getPostNum()));
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BoardActivity.class);
                        intent.putExtra("intent_key_board_id", board.getId());
                        context.startActivity(intent);
                    }
                });
                break;
            // Type 2 has no case, because the placeholder row needs no data or listeners.
            case 3:
                holder.freshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // move on to the next three recommendations, wrapping around
                        if (recommendBoards.size() <= 3) {
                            // With three or fewer recommendations every one is already shown, so
                            // the offset goes back to 0 and a toast says there are no more.
                            recommendOffset = 0;
                            ToastUtils.showToast(context, R.string.activity_my_follow_no_more_board);
                        } else if (recommendOffset + 3 < recommendBoards.size()) {
                            recommendOffset += 3;
                        } else {
                            // Wraps around the end. With five recommendations, 0 becomes 3, then 3
                            // + 3 = 6 is not below 5, so the offset becomes 6 % 5 = 1.
                            recommendOffset = (recommendOffset + 3) % recommendBoards.size();
                        }
                        // A full redraw is needed because every recommendation row now maps to a
                        // different board.
                        notifyDataSetChanged();
                    }
                });
                break;
            case 4:
                // Must match getItemCount, where the placeholder counts as one row when nothing is
                // followed.
                int boardCount = boards.size() > 0 ? boards.size() : 1;
                // position - boardCount - 1 is the row's index among the recommendation rows after
                // the header. Adding the offset and taking the modulo wraps past the end. With 2
                // boards, offset 3 and 5 recommendations, positions 3, 4 and 5 map to indexes 3, 4
                // and 0.
                final Board recommendBoard = recommendBoards.get((recommendOffset + position - boardCount - 1) % recommendBoards.size());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BoardInfoActivity.class);
                        intent.putExtra("intent_key_board_id", recommendBoard.getId());
                        context.startActivity(intent);
                    }
                });
                Picasso.with(context).load(ImageUrlBuilder.build(context, recommendBoard.getPic(), 50, 50)).placeholder(R.drawable.def_item).into(holder.icon);
                holder.title.setText(recommendBoard.getTitle());
                String followStr = String.format(context.getString(R.string.forum_fragment_forum_follow_num), recommendBoard.getFollowNum());
                // Highlights the last N characters, where N is the number of digits in the count.
                // For 120 that is the final three characters, so the number is marked when the
                // formatted string ends with it.
                holder.followCount.setText(TextHighlighter.highlight(context, followStr, R.color.text_color_high_light
                        , followStr.length() - String.valueOf(recommendBoard.getFollowNum()).length(), followStr.length()));
                String postStr = String.format(context.getString(R.string.forum_fragment_forum_post_num), recommendBoard.getPostNum());
                holder.postCount.setText(TextHighlighter.highlight(context, postStr, R.color.text_color_high_light
                        , postStr.length() - String.valueOf(recommendBoard.getPostNum()).length(), postStr.length()));
                // Shown again on every bind because this holder may be reused from a row whose
                // follow tap hid it.
                holder.followText.setVisibility(View.VISIBLE);
                holder.followText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hidden while the request runs. The error path and the failure path both
                        // show it again.
                        holder.followText.setVisibility(View.GONE);
                        ForumApi.getInstance().followBoard(recommendBoard.getId(), new ForumApi.ForumApiCallback<ResponseBody>() {
                            @Override
                            public void onError(Throwable throwable) {
                                holder.followText.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(context, R.string.activity_board_info_follow_failed);
                            }

                            @Override
                            public void onSuccess(ResponseBody result) {
                                try {
                                    // The body is read as JSON, and the follow counts as done only
                                    // when it has an "attention" value equal to "success".
                                    JSONObject jobj = new JSONObject(new String(result.bytes()));
                                    if (jobj.has("attention") && jobj.getString("attention").equals("success")) {
                                        // The board moves to the front of the followed list.
                                        // Because getItemCount and getItemViewType read the list
                                        // sizes, the redraw recounts and retypes every row.
                                        boards.add(0, recommendBoard);
                                        recommendBoards.remove(recommendBoard);
                                        notifyDataSetChanged();
                                        return;
                                    }
                                } catch (Exception exception) {

                                }
                                // Reached when the response is not a success or cannot be read or
                                // parsed, since the catch above does nothing.
                                holder.followText.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(context, R.string.activity_board_info_follow_failed);
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Each holder fills only the fields of its own view type and leaves the rest null. bindItem
     * touches only the fields that match the row's type.
     */
    public static class BoardViewHolder extends RecyclerView.ViewHolder {
        public TextView followCount;
        public TextView postCount;
        public TextView title;
        public TextView brief;
        public ImageView icon;
        public Button actionButton;
        public TextView followText;
        public TextView emptyView;
        public TextView freshView;
        public View rootView;

        public BoardViewHolder(View itemView, int viewType) {
            super(itemView);
            rootView = itemView;
            switch (viewType) {
                case 1:
                    icon = (ImageView) itemView.findViewById(R.id.board_image);
                    title = (TextView) itemView.findViewById(R.id.board_title);
                    actionButton = (Button) itemView.findViewById(R.id.board_btn);
                    followCount = (TextView) itemView.findViewById(R.id.board_follow);
                    postCount = (TextView) itemView.findViewById(R.id.board_post);
                    brief = (TextView) itemView.findViewById(R.id.board_brief);
                    break;
                case 2:
                    emptyView = (TextView) itemView.findViewById(R.id.item_follow_empty_view);
                    break;
                case 3:
                    freshView = (TextView) itemView.findViewById(R.id.item_recommend_fresh);
                    break;
                case 4:
                    icon = (ImageView) itemView.findViewById(R.id.item_recommend_icon);
                    title = (TextView) itemView.findViewById(R.id.item_recommend_title);
                    followCount = (TextView) itemView.findViewById(R.id.item_recommend_follow_no);
                    postCount = (TextView) itemView.findViewById(R.id.item_recommend_post_no);
                    followText = (TextView) itemView.findViewById(R.id.item_recommend_follow);
                    break;
            }
        }
    }
}
