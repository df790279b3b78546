/*
 * Exercises the settings screen reached from the Me tab. Each change is checked in what the screen
 * shows, the stored preferences, files or the intents the application recorded. settings() starts
 * the app, keeps the main screen in main and returns the SetActivity the settings icon opens;
 * tests reopen it from main to see values persist. The update check's dialogs are found by
 * scanning Robolectric's shown dialogs in upgradeDialog, which keeps the match in dialog for the
 * next click. A new version row is put into the stub store mid-test.
 */
package com.app.micaihu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.set.AliFeedBackActivity;
import com.app.micaihu.view.set.SetActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, from the Me tab: text size and switches, cache, update check, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppRun run;
    /**
     * Set by settings() and used to reopen settings from the Me tab.
     */
    private MainActivity main;
    /**
     * The dialog upgradeDialog last matched; it is meaningful only after a wait on upgradeDialog
     * has succeeded.
     */
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    /** The app's start, then Me → the settings icon. */
    private SetActivity settings() throws Exception {
        // Opens tab 4, the Me tab, before its settings icon can be clicked.
        main = run.startToMain();
        run.openTab(main, 4);
        main.findViewById(R.id.iv_set).performClick();
        return (SetActivity) run.next(main);
    }

    /**
     * Text of a TextView on the screen, as a String for equals checks.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void textSizeWifiAndPushStayAsSet() throws Exception {
        SetActivity settings = settings();
        assertEquals("中", text(settings, R.id.textView_size));
        settings.findViewById(R.id.option_textsize).performClick();
        // button3 is the third choice in the size dialog; after the default 中 it must show as 大
        // and be stored as 2.
        Dialog sizes = ShadowDialog.getLatestDialog();
        ((RadioGroup) sizes.findViewById(R.id.text_radio_group)).check(android.R.id.button3);
        sizes.findViewById(R.id.btn_positive).performClick();
        assertEquals("大", text(settings, R.id.textView_size));
        settings.findViewById(R.id.option_wifi).performClick();
        settings.findViewById(R.id.option_pull).performClick();
        run.back(settings);

        SharedPreferences prefs = PrefsManager.getInstance().getPreferences();
        // Each default is the opposite of the expected value (1 vs 2, false vs true, true vs
        // false), so each check passes only if the key was written.
        assertEquals(2, prefs.getInt(PreferenceKeys.textSize, 1));
        assertTrue(prefs.getBoolean(PreferenceKeys.isWifi, false));
        assertFalse(prefs.getBoolean(PreferenceKeys.isPull, true));
        main.findViewById(R.id.iv_set).performClick();
        // A freshly opened settings screen must read the same values back.
        SetActivity again = (SetActivity) run.next(main);
        assertEquals("大", text(again, R.id.textView_size));
        assertTrue(((CompoundButton) again.findViewById(R.id.option_wifi)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.option_pull)).isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        SetActivity settings = settings();
        // the answers the app keeps for showing offline are in the cache
        File cache = new File(AppConstants.CACHE_DIR);
        assertTrue(cache.list().length > 0);
        // Waits until the size label is a nonzero MB value, so the clear below has something to
        // clear.
        run.await("the cache size", () -> text(settings, R.id.clear).endsWith("MB") && !"0.0MB".equals(text(settings, R.id.clear)));
        settings.findViewById(R.id.option_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        run.await("the cleared cache", () -> "0.0MB".equals(text(settings, R.id.clear)));
        assertEquals("缓存已清除", AppRun.latestToast());
        // Passes whether the directory was deleted or left empty.
        assertFalse(cache.exists() && cache.list().length > 0);
        settings.findViewById(R.id.option_clear).performClick();
        // A second clear on an empty cache only toasts 暂无缓存.
        assertEquals("暂无缓存", AppRun.latestToast());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        Store store = StubServer.store();
        SetActivity settings = settings();
        settings.findViewById(R.id.option_vertion).performClick();
        // Before the new row is added, the check says the app is up to date; button1 dismisses
        // that dialog.
        run.await("the answer", () -> upgradeDialog().contains("当前已经是最新版本"));
        dialog.findViewById(android.R.id.button1).performClick();

        // the server publishes 1.1.0
        synchronized (store) {
            // Built and added while the store's monitor is held, so the row is added under the
            // same lock as any code synchronizing on the store.
            JsonObject version = new JsonObject();
            // The next check must offer 1.1.0, with this updateLog shown as the dialog's text2.
            version.addProperty("versionCode", 2);
            version.addProperty("versionName", "1.1.0");
            version.addProperty("updateLog", "新增军团消息");
            version.addProperty("url", "http://api.app.example/static/apk/micaihu-1.1.0.apk");
            store.table("versions").add(version);
        }
        settings.findViewById(R.id.option_vertion).performClick();
        run.await("the update", () -> upgradeDialog().contains("发现新版本 1.1.0"));
        assertEquals("新增军团消息", ((TextView) dialog.findViewById(android.R.id.text2)).getText().toString());
        // button1 on the update dialog starts the download.
        dialog.findViewById(android.R.id.button1).performClick();
        File apk = new File(AppConstants.APP_DIR, "micaihu-1.1.0.apk");
        // the downloaded package is handed to the system's installer
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda hand out the recorded intent, since a lambda cannot
        // assign a local. getNextStartedActivity consumes what it returns, so the first intent
        // started ends the wait and must be the installer view.
        run.await("the download", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The saved package must match, byte for byte, the file the stub server serves from the
        // stubs folder.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/data/static/apk/micaihu-1.1.0.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aboutAndFeedbackOpenTheirPages() throws Exception {
        SetActivity settings = settings();
        settings.findViewById(R.id.option_about).performClick();
        WebActivity about = (WebActivity) run.next(settings);
        // The title travels as the WebActivity intent's title extra.
        assertEquals("关于我们", about.getIntent().getStringExtra("title"));
        WebView web = webView(about.getWindow().getDecorView());
        // The about page must load with night=0 as its query.
        assertEquals("http://app.service.example/app/task/about?night=0", shadowOf(web).getLastLoadedUrl());
        run.back(about);
        settings.findViewById(R.id.option_yijian).performClick();
        AliFeedBackActivity feedback = (AliFeedBackActivity) run.next(settings);
        // The feedback screen hosts FeedbackAPI's FeedbackFragment and must show 发送.
        assertNotNull(AppRun.fragment(feedback, FeedbackAPI.FeedbackFragment.class));
        run.awaitTexts(feedback, "发送");
    }

    /** The web view on the screen. */
    private static WebView webView(View view) {
        // Depth-first search in child order: it returns the first WebView found, or null if there
        // is none; a view that is not a ViewGroup ends the loop at once.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the update check's dialog that shows (kept in {@code dialog}), "" when none shows. */
    private String upgradeDialog() {
        // Scans every dialog shown so far in the test and skips those no longer showing, so the
        // closed first answer does not match again. The first showing dialog with a non-empty
        // text1 is kept in dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            View title = shown.isShowing() ? shown.findViewById(android.R.id.text1) : null;
            if (title instanceof TextView && ((TextView) title).getText().length() > 0) {
                dialog = shown;
                return ((TextView) title).getText().toString();
            }
        }
        return "";
    }
}
