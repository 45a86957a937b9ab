/*
 * Holds one board post as plain data with read-only accessors, plus the vote settings and options
 * used when the post is a vote. Only the top flag has a setter, so it is the one value a caller
 * can change after the object is built.
 */
package com.ixdelin.mobile.module.forum.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A board post. type 2 is a vote: voteType 1 text, 2 images; voteVisible 1 counts always, 2 after
 * voting, 3 never; selectNumber the most options to pick.
 */
public class Post {
    private String id;
    private int type;
    private String title;
    private String content;
    private String createdAt;
    private User adminUser;
    private String boardtitle;
    private boolean top;
    private boolean essence;
    private boolean recommended;
    private boolean bright;
    private int replyCount;
    private int voteUserCount;
    /**
     * Picture references of the post; the getter hands out this list itself, so changes made
     * through it show up in the post.
     */
    private ArrayList<String> imgs;
    private int voteType;
    private int voteVisible;
    private boolean vote;
    private int selectNumber;
    private long voteExpirationTime;
    /**
     * The choices of a vote post; each Option carries its own selection flag, which can be changed
     * through that option.
     */
    private List<Option> options;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public User getAdminUser() {
        return adminUser;
    }

    public String getBoardtitle() {
        return boardtitle;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * The only mutator here, so pinning or unpinning is the one change a screen can make to a post
     * it already holds.
     */
    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isEssence() {
        return essence;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isBright() {
        return bright;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getVoteUserCount() {
        return voteUserCount;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public int getVoteType() {
        return voteType;
    }

    public int getVoteVisible() {
        return voteVisible;
    }

    public boolean isVote() {
        return vote;
    }

    public int getSelectNumber() {
        return selectNumber;
    }

    public long getVoteExpirationTime() {
        return voteExpirationTime;
    }

    /**
     * Returns the stored list itself rather than a copy, so setIsSelect on an element changes the
     * option this post holds.
     */
    public List<Option> getOptions() {
        return options;
    }
}
