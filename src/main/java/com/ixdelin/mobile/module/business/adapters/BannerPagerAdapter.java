/*
 * Feeds a ViewPager with one full-size ImageView per banner, loading each image with Picasso and
 * turning a tap into an in-app web page. The ImageView is both the page view and the key object
 * returned from instantiateItem, so isViewFromObject compares them by identity and destroyItem
 * casts the key back to a View to remove it. getItemPosition answers POSITION_NONE, so after
 * notifyDataSetChanged the pager drops and rebuilds every page instead of keeping stale images.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ShopBanner;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.WebPageLauncher;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ShopBanner> banners;

    public BannerPagerAdapter(Context context, List<ShopBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String display = banners.get(position).getBannerImageUrl();
        Picasso.with(context).load(ImageUrlBuilder.build(context, display, -1, 160)).placeholder(R.mipmap.def_item_details).into(imageView);
        container.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is looked up again at tap time, so the click follows whatever now
                // sits at this position. Type 1 opens a category page by the category's object id,
                // type 2 opens a mall page by the mall's id, and any other type does nothing.
                if (banners.get(position).getBannerTypes() == 1) {
                    WebPageLauncher.openUrl(context, "https://www.shopapp.example/mallshop/category/" + banners.get(position).getCategory().getObjectId(), banners.get(position).getBannerName());
                } else if (banners.get(position).getBannerTypes() == 2) {
                    WebPageLauncher.openUrl(context, "https://www.shopapp.example/mall/" + banners.get(position).getMall().getId(), banners.get(position).getBannerName());
                }

            }
        });
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
