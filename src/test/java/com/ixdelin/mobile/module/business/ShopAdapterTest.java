/*
 * Checks ShopAdapter in both card sizes. With the flag true it builds the small card, which shows
 * the score in a rating bar and has no score text view. With false it builds the big card, which
 * shows the score with a 分 suffix, and a tap on it opens ShopActivity with the shop's objectId as
 * id.
 */
package com.ixdelin.mobile.module.business;

import static com.ixdelin.mobile.module.business.Hosts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.adapters.ShopAdapter;
import com.ixdelin.mobile.module.business.models.BusinessShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopAdapterTest {

    @Test
    public void smallAndBigCardsOpenTheShop() {
        String json = "[{objectId:'s1',name:'Shop',score:3.5}]";
        RecyclerView small = recycler(activity(), new ShopAdapter(true, list(json, BusinessShop.class)));
        assertEquals("Shop", text(row(small, 0), R.id.title));
        // A score of 3.5 fills the rating bar to 3.5 stars; the delta allows for float rounding.
        assertEquals(3.5f, ((RatingBar) row(small, 0).findViewById(R.id.rating)).getRating(), 0.01);
        assertNull(row(small, 0).findViewById(R.id.score));
        RecyclerView big = recycler(activity(), new ShopAdapter(false, list(json, BusinessShop.class)));
        assertEquals("3.5分", text(row(big, 0), R.id.score));
        row(big, 0).performClick();
        assertEquals("s1", started(ShopActivity.class).getStringExtra("id"));
    }
}
