/*
 * Checks the feed adapters against a local test backend: comment replies, the follow list, post
 * cards and post detail. Each test signs in by writing a user id and token to the session
 * preferences, builds models from single-quoted JSON, hosts the adapter in a laid-out RecyclerView
 * or ListView, and clicks views. It then waits with TestBackend.await until the background call
 * has changed the model, and checks both the server's record and the rebound row. setUp starts the
 * server and a fresh activity before each test, and tearDown stops the server.
 */
package com.ixdelin.mobile.module.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.module.TestBackend;
import com.ixdelin.mobile.module.common.activities.LoginActivity;
import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.DetailPicActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.adapters.CommentReplyAdapter;
import com.ixdelin.mobile.module.feed.adapters.FollowAdapter;
import com.ixdelin.mobile.module.feed.adapters.PostAdapter;
import com.ixdelin.mobile.module.feed.adapters.PostDetailAdapter;
import com.ixdelin.mobile.module.feed.models.Comment;
import com.ixdelin.mobile.module.feed.models.Follow;
import com.ixdelin.mobile.module.feed.models.Post;
import com.ixdelin.mobile.module.feed.models.PostDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedAdaptersTest {

    private BackendServer server;
    private Activity activity;
    /**
     * Filled by the reply callbacks given to the adapters, in the order they are called.
     */
    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The token is "t" plus the id. signIn("") clears the user, and after that the adapters send
     * likes to the login screen.
     */
    private void signIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences(UserSession.PREFS, 0).edit()
                .putString(UserSession.KEY_USER_ID, userId).putString(UserSession.KEY_TOKEN, "t" + userId).commit();
    }

    private static <T> T json(String json, Class<T> type) {
        // Single quotes are turned into double quotes so JSON can be written inline in Java
        // strings; any text that holds an apostrophe would be changed too.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    /**
     * Builds a reply to comment c1 by user by, named "U" plus that id. With a target, it sets
     * replyId to 'x' and commentedName to "U" plus the target; with no target, replyId is empty.
     * For example, reply("r2","2","1",3) gives commenterName U2, commentedName U1 and likeCount 3.
     */
    private static String reply(String id, String by, String to, int likes) {
        return "{'objectId':'" + id + "','commentId':'c1','commenterId':'" + by + "','commenterName':'U" + by
                + "','replyId':" + (to == null ? "''" : "'x','commentedName':'U" + to + "'")
                + ",'content':'hi " + id + "','likeCount':" + likes + "}";
    }

    private RecyclerView host(RecyclerView.Adapter adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        // Layout has to run before findViewHolderForAdapterPosition can return holders for the
        // rows.
        show(rv);
        return rv;
    }

    /** Shows the view tall enough for every row, and lets the activity lay it out. */
    private void show(View view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6000));
        // Idling the main looper runs the pending layout and any work posted by earlier clicks.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView rv, int position) {
        // Only rows that have been laid out have a holder; for any other row this throws a
        // NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The address that Glide's request on this view loads. */
    private static Object glideModel(View view) throws Exception {
        // Reads the private model field of whatever object is in the tag by reflection, so it
        // throws if the tag is null or has no such field.
        Field model = view.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }

    private static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    private static int iconOf(TextView view) {
        // The resource id that the left compound drawable was created from tells which icon is
        // shown.
        return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static Intent nextStarted() {
        // Each call takes the next intent from the started queue, so checks have to follow the
        // clicks in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks the positive button of the newest dialog, which is the confirmation that the delete
     * actions show.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void commentRepliesLikeDeleteAndReply() throws Exception {
        signIn("1");
        // The server knows only r1 and r2, so the later like on r3 is refused.
        server.feed.addComment("r1");
        server.feed.addComment("r2");
        Comment comment = json("{'objectId':'c1','replys':[" + reply("r1", "1", null, 0) + ","
                + reply("r2", "2", "1", 3) + "," + reply("r3", "3", null, 0) + "]}", Comment.class);
        ListView list = new ListView(activity);
        CommentReplyAdapter adapter = new CommentReplyAdapter(activity, comment, (commentId, target) -> replies.add(commentId + "/" + target));
        list.setAdapter(adapter);
        show(list);

        // Three replies are given, but only two rows appear; r3 comes into view only after r1 is
        // deleted.
        assertEquals(2, list.getChildCount());
        View own = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("U1", text(own, R.id.feed_user_name).getText().toString());
        // A reply to someone shows as replier > target; a reply with no target shows only the
        // replier.
        assertEquals("U2 > U1", text(other, R.id.feed_user_name).getText().toString());
        // Another user's reply offers 回复 (reply), while the signed-in user's own reply offers 删除
        // (delete) on the same view.
        assertEquals("回复", text(other, R.id.feed_detail_reply).getText().toString());

        // a like the server takes: count 3 → 4
        TextView like = text(other, R.id.feed_detail_zan);
        like.performClick();
        TestBackend.await(() -> "4".equals(like.getText().toString()));
        assertTrue(server.feed.getLikedComments().contains("r2"));
        // After the server accepts the like, the icon changes to the liked drawable.
        assertEquals(R.mipmap.ic_information_details_comments_like, iconOf(like));

        // reply to another's reply
        text(other, R.id.feed_detail_reply).performClick();
        // The callback gets the comment id and the reply's objectId, joined here as c1/r2.
        assertEquals("c1/r2", replies.get(0));

        // delete the own reply after the confirm dialog; the third moves up into view
        assertEquals("删除", text(own, R.id.feed_detail_reply).getText().toString());
        // The own reply's button deletes rather than replies, and only after confirm().
        text(own, R.id.feed_detail_reply).performClick();
        confirm();
        TestBackend.await(() -> comment.getReplys().size() == 2);
        assertFalse(server.feed.getComments().contains("r1"));
        idle();
        // Removing r1 from comment.getReplys() moves r3 up into the second row.
        assertEquals("U3", text(list.getChildAt(1), R.id.feed_user_name).getText().toString());

        // r3 is unknown to the server: the icon is put back with a toast
        TextView refused = text(list.getChildAt(1), R.id.feed_detail_zan);
        // The like is refused, so the rebound row goes back to the unliked icon and the 赞 text,
        // with a failure toast.
        refused.performClick();
        TestBackend.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("操作失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_information_details_comments_unlike, iconOf(refused));
        assertEquals("赞", refused.getText().toString());
        // The like flag on the model is rolled back as well.
        assertFalse(comment.getReplys().get(1).isLike());
    }

    @Test
    public void followListTogglesAndHidesOwnEntry() throws Exception {
        signIn("7");
        server.feed.addUser("8");
        // User 7 is the signed-in user and user 8 is another; only 8 is known to the server.
        ArrayList<Follow> follows = new Gson().fromJson(("[{'id':7,'nickName':'me','posts':2,'fans':5},"
                + "{'id':8,'nickName':'other','posts':12,'fans':30}]").replace('\'', '"'), new TypeToken<ArrayList<Follow>>() { }.getType());
        RecyclerView rv = host(new FollowAdapter(follows));

        // The signed-in user's own row hides the follow button.
        assertEquals(View.GONE, text(row(rv, 0), R.id.follow).getVisibility());
        View other = row(rv, 1);
        assertEquals("other", text(other, R.id.name).getText().toString());
        assertEquals("帖子 12", text(other, R.id.post_count).getText().toString());
        assertEquals("粉丝 30", text(other, R.id.follower_count).getText().toString());
        assertEquals("+ 关注", text(other, R.id.follow).getText().toString());

        text(other, R.id.follow).performClick();
        // The first click follows; the model flag flips once the server answers, and the rebound
        // row reads 已关注.
        TestBackend.await(() -> follows.get(1).isFollow());
        assertTrue(server.feed.getFollowedUsers().contains("8"));
        idle();
        assertEquals("已关注", text(row(rv, 1), R.id.follow).getText().toString());

        // A second click on the same button unfollows, which leaves the server's set of followed
        // users empty.
        text(row(rv, 1), R.id.follow).performClick();
        TestBackend.await(() -> !follows.get(1).isFollow());
        assertTrue(server.feed.getFollowedUsers().isEmpty());

        // Tapping the avatar opens the user's home, with the numeric id 8 passed as the string
        // "8".
        row(rv, 1).findViewById(R.id.avatar).performClick();
        Intent intent = nextStarted();
        assertEquals(UserHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8", intent.getStringExtra("user_id"));
    }

    @Test
    public void postCardsLikeOpenAndShowDistance() throws Exception {
        signIn("1");
        server.feed.addPost("p1");
        ArrayList<Post> posts = new ArrayList<>();
        // p1 is a picture post with an empty title, so its content "text" is shown as the title;
        // p2 is a video post with 15000 likes.
        posts.add(json("{'objectId':'p1','type':1,'title':'','content':'text','images':[{'url':'http://img/a.jpg','width':0,'height':0}],'distance':0.3567}", Post.class));
        posts.add(json("{'objectId':'p2','type':2,'title':'video','likeCount':15000,'videos':[{'cover':'http://img/v.jpg'}],'distance':1.5}", Post.class));
        RecyclerView rv = host(new PostAdapter(activity, posts));

        View picture = row(rv, 0);
        assertEquals("text", text(picture, R.id.post_title).getText().toString());
        // With no likes, the count field shows 赞 instead of 0.
        assertEquals("赞", text(picture, R.id.post_like_count).getText().toString());
        assertEquals(View.GONE, picture.findViewById(R.id.post_video_label).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.post_video_label).getVisibility());
        // A count of 15000 shows as 1.5万, in units of ten thousand with one decimal.
        assertEquals("1.5万", text(row(rv, 1), R.id.post_like_count).getText().toString());
        // covers are asked of the resizer at the card's width, proportions kept
        int box = DisplayUtils.getScreenWidth(activity) / 2;
        // The box is half the screen width, so a screen 1080 pixels wide would give w/540 on both
        // cover URLs.
        assertEquals("http://img/a.jpg?imageView2/1/w/" + box, glideModel(picture.findViewById(R.id.post_image)));
        assertEquals("http://img/v.jpg?imageView2/1/w/" + box, glideModel(row(rv, 1).findViewById(R.id.post_image)));

        picture.findViewById(R.id.post_like_icon).performClick();
        TestBackend.await(() -> posts.get(0).isLike());
        assertTrue(server.feed.getLikedPosts().contains("p1"));
        idle();
        // After the like, the count reads 1 instead of 赞.
        assertEquals("1", text(row(rv, 0), R.id.post_like_count).getText().toString());

        text(row(rv, 0), R.id.post_title).performClick();
        Intent intent = nextStarted();
        assertEquals(DetailPicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p1", intent.getStringExtra("intent_key_post_id"));

        // signed out: the like sends to login
        signIn("");
        // Signed out, the like opens LoginActivity, and the server's set of liked posts keeps only
        // the earlier p1.
        row(rv, 0).findViewById(R.id.post_like_icon).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(server.feed.getLikedPosts().contains("p1"));

        // A third argument of 2 makes the count field show distance instead: 0.3567 km shows as
        // 356m, rounded down, and 1.5 shows as 1.5km.
        rv = host(new PostAdapter(activity, posts, 2));
        assertEquals("356m", text(row(rv, 0), R.id.post_like_count).getText().toString());
        assertEquals("1.5km", text(row(rv, 1), R.id.post_like_count).getText().toString());

        // the picture card, rebound to a post without media, drops the request for the old picture
        rv.setItemAnimator(null);
        // Without an item animator, the changed row is rebound in place rather than swapped for a
        // new holder.
        posts.set(0, json("{'objectId':'p3','type':3}", Post.class));
        rv.getAdapter().notifyItemChanged(0);
        idle();
        // p3 of type 3 has no media, so the Glide tag of the image view is cleared.
        assertNull(row(rv, 0).findViewById(R.id.post_image).getTag());
    }

    /**
     * Builds post p1 with four comments, c1 to c4, by users 1 to 4 named N1 to N4. Only c1 has
     * replies: three, by users 2, 3 and 4. The author is user 20, and the product is priced at
     * 1250 cents.
     */
    private PostDetail detail() {
        StringBuilder comments = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            String replys = i == 1 ? reply("r1", "2", null, 0) + "," + reply("r2", "3", null, 0) + ","
                    + reply("r3", "4", null, 0) : "";
            comments.append(i > 1 ? "," : "").append("{'objectId':'c").append(i).append("','commenterId':'").append(i)
                    .append("','commenterName':'N").append(i).append("','replys':[").append(replys).append("]}");
        }
        return json("{'objectId':'p1','authorId':'20','authorName':'author','title':'','content':'body','address':'',"
                + "'product':{'id':'88','title':'tea','price':1250},'commentCount':4,'favoriteCount':12000,'likeCount':7,"
                + "'comments':[" + comments + "]}", PostDetail.class);
    }

    @Test
    public void postDetailRowsFollowProductAndMoreReplies() throws Exception {
        signIn("1");
        server.feed.addUser("20");
        PostDetail detail = detail();
        RecyclerView rv = host(new PostDetailAdapter(activity, detail, true, (c, t) -> replies.add(c)));

        // With the header there are six rows: post info, the comment count, the first three
        // comments, and a last row that opens CommentActivity; c4 is not shown.
        assertEquals(6, rv.getAdapter().getItemCount());
        View info = row(rv, 0);
        assertEquals("author", text(info, R.id.feed_user_name).getText().toString());
        assertEquals(View.GONE, text(info, R.id.feed_detail_title).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.rl_location).getVisibility());
        // The price of 1250 cents shows as ¥12.50, and favoriteCount 12000 shows as 1.2万 next to
        // the 7 likes.
        assertEquals("¥12.50", text(info, R.id.feed_detail_price).getText().toString());
        assertEquals("1.2万 收藏 · 7 赞", text(info, R.id.feed_detail_data).getText().toString());
        // The button text changes right away; await then waits for the model's follow flag, which
        // is set after the server answers.
        text(info, R.id.feed_user_attention).performClick();
        assertEquals("已关注", text(info, R.id.feed_user_attention).getText().toString());
        TestBackend.await(detail::isFollow);
        assertTrue(server.feed.getFollowedUsers().contains("20"));

        // the product opens the app_id deep link, which the manifest routes to the product detail
        text(info, R.id.feed_detail_talk).performClick();
        Intent link = nextStarted();
        // The product id 88 is carried along as a string extra on the deep link.
        assertEquals("ixdelin://module.product.detail", link.getDataString());
        assertEquals("88", link.getStringExtra("id"));
        assertEquals("com.ixdelin.mobile.module.business.activities.ProductDetailActivity",
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        assertEquals("评论 4", text(row(rv, 1), R.id.comment_num).getText().toString());
        assertEquals("N1", text(row(rv, 2), R.id.feed_user_name).getText().toString());
        assertEquals("N3", text(row(rv, 4), R.id.feed_user_name).getText().toString());
        row(rv, 5).performClick();
        assertEquals(CommentActivity.class.getName(), nextStarted().getComponent().getClassName());

        // nested replies: two, then all three after "more", then two again
        ListView nested = (ListView) row(rv, 2).findViewById(R.id.feed_detail_comments);
        // The first comment's replies sit in a nested ListView whose footer switches between
        // showing two replies and showing all of them.
        ListAdapter replyRows = nested.getAdapter();
        TextView more = text(nested, R.id.mfeed_more_reply);
        assertEquals("共3条回复", more.getText().toString());
        // Footer rows are included in the adapter count, so they are taken off.
        assertEquals(2, replyRows.getCount() - nested.getFooterViewsCount());
        more.performClick();
        assertEquals("收起回复", more.getText().toString());
        assertEquals(3, replyRows.getCount() - nested.getFooterViewsCount());
        more.performClick();
        assertEquals(2, replyRows.getCount() - nested.getFooterViewsCount());
        // rebound with two replies left, the row drops the "more" footer
        rv.setItemAnimator(null);
        // Removing r3 leaves two replies, and the rebind removes the footer because no replies are
        // hidden.
        detail.getComments().get(0).getReplys().remove(2);
        rv.getAdapter().notifyItemChanged(2);
        idle();
        assertEquals(0, nested.getFooterViewsCount());

        // a reply to another's comment
        text(row(rv, 3), R.id.feed_detail_reply).performClick();
        // Row 3 is c2 by user 2, so its button replies, and the callback gets c2.
        assertEquals("c2", replies.get(0));

        // the own comment is deleted after the confirm dialog
        server.feed.addComment("c1");
        // Row 2 is c1 by the signed-in user 1, so the same button deletes it after the
        // confirmation.
        text(row(rv, 2), R.id.feed_detail_reply).performClick();
        confirm();
        TestBackend.await(() -> detail.getComments().size() == 3);
        assertFalse(server.feed.getComments().contains("c1"));
        idle();
        assertEquals(5, rv.getAdapter().getItemCount());
        // Five rows remain after the delete, and c2 moves up into the first comment slot.
        assertEquals("N2", text(row(rv, 2), R.id.feed_user_name).getText().toString());

        // without header: every comment and nothing else; signed out, a like sends to login
        signIn("");
        // With false, the header is dropped and the reply callback is null; all four comments show
        // as rows 0 to 3.
        rv = host(new PostDetailAdapter(activity, detail(), false, null));
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("N4", text(row(rv, 3), R.id.feed_user_name).getText().toString());
        // With no header row, the follow button is absent.
        assertNull(row(rv, 0).findViewById(R.id.feed_user_attention));
        text(row(rv, 0), R.id.feed_detail_zan).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
