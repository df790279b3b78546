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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The app's own ads: the game that the main screen downloads silently. */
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
        byte[] game = Files.readAllBytes(Path.of("stubs/data/static/games/8002.apk"));
        run.await("the silent ad's game downloaded", () -> {
            try {
                return apk.exists() && Arrays.equals(game, Files.readAllBytes(apk.toPath()));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        run.await("the game offered", () -> AppRun.shownDialog(CustomDialog.class) != null);
        AppRun.shownDialog(CustomDialog.class).findViewById(R.id.thumb).performClick();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void onAMobileNetworkTheSilentAdDownloadsNothing() throws Exception {
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        Activity main = run.startToMain();
        run.started(main, 2000);
        assertFalse(new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + SILENT_APK).exists());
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
