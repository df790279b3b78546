package com.app.micaihu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.custom.view.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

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
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = run.startToMain();
        System.out.println("DEBUG net=" + com.app.utils.NetStateUtils.getNetworkType() + " root=" + AppConstants.ROOT_PATH);
        run.started(main, 3000);
        System.out.println("DEBUG file=" + new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH).list() + " " + java.util.Arrays.toString(new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH).list()));
        System.out.println("DEBUG prefs=" + com.app.micaihu.account.PrefsManager.getInstance().getPreferences().getAll());
        com.app.utils.common.image.ImageLoader.getInstance().loadWithCallback("http://api.app.example/img/ad/tank-commander.png", new com.app.utils.common.image.ImageLoader.LoadCallback() {
            public void loadImage() { System.out.println("DEBUG loaded"); }
            public void fail(String e) { System.out.println("DEBUG fail " + e); }
        });
        com.facebook.datasource.DataSource<?> ds = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(com.facebook.imagepipeline.request.ImageRequest.fromUri("http://api.app.example/img/ad/tank-commander.png"), null);
        run.started(main, 5000);
        System.out.println("DEBUG ds finished=" + ds.isFinished() + " failed=" + ds.hasFailed() + " cause=" + ds.getFailureCause() + " result=" + ds.getResult());
        if (ds.getFailureCause() != null) ds.getFailureCause().printStackTrace(System.out);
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
