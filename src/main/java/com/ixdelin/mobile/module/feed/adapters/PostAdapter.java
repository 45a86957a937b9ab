/*
 * Fills a RecyclerView with post cards: a cover image or video cover, a title, the author, and
 * either a like toggle or a distance, depending on displayMode. Cover sizes come from the screen,
 * set in the constructor: width is half the screen width, and image height is capped at a third of
 * the screen height. PostHolder handles clicks and finds the post by adapter position. A like
 * click disables the icon, tags it with the position and calls likePost or unlikePost, whose
 * success callbacks change the Post's flag and count and rebind that item. A click on the image or
 * title opens the picture or video detail screen by post type.
 */
package com.ixdelin.mobile.module.feed.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdelin.mobile.module.common.utils.LoginRedirector;
import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.DetailPicActivity;
import com.ixdelin.mobile.module.feed.activities.DetailVideoActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Post;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Post> posts;
    private Context context;
    private int imageMaxWidth;
    private int imageMaxHeight;
    /**
     * 1 shows the like toggle and count; any other value shows the distance. The two-argument
     * constructor passes 1.
     */
    private int displayMode;

    public PostAdapter(Context context, ArrayList<Post> posts) {
        this(context, posts, 1);
    }

    public PostAdapter(Context context, ArrayList<Post> posts, int displayMode) {
        this.context = context;
        // Example: on a 1080x1920 screen, covers are 540 wide and image covers are at most 640
        // high.
        imageMaxWidth = DisplayUtils.getScreenWidth(context) / 2;
        imageMaxHeight = DisplayUtils.getScreenHeight(context) / 3;
        this.posts = posts;
        this.displayMode = displayMode;
    }

    /**
     * The tag holds the position set in PostHolder's click handler. On success the count goes up
     * by one, e.g. 7 to 8, before the item is rebound.
     */
    private void likePost(final Post post, final View view) {
        FeedApi.getInstance().likePost(post.getObjectId(), new FeedApi.FeedCallback<ResponseBody>() {
            @Override
            public void onFailure(Throwable error) {
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                view.setEnabled(true);
                post.setLike(true);
                post.setLikeCount(post.getLikeCount() + 1);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Success lowers the count by one and rebinds; failure only re-enables the icon, so the old
     * state stays.
     */
    private void unlikePost(final Post post, final View view) {
        FeedApi.getInstance().unlikePost(post.getObjectId(), new FeedApi.FeedCallback<ResponseBody>(){
            @Override
            public void onFailure(Throwable error) {
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                view.setEnabled(true);
                post.setLike(false);
                post.setLikeCount(post.getLikeCount() - 1);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return posts == null ? 0 : posts.size();
    }

    public PostHolder createPostHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mfeed_item_find_post, parent, false);
        return new PostHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindPost((PostHolder) holder, position);
    }

    public void bindPost(PostHolder holder, final int position) {
        final Post post = posts.get(position);
        // Type 1 shows its first image and type 2 the first video cover. Any other type, or a
        // missing list, hides the video label and clears what a recycled card showed.
        if (post.getType() == 1 && post.getImages() != null && post.getImages().size() > 0) {
            holder.videoLabel.setVisibility(View.GONE);
            // A missing size becomes imageMaxWidth, so the division below never divides by zero
            // and an unsized image shows as a square. The fix is stored back into the post.
            if (post.getImages().get(0).height == 0) {
                post.getImages().get(0).height = imageMaxWidth;
            }

            if (post.getImages().get(0).width == 0) {
                post.getImages().get(0).width = imageMaxWidth;
            }

            // Keeps the image's aspect ratio at the fixed width, using integer arithmetic. Example
            // with width 540 and cap 640: an 800x600 image gives 540*600/800 = 405; a 1000x2000
            // image gives 1080, which is capped to 640.
            int height = imageMaxWidth * post.getImages().get(0).height / post.getImages().get(0).width;
            if (height > imageMaxHeight) {
                height = imageMaxHeight;
            }

            // The URL asks for a copy scaled to the card width, and centerCrop fills the
            // width-by-height box computed above.
            Glide.with(context).load(ImageUrlBuilder.getScaledUrl(post.getImages().get(0).url, imageMaxWidth, 1)).centerCrop().placeholder(R.mipmap.def_item_details)
                    .error(R.mipmap.def_item_details).override(imageMaxWidth, height).into(holder.postImage);
        } else if (post.getType() == 2 && post.getVideos() != null && post.getVideos().size() > 0) {
            holder.videoLabel.setVisibility(View.VISIBLE);

            // Zero cover sizes are replaced by imageMaxWidth in the same way, so the height
            // expression below has a non-zero divisor.
            if (post.getVideos().get(0).getCoverHeight() == 0) {
                post.getVideos().get(0).setCoverHeight(imageMaxWidth);
            }

            if (post.getVideos().get(0).getCoverWidth() == 0) {
                post.getVideos().get(0).setCoverWidth(imageMaxWidth);
            }

            // The video cover's height uses the same ratio but is not capped by imageMaxHeight.
            Glide.with(context).load(ImageUrlBuilder.getScaledUrl(post.getVideos().get(0).getCover(), imageMaxWidth, 1)).centerCrop().placeholder(R.mipmap.def_item_details)
                    .error(R.mipmap.def_item_details).override(imageMaxWidth, imageMaxWidth * post.getVideos().get(0).getCoverHeight() / post.getVideos().get(0).getCoverWidth()).into(holder.postImage);
        } else {
            holder.videoLabel.setVisibility(View.GONE);
            // Clears any image a recycled card was still showing or loading.
            Glide.clear(holder.postImage);
        }

        String title;
        // The title falls back to the content, and then to an empty string, so a recycled card
        // never keeps a previous post's title.
        if (TextUtils.isEmpty(post.getTitle())) {
            title = post.getContent();
        } else {
            title = post.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.title.setText(title);
        Picasso.with(context).load(ImageUrlBuilder.build(context,
                post.getAuthorIcon(), 20, 20)).placeholder(R.mipmap.ic_user).
                error(R.mipmap.ic_user).transform(new CircleTransform()).into(holder.userAvatar);
        holder.userName.setText(post.getAuthorName());

        if (displayMode == 1) {
            // The like icon's clickable flag is set on every bind, because a recycled holder may
            // last have been bound in distance mode.
            holder.likeIcon.setClickable(true);
            if (post.isLike()) {
                holder.likeIcon.setImageResource(R.mipmap.ic_information_found_like);
            } else {
                holder.likeIcon.setImageResource(R.mipmap.ic_information_found_unlike);
            }

            // Zero likes shows a text label in place of a number; larger counts go through
            // DisplayUtils.formatCount.
            if (post.getLikeCount() == 0) {
                holder.likeCount.setText(R.string.mfeed_item_post_like);
            } else {
                holder.likeCount.setText(DisplayUtils.formatCount(post.getLikeCount()));
            }
        } else {
            // other modes show the distance instead of likes
            holder.likeIcon.setClickable(false);
            holder.likeIcon.setImageResource(R.mipmap.ic_orderdetail_map);
            if (post.getDistance() > 1.0) {
                holder.likeCount.setText(String.format(context.getString(R.string.text_distance_km), post.getDistance()));
            } else {
                int distance = (int) (post.getDistance() * 1000);
                holder.likeCount.setText(String.format(context.getString(R.string.text_distance_m), distance));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostHolder(parent, viewType);
    }

    /**
     * An inner class, so its listeners can read the adapter's posts and context and call likePost
     * and unlikePost.
     */
    public class PostHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView postImage;
        ImageView videoLabel;
        TextView title;
        ImageView userAvatar;
        TextView userName;
        ImageView likeIcon;
        TextView likeCount;

        PostHolder(View root) {
            super(root);
            this.root = root;
            postImage = (ImageView) root.findViewById(R.id.post_image);
            videoLabel = (ImageView) root.findViewById(R.id.post_video_label);
            title = (TextView) root.findViewById(R.id.post_title);
            userAvatar = (ImageView) root.findViewById(R.id.post_user_avatar);
            userName = (TextView) root.findViewById(R.id.post_user_name);
            likeIcon = (ImageView) root.findViewById(R.id.post_like_icon);
            likeCount = (TextView) root.findViewById(R.id.post_like_count);
            // Set once per holder, not per bind. The position is looked up at click time, so it
            // stays right after items move.
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.getInstance().isNotLoggedIn(context)) {
                        LoginRedirector.startLogin(context);
                        return;
                    }

                    final int position = getAdapterPosition();
                    // NO_POSITION means the holder is being removed or its layout is pending, so
                    // the click is dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Post post = posts.get(position);
                    v.setTag(position);
                    // Disabling the icon blocks a second request until the callback re-enables it.
                    v.setEnabled(false);
                    if (post.isLike()) {
                        unlikePost(post, v);
                    } else {
                        likePost(post, v);
                    }
                }
            });

            // Shared by the image and the title. Only types 1 and 2 open a detail screen, and any
            // other type ignores the click.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Post post = posts.get(position);
                    if (post.getType() == 1) {
                        Intent intent = new Intent(context, DetailPicActivity.class);
                        intent.putExtra("intent_key_post_id", post.getObjectId());
                        context.startActivity(intent);
                    } else if (post.getType() == 2) {
                        Intent intent = new Intent(context, DetailVideoActivity.class);
                        intent.putExtra("intent_key_post_id", post.getObjectId());
                        context.startActivity(intent);
                    }
                }
            };
            postImage.setOnClickListener(listener);
            title.setOnClickListener(listener);
        }
    }
}
