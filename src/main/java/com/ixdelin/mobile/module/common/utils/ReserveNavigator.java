/*
 * Starts the reserve detail screen, passing the item's id, its mall id and the item as JSON text
 * under the "id", "mall_id" and "item_json" extras.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.reverse.activities.ReserveDetailActivity;

/**
 * Opens the detail of a reserve item.
 */
public class ReserveNavigator {

    public static void openReserveDetail(Context context, String id, String mallId, String itemJson) {
        Intent intent = new Intent(context, ReserveDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("mall_id", mallId);
        intent.putExtra("item_json", itemJson);
        context.startActivity(intent);
    }
}
