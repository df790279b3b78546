package com.app.micaihu;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.app.micaihu.constant.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The app's own ads: the game that the main screen downloads silently. */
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
    public void onWifiTheSilentAdsGameIsDownloaded() throws Exception {
        network(NetworkCapabilities.TRANSPORT_WIFI);
        run.startToMain();
        // the main screen asks for the silent ad and downloads its game on Wi-Fi
        File apk = new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + SILENT_APK);
        byte[] game = Files.readAllBytes(Path.of("stubs/data/static/games/8002.apk"));
        run.await("the silent ad's game downloaded", () -> {
            try {
                return apk.exists() && Arrays.equals(game, Files.readAllBytes(apk.toPath()));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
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
