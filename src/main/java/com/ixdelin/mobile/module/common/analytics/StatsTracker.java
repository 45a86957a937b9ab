package com.ixdelin.mobile.module.common.analytics;

import android.content.Context;
import android.os.Bundle;

import com.maxleap.MLAnalytics2;
import com.ixdelin.mobile.module.common.utils.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that build a parameter map per analytics event and hand it to MLAnalytics2; event
 * names and keys are fixed strings, so renaming one splits the reported data.
 */
public class StatsTracker {

    public static void logViewHomePage(Context context) {
        Map<String, Object> parameterMaps = new HashMap<>();
        String userId = UserSession.getInstance().getUserId(context);
        // A missing user id is sent as an empty string rather than null, matching what logEvent
        // does.
        parameterMaps.put("userId", userId != null ? userId : "");
        // metaData is null when the manifest declares no meta-data, hence the null check before
        // reading the channel.
        Bundle bundle = context.getApplicationInfo().metaData;
        parameterMaps.put("channel", bundle != null && bundle.containsKey("ml_channel") ? bundle.getString("ml_channel", "") : "");
        // Calls MLAnalytics2 directly instead of logEvent, so this event gets userId and channel
        // but no orderId or productId string conversion.
        MLAnalytics2.logEvent("ViewHomePage", parameterMaps);
    }

    //注册
    public static void logSignUp(Context context, String param1) {
        Map<String, Object> parameterMaps = new HashMap<>();
        // The phone number is the only parameter besides the userId that logEvent adds.
        parameterMaps.put("tel", param1);
        logEvent(context, "SignUp", parameterMaps);
    }

    //用户取消提交订单
    public static void logCancelOrderDetail(Context context, String param1, int param2, String param3, String param4, long param5, int param6,
                                            long param7, long param8, long param9, int param10, String param11, String param12) {
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", param1);
        // productId goes in as an int here and is turned into a String by logEvent before sending.
        parameterMaps.put("productId", param2);
        parameterMaps.put("productName", param3);
        parameterMaps.put("productType", param4);
        parameterMaps.put("productUnitPrice", param5);
        parameterMaps.put("productAmount", param6);
        parameterMaps.put("productTotalPrice", param7);
        parameterMaps.put("productAllowanceAmount", param8);
        parameterMaps.put("productPaymentAmount", param9);
        parameterMaps.put("paymentMethod", param10);
        parameterMaps.put("cancelReason", param11);
        parameterMaps.put("cancelTiming", param12);
        logEvent(context, "CancelOrderDetail", parameterMaps);
    }

    //用户支付订单某商品
    public static void logPayOrderDetail(Context context, String param1, int param2, String param3, String param4, long param5, int param6,
                                         long param7, long param8, String param9, long param10, int param11) {
        String defaultEventName = "PayOrderDetail";
        // Shares its key layout with logPayProductCategory; only the event name differs.
        logEventWithProductDetail(defaultEventName, context, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11);
    }

    //用户提交订单
    public static void logSubmitOrder(Context context, String param1, long param2, int param3) {
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", param1);
        parameterMaps.put("orderTotalPrice", param2);
        parameterMaps.put("shipPrice", param3);
        logEvent(context, "SubmitOrder", parameterMaps);
    }

    //用户取消订单
    public static void logCancelOrder(Context context, String param1, long param2, int param3, long param4, long param5, int param6, String param7, String param8) {
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", param1);
        parameterMaps.put("orderTotalPrice", param2);
        parameterMaps.put("shipPrice", param3);
        parameterMaps.put("allowanceAmount", param4);
        parameterMaps.put("paymentAmount", param5);
        parameterMaps.put("paymentMethod", param6);
        parameterMaps.put("cancelReason", param7);
        parameterMaps.put("cancelTiming", param8);
        logEvent(context, "CancelOrder", parameterMaps);
    }

    //用户支付订单
    public static void logPayOrder(Context context, String param1, long param2, int param3, long param4, String param5, long param6, int param7) {
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", param1);
        parameterMaps.put("orderTotalPrice", param2);
        parameterMaps.put("shipPrice", param3);
        parameterMaps.put("allowanceAmount", param4);
        parameterMaps.put("allowanceType", param5);
        parameterMaps.put("paymentAmount", param6);
        parameterMaps.put("paymentMethod", param7);
        logEvent(context, "PayOrder", parameterMaps);
    }

