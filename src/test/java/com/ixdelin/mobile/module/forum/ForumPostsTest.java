/*
 * Robolectric tests for the forum's post lists, post replies and vote options, run against a test
 * backend that setUp starts and tearDown stops. Posts are built from JSON fixtures and bound into
 * PostListAdapter, PostListAdapter2, PostReplyAdapter or VoteAdapter, hosted on a plain Activity
 * or on a BoardActivity loaded from the server. Tests then check visibility and text rules and
 * click through the admin sheet, delete confirmations and vote selection. Server-side effects such
 * as pinning or deleting are awaited before the test asserts on the lists or on server.forum.
 */
package com.ixdelin.mobile.module.forum;

import static com.ixdelin.mobile.module.forum.ForumTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.module.TestBackend;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.LoginActivity;
import com.ixdelin.mobile.module.forum.activities.BoardActivity;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.adapter.PostListAdapter;
import com.ixdelin.mobile.module.forum.adapter.PostListAdapter2;
import com.ixdelin.mobile.module.forum.adapter.PostReplyAdapter;
import com.ixdelin.mobile.module.forum.adapter.VoteAdapter;
import com.ixdelin.mobile.module.forum.listener.ReplyActionListener;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.models.Reply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumPostsTest {

    /**
     * A vote expiration far enough ahead that a vote counts as in progress (进行中). An expiration of
     * 0, used elsewhere, gives an ended vote (已结束).
     */
    private static final String FUTURE = ",voteExpirationTime:9999999999999";
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every fixture has a fixed createdAt, so the time column reads 2024-01-01, and an admin user
     * with an empty nickname. more must begin with a comma.
     */
    private static Post post(String id, String more) {
        return json("{id:'" + id + "',title:'T" + id + "',createdAt:'2024-01-01T12:00:00Z',adminUser:{nickname:''}" + more + "}", Post.class);
    }

    private static ArrayList<Post> posts(Post... posts) {
        return new ArrayList<>(Arrays.asList(posts));
    }

    @Test
    public void boardPostsShowPinnedHeaderImagesAndSignedOutRule() throws Exception {
        server.forum.addBoard("{id:'b1',admin:'u9'}");
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class,
                new Intent().putExtra("intent_key_board_id", "b1")).setup().get();
        // BoardActivity loads b1 from the server, so the adapter can be built only once getBoard
        // is non-null.
        TestBackend.await(() -> board.getBoard() != null);
        ArrayList<Post> posts = posts(post("p2", ",imgs:['a.jpg','b.jpg']"));
        PostListAdapter adapter = new PostListAdapter(board, posts, board.getBoard());
        adapter.setTopPosts(posts(post("p1", ",top:true")), new HashSet<>(Arrays.asList("p1")));
        ListView list = list(board, adapter);
        // Pinned posts are rendered inside list row 0 as a header group, and its first child is
        // the pinned p1. Ordinary posts start at row 1.
        View header = ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals("Tp1", text(header, R.id.item_post_title));
        assertEquals(View.VISIBLE, header.findViewById(R.id.item_board_top).getVisibility());

        View row = list.getChildAt(1);
        assertEquals("匿名用户", text(row, R.id.board_post_user_name));
        assertEquals("2024-01-01", text(row, R.id.board_post_time));
        // Signed out, the admin action button is hidden. A non-vote post also hides the vote info.
        assertEquals(View.GONE, row.findViewById(R.id.board_post_action).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.board_post_vote_info).getVisibility());
        // With two images, the third image slot is INVISIBLE rather than GONE, so it keeps its
        // space. Tapping image 2 opens the viewer at position 1, which is zero-based.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.board_post_image3_area).getVisibility());
        row.findViewById(R.id.board_post_image2).performClick();
        Intent intent = nextStarted();
        assertEquals(ImageSlideViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        // the same row, reused for an image vote, opens no viewer
        posts.set(0, post("v", ",type:2,voteType:2,options:[{img:'a'}]"));
        adapter.notifyDataSetChanged();
        layout(list);
        list.getChildAt(1).findViewById(R.id.board_post_image1).performClick();
        assertNull(nextStarted());

        // Opening a pinned post requires sign-in: the first tap leads to login, and after sign-in
        // the same header opens PostDetailActivity.
        header.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        signIn("u1");
        header.performClick();
        assertEquals(PostDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void adminSheetPinsThroughUpdateAndDeletesAfterConfirm() throws Exception {
        signIn("u9");
        server.forum.addPost("{id:'p1'}");
        server.forum.addPost("{id:'p2'}");
        ArrayList<Post> posts = posts(post("p1", ""), post("p2", ""));
        ArrayList<Post> top = new ArrayList<>();
        // u9 is the board's admin, with permissions 1 and 2, so the action button appears on each
        // row.
        PostListAdapter adapter = new PostListAdapter(activity, posts, json("{admin:'u9',adminPermissions:[1,2]}", Board.class));
        adapter.setTopPosts(top, new HashSet<>());
        ListView list = list(activity, adapter);

        list.getChildAt(0).findViewById(R.id.board_post_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView pin = sheet.findViewById(R.id.top);
        assertEquals("置顶", pin.getText().toString());
        pin.performClick();
        // Pinning updates the server and then moves p1 out of posts into top, leaving only p2 as
        // an ordinary post, and it dismisses the sheet.
        TestBackend.await(() -> top.size() == 1);
        assertTrue(server.forum.getPost("p1").contains("\"top\":true"));
        assertEquals(Arrays.asList("p2"), Arrays.asList(posts.get(0).getId()));
        assertFalse(sheet.isShowing());

        layout(list);
        // After relayout, row 0 is the pinned header and p2 is row 1. The same sheet object is
        // reused for p2, so the earlier reference still finds the delete item.
        list.getChildAt(1).findViewById(R.id.board_post_action).performClick();
        sheet.findViewById(R.id.del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion after confirmation empties posts and removes p2 from the server. The adapter
        // still counts one row, the pinned header.
        TestBackend.await(() -> posts.isEmpty());
        assertNull(server.forum.getPost("p2"));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void ownPostsShowVoteRowsBoardTitleAndDelete() throws Exception {
        signIn("u1");
        // A text vote with four options. Only A has a count, shown as A(4). voteUserCount fills
        // the comment column, and the board title comes from the lowercase boardtitle key.
        Post text = post("v1", ",type:2,voteType:1,voteUserCount:7,boardtitle:'B'" + FUTURE
                + ",options:[{content:'A',voteCount:'4'},{content:'B'},{content:'C'},{content:'D'}]");
        // An image vote that has ended, since its expiration is 0. Only the first image has a
        // count, so image 2's count is hidden and the third slot stays INVISIBLE.
        Post images = post("v2", ",type:2,voteType:2,voteExpirationTime:0,options:[{img:'a',voteCount:'2'},{img:'b'}]");
        ListView list = list(activity, new PostListAdapter(activity, posts(text, images), true));

        View row = list.getChildAt(0);
        assertTrue(text(row, R.id.board_post_title).startsWith("[投票]Tv1"));
        assertEquals("7", text(row, R.id.board_post_comment));
        assertEquals("共4个选项，进行中", text(row, R.id.board_post_vote_info));
        assertEquals(View.GONE, row.findViewById(R.id.board_post_image_area).getVisibility());
        assertEquals("A(4)", text(row, R.id.board_post_vote_text1));
        assertEquals("C", text(row, R.id.board_post_vote_text3));
        assertEquals("B", text(row, R.id.board_post_board_title));

        row = list.getChildAt(1);
        assertEquals("共2个选项，已结束", text(row, R.id.board_post_vote_info));
        assertEquals(View.GONE, row.findViewById(R.id.board_post_vote_text_area).getVisibility());
        assertEquals("2", text(row, R.id.board_post_image1_no));
        assertEquals(View.GONE, row.findViewById(R.id.board_post_image2_no).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.board_post_image3_area).getVisibility());

        // v1 and v2 were never added to the server, so the confirmed delete fails with 删除失败 and
        // both rows remain.
        row.findViewById(R.id.board_post_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void boardInfoRowsShowFlagsAndVoteTag() {
        ListView list = list(activity, new PostListAdapter2(activity, posts(
                post("v", ",type:2,essence:true,replyCount:3"), json("{top:true,content:'c'}", Post.class))));
        View row = list.getChildAt(0);
        CharSequence title = ((TextView) row.findViewById(R.id.item_board_post_title)).getText();
        assertEquals("[投票]Tv", title.toString());
        // The [投票] tag is the first four characters of the title, and exactly one
        // ForegroundColorSpan covers it.
        assertEquals(1, ((Spanned) title).getSpans(0, 4, ForegroundColorSpan.class).length);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_board_essence).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_board_top).getVisibility());
        assertEquals("3", text(row, R.id.item_board_post_comment));
        row = list.getChildAt(1);
        // A post without a title shows 无标题, and the top flag shows the pinned marker on this row.
        assertEquals("无标题", text(row, R.id.item_board_post_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_board_top).getVisibility());
        assertEquals("c", text(row, R.id.item_board_post_content));
    }

    @Test
    public void postRepliesShowFloorOwnerAndNestedReplies() {
        signIn("u1");
        final ArrayList<String> calls = new ArrayList<>();
        // Records each listener call as a string so that the order and arguments of the calls can
        // be compared in one assertion at the end.
        ReplyActionListener listener = new ReplyActionListener() {
            public void onReply(int position) {
                calls.add("reply " + position);
            }

            public void onMoreOptions(int position) {
                calls.add("more " + position);
            }

            public void onDeleteReplyStorey(int storeyPosition, int replyPosition) {
                calls.add("delete " + storeyPosition + " " + replyPosition);
            }
        };
        String at = ",createdAt:'2024-01-01T12:00:00Z'";
        // u1 wrote the reply on floor 3 and owns it. It has three nested replies: one from Ann,
        // one from u1 without a nickname (shown as 匿名用户), and one from u3. other is floor 4,
        // written by u2.
        Reply own = json("{user:{id:'u1',nickname:'me'},replyUserId:'u1',storey:3" + at + ",replyStorey:["
                + "{user:{id:'u2',nickname:'Ann'},content:'hello'" + at + "},{user:{id:'u1'},content:'mine'" + at + "},"
                + "{user:{id:'u3'},content:'third'" + at + "}]}", Reply.class);
        Reply other = json("{user:{id:'u2'},replyUserId:'u1',storey:4" + at + "}", Reply.class);
        // laid out by the activity's window alone, as the app lays it out
        List<Reply> replies = Arrays.asList(own, other);
        PostReplyAdapter adapter = new PostReplyAdapter(activity, replies, listener);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets the window's layout pass bind the rows, so no explicit
        // layout call is made.
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(0);
        assertTrue(text(row, R.id.reply_user_info).startsWith("3楼 2024-01-0"));
        // The owner label shows only when the reply's author equals replyUserId. The more-options
        // button is VISIBLE for u1's own reply and INVISIBLE for u2's.
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_owner_tv).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.more_options).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.is_owner_tv).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.more_options).getVisibility());

        ListView nested = row.findViewById(R.id.reply_list_view);
        // Two of the three nested replies show at first, with a 还有1条回复 link. Tapping it shows all
        // three and hides the link.
        assertEquals(2, nested.getChildCount());
        assertTrue(text(nested.getChildAt(0), R.id.forward_post_content).startsWith("Ann:  hello  2024-01-0"));
        assertTrue(text(nested.getChildAt(1), R.id.forward_post_content).startsWith("匿名用户:  mine"));
        assertEquals(View.GONE, nested.getChildAt(0).findViewById(R.id.forward_post_delete).getVisibility());
        TextView more = row.findViewById(R.id.show_more_forward);
        assertEquals("还有1条回复", more.getText().toString());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, nested.getChildCount());
        assertEquals(View.GONE, more.getVisibility());

        // Deleting nested item 1 in row 0 is expected to be recorded as "delete 1 0". The reply
        // and more buttons report row position 0.
        nested.getChildAt(1).findViewById(R.id.forward_post_delete).performClick();
        row.findViewById(R.id.reply_btn).performClick();
        row.findViewById(R.id.more_options).performClick();
        assertEquals(Arrays.asList("delete 1 0", "reply 0", "more 0"), calls);

        // the row rebound to a reply without nested replies hides "more"
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, more.getVisibility());
        // Arrays.asList allows set but not add, so row 0's data is replaced in place. A reply with
        // no nested replies hides the link.
        replies.set(0, other);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, more.getVisibility());
    }

    private static Post vote(String more) {
        // Two options with counts 3 and 1. selectNumber 1 limits the selection to one option.
        return post("v", ",type:2,selectNumber:1,options:[{content:'A',img:'a',voteCount:'3'},{content:'B',img:'b',voteCount:'1'}]" + more);
    }

    @Test
    public void checkVotesSelectUpToTheLimit() {
        // The third argument is 1 here and 2 in the image test. With 1, rows carry vote_checkbox
        // and vote_progress; with 2, they carry img_checkbox and view_bg.
        VoteAdapter adapter = new VoteAdapter(activity, vote(",voteVisible:1" + FUTURE), 1);
        RecyclerView view = recycler(activity, adapter);
        assertEquals(View.VISIBLE, row(view, 0).findViewById(R.id.vote_progress).getVisibility());
        assertEquals("A", text(row(view, 0), R.id.vote_title));
        row(view, 0).performClick();
        layout(view);
        assertTrue(((CheckBox) row(view, 0).findViewById(R.id.vote_checkbox)).isChecked());
        // With A already selected and a limit of 1, tapping B toasts 最多只能选1项 and leaves A as the
        // only selection. Tapping A again clears the selection.
        row(view, 1).performClick();
        assertEquals("最多只能选1项", ShadowToast.getTextOfLatestToast());
        assertEquals("A", adapter.getSelectedOptions().get(0).getContent());
        row(view, 0).performClick();
        layout(view);
        assertTrue(adapter.getSelectedOptions().isEmpty());
        assertFalse(((CheckBox) row(view, 0).findViewById(R.id.vote_checkbox)).isChecked());

        // an option without a count binds, live and after voting
        view = recycler(activity, new VoteAdapter(activity, post("n", ",options:[{content:'A'}],voteVisible:1"), 1));
        assertEquals(View.VISIBLE, row(view, 0).findViewById(R.id.vote_progress).getVisibility());
        view = recycler(activity, new VoteAdapter(activity, post("n", ",options:[{content:'A'}],voteVisible:2,vote:true"), 1));
        assertEquals(View.VISIBLE, row(view, 0).findViewById(R.id.vote_progress).getVisibility());
    }

    @Test
    public void imageVotesShowCountsByModeAndExpiredIgnoreTaps() {
        // This vote has already been cast (vote:true) and has expired, with voteVisible 2. Rows
        // hide the checkbox, show the background and count (3票), and ignore taps.
        VoteAdapter adapter = new VoteAdapter(activity, vote(",voteVisible:2,vote:true,voteExpirationTime:0"), 2);
        RecyclerView view = recycler(activity, adapter);
        View row = row(view, 0);
        assertEquals(View.GONE, row.findViewById(R.id.img_checkbox).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_bg).getVisibility());
        assertEquals("3票", text(row, R.id.vote_count));
        row.performClick();
        assertTrue(adapter.getSelectedOptions().isEmpty());

        // An open, uncast vote with voteVisible 3 shows the checkbox and hides the count.
        view = recycler(activity, new VoteAdapter(activity, vote(",voteVisible:3" + FUTURE), 2));
        row = row(view, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_checkbox).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.vote_count).getVisibility());
        assertEquals("B", text(row, R.id.vote_title));
    }
}
