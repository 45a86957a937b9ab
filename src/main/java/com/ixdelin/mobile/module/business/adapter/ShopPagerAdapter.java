/*
 * Shows shops as ViewPager pages, each with a background image, a circle-cropped logo, the shop
 * name, and the score as both formatted text and a rating bar. Tapping a page opens ShopActivity
 * with the shop's object id. Pages are inflated per position and added to the container. The view
 * is returned as the page key, so isViewFromObject matches by identity and destroyItem removes
 * that same view.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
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

public class ShopPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BusinessShop> shops;

    public ShopPagerAdapter(Context context, List<BusinessShop> shops) {
        this.context = context;
        this.shops = shops;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.mbusiness_item_home_product_mall, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.pic);
        TextView title = (TextView) view.findViewById(R.id.title);

        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
        TextView score = (TextView) view.findViewById(R.id.score);
        final BusinessShop shop = shops.get(position);
        // The background uses a shop-specific picture as both placeholder and error image.
        Picasso.with(context).load(ImageUrlBuilder.build(context, shop.getBackground(), -1, 140))
                .placeholder(R.mipmap.bg_b2b2c_shop)
                .error(R.mipmap.bg_b2b2c_shop)
                .into(image);
        // The logo is requested at 30 by 30 and cropped by CircleTransform; it has a placeholder
        // but no error image.
        Picasso.with(context).load(ImageUrlBuilder.build(context, shop.getLogo(), 30, 30))
                .transform(new CircleTransform())
                .placeholder(R.mipmap.def_item).into(avatar);
        // The same score feeds the text through the bbc_rate_format string and the rating bar, so
        // both show one value.
        score.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
        title.setText(shop.getName());
        ratingBar.setRating(shop.getScore());
        // The listener sits on the whole page rather than the image. It captures the shop object
        // read at instantiation, so a later change to the list does not redirect this page's tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("id", shop.getObjectId());
                context.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }
}
