/*
 * Checks how the app starts, using AppRun for a fresh app per test: the first start with the
 * agreement, a refused agreement, a later start with a stored splash ad, and the tabs that stored
 * config produces. Tests that need an earlier start write its preferences before launching,
 * because the launch screen reads them when it is created. The checks use Robolectric's shadows to
 * see which activity the launch screen started, if any, without running it.
 */
package com.app.micaihu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.view.lunch.LunchActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.dialog.AgreeDialog;
import com.app.micaihu.view.main.dialog.AgreementDialogFragment;
import com.blankj.utilcode.util.SPUtils;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash, privacy agreement, countdown, main screen with news, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // A new AppRun per test, closed in tearDown, so preferences and server data from one test
        // don't leak into the next.
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    /**
     * The intent a home-screen icon tap sends, so LunchActivity takes the same path as a real cold
     * start.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void firstStartGoesFromTheAgreementToTheNews() {
        // AppRun.start goes through the whole start, so seeing a headline on the main screen shows
        // the news list loaded from the server.
        Activity main = run.start();
        assertTrue(AppRun.visibleTexts(main.getWindow().getDecorView()).contains("某旅组织跨昼夜实兵对抗演练"));
    }

    @Test
    public void withoutAgreementTheAppStaysOnTheAgreement() {
        LunchActivity lunch = run.launch(launcher(), LunchActivity.class);
        DialogFragment agreement = run.findDialog(lunch);
        assertTrue(agreement instanceof AgreeDialog);
        agreement.requireView().findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the first dialog does not close the agreement; it swaps in a second agreement
        // dialog.
        assertTrue(run.findDialog(lunch) instanceof AgreementDialogFragment);

        // past the 7 s start-up timeout and the countdown: still no main screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Null means LunchActivity started no activity at all, so the timeout and countdown have
        // nothing to go on to.
        assertNull(shadowOf(lunch).getNextStartedActivity());
        // The default true makes a missing key count as "agreement not given", so this passes
        // whether the flag was never written or written as true.
        assertTrue(SPUtils.getInstance().getBoolean(PreferenceKeys.isFirstShowAgreement, true));
    }

    @Test
    public void skipEndsTheCountdown() {
        // a second start the same day, agreement given, with the splash ad that an earlier start stored
        SPUtils.getInstance().put(PreferenceKeys.isFirstShowAgreement, false);
        // Today's day of the month as two digits, for example 05 on the fifth, marks this as a
        // repeat start that day.
        PrefsManager.getInstance().putString(PreferenceKeys.openAPPFirst, new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
        PrefsManager.getInstance().putString(PreferenceKeys.spreadAdProbability, "1");
        // A stored ad with probability "1", so the splash ad path and its skip button are taken.
        PrefsManager.getInstance().putString(PreferenceKeys.lunchAdStr, "{\"adId\":\"887001\",\"adType\":\"30\"}");

        LunchActivity lunch = run.launch(launcher(), LunchActivity.class);
        View skip = lunch.findViewById(R.id.tv_tiaoguo);
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity removes the intent it returns, so each check sees the next start
        // only once.
        Intent next = shadowOf(lunch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lunch.isFinishing());
    }

    @Test
    public void storedConfigDecidesTheTabs() {
        SPUtils.getInstance().put(PreferenceKeys.indexButtonSwitch, false);
        FragmentActivity main = run.launch(new Intent(), MainActivity.class);
        EasyNavigationBar bar = main.findViewById(R.id.navigationBar);
        assertEquals(4, bar.getTabList().size());
        // Each tab's label is the second child (index 1) of the tab icon's parent.
        TextView firstTab = (TextView) ((ViewGroup) bar.getTabList().get(0).getParent()).getChildAt(1);
        assertEquals("话题", firstTab.getText().toString());
    }
}
