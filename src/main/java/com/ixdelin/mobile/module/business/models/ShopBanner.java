/*
 * Describes a shop banner: its name, picture and type number, plus two nested holders, one with a
 * category id and one with a mall id, which a tap handler can choose between by type.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * A shop banner; type 1 leads to its category, type 2 to its mall.
 */
public class ShopBanner {

    private String bannerName;
    private String bannerImageUrl;
    /**
     * Nothing here ties this number to which of category or mall is filled.
     */
    private int bannerTypes;
    private Category category;
    private Mall mall;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public int getBannerTypes() {
        return bannerTypes;
    }

    public Category getCategory() {
        return category;
    }

    public Mall getMall() {
        return mall;
    }

    public static class Category {
        private String objectId;

        public String getObjectId() {
            return objectId;
        }
    }

    public static class Mall {
        private String id;

        public String getId() {
            return id;
        }
    }
}
