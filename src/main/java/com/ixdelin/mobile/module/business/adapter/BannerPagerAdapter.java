/*
 * Shows a list of NewBanner items as ViewPager pages, one image per page, and hands the banner's
 * jump URL and name to JumpUtils when the image is tapped. Each page is inflated anew in
 * instantiateItem and added to the container. The view itself is returned as the page key, which
 * is why isViewFromObject compares by identity and destroyItem casts the key back to a View to
 * remove it.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.JumpUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<NewBanner> banners;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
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
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.mbusiness_item_home_product_advert, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.pic);

        // The image URL is built with -1 and 100 as the size arguments, and the same default
        // picture serves as both placeholder and error image.
        Picasso.with(context).load(ImageUrlBuilder.build(context, banners.get(position).getBannerImageUrl(), -1, 100))
                .placeholder(R.mipmap.def_item_details)
                .error(R.mipmap.def_item_details)
                .into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is looked up by position when tapped, not when bound, so the list
                // must still hold that index at click time.
                JumpUtils.jump(context, banners.get(position).getJumpUrl(), banners.get(position).getBannerName());
            }
        });

        container.addView(view);
        return view;
    }
}
