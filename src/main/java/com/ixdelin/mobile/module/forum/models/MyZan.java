package com.ixdelin.mobile.module.forum.models;

/**
 * A like on one of the signed-in user's posts.
 */
public class MyZan {
    private User user;
    private long time;
    /**
     * Only the titles of the liked post and its board are kept, not their ids.
     */
    private String postTitle;
    private String boardTitle;

    public User getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getBoardTitle() {
        return boardTitle;
    }
}
