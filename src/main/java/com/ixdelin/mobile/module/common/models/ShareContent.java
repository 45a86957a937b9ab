/*
 * Collects what a share offers and is filled step by step through the nested Builder; only the
 * link, title and description have getters, so the picture and the two target flags are never read
 * back.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * What a share sheet offers: the link, its picture, title and description, and whether the
 * moments and copy-link targets are shown.
 */
public class ShareContent {

    private String shareUrl;
    private String picUrl;
    private String title;
    private String desc;
    private boolean circleShare;
    private boolean copyToShare;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public static class Builder {

        /**
         * Each builder owns one ShareContent and changes it in place, so build() returns that same
         * object; a second build, or a setter called after build, touches the instance already
         * handed out.
         */
        private final ShareContent content = new ShareContent();

        public Builder shareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public Builder picUrl(String picUrl) {
            content.picUrl = picUrl;
            return this;
        }

        public Builder title(String title) {
            content.title = title;
            return this;
        }

        public Builder desc(String desc) {
            content.desc = desc;
            return this;
        }

        public Builder circleShare(boolean circleShare) {
            content.circleShare = circleShare;
            return this;
        }

        public Builder copyToShare(boolean copyToShare) {
            content.copyToShare = copyToShare;
            return this;
        }

        public ShareContent build() {
            return content;
        }
    }
}
