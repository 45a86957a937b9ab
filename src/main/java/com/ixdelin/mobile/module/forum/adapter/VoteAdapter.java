/*
 * Shows the options of a vote post in a RecyclerView, either as image cards (voteType 2) or as
 * checkbox rows with a NumberProgressBar (voteType 1). The constructor adds up the non-null vote
 * counts into totalVotes, which becomes the bar maximum. It also fixes the current time used to
 * decide whether the vote has expired. The post's getVoteVisible value of 1, 2 or 3 decides
 * whether counts show always, only after voting, or never. Until expiry, a tap toggles an option's
 * isSelect flag, with at most getSelectNumber options selected at once. The chosen options are
 * kept in selectedOptions, which getSelectedOptions returns.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Option;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.widget.NumberProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled only by taps, in tap order, and it starts empty even when options arrive already
     * flagged isSelect.
     */
    private List<Option> selectedOptions = new ArrayList<>(); //选择的options
    private Context context;
    private Post post;
    /**
     * 2 builds image holders and 1 builds checkbox holders, for every row.
     */
    private int voteType;
    /**
     * Half the default display width, used as both sides of the square option image; a display
     * 1080 pixels wide gives 540 by 540.
     */
    public int imageSize;
    /**
     * The sum of the parsed counts, with null counts skipped; counts "3", "5" and null give 8, and
     * a count that is not a number makes parseInt throw in the constructor.
     */
    int totalVotes = 0;
    /**
     * Fixed when the adapter is built, so a vote that expires while the list is on screen stays
     * tappable until the adapter is made again.
     */
    private long currentTime;

    public VoteAdapter(Context context, Post post, int voteType) {
        this.context = context;
        this.post = post;
        for (Option option : this.post.getOptions()) {
            if (option.getVoteCount() != null) {
                totalVotes = totalVotes + Integer.parseInt(option.getVoteCount());
            }
        }
        this.voteType = voteType;

        //图片投票imageSize
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        imageSize = wm.getDefaultDisplay().getWidth() / 2;

        currentTime = System.currentTimeMillis();
    }

    @Override
    public int getItemCount() {
        // One item per option of the post.
        return post.getOptions().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder type follows voteType, chosen in onCreateViewHolder, so every row in one
        // adapter takes the same branch.
        if (holder instanceof ImageViewHolder) {
            final Option option = post.getOptions().get(position);
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            viewHolder.titleView.setText(option.getContent());


            // The size is set on every bind because the layout params of a recycled holder are
            // reused.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            viewHolder.image.setLayoutParams(params);

            // The option image is loaded with -1 and 0 passed to the builder, and the same default
            // picture serves as both placeholder and error image.
            Picasso.with(context).load(
                    ImageUrlBuilder.build(context, option.getImg(), -1, 0))
                    .error(R.mipmap.def_item_details)
                    .placeholder(R.mipmap.def_item_details)
                    .into(viewHolder.image);

            // Mode 3 never shows counts: the count and its background are hidden in every case,
            // and the checkbox is also hidden once the user has voted.
            if (post.getVoteVisible() == 3) {
                //投票后隐藏投票数
                if (post.isVote()) {
                    viewHolder.selectCheckBox.setVisibility(View.GONE);
                }
                viewHolder.voteCountView.setVisibility(View.GONE);
                viewHolder.background.setVisibility(View.GONE);
            } else if (post.getVoteVisible() == 2) {
                //投票后显示投票数
                if (post.isVote()) {
                    viewHolder.selectCheckBox.setVisibility(View.GONE);
                    viewHolder.background.setVisibility(View.VISIBLE);
                    viewHolder.voteCountView.setText(option.getVoteCount() + "票");
                } else {
                    viewHolder.background.setVisibility(View.GONE);
                }
            } else if (post.getVoteVisible() == 1) {
                //实时显示投票数
                viewHolder.voteCountView.setText(option.getVoteCount() + "票");
                viewHolder.background.setVisibility(View.VISIBLE);

                if (post.isVote()) {
                    viewHolder.selectCheckBox.setVisibility(View.GONE);
                }
            }

            // The checkbox only mirrors the model; it is not clickable, so a tap goes to the row
            // listener instead.
            viewHolder.selectCheckBox.setChecked(option.isSelect());
            viewHolder.selectCheckBox.setClickable(false);
            //处理点击事件
            if (post.getVoteExpirationTime() <= currentTime) {
                viewHolder.itemView.setOnClickListener(null);
            } else {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With getSelectNumber 2 and two options selected, tapping a third shows
                        // the limit toast, while tapping an already selected option still
                        // deselects it.
                        if (selectedOptions.size() >= post.getSelectNumber() && !option.isSelect()) {
                            //已经选了最多项
                            ToastUtils.showToast(context,
                                    String.format(context.getString(R.string.forum_activity_vote_select_most_select),
                                            post.getSelectNumber()));
                        } else {
                            // Flips the model flag and rebinds this row so the checkbox redraws
                            // from isSelect.
                            boolean select = option.isSelect();
                            option.setIsSelect(!select);
                            notifyItemChanged(position);

                            if (option.isSelect()) {
                                // Adds or removes the option to match its new flag; remove
                                // compares with equals on Option.
                                selectedOptions.add(option);
                            } else {
                                selectedOptions.remove(option);
                                notifyItemChanged(position);
                            }
                        }
                    }
                });
            }

        } else if (holder instanceof CheckViewHolder) {
            final Option option = post.getOptions().get(position);
            CheckViewHolder checkViewHolder = (CheckViewHolder) holder;

            if (post.getVoteVisible() == 3) {
                if (post.isVote()) {
                    //投票后隐藏投票数
                    checkViewHolder.checkBox.setVisibility(View.GONE);
                }
            } else if (post.getVoteVisible() == 2) {
                //投票后显示投票
                if (post.isVote()) {
                    //投票后显示投票数
                    checkViewHolder.checkBox.setVisibility(View.GONE);
                    checkViewHolder.progressBar.setVisibility(View.VISIBLE);
                    // The bar scale is the whole vote; with totalVotes 8, an option with "3" fills
                    // 3 of 8.
                    checkViewHolder.progressBar.setMax(totalVotes);
                    checkViewHolder.progressBar.setSuffix("票");
                    // A null count shows as none, as the constructor skips it.
                    checkViewHolder.progressBar.setProgress(option.getVoteCount() == null ? 0 : Integer.parseInt(option.getVoteCount()));
                }
            } else if (post.getVoteVisible() == 1) {
                //实时显示投票数
                checkViewHolder.progressBar.setVisibility(View.VISIBLE);
                checkViewHolder.progressBar.setMax(totalVotes);
                checkViewHolder.progressBar.setSuffix("票");
                // Same bar setup as mode 2, but shown whether or not the user has voted.
                checkViewHolder.progressBar.setProgress(option.getVoteCount() == null ? 0 : Integer.parseInt(option.getVoteCount()));

                if (post.isVote()) {
                    checkViewHolder.checkBox.setVisibility(View.GONE);
                }
            }

            //显示第几个项
            checkViewHolder.titleView.setText(option.getContent());

            checkViewHolder.checkBox.setChecked(option.isSelect());
            checkViewHolder.checkBox.setClickable(false);
            //处理点击事件
            if (post.getVoteExpirationTime() <= currentTime) {
                checkViewHolder.itemView.setOnClickListener(null);
            } else {
                checkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same selection limit and toggle as the image rows, using the same shared
                        // selectedOptions list.
                        if (selectedOptions.size() >= post.getSelectNumber() && !option.isSelect()) {
                            //已经选了最多项
                            ToastUtils.showToast(context,
                                    String.format(context.getString(R.string.forum_activity_vote_select_most_select),
                                            post.getSelectNumber()));
                        } else {
                            boolean select = option.isSelect();
                            option.setIsSelect(!select);
                            notifyItemChanged(position);

                            if (option.isSelect()) {
                                selectedOptions.add(option);
                            } else {
                                selectedOptions.remove(option);
                                notifyItemChanged(position);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View item = null;
        RecyclerView.ViewHolder viewHolder = null;
        //2 为图片投票，1 为选项投票
        if (voteType == 2) {
            // Inflated with the parent's context and not attached, as RecyclerView attaches the
            // view itself.
            item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mforum_item_vote_img, parent, false);
            viewHolder = new ImageViewHolder(item);
        } else if (voteType == 1) {
            item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mforum_item_vote_check, parent, false);
            viewHolder = new CheckViewHolder(item);
        }
        // Stores the holder in the item's tag as well, alongside RecyclerView's own binding of the
        // holder.
        item.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Returns the live list, not a copy, so it reflects every later tap.
     */
    public List<Option> getSelectedOptions() {
        return selectedOptions;
    }

    /**
     * Holds the views of an image option: picture, count text, title, checkbox and count
     * background.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView voteCountView;
        private TextView titleView;
        private CheckBox selectCheckBox;
        private View background;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.vote_img);
            voteCountView = (TextView) itemView.findViewById(R.id.vote_count);
            titleView = (TextView) itemView.findViewById(R.id.vote_title);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.img_checkbox);
            background = itemView.findViewById(R.id.view_bg);
        }
    }

    /**
     * Holds the views of a checkbox option: title, checkbox and vote progress bar.
     */
    private static class CheckViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CheckBox checkBox;
        private NumberProgressBar progressBar;

        public CheckViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.vote_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.vote_checkbox);
            progressBar = (NumberProgressBar) itemView.findViewById(R.id.vote_progress);
        }
    }
}
