/*
 * Shows a pager of banner images, one page per entry in the shared banner list, and loads each
 * image with Picasso over a placeholder. Each page's ImageView is also its key object. That lets
 * isViewFromObject compare by identity and lets destroyItem cast the key straight back to a View.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Banner> banners;

    public BannerPagerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    /**
     * Builds a page on demand. The cropped ImageView is attached to the container here because a
     * PagerAdapter must add its own pages. The image request is only started here; the placeholder
     * shows until the image arrives.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = banners.get(position).getUrl();
        Picasso.with(context)
                .load(ImageUrlBuilder.build(context, url, -1, 160))
                .placeholder(R.drawable.def_item_details)
                .into(imageView);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
