/*
 * Holds one customer service entry as read-only data: its id, icon, name, last message text and
 * time, and whether it has unread messages.
 */
package com.ixdelin.mobile.module.support.models;

/**
 * A customer service contact in the message overview: its last message and unread state.
 */
public class CustomerService {
    private String objectId;
    private String icon;
    private String name;
    private String description;
    /**
     * The account tests fill it with milliseconds since the epoch and read it back as a month, day
     * and time.
     */
    private long lastMessageTs;
    private String updatedAt;
    private boolean hasUnreadMessage;

    public String getObjectId() {
        return objectId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getLastMessageTs() {
        return lastMessageTs;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isHasUnreadMessage() {
        return hasUnreadMessage;
    }
}
