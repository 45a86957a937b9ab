/*
 * Robolectric tests for the user's message lists: messages loaded from the backend into
 * MyMessageFragment, and likes, replies and votes bound from JSON fixtures directly into their
 * adapters. Only the first test needs a server; it starts one itself and stops it in finally,
 * because the class has no teardown. Each test then checks row texts and which taps start which
 * activity.
 */
package com.ixdelin.mobile.module.forum;

import static com.ixdelin.mobile.module.forum.ForumTests.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.module.TestBackend;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.adapter.MyMessageAdapter2;
import com.ixdelin.mobile.module.forum.adapter.MyReplyAdapter;
import com.ixdelin.mobile.module.forum.adapter.MyVoteAdapter;
import com.ixdelin.mobile.module.forum.fragments.MyMessageFragment;
import com.ixdelin.mobile.module.forum.models.MyReply;
import com.ixdelin.mobile.module.forum.models.MyVote;
import com.ixdelin.mobile.module.forum.models.MyZan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumMessagesTest {

    /**
     * JUnit creates a new test instance per test method, so each test gets its own host activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void myMessagesLoadShowByTypeAndDelete() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            signIn("u1");
            // Type 1 is a comment on the user's post. Type 3 is a reply whose wording depends on
            // which side is u1: m2 is a reply to u1 (回复了我), and m3 is u1 replying to Cat (回复了Cat).
            server.forum.addMessage("t-u1", "{id:'m1',type:1,user:{id:'u2',nickname:'Ann'},content:'hi',postTitle:'P',boardTitle:'B'}");
            server.forum.addMessage("t-u1", "{id:'m2',type:3,user:{id:'u3'},replyUser:{id:'u1'},replyText:'x'}");
            server.forum.addMessage("t-u1", "{id:'m3',type:3,user:{id:'u1'},replyUser:{id:'u4',nickname:'Cat'},replyText:'y'}");
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MyMessageFragment fragment = new MyMessageFragment();
            // commitNow attaches the fragment synchronously, so getView returns the list on the
            // following lines. The fragment is marked visible before the test waits for its three
            // rows.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            fragment.setUserVisibleHint(true);
            ListView list = (ListView) fragment.getView();
            TestBackend.await(() -> list.getAdapter().getCount() == 3);
            layout(list);
            assertEquals("Ann", text(list.getChildAt(0), R.id.my_message_user_name));
            assertEquals("评论了我的帖子：P", text(list.getChildAt(0), R.id.my_message_text));
            assertEquals("B", text(list.getChildAt(0), R.id.my_message_board));
            assertEquals("回复了我：x", text(list.getChildAt(1), R.id.my_message_text));
            assertEquals("回复了Cat：y", text(list.getChildAt(2), R.id.my_message_text));

            // Row 2's author is u1 itself, so tapping its name starts nothing. Row 0's icon opens
            // u2's UserHomeActivity.
            list.getChildAt(2).findViewById(R.id.my_message_user_name).performClick();
            assertNull(nextStarted());
            list.getChildAt(0).findViewById(R.id.my_message_user_icon).performClick();
            Intent intent = nextStarted();
            assertEquals(UserHomeActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("u2", intent.getStringExtra("user_id"));

            // The comment-count control on row 0 deletes m1. The list and the server each drop to
            // two messages, and m2 moves up to row 0.
            list.getChildAt(0).findViewById(R.id.my_message_comment_no).performClick();
            TestBackend.await(() -> list.getAdapter().getCount() == 2);
            assertEquals(2, server.forum.getMessageCount("t-u1"));
            layout(list);
            assertEquals("回复了我：x", text(list.getChildAt(0), R.id.my_message_text));
        } finally {
            server.stop();
        }
    }

    @Test
    public void myLikesShowPostAndBoard() {
        signIn("u1");
        ListView list = list(activity, new MyMessageAdapter2(activity, new ArrayList<>(Arrays.asList(
                json("{user:{id:'u2',nickname:'Ann'},postTitle:'P',boardTitle:'B'}", MyZan.class)))));
        View row = list.getChildAt(0);
        // A like row has fixed wording, prefixes the post title with 帖子：, and hides the comment
        // count. Tapping the liker's name opens u2's home.
        assertEquals("赞了我的帖子", text(row, R.id.my_message_content));
        assertEquals("帖子：P", text(row, R.id.my_message_text));
        assertEquals(View.GONE, row.findViewById(R.id.my_message_comment_no).getVisibility());
        row.findViewById(R.id.my_message_user_name).performClick();
        assertEquals("u2", nextStarted().getStringExtra("user_id"));
    }

    @Test
    public void myRepliesNestTheirTextsAndOpenThePost() {
        signIn("u1");
        ListView list = list(activity, new MyReplyAdapter(activity, new ArrayList<>(Arrays.asList(json(
                "{postId:'p9',postTitle:'P',boardTitle:'B',replys:[{content:'one'},{content:'two'}]}", MyReply.class)))));
        View row = list.getChildAt(0);
        assertEquals("me", text(row, R.id.my_reply_user_name));
        assertEquals("原帖：P", text(row, R.id.my_reply_post_title));
        ListView replies = row.findViewById(R.id.my_reply_list);
        layout(replies);
        assertEquals(2, replies.getCount());
        assertEquals("two", text(replies.getChildAt(1), R.id.reply_info_content));
        // Tapping a nested reply opens the parent post p9 in PostDetailActivity, not a page for
        // the reply.
        replies.performItemClick(replies.getChildAt(1), 1, 1);
        Intent intent = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p9", intent.getStringExtra("postId"));
    }

    @Test
    public void myVotesShowCounts() {
        ListView list = list(activity, new MyVoteAdapter(activity, new ArrayList<>(Arrays.asList(json(
                "{user:{nickname:'Ann'},voteCount:5,postTitle:'P',optionCount:3}", MyVote.class)))));
        View row = list.getChildAt(0);
        assertEquals("Ann", text(row, R.id.my_vote_user_name));
        assertEquals("5", text(row, R.id.my_vote_count));
        assertEquals("投票：P", text(row, R.id.my_vote_post_title));
        assertEquals("共3个选项，", text(row, R.id.my_vote_option_count));
    }
}
