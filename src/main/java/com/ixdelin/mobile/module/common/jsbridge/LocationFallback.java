/*
 * Callback that getLocation calls when the permission is present but no usable location is stored.
 */
package com.ixdelin.mobile.module.common.jsbridge;

public interface LocationFallback {

    void onLocationFallback();
}
