package com.ixdelin.mobile.module.account.models;

/**
 * A mall's service conversation in the message overview: its last message, time and read state.
 */
public class MallInfoByService {
    /**
     * No setters: the fields keep whatever values the instance was filled with.
     */
    private String mallId;
    private String logo;
    private String name;
    private String message;
    private long time;
    /**
     * stringTime is a text of its own next to time; nothing here derives one from the other.
     */
    private String stringTime;
    private boolean read;

    public String getMallId() {
        return mallId;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public String getStringTime() {
        return stringTime;
    }

    public boolean isRead() {
        return read;
    }
}
