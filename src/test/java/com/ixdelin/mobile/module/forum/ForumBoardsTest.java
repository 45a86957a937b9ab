/*
 * Robolectric tests for the forum's board screens: the banner pager, the list that combines
 * followed and recommended boards, and the forum home list, each checked against a live test
 * backend. Every test hosts an adapter in a plain Activity, clicks rows or buttons, and then
 * asserts on the next started intent, on toasts or on the backend's follow records. Effects that
 * arrive later are polled with TestBackend.await instead of being asserted at once. setUp starts
 * the server before each test body and tearDown stops it afterwards, and server.forum is where
 * tests seed boards and read follows back.
 */
package com.ixdelin.mobile.module.forum;

import static com.ixdelin.mobile.module.forum.ForumTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.module.TestBackend;
import com.ixdelin.mobile.module.common.activities.LoginActivity;
import com.ixdelin.mobile.module.forum.activities.BoardActivity;
import com.ixdelin.mobile.module.forum.activities.BoardInfoActivity;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.adapter.BannerPagerAdapter;
import com.ixdelin.mobile.module.forum.adapter.BoardAdapter;
import com.ixdelin.mobile.module.forum.adapter.ForumHomeAdapter;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.Board;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumBoardsTest {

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
     * Builds a Board from a JSON snippet that sets a fixed follow count of 12 and post count of 3.
     * flags is appended after postNum, so it must begin with a comma: board("a",
     * ",attentionIn:true") yields {id:'a',title:'Ta',followNum:12,postNum:3,attentionIn:true}, and
     * rows render the follow count as 关注 12.
     */
    private static Board board(String id, String flags) {
        return json("{id:'" + id + "',title:'T" + id + "',followNum:12,postNum:3" + flags + "}", Board.class);
    }

    /**
     * Builds flagless boards in argument order. The list is an ArrayList rather than a fixed-size
     * one because the follow test expects the adapter to move boards between the followed and
     * recommended lists.
     */
    private static ArrayList<Board> boards(String... ids) {
        ArrayList<Board> list = new ArrayList<>();
        for (String id : ids) {
            list.add(board(id, ""));
        }
        return list;
    }

    @Test
    public void bannerPagerShowsAnImagePerBanner() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new BannerPagerAdapter(activity, Arrays.asList(json("{url:'a.jpg'}", Banner.class),
                json("{url:'b.jpg'}", Banner.class))));
        activity.setContentView(pager);
        // Layout must run before counting children, because the pager attaches its page views only
        // during layout. With the default offscreen limit, both pages of a two-banner pager are
        // attached.
        layout(pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void recommendationWindowRefreshesAndFollowMovesBoard() throws Exception {
        signIn("u1");
        for (String id : new String[]{"r1", "r2", "r3", "r4", "r5"}) {
            server.forum.addBoard("{id:'" + id + "'}");
        }
        ArrayList<Board> followed = boards("f1");
        ArrayList<Board> recommended = boards("r1", "r2", "r3", "r4", "r5");
        // One followed and five recommended boards give five rows: the followed board at 0, the
        // row holding the refresh control at 1, and a window of three recommendations at rows 2 to
        // 4, starting with r1.
        RecyclerView view = recycler(activity, new BoardAdapter(activity, followed, recommended));
        assertEquals(5, view.getAdapter().getItemCount());
        assertEquals("Tf1", text(row(view, 0), R.id.board_title));
        assertEquals("Tr1", text(row(view, 2), R.id.item_recommend_title));
        assertEquals("关注 12", text(row(view, 2), R.id.item_recommend_follow_no));

        // Refresh moves the window on by three and wraps around the end of the list: r4, r5, then
        // r1. So after relayout row 2 shows Tr4 and row 4 shows Tr1.
        row(view, 1).findViewById(R.id.item_recommend_fresh).performClick();
        layout(view);
        assertEquals("Tr4", text(row(view, 2), R.id.item_recommend_title));
        assertEquals("Tr1", text(row(view, 4), R.id.item_recommend_title));

        // The two targets on the followed row start different intents: tapping the row passes the
        // board id, while the enter button opens BoardActivity.
        row(view, 0).performClick();
        assertEquals("f1", nextStarted().getStringExtra("intent_key_board_id"));
        row(view, 0).findViewById(R.id.board_btn).performClick();
        assertEquals(BoardActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Row 3 now holds r5. Following it completes later, so the test waits until followed has
        // two boards, then checks that r5 went to the front of followed, that recommended dropped
        // from five to four, and that the backend records u1 following r5.
        row(view, 3).findViewById(R.id.item_recommend_follow).performClick();
        TestBackend.await(() -> followed.size() == 2);
        assertEquals("r5", followed.get(0).getId());
        assertEquals(4, recommended.size());
        assertTrue(server.forum.isFollowing("t-u1", "r5"));
    }

    @Test
    public void refreshWithThreeRecommendationsToastsAndFollowFailureShowsButton() throws Exception {
        signIn("u1");
        ArrayList<Board> followed = boards();
        RecyclerView view = recycler(activity, new BoardAdapter(activity, followed, boards("r1", "r2", "r3")));
        // With no followed boards, row 0 is an empty placeholder. Only three recommendations
        // exist, so refresh has no new window to show: it toasts that there are no more
        // recommendations, and r1 stays in row 2.
        assertNotNull(row(view, 0).findViewById(R.id.item_follow_empty_view));
        row(view, 1).findViewById(R.id.item_recommend_fresh).performClick();
        assertEquals("没有更多推荐版块了", ShadowToast.getTextOfLatestToast());
        layout(view);
        assertEquals("Tr1", text(row(view, 2), R.id.item_recommend_title));

        // None of these boards is added to the server, and the follow ends in failure. The button
        // is hidden while the request runs, reappears with the 关注失败 toast, and followed stays
        // empty.
        View follow = row(view, 2).findViewById(R.id.item_recommend_follow);
        follow.performClick();
        assertEquals(View.GONE, follow.getVisibility());
        TestBackend.await(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals("关注失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, followed.size());
    }

    /**
     * Hosts a forum home adapter, given banners and boards, in a RecyclerView on the test
     * activity.
     */
    private RecyclerView home(ArrayList<Banner> banners, ArrayList<Board> boards) {
        return recycler(activity, new ForumHomeAdapter(activity, banners, boards));
    }

    @Test
    public void homeBannerTapOpensPostOrLogin() throws Exception {
        ArrayList<Banner> banners = new ArrayList<>(Arrays.asList(json("{id:'p1',product:true}", Banner.class),
                json("{id:'b1'}", Banner.class)));
        RecyclerView view = home(banners, boards("b1"));
        // Two banners and one board give two rows: the banners share the pager in header row 0,
        // and the board is row 1.
        assertEquals(2, view.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(view, 0).findViewById(R.id.head_indicator_layout).getVisibility());
        ViewPager pager = row(view, 0).findViewById(R.id.head_view_pager);

        // The first tap, while signed out, opens LoginActivity. After sign-in, the same tap on the
        // first banner, which is flagged product, opens PostDetailActivity with that banner's id.
        tap(pager);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        signIn("u1");
        tap(pager);
        Intent intent = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p1", intent.getStringExtra("postId"));

        // swiped to the second banner, then the row rebound: the pager is back on the first, and so is the tap
        pager.setCurrentItem(1);
        // Without an item animator, notifyItemChanged rebinds row 0 during the next layout instead
        // of animating a change, so the pager is rebound before the tap.
        view.setItemAnimator(null);
        view.getAdapter().notifyItemChanged(0);
        layout(view);
        tap(pager);
        assertEquals("p1", nextStarted().getStringExtra("postId"));

        // once the screen is closed, the banners advance no more
        activity.finish();
        // Waits 5.5 seconds of real time and then drains the main looper, so any advance already
        // posted would have run. The pager must still be on item 0.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Sends a down and an up event 50 ms apart at (10, 10) so the pager sees a tap, not a drag. It
     * then idles the main looper for one second so click handling posted by the pager runs before
     * the caller looks for a started activity.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void enteringABoardFollowsTheAttentionAnswer() throws Exception {
        signIn("u1");
        server.forum.addBoard("{id:'a'}");
        server.forum.addBoard("{id:'b'}");
        server.forum.follow("t-u1", "a");
        // With no banners, no header row is present, so row n is board n. On the server, a exists
        // and is followed, b exists but isn't followed, and c doesn't exist. Board d has no
        // attentionIn flag.
        RecyclerView view = home(new ArrayList<>(), new ArrayList<>(Arrays.asList(board("a", ",attentionIn:true"),
                board("b", ",attentionIn:true"), board("c", ",attentionIn:true"), board("d", ""))));

        // A board without attentionIn is entered directly, and the intent carries its id.
        row(view, 3).findViewById(R.id.board_btn).performClick();
        assertEquals("d", nextStarted().getStringExtra("intent_key_board_id"));

        // For followed board a, entering waits on the backend before BoardActivity starts, so the
        // test polls for the intent.
        row(view, 0).findViewById(R.id.board_btn).performClick();
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(BoardActivity.class.getName(), nextStarted().getComponent().getClassName());

        // For unfollowed board b, a row tap brings up a confirm dialog. The positive button
        // follows b on the server and then opens BoardInfoActivity for b.
        row(view, 1).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(BoardInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("b", intent.getStringExtra("intent_key_board_id"));
        assertTrue(server.forum.isFollowing("t-u1", "b"));

        // Board c is unknown to the server, so entering it ends in the 进入版块失败 toast.
        row(view, 2).findViewById(R.id.board_btn).performClick();
        TestBackend.await(() -> "进入版块失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signedOutEntersOnlyBoardsOpenToUnregistered() {
        // Signed out: "open" allows unregistered users, "closed" doesn't, and "marked" has both
        // flags.
        RecyclerView view = home(new ArrayList<>(), new ArrayList<>(Arrays.asList(board("open", ",notRegisterInBoard:true"),
                board("closed", ""), board("marked", ",attentionIn:true,notRegisterInBoard:true"))));
        row(view, 0).findViewById(R.id.board_btn).performClick();
        assertEquals(BoardActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(view, 0).performClick();
        assertEquals(BoardInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(view, 1).findViewById(R.id.board_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // "marked" still leads to login, so its attentionIn flag takes precedence over
        // notRegisterInBoard for a signed-out user.
        row(view, 2).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
