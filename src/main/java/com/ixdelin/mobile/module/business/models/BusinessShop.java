/*
 * Holds a shop card's id, name, logo and background addresses and its score, read only through
 * getters, with nothing here setting them.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * A shop card: background, logo, name and score (0 to 5).
 */
public class BusinessShop {

    private String objectId;
    private String name;
    private String logo;
    private String background;
    /**
     * Nothing here clamps the score, so any range comes from the data.
     */
    private float score;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }

    public float getScore() {
        return score;
    }
}
