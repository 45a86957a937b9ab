/*
 * Builds, without starting it, the intent for the product detail screen, with the product id as
 * the "id" extra; callers start it themselves.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;

/**
 * Intents for the screens other modules open.
 */
public class IntentUtils {

    public static Intent getProductDetailIntent(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("id", productId);
        return intent;
    }
}
