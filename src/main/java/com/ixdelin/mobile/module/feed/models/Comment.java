/*
 * Holds one comment or reply as read-only data, except for like, likeCount and showAll, which have
 * setters and can be changed locally. Replies nest as further Comment objects in replys, so a
 * thread is a tree of this one class.
 */
package com.ixdelin.mobile.module.feed.models;

import java.util.ArrayList;

/**
 * A comment on a post, or a reply to one (then commentId is the parent comment and replyId the
 * reply answered, if any).
 */
public class Comment {

    private String objectId;
    private String commentId;
    private String replyId;
    private String commenterId;
    private String commenterName;
    private String commenterIcon;
    private String commentedName;
    private String content;
    private String createdAt;
    /**
     * like and likeCount are stored separately, so code that toggles like must adjust likeCount
     * itself to keep them consistent.
     */
    private boolean like;
    private int likeCount;
    /**
     * Nested replies; nothing in this class initialises the list, so it is null unless it was
     * filled from outside.
     */
    private ArrayList<Comment> replys;
    private boolean showAll;

    public String getObjectId() {
        return objectId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getCommenterId() {
        return commenterId;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public String getCommenterIcon() {
        return commenterIcon;
    }

    public String getCommentedName() {
        return commentedName;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public ArrayList<Comment> getReplys() {
        return replys;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }
}
