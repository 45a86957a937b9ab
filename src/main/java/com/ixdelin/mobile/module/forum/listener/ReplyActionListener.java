package com.ixdelin.mobile.module.forum.listener;

/**
 * What the post reply list hands to its screen: reply to a reply, its more options, and the
 * deletion of a nested reply (its index, then the parent reply's index).
 */
public interface ReplyActionListener {

    void onReply(int position);

    void onMoreOptions(int position);

    /**
     * The nested reply's index comes first; swapping the two arguments targets the wrong reply.
     */
    void onDeleteReplyStorey(int storeyPosition, int replyPosition);
}
