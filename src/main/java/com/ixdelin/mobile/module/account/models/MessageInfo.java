package com.ixdelin.mobile.module.account.models;

import java.io.Serializable;

/**
 * A message to the user; travels to the detail screen as the "msg" extra.
 */
public class MessageInfo implements Serializable {
    /**
     * Serializable so it can travel as the "msg" extra; every field type must stay serializable
     * too.
     */
    private int type;
    private String content;
    private String createdAt;
    private boolean read;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isRead() {
        return read;
    }
}
