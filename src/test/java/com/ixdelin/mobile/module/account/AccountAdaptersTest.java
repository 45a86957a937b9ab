/*
 * Runs the account module's adapters inside a Robolectric activity, with models parsed from JSON
 * by Gson. Each list is laid out at 1080 by 4000 pixels so that every row is bound, and then each
 * row's text, visibility and click result are checked. Clicks are read back as recorded listener
 * calls or as the intents the shadows captured. Because the default zone is moved before each test
 * and put back after, UTC times from JSON appear eight hours later, while times built with
 * GregorianCalendar stay as written.
 */
package com.ixdelin.mobile.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.activities.MessageCenterActivity;
import com.ixdelin.mobile.module.account.activities.MessageDetailActivity;
import com.ixdelin.mobile.module.account.adapters.MemberMenuAdapter;
import com.ixdelin.mobile.module.account.adapters.MessageAdapter;
import com.ixdelin.mobile.module.account.adapters.MessageOverviewAdapter;
import com.ixdelin.mobile.module.account.adapters.PicGridAdapter;
import com.ixdelin.mobile.module.account.adapters.PointsDetailAdapter;
import com.ixdelin.mobile.module.account.models.MallInfoByService;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.models.MemberMenuItem;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.models.CustomerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AccountAdaptersTest {

    /**
     * Field initialisers run for each test instance, so each test gets its own fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Gson gson = new Gson();
    /**
     * Captured when JUnit builds the instance, before eastOfUtc runs, so restoreZone puts back the
     * zone that was in force before the test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The device is eight hours east of the backend, which sends its times in UTC. */
    @Before
    public void eastOfUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The TypeToken keeps the element type that erasure would drop, so Gson builds real model
     * objects instead of maps.
     */
    private <T> List<T> fromJson(String json, TypeToken<List<T>> type) {
        return gson.fromJson(json, type.getType());
    }

    /**
     * Sets the list as the content view and lays it out at once, so view holders exist for row()
     * to find.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        layout(rv);
        return rv;
    }

    /**
     * Idling the main looper first runs posted work such as adapter updates; the exact 4000 px
     * height is far taller than these short lists, so every row is bound.
     */
    private void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Returns only rows that are laid out; a position with no holder gives a null holder and a
     * NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * Builds two menu items: the first has a name, an icon, a split line and a red point, and the
     * second has an empty name and only an oname. Each item's listener counts taps into the
     * caller's array at the item's own index.
     */
    private ArrayList<MemberMenuItem> menu(int[] taps) {
        ArrayList<MemberMenuItem> items = new ArrayList<>(fromJson("[{name:'订单',icon:'drawable://" + R.mipmap.def_item
                + "',split:true,showRed:true},{name:'',oname:'地址'}]", new TypeToken<List<MemberMenuItem>>() {}));
        for (int i = 0; i < items.size(); i++) {
            // The lambda needs an effectively final copy, because i keeps changing in the loop.
            final int index = i;
            items.get(i).setListener(v -> taps[index]++);
        }
        return items;
    }

    @Test
    public void memberMenuListRowsAndGridCells() {
        int[] taps = new int[2];
        // Mode 0 shows list rows. The second item's empty name falls back to its oname, and its
        // missing icon, split and red point hide the matching views.
        RecyclerView rv = show(new MemberMenuAdapter(activity, 0, menu(taps)));
        View first = row(rv, 0), second = row(rv, 1);
        assertEquals("订单", text(first, R.id.member_menu_title));
        assertEquals("地址", text(second, R.id.member_menu_title));
        assertEquals(View.VISIBLE, visibility(first, R.id.member_menu_icon));
        assertEquals(View.GONE, visibility(second, R.id.member_menu_icon));
        assertEquals(View.VISIBLE, visibility(first, R.id.member_menu_split));
        assertEquals(View.GONE, visibility(second, R.id.member_menu_split));
        assertEquals(View.VISIBLE, visibility(first, R.id.member_menu_red_point));
        // The red point is INVISIBLE rather than GONE, so the row keeps its width.
        assertEquals(View.INVISIBLE, visibility(second, R.id.member_menu_red_point));
        second.findViewById(R.id.member_menu_item).performClick();
        assertEquals(1, taps[1]);

        // Mode 1 shows grid cells, with the title in R.id.name. The whole cell takes the tap, and
        // this taps array is the same one the first half used.
        rv = show(new MemberMenuAdapter(activity, 1, menu(taps)));
        assertEquals("地址", text(row(rv, 1), R.id.name));
        row(rv, 0).performClick();
        assertEquals(1, taps[0]);
    }

    @Test
    public void memberMenuIconsHiddenUnlessTheIntegerIsOne() {
        Resources base = activity.getResources();
        // These resources answer 0 for member_menu_icon_available and pass every other integer on.
        // The ContextWrapper below hands them to the adapter, so even the item that has an icon
        // hides it.
        Resources noIcons = new Resources(activity.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getInteger(int id) {
                return id == R.integer.member_menu_icon_available ? 0 : super.getInteger(id);
            }
        };
        Context context = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return noIcons;
            }
        };
        RecyclerView rv = show(new MemberMenuAdapter(context, 0, menu(new int[2])));
        assertEquals(View.GONE, visibility(row(rv, 0), R.id.member_menu_icon));
    }

    @Test
    public void messagesShowTypeTimeAndUnreadDotAndOpenTheDetail() {
        // Types 1, 2 and 5 map to three labels. The first message's time 12:04:05.678Z shows as
        // 20:04:05 in the shifted zone, with the milliseconds dropped.
        List<MessageInfo> messages = fromJson("[{type:1,content:'维护通知',createdAt:'2020-01-02T12:04:05.678Z',read:false},"
                + "{type:2,read:true},{type:5}]", new TypeToken<List<MessageInfo>>() {});
        RecyclerView rv = show(new MessageAdapter(activity, messages));
        assertEquals("系统消息", text(row(rv, 0), R.id.tv_msg_type));
        assertEquals("促销消息", text(row(rv, 1), R.id.tv_msg_type));
        assertEquals("订单消息", text(row(rv, 2), R.id.tv_msg_type));
        assertEquals("2020-01-02 20:04:05", text(row(rv, 0), R.id.tv_msg_time));
        assertEquals("维护通知", text(row(rv, 0), R.id.tv_msg));
        // The unread message shows the red dot and the read one hides it.
        assertEquals(View.VISIBLE, visibility(row(rv, 0), R.id.view_red_point));
        assertEquals(View.GONE, visibility(row(rv, 1), R.id.view_red_point));

        // A message tap starts MessageDetailActivity for a result with request code 1, and passes
        // the message itself as the Serializable extra "msg".
        row(rv, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(MessageDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("维护通知", ((MessageInfo) started.intent.getSerializableExtra("msg")).getContent());
    }

    /**
     * Clicks the row and returns the next intent the application shadow recorded; this is null if
     * nothing was started.
     */
    private Intent tap(View row) {
        row.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void overviewPutsTheNotificationFirstThenMallServices() {
        // The first mall is read and has a message. The second has no read field, and its row
        // still shows the unread indicator.
        List<MallInfoByService> malls = fromJson("[{mallId:'m7',name:'一号店',message:'到货了',stringTime:'2020-01-02T03:04:05.678Z',read:true},"
                + "{mallId:'m8',stringTime:'2020-01-02T03:04:05.678Z'}]", new TypeToken<List<MallInfoByService>>() {});
        // Passing null services leaves only the notification and the malls.
        MessageOverviewAdapter adapter = new MessageOverviewAdapter(activity, malls, null);
        adapter.setNotification(gson.fromJson("{content:'新通知',createdAt:'2020-01-03T10:00:00.000Z'}", MessageInfo.class));
        RecyclerView rv = show(adapter);
        // The notification takes position 0, and the malls follow in their list order.
        View note = row(rv, 0), mall = row(rv, 1), unread = row(rv, 2);
        assertEquals("通知消息", text(note, R.id.commu_name));
        assertEquals("新通知", text(note, R.id.commu_message));
        // 10:00Z on 3 January shows as 18:00 in the shifted zone, in the month-day form.
        assertEquals("01月03日 18:00", text(note, R.id.commu_date));
        assertEquals(View.VISIBLE, visibility(note, R.id.commu_indicator));
        // The notification row uses its own divider and hides the one the message rows use.
        assertEquals(View.VISIBLE, visibility(note, R.id.notification_line));
        assertEquals(View.GONE, visibility(note, R.id.message_line));
        assertEquals("一号店", text(mall, R.id.commu_name));
        assertEquals("到货了", text(mall, R.id.commu_message));
        assertEquals("01月02日 11:04", text(mall, R.id.commu_date));
        assertEquals(View.GONE, visibility(mall, R.id.commu_indicator));
        assertEquals(View.VISIBLE, visibility(unread, R.id.commu_indicator));

        assertEquals(MessageCenterActivity.class.getName(), tap(note).getComponent().getClassName());
        // A mall tap opens a view intent on the mall page URL built from mallId m7.
        Intent mallPage = tap(mall);
        assertEquals(Intent.ACTION_VIEW, mallPage.getAction());
        assertEquals("https://www.shopapp.example/mall/m7", mallPage.getDataString());
    }

    @Test
    public void overviewOpensTheChatOfACustomerService() {
        // GregorianCalendar months start at 0, so 4 is May. The time is built in the already
        // shifted zone, so it shows unchanged as 05月06日 18:30.
        long time = new GregorianCalendar(2021, 4, 6, 18, 30).getTimeInMillis();
        List<CustomerService> services = fromJson("[{objectId:'u9',name:'客服',description:'您好',hasUnreadMessage:true,lastMessageTs:"
                + time + "}]", new TypeToken<List<CustomerService>>() {});
        // With no malls and no notification set, the service is the first row.
        RecyclerView rv = show(new MessageOverviewAdapter(activity, null, services));
        View service = row(rv, 0);
        assertEquals("客服", text(service, R.id.commu_name));
        assertEquals("您好", text(service, R.id.commu_message));
        assertEquals("05月06日 18:30", text(service, R.id.commu_date));
        assertEquals(View.VISIBLE, visibility(service, R.id.commu_indicator));
        Intent chat = tap(service);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u9", chat.getStringExtra("user_id"));
    }

    @Test
    public void picGridDeletesFromTheCallersListAndEndsWithTheAddCell() {
        // Two pictures give three cells, because an add cell always comes last.
        List<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "http://img.example/b.jpg"));
        List<Integer> clicked = new ArrayList<>();
        PicGridAdapter adapter = new PicGridAdapter(paths);
        // Records the position each picture tap reports; tapping cell 1 gives 1.
        adapter.setListener(clicked::add);
        RecyclerView rv = show(adapter);
        assertEquals(3, rv.getChildCount());
        assertEquals(View.VISIBLE, visibility(row(rv, 1), R.id.iv_delete));
        assertEquals(View.GONE, visibility(row(rv, 2), R.id.iv_delete));
        row(rv, 1).performClick();
        assertEquals(Arrays.asList(1), clicked);

        // Deleting removes the path from the caller's own list, which the assertion on paths
        // checks directly.
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        layout(rv);
        assertEquals(Arrays.asList("http://img.example/b.jpg"), paths);
        // Each delete drops one cell after relayout: 3 cells become 2, and then 1.
        assertEquals(2, rv.getChildCount());
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        layout(rv);
        assertEquals(1, rv.getChildCount());
        // Only the add cell is left; it shows no delete icon but still has a drawable.
        assertEquals(View.GONE, visibility(row(rv, 0), R.id.iv_delete));
        assertNotNull(((ImageView) row(rv, 0).findViewById(R.id.iv)).getDrawable());
    }

    @Test
    public void pointsDetailShowsPayTitleTimeAndPrice() {
        // This is 2 January 2020, since months start at 0. Being local time, it shows as 12:04:05
        // with no shift.
        long time = new GregorianCalendar(2020, 0, 2, 12, 4, 5).getTimeInMillis();
        // A payPrice of 1250 is shown as 12.50, in hundredths with two decimals.
        List<CashierCreateInfo> records = fromJson("[{createdAt:" + time + ",payPrice:1250}]", new TypeToken<List<CashierCreateInfo>>() {});
        ListView list = new ListView(activity);
        list.setAdapter(new PointsDetailAdapter(activity, records));
        activity.setContentView(list);
        layout(list);
        // ListView rows are its child views once it is laid out, so child 0 is the first record.
        View row = list.getChildAt(0);
        assertEquals("支付", text(row, R.id.item_point_detail_title));
        assertEquals("2020-01-02 12:04:05", text(row, R.id.item_point_detail_time));
        assertEquals("12.50", text(row, R.id.item_point_detail_event));
    }
}
