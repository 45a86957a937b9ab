/*
 * Shows two order items in a ListView through OrderProductAdapter. It checks how a row shows the
 * title, count and price, and that a tap opens the product. In remark mode, a row's remark button
 * starts the remark input. updateRemark then writes the text into the row pressed last, and only
 * that row shows it.
 */
package com.ixdelin.mobile.module.business;

import static com.ixdelin.mobile.module.business.Hosts.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ixdelin.mobile.module.business.activities.OrderRemarkInputActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.adapters.OrderProductAdapter;
import com.ixdelin.mobile.module.common.models.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderProductAdapterTest {

    private Activity activity;
    private OrderProductAdapter adapter;
    private ListView list;

    /**
     * Each test calls this first, which gives it a fresh activity, adapter and list.
     */
    private void show() {
        activity = activity();
        // Tea's count 2 shows as x2, and its price 1250 shows as ¥12.50, in hundredths.
        adapter = new OrderProductAdapter(activity, list("[{productId:'p1',title:'Tea',count:2,price:1250},"
                + "{productId:'p2',title:'Cup',count:1,price:300}]", Item.class));
        list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        layout(list);
    }

    @Test
    public void rowsShowTheProductAndOpenItsDetail() {
        show();
        View row = list.getChildAt(0);
        assertEquals("Tea", text(row, R.id.item_order_product_title));
        assertEquals("x2", text(row, R.id.item_order_product_no));
        assertEquals("¥12.50", text(row, R.id.item_order_product_price));
        // Outside remark mode the remark button is hidden and the cart image is shown.
        assertEquals(View.GONE, row.findViewById(R.id.item_order_remark).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cart_image).getVisibility());
        row.performClick();
        assertEquals("p1", started(ProductDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void remarkModeEditsAndUpdatesTheLastRowPressed() {
        show();
        // Switching mode does not redraw on its own, so the rows are rebound by notifying and
        // laying out again.
        adapter.enableRemarkMode();
        adapter.notifyDataSetChanged();
        layout(list);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.cart_image).getVisibility());
        // Pressing row 1's remark starts OrderRemarkInputActivity for a result with request code
        // 8, and passes the Cup item as the intent_key_product_item extra.
        list.getChildAt(1).findViewById(R.id.item_order_remark).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8, started.requestCode);
        assertEquals(OrderRemarkInputActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Cup", ((Item) started.intent.getSerializableExtra("intent_key_product_item")).getTitle());

        // The remark goes to the last row pressed, row 1. Row 0 keeps its remark text hidden, and
        // row 1 shows the text after the 备注： prefix.
        adapter.updateRemark("Gift wrap");
        layout(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_order_remark_txt).getVisibility());
        assertEquals("备注：Gift wrap", text(list.getChildAt(1), R.id.item_order_remark_txt));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_order_remark_txt).getVisibility());
    }
}
