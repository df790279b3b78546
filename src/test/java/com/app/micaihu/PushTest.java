/*
 * Drives the app's push handling under Robolectric. Payloads go straight to the app's Getui intent
 * service or Xiaomi receiver, and the test then reads the notifications posted to the shadow
 * NotificationManager or the activity intents the application recorded. A notification tap is
 * played by sending its content intent and launching the recorded intent through AppRun as a
 * DispatchActivity. The push switch test turns the flag off in settings, checks the PrefsManager
 * value, then restarts MainActivity to reach the prompt that turns it back on. Each test builds
 * its own AppRun and finishes it in tearDown.
 */
package com.app.micaihu;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.receiver.DemoIntentService;
import com.app.micaihu.receiver.MiPushMessageReceiver;
import com.app.micaihu.view.main.DispatchActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.newsdetail.ImageDetailActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: what the app does with a Getui transmission and a clicked Xiaomi message; the push switch. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Getui payload as JSON; the test expects articleTitle as the notification's title and
     * articleSummary as its text, and expects a tap to open the detail of article 1031.
     */
    private static final String ARTICLE = "{\"showType\":\"0\",\"articleId\":\"1031\",\"articleType\":\"1\","
            + "\"articleTitle\":\"直击某合成旅山地进攻战斗演练\",\"articleSummary\":\"清晨，演练在浓雾中打响\"}";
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
    public void aGetuiMessageIsNotifiedOnceAndItsNotificationOpensTheArticle() throws Exception {
        run.startToMain();
        transmit(ARTICLE);
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("直击某合成旅山地进攻战斗演练", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("清晨，演练在浓雾中打响", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // the same article pushed again is not notified again
        transmit(ARTICLE);
        assertEquals(1, notifications().size());

        // The notification captured before the duplicate send is tapped; tap() sends its content
        // intent and launches what that started, and run.next gives the screen reached from it.
        Activity detail = run.next(tap(shown.get(0)));
        assertTrue(detail instanceof NewsDetailActivity);
        awaitText(detail, "直击某合成旅山地进攻战斗演练");
    }

    @Test
    public void aClickedXiaomiMessageOpensTheGalleryItNames() throws Exception {
        run.startToMain();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drops the intents recorded during startup, so getNextStartedActivity below sees only
        // what the clicks start; a leftover intent would make the null check fail.
        app.clearNextStartedActivities();
        // a message that names no article opens nothing
        click("{\"articleTitle\":\"本周军事要闻\"}");
        // A message without articleId must start no activity at all.
        assertNull(app.getNextStartedActivity());

        click("{\"articleId\":\"1032\",\"articleType\":\"2\",\"articleTitle\":\"图集：新型两栖突击车海上编队\"}");
        Intent started = app.getNextStartedActivity();
        // The recorded intent is launched as a DispatchActivity, and the screen it goes on to must
        // be the gallery of article 1032.
        Activity gallery = run.next(run.launch(started, DispatchActivity.class));
        assertTrue(gallery instanceof ImageDetailActivity);
        awaitText(gallery, "1/3  突击车编队驶离母舰");
    }

    @Test
    public void thePushSwitchInSettingsTurnsPushOffAndOnAgain() throws Exception {
        Activity main = run.startToMain();
        run.openTab(main, 4);
        main.findViewById(R.id.iv_set).performClick();
        Activity settings = run.next(main);
        CompoundButton push = settings.findViewById(R.id.option_pull);
        // The switch starts checked, so push is on before the click.
        assertTrue(push.isChecked());
        push.performClick();
        // Read with default true, the opposite of the expected value, so the check passes only if
        // the click wrote false under isPull.
        assertFalse(PrefsManager.getInstance().getBoolean(PreferenceKeys.isPull, true));
        run.back(settings);

        // Settings shows it off when opened again, and the next start of the main screen offers to turn it on
        main.findViewById(R.id.iv_set).performClick();
        settings = run.next(main);
        assertFalse(((CompoundButton) settings.findViewById(R.id.option_pull)).isChecked());
        run.back(settings);
        run.launch(new Intent(main, MainActivity.class), MainActivity.class);
        // The dialog is checked for null before it is asked for tv_btn, so a dialog without that
        // button does not end the wait.
        run.await("the push prompt", () -> AppRun.shownDialog(Dialog.class) != null
                && AppRun.shownDialog(Dialog.class).findViewById(R.id.tv_btn) != null);
        AppRun.shownDialog(Dialog.class).findViewById(R.id.tv_btn).performClick();
        // Default false here, so the key must have been written back as true by the prompt's
        // button.
        assertTrue(PrefsManager.getInstance().getBoolean(PreferenceKeys.isPull, false));
    }

    private void awaitText(Activity screen, String text) {
        // Waits until the text is among the visible texts of the screen's whole decor view, naming
        // the screen and text to the wait.
        run.awaitScreen(screen, text, () -> AppRun.visibleTexts(screen.getWindow().getDecorView()).contains(text));
    }

    /** Hands a transmission to the app's Getui service, as the Getui SDK does. */
    private void transmit(String payload) {
        // setupService creates the service and runs its start lifecycle, so it is attached to the
        // application before the message arrives.
        DemoIntentService service = Robolectric.setupService(DemoIntentService.class);
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        // The service is passed as its own context, the argument the SDK call takes.
        service.onReceiveMessageData(service, message);
        // Runs what the service posted to the main looper, so any notification is posted before
        // the caller counts them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a clicked notification message to the app's Xiaomi receiver, as the Xiaomi SDK does. */
    private void click(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        // Pass-through 0 marks a notification message rather than a pass-through one, the kind
        // whose click this callback handles.
        message.setPassThrough(0);
        new MiPushMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message);
    }

    /**
     * Every notification currently posted through the system NotificationManager, as the
     * Robolectric shadow records them; the duplicate check relies on this count staying at 1.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps a notification: the system starts its intent; returns the screen it started. */
    private Activity tap(Notification notification) throws Exception {
        // Under Robolectric, sending an activity PendingIntent records the intent on the
        // application instead of showing a screen, so it is read back with getNextStartedActivity
        // and launched through AppRun.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return run.launch(started, DispatchActivity.class);
    }
}
