/*
 * Checks that StatsTracker events reach the analytics class with the session's user id and with
 * ids turned into text. lastEvent reads the newest log line under MLAnalytics2.TAG and splits it
 * at the first space into the event name and a JSON body. Each test calls a tracker method and
 * then checks fields in that body.
 */
package com.ixdelin.mobile.module.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixdelin.mobile.module.common.analytics.StatsTracker;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.maxleap.MLAnalytics2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The last event the analytics stand-in wrote: its name, then its parameters as JSON. */
    static JSONObject lastEvent(String name) throws Exception {
        // Reads only the newest entry, so it must follow the event under test at once; with no
        // entries, get(-1) throws.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(MLAnalytics2.TAG);
        String msg = items.get(items.size() - 1).msg;
        assertEquals(name, msg.substring(0, msg.indexOf(' ')));
        return new JSONObject(msg.substring(msg.indexOf(' ') + 1));
    }

    @Test
    public void eventsCarryTheSessionUserAndIdsAsText() throws Exception {
        StatsTracker.logPayOrderDetail(context, "o1", 42, "茶", "t", 100, 2, 200, 0, "", 200, 1);
        JSONObject event = lastEvent("PayOrderDetail");
        // With no user signed in, userId is the empty string.
        assertEquals("", event.get("userId"));
        // The numeric product id 42 is sent as the string "42", while the payment amount stays a
        // number.
        assertEquals("42", event.get("productId"));
        assertEquals("o1", event.get("orderId"));
        assertEquals(200, event.getInt("productPaymentAmount"));

        // Storing a user id in the session preferences makes later events carry it; here a long
        // id, 9L, also comes out as "9".
        context.getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).edit()
                .putString(UserSession.KEY_USER_ID, "u7").commit();
        StatsTracker.logSubmitOrderDetail(context, "o2", 9L, "茶", "t", 1, 1, 1);
        event = lastEvent("SubmitOrderDetail");
        assertEquals("u7", event.get("userId"));
        assertEquals("9", event.get("productId"));
    }

    @Test
    public void homePageCarriesTheChannel() throws Exception {
        StatsTracker.logViewHomePage(context);
        JSONObject event = lastEvent("ViewHomePage");
        // The channel reads official in this environment, and the user id is empty because no one
        // has signed in.
        assertEquals("official", event.get("channel"));
        assertEquals("", event.get("userId"));
    }
}
