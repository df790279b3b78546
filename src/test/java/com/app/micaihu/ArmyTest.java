/*
 * Drives the app's army screens end to end under Robolectric. Each test logs a user in through
 * AppRun and reaches a screen by tapping visible text. It then waits for the content that arrives
 * afterwards and checks both the UI and the rows in StubServer's Store. The helpers build on each
 * other: texts gathers the visible strings of a screen plus any dialog over it, and awaitShows
 * polls those strings. tap finds the view that shows a text and clicks its nearest clickable
 * ancestor, or touches it when it is a list row; open pairs a tap with AppRun.next to get the
 * screen that opens. setUp builds a fresh AppRun before every test and tearDown finishes it
 * afterwards.
 */
package com.app.micaihu;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micaihu.army.dialog.ShareDialogFragment;
import com.app.micaihu.army.fragment.ArmyListFragment;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.army.activity.ArmyLevelActivity;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.army.activity.ArmyMessageListActivity;
import com.app.micaihu.view.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Armies (军团), against the API server stand-in: from the app's start, or from ArmyListFragment, which nothing in the
 * app opens, hosted here in a plain fragment host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ArmyTest {
    /**
     * The three accounts' phone numbers; password maps each one to its login password.
     */
    private static final String LEADER = "13800000001";
    private static final String FREE_USER = "13800000004";
    private static final String SOLDIER = "13800000005";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // Built anew before each test; JUnit runs tearDown even when the test fails, so each run
        // is finished.
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    private static String password(String phone) {
        // Nested ternary: LEADER and FREE_USER get their own passwords, and every other phone,
        // SOLDIER included, falls through to the last one.
        return phone.equals(LEADER) ? "laobing123" : phone.equals(FREE_USER) ? "zhuangjia123" : "junshi123";
    }

    private MainActivity logIn(String phone) {
        return run.startLoggedIn(phone, password(phone));
    }

    /** Logs the user in, opens the tab of the bottom bar and taps the text there; returns the screen it opens. */
    private Activity openFromTab(String phone, int tab, String text) {
        MainActivity main = logIn(phone);
        run.openTab(main, tab);
        // The wait goes through texts, so it also sees a dialog shown over the tab, before open
        // searches for the view to tap.
        awaitShows(main, text);
        return open(main, text);
    }

    /** Taps the text and returns the screen the tap opens. */
    private Activity open(Activity from, String text) {
        tap(from, text);
        // run.next(from) supplies the screen that the tap started on top of from.
        return run.next(from);
    }

    /** Logs the user in and hosts ArmyListFragment; waits until it shows the text. */
    private FragmentActivity hostArmyList(String phone, String text) {
        logIn(phone);
        FragmentActivity host = hostArmyList();
        awaitShows(host, text);
        return host;
    }

    /** ArmyListFragment in a plain fragment host over the app's screens. */
    private FragmentActivity hostArmyList() {
        // The host is launched through AppRun, so it sits over the screens the login started;
        // commitNow attaches the fragment synchronously, so it is in place before callers begin
        // polling its texts.
        FragmentActivity host = run.launch(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class),
                FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ArmyListFragment()).commitNow();
        return host;
    }

    /** As the founder of 钢铁雄师, from the hosted list's header to the army's page. */
    private Activity ownArmy() {
        // Waiting for the army number makes sure the page has loaded the army before callers tap
        // its controls.
        Activity detail = open(hostArmyList(LEADER, "钢铁雄师"), "钢铁雄师");
        awaitShows(detail, "番号 3001");
        return detail;
    }

    /** The texts of the screen and of the dialog shown over it, after the next frame (which lays out new content). */
    private List<String> texts(Activity activity) {
        // Idling the main looper for 16 ms lets work posted by a response run and lay out before
        // the texts are read; the screen's texts come first, then the dialog's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        List<String> texts = new ArrayList<>(AppRun.visibleTexts(activity.getWindow().getDecorView()));
        DialogFragment dialog = dialogOver(activity);
        if (dialog != null) {
            texts.addAll(AppRun.visibleTexts(dialog.getDialog().getWindow().getDecorView()));
        }
        return texts;
    }

    private DialogFragment dialogOver(Activity activity) {
        // Only a FragmentActivity can host a DialogFragment, so any other screen yields null and
        // callers use the screen alone.
        return activity instanceof FragmentActivity ? run.findDialog((FragmentActivity) activity) : null;
    }

    private void awaitShows(Activity activity, String... shown) {
        for (String text : shown) {
            // Each text is awaited in turn, and the description names the screen's class and the
            // text, so a timeout says which one never appeared.
            run.await(activity.getClass().getSimpleName() + " showing " + text, () -> texts(activity).contains(text));
        }
    }

    private void awaitToast(String text) {
        // Only the most recent toast counts: if another toast has replaced the expected one, this
        // keeps polling.
        run.await("the toast " + text, () -> text.equals(AppRun.latestToast()));
    }

    /** Taps the shown text (in the dialog over the screen, if any) as a user does: its view, list item or row. */
    private void tap(Activity activity, String text) {
        // Runs pending main-thread work first, such as a dialog being added or a response being
        // handled, before the search starts.
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the lambda hand the found view out, because a lambda cannot
        // assign a local variable.
        View[] shown = new View[1];
        // a dialog just shown is laid out in the next frame
        run.awaitScreen(activity, activity.getClass().getSimpleName() + " showing " + text, () -> {
            DialogFragment dialog = dialogOver(activity);
            // The dialog is searched before the screen, so when both show the same text the
            // dialog's view is chosen, as the topmost one would be for a user.
            shown[0] = dialog == null ? null : find(dialog.getDialog().getWindow().getDecorView(), text);
            if (shown[0] == null) {
                shown[0] = find(activity.getWindow().getDecorView(), text);
            }
            return shown[0] != null;
        });
        View view = shown[0];
        // Climbs from the text's view to the nearest ancestor that has a click listener, so a
        // label inside a clickable row taps the row.
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                // a list row is tapped with a touch (the message centre's list reads the touched row)
                float x = view.getLeft() + view.getWidth() / 2f;
                float y = view.getTop() + view.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                ((View) parent).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                ((View) parent).dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
            // Reaching the view root without finding a listener fails with this message instead of
            // a ClassCastException on the next line.
            assertTrue("a tap on " + text + " reaches a listener", parent instanceof View);
            view = (View) parent;
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search: a subtree that AppRun.onScreen rejects is skipped whole, and
     * the first exact match wins, so child order decides between duplicate texts.
     */
    private static View find(View view, String text) {
        if (!AppRun.onScreen(view)) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the loop condition ends recursion at leaf views without visiting
        // any children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view of that id in the list item that shows the text. */
    private static void tapInItem(Activity activity, String text, int id) {
        // Unlike tap, this neither waits nor looks in dialogs, so callers must have awaited the
        // text on the screen first.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("the list shows " + text, view);
        // Climbs to the RecyclerView's direct child, the item view, so findViewById looks only
        // inside that item; a search of the whole window could hit the same button in another
        // item.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject user(String uid) {
        // Reads while holding the store's monitor; deepCopy detaches the result, so later changes
        // to the store do not alter what the test asserts.
        Store store = StubServer.store();
        synchronized (store) {
            return store.find("users", "uid", uid).deepCopy();
        }
    }

    private static List<JsonObject> rows(String table, String field, String value) {
        // Returns every row whose field, read through Store.str, equals the value; callers call
        // get(0) directly, so an empty result fails with an exception.
        Store store = StubServer.store();
        synchronized (store) {
            return store.where(table, r -> value.equals(Store.str(r, field)));
        }
    }

    @Test
    public void armyOfAPostsAuthorShowsItsPageAndLevel() {
        // FREE_USER reaches the army through its name on tab 1, then reaches the level page by
        // tapping the level label on the army page.
        Activity detail = openFromTab(FREE_USER, 1, "钢铁雄师");
        assertTrue(detail instanceof ArmyDetailActivity);
        awaitShows(detail, "番号 3001", "欢迎各位军迷加入，每天一起聊装备、聊军史！", "Lv.2", "北部战区", "共3人 >", "百人军团", "活跃军团");
        assertFalse("only the user's own page offers to join", texts(detail).contains("申请加入"));

        Activity level = open(detail, "Lv.2");
        assertTrue(level instanceof ArmyLevelActivity);
        awaitShows(level, "Lv.2", "1800", "3");
    }

    @Test
    public void userAppliesToJoinAndCannotApplyElsewhere() {
        FragmentActivity host = hostArmyList(FREE_USER, "蓝海舰队");
        awaitShows(host, "钢铁雄师", "创建军团");
        // Exact-match check: the army still under review must be missing from the list, while
        // reviewed armies and the create entry are shown.
        assertFalse("an army waiting for review is not listed", texts(host).contains("雄鹰战队"));
        Activity detail = open(host, "蓝海舰队");
        awaitShows(detail, "申请加入");
        Activity join = open(detail, "申请加入");

        // The first tap, with an empty reason, must produce the validation toast; the reason is
        // then set straight on the EditText, since typing is not simulated.
        tap(join, "申请");
        awaitToast("请输入申请理由");
        ((TextView) join.findViewById(R.id.etContent)).setText("海军老兵，想和大家交流");
        tap(join, "申请");
        awaitToast("申请已提交，等待军团审核");
        // The application is checked in the store by the applicant's uid, army id and message,
        // then reflected on the army page.
        List<JsonObject> applies = rows("armyApplies", "uid", "10004");
        assertEquals("3002", Store.str(applies.get(0), "gid"));
        assertEquals("海军老兵，想和大家交流", Store.str(applies.get(0), "msg"));
        awaitShows(detail, "已申请，等待通过");

        // Back on the list, the army is marked as pending, and another army's page refuses a
        // second application.
        run.back(detail);
        awaitShows(host, "待审核");
        awaitShows(open(host, "钢铁雄师"), "您已申请其他军团");
    }

    @Test
    public void leaderLetsAnApplicantIn() {
        Activity messages = openFromTab(LEADER, 3, "军团消息");
        assertTrue(messages instanceof ArmyMessageListActivity);
        String pending = "北疆哨兵 申请加入军团：边防哨兵报到，想加入钢铁雄师";
        awaitShows(messages, pending, "军史爱好者 申请加入军团：喜欢研究装甲车辆，想和大家交流", "已通过");

        // Taps the agree control inside the pending item only; texts().contains matches whole
        // strings, so "已通过" labels do not satisfy the wait for "通过" to vanish.
        tapInItem(messages, pending, R.id.tvAgree);
        awaitToast("操作成功");
        assertEquals("3001", Store.str(user("10007"), "gid"));
        run.await("the application shows as let in", () -> !texts(messages).contains("通过"));
    }

    @Test
    public void invitedUserAcceptsTheInvitation() {
        Activity messages = openFromTab(FREE_USER, 3, "军团消息");
        String invitation = "铁血老兵 邀请你加入钢铁雄师";
        awaitShows(messages, invitation, "海风 邀请你加入蓝海舰队", "已拒绝");

        tapInItem(messages, invitation, R.id.tvInviteAgree);
        awaitToast("操作成功");
        assertEquals("3001", Store.str(user("10004"), "gid"));
        awaitShows(messages, "已通过");
    }

    @Test
    public void leaderInvitesAFollowedUser() {
        Activity detail = ownArmy();
        awaitShows(detail, "转让军团");
        tap(detail, "更多");
        Activity invite = open(detail, "邀请成员");
        awaitShows(invite, "装甲洪流", "北疆哨兵");
        // Counts the exact "邀请" buttons; one is expected because the user already invited gets
        // none.
        assertEquals("the user already invited is not offered", 1,
                texts(invite).stream().filter("邀请"::equals).count());

        tapInItem(invite, "北疆哨兵", R.id.tvInvite);
        awaitToast("邀请已发送");
        List<JsonObject> invites = rows("armyInvites", "toUid", "10007");
        assertEquals("3001", Store.str(invites.get(0), "gid"));
        // Waits until the last invite button is gone after the invite is sent.
        run.await("no one left to invite", () -> !texts(invite).contains("邀请"));
    }

    @Test
    public void leaderCopiesTheArmysShareLink() {
        Activity detail = ownArmy();
        // the page asks for the army's share after the army: until it has come, the share sheet has nothing to share
        run.await("the share sheet with the army's share", () -> {
            tap(detail, "更多");
            tap(detail, "分享");
            ShareDialogFragment sheet = (ShareDialogFragment) dialogOver(detail);
            if (sheet.getShareBean() == null) {
                sheet.dismiss();
            }
            return sheet.getShareBean() != null;
        });
        tap(detail, "复制链接");
        awaitToast("复制成功");
        // The link is read back from the system clipboard's primary clip, first item.
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://api.sharehub.example/army/3001",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void leaderAppointsAnOfficerAndRemovesAMember() {
        Activity detail = ownArmy();
        Activity members = open(detail, "共3人 >");
        // The appointment path runs from 官职任命 to a grade, then 任命成员, picking a member, and the
        // confirm button whose label counts the picks, here one of four.
        awaitShows(members, "创始人、军团管理(2)人", "军团成员(1)人", "团长", "参谋长", "军史爱好者");

        Activity grades = open(members, "官职任命");
        awaitShows(grades, "副团长", "参谋长");
        Activity current = open(grades, "连长");
        awaitShows(current, "当前军团级别最高可以任命4人", "0/4");
        Activity set = open(current, "任命成员");
        awaitShows(set, "雷霆突击");
        tap(set, "军史爱好者");
        tap(set, "任命（1/4）");
        awaitToast("任命成功");
        assertEquals("3", Store.str(user("10005"), "armyTitle"));
        awaitShows(current, "1/4", "军史爱好者");
        run.back(current);
        run.back(grades);

        // tvRight is clicked by id to open the members page's menu.
        members.findViewById(R.id.tvRight).performClick();
        tap(members, "删除成员");
        // Deleting with nothing selected must give a toast first; with the refusal box ticked,
        // deletion also adds a row to armyRefusals.
        tap(members, "删除");
        awaitToast("至少选择一个成员");
        tap(members, "军史爱好者");
        tap(members, "删除");
        tap(members, "同时拒绝其再次申请");
        tap(members, "确定");
        awaitToast("删除成功");
        // An empty gid in the store means the user no longer belongs to any army.
        assertEquals("", Store.str(user("10005"), "gid"));
        run.await("the member is gone", () -> !texts(members).contains("军史爱好者"));
        assertEquals("3001", Store.str(rows("armyRefusals", "uid", "10005").get(0), "gid"));
    }

    @Test
    public void soldierSeesNoManagementAndLeaves() {
        FragmentActivity host = hostArmyList(SOLDIER, "钢铁雄师");
        Activity detail = open(host, "钢铁雄师");
        awaitShows(detail, "退出军团");
        Activity members = open(detail, "共3人 >");
        awaitShows(members, "军团成员(1)人");
        assertFalse(texts(members).contains("官职任命"));
        // The soldier's menu shows 分享 but not the delete entry.
        members.findViewById(R.id.tvRight).performClick();
        awaitShows(members, "分享");
        assertFalse(texts(members).contains("删除成员"));
        run.back(members);

        // The first tap hits the page's button; the second hits the confirm dialog's button with
        // the same label, which tap prefers because it searches the dialog first.
        tap(detail, "退出军团");
        tap(detail, "退出军团");
        awaitToast("已退出军团");
        assertEquals("", Store.str(user("10005"), "gid"));
        awaitShows(host, "创建军团", "蓝海舰队");
    }

    @Test
    public void meShowsTheMedals() {
        Activity medals = openFromTab(LEADER, 4, "荣誉");
        assertTrue(medals instanceof ArmyMedalListActivity);
        awaitShows(medals, "铁血老兵", "首次发帖", "热心网友", "百人军团", "活跃军团", "阅兵纪念", "建军节");
    }

    @Test
    public void memberSeesTheArmysPostsAndSignsInOnceADay() {
        FragmentActivity host = hostArmyList(LEADER, "钢铁雄师");
        awaitShows(host, "番号 3001", "聊聊你心中最帅的战斗机", "推荐几本军事历史书", "军团签到");
        tap(host, "签到");
        awaitToast("签到成功，军饷+10");
        assertEquals(1, rows("armySigns", "uid", "10001").size());
        // Signing in adds one sign row for the user and updates the pay field in the store.
        assertEquals("340", Store.str(user("10001"), "militarPay"));

        run.back(host);
        // A new host is built without logging in again; the sign button reads 已签到 and is disabled,
        // so the day's sign-in holds across a fresh fragment.
        host = hostArmyList();
        awaitShows(host, "已签到");
        assertFalse(find(host.getWindow().getDecorView(), "已签到").isEnabled());
    }

    @Test
    public void userCreatesAnArmy() {
        FragmentActivity host = hostArmyList(FREE_USER, "创建军团");
        Activity create = open(host, "创建军团");
        awaitShows(create, "陆军");

        create.findViewById(R.id.ivHeadPic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView heads = dialogOver(create).requireView().findViewById(R.id.rvHead);
        // The picker's RecyclerView is measured and laid out by hand so that
        // findViewHolderForAdapterPosition returns a bound holder; without a layout there are no
        // holders and it returns null.
        heads.measure(0, 0);
        heads.layout(0, 0, 1080, 1080);
        heads.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Confirms the picked head, then tries to create the army with no name to check the
        // validation toast.
        tap(create, "确定");
        tap(create, "创建军团");
        awaitToast("请输入军团名称");

        ((TextView) create.findViewById(R.id.etArmyName)).setText("铁甲洪流");
        ((CheckBox) find(create.getWindow().getDecorView(), "陆军")).setChecked(true);
        ((TextView) create.findViewById(R.id.etArmyDesc)).setText("装甲兵爱好者之家");
        // Name, the 陆军 CheckBox (found by its text) and description are filled in before creating.
        tap(create, "创建军团");
        // Success shows a dialog; the store then holds the new army, led by the creator, with the
        // picked head as its icon, and the creator's gid.
        run.await("the success dialog", () -> dialogOver(create) != null);
        JsonObject army = rows("armies", "title", "铁甲洪流").get(0);
        assertEquals("10004", Store.str(army, "leader"));
        assertEquals("http://api.news.example/img/army/head2.png", Store.str(army, "icon"));
        assertEquals(Store.str(army, "gid"), Store.str(user("10004"), "gid"));

        // Confirming the success dialog returns to the list, which now shows the new army and its
        // sign-in card.
        tap(create, "确定");
        awaitShows(host, "铁甲洪流", "军团签到");
    }
}
