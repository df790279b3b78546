/*
 * Robolectric tests for the game centre, a game's detail, score, guides, ranking, comments,
 * download and install, and for the shop's commodity pages, all run against the stub server. Each
 * test drives the screens through AppRun, which is new for each test, and reaches the games
 * through Home's channel tabs: openChannel taps a tab and waits for its list, openGameCentre and
 * openFromFeed build on it, and openGame and openScore go further. Web content is checked through
 * Robolectric's web view shadow: pageFinished tells the client a page has finished, and page reads
 * the last HTML loaded. Results on the server are read from the Store under its lock by stored,
 * rating and direct queries.
 */
package com.app.micaihu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.receiver.NoticeReceiver;
import com.app.micaihu.view.login.activity.QuickLoginActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.GameClassListActivity;
import com.app.micaihu.view.main.game.GameCommentActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.micaihu.view.main.game.GameRaidersListActivity;
import com.app.micaihu.view.main.game.GameRaidersNewsActivity;
import com.app.micaihu.view.main.game.GameRaidersVideoActivity;
import com.app.micaihu.view.main.game.GameRankingActivity;
import com.app.micaihu.view.main.game.GameScoreActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.shop.CommodityDetailActivity;
import com.app.micaihu.view.shop.CommodityPicDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Games (centre, detail, score, guides, ranking, comments, download and install) and the shop's commodity pages. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The game that most tests open; its id in the store is 8001.
     */
    private static final String GAME = "钢铁雄师";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    @Test
    public void gameCentreListsGamesBannersAndClassesAndOpensAGame() throws Exception {
        MainActivity main = run.startToMain();
        openGameCentre(main);
        run.awaitScreen(main, "the classes", () -> texts(main).containsAll(Arrays.asList("策略", "射击")));
        // listWith finds a list on the screen that shows this game, which comes from the centre's
        // list of games.
        assertNotNull(AppRun.listWith(main.getWindow().getDecorView(), "怒海争锋"));
        // The banner counts only its real pages, here three.
        assertEquals(3, ((Banner<?, ?>) main.findViewById(R.id.banner)).getRealCount());

        Activity shooting = run.tapText(main, "射击");
        assertTrue("opened " + shooting, shooting instanceof GameClassListActivity);
        run.awaitScreen(shooting, "the class's games", () -> texts(shooting).contains("长空利剑"));
        assertTrue(texts(shooting).contains("特战突击"));
        // The 射击 class lists its own games only, so the main test game is absent.
        assertFalse(texts(shooting).contains(GAME));
        run.back(shooting);

        GameDetailActivity detail = openGame(main, GAME);
        List<String> shown = texts(detail);
        // The texts must match exactly, including the two trailing spaces after the score and the
        // download count "3次".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("官方版", "18.6M", "8.7  ", "3次")));
        assertTrue(items(detail, R.id.elv_about_strategy).containsAll(Arrays.asList("攻略：钢铁雄师新手开局三步走",
                "视频攻略：钢铁雄师坦克集群冲锋技巧", detail.getString(R.string.game_raiders_more))));
        assertTrue(items(detail, R.id.prlv_listview).contains("坦克的手感很真实，补给线设计得好。"));
        // the description with its screenshots
        String page = page(detail.findViewById(R.id.cwv_content_webview));
        assertTrue(page, page.contains("8001-shot1.png") && page.contains("8001-shot2.png"));
    }

    @Test
    public void rateAGameChangesItsScore() throws Exception {
        GameScoreActivity score = openScore(true);
        // Star 2 changes the shown score from 8.7 to 7.5, and the number of votes from 3 to 4.
        tapStar(score, 2);
        run.awaitScreen(score, "the new score", () -> texts(score).contains("7.5"));
        assertTrue(texts(score).contains("4次"));
        // The stored rating belongs to uid 10001, the user that startLoggedInToMain logs in, for
        // game 8001.
        assertEquals("2", Store.str(rating("10001", "8001"), "star"));
    }

    @Test
    public void ratingNeedsALogin() throws Exception {
        GameScoreActivity score = openScore(false);
        tapStar(score, 4);
        // Without a login, the star opens the login screen within 1000 ms.
        Activity login = run.started(score, 1000);
        assertTrue("opened " + login, login instanceof QuickLoginActivity);
        run.visit("login", login);
        // Back on the score screen, the vote count stays at 3.
        assertTrue(texts(score).contains("3次"));
    }

    @Test
    public void guidesFromTheFeedAndFromTheirGame() throws Exception {
        MainActivity main = run.startToMain();
        // Both guides are reached through Home's 武器装备 channel, in the same way as the shop pages.
        GameRaidersNewsActivity text = openFromFeed(main, "攻略：钢铁雄师新手开局三步走", GameRaidersNewsActivity.class);
        run.awaitScreen(text, "the guide", () -> texts(text).contains(GAME));
        assertTrue(page(text.findViewById(R.id.cwv_content_webview)).contains("第一步：开局先修补给站"));
        run.back(text);
        GameRaidersVideoActivity video = openFromFeed(main, "视频攻略：钢铁雄师坦克集群冲锋技巧", GameRaidersVideoActivity.class);
        run.awaitScreen(video, "the video guide", () -> texts(video).contains("视频攻略：钢铁雄师坦克集群冲锋技巧"));
        assertTrue(page(video.findViewById(R.id.cwv_content_webview)).contains("楔形队形"));
        run.back(video);

        openGameCentre(main);
        GameDetailActivity detail = openGame(main, GAME);
        // The game's list of guides ends with a "more" item that opens all of the game's guides.
        AppRun.itemOf(detail.findViewById(R.id.elv_about_strategy), detail.getString(R.string.game_raiders_more)).performClick();
        Activity list = run.next(detail);
        assertTrue("opened " + list, list instanceof GameRaidersListActivity);
        run.awaitScreen(list, "the guides", () -> texts(list).contains("攻略：钢铁雄师补给线怎么拉"));
        GameRaidersNewsActivity older = run.openFromList(list, "攻略：钢铁雄师补给线怎么拉", GameRaidersNewsActivity.class);
        run.awaitScreen(older, "the older guide", () -> page(older.findViewById(R.id.cwv_content_webview)).contains("铁路运量大"));
    }

    @Test
    public void rankingFromSearchPagesOn() throws Exception {
        MainActivity main = run.startToMain();
        main.findViewById(R.id.llSearch).performClick();
        Activity search = run.next(main);
        // The search screen shows a ranking, and tvHotMore opens it in full.
        run.awaitScreen(search, "the rankings", () -> texts(search).contains("长空利剑"));
        search.findViewById(R.id.tvHotMore).performClick();
        GameRankingActivity ranking = (GameRankingActivity) run.next(search);
        run.awaitScreen(ranking, "the ranking", () -> texts(ranking).contains("怒海争锋"));
        List<String> shown = texts(ranking);
        // The ranking lists 长空利剑, then the test game, then 怒海争锋. 特战突击 is not on the first page.
        assertTrue(shown.toString(), shown.indexOf("长空利剑") < shown.indexOf(GAME) && shown.indexOf(GAME) < shown.indexOf("怒海争锋"));
        assertFalse(shown.contains("特战突击"));
        // a finger scrolls the list up to its end
        AppRun.drag(ranking.findViewById(R.id.prlv_listview), 280, 20);
        run.awaitScreen(ranking, "the next page", () -> texts(ranking).contains("特战突击"));
        assertFalse(texts(ranking).contains("烽火连城"));
    }

    @Test
    public void commentOnAGameWithStars() throws Exception {
        MainActivity main = run.startLoggedInToMain();
        openGameCentre(main);
        GameDetailActivity detail = openGame(main, GAME);
        detail.findViewById(R.id.btn_comment).performClick();
        GameCommentActivity write = (GameCommentActivity) run.next(detail);
        ((ViewGroup) write.findViewById(R.id.rbv_star)).getChildAt(3).performClick();
        write.findViewById(R.id.tv_send).performClick();
        // Stars without text are refused with a toast, and the screen stays open.
        assertEquals("评论内容不能为空", AppRun.latestToast());

        ((TextView) write.findViewById(com.app.sy.R.id.content)).setText("装甲兵必玩！");
        write.findViewById(R.id.tv_send).performClick();
        // After a successful send, the writing screen finishes, and the detail's list then shows
        // the comment.
        run.await("the comment", write::isFinishing);
        run.await("the comment in the list", () -> items(detail, R.id.prlv_listview).contains("装甲兵必玩！"));
        synchronized (StubServer.store()) {
            // Exactly one comment with this text must be stored, from uid 10001 and under game
            // 8001.
            assertEquals(1, StubServer.store().where("comments", c -> "装甲兵必玩！".equals(Store.str(c, "content"))
                    && "10001".equals(Store.str(c, "uid")) && "8001".equals(Store.str(c, "articleId"))).size());
        }
        assertEquals("4", Store.str(rating("10001", "8001"), "star"));

        // a reply to it, which has no replies yet, is shown under it
        AppRun.itemOf(detail.findViewById(R.id.prlv_listview), "装甲兵必玩！").findViewById(R.id.comment_parentlayout).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.reply).performClick();
        android.app.Dialog box = ShadowDialog.getLatestDialog();
        ((TextView) box.findViewById(R.id.et_comment_msg)).setText("坦克连的都来了");
        box.findViewById(R.id.tv_comment_send).performClick();
        // Under the comment, the reply is shown as "author: text", and the author's name 铁血老兵 is
        // that of uid 10001.
        run.await("the reply under it", () -> items(detail, R.id.prlv_listview).contains("铁血老兵: 坦克连的都来了"));
    }

    @Test
    public void downloadInstallAndDeleteAGame() throws Exception {
        MainActivity main = run.startLoggedInToMain();
        openGameCentre(main);
        GameDetailActivity detail = openGame(main, GAME);
        LoadingView button = detail.findViewById(R.id.btn_opration);
        // The operation button's prompt goes from 下载 to 安装 once the file has been downloaded.
        assertEquals("下载", prompt(button));
        button.performClick();
        run.await("the download", () -> "安装".equals(prompt(button)));

        // the installer opens on the downloaded package (once for each of the screen's download buttons)
        Application app = RuntimeEnvironment.getApplication();
        Intent install = shadowOf(app).getNextStartedActivity();
        // Every activity started after that must be the package installer's view of the same file,
        // since each download button on the screen starts one.
        for (Intent next = install; next != null; next = shadowOf(app).getNextStartedActivity()) {
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals("application/vnd.android.package-archive", next.getType());
            assertEquals(install.getData(), next.getData());
        }
        // The downloaded file must equal the stub server's package byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/static/games/8001.apk")),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // One download leaves two rows in downLogs for this user and game, and raises the game's
        // downloadNum to 12031.
        run.await("the download's reports", () -> stored("downLogs", "10001", "8001") == 2);
        synchronized (StubServer.store()) {
            assertEquals(12031, Store.num(StubServer.store().find("games", "articleId", "8001"), "downloadNum"));
        }

        // the system installs the package and says so
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.ironlegion";
        // Registers the package with the package manager, so the app can find it as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
        // as the system delivers it to the manifest's receiver (Robolectric registers that one by its actions only,
        // so that a broadcast with the package's data would not reach it)
        new NoticeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ironlegion")));
        // Once the package is installed, the button's prompt becomes 打开.
        run.await("the installed game", () -> "打开".equals(prompt(button)));
        run.back(detail);

        // the day's first download earned the download task
        run.awaitTaskDone(main, R.id.task_download, "今日已领取10今日未领取90", "军功 1270", "金币 340");
        Activity mine = run.tapText(main, "我的游戏");
        assertTrue("opened " + mine, mine instanceof GameDownloadActivity);
        RecyclerView games = mine.findViewById(R.id.rvGame);
        run.awaitScreen(mine, "my games", () -> games.getChildCount() > 0 && AppRun.textsOf(games.getChildAt(0)).contains(GAME));
        // and below them the games it suggests
        run.awaitScreen(mine, "the suggested games", () -> texts(mine).contains("长空利剑"));
        // menuItem finds the delete item that a swipe to the left would show on the first row.
        menuItem(games.getChildAt(0)).performClick();
        // Runs the main looper's pending tasks so that the confirmation dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        run.awaitScreen(mine, "the deletion", () -> !AppRun.textsOf(games).contains(GAME));
    }

    @Test
    public void downloadWithoutNetworkWaitsToContinue() throws Exception {
        MainActivity main = run.startToMain();
        openGameCentre(main);
        GameDetailActivity detail = openGame(main, "怒海争锋");
        LoadingView button = detail.findViewById(R.id.btn_opration);
        // The stub server stops after the detail has loaded, so only the download itself fails.
        StubServer.stop();
        button.performClick();
        // The failed download leaves the button at 继续, and the screen stays open.
        run.await("the failed download", () -> "继续".equals(prompt(button)));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void commodityWithPicturesAndTheSellersFollow() throws Exception {
        MainActivity main = run.startLoggedInToMain();
        CommodityDetailActivity shop = openFromFeed(main, "好物：1:35 主战坦克拼装模型", CommodityDetailActivity.class);
        TextView title = shop.findViewById(R.id.tv_newstitle);
        run.await("the commodity", () -> "好物：1:35 主战坦克拼装模型".contentEquals(title.getText()));
        WebView web = shop.findViewById(R.id.cwv_webview);
        // The shop's card is checked only after the description page has finished.
        pageFinished(web);
        // below the description, the shop's card
        View card = shop.findViewById(R.id.shop_container);
        run.awaitScreen(shop, "the shop's card", () -> card.getVisibility() == View.VISIBLE);
        // The card shows exactly these texts, in order: the item's name, its price and the shop's
        // name.
        assertEquals(Arrays.asList("1:35 主战坦克拼装模型", "¥268", "模型旗舰店"), AppRun.textsOf(card));

        // the page's script hands the pictures to the bridge "imagelistner"; the test calls it as the script does
        Object bridge = shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("imagelistner");
        // The bridge's class belongs to the app, so openImage is called by reflection. It receives
        // the picture URLs joined by commas, with a trailing comma, and "1".
        bridge.getClass().getMethod("openImage", String.class, String.class).invoke(bridge,
                "http://api.news.example/img/shop/1038-a.png,http://api.news.example/img/shop/1038-b.png,", "1");
        ImageShowActivity pictures = (ImageShowActivity) run.started(shop, 1000);
        assertNotNull(pictures);
        // The pager has two pages, so the empty piece after the last comma gives no picture.
        assertEquals(2, ((ViewPager) pictures.findViewById(R.id.hvp_imagecontainer)).getAdapter().getCount());
        run.back(pictures);

        TextView follow = shop.findViewById(R.id.attention_text);
        shop.findViewById(R.id.attention_btn).performClick();
        // Following the seller stores exactly one follows row from uid 10001 to uid 20003.
        run.await("the follow", () -> "已关注".contentEquals(follow.getText()));
        synchronized (StubServer.store()) {
            assertEquals(1, StubServer.store().where("follows", f -> "10001".equals(Store.str(f, "uid"))
                    && "20003".equals(Store.str(f, "toUid"))).size());
        }
    }

    @Test
    public void pictureCommodityPagesThroughToRelatedOnes() throws Exception {
        MainActivity main = run.startToMain();
        CommodityPicDetailActivity pics = openFromFeed(main, "好物图集：1:48 战斗机合金模型", CommodityPicDetailActivity.class);
        ViewPager pager = pics.findViewById(R.id.hvp_imagecontainer);
        run.await("the pictures", () -> pager.getAdapter() != null);
        TextView caption = pics.findViewById(R.id.tv_content);
        TextView shopName = pics.findViewById(R.id.commodity_name);
        // The caption shows the position and the picture's text, separated by two spaces.
        assertEquals("1/3  机身为合金压铸", caption.getText().toString());
        pager.setCurrentItem(2);
        run.await("the third picture", () -> "3/3  附赠展示底座".contentEquals(caption.getText()));
        // Each picture names its own item: on the third picture it is the display base.
        assertEquals("亚克力展示底座", shopName.getText().toString());
        // Index 3 lies past the three pictures; there the pager shows related commodities, and one
        // of them is opened next.
        pager.setCurrentItem(3);
        run.started(pics, 500);
        assertTrue(texts(pics).contains("好物图集：1:700 驱逐舰模型"));
        CommodityPicDetailActivity related = run.openFromList(pics, "好物图集：1:700 驱逐舰模型", CommodityPicDetailActivity.class);
        TextView relatedCaption = related.findViewById(R.id.tv_content);
        run.await("the related commodity", () -> "1/2  舰桥与雷达".contentEquals(relatedCaption.getText()));
    }

    // ------------------------------------------------------------------ helpers

    private static List<String> texts(Activity activity) {
        // Only texts that are visible on the screen count, unlike items, which reads every adapter
        // item.
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Home's game channel (the tab 游戏), its games shown. */
    private void openGameCentre(MainActivity main) {
        openChannel(main, "游戏", GAME);
    }

    /** Taps Home's channel tab with that title; waits until its list shows the text. */
    private void openChannel(MainActivity main, String title, String text) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Every tab whose title matches is tapped; a title with no tab leaves the poll to time
        // out.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        // The wait lasts until some list on Home shows the text, so callers can tap it at once.
        run.awaitScreen(main, "the channel " + title, () -> AppRun.listWith(main.getWindow().getDecorView(), text) != null);
    }

    /** Taps the item with that title in the list of Home's channel 武器装备; returns the screen it opens. */
    private <T extends Activity> T openFromFeed(MainActivity main, String title, Class<T> type) {
        openChannel(main, "武器装备", title);
        return run.openFromList(main, title, type);
    }

    /** Taps a game in the game centre's list; returns its detail once it shows the game. */
    private GameDetailActivity openGame(MainActivity main, String name) {
        // The wait lasts for the game's title, then the description page is marked finished, and
        // some time is let pass so the rest of the detail can load.
        GameDetailActivity detail = run.openFromList(main, name, GameDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_game_name);
        run.await("the game " + name, () -> name.contentEquals(title.getText()));
        pageFinished(detail.findViewById(R.id.cwv_content_webview));
        run.started(detail, 600);
        return detail;
    }

    /** From the start (logged in as 铁血老兵 or not) to the score of 钢铁雄师, as its detail opens it. */
    private GameScoreActivity openScore(boolean loggedIn) throws Exception {
        // The logged-in path uses startLoggedInToMain, the same uid 10001 that
        // rateAGameChangesItsScore reads back.
        MainActivity main = loggedIn ? run.startLoggedInToMain() : run.startToMain();
        openGameCentre(main);
        GameDetailActivity detail = openGame(main, GAME);
        detail.findViewById(R.id.ll_scroe).performClick();
        GameScoreActivity score = (GameScoreActivity) run.next(detail);
        // These are the game's score and vote count before any vote.
        run.awaitScreen(score, "the score", () -> texts(score).containsAll(Arrays.asList("8.7", "3次")));
        return score;
    }

    /** Taps the n-th star of the user's rating. */
    private static void tapStar(GameScoreActivity score, int n) {
        ((ViewGroup) score.findViewById(R.id.rb_comment_scroe)).getChildAt(n - 1).performClick();
    }

    /** How many rows of the server's table are the user's about that game ("articleId"). */
    private static int stored(String table, String uid, String gameId) {
        synchronized (StubServer.store()) {
            // Counts rows whose uid and articleId match, under the store's lock.
            return StubServer.store().where(table, r -> uid.equals(Store.str(r, "uid")) && gameId.equals(Store.str(r, "articleId"))).size();
        }
    }

    private static JsonObject rating(String uid, String gameId) {
        // Ratings are keyed by gameId, not articleId. Returns the first match, or null when there
        // is none.
        synchronized (StubServer.store()) {
            List<JsonObject> rows = StubServer.store().where("gameRatings",
                    r -> uid.equals(Store.str(r, "uid")) && gameId.equals(Store.str(r, "gameId")));
            return rows.isEmpty() ? null : rows.get(0);
        }
    }

    private static String prompt(LoadingView button) {
        // The text that the download button currently shows, such as 下载, 安装, 打开 or 继续.
        return ((TextView) button.findViewById(R.id.prompt)).getText().toString();
    }

    /** The web view's page finishes loading, as on a device: its client hears of it. */
    private static void pageFinished(WebView web) {
        android.webkit.WebView view = (android.webkit.WebView) web.getView();
        // Calls onPageFinished on the client that the app set on the underlying platform web view.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
    }

    /** The HTML that a web view shows. */
    private static String page(WebView web) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL();
        // Returns "" when no HTML has been loaded, so a contains check simply fails.
        return data == null ? "" : data.data;
    }

    /** The first item of the swipe menu of a row (SwipeRecyclerView), the one a swipe to the left shows. */
    private static View menuItem(View row) {
        // The row's view tree is searched depth-first for a view whose class is named
        // SwipeMenuView; its first child is the first menu item. Returns null when no such view is
        // found.
        if (row.getClass().getSimpleName().equals("SwipeMenuView")) {
            return ((ViewGroup) row).getChildAt(0);
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            View found = menuItem(((ViewGroup) row).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of all the items of a list on the screen (those below the fold too, where the user scrolls). */
    private static List<String> items(Activity screen, int listId) {
        android.widget.AdapterView<?> list = screen.findViewById(listId);
        List<String> texts = new java.util.ArrayList<>();
        // Returns an empty list while the adapter is not set, so the polls can call it before
        // loading. Each item is built fresh from the adapter, so items off screen are included.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppRun.textsOf(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }
}
