/*
 * Drives the app's Home tab end to end under Robolectric against a stub server: each test starts
 * the app through an AppRun, taps channels, feed items, the carousel or search, and waits until
 * the resulting screen shows the expected texts. Scrolling and pull-to-refresh use synthetic touch
 * sequences rather than direct adapter calls, so the app's own refresh and paging listeners fire.
 * Some tests change the stub server mid-test, by adding a feed item or stopping the server, to
 * check how the lists react. A new AppRun is built before each test and finished after it.
 */
package com.app.micaihu;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.focus.view.FocusNewsFragment;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.topic.PostDetailActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.newsdetail.NewsTopicsActivity;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.app.micaihu.view.search.SearchActivity;
import com.app.micaihu.view.search.activity.GameCenterActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab: its channels with refresh and next pages, items of every type opened from the feed, the special channels, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Per-test driver of the app, created in setUp and finished in tearDown; every helper that
     * navigates or waits goes through it.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    /**
     * Texts are collected from the window's decor view, so headers, tabs and every fragment on the
     * screen count, not only one list.
     */
    private static List<String> texts(Activity activity) {
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    private static void tapChannel(Activity main, String title) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Every tab whose text equals the title is clicked, with no break after a match; an
            // unknown title clicks nothing and leaves the caller's wait to time out.
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
    }

    /** Taps the Home tab's channel with that title and waits until it lists the item; returns the list. */
    private ListView openChannel(Activity main, String title, String item) {
        tapChannel(main, title);
        // The list is looked up inside the wait because it only holds the item once the channel
        // has loaded its page; the lookup is repeated afterwards to return it.
        run.awaitScreen(main, "the channel " + title, () -> AppRun.listWith(main.getWindow().getDecorView(), item) != null);
        return (ListView) AppRun.listWith(main.getWindow().getDecorView(), item);
    }

    @Test
    public void channelRefreshesAndPagesUntilTheEnd() throws Exception {
        MainActivity main = run.startToMain();
        ListView list = openChannel(main, "热点", "热点：新型驱逐舰密集下水");
        // above the list: the carousel and two videos
        List<String> shown = texts(main);
        // The carousel caption and the video strip sit above the feed rows, so their texts are on
        // screen along with the list.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("航母编队训练实拍", "兵器大讲堂：歼击机的隐身外形")));
        // Header views take the adapter's first positions, so every count and position below
        // subtracts them; the first page holds 10 feed rows.
        int headers = list.getHeaderViewsCount();
        assertEquals(10, list.getAdapter().getCount() - headers);

        // a newer item on the server: pulling the list down shows it first
        JsonObject fresh = new JsonObject();
        // The new item is built as a row of the store's news table, with the same fields the feed
        // reads.
        fresh.addProperty("articleId", "1199");
        fresh.addProperty("channel", "13");
        fresh.addProperty("articleType", "1");
        fresh.addProperty("articleTitle", "刚刚：新型护卫舰入列");
        fresh.addProperty("uiType", "0");
        // Stamped with the store's current time so it counts as the newest item, which is why it
        // is expected in the first row after the refresh.
        fresh.addProperty("ts", Store.now());
        // The store is changed while holding its own monitor, as every access to it in these tests
        // is.
        synchronized (StubServer.store()) {
            StubServer.store().table("news").add(fresh);
        }
        pullDown(list);
        // The refreshed first page replaces the rows instead of adding to them: 10 rows before and
        // after, with the new item at position headers, the first row below the headers.
        run.awaitScreen(main, "the newest item", () -> list.getAdapter().getCount() - headers == 10
                && "刚刚：新型护卫舰入列".equals(((NewsEntity) list.getItemAtPosition(headers)).getArticleTitle()));

        // scrolling to the end loads the next page, and after the last one the list says there is no more
        scrollToEnd(main, list);
        // The second page adds 8 rows, 10 + 8 = 18; the following scroll loads nothing more, and
        // the footer notice reports the end while the count stays at 18.
        run.awaitScreen(main, "the next page", () -> list.getAdapter().getCount() - headers == 18);
        // The notice is not inside the list; it is found from the list's great-grandparent, the
        // view that holds the pull-to-refresh layout.
        TextView notice = ((View) list.getParent().getParent().getParent()).findViewById(R.id.tv_notify);
        scrollToEnd(main, list);
        run.awaitScreen(main, "the end of the list", () -> AppRun.onScreen(notice) && "没有更多数据了".contentEquals(notice.getText()));
        assertEquals(18, list.getAdapter().getCount() - headers);

        // without a connection the next page (never loaded, so not in the cache) fails: the list keeps its items and says so
        StubServer.stop();
        // Waiting for the end notice to go first keeps the next check from passing on the old
        // notice; the error text must come from a newly shown notice.
        run.awaitScreen(main, "the notice gone", () -> !AppRun.onScreen(notice));
        scrollToEnd(main, list);
        // With the server stopped, the page fetch fails, and the same notice view shows the
        // network error while the 18 loaded rows stay.
        run.awaitScreen(main, "the network error", () -> AppRun.onScreen(notice) && "网络不给力，请稍后再试".contentEquals(notice.getText()));
        assertEquals(18, list.getAdapter().getCount() - headers);
    }

    @Test
    public void eachItemOfTheFeedOpensItsScreen() throws Exception {
        MainActivity main = run.startToMain();
        openChannel(main, "热点", "热点：新型驱逐舰密集下水");
        NewsDetailActivity article = openItem(main, "热点：新型驱逐舰密集下水", NewsDetailActivity.class, "热点：新型驱逐舰密集下水");
        // The article's id reaches the detail screen as the string extra parameter1.
        assertEquals("1101", article.getIntent().getStringExtra("parameter1"));
        NewsDetailActivity shop = openItem(main, "军迷商城：1:72歼击机模型上新", NewsDetailActivity.class, "军迷商城：1:72歼击机模型上新");
        // The shop entry opens the ordinary article screen, told apart only by the isMarketAd
        // extra.
        assertTrue(shop.getIntent().getBooleanExtra("isMarketAd", false));
        openItem(main, "直击：两栖登陆战车抢滩", VideoDetailActivity.class, "直击：两栖登陆战车抢滩");
        openPage(main, "军事夏令营火热报名中", "http://api.news.example/static/web/camp.html");
        // Opening the ad's web page is expected to report it; the wait polls the store, under its
        // lock, for an adLogs row with that serialId.
        run.await("the ad's report", () -> {
            synchronized (StubServer.store()) {
                return StubServer.store().find("adLogs", "serialId", "s1110") != null;
            }
        });
        // a picture item opens nothing
        tapItem(main, "图说：边防线上的巡逻犬");
        // Given 300 ms, run.started must return null here: tapping the picture item starts no new
        // screen.
        assertNull(run.started(main, 300));

        // the next page: a post, a web page, a special topic, a game
        scrollToEnd(main, (ListView) AppRun.listWith(main.getWindow().getDecorView(), "图说：边防线上的巡逻犬"));
        // The first page ends at the picture item, so its list is found by that text; the next
        // page counts as loaded once a row only it holds is in a list.
        run.awaitScreen(main, "the next page", () -> AppRun.listWith(main.getWindow().getDecorView(), "老兵讲述：当年的边防哨所") != null);
        openItem(main, "坦克兵的日常", PostDetailActivity.class, "冬天的坦克里冷得像冰窖，夏天又热得像蒸笼。");
        openPage(main, "装备展：走进军工企业开放日", "http://api.news.example/static/web/expo.html");
        openItem(main, "专题：走近深蓝海军", NewsTopicsActivity.class, "本专题汇集海军建设的最新报道。", "深读：现代海战中的无人艇");
        openItem(main, "怒海争锋：航母编队实战演示", GameDetailActivity.class, "怒海争锋", "25.1M");
    }

    @Test
    public void theCarouselOpensItsItems() throws Exception {
        MainActivity main = run.startToMain();
        openChannel(main, "热点", "热点：新型驱逐舰密集下水");
        Activity home = tapCarousel(main, "米彩虎：军事新闻天天看");
        // The first carousel entry leads to a MainActivity rather than a separate detail screen.
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        run.back(home);
        WebActivity web = (WebActivity) tapCarousel(main, "军营开放日报名");
        awaitPage(web, "http://api.news.example/static/web/camp.html");
        run.back(web);
        MyHomepageDynamicActivity user = (MyHomepageDynamicActivity) tapCarousel(main, "军迷达人：海风");
        // A user entry opens that user's page, with the user id passed in parameter1.
        assertEquals("10002", user.getIntent().getStringExtra("parameter1"));
    }

    @Test
    public void topNewsAndKnowledgeChannels() throws Exception {
        MainActivity main = run.startToMain();
        tapChannel(main, "要闻");
        run.awaitScreen(main, "the top news", () -> texts(main).containsAll(Arrays.asList("国防部：新一代舰载机完成上舰测试",
                "测试验证了舰载机在复杂海况下的起降性能。", "多国联合反海盗护航行动启动")));
        RecyclerView top = AppRun.fragment(main, FocusNewsFragment.class).requireView().findViewById(R.id.rvList);
        // Scrolling the RecyclerView to its last item makes the top-news list fetch the day
        // before, checked by an item only that day has.
        top.scrollToPosition(top.getAdapter().getItemCount() - 1);
        run.awaitScreen(main, "the day before", () -> texts(main).contains("年度国防白皮书发布"));

        tapChannel(main, "知识");
        run.awaitScreen(main, "the knowledge videos", () -> texts(main).contains("航母编队训练实拍"));
    }

    @Test
    public void searchListsTheMatchingGamesAndNews() throws Exception {
        MainActivity main = run.startToMain();
        // The search box is a clickable view on the main screen; it opens SearchActivity instead
        // of taking input itself.
        main.findViewById(R.id.llSearch).performClick();
        SearchActivity search = (SearchActivity) run.next(main);
        run.awaitScreen(search, "the hot words", () -> texts(search).containsAll(Arrays.asList("驱逐舰", "无人机", "坦克", "航母")));

        // a hot word: the games on the game tab, the news on the other
        tapItem(search, "坦克");
        // After a hot word is tapped the games tab shows first, so the matching post is in no list
        // until the other tab is selected.
        run.awaitScreen(search, "the games of the hot word", () -> texts(search).contains("钢铁雄师"));
        assertNull(AppRun.listWith(search.getWindow().getDecorView(), "坦克兵的日常"));
        // The tvVideoTitle tab switches the results to the news.
        search.findViewById(R.id.tvVideoTitle).performClick();
        run.awaitScreen(search, "the news of the hot word", () -> AppRun.listWith(search.getWindow().getDecorView(), "坦克兵的日常") != null);
        assertTrue(texts(search).contains("兵器大讲堂：主战坦克的复合装甲"));
        openItem(search, "坦克兵的日常", PostDetailActivity.class, "冬天的坦克里冷得像冰窖，夏天又热得像蒸笼。");

        // a typed word
        TextView input = search.findViewById(R.id.editText_search);
        input.setText("怒海");
        search.findViewById(R.id.imageView_search).performClick();
        // A typed word replaces the earlier results: the post found for the hot word must no
        // longer be shown.
        run.awaitScreen(search, "the typed word's game", () -> texts(search).contains("怒海争锋") && !texts(search).contains("坦克兵的日常"));
        openItem(search, "怒海争锋", GameDetailActivity.class, "25.1M");
        // under the games found: the game centre
        GameCenterActivity centre = (GameCenterActivity) run.tapText(search, "游戏中心");
        // run.tapText returns the screen it started, here the game centre entered from below the
        // game results.
        run.awaitScreen(centre, "the game centre", () -> texts(centre).containsAll(Arrays.asList("策略", "射击")));
        run.back(centre);

        // a word that matches nothing: the hot words again
        input.setText("潜水艇");
        search.findViewById(R.id.imageView_search).performClick();
        // A word with no matches shows a toast and brings back the hot words, checked by one of
        // them.
        run.awaitScreen(search, "the empty state", () -> "未搜索到对应内容".equals(AppRun.latestToast()) && texts(search).contains("航母"));

        // without a word the search button does nothing
        input.setText("");
        // Clearing the input disables the search button rather than allowing an empty search.
        assertFalse(search.findViewById(R.id.imageView_search).isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the item of a list or grid on the screen that shows the text. */
    private static void tapItem(Activity screen, String text) {
        // listWith finds the AdapterView holding the text and itemOf its row; performItemClick
        // then runs the list's own item listener at that row's adapter position, headers included,
        // with id 0.
        android.widget.AdapterView<?> list = AppRun.listWith(screen.getWindow().getDecorView(), text);
        View item = AppRun.itemOf(list, text);
        list.performItemClick(item, list.getPositionForView(item), 0);
    }

    /** Opens the list's item, waits until its screen shows the texts and goes back; returns that screen. */
    private <T extends Activity> T openItem(Activity from, String item, Class<T> type, String... shows) {
        // The screen is returned even after going back from it, so callers can still read the
        // intent it was started with, as the article and shop checks do.
        T screen = run.openFromList(from, item, type);
        run.awaitScreen(screen, item, () -> texts(screen).containsAll(Arrays.asList(shows)));
        run.back(screen);
        return screen;
    }

    /** Opens the list's item, waits until its web page is loaded from the address and goes back. */
    private void openPage(Activity from, String item, String url) {
        WebActivity web = run.openFromList(from, item, WebActivity.class);
        awaitPage(web, url);
        run.back(web);
    }

    private void awaitPage(Activity activity, String url) {
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        // String.valueOf turns a null last URL into the text "null", which fails startsWith, so
        // the wait ends only after a load; startsWith also accepts a query added after the
        // address.
        run.awaitScreen(activity, "the page " + url, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(url));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child order, checking the view itself before its children; it
        // returns the first match, or null when the tree has none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Swipes the carousel to the item with that title, taps its image and returns the screen it opens. */
    private Activity tapCarousel(Activity main, String title) {
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.head_vp);
        TextView caption = ((View) pager.getParent()).findViewById(android.R.id.text1);
        // Pages are visited from 1 to count minus 2, stopping once the caption matches; with 5
        // pages it tries 1, 2 and 3. The main looper is idled after each change so the caption is
        // updated before the next check, and the assertion below fails when no visited page had
        // the title.
        for (int i = 1; i < pager.getAdapter().getCount() - 1 && !title.contentEquals(caption.getText()); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(title, caption.getText().toString());
        // Only pages currently attached as children can be tapped; each child's tag holds its
        // NewsEntity, and the child with the matching title is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title.equals(((NewsEntity) pager.getChildAt(i).getTag()).getArticleTitle())) {
                pager.getChildAt(i).performClick();
                break;
            }
        }
        return run.next(main);
    }

    /** Drags the list down from its top, as a finger pulls to refresh. */
    private static void pullDown(ListView list) {
        // The touches go to the list's grandparent, the pull-to-refresh layout, which handles a
        // downward drag that starts at the top of the list.
        View pull = (View) list.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        // Ten moves of 60 px, 60 ms apart, take the finger from y 20 through 80 down to 620; it
        // lifts there at 700 ms, and the main looper is then idled to run the refresh this starts.
        for (int y = 60; y <= 600; y += 60) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, 20 + y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 620, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its last item with the finger, as a user does, and lets go there (once more if it is there). */
    private void scrollToEnd(Activity main, ListView list) {
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list.getParent().getParent();
        // Drags start only when the layout is not refreshing, so the loop's stop condition sees
        // only a load that this scroll starts.
        run.awaitScreen(main, "the list at rest", () -> !pull.isRefreshing());
        int drags = 0;
        // The do-while drags at least once, so a list already at its end still gets one more drag,
        // which is what asks for the next page; otherwise it stops after 20 drags, at the last
        // row, or as soon as a load starts.
        do {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            // Each drag puts the finger down at 90% of the list's height and moves it up a tenth
            // of the height 8 times, 100 ms apart; with a height of 1000 px it passes 900, 800 and
            // so on up to 100.
            float from = list.getHeight() * 0.9f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 8; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, x, from - step * list.getHeight() / 10f, 0));
            }
            // held still before letting go: no fling
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, x, from - list.getHeight() * 0.8f, 0));
            // The lift happens at the same point and time as the last move, so the list sees no
            // speed to fling with.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x, from - list.getHeight() * 0.8f, 0));
            // run.started with 100 ms serves as a short pause between drags.
            run.started(main, 100);
        } while (++drags < 20 && list.getLastVisiblePosition() < list.getCount() - 1 && !pull.isRefreshing());
    }
}