    //用户提交订单
    public static void logSubmitOrderDetail(Context context, String param1, Object param2, String param3, String param4, long param5, int param6, long param7) {
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", param1);
        // productId is typed Object here; logEvent sends it through toString, so any id type ends
        // up as text.
        parameterMaps.put("productId", param2);
        parameterMaps.put("productName", param3);
        parameterMaps.put("productUnitPrice", param5);
        parameterMaps.put("productAmount", param6);
        parameterMaps.put("productTotalPrice", param7);
        // Key order in a HashMap has no effect, so putting productType last changes nothing in the
        // payload.
        parameterMaps.put("productType", param4);
        logEvent(context, "SubmitOrderDetail", parameterMaps);
    }

    //打开商品详情页面
    private static void logViewProduct(Context context, String param1, String param2, String param3) {
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("productId", param1);
        parameterMaps.put("productName", param2);
        parameterMaps.put("productType", param3);
        logEvent(context, "ViewProduct", parameterMaps);
    }

    //打开商品详情页面
    public static void logViewProductFromList(Context context, String param1, String param2, List<String> param3) {
        if (param3 != null) {
            // Only the first entry of the type list is reported; an empty or null list reports an
            // empty type.
            logViewProduct(context, param1, param2, (param3.size() > 0 ? param3.get(0) : ""));
        } else {
            logViewProduct(context, param1, param2, "");
        }
    }

    /**
     * 浏览商品类别
     */
    public static void logViewProductCategory(Context context, String param1, String param2,
                                              boolean param3, boolean param4, int param5) {
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("categoryId", param1);
        parameterMaps.put("categoryName", param2);
        parameterMaps.put("recommend", param3);
        parameterMaps.put("banner", param4);
        parameterMaps.put("seq", param5);
        logEvent(context, "ViewProductCategory", parameterMaps);
    }

    /**
     * 补充userId，并把orderId、productId转为字符串后发送统计事件
     */
    public static void logEvent(Context context, String eventName, Map<String, Object> parameters) {
        // The map passed in is changed in place: userId is always added and an existing userId
        // entry is overwritten.
        String userId = UserSession.getInstance().getUserId(context);
        parameters.put("userId", userId != null ? userId : "");
        {
            Object orderId = parameters.get("orderId");
            if (orderId != null) {
                // Ids are sent as strings so the same key has one type whatever numeric or object
                // type the caller used.
                parameters.put("orderId", orderId.toString());
            }
        }
        {
            Object productId = parameters.get("productId");
            if (productId != null) {
                parameters.put("productId", productId.toString());
            }
        }
        // Event names and keys reach the SDK unchanged, so they must stay stable for reports to
        // line up across versions.
        MLAnalytics2.logEvent(eventName, parameters);
    }

    //用户支付订单某商品
    public static void logEventWithProductDetail(String eventName, Context context, String param1, int param2, String param3, String param4, long param5, int param6, long param7, long param8, String param9, long param10, int param11) {
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", param1);
        parameterMaps.put("productId", param2);
        parameterMaps.put("productName", param3);
        parameterMaps.put("productType", param4);
        parameterMaps.put("productUnitPrice", param5);
        parameterMaps.put("productAmount", param6);
        parameterMaps.put("productTotalPrice", param7);
        parameterMaps.put("productAllowanceAmount", param8);
        parameterMaps.put("productAllowanceType", param9);
        parameterMaps.put("productPaymentAmount", param10);
        parameterMaps.put("paymentMethod", param11);
        logEvent(context, eventName, parameterMaps);
    }

    //用户支付订单某商品(从商品类别)
    public static void logPayProductCategory(Context context, String param1, int param2, String param3, String param4, long param5, int param6, long param7, long param8, String param9, long param10, int param11) {
        String defaultEventName = "PayProductCategory";
        logEventWithProductDetail(defaultEventName, context, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11);
    }

}
