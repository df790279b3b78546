/*
 * Checks the video features end to end: the home page's channels, a video's page with its player,
 * praise and favourites, a column's short videos by season, the ranking and original-video lists,
 * and the red dot on the home tab. Each test gets a fresh AppRun, and Robolectric's shadow media
 * player accepts any source, so playback reaches the playing state without real media. Tests find
 * lists through openChannel and the recursive shown search, open items through the run, and
 * compare the screen with rows read from or written to the stub server's store.
 */
package com.app.micaihu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.VideoTranslate;
import com.app.micaihu.videolist.adapter.VideoListAdapter;
import com.app.micaihu.videoplayer.JCVideoPlayerStandard;
import com.app.micaihu.videoplayer.MediaPlayerHolder;
import com.app.micaihu.view.main.home.RankPageFragment;
import com.app.micaihu.view.main.home.VideoTranslateListFragment;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.app.micaihu.view.newsdetail.VideoShowActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos: the video channel, a video's page and player, short videos of a column, rankings, original videos, red dot. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Each video's stream URL is this prefix followed by its articleId, so the player's data
     * source can be checked per video.
     */
    private static final String CLIP = "http://api.videonews.example/static/video/clip.mp4?v=";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        // the host's media player plays any source it is given (two seconds long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        run.finish();
    }

    @Test
    public void videoChannelListsPagesAndRefreshes() throws Exception {
        Activity main = run.startToMain();
        RecyclerView list = openChannel(main, "视频");
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        // The channel's first page holds six videos.
        assertEquals(6, adapter.getData().size());
        assertTrue(AppRun.visibleTexts(list).contains("航母编队训练实拍"));

        // Scrolling to the last item asks for the next page; 10 = 6 + a page of 4.
        list.scrollToPosition(adapter.getItemCount() - 1);
        run.awaitScreen(main, "the next page", () -> adapter.getData().size() == 10);
        // Index 9 is the last of those ten.
        assertEquals("炮兵实弹射击集锦", adapter.getData().get(9).getArticleTitle());

        // a moment later, tapping the home tab again refreshes the channel: its first page again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        run.openTab(main, 0);
        // The list is back to the six of the first page, so the refresh replaced the loaded pages.
        run.awaitScreen(main, "the first page again", () -> adapter.getData().size() == 6);
    }

    @Test
    public void watchAVideoThenARelatedOneAndPraiseIt() throws Exception {
        Activity main = run.startToMain();
        RecyclerView list = openChannel(main, "视频");
        // Opens the first row, article 3008.
        VideoDetailActivity detail = openVideo(main, list);
        run.awaitScreen(detail, "the video's page", () -> "航母编队训练实拍".equals(text(detail, R.id.tv_title)));
        assertEquals("兵器知识", text(detail, R.id.video_username));
        JCVideoPlayerStandard player = detail.findViewById(R.id.vps_videoplayer);
        run.awaitScreen(detail, "the video playing", player::isPlaying);
        // The player's MediaPlayer is the one held by MediaPlayerHolder; its source must be the
        // clip URL for article 3008.
        assertEquals(DataSource.toDataSource(CLIP + "3008"), shadowOf(MediaPlayerHolder.getInstance().mediaPlayer).getDataSource());

        ListView related = detail.findViewById(R.id.lv_aboutlist);
        // Four related videos are listed.
        assertEquals(4, related.getAdapter().getCount());
        NewsEntity next = (NewsEntity) related.getAdapter().getItem(0);
        // Tapping a related row reloads the same detail screen in place: title, playing state and
        // source all switch to that video.
        related.performItemClick(null, 0, 0);
        run.awaitScreen(detail, "the related video", () -> next.getArticleTitle().equals(text(detail, R.id.tv_title)) && player.isPlaying());
        assertEquals(DataSource.toDataSource(CLIP + next.getArticleId()), shadowOf(MediaPlayerHolder.getInstance().mediaPlayer).getDataSource());
        assertEquals(next.getArticleTitle(), player.titleTextView.getText().toString());

        // The stored count is read before the tap, so the assert works from whatever count the
        // data starts with; e.g. 57 must become 58, both on screen and in the store.
        JsonObject video = StubServer.store().find("news", "articleId", next.getArticleId());
        long praises = Store.num(video, "praiseNum");
        TextView count = detail.findViewById(R.id.tv_zan);
        detail.findViewById(R.id.fl_laud_container).performClick();
        run.awaitScreen(detail, "the praise", () -> String.valueOf(praises + 1).equals(count.getText().toString()));
        assertEquals(praises + 1, Store.num(video, "praiseNum"));
        // a second praise is not counted
        detail.findViewById(R.id.fl_laud_container).performClick();
        assertEquals("已经赞过了", AppRun.latestToast());
        assertEquals(String.valueOf(praises + 1), count.getText().toString());
        assertEquals(praises + 1, Store.num(video, "praiseNum"));
    }

    @Test
    public void aFavouriteVideoShowsFavouritedWhenOpenedAgain() throws Exception {
        Activity main = run.startLoggedInToMain();
        RecyclerView list = openChannel(main, "视频");
        VideoDetailActivity detail = openVideo(main, list);
        run.awaitScreen(detail, "the video's page", () -> "航母编队训练实拍".equals(text(detail, R.id.tv_title)));
        detail.findViewById(R.id.iv_collect).performClick();
        // Both the toast and a favourites row for user 10001 and article 3008 in the store are
        // required.
        run.await("the favourite", () -> "收藏成功".equals(AppRun.latestToast()) && AppRun.stored("favorites", "10001", "articleId", "3008"));
        // Back returns to the list so the same row can be opened again.
        run.back(detail);
        // opened again, a tap takes the favourite back
        VideoDetailActivity again = openVideo(main, list);
        run.awaitScreen(again, "the video's page", () -> "航母编队训练实拍".equals(text(again, R.id.tv_title)));
        // The page opened again must know the video is a favourite; otherwise this tap would add
        // it instead of removing it.
        again.findViewById(R.id.iv_collect).performClick();
        run.await("the removal", () -> "取消收藏".equals(AppRun.latestToast()) && !AppRun.stored("favorites", "10001", "articleId", "3008"));
    }

    @Test
    public void aVideoDeletedSinceTheListLoadedShowsTheServersMessage() throws Exception {
        Activity main = run.startToMain();
        RecyclerView list = openChannel(main, "视频");
        // The row is removed after the list loaded, so the list still shows it and only the detail
        // request finds it gone.
        StubServer.store().table("news").removeIf(n -> "3008".equals(Store.str(n, "articleId")));
        VideoDetailActivity detail = openVideo(main, list);
        run.awaitScreen(detail, "the message", () -> AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("视频不存在或已删除"));
        // No playback starts for the missing video.
        assertFalse(((JCVideoPlayerStandard) detail.findViewById(R.id.vps_videoplayer)).isPlaying());
    }

    @Test
    public void shortVideosOfAColumnBySeason() throws Exception {
        Activity main = run.startToMain();
        RecyclerView list = openChannel(main, "独家");
        // The columns header is a nested RecyclerView inside the list; the wait needs it present
        // and laid out with at least one column.
        run.awaitScreen(main, "the columns", () -> list.findViewById(R.id.rvHeader) != null
                && ((RecyclerView) list.findViewById(R.id.rvHeader)).getChildCount() > 0);
        RecyclerView columns = list.findViewById(R.id.rvHeader);
        columns.getChildAt(0).performClick();
        // The cast checks that the tap started the column's page.
        VideoShowActivity show = (VideoShowActivity) run.started(main, 2000);
        View root = show.getWindow().getDecorView();
        // its episodes in order
        List<String> firstSeason = Arrays.asList("兵器大讲堂", "第一季", "第二季", "兵器大讲堂：驱逐舰的相控阵雷达",
                "兵器大讲堂：主战坦克的复合装甲");
        run.awaitScreen(show, "the column's first season", () -> AppRun.visibleTexts(root).containsAll(firstSeason));
        assertFalse(AppRun.visibleTexts(root).contains("兵器大讲堂：单兵外骨骼"));

        // The season label need not be clickable itself; tapText climbs to the clickable view
        // around it.
        tapText(root, "第二季");
        run.awaitScreen(show, "the second season", () -> AppRun.visibleTexts(root).containsAll(
                Arrays.asList("兵器大讲堂：单兵外骨骼", "兵器大讲堂：舰载机的弹射起飞"))
                && !AppRun.visibleTexts(root).contains("兵器大讲堂：驱逐舰的相控阵雷达"));
    }

    /** RankPageFragment and VideoTranslateListFragment are opened by nothing in the app: each runs in a plain host. */
    @Test
    public void rankingAndOriginalVideos() throws Exception {
        FragmentActivity host = host(new RankPageFragment());
        // Waits until a list in the host shows items.
        run.awaitScreen(host, "the ranking", () -> AppRun.listedItems(host.getWindow().getDecorView()) > 0);
        // by play count: the most played first
        List<String> texts = AppRun.visibleTexts(host.getWindow().getDecorView());
        // indexOf gives -1 for a missing title, so first >= 0 also checks it is shown before
        // positions are compared.
        int first = texts.indexOf("战史回眸：上甘岭的坑道");
        assertTrue(first >= 0 && first < texts.indexOf("兵器大讲堂：舰载机的弹射起飞"));

        FragmentActivity originals = host(new VideoTranslateListFragment());
        View root = originals.getWindow().getDecorView();
        run.awaitScreen(originals, "the original videos", () -> AppRun.visibleTexts(root).contains("兵器大讲堂"));
        List<String> firstDraw = AppRun.visibleTexts(root);
        assertTrue(firstDraw.containsAll(Arrays.asList("兵器大讲堂：歼击机的隐身外形", "兵器大讲堂：舰载机的弹射起飞")));
        assertFalse(firstDraw.contains("兵器大讲堂：单兵外骨骼")); // the column's fifth, oldest original video
        // The first shown ListView in the host, whatever its id.
        ListView rows = shown(root, ListView.class, v -> true);
        // getItemAtPosition counts header views, so the second row after the headers is at headers
        // + 1; its category must be 战史回眸.
        assertEquals("战史回眸", ((VideoTranslate) rows.getItemAtPosition(rows.getHeaderViewsCount() + 1)).getCateName());

        // "换一换" draws four original videos of the column at random: the fifth one comes up
        View swap = root.findViewById(R.id.translate_huan);
        // A one-element array lets the lambda keep a count across its calls.
        int[] frame = {0};
        run.awaitScreen(originals, "the fifth original video drawn", () -> {
            // Taps on the first check and on every tenth after it, leaving time for each new draw
            // to be shown before the next swap.
            if (frame[0]++ % 10 == 0) {
                swap.performClick();
            }
            // Ends once the fifth video is among the shown texts; the draw is random, so it may
            // take many swaps.
            return AppRun.visibleTexts(root).contains("兵器大讲堂：单兵外骨骼");
        });
        // After the swaps exactly four of the column's titles are shown.
        assertEquals(4, AppRun.visibleTexts(root).stream().filter(t -> t.startsWith("兵器大讲堂：")).count());
    }

    @Test
    public void newOriginalVideoShowsTheRedDot() throws Exception {
        Activity main = run.startToMain();
        EasyNavigationBar bar = main.findViewById(R.id.navigationBar);
        // The dot is the second child of the view two levels above the first tab's view in the
        // navigation bar.
        View dot = ((ViewGroup) bar.getTabList().get(0).getParent().getParent()).getChildAt(1);
        run.awaitScreen(main, "the red dot", () -> dot.getVisibility() == View.VISIBLE);

        openChannel(main, "视频");
        // Resuming makes the main screen check again; with the video channel opened, the dot must
        // go.
        run.resume(main);
        run.awaitScreen(main, "no red dot once the videos are seen", () -> dot.getVisibility() == View.GONE);

        // Lets over a second pass, so the new row's ts from Store.now() lies after the moment the
        // channel was opened.
        Thread.sleep(1100);
        JsonObject video = new JsonObject();
        video.addProperty("articleId", "3099");
        video.addProperty("articleType", "12");
        video.addProperty("ts", Store.now());
        StubServer.store().table("news").add(video);
        // Another resume must find the new row and show the dot again.
        run.resume(main);
        run.awaitScreen(main, "the red dot for the new video", () -> dot.getVisibility() == View.VISIBLE);
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a channel of the home page; returns its list once it shows items. */
    private RecyclerView openChannel(Activity main, String title) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares the title with the tab's CharSequence text.
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        RecyclerView[] list = new RecyclerView[1];
        // The array carries the found view out of the lambda; shown skips views not on screen, so
        // the list found is the one in view.
        run.awaitScreen(main, "the channel " + title, () -> (list[0] = shown(main.getWindow().getDecorView(), RecyclerView.class, v -> v.getId() == R.id.rvList)) != null
                && list[0].getAdapter() != null && list[0].getChildCount() > 0);
        return list[0];
    }

    private VideoDetailActivity openVideo(Activity main, RecyclerView list) {
        // findViewHolderForAdapterPosition is null until row 0 is laid out; openChannel's wait for
        // children covers that.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return (VideoDetailActivity) run.started(main, 2000);
    }

    private FragmentActivity host(Fragment fragment) {
        // A bare FragmentActivity started with an empty intent serves as the host.
        FragmentActivity host = run.launch(new Intent(), FragmentActivity.class);
        // commitNow runs the transaction at once, so the fragment's view is in the window when
        // host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown view of that type that passes the test, or null. */
    private static <T extends View> T shown(View view, Class<T> type, Predicate<T> test) {
        // A view that is not on screen is skipped together with all its children.
        if (!AppRun.onScreen(view)) {
            return null;
        }
        // Checked before the children: the search is depth first, and a matching parent wins over
        // a matching child.
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with that text. */
    private static void tapText(View root, String text) {
        // The text must match exactly.
        View target = shown(root, TextView.class, v -> text.contentEquals(v.getText()));
        // Climbs to the nearest clickable ancestor; if none is clickable it stops at the top view,
        // whose parent is not a View.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }
}
