/*
 * Carries one reserve category's id, display name and icon reference as read-only data.
 */
package com.ixdelin.mobile.module.reverse.model;

/**
 * A reserve category tile.
 */
public class ReserveCategory {

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
