package com.ixdelin.mobile.module.feed.models;

import java.util.ArrayList;

/**
 * A post card: type 1 shows pictures, type 2 a video.
 */
public class Post {

    private String objectId;
    /**
     * Type decides which list is read: images for 1, videos for 2. The other list may be null.
     */
    private int type;
    private String title;
    private String content;
    private String authorName;
    private String authorIcon;
    private boolean like;
    private int likeCount;
    private double distance;
    /**
     * Gson leaves a missing list null, so check before iterating.
     */
    private ArrayList<Image> images;
    private ArrayList<Video> videos;

    public String getObjectId() {
        return objectId;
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

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorIcon() {
        return authorIcon;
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

    /**
     * Distance from the user in kilometres.
     */
    public double getDistance() {
        return distance;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    /**
     * A picture of the post and its size in pixels (0 when unknown).
     */
    public static class Image {
        public String url;
        /**
         * Check for 0 before using these as an aspect ratio: 1080 by 720 gives 720 / 1080 = 0.667,
         * but a width of 0 divides by zero.
         */
        public int width;
        public int height;
    }

    /**
     * A video of the post with its cover picture and the cover's size in pixels (0 when unknown).
     */
    public static class Video {
        private String cover;
        /**
         * Settable, so a size found after loading can replace the 0 sent for an unknown cover.
         * Check for 0 before computing a ratio.
         */
        private int coverWidth;
        private int coverHeight;

        public String getCover() {
            return cover;
        }

        public int getCoverWidth() {
            return coverWidth;
        }

        public void setCoverWidth(int coverWidth) {
            this.coverWidth = coverWidth;
        }

        public int getCoverHeight() {
            return coverHeight;
        }

        public void setCoverHeight(int coverHeight) {
            this.coverHeight = coverHeight;
        }
    }
}
