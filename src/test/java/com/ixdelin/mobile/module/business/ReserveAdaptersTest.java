/*
 * Checks three reserve adapters. Each one binds JSON parsed into model objects, and a row tap
 * starts the matching detail screen with the item's ids in intent extras. CategoryAdapter opens
 * the category detail, while HotItemAdapter and NewReserveAdapter both open ReserveDetailActivity
 * and format the deposit in different ways.
 */
package com.ixdelin.mobile.module.business;

import static com.ixdelin.mobile.module.business.Hosts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.adapters.CategoryAdapter;
import com.ixdelin.mobile.module.business.adapters.HotItemAdapter;
import com.ixdelin.mobile.module.business.adapters.NewReserveAdapter;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveDetailActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReserveAdaptersTest {

    @Test
    public void categoryTapOpensItsDetail() {
        RecyclerView list = recycler(activity(), new CategoryAdapter(true,
                list("[{id:'c1',name:'Tea'}]", ReserveCategory.class)));
        assertEquals("Tea", text(row(list, 0), R.id.title));
        row(list, 0).performClick();
        // A category tap passes the id as boutique_id, the name as title, and a flag set to true
        // that says it came from home.
        Intent intent = started(ReserveCategoryDetailActivity.class);
        assertEquals("c1", intent.getStringExtra("boutique_id"));
        assertEquals("Tea", intent.getStringExtra("title"));
        assertTrue(intent.getBooleanExtra("second_category_form_home", false));
    }

    @Test
    public void hotItemShowsDepositAndOpensReserveDetail() {
        RecyclerView list = recycler(activity(), new HotItemAdapter(false,
                list("[{id:'r1',mallId:'m1',name:'Pot',deposit:1250}]", ReserveItem.class)));
        assertEquals("Pot", text(row(list, 0), R.id.title));
        // The deposit 1250 is in cents and shows here with two decimals, ¥12.50.
        assertEquals("¥12.50", text(row(list, 0), R.id.price));
        row(list, 0).performClick();
        Intent intent = started(ReserveDetailActivity.class);
        assertEquals("r1", intent.getStringExtra("id"));
        assertEquals("m1", intent.getStringExtra("mall_id"));
        // The whole item also goes along as Gson JSON under item_json, so the detail screen can
        // read it back into a ReserveItem.
        assertEquals("Pot", new Gson().fromJson(intent.getStringExtra("item_json"), ReserveItem.class).getName());
    }

    @Test
    public void newReserveShowsTagsDepositAndCount() {
        RecyclerView list = recycler(activity(), new NewReserveAdapter(list(
                "[{id:'r2',mallId:'m2',name:'Cup',deposit:1250,totalReserveNum:3,tags:['a','b']}]", ReserveItem.class)));
        // Each entry in tags becomes one child of the reserve_tag container: two tags, two
        // children.
        assertEquals(2, ((ViewGroup) row(list, 0).findViewById(R.id.reserve_tag)).getChildCount());
        // The same 1250 deposit shows here as 定金¥12.5, without the trailing zero, unlike the
        // ¥12.50 of HotItemAdapter.
        assertEquals("定金¥12.5", text(row(list, 0), R.id.price));
        // The count text comes from totalReserveNum, 3 in this case.
        assertEquals("已预订3次", text(row(list, 0), R.id.count));
        row(list, 0).performClick();
        assertEquals("r2", started(ReserveDetailActivity.class).getStringExtra("id"));
    }
}
