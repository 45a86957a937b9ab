/*
 * Holds one vote post the user took part in as read-only data: its user, time, title, vote count
 * and option count.
 */
package com.ixdelin.mobile.module.forum.models;

/**
 * A vote post the signed-in user voted in.
 */
public class MyVote {
    private User user;
    private long time;
    private int voteCount;
    private String postTitle;
    private int optionCount;

    public User getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public int getOptionCount() {
        return optionCount;
    }
}
