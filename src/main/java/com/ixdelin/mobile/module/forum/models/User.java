package com.ixdelin.mobile.module.forum.models;

/**
 * A forum user as the backend sends it with posts, replies and messages.
 */
public class User {
    private String id;
    private String nickname;
    private String icon;

    /**
     * Only getters: a User is read as received and never changed here.
     */
    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }
}
