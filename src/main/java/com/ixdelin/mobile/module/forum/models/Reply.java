package com.ixdelin.mobile.module.forum.models;

import java.util.List;

/**
 * A reply on a post, on floor storey; replyUserId is the post author's id, replyStorey the replies
 * to this reply.
 */
public class Reply {
    private User user;
    private String content;
    private int storey;
    private String createdAt;
    /**
     * Compared with the user's id, it tells whether this reply is by the post author.
     */
    private String replyUserId;
    private List<ReplyStorey> replyStorey;

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public int getStorey() {
        return storey;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    /**
     * Returns the list itself; a ReplyStorey has no floor number of its own.
     */
    public List<ReplyStorey> getReplyStorey() {
        return replyStorey;
    }

    /**
     * A reply to a reply.
     */
    public static class ReplyStorey {
        private User user;
        private String content;
        private String createdAt;

        public User getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
