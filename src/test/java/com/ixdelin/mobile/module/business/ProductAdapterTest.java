/*
 * Checks that ProductAdapter binds product rows from JSON, chooses the shown price from the
 * sign-in member level, the adapter type and any running promotion, shows a subscript label, and
 * sends taps to the right screen. Each test builds an activity and a RecyclerView with the
 * statically imported Hosts helpers, parses a JSON array into Product objects, and then reads row
 * text or the intent that a click started. Every product gets the same PRICES fragment, so each
 * expected string shows which price field the adapter picked.
 */
package com.ixdelin.mobile.module.business;

import static com.ixdelin.mobile.module.business.Hosts.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdelin.mobile.module.business.activities.PanicListActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.adapter.ProductAdapter;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductAdapterTest {

    /**
     * Prices are in cents: 1250 shows as ¥12.50, panicPrice 800 as ¥8.00, groupPrice 900.0 as
     * ¥9.00 and the gold member price 1000 as ¥10.00, so each asserted string names the field that
     * was used.
     */
    private static final String PRICES = "price:1250,panicPrice:800,groupPrice:900.0,memberPriceMap:{gold:1000}";

    /**
     * Builds and hosts an adapter of the given type with the boolean flag false; tests that need
     * setTitle or setStartTime build the adapter themselves instead.
     */
    private RecyclerView show(Activity activity, String json, int type) {
        return recycler(activity, new ProductAdapter(false, list(json, Product.class), type));
    }

    @Test
    public void memberPriceForTheSignedInLevelAndTapOpensDetail() {
        Activity activity = activity();
        RecyclerView list = recycler(activity, new ProductAdapter(true,
                list("[{id:'p1',title:'Tea'," + PRICES + "}]", Product.class)));
        assertEquals("Tea", text(row(list, 0), R.id.title));
        assertEquals("¥12.50", text(row(list, 0), R.id.price));
        // Storing a user id and the gold level in the session preferences signs in; before this,
        // with no session, the row showed the normal ¥12.50.
        activity.getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).edit()
                .putString(UserSession.KEY_USER_ID, "u1").putString(UserSession.KEY_MEMBER_LEVEL, "gold").commit();
        // A new adapter is built after signing in, and its row shows memberPriceMap.gold, so 1000
        // becomes ¥10.00.
        list = recycler(activity, new ProductAdapter(false, list("[{id:'p1'," + PRICES + "}]", Product.class)));
        assertEquals("¥10.00", text(row(list, 0), R.id.price));
        row(list, 0).performClick();
        assertEquals("p1", started(ProductDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void priceAndTargetByType() {
        Activity activity = activity();
        // Type 2 shows the group price (900.0 becomes ¥9.00), and a tap opens the product list for
        // the home_group area instead of the product detail.
        ProductAdapter group = new ProductAdapter(false, list("[{" + PRICES + "}]", Product.class), 2);
        group.setTitle("Groups");
        RecyclerView list = recycler(activity, group);
        assertEquals("¥9.00", text(row(list, 0), R.id.price));
        row(list, 0).performClick();
        assertEquals("home_group", started(ProductsActivity.class).getStringExtra("area_key"));

        // Type 1 shows the panic price and opens the home_panic area.
        list = show(activity, "[{" + PRICES + "}]", 1);
        assertEquals("¥8.00", text(row(list, 0), R.id.price));
        row(list, 0).performClick();
        assertEquals("home_panic", started(ProductsActivity.class).getStringExtra("area_key"));

        // Type 11 also shows the panic price, but a tap opens PanicListActivity; the test checks
        // only the target class.
        list = show(activity, "[{" + PRICES + "}]", 11);
        assertEquals("¥8.00", text(row(list, 0), R.id.price));
        row(list, 0).performClick();
        started(PanicListActivity.class);
    }

    @Test
    public void labelBySubscript() {
        Activity activity = activity();
        // Subscript 0 hides the label, and 1 to 5 map in order onto the five strings in labels, so
        // row i+1 is checked against labels[i].
        RecyclerView list = show(activity, "[{subscript:0},{subscript:1},{subscript:2},{subscript:3},{subscript:4},"
                + "{subscript:5}]", 0);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.product_label).getVisibility());
        int[] labels = {R.string.product_subscript_hot, R.string.product_subscript_panic,
                R.string.product_subscript_recommend, R.string.product_subscript_special, R.string.product_prepare_stock};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(View.VISIBLE, row(list, i + 1).findViewById(R.id.product_label).getVisibility());
            assertEquals(activity.getString(labels[i]), text(row(list, i + 1), R.id.product_label));
        }
    }

    @Test
    public void runningPromotionOverridesThePrice() {
        // An end time one hour ahead keeps the panic promotion running while the test runs.
        long future = System.currentTimeMillis() + 3600000;
        // Row 0 (type 6, panicStatus 1) shows the panic ¥8.00, and row 1 (panicStatus 2) falls
        // back to ¥12.50. Row 2 (type 2, serverTime 5 before groupEnd 10) shows the group ¥9.00.
        // Row 3 (type 1, serverTime equal to groupEnd 10) shows ¥12.50, so equal times count as
        // the group window being over.
        RecyclerView list = show(activity(), "[{panicSwitch:true,promotionType:6,panicStatus:1,panicEnd:" + future
                + "," + PRICES + "},{panicSwitch:true,promotionType:0,panicStatus:2,panicEnd:" + future + "," + PRICES
                + "},{panicSwitch:true,promotionType:2,serverTime:5,groupEnd:10," + PRICES
                + "},{panicSwitch:true,promotionType:1,serverTime:10,groupEnd:10," + PRICES + "}]", 0);
        assertEquals("¥8.00", text(row(list, 0), R.id.price));
        assertEquals("¥12.50", text(row(list, 1), R.id.price));
        assertEquals("¥9.00", text(row(list, 2), R.id.price));
        assertEquals("¥12.50", text(row(list, 3), R.id.price));
    }

    @Test
    public void panicListOfTenEndsWithTheMoreCell() {
        Activity activity = activity();
        // Ten identical products; with type 11 and the flag true, the adapter adds an eleventh
        // "more" cell, and that cell's click carries the start time set on the adapter.
        String ten = "[" + String.join(",", Collections.nCopies(10, "{" + PRICES + "}")) + "]";
        List<Product> products = list(ten, Product.class);
        ProductAdapter adapter = new ProductAdapter(true, products, 11);
        adapter.setStartTime(42);
        adapter.setTitle("Panic");
        RecyclerView list = recycler(activity, adapter);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.mbusiness_panic_more), ((android.widget.TextView) row(list, 10)).getText());
        row(list, 10).performClick();
        assertEquals(42, started(PanicListActivity.class).getLongExtra("start_time", 0));

        // With nine products the count is nine, so at this size no "more" cell is added.
        products.remove(0);
        assertEquals(9, new ProductAdapter(true, products, 11).getItemCount());
    }
}
