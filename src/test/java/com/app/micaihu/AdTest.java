package com.app.micaihu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.app.micaihu.account.PopupManager;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.dialog.CustomDialog;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.service.DownLoadService;
import com.app.micaihu.utils.MutileThreadDownload;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own ads: the game that the main screen downloads silently, the ads in the news list. */
// Fresco decodes into a reused bitmap, which Robolectric's native graphics honour
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private static final String SILENT_APK = "com.example.seabattle.apk";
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
    public void onWifiTheSilentAdsGameIsDownloadedAndOfferedForInstall() throws Exception {
        network(NetworkCapabilities.TRANSPORT_WIFI);
        Activity main = run.startToMain();
        // the main screen asks for the silent ad, downloads its game on Wi-Fi, then offers it with the ad's picture
        File apk = new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + SILENT_APK);
        awaitDownload(apk, "8002");
        run.await("the game offered", () -> gameOffer() != null);
        gameOffer().findViewById(R.id.thumb).performClick();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void onWifiADownloadCutShortEarlierResumesWithTheWholeGame() throws Exception {
        network(NetworkCapabilities.TRANSPORT_WIFI);
        // an earlier start was closed after 100 bytes of the silent ad's game: what that download left behind
        byte[] game = Files.readAllBytes(Path.of("stubs/data/static/games/8002.apk"));
        File apk = new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + SILENT_APK);
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), Arrays.copyOf(Arrays.copyOf(game, 100), game.length));
        Files.writeString(Path.of(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + "1com.example.seabattle.txt"), "100");
        PrefsManager.getInstance().getPreferences().edit()
                .putString("main_down_game_url", "http://api.gameapp.example/static/games/8002.apk")
                .putString("main_down_game_name", "怒海争锋")
                .putString("main_down_game_packname", "com.example.seabattle")
                .putString("main_down_game_pic", "http://api.gameapp.example/img/game/8002.png")
                .putString("main_down_game_webUrl", "")
                .putString("main_down_game_type", "1")
                .putString("com.example.seabattle", "com.example.seabattle").commit();
        run.startToMain();
        // the server answers the rest with the whole game: the resumed download still ends as the game
        awaitDownload(apk, "8002");
        run.await("the game offered", () -> gameOffer() != null);
        // the other tests start with no game downloaded
        apk.delete();
    }

    @Test
    public void aDownloadThatFailsRemovesOnlyItsOwnFile() throws Exception {
        // a picture the user saved, and a game download whose link is gone when its thread asks for it
        File saved = new File(AppConstants.IMAGE_SAVE_DIR, "saved.jpg");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1, 2, 3});
        File apk = new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + "com.example.gone.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[16]);
        new MutileThreadDownload(RuntimeEnvironment.getApplication()).new DownloadThread(1, 0, 15,
                "http://api.gameapp.example/static/games/gone.apk", apk.getPath(), "com.example.gone", "", "", "1").run();
        run.await("the failed download's file removed", () -> !apk.exists());
        Thread.sleep(500);
        assertTrue("the saved picture is kept", saved.exists());
        saved.delete();
    }

    @Test
    public void onAMobileNetworkTheSilentAdDownloadsNothing() throws Exception {
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        Activity main = run.startToMain();
        run.started(main, 2000);
        assertFalse(new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + SILENT_APK).exists());
    }

    @Test
    public void theNewsListShowsOwnAdsWhereTheirConfigPutsThemAndATappedAdOpensAndIsReported() throws Exception {
        Activity main = run.startToMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).view.performClick();
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        run.awaitScreen(main, "the channel's ads", () -> AppRun.listWith(main.getWindow().getDecorView(), "军营开放日：走进现代化营区") != null);
        ListView list = (ListView) AppRun.listWith(main.getWindow().getDecorView(), "军营开放日：走进现代化营区");
        // adConfig at its positions 2, 4 and 6, the ad article at 9, and the repeated ad 6 after the last configured one
        // (counted before the ad article went in)
        assertEquals(1, row(list, "军营开放日：走进现代化营区"));
        assertEquals(3, row(list, "长空利剑：驾驶战机翱翔蓝天"));
        assertEquals(8, row(list, "军品推荐：户外战术手表选购指南"));
        assertEquals(12, row(list, "装备展：军工企业开放日报名"));
        // the Pangle slot at 6: the network's SDK delivers no ad, so it shows nothing
        int slot = list.getHeaderViewsCount() + 5;
        assertEquals("30", ((NewsEntity) list.getItemAtPosition(slot)).getNativeAd().getAdType());
        View pangle = list.getAdapter().getView(slot, null, list);
        assertEquals(0, ((ViewGroup) pangle.findViewById(R.id.view_express)).getChildCount());
        assertTrue(AppRun.textsOf(pangle).isEmpty());

        // a web ad opens its page and is reported as opened
        WebActivity page = run.openFromList(main, "军营开放日：走进现代化营区", WebActivity.class);
        assertEquals("http://api.news.example/static/web/camp.html", page.getIntent().getStringExtra("url"));
        run.back(page);
        run.await("the web ad's report", () -> adLogs("s711", "1", "5") == 1);

        // a game ad downloads its game and is reported as downloaded
        AppRun.itemOf(list, "长空利剑：驾驶战机翱翔蓝天").performClick();
        awaitDownload(new File(GameDownloadManager.DOWNLOAD_DIR, "micaihu_com.example.skysword.apk"), "8003");
        run.await("the game ad's report", () -> adLogs("s712", "3", "19") == 1);
    }

    @Test
    public void aWebAdsPageDownloadsItsLinkAndInstallsIt() throws Exception {
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        Activity main = run.startToMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        run.awaitScreen(main, "the web ad", () -> AppRun.listWith(main.getWindow().getDecorView(), "军营开放日：走进现代化营区") != null);
        WebActivity page = run.openFromList(main, "军营开放日：走进现代化营区", WebActivity.class);
        URL url = new URL(page.getIntent().getStringExtra("url"));
        Matcher link;
        try (InputStream in = url.openStream()) {
            link = Pattern.compile("href=\"(.*?\\.apk)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue("the page has a download link", link.find());
        // the link tapped: the web view hands it to its download listener
        WebView web = (WebView) ((CustomWebView) ((ViewGroup) page.findViewById(R.id.flContent)).getChildAt(0)).getView();
        shadowOf(web).getDownloadListener().onDownloadStart(new URL(url, link.group(1)).toString(),
                web.getSettings().getUserAgentString(), "", "application/vnd.android.package-archive",
                Files.size(Path.of("stubs/data/static/games/8001.apk")));
        // on a mobile network the app asks first; then the system starts its download service
        AppRun.shownDialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> services = shadowOf(app).getAllStartedServices();
        Intent service = services.get(services.size() - 1);
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        File apk = new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + "8001.apk");
        awaitDownload(apk, "8001");
        Intent[] install = new Intent[1];
        run.await("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(Uri.fromFile(apk), install[0].getData());
    }

    /** The shown dialog that offers the game: not the visitor's start-up promotion, which has the same layout. */
    private static Dialog gameOffer() {
        Dialog promotion = ReflectionHelpers.getField(PopupManager.getInstance(), "dialog");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomDialog && dialog.isShowing() && dialog != promotion) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits until the file is the seeded game's downloaded package. */
    private void awaitDownload(File apk, String gameId) throws IOException {
        byte[] game = Files.readAllBytes(Path.of("stubs/data/static/games/" + gameId + ".apk"));
        run.await("the game " + gameId + " downloaded", () -> {
            try {
                return apk.exists() && Arrays.equals(game, Files.readAllBytes(apk.toPath()));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The place in the news list (after its headers) of the row that shows the text. */
    private static int row(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (AppRun.textsOf(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i - list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    /** The server's reports of that ad with that type of tap. */
    private static int adLogs(String serialId, String type, String adType) {
        synchronized (StubServer.store()) {
            return StubServer.store().where("adLogs", l -> serialId.equals(Store.str(l, "serialId"))
                    && type.equals(Store.str(l, "type")) && adType.equals(Store.str(l, "adType"))).size();
        }
    }

    /** The device's active network goes over that transport. */
    private static void network(int transport) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }
}
