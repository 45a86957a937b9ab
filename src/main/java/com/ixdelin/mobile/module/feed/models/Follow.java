package com.ixdelin.mobile.module.feed.models;

/**
 * A user in a follower or following list, with their post and fan counts.
 */
public class Follow {

    private long id;
    private String nickName;
    private String icon;
    private int posts;
    private int fans;
    /**
     * Only follow can change after parsing; id, name, icon and counts stay as read.
     */
    private boolean follow;

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public int getPosts() {
        return posts;
    }

    public int getFans() {
        return fans;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
