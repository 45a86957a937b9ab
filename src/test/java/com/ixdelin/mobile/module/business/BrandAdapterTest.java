/*
 * Builds a BrandAdapter from three brands and checks that only the one with products gets a row,
 * with its titles and nested product list. Tapping that row's background opens the brand's product
 * list.
 */
package com.ixdelin.mobile.module.business;

import static com.ixdelin.mobile.module.business.Hosts.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.business.activities.BrandProductListActivity;
import com.ixdelin.mobile.module.business.adapter.BrandAdapter;
import com.ixdelin.mobile.module.business.models.Brand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandAdapterTest {

    @Test
    public void brandsWithProductsShowTheirProductsAndOpenTheBrand() {
        // b0 has an empty product list and b2 has none, so only b1 remains and the item count is
        // 1.
        RecyclerView list = recycler(activity(), new BrandAdapter(list("[{objectId:'b0',products:[]},{objectId:'b1',"
                + "title:'Tea',subtitle:'Green',products:[{title:'Sencha',price:300}]},{objectId:'b2'}]", Brand.class)));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tea", text(row(list, 0), R.id.title));
        assertEquals("Green", text(row(list, 0), R.id.sub_title));
        // The row holds its own RecyclerView of products; it is read right after the host's layout
        // passes.
        RecyclerView products = row(list, 0).findViewById(R.id.recycler_view);
        assertEquals("Sencha", text(row(products, 0), R.id.title));
        // The background tap starts BrandProductListActivity with the brand's objectId and title
        // as extras.
        row(list, 0).findViewById(R.id.brand_bg).performClick();
        Intent intent = started(BrandProductListActivity.class);
        assertEquals("b1", intent.getStringExtra("id"));
        assertEquals("Tea", intent.getStringExtra("title"));
    }
}
