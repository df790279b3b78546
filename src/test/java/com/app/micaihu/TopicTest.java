package com.app.micaihu;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.app.micaihu.bean.topic.PostItemBean;
import com.app.micaihu.utils.CommentInputManager;
import com.app.micaihu.view.login.activity.QuickLoginActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.topic.PostDetailActivity;
import com.app.micaihu.view.main.topic.tab.TopicListFragment;
import com.app.micaihu.view.main.topic.tab.TopicTabFragment;
import com.app.utils.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Topics tab: posts, post detail and replies, following a poster, sending a post with pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TopicTest {
    private static final String DETAIL = "http://api.newsapp.example/topic/firstCmtDetail";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    /** From the app's start to the Topics tab, its first page of posts shown. */
    private MainActivity openTopics() throws Exception {
        MainActivity main = run.startToMain();
        run.openTab(main, 1);
        run.awaitScreen(main, "the posts", () -> texts(main).contains("聊聊你心中最帅的战斗机"));
        return main;
    }

    private static List<String> texts(Activity activity) {
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The list page of the Topics tab: 0 推荐, 1 精华. */
    private static TopicListFragment page(FragmentActivity main, int index) {
        return (TopicListFragment) AppRun.fragment(main, TopicTabFragment.class).getFragments().get(index);
    }

    @SuppressWarnings("unchecked")
    private static List<PostItemBean> posts(TopicListFragment page) {
        return page.getPosts();
    }

    /** The row of the post with that title in the list shown. */
    private static View row(TopicListFragment page, String title) {
        ListView list = ((PullToRefreshListView) page.requireView().findViewById(R.id.prlv_listview)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object post = list.getChildAt(i).getTag(R.id.tag_first);
            if (post instanceof PostItemBean && title.equals(((PostItemBean) post).getTitle())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no post " + title + " on the screen");
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 600; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void browsePosts() throws Exception {
        MainActivity main = openTopics();
        TopicListFragment recommend = page(main, 0);
        assertEquals(10, posts(recommend).size());

        main.findViewById(R.id.topicEssence).performClick();
        run.awaitScreen(main, "the essence posts", () -> texts(main).contains("飞行员的体检到底有多严")
                && !texts(main).contains("第一次参观军舰开放日"));

        // another user posts; pulling the list down brings only that post, above a "seen up to here" row
        main.findViewById(R.id.topicRecommd).performClick();
        Thread.sleep(1100);
        AppRun.api("http://api.forum.example/topic/sendPost", "uid", "10005", "type", "1",
                "title", "刚发的新帖", "content", "大家好");
        pullDown(recommend.requireView().findViewById(R.id.prlv_listview));
        run.awaitScreen(main, "the new post", () -> texts(main).contains("刚发的新帖"));
        assertEquals(12, posts(recommend).size());
        assertEquals("刚发的新帖", posts(recommend).get(0).getTitle());
        assertEquals("100", posts(recommend).get(1).getCtype());

        // at the end of the list the next page follows, without the posts already shown
        PullToRefreshListView refresh = recommend.requireView().findViewById(R.id.prlv_listview);
        run.awaitScreen(main, "the refresh to end", () -> !refresh.isRefreshing());
        ListView list = refresh.getRefreshableView();
        list.smoothScrollToPosition(list.getCount() - 1);
        run.awaitScreen(main, "the next page", () -> posts(recommend).size() > 12);
        assertEquals(14, posts(recommend).size());
        assertEquals("卫星发射窗口是怎么定的", posts(recommend).get(13).getTitle());
    }

    @Test
    public void readPost() throws Exception {
        MainActivity main = openTopics();
        row(page(main, 0), "聊聊你心中最帅的战斗机").performClick();
        PostDetailActivity detail = (PostDetailActivity) run.started(main, 1000);
        run.awaitScreen(detail, "the replies", () -> texts(detail).contains("我更喜欢苏-57的线条。"));
        List<String> shown = texts(detail);
        assertTrue(shown.contains("个人觉得隐身战机的外形最有科技感，大家怎么看？"));
        assertTrue(shown.contains("歼-20的外形确实很帅！"));
        assertTrue(shown.contains("海风: 同意，尤其是侧面。"));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());

        // an empty reply is not sent
        detail.findViewById(R.id.fl_common_bottom).performClick();
        View dialog = CommentInputManager.getInstance().getEditText().getRootView();
        dialog.findViewById(R.id.tv_comment_send).performClick();
        assertEquals(detail.getString(R.string.speak_erro_empty), AppRun.latestToast());
        assertEquals(3, AppRun.api(DETAIL, "commentId", "5001").getAsJsonObject("data").getAsJsonArray("normalList").size());
    }

    @Test
    public void sendingAPostNeedsALogin() throws Exception {
        MainActivity main = openTopics();
        main.findViewById(R.id.topicSend).performClick();
        Activity next = run.started(main, 1000);
        assertEquals(QuickLoginActivity.class, next.getClass());
    }
}
