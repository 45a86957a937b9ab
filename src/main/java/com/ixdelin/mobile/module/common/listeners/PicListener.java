package com.ixdelin.mobile.module.common.listeners;

/**
 * Told of a tap on a cell of a picture grid.
 */
public interface PicListener {
    /**
     * position is the index of the tapped cell in its grid.
     */
    void onItemClick(int position);
}
