package com.ixdelin.mobile.module.common.models;

/**
 * A home banner: its picture, its name and the address a tap follows.
 */
public class NewBanner {

    private String bannerName;
    private String bannerImageUrl;
    /**
     * May be empty; JumpUtils.jump then does nothing.
     */
    private String jumpUrl;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
