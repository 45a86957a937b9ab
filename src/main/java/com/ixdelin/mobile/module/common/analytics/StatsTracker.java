/*
 * Sends named analytics events through MLAnalytics2, one public static method per user action.
 * Each method packs its arguments into a fresh HashMap under fixed keys. All but logViewHomePage
 * hand that map to logEvent, which adds the current userId and turns orderId and productId into
 * strings before sending. logPayOrderDetail and logPayProductCategory share
 * logEventWithProductDetail and differ only in event name. No state is kept between calls, and the
 * user id is read from UserSession on every event.
 */
package com.ixdelin.mobile.module.common.analytics;

import android.content.Context;
import android.os.Bundle;

import com.maxleap.MLAnalytics2;
import com.ixdelin.mobile.module.common.utils.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsTracker {

    /**
     * Builds its map without logEvent, so it also sends a channel read from the application
     * meta-data under ml_channel. A missing bundle or key sends an empty string, and a null user
     * id is sent as an empty string too.
     */
    public static void logViewHomePage(Context context) {
        Map<String, Object> parameterMaps = new HashMap<>();
        String userId = UserSession.getInstance().getUserId(context);
        parameterMaps.put("userId", userId != null ? userId : "");
        Bundle bundle = context.getApplicationInfo().metaData;
        parameterMaps.put("channel", bundle != null && bundle.containsKey("ml_channel") ? bundle.getString("ml_channel", "") : "");
        MLAnalytics2.logEvent("ViewHomePage", parameterMaps);
    }

    //注册
    public static void logSignUp(Context context, String tel) {
        // The phone number is sent as given, including null; logEvent adds userId.
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("tel", tel);
        logEvent(context, "SignUp", parameterMaps);
    }

    //用户取消提交订单
    public static void logCancelOrderDetail(Context context, String orderId, int productId, String productName, String productType, long productUnitPrice, int productAmount,
                                            long productTotalPrice, long productAllowanceAmount, long productPaymentAmount, int paymentMethod, String cancelReason, String cancelTiming) {
        // Carries the same per-product fields as logEventWithProductDetail except the allowance
        // type, plus the cancel reason and timing strings. The int productId leaves logEvent as a
        // string, so 42 becomes "42".
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", orderId);
        parameterMaps.put("productId", productId);
        parameterMaps.put("productName", productName);
        parameterMaps.put("productType", productType);
        parameterMaps.put("productUnitPrice", productUnitPrice);
        parameterMaps.put("productAmount", productAmount);
        parameterMaps.put("productTotalPrice", productTotalPrice);
        parameterMaps.put("productAllowanceAmount", productAllowanceAmount);
        parameterMaps.put("productPaymentAmount", productPaymentAmount);
        parameterMaps.put("paymentMethod", paymentMethod);
        parameterMaps.put("cancelReason", cancelReason);
        parameterMaps.put("cancelTiming", cancelTiming);
        logEvent(context, "CancelOrderDetail", parameterMaps);
    }

    //用户支付订单某商品
    public static void logPayOrderDetail(Context context, String orderId, int productId, String productName, String productType, long productUnitPrice, int productAmount,
                                         long productTotalPrice, long productAllowanceAmount, String productAllowanceType, long productPaymentAmount, int paymentMethod) {
        // Delegates under the event name PayOrderDetail; the helper takes the event name as its
        // first argument and otherwise keeps this argument order.
        logEventWithProductDetail("PayOrderDetail", context, orderId, productId, productName, productType, productUnitPrice, productAmount, productTotalPrice, productAllowanceAmount, productAllowanceType, productPaymentAmount, paymentMethod);
    }

    //用户提交订单
    public static void logSubmitOrder(Context context, String orderId, long orderTotalPrice, int shipPrice) {
        // Order-level event; the long and int prices are passed through as given, with no unit
        // conversion here.
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", orderId);
        parameterMaps.put("orderTotalPrice", orderTotalPrice);
        parameterMaps.put("shipPrice", shipPrice);
        logEvent(context, "SubmitOrder", parameterMaps);
    }

    //用户取消订单
    public static void logCancelOrder(Context context, String orderId, long orderTotalPrice, int shipPrice, long allowanceAmount, long paymentAmount, int paymentMethod, String cancelReason, String cancelTiming) {
        // Order-level counterpart of logCancelOrderDetail, carrying totals for the whole order
        // rather than for one product.
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", orderId);
        parameterMaps.put("orderTotalPrice", orderTotalPrice);
        parameterMaps.put("shipPrice", shipPrice);
        parameterMaps.put("allowanceAmount", allowanceAmount);
        parameterMaps.put("paymentAmount", paymentAmount);
        parameterMaps.put("paymentMethod", paymentMethod);
        parameterMaps.put("cancelReason", cancelReason);
        parameterMaps.put("cancelTiming", cancelTiming);
        logEvent(context, "CancelOrder", parameterMaps);
    }

    //用户支付订单
    public static void logPayOrder(Context context, String orderId, long orderTotalPrice, int shipPrice, long allowanceAmount, String allowanceType, long paymentAmount, int paymentMethod) {
        // Order-level payment event; unlike CancelOrder it records allowanceType and has no cancel
        // fields.
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", orderId);
        parameterMaps.put("orderTotalPrice", orderTotalPrice);
        parameterMaps.put("shipPrice", shipPrice);
        parameterMaps.put("allowanceAmount", allowanceAmount);
        parameterMaps.put("allowanceType", allowanceType);
        parameterMaps.put("paymentAmount", paymentAmount);
        parameterMaps.put("paymentMethod", paymentMethod);
        logEvent(context, "PayOrder", parameterMaps);
    }

    //用户提交订单
    public static void logSubmitOrderDetail(Context context, String orderId, Object productId, String productName, String productType, long productUnitPrice, int productAmount, long productTotalPrice) {
        // productId is an Object here, so any id type is accepted. logEvent sends its toString
        // form, and a null id stays null in the map.
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", orderId);
        parameterMaps.put("productId", productId);
        parameterMaps.put("productName", productName);
        parameterMaps.put("productUnitPrice", productUnitPrice);
        parameterMaps.put("productAmount", productAmount);
        parameterMaps.put("productTotalPrice", productTotalPrice);
        parameterMaps.put("productType", productType);
        logEvent(context, "SubmitOrderDetail", parameterMaps);
    }

    //打开商品详情页面
    private static void logViewProduct(Context context, String productId, String productName, String productType) {
        // Private, and reached only through logViewProductFromList, which reduces a type list to
        // one string.
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("productId", productId);
        parameterMaps.put("productName", productName);
        parameterMaps.put("productType", productType);
        logEvent(context, "ViewProduct", parameterMaps);
    }

    //打开商品详情页面
    public static void logViewProductFromList(Context context, String productId, String productName, List<String> productTypes) {
        // Only the first type is reported: ["A","B"] sends "A", while an empty or null list sends
        // an empty string.
        if (productTypes != null) {
            logViewProduct(context, productId, productName, (productTypes.size() > 0 ? productTypes.get(0) : ""));
        } else {
            logViewProduct(context, productId, productName, "");
        }
    }

    /**
     * 浏览商品类别
     */
    public static void logViewProductCategory(Context context, String categoryId, String categoryName,
                                              boolean recommend, boolean banner, int seq) {
        // recommend and banner go out as booleans and seq as an int. logEvent adds only userId
        // here, because there is no orderId or productId to convert.
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("categoryId", categoryId);
        parameterMaps.put("categoryName", categoryName);
        parameterMaps.put("recommend", recommend);
        parameterMaps.put("banner", banner);
        parameterMaps.put("seq", seq);
        logEvent(context, "ViewProductCategory", parameterMaps);
    }

    /**
     * 补充userId，并把orderId、productId转为字符串后发送统计事件
     */
    public static void logEvent(Context context, String eventName, Map<String, Object> parameters) {
        // The caller's map is changed in place. userId is added and overwrites any userId the
        // caller set, and a null id from UserSession becomes an empty string.
        String userId = UserSession.getInstance().getUserId(context);
        parameters.put("userId", userId != null ? userId : "");
        {
            // Ids are normalised to strings so that events built with int, Object or String ids
            // carry the same type; a missing or null id is left untouched.
            Object orderId = parameters.get("orderId");
            if (orderId != null) {
                parameters.put("orderId", orderId.toString());
            }
        }
        {
            Object productId = parameters.get("productId");
            if (productId != null) {
                parameters.put("productId", productId.toString());
            }
        }
        // Sends the same map object the caller passed in, now holding the added and converted
        // entries.
        MLAnalytics2.logEvent(eventName, parameters);
    }

    //用户支付订单某商品
    public static void logEventWithProductDetail(String eventName, Context context, String orderId, int productId, String productName, String productType, long productUnitPrice, int productAmount, long productTotalPrice, long productAllowanceAmount, String productAllowanceType, long productPaymentAmount, int paymentMethod) {
        // Shared by the payment detail events; productId goes in as an int and leaves logEvent as
        // a string.
        Map<String, Object> parameterMaps = new HashMap<>();
        parameterMaps.put("orderId", orderId);
        parameterMaps.put("productId", productId);
        parameterMaps.put("productName", productName);
        parameterMaps.put("productType", productType);
        parameterMaps.put("productUnitPrice", productUnitPrice);
        parameterMaps.put("productAmount", productAmount);
        parameterMaps.put("productTotalPrice", productTotalPrice);
        parameterMaps.put("productAllowanceAmount", productAllowanceAmount);
        parameterMaps.put("productAllowanceType", productAllowanceType);
        parameterMaps.put("productPaymentAmount", productPaymentAmount);
        parameterMaps.put("paymentMethod", paymentMethod);
        logEvent(context, eventName, parameterMaps);
    }

    //用户支付订单某商品(从商品类别)
    public static void logPayProductCategory(Context context, String orderId, int productId, String productName, String productType, long productUnitPrice, int productAmount, long productTotalPrice, long productAllowanceAmount, String productAllowanceType, long productPaymentAmount, int paymentMethod) {
        // Sends the same payload as logPayOrderDetail and differs only in the event name.
        logEventWithProductDetail("PayProductCategory", context, orderId, productId, productName, productType, productUnitPrice, productAmount, productTotalPrice, productAllowanceAmount, productAllowanceType, productPaymentAmount, paymentMethod);
    }

}
