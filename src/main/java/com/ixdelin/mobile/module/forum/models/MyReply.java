/*
 * Groups the user's replies to one post under that post's id, title and board title; each reply is
 * a ReplyInfo, the form ReplyInfoAdapter lists.
 */
package com.ixdelin.mobile.module.forum.models;

import java.util.List;

/**
 * The signed-in user's replies to one post.
 */
public class MyReply {
    private String postId;
    private String postTitle;
    private String boardTitle;
    private List<ReplyInfo> replys;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public List<ReplyInfo> getReplys() {
        return replys;
    }

    /**
     * One reply's text and time (epoch milliseconds).
     */
    public static class ReplyInfo {
        private String content;
        /**
         * Epoch milliseconds, which ReplyInfoAdapter wraps in a Date for display.
         */
        private long createdAt;

        public String getContent() {
            return content;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
