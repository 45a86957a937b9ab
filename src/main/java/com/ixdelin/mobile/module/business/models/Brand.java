/*
 * Holds a brand's id, title, subtitle, picture address and the products listed under it, in
 * read-only fields with getters and no setters.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * A brand with its picture and the products shown under it.
 */
public class Brand {

    private String objectId;
    private String title;
    private String subtitle;
    private String url;
    /**
     * The getter hands back this same list, so changes made through it change the brand.
     */
    private List<Product> products;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public List<Product> getProducts() {
        return products;
    }
}
