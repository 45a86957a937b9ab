/*
 * Hosts three pager adapters in a ViewPager and checks what tapping a page starts. Home banners
 * follow their jumpUrl. Shop banners open a category or mall page by bannerTypes, or nothing. Shop
 * pages show the score and open the shop.
 */
package com.ixdelin.mobile.module.business;

import static com.ixdelin.mobile.module.business.Hosts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RatingBar;

import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.adapter.ShopPagerAdapter;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.business.models.ShopBanner;
import com.ixdelin.mobile.module.common.models.NewBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagersTest {

    @Test
    public void homeBannerTapFollowsItsJumpUrl() {
        Activity activity = activity();
        // Fully qualified because both the adapter and the adapters packages have a
        // BannerPagerAdapter.
        ViewPager pager = pager(activity, new com.ixdelin.mobile.module.business.adapter.BannerPagerAdapter(activity,
                list("[{bannerName:'A',jumpUrl:'https://shop.example/a'},{bannerName:'B'}]", NewBanner.class)));
        // Both banners become child pages, because the offscreen limit covers them.
        assertEquals(2, pager.getChildCount());
        pager.getChildAt(0).findViewById(R.id.pic).performClick();
        // A view intent has no component, so the class check is skipped.
        Intent intent = started(null);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://shop.example/a", intent.getDataString());
    }

    @Test
    public void shopBannerOpensCategoryOrMallByType() {
        Activity activity = activity();
        // bannerTypes 1 opens the category URL with objectId c1, 2 opens the mall URL with id m1,
        // and 3 starts nothing.
        ViewPager pager = pager(activity, new com.ixdelin.mobile.module.business.adapters.BannerPagerAdapter(activity,
                list("[{bannerTypes:1,category:{objectId:'c1'}},{bannerTypes:2,mall:{id:'m1'}},{bannerTypes:3}]",
                        ShopBanner.class)));
        pager.getChildAt(0).performClick();
        assertEquals("https://www.shopapp.example/mallshop/category/c1", started(null).getDataString());
        pager.getChildAt(1).performClick();
        Intent intent = started(null);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.shopapp.example/mall/m1", intent.getDataString());
        pager.getChildAt(2).performClick();
        // Nothing was recorded for the third banner, so the next started intent is null.
        assertNull(started(null));
    }

    @Test
    public void shopPagerShowsScoreAndOpensShop() {
        Activity activity = activity();
        // A score of 4.5 shows as 4.5分, and the rating bar is set to 4.5.
        ViewPager pager = pager(activity, new ShopPagerAdapter(activity,
                list("[{objectId:'s1',name:'Shop',score:4.5}]", BusinessShop.class)));
        assertEquals("Shop", text(pager.getChildAt(0), R.id.title));
        assertEquals("4.5分", text(pager.getChildAt(0), R.id.score));
        assertEquals(4.5f, ((RatingBar) pager.getChildAt(0).findViewById(R.id.rating)).getRating(), 0.01);
        pager.getChildAt(0).performClick();
        // Tapping the page starts ShopActivity with the shop's objectId as id.
        assertEquals("s1", started(ShopActivity.class).getStringExtra("id"));
    }
}
