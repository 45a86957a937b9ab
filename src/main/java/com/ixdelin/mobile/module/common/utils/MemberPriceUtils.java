package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

import java.util.Map;

/**
 * The price a signed-in member pays: the product's price for the member's level, else its price.
 */
public class MemberPriceUtils {

    public static long getPrice(Context context, Map<String, Long> memberPriceMap, long price) {
        // Signed-out users and products without member prices pay the plain price.
        if (memberPriceMap == null || UserSession.getInstance().isNotLoggedIn(context)) {
            return price;
        }
        Long memberPrice = memberPriceMap.get(UserSession.getInstance().getMemberLevel(context));
        // A level missing from the map also falls back to price.
        return memberPrice == null ? price : memberPrice;
    }
}
