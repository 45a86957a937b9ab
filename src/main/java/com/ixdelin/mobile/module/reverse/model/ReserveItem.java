/*
 * Holds one reservable item as read-only data: ids tying it to its mall, a name and two pictures,
 * the deposit, how many reservations it has and its tags.
 */
package com.ixdelin.mobile.module.reverse.model;

import java.util.ArrayList;

/**
 * An item that can be reserved; the deposit is in hundredths.
 */
public class ReserveItem {

    private String id;
    private String mallId;
    private String name;
    private String pic;
    private String rectanglePic;
    private double deposit;
    private int totalReserveNum;
    private ArrayList<String> tags;

    public String getId() {
        return id;
    }

    public String getMallId() {
        return mallId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getRectanglePic() {
        return rectanglePic;
    }

    public double getDeposit() {
        return deposit;
    }

    public int getTotalReserveNum() {
        return totalReserveNum;
    }

    /**
     * Returns the stored list itself, so a caller editing it edits this item's tags.
     */
    public ArrayList<String> getTags() {
        return tags;
    }
}
