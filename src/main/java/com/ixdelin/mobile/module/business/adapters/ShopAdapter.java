/*
 * Lists shops in a RecyclerView in a small or big style chosen at construction. Small rows show
 * the shop logo, name and star rating; big rows add a background image, a circle-cropped logo
 * avatar and a numeric score. createHolder takes the context from the parent, and bindHolder
 * relies on it. Tapping a row opens ShopActivity with the shop's object id under the id extra.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BusinessShop> shops;
    private boolean small;

    public ShopAdapter(boolean small, List<BusinessShop> shops) {
        this.small = small;
        this.shops = shops;
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public ShopHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (small) {
            view = inflater.inflate(R.layout.mbusiness_item_area_mall_small, parent, false);
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_area_mall_big, parent, false);
        }
        return new ShopHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShopHolder) holder, position);
    }

    public void bindHolder(ShopHolder holder, int position) {
        final BusinessShop shop = shops.get(position);
        if (small) {
            // In small mode the picture view gets the logo at 90 by 90, and the avatar and score
            // views are never touched, so the small layout need not contain them.
            Picasso.with(context).load(ImageUrlBuilder.build(context, shop.getLogo(), 90, 90)).placeholder(R.mipmap.def_item).into(holder.picture);
        } else {
            // The background has its own shop placeholder. The 30 by 30 logo passes through
            // CircleTransform before it lands in the avatar view.
            Picasso.with(context).load(ImageUrlBuilder.build(context, shop.getBackground(), 260, 140)).placeholder(R.mipmap.bg_b2b2c_shop).into(holder.picture);
            Picasso.with(context).load(ImageUrlBuilder.build(context, shop.getLogo(), 30, 30)).transform(new CircleTransform()).placeholder(R.mipmap.def_item).into(holder.avatar);
            // The score fills the bbc_rate_format template. The same score also drives the rating
            // bar in both modes, so every layout must have a rating view.
            holder.score.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
        }
        holder.title.setText(shop.getName());
        holder.rating.setRating(shop.getScore());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("id", shop.getObjectId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up every child id once. An id absent from the inflated layout leaves its field null,
     * which works only for fields that bindHolder skips in that mode.
     */
    public static class ShopHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView picture;
        TextView title;
        ImageView avatar;
        RatingBar rating;
        TextView score;

        public ShopHolder(View itemView) {
            super(itemView);
            root = itemView;
            picture = itemView.findViewById(R.id.pic);
            title = itemView.findViewById(R.id.title);
            avatar = itemView.findViewById(R.id.avatar);
            rating = itemView.findViewById(R.id.rating);
            score = itemView.findViewById(R.id.score);
        }
    }

}
