/*
 * Drives the task and reward features end to end through AppRun: each test logs in or starts the
 * app, goes to a screen, taps views, waits for texts or toasts, and then reads the StubServer
 * store's users, credits, invites and sms tables for what the server recorded. Waits always poll
 * through run.await or run.awaitScreen, since server answers come back asynchronously. The web
 * pages take two steps in a fixed order: loadPage returns the page's html, and press then searches
 * that html for a button and calls the bridge that the page's web view registered under "android".
 * The helpers share no state apart from the AppRun made for each test.
 */
package com.app.micaihu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.dialog.CustomDialog;
import com.app.micaihu.signad.SignSuccessAdDialog;
import com.app.micaihu.view.lunch.LunchActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.dialog.LoginRewardDialog;
import com.app.micaihu.view.main.topic.PostSendActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.user.usertask.ConscriptionRewardH5Activity;
import com.app.micaihu.view.user.usertask.InvicodeActivity;
import com.app.micaihu.view.user.usertask.RewardItemView;
import com.app.micaihu.view.user.usertask.TaskRewardBindPhoneActivity;
import com.app.micaihu.view.user.usertask.UserTaskActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.tuo.customview.VerificationCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

/**
 * Tasks and rewards: the task centre, sign-in, rewards, conscription, invite code, start-up pop-ups and the web pages
 * with their calls into the app, against the API server stand-in. The web view here loads and runs nothing, so
 * {@link #loadPage} plays its engine: it loads the page the app asked for from the server and tells the app its title,
 * and {@link #press} runs the call into the app that a button of the page makes.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * The tab index handed to run.openTab for the Me page.
     */
    private static final int ME_TAB = 4;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    private static List<String> texts(Activity activity) {
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    private void awaitText(Activity activity, String text) {
        // Polls until the text is among the activity's visible texts.
        run.awaitScreen(activity, text, () -> texts(activity).contains(text));
    }

    private void awaitToast(Activity screen, String text) {
        // Compares with the latest toast only, so an earlier toast with the same text does not
        // count once another toast has followed it.
        run.awaitScreen(screen, "the toast " + text, () -> text.equals(AppRun.latestToast()));
    }

    private static JsonObject user(String uid) {
        Store store = StubServer.store();
        // Reads hold the store's monitor, as every other store read in these tests does.
        synchronized (store) {
            return store.find("users", "uid", uid);
        }
    }

    /** The user's rewards of that kind in the server's ledger. */
    private static int credits(String uid, String what) {
        Store store = StubServer.store();
        synchronized (store) {
            // Counts ledger rows, not amounts: one row for each reward of that kind, so a double
            // grant shows up as a count one higher.
            return store.where("credits", c -> uid.equals(Store.str(c, "uid")) && what.equals(Store.str(c, "what"))).size();
        }
    }

    /** Me → 今日任务: the task centre, once it shows the user's numbers. */
    private UserTaskActivity taskCentre(MainActivity main) {
        run.openTab(main, ME_TAB);
        run.started(main, 300);
        // tapText returns the screen the tap opened.
        UserTaskActivity task = (UserTaskActivity) run.tapText(main, "今日任务");
        // The "升级还需要" line is what the wait looks for, as the mark that the user's numbers have
        // arrived.
        run.awaitScreen(task, "the task centre", () -> texts(task).stream().anyMatch(t -> t.startsWith("升级还需要")));
        return task;
    }

    /** The conscription tiers of the task centre, once listed. */
    private List<RewardItemView> tiers(Activity task) {
        List<RewardItemView> tiers = new ArrayList<>();
        run.await("the conscription tiers", () -> {
            // await calls this lambda again on every poll, so the list is cleared first or the
            // same tiers would pile up.
            tiers.clear();
            collect(task.findViewById(R.id.zhengbingContainer), RewardItemView.class, tiers);
            return !tiers.isEmpty();
        });
        return tiers;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Depth-first and in pre-order, with the root itself included, so the first match is the
        // outermost and earliest in child order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    private static WebView webView(Activity activity) {
        List<WebView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), WebView.class, views);
        assertFalse("a web view on " + activity.getClass().getSimpleName(), views.isEmpty());
        // The first web view in that order, which is enough for screens that hold a single page.
        return views.get(0);
    }

    /**
     * Plays the web engine: loads the page the app asked for from the server, tells the app its title and that it
     * finished, and runs the script the app then loads into it (it hands the page's title to the app).
     */
    private static String loadPage(Activity activity) throws Exception {
        WebView web = webView(activity);
        ShadowWebView engine = shadowOf(web);
        String url = engine.getLastLoadedUrl();
        String html;
        // A real HTTP fetch of the URL the app asked the web view to load, so the URL must point
        // at the local server.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Keeps only the text between the first title tags; a page without a title tag would leave
        // the whole html as the title.
        String title = html.replaceAll("(?s).*<title>(.*?)</title>.*", "$1");
        // The title callback comes before the page-finished callback, in the same order a real web
        // view uses.
        engine.getWebChromeClient().onReceivedTitle(web, title);
        engine.getWebViewClient().onPageFinished(web, url);
        // onPageFinished may load a script URL into the web view; only when it is the one that
        // reads the title tag does the bridge's showSource get the title, which is what running
        // that script would do.
        if (engine.getLastLoadedUrl().startsWith("javascript:window.android.showSource(document.getElementsByTagName('title')")) {
            call(web, "showSource", title);
        }
        // Runs whatever the callbacks posted to the main thread before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return html;
    }

    /** Runs the call into the app that the page's button makes: {@code android.METHOD('ARGUMENT')}. */
    private static void press(Activity activity, String html, String button) throws Exception {
        // The button text goes into the pattern unescaped, so it must be plain text; the argument
        // is matched lazily up to the first quote followed by a closing parenthesis.
        Matcher m = Pattern.compile("onclick=\"android\\.(\\w+)\\('(.*?)'\\)\">" + button + "<").matcher(html);
        assertTrue("the page has a button " + button, m.find());
        // The page escapes double quotes in attributes, so &quot; is turned back into a quote
        // first; for example {&quot;id&quot;:1} reaches the app as {"id":1}.
        call(webView(activity), m.group(1), m.group(2).replace("&quot;", "\""));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void call(WebView web, String method, String argument) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // Found by reflection as a public method with a single String parameter; any other
        // signature throws NoSuchMethodException.
        bridge.getClass().getMethod(method, String.class).invoke(bridge, argument);
    }

    /** The screen that the activity started, without starting it (a screen of another app, or one this test does not cover). */
    private Intent startedIntent(Activity from) {
        // A one-slot array, because the lambda can't assign to a local variable but can write into
        // an array.
        Intent[] started = new Intent[1];
        run.await("a screen started by " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void taskCentreListsTasksAndNumbers() {
        UserTaskActivity task = taskCentre(run.startLoggedIn("13800000001", "laobing123"));
        List<String> texts = texts(task);
        for (String shown : new String[]{"1265 军功", "330 军饷", "升级还需要235军功", "今日已领取5今日未领取95",
                "您已连续签到2天", "今天签到可得15金币", "签到"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        awaitText(task, "新兵同志，每天签到就能领金币，连续签到奖励更多！");
        // The task centre lists five conscription tiers for this user.
        assertEquals(5, tiers(task).size());
        // the daily tasks, below the first screen
        View sign = task.findViewById(R.id.task_sign);
        // Asks the scrolling parent to bring the whole sign row into view immediately, so the
        // daily task rows below the first screen become visible.
        sign.requestRectangleOnScreen(new Rect(0, 0, sign.getWidth(), sign.getHeight()), true);
        run.awaitScreen(task, "the daily tasks", () -> texts(task).containsAll(Arrays.asList("每日登录", "每日签到", "邀请好友")));
    }

    @Test
    public void signInOnceADay() {
        UserTaskActivity task = taskCentre(run.startLoggedIn("13800000001", "laobing123"));
        // tapped twice before the first answer: the server signs in once and refuses the second
        task.findViewById(R.id.tv_sign).performClick();
        task.findViewById(R.id.tv_sign).performClick();
        awaitToast(task, "今天已经签到过了");
        run.await("the sign-in dialog", () -> run.findDialog(task) instanceof SignSuccessAdDialog);
        DialogFragment dialog = run.findDialog(task);
        assertEquals("+15", ((TextView) dialog.requireView().findViewById(R.id.tvRewardValue)).getText().toString());
        // 330 + 15 for today's sign-in = 345.
        awaitText(task, "345 军饷");
        assertTrue(texts(task).contains("已签到"));
        assertTrue(texts(task).contains("您已连续签到3天"));
        assertEquals("345", Store.str(user("10001"), "militarPay"));
        // Exactly three sign rows; a second grant from the double tap would make it four.
        assertEquals(3, credits("10001", "sign"));

        // its button offers a reward video, which the ad stand-in never has
        dialog.requireView().findViewById(R.id.confirmSignin).performClick();
        awaitToast(task, "加载失败");
    }

    @Test
    public void finishedTaskRewardIsClaimedOnce() {
        MainActivity main = run.startLoggedIn("13800000001", "laobing123");
        UserTaskActivity task = taskCentre(main);
        task.findViewById(R.id.task_bindphone_price).performClick();
        // The first claim of the bind-phone task pays 30 军功, so 1265 + 30 = 1295.
        awaitToast(task, "金币+30 军功+30");
        awaitText(task, "1295 军功");
        // The same claim again is refused and changes nothing.
        task.findViewById(R.id.task_bindphone_price).performClick();
        awaitToast(task, "已领取");
        task.findViewById(R.id.task_sign7_price).performClick();
        awaitToast(task, "任务还未完成，不能领取");
        assertEquals("1295", Store.str(user("10001"), "militaryExploit"));
        // No row for the unfinished task, so the refused claim wrote nothing.
        assertEquals(0, credits("10001", "reward:2"));

        run.back(task);
        // Going back, the Me page shows the new total, so it refreshes from the server.
        awaitText(main, "军功 1295");
    }

    @Test
    public void enlistingRewardsAndTheConscriptionPage() throws Exception {
        UserTaskActivity task = taskCentre(run.startLoggedIn("13800000001", "laobing123"));
        // two soldiers enlisted: the first tier claimed, the second to claim, the others not reached
        List<RewardItemView> tiers = tiers(task);
        TextView claimed = tiers.get(0).findViewById(R.id.conscriptionBtn);
        TextView second = tiers.get(1).findViewById(R.id.conscriptionBtn);
        // The variable is named fifth but holds the third tier, index 2.
        TextView fifth = tiers.get(2).findViewById(R.id.conscriptionBtn);
        assertEquals("已领取", claimed.getText().toString());
        assertEquals("领取", second.getText().toString());
        // An unreached tier cannot be tapped at all, rather than answering with a toast.
        assertFalse(fifth.isClickable());
        second.performClick();
        awaitToast(task, "金币+30 军功+30");
        assertEquals("已领取", second.getText().toString());
        // One levy:2 row, the one from this claim.
        assertEquals(1, credits("10001", "levy:2"));

        tiers.get(0).findViewById(R.id.conscriptionIcon).performClick();
        Activity page = run.next(task);
        assertTrue(page instanceof ConscriptionRewardH5Activity);
        String html = loadPage(page);
        assertTrue(texts(page).contains("征兵"));
        // the page shares its picture to WeChat; back from WeChat, the app reports the invitation
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo("com.tencent.mm"));
        press(page, html, "邀请微信好友");
        // The launch is only recorded and not run, and the intent names the target's package.
        assertEquals("com.tencent.mm", startedIntent(page).getComponent().getPackageName());
        // Resuming the page mimics coming back from the share, and that is when the app reports
        // the invitation.
        run.resume(page);
        awaitToast(page, "金币+10 军功+5");
        assertEquals(1, credits("10001", "inviteFriends"));
    }

    private static PackageInfo packageInfo(String name) {
        // Only the package name is set, which is all the package lookup by name needs here.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void inviteCodeOfAnotherUserIsAcceptedOnce() {
        MainActivity main = run.startLoggedIn("13800000001", "laobing123");
        run.openTab(main, ME_TAB);
        run.started(main, 300);
        // 邀请码 is below the other entries of the Me page: the user scrolls down to it
        View page = main.findViewById(R.id.ptzsv);
        AppRun.drag(page, 400, 50);
        awaitText(main, "邀请码");
        Activity code = run.tapText(main, "邀请码");
        assertTrue(code instanceof InvicodeActivity);
        assertTrue(texts(code).contains("无人邀请可填写官方邀请码: MCH888"));
        TextView field = code.findViewById(R.id.et_phonenum);
        // With the field empty the confirm button is disabled.
        assertFalse("no code, no confirm", code.findViewById(R.id.tv_next).isEnabled());
        field.setText("10001");
        code.findViewById(R.id.tv_next).performClick();
        awaitToast(code, "不能填写自己的邀请码");
        // Each refusal must dismiss the progress dialog before the next try.
        assertFalse("no spinner left after the refusal", ShadowDialog.getLatestDialog().isShowing());
        field.setText("99999");
        code.findViewById(R.id.tv_next).performClick();
        awaitToast(code, "邀请码不存在");
        field.setText("10005");
        code.findViewById(R.id.tv_next).performClick();
        awaitToast(code, "金币+20 军功+10");
        run.await("the invite code screen closed", code::isFinishing);
        // The invite row records the accepted inviter.
        assertEquals("10005", Store.str(StubServer.store().find("invites", "uid", "10001"), "inviter"));
        run.started(main, 300);
        List<String> entries = AppRun.textsOf(page);
        assertFalse("the Me page no longer offers 邀请码", entries.contains("邀请码"));
        // 330 + 20 from the invite code = 350 金币, the same figure the store keeps as militarPay.
        assertTrue(entries.contains("金币 350"));
    }

    @Test
    public void bindingAPhoneEarnsItsReward() {
        MainActivity main = run.start();
        // 蓝天雄鹰 has no phone: the login offers to bind one, the user skips it
        Activity accountLogin = run.loginWithPassword(run.next(run.next(main)), "10003", "xiongying123");
        run.back(run.next(run.next(accountLogin)));
        // the bind screen closes itself 200 ms after it opens the code screen
        run.awaitScreen(main, "the login screens closed", () -> main == ActivityUtils.getTopActivity());
        run.awaitLoggedIn();
        UserTaskActivity task = taskCentre(main);
        // After the +30 claim, militaryExploit is 595, so this user had 565.
        assertTrue(texts(task).contains("升级还需要935军功"));
        task.findViewById(R.id.task_bindphone_price).performClick();
        awaitToast(task, "任务还未完成，不能领取");

        task.findViewById(R.id.task_bindphone).performClick();
        Activity reward = run.next(task);
        assertTrue(reward instanceof TaskRewardBindPhoneActivity);
        reward.findViewById(R.id.tv_goto).performClick();
        // tv_goto opens one screen, and that screen opens the bind-by-code screen.
        Activity bindByCode = run.next(run.next(reward));
        ((CompoundButton) bindByCode.findViewById(R.id.cbAgree)).setChecked(true);
        ((TextView) bindByCode.findViewById(R.id.etPhone)).setText("13700000003");
        bindByCode.findViewById(R.id.tvLoginCode).performClick();
        Activity confirm = run.next(bindByCode);
        String sms;
        synchronized (StubServer.store()) {
            // The code the server stored for this phone, read from its sms table.
            sms = Store.str(StubServer.store().find("sms", "phone", "13700000003"), "code");
        }
        ((VerificationCodeView) confirm.findViewById(R.id.verificationCodeView)).getEditText().setText(sms);
        run.await("the phone bound", confirm::isFinishing);
        run.back(reward);
        task.findViewById(R.id.task_bindphone_price).performClick();
        awaitToast(task, "金币+30 军功+30");
        // 565 + 30 = 595.
        assertEquals("595", Store.str(user("10003"), "militaryExploit"));
        task.findViewById(R.id.task_bindphone).performClick();
        // The bind screen now shows the phone as bound.
        assertTrue(texts(run.next(task)).contains("已绑定手机"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startUpPopupAndLoginReward() {
        MainActivity main = run.startLoggedIn("13800000001", "laobing123");
        // the login reward: its button leads to the task centre
        run.awaitScreen(main, "the login reward", () -> run.findDialog(main) instanceof LoginRewardDialog);
        DialogFragment loginReward = run.findDialog(main);
        List<String> reward = AppRun.visibleTexts(loginReward.requireView());
        assertTrue(reward.toString(), reward.contains("报告上士"));
        loginReward.requireView().findViewById(R.id.tvOk).performClick();
        // the day's first login earned that reward, once: the task centre shows 每日登录 done
        UserTaskActivity centre = (UserTaskActivity) run.next(main);
        // Today's login reward counts as the five already claimed.
        awaitText(centre, "今日已领取5今日未领取95");
        // The login task's text is drawn in the colour for a finished task.
        assertEquals(centre.getColor(R.color.usertask_price), ((TextView) centre.findViewById(R.id.task_login)).getCurrentTextColor());
        // One login row: the first login of the day paid its reward once.
        assertEquals(1, credits("10001", "login"));
        run.back(centre);

        // back on the news, the promotion for logged-in users, shown once: PopupManager records it
        run.awaitScreen(main, "the promotion", () -> PrefsManager.getInstance().getBoolean("101", false));
        List<Dialog> popups = popups();
        // The latest popup is the promotion; others may have been shown before it.
        popups.get(popups.size() - 1).findViewById(R.id.thumb).performClick();
        Activity task = run.next(main);
        assertTrue(task instanceof UserTaskActivity);
        run.back(task);
        run.started(main, 1000);
        // The count of popups shown is unchanged after coming back, so the recorded promotion was
        // not shown again.
        assertEquals("no promotion again", popups.size(), popups().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startUpPopupForVisitors() {
        // a later start of a user who is not logged in (the agreement given before): no login screen over the news
        SPUtils.getInstance().put(PreferenceKeys.isFirstShowAgreement, false);
        // A launch with no login: awaitMain follows LunchActivity through to the main screen.
        MainActivity main = run.awaitMain(run.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), LunchActivity.class));
        // the promotion for visitors, once a day
        run.awaitScreen(main, "the promotion", () -> !popups().isEmpty());
        popups().get(0).findViewById(R.id.thumb).performClick();
        Activity article = run.next(main);
        assertTrue(article instanceof NewsDetailActivity);
        // The promotion opens article 1001, passed as the parameter1 extra.
        assertEquals("1001", article.getIntent().getStringExtra("parameter1"));
        run.back(article);
        run.started(main, 1000);
        // Only one promotion, even after the main screen starts again.
        assertEquals("one promotion", 1, popups().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backClosesThePromotion() {
        SPUtils.getInstance().put(PreferenceKeys.isFirstShowAgreement, false);
        MainActivity main = run.awaitMain(run.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), LunchActivity.class));
        run.awaitScreen(main, "the promotion", () -> !popups().isEmpty());
        Dialog popup = popups().get(0);
        // A dialog closes on back only after a down then an up on the same key; an up alone is
        // ignored.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
    }

    private static List<Dialog> popups() {
        List<Dialog> popups = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A CustomDialog with a thumb view marks a promotion, which leaves out dialogs such as
            // the share panel.
            if (dialog instanceof CustomDialog && dialog.findViewById(R.id.thumb) != null) {
                popups.add(dialog);
            }
        }
        return popups;
    }

    @Test
    public void webPagesShowTheirTitles() throws Exception {
        MainActivity main = run.startLoggedIn("13800000001", "laobing123");
        UserTaskActivity task = taskCentre(main);
        task.findViewById(R.id.task_sign).performClick();
        Activity page = run.next(task);
        loadPage(page);
        assertTrue(texts(page).contains("每日签到"));
        // The activity title comes from the title passed on by onReceivedTitle.
        assertEquals("每日签到", page.getTitle().toString());
        run.back(page);
        run.back(task);
        run.started(main, 300);
        page = run.tapText(main, "兑换商城");
        loadPage(page);
        assertTrue(texts(page).contains("兑换商城"));
        run.back(page);

        main.findViewById(R.id.iv_set).performClick();
        Activity settings = run.next(main);
        settings.findViewById(R.id.option_about).performClick();
        page = run.next(settings);
        loadPage(page);
        assertTrue(texts(page).contains("关于我们"));
    }

    @Test
    public void pagesCallIntoTheApp() throws Exception {
        UserTaskActivity task = taskCentre(run.startLoggedIn("13800000001", "laobing123"));

        task.findViewById(R.id.task_sign).performClick();
        Activity page = run.next(task);
        press(page, loadPage(page), "去签到");
        // 去签到 closes the web page and opens the task centre.
        assertTrue(page.isFinishing());
        assertEquals(UserTaskActivity.class.getName(), startedIntent(page).getComponent().getClassName());

        task.findViewById(R.id.task_comment).performClick();
        page = run.next(task);
        press(page, loadPage(page), "去发帖");
        assertEquals(PostSendActivity.class.getName(), startedIntent(page).getComponent().getClassName());
        run.back(page);

        task.findViewById(R.id.task_invite10friends).performClick();
        page = run.next(task);
        // 邀请好友 opens the app's invite dialog, whose WeChat button needs WeChat installed.
        press(page, loadPage(page), "邀请好友");
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.visibleTexts(invite.getWindow().getDecorView()).contains("微信好友"));
        invite.findViewById(R.id.tv_wx).performClick();
        awaitToast(page, "请先安装微信");
        run.back(page);

        task.findViewById(R.id.task_download).performClick();
        page = run.next(task);
        press(page, loadPage(page), "下载");
        awaitToast(page, "开始下载");
        // The game's download file in GameDownloadManager.DOWNLOAD_DIR; its appearing proves the
        // download ran.
        File apk = new File(GameDownloadManager.DOWNLOAD_DIR, "micaihu_com.example.seabattle.apk");
        run.await("the game downloaded", apk::isFile);
    }
}
