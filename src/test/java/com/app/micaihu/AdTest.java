package com.app.micaihu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.custom.view.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's own ads: those of the news list, and the game that the main screen downloads silently. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private static final String SILENT_APK = "com.example.tankcommander.apk";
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
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        Activity main = run.startToMain();
        run.await("the downloaded game offered", () -> AppRun.shownDialog(CustomDialog.class) != null);
        File apk = new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + SILENT_APK);
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/data/static/game/tank-commander.apk")),
                Files.readAllBytes(apk.toPath()));

        AppRun.shownDialog(CustomDialog.class).findViewById(R.id.thumb).performClick();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void onAMobileNetworkTheSilentAdDownloadsNothing() throws Exception {
        Activity main = run.startToMain();
        run.started(main, 2000);
        assertNull(AppRun.shownDialog(CustomDialog.class));
        assertFalse(new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + SILENT_APK).exists());
    }
}
