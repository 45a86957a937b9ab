package com.ixdelin.mobile.module.forum.models;

/**
 * A forum home banner: its picture, and the post (product true) or board it opens.
 */
public class Banner {
    private String id;
    private String url;
    /**
     * id is a post id when product is true, otherwise a board id.
     */
    private boolean product;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isProduct() {
        return product;
    }
}
