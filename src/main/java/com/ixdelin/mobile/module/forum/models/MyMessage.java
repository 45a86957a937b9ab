/*
 * Holds one message as read-only data: type selects its kind, user is the sender, and replyUser is
 * used for replies.
 */
package com.ixdelin.mobile.module.forum.models;

/**
 * A message to the signed-in user: type 1 a comment on their post, 3 a reply (to replyUser).
 */
public class MyMessage {
    private String id;
    /**
     * Codes other than 1 and 3 are stored unchanged; this class does not check them.
     */
    private int type;
    private User user;
    private User replyUser;
    private long time;
    private String content;
    private String postTitle;
    private String replyText;
    private String boardTitle;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public User getReplyUser() {
        return replyUser;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getReplyText() {
        return replyText;
    }

    public String getBoardTitle() {
        return boardTitle;
    }
}
