/*
 * Robolectric tests drive the app's reading screens through a shared AppRun helper: each test
 * starts the app logged out or logged in, opens an item from a list by its title, waits for the
 * detail screen and then checks what is shown, stored or toasted. Page scripts don't run in the
 * web view here, so the tests call the detail's JavaScript bridge "imagelistner" directly and fire
 * page-load callbacks through Robolectric's WebView shadow. The helpers at the end wait for an
 * article, read back the HTML loaded into its web view, fetch the latest dialog's view and replay
 * a finger drag on the font slider.
 */
package com.app.micaihu;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.custom.view.dataview.DetailNewsView;
import com.app.micaihu.view.login.activity.QuickLoginActivity;
import com.app.micaihu.view.main.mine.activity.BrowseHistoryActivity;
import com.app.micaihu.view.newsdetail.ImageDetailActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.newsdetail.NewsTopicsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading: article detail, galleries, special topics, favourites, reading history; from the news feed. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Titles of items in the feed data. awaitArticle compares them exactly against the shown
     * title, so they must match the data character for character.
     */
    private static final String ARTICLE = "直击某合成旅山地进攻战斗演练";
    private static final String GALLERY = "图集：新型两栖突击车海上编队";
    private static final String TOPIC = "专题：聚焦实战化训练";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // A new runner is made before every test and finished after it.
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, including one that fails, so the run is always
        // finished.
        run.finish();
    }

    @Test
    public void readAnArticleAndItsRelatedArticle() throws Exception {
        Activity main = run.startToMain();
        NewsDetailActivity detail = run.openFromList(main, ARTICLE, NewsDetailActivity.class);
        DetailNewsView news = awaitArticle(detail, ARTICLE);
        List<String> texts = AppRun.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("兵器知识"));
        assertTrue(texts.toString(), texts.contains("1小时前"));
        // page() returns an empty string when nothing was loaded, so a missing page fails this
        // assertion instead of throwing.
        assertTrue(page(news).contains("清晨，演练在浓雾中打响"));
        // the page runs while the article is shown, and pauses when another screen covers it (below)
        android.webkit.WebView web = (android.webkit.WebView) news.webView.getView();
        // The WebView shadow records whether onResume and onPause reached the web view; this
        // checks that the shown article is running and not yet paused.
        assertTrue(shadowOf(web).wasOnResumeCalled());
        assertFalse(shadowOf(web).wasOnPauseCalled());

        // the font size set in the menu ("超大") changes the content's size
        assertNotEquals(140, news.webView.getSettings().getTextZoom());
        detail.findViewById(R.id.page_head_function).performClick();
        View menu = dialogView(detail);
        menu.findViewById(R.id.imageView_font).performClick();
        // dragSlider places its touches by the slider's measured width, so the font panel has to
        // be laid out before the drag.
        run.started(detail, 300);
        // Stop 4 is the last of the five stops 0 to 4, because dragSlider divides the track into
        // four steps.
        dragSlider(menu.findViewById(R.id.slideSelectView), 4);
        assertEquals(140, news.webView.getSettings().getTextZoom());
        assertTrue(page(news).contains("清晨，演练在浓雾中打响"));

        NewsDetailActivity related = run.openFromList(detail, "某旅组织跨昼夜实兵对抗演练", NewsDetailActivity.class);
        awaitArticle(related, "某旅组织跨昼夜实兵对抗演练");
        // Opening the related article covers the first one, which must pause that first article's
        // web view.
        assertTrue(shadowOf(web).wasOnPauseCalled());
    }

    @Test
    public void aLongArticleReadToItsEndEarnsTheReadingTask() throws Exception {
        Activity main = run.startLoggedInToMain();
        NewsDetailActivity detail = run.openFromList(main, ARTICLE, NewsDetailActivity.class);
        DetailNewsView news = awaitArticle(detail, ARTICLE);
        // the page's script hands the page's height to the bridge "imagelistner": a page taller than the screen is
        // cut to the screen, with 展开全文 below it
        Object bridge = shadowOf((android.webkit.WebView) news.webView.getView()).getJavascriptInterface("imagelistner");
        ((NewsDetailActivity.JavascriptInterface) bridge).run(detail.getResources().getDisplayMetrics().heightPixels * 2);
        run.started(detail, 300);
        // the user scrolls down to it, taps it and reads on to the article's end: the read is reported, the day's
        // first, which earns the reading task
        AppRun.drag(news, news.getHeight() - 10, 10);
        run.tapText(detail, "展开全文");
        // A second drag reaches the end of the expanded article, which is what reports the read.
        AppRun.drag(news, news.getHeight() - 10, 10);
        run.await("the reading task's reward", () -> "金币+10 军功+5".equals(AppRun.latestToast()));
        run.back(detail);
        // The reward must also show on the task list, with the counters after this first read of
        // the day.
        run.awaitTaskDone(main, R.id.task_read, "今日已领取10今日未领取90", "军功 1270", "金币 340");
    }

    @Test
    public void anImageInTheArticleOpensTheImageViewer() throws Exception {
        Activity main = run.startToMain();
        NewsDetailActivity detail = run.openFromList(main, ARTICLE, NewsDetailActivity.class);
        DetailNewsView news = awaitArticle(detail, ARTICLE);
        // the page's script (injected by the detail) hands every image's address and the tapped one's index to the
        // bridge "imagelistner"; the web view can't run it here, so the test calls the bridge as the script does
        StringBuilder urls = new StringBuilder();
        // Collects every data-original attribute value in page order. A trailing comma is left
        // after the last address.
        Matcher m = Pattern.compile("data-original=\"([^\"]+)\"").matcher(page(news));
        while (m.find()) {
            urls.append(m.group(1)).append(',');
        }
        Object bridge = shadowOf((android.webkit.WebView) news.webView.getView()).getJavascriptInterface("imagelistner");
        ((NewsDetailActivity.JavascriptInterface) bridge).openImage(urls.toString(), "1");
        ImageShowActivity show = (ImageShowActivity) run.started(detail, 1000);
        assertNotNull(show);
        ViewPager pager = show.findViewById(R.id.hvp_imagecontainer);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TextView desc = show.findViewById(R.id.tv_desc);
        assertTrue(desc.getText().toString(), desc.getText().toString().endsWith("2/2"));

        // saving writes the shown image to the device's storage
        File saved = new File(AppConstants.IMAGE_SAVE_DIR, "1031-b.png.jpg");
        show.findViewById(R.id.tv_appright).performClick();
        run.await("the saved image", () -> "图片已保存到相册".equals(AppRun.latestToast()));
        assertTrue(saved.length() > 0);
        // 0x89 is the first byte of the PNG signature, so the file holds PNG data despite its .jpg
        // suffix.
        assertEquals(0x89, Files.readAllBytes(saved.toPath())[0] & 0xff);
    }

    @Test
    public void openedArticlesAreInTheHistoryNewestFirstUntilCleared() throws Exception {
        Activity main = run.startToMain();
        // Each article is opened and left again. The second one is opened later, so newest-first
        // order puts it at the top of the history.
        run.back(run.openFromList(main, ARTICLE, NewsDetailActivity.class));
        run.back(run.openFromList(main, "某旅组织跨昼夜实兵对抗演练", NewsDetailActivity.class));
        // Tab index 4 holds the entry to the browsing history and the favourites.
        run.openTab(main, 4);
        BrowseHistoryActivity history = (BrowseHistoryActivity) run.tapText(main, "浏览历史");
        run.started(history, 300);
        List<String> texts = AppRun.visibleTexts(history.getWindow().getDecorView());
        assertInOrder(texts, "某旅组织跨昼夜实兵对抗演练", ARTICLE);

        run.tapText(history, "清空");
        // The clear asks for confirmation; the positive button of the latest dialog confirms it.
        dialogView(history).findViewById(R.id.btn_positive).performClick();
        run.started(history, 300);
        texts = AppRun.visibleTexts(history.getWindow().getDecorView());
        // After clearing, the list shows its empty text and no longer holds the article.
        assertTrue(texts.toString(), texts.contains("暂无数据") && !texts.contains(ARTICLE));
    }

    @Test
    public void favouriteAnArticleListsItInMyFavouritesUntilTappedAgain() throws Exception {
        // The assertions below find this account's rows under user id "10002", and the article
        // under id "1031".
        Activity main = run.startLoggedIn("13800000002", "haifeng123");
        NewsDetailActivity detail = run.openFromList(main, ARTICLE, NewsDetailActivity.class);
        awaitArticle(detail, ARTICLE);
        detail.findViewById(R.id.iv_collect).performClick();
        // Waits for both the toast and the stored favourite row, because the toast alone does not
        // show that the row was written.
        run.await("the favourite", () -> "收藏成功".equals(AppRun.latestToast()) && AppRun.stored("favorites", "10002", "articleId", "1031"));
        run.back(detail);

        run.openTab(main, 4);
        Activity favourites = run.tapText(main, "我的收藏");
        run.await("my favourites", () -> AppRun.visibleTexts(favourites.getWindow().getDecorView()).contains(ARTICLE));
        NewsDetailActivity again = run.openFromList(favourites, ARTICLE, NewsDetailActivity.class);
        awaitArticle(again, ARTICLE);
        again.findViewById(R.id.iv_collect).performClick();
        // Tapping the same button again removes the favourite and its stored row.
        run.await("the removal", () -> "取消收藏".equals(AppRun.latestToast()) && !AppRun.stored("favorites", "10002", "articleId", "1031"));
    }

    @Test
    public void followTheArticlesAuthor() throws Exception {
        Activity main = run.startLoggedIn("13800000002", "haifeng123");
        NewsDetailActivity detail = run.openFromList(main, ARTICLE, NewsDetailActivity.class);
        awaitArticle(detail, ARTICLE);
        TextView state = detail.findViewById(R.id.attention_text);
        assertEquals("关注", state.getText().toString());
        detail.findViewById(R.id.attention_btn).performClick();
        // getText returns a CharSequence, so contentEquals is used rather than equals.
        run.await("the follow", () -> "已关注".contentEquals(state.getText()));
        assertTrue(AppRun.stored("follows", "10002", "toUid", "20002"));
        detail.findViewById(R.id.attention_btn).performClick();
        run.await("the unfollow", () -> "关注".contentEquals(state.getText()));
        // The second tap deletes the stored follow row for author "20002".
        assertFalse(AppRun.stored("follows", "10002", "toUid", "20002"));
    }

    @Test
    public void withoutLoginFavouriteAndFollowOpenTheLogin() throws Exception {
        Activity main = run.startToMain();
        NewsDetailActivity detail = run.openFromList(main, ARTICLE, NewsDetailActivity.class);
        awaitArticle(detail, ARTICLE);
        // Each button is tried in turn. run.visit deals with the login screen so the detail is in
        // front again for the next button.
        for (int button : new int[]{R.id.iv_collect, R.id.attention_btn}) {
            detail.findViewById(button).performClick();
            Activity login = run.started(detail, 1000);
            assertTrue("opened " + login, login instanceof QuickLoginActivity);
            run.visit("login", login);
        }
    }

    @Test
    public void galleryPagesThroughItsImagesToTheRelatedGalleries() throws Exception {
        Activity main = run.startToMain();
        ImageDetailActivity gallery = run.openFromList(main, GALLERY, ImageDetailActivity.class);
        ViewPager pager = gallery.findViewById(R.id.hvp_imagecontainer);
        run.await("the gallery", () -> pager.getAdapter() != null);
        TextView caption = gallery.findViewById(R.id.tv_content);
        assertEquals("1/3  突击车编队驶离母舰", caption.getText().toString());
        // Moving the pager to the second image must update the caption to "2/3" and that image's
        // text.
        pager.setCurrentItem(1);
        run.await("the second image", () -> caption.getText().toString().equals("2/3  编队高速向滩头机动"));
        // Index 3 is past the gallery's three images, so this page shows the related galleries.
        pager.setCurrentItem(3);
        run.started(gallery, 500);
        List<String> texts = AppRun.visibleTexts(gallery.getWindow().getDecorView());
        assertInOrder(texts, "图集：高原雪域直升机训练", "图集：博物馆里的老式火炮");
        // "换一批" asks for the next batch of related galleries
        run.tapText(gallery, "换一批");
        run.started(gallery, 500);
        // Tapping "换一批" loads another batch, which puts the two related galleries in the reverse
        // order.
        assertInOrder(AppRun.visibleTexts(gallery.getWindow().getDecorView()), "图集：博物馆里的老式火炮", "图集：高原雪域直升机训练");
        ImageDetailActivity next = run.openFromList(gallery, "图集：博物馆里的老式火炮", ImageDetailActivity.class);
        TextView nextCaption = next.findViewById(R.id.tv_content);
        // The related gallery opens on its first image, with a caption of "1/2".
        run.await("the related gallery", () -> nextCaption.getText().toString().equals("1/2  明代铜火铳"));
    }

    @Test
    public void specialTopicShowsItsHeaderAndArticles() throws Exception {
        Activity main = run.startToMain();
        NewsTopicsActivity topic = run.openFromList(main, TOPIC, NewsTopicsActivity.class);
        run.await("the topic's articles", () -> AppRun.visibleTexts(topic.getWindow().getDecorView()).contains(ARTICLE));
        List<String> texts = AppRun.visibleTexts(topic.getWindow().getDecorView());
        // The topic's header shows its description text above the list of articles.
        assertTrue(texts.toString(), texts.contains("练兵备战一刻不停，本专题汇集各军兵种实战化训练的最新报道。"));
        NewsDetailActivity detail = run.openFromList(topic, ARTICLE, NewsDetailActivity.class);
        awaitArticle(detail, ARTICLE);
    }

    // ------------------------------------------------------------------ helpers

    private static void assertInOrder(List<String> texts, String first, String second) {
        // The contains check is needed because indexOf returns -1 for a missing text, and -1 would
        // compare as less than any index of second.
        assertTrue(texts.toString(), texts.contains(first) && texts.indexOf(first) < texts.indexOf(second));
    }

    /** Waits for the article's detail, then lets its web view finish loading the page as the device does. */
    private DetailNewsView awaitArticle(NewsDetailActivity detail, String title) {
        DetailNewsView news = detail.findViewById(R.id.dnv_newsview);
        TextView titleView = news.findViewById(R.id.tv_newstitle);
        // Polls until the title view shows the exact title, which means the detail's data has
        // arrived.
        run.await("the article " + title, () -> title.contentEquals(titleView.getText()));
        // Fires the web view client's page-started and page-finished callbacks, since no real page
        // load happens under Robolectric.
        shadowOf((android.webkit.WebView) news.webView.getView()).performSuccessfulPageLoadClientCallbacks();
        run.started(detail, 600);
        // The title must also be among the texts visible in the whole window.
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).contains(title));
        return news;
    }

    /** The HTML that the article's web view shows. */
    private static String page(DetailNewsView news) {
        // The shadow keeps the last loadDataWithBaseURL call, or null when that method was never
        // called.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((android.webkit.WebView) news.webView.getView()).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    private View dialogView(Activity activity) {
        // Runs the queued main-thread work so that any pending show of a dialog has happened
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Drags the slider's thumb from where it stands to stop {@code to}, as a finger does. */
    private static void dragSlider(View slider, int to) {
        int pad = Math.round(16 * slider.getResources().getDisplayMetrics().density);
        // Stops sit one step apart inside a padding of 16 dp on each side. At a width of 1000 px
        // and density 2: pad is 32, step is (1000 - 64) / 4 = 234, and stop 4 lies at x = 32 + 936
        // = 968.
        float step = (slider.getWidth() - pad * 2) / 4f;
        // The drag starts on the thumb's current stop, as a finger would.
        float from = pad + step * ((com.app.micaihu.custom.view.SlideSelectView) slider).getCurrentPosition();
        float y = slider.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // All three events share the same down time, so the view treats them as one gesture that
        // moves and lifts at the target stop.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pad + step * to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pad + step * to, y, 0));
        // Runs the main-thread work queued by the touch events, so the zoom change is in place
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
