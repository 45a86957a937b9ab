/*
 * Holds a board as read-only data: its texts and picture, follower and post counts, the three
 * entry flags, the admin, and the admin's permission codes.
 */
package com.ixdelin.mobile.module.forum.models;

import java.util.List;

/**
 * A forum board. attentionIn: entering needs following; notRegisterInBoard and notRegisterInPost:
 * signed-out users may enter the board and read its posts. adminPermissions: 1 pin, 2 delete.
 */
public class Board {
    private String id;
    private String title;
    private String brief;
    private String pic;
    private int followNum;
    private int postNum;
    private boolean attentionIn;
    private boolean notRegisterInBoard;
    private boolean notRegisterInPost;
    private String admin;
    /**
     * Permission codes as the class comment gives them, 1 pin and 2 delete, so [1, 2] grants both.
     * Nothing here initialises the list, so it can be null.
     */
    private List<Integer> adminPermissions;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getPic() {
        return pic;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public boolean isAttentionIn() {
        return attentionIn;
    }

    public boolean isNotRegisterInBoard() {
        return notRegisterInBoard;
    }

    public boolean isNotRegisterInPost() {
        return notRegisterInPost;
    }

    public String getAdmin() {
        return admin;
    }

    public List<Integer> getAdminPermissions() {
        return adminPermissions;
    }
}
