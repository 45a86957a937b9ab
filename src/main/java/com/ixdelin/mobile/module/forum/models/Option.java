package com.ixdelin.mobile.module.forum.models;

/**
 * A vote option: its text or picture, its count (null when hidden) and whether the user picked it.
 */
public class Option {
    private String content;
    private String img;
    /**
     * A String rather than an int, so a hidden count stays null instead of reading as 0.
     */
    private String voteCount;
    private boolean isSelect;

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The only setter: the pick is the one field the client changes on an option.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
