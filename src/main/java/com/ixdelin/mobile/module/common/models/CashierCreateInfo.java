package com.ixdelin.mobile.module.common.models;

/**
 * A payment record: when it was made (epoch milliseconds) and the price paid in hundredths.
 */
public class CashierCreateInfo {
    private long createdAt;
    /**
     * payPrice 1250 means 12.50; DisplayUtils.formatPrice turns it into that text.
     */
    private long payPrice;

    public long getCreatedAt() {
        return createdAt;
    }

    public long getPayPrice() {
        return payPrice;
    }
}
