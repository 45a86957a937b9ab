/*
 * Carries a product as the lists read it: id, title, pictures, regular price, member prices, a
 * corner-mark number, and the panic-sale and group-buy fields with their end times and the
 * server's time, all read-only through getters.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.Map;

/**
 * A product as the lists show it. Prices are in hundredths; times are milliseconds.
 */
public class Product {

    private String id;
    private String title;
    private String coverIcon;
    private String widePic;
    private long price;
    /**
     * MemberPriceUtils.getPrice reads this map and falls back to price when the map is null, the
     * user is signed out or the level has no entry.
     */
    private Map<String, Long> memberPriceMap;
    private int subscript;
    private boolean panicSwitch;
    private int promotionType;
    private int panicStatus;
    private long panicPrice;
    private long panicEnd;
    /**
     * Held as a double, while the other prices beside it are longs.
     */
    private double groupPrice;
    private long groupEnd;
    private long serverTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getWidePic() {
        return widePic;
    }

    public long getPrice() {
        return price;
    }

    /**
     * The member prices by member level.
     */
    public Map<String, Long> getMemberPriceMap() {
        return memberPriceMap;
    }

    public int getSubscript() {
        return subscript;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public double getGroupPrice() {
        return groupPrice;
    }

    public long getGroupEnd() {
        return groupEnd;
    }

    public long getServerTime() {
        return serverTime;
    }
}
