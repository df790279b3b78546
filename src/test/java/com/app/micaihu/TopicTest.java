/*
 * Drives the app's Topics tab end to end under Robolectric against the stub server, checking both
 * what the screens show and what the stub store recorded. Each test builds a fresh AppRun in
 * setUp, ends it in tearDown, and reaches the tab through openTopics. The helpers below find list
 * pages, rows and the comment box. Changes by other users go straight into the server through
 * AppRun.api before the screen is refreshed, so the app has to load them over the network. Waits
 * go through run.awaitScreen with a named condition.
 */
package com.app.micaihu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.micaihu.bean.topic.PostItemBean;
import com.app.micaihu.custom.view.AttentionView;
import com.app.micaihu.utils.CommentInputManager;
import com.app.micaihu.view.login.activity.QuickLoginActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.topic.PostDetailActivity;
import com.app.micaihu.view.main.topic.PostSendActivity;
import com.app.micaihu.view.main.topic.tab.TopicListFragment;
import com.app.micaihu.view.main.topic.tab.TopicTabFragment;
import com.app.utils.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Topics tab: posts, post detail and replies, following a poster, sending a post with pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TopicTest {
    /**
     * Every helper that starts, finds or awaits screens goes through this run.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so the run is always finished.
        run.finish();
    }

    /** From the app's start (logged in or not) to the Topics tab, its first page of posts shown. */
    private MainActivity openTopics(boolean loggedIn) throws Exception {
        // A logged-in start is used where an action is tied to a user, such as following, replying
        // or posting; browsing uses the guest start.
        MainActivity main = loggedIn ? run.startLoggedInToMain() : run.startToMain();
        run.openTab(main, 1);
        // That title is one of the first page's posts, so the wait ends only once that page has
        // loaded and been drawn.
        run.awaitScreen(main, "the posts", () -> texts(main).contains("聊聊你心中最帅的战斗机"));
        return main;
    }

    private static List<String> texts(Activity activity) {
        // Reads from the decor view, so texts outside the list fragment, such as tab labels, count
        // too.
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The list page of the Topics tab: 0 推荐, 1 精华. */
    private static TopicListFragment page(FragmentActivity main, int index) {
        // Both pages are children of TopicTabFragment; the cast holds only while the entry at that
        // index is a TopicListFragment.
        return (TopicListFragment) AppRun.fragment(main, TopicTabFragment.class).getFragments().get(index);
    }

    @SuppressWarnings("unchecked")
    private static List<PostItemBean> posts(TopicListFragment page) {
        return page.getPosts();
    }

    /** The row of the post with that title in the list shown. */
    private static View row(TopicListFragment page, String title) {
        // Only rows currently laid out are children of the ListView, so a post scrolled off screen
        // is not found here.
        ListView list = ((PullToRefreshListView) page.requireView().findViewById(R.id.prlv_listview)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row keeps its post as the tag under R.id.tag_first; rows without one fail the
            // instanceof check and are skipped.
            Object post = list.getChildAt(i).getTag(R.id.tag_first);
            if (post instanceof PostItemBean && title.equals(((PostItemBean) post).getTitle())) {
                return list.getChildAt(i);
            }
        }
        // Failing with an AssertionError makes a missing row read as a test failure instead of a
        // null view later.
        throw new AssertionError("no post " + title + " on the screen");
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(View view) {
        AppRun.drag(view, 20, 600);
    }

    @Test
    public void browsePosts() throws Exception {
        MainActivity main = openTopics(false);
        TopicListFragment recommend = page(main, 0);
        // The first page of the 推荐 list holds ten posts.
        assertEquals(10, posts(recommend).size());

        // Switching to 精华 must replace the list: the wait needs an essence-only title present and
        // a title of the 推荐 page gone.
        main.findViewById(R.id.topicEssence).performClick();
        run.awaitScreen(main, "the essence posts", () -> texts(main).contains("飞行员的体检到底有多严")
                && !texts(main).contains("第一次参观军舰开放日"));

        // another user posts; pulling the list down brings only that post, above a "seen up to here" row
        main.findViewById(R.id.topicRecommd).performClick();
        // Lets more than a second pass between the list's load and the new post being sent.
        Thread.sleep(1100);
        // uid 10005 posts directly on the stub server, not through the app, so only a refresh can
        // bring the post in.
        AppRun.api("http://api.forum.example/topic/sendPost", "uid", "10005", "type", "1",
                "title", "刚发的新帖", "content", "大家好");
        pullDown(recommend.requireView().findViewById(R.id.prlv_listview));
        run.awaitScreen(main, "the new post", () -> texts(main).contains("刚发的新帖"));
        // 12 = 10 already loaded + the new post at index 0 + the marker row, with ctype "100", at
        // index 1.
        assertEquals(12, posts(recommend).size());
        assertEquals("刚发的新帖", posts(recommend).get(0).getTitle());
        assertEquals("100", posts(recommend).get(1).getCtype());

        // at the end of the list the next page follows, without the posts already shown
        PullToRefreshListView refresh = recommend.requireView().findViewById(R.id.prlv_listview);
        // The next page is asked for only after the pull-to-refresh has ended, so the two loads do
        // not overlap and the count below comes from the next page alone.
        run.awaitScreen(main, "the refresh to end", () -> !refresh.isRefreshing());
        ListView list = refresh.getRefreshableView();
        // Scrolling to the last item is what asks for the next page.
        list.smoothScrollToPosition(list.getCount() - 1);
        run.awaitScreen(main, "the next page", () -> posts(recommend).size() > 12);
        // 14 = 12 + a next page of two; the last of them, at index 13, is that page's final post.
        assertEquals(14, posts(recommend).size());
        assertEquals("卫星发射窗口是怎么定的", posts(recommend).get(13).getTitle());
    }

    @Test
    public void readPost() throws Exception {
        MainActivity main = openTopics(false);
        // 海风 praised the post on another device
        AppRun.api("http://api.app.example/comment/praise", "uid", "10002", "type", "1", "commentId", "5001", "operateType", "0");
        PostDetailActivity detail = openPost(main, "聊聊你心中最帅的战斗机", "我更喜欢苏-57的线条。");
        List<String> shown = texts(detail);
        assertTrue(shown.contains("个人觉得隐身战机的外形最有科技感，大家怎么看？"));
        assertTrue(shown.contains("歼-20的外形确实很帅！"));
        assertTrue(shown.contains("海风: 同意，尤其是侧面。"));
        // The grid holds the post's two pictures.
        assertEquals(2, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());

        // an empty reply is not sent: the button is off, and the code checks the text too
        detail.findViewById(R.id.fl_common_bottom).performClick();
        // The send button lives in the comment box's own view tree, reached through the input's
        // root view rather than the activity.
        View send = CommentInputManager.getInstance().getEditText().getRootView().findViewById(R.id.tv_comment_send);
        assertFalse(send.isEnabled());
        // performClick runs the listener even on a disabled view, so this reaches the send handler
        // with empty text.
        reply("");
        assertEquals(detail.getString(R.string.speak_erro_empty), AppRun.latestToast());
        // Still the four replies stored for post 5001, so nothing was sent.
        assertEquals(4, replies("5001").size());

        // who praised it: 海风's picture, which opens 海风's page
        assertTrue(texts(detail).contains("129赞"));
        ((ViewGroup) detail.findViewById(R.id.zanheader_layout)).getChildAt(0).performClick();
        // The first picture in the praise header opens a screen whose parameter1 extra is the
        // praiser's uid.
        assertEquals("10002", run.next(detail).getIntent().getStringExtra("parameter1"));
        // and the list of who praised it
        detail.findViewById(R.id.parise_layout).performClick();
        // The list of praisers opens as the next activity and must show that name.
        run.awaitTexts(run.next(detail), "海风");
    }

    @Test
    public void sendingAPostNeedsALogin() throws Exception {
        MainActivity main = openTopics(false);
        main.findViewById(R.id.topicSend).performClick();
        // Without a login the tap must start the quick login screen instead of the send screen.
        Activity next = run.started(main, 1000);
        assertEquals(QuickLoginActivity.class, next.getClass());
    }

    /** Taps the post with that title in the 推荐 list; returns its detail screen once it shows that text. */
    private PostDetailActivity openPost(MainActivity main, String title, String text) {
        // Only rows on screen can be tapped, so the post must be among those first drawn.
        row(page(main, 0), title).performClick();
        // The cast fails if the tap opened any other screen.
        PostDetailActivity detail = (PostDetailActivity) run.next(main);
        run.awaitScreen(detail, "the post", () -> texts(detail).contains(text));
        return detail;
    }

    private static List<JsonObject> replies(String post) {
        // Reads the stub store directly: rows of the replies table whose postId, read as a string,
        // equals the given id.
        return StubServer.store().where("replies", r -> post.equals(Store.str(r, "postId")));
    }

    /** Writes a reply in the comment box that the screen opened, and sends it. */
    static void reply(String text) {
        // The box is reached through CommentInputManager's single edit text, so a comment box must
        // already be open before this is called.
        View box = CommentInputManager.getInstance().getEditText().getRootView();
        CommentInputManager.getInstance().getEditText().setText(text);
        box.findViewById(R.id.tv_comment_send).performClick();
    }

    @Test
    public void replyToAPost() throws Exception {
        // Logged in as uid 10001, the id the stored reply must carry.
        PostDetailActivity detail = openPost(openTopics(true), "第一次参观军舰开放日", "下次开放日我也要去。");
        detail.findViewById(R.id.fl_common_bottom).performClick();
        reply("我也去过，很震撼！");
        run.awaitScreen(detail, "my reply", () -> texts(detail).contains("我也去过，很震撼！"));
        assertTrue(texts(detail).contains("13"));
        // Index 1: the store holds one reply to post 5002 ahead of the new one.
        JsonObject mine = replies("5002").get(1);
        assertEquals("10001", Store.str(mine, "uid"));
        assertEquals("我也去过，很震撼！", Store.str(mine, "content"));
    }

    @Test
    public void followAPoster() throws Exception {
        MainActivity main = openTopics(true);
        AttentionView follow = row(page(main, 0), "第一次参观军舰开放日").findViewById(R.id.tv_attention);
        // Before the tap the poster is not followed.
        assertEquals("关注", ((TextView) follow.findViewById(R.id.text)).getText().toString());
        follow.performClick();
        // The expected label comes from the app's own string resource, so the assert follows any
        // change of that text.
        String both = main.getString(R.string.homepage_attention_eachother);
        run.awaitScreen(main, "the follow", () -> texts(main).contains(both));
        // both posts of 海风 show it
        AttentionView other = row(page(main, 0), "海军服为什么是蓝白色").findViewById(R.id.tv_attention);
        assertEquals(both, ((TextView) other.findViewById(R.id.text)).getText().toString());
        // Exactly one follow record from 10001 to 10002, so the tap sent a single request.
        assertEquals(1, StubServer.store().where("follows",
                f -> "10001".equals(Store.str(f, "uid")) && "10002".equals(Store.str(f, "toUid"))).size());
    }

    @Test
    public void sendAPostWithPictures() throws Exception {
        MainActivity main = openTopics(true);
        main.findViewById(R.id.topicSend).performClick();
        PostSendActivity send = (PostSendActivity) run.next(main);
        // Sending with nothing typed must stop with a toast and leave the screen open.
        send.findViewById(R.id.tvSend).performClick();
        assertEquals("请输入内容", AppRun.latestToast());

        ((TextView) send.findViewById(R.id.etTitle)).setText("晒晒我的模型");
        ((TextView) send.findViewById(R.id.etContent)).setText("刚拼好的驱逐舰模型");
        send.findViewById(R.id.ivAddPic).performClick();
        File picture = AppRun.picture("model.png");
        // Hands the file back as if picked from the gallery; the grid then holds that one picture.
        run.pickPhoto(send, picture);
        assertEquals(1, ((GridView) send.findViewById(R.id.gvImages)).getAdapter().getCount());
        send.findViewById(R.id.tvSend).performClick();
        // Sending finishes the screen; isFinishing is true as soon as finish has been called.
        run.await("the post sent", send::isFinishing);

        run.awaitScreen(main, "my post", () -> texts(main).contains("晒晒我的模型"));
        // The new post tops the 推荐 list back on the main screen.
        assertEquals("晒晒我的模型", posts(page(main, 0)).get(0).getTitle());
        JsonObject post = StubServer.store().find("posts", "title", "晒晒我的模型");
        assertEquals("10001", Store.str(post, "uid"));
        // The store keeps the uploaded picture's URL; fetching it must return exactly the bytes of
        // the picked file, so the upload arrived whole.
        String url = post.getAsJsonArray("imgList").get(0).getAsString();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }
}
