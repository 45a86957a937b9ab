/*
 * Carries a post as its detail screen needs it: the author and whether the user follows them,
 * title, content, address, two product fields, creation time, counts and comments. follow is the
 * only field with a setter, so it is the one value a screen can change in place.
 */
package com.ixdelin.mobile.module.feed.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;

/**
 * A post as its detail screen shows it: author, texts, place, the product it talks about (a product,
 * or a mall product), counts and comments.
 */
public class PostDetail {

    private String objectId;
    private String authorId;
    private String authorName;
    private String authorIcon;
    private boolean follow;
    private String title;
    private String content;
    private String address;
    private Product product;
    /**
     * product and mallProduct are two fields of the same type, one for each kind of product, so a
     * reader has to check both.
     */
    private Product mallProduct;
    private String createdAt;
    /**
     * favoriteCount and likeCount are long while commentCount is int, so code that mixes them must
     * keep the long type.
     */
    private long favoriteCount;
    private long likeCount;
    private int commentCount;
    private ArrayList<Comment> comments;

    public String getObjectId() {
        return objectId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public Product getProduct() {
        return product;
    }

    public Product getMallProduct() {
        return mallProduct;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
