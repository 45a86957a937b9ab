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
    private Map<String, Long> memberPriceMap;
    private int subscript;
    private boolean panicSwitch;
    private int promotionType;
    private int panicStatus;
    private long panicPrice;
    private long panicEnd;
    private double groupPrice;
    private long groupEnd;
    private long serverTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public void setCoverIcon(String coverIcon) {
        this.coverIcon = coverIcon;
    }

    public String getWidePic() {
        return widePic;
    }

    public void setWidePic(String widePic) {
        this.widePic = widePic;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * The member prices by member level.
     */
    public Map<String, Long> getMemberPriceMap() {
        return memberPriceMap;
    }

    public void setMemberPriceMap(Map<String, Long> memberPriceMap) {
        this.memberPriceMap = memberPriceMap;
    }

    public int getSubscript() {
        return subscript;
    }

    public void setSubscript(int subscript) {
        this.subscript = subscript;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public void setPanicSwitch(boolean panicSwitch) {
        this.panicSwitch = panicSwitch;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    public void setPanicStatus(int panicStatus) {
        this.panicStatus = panicStatus;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public void setPanicPrice(long panicPrice) {
        this.panicPrice = panicPrice;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public void setPanicEnd(long panicEnd) {
        this.panicEnd = panicEnd;
    }

    public double getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(double groupPrice) {
        this.groupPrice = groupPrice;
    }

    public long getGroupEnd() {
        return groupEnd;
    }

    public void setGroupEnd(long groupEnd) {
        this.groupEnd = groupEnd;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
