/*
 * Exercises the Me tab and the screens it opens under Robolectric, against a stub server whose
 * store the tests read back to check that following, blocking, deleting a favourite or editing the
 * profile reached the server. Most tests start logged in through meTab, which also closes a dialog
 * if the Me tab shows one; one test starts without a login. Screens are opened by taps, checked by
 * awaited texts and left with run.back, so the next step starts from the screen below. The head
 * picture is checked by comparing a pixel of the shown bitmap with a colour derived from the image
 * path.
 */
package com.app.micaihu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.login.activity.QuickLoginActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.mine.activity.BrowseHistoryActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.set.AliFeedBackActivity;
import com.app.micaihu.view.set.BlacklistActivity;
import com.app.micaihu.view.set.SetActivity;
import com.app.micaihu.view.user.userinfo.activity.AttentionAndFansSwitchPageActivity;
import com.app.micaihu.view.user.userinfo.activity.AvatarActivity;
import com.app.micaihu.view.user.userinfo.activity.EditorUserInfoActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomePageCollectionActicity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.activity.UserInforActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.micaihu.view.user.usertask.InvicodeActivity;
import com.app.micaihu.view.user.usertask.UserTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Me tab and what it opens: user pages, follows and fans, profile, collection, black list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MineTest {
    /**
     * Per-test driver of the app, created before and finished after each test; all navigation and
     * waiting goes through it.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    /** The app's start, 铁血老兵 logged in, and the Me tab showing the user. */
    private MainActivity meTab() {
        MainActivity main = run.startLoggedInToMain();
        // Tab index 4 is the Me tab; the wait for the user's name makes sure the logged-in header
        // is loaded.
        run.openTab(main, 4);
        run.awaitTexts(main, "铁血老兵");
        // The dialog is closed through its ivClose button only when one is present, so it does not
        // cover the entries that later taps look for.
        if (run.findDialog(main) != null) {
            run.closeDialog(main, R.id.ivClose);
        }
        return main;
    }

    private static List<String> texts(Activity screen) {
        return AppRun.visibleTexts(screen.getWindow().getDecorView());
    }

    @Test
    public void meTabShowsTheUserAndEachEntryOpensItsScreen() {
        MainActivity main = meTab();
        List<String> texts = texts(main);
        // The header must show the logged-in user's name, rank, merit and coins as served from the
        // store.
        assertTrue(texts.toString(), texts.containsAll(List.of("铁血老兵", "上士", "军功 1265", "金币 330")));
        awaitHead(main, "/img/avatar/10001.png");
        // Each row pairs an entry's text with the screen class it must open; two entries open
        // WebActivity, so the check tells screens apart by class only, not by page.
        Object[][] entries = {{"今日任务", UserTaskActivity.class}, {"兑换商城", WebActivity.class},
                {"浏览历史", BrowseHistoryActivity.class}, {"荣誉", ArmyMedalListActivity.class},
                {"我的帖子", MyHomepageDynamicActivity.class}, {"我的收藏", MyHomePageCollectionActicity.class},
                {"我的关注", AttentionAndFansSwitchPageActivity.class}, {"邀请码", InvicodeActivity.class},
                {"权限设置", WebActivity.class}, {"意见反馈", AliFeedBackActivity.class}};
        for (Object[] entry : entries) {
            // A 300 ms pause on the main screen comes before each tap; after each check run.back
            // returns to the Me tab for the next entry.
            run.started(main, 300);
            Activity opened = run.tapText(main, (String) entry[0]);
            assertTrue(entry[0] + " opened " + opened, ((Class<?>) entry[1]).isInstance(opened));
            run.back(opened);
        }
        // The settings button has no text, so it is clicked by id instead of through tapText.
        main.findViewById(R.id.iv_set).performClick();
        assertTrue(run.next(main) instanceof SetActivity);
    }

    @Test
    public void withoutLoginTheMeTabOffersTheLogin() throws Exception {
        MainActivity main = run.startToMain();
        run.openTab(main, 4);
        // Without a login the Me tab shows the login prompt, and an entry that needs an account
        // opens QuickLoginActivity instead of its own screen.
        assertTrue(texts(main).contains(main.getString(R.string.user_tologin)));
        assertTrue(run.tapText(main, "我的帖子") instanceof QuickLoginActivity);
    }

    @Test
    public void ownPageAndAnAuthorsPageShowTheirTabs() {
        MainActivity main = meTab();
        // 我的帖子 opens the own page on its posts
        MyHomepageDynamicActivity mine = (MyHomepageDynamicActivity) run.tapText(main, "我的帖子");
        // The own page opens on its posts, so a post title and the header texts must show before
        // the other tab is tapped.
        run.awaitTexts(mine, "铁血老兵", "聊聊你心中最帅的战斗机", "入伍301天");
        run.tapText(mine, "动态");
        run.awaitTexts(mine, "复盘查短板，这才是练兵的意义。", "[文章] 直击某合成旅山地进攻战斗演练");
        run.back(mine);

        // an article's author: the author's head opens the author's page on the articles
        run.openTab(main, 0);
        NewsDetailActivity detail = run.openFromList(main, "直击某合成旅山地进攻战斗演练", NewsDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_newstitle);
        // The author's head is tapped only once the article title has text, that is, once the
        // article has loaded.
        run.await("the article", () -> title.getText().length() > 0);
        detail.findViewById(R.id.cv_author_head).performClick();
        MyHomepageDynamicActivity author = (MyHomepageDynamicActivity) run.next(detail);
        run.awaitTexts(author, "兵器知识", "兵器科普，一图看懂", "文章", "动态", "直击某合成旅山地进攻战斗演练");
        // The author's page has article and dynamic tabs but, unlike the own page, no posts tab.
        assertFalse(texts(author).contains("帖子"));
    }

    @Test
    public void followingAFanBackShowsInBothUsersLists() {
        MainActivity main = meTab();
        AttentionAndFansSwitchPageActivity lists = (AttentionAndFansSwitchPageActivity) run.tapText(main, "我的关注");
        run.awaitTexts(lists, "装甲洪流", "北疆哨兵");
        ((ViewPager) lists.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the ViewPager lists the fans; the follows on page 0 were checked just before.
        run.awaitTexts(lists, "海风", "蓝天雄鹰");

        MyHomepageDynamicActivity haifeng = run.openFromList(lists, "海风", MyHomepageDynamicActivity.class);
        TextView follow = haifeng.findViewById(R.id.home_header_attention_bt);
        run.awaitTexts(haifeng, "海风", "关注");
        follow.performClick();
        // Following a fan turns the button to mutual follow, and the store must then hold a
        // follows row from user 10001 to 10002.
        run.await("the follow", () -> "互相关注".contentEquals(follow.getText()));
        assertTrue(AppRun.stored("follows", "10001", "toUid", "10002"));
        // 海风's fans now list 铁血老兵
        haifeng.findViewById(R.id.llFans).performClick();
        // The fans list opened from that page must now include the logged-in user.
        Activity hisFans = run.next(haifeng);
        run.awaitTexts(hisFans, "铁血老兵");
        run.back(hisFans);
        run.back(haifeng);
        run.back(lists);
        // and my follows list 海风
        run.started(main, 300);
        // Reopening the follows list fetches it again, now with the new follow next to the earlier
        // ones.
        Activity again = run.tapText(main, "我的关注");
        run.awaitTexts(again, "海风", "装甲洪流");

        MyHomepageDynamicActivity page = run.openFromList(again, "海风", MyHomepageDynamicActivity.class);
        TextView button = page.findViewById(R.id.home_header_attention_bt);
        run.await("the page of 海风", () -> "互相关注".contentEquals(button.getText()));
        button.performClick();
        // Unfollowing turns the button back and removes the follows row from the store.
        run.await("the unfollow", () -> "关注".contentEquals(button.getText()));
        assertFalse(AppRun.stored("follows", "10001", "toUid", "10002"));
    }

    @Test
    public void editNicknameSignatureAndHead() {
        MainActivity main = meTab();
        main.findViewById(R.id.iv_head).performClick();
        MyHomepageDynamicActivity mine = (MyHomepageDynamicActivity) run.next(main);
        run.awaitTexts(mine, "编辑", "铁血老兵");
        mine.findViewById(R.id.edit_btn).performClick();
        UserInforActivity info = (UserInforActivity) run.next(mine);

        info.findViewById(R.id.tvNickName).performClick();
        EditorUserInfoActivity nickname = (EditorUserInfoActivity) run.next(info);
        EditText input = nickname.findViewById(R.id.et_content_nickname);
        assertEquals("铁血老兵", input.getText().toString());
        input.setText("");
        nickname.findViewById(R.id.page_head_function_text).performClick();
        // An empty nickname is refused with a toast, and the editor stays open.
        assertEquals("昵称不能为空", AppRun.latestToast());
        input.setText("老兵王");
        // the keyboard's done key sends no key event
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // run.started with 600 ms gives the editor time to handle the done action before saving.
        run.started(nickname, 600);
        nickname.findViewById(R.id.page_head_function_text).performClick();
        // Saving finishes the editor; the new name is then read back from the store row of user
        // 10001.
        run.await("the new nickname", nickname::isFinishing);
        assertEquals("老兵王", user("nickName"));

        info.findViewById(R.id.tvSignature).performClick();
        EditorUserInfoActivity signature = (EditorUserInfoActivity) run.next(info);
        ((EditText) signature.findViewById(R.id.et_content_signature)).setText("保家卫国");
        signature.findViewById(R.id.page_head_function_text).performClick();
        run.await("the new signature", signature::isFinishing);
        assertEquals("保家卫国", user("signature"));
        run.awaitTexts(info, "老兵王", "保家卫国");

        info.findViewById(R.id.ivHead).performClick();
        AvatarActivity avatar = (AvatarActivity) run.next(info);
        GridView heads = avatar.findViewById(R.id.mier_avatar_gridview);
        // The avatar grid must show its 4 default heads as child views before one can be picked.
        run.awaitScreen(avatar, "the default heads", () -> heads.getAdapter() != null && heads.getChildCount() == 4);
        // Picking position 1, the second head, must store the path ending in head/2.png, both on
        // the server and in the local UserInfoManager.
        heads.performItemClick(heads.getChildAt(1), 1, 1);
        avatar.findViewById(R.id.page_head_function_text).performClick();
        run.await("the new head", avatar::isFinishing);
        assertEquals("http://api.news.example/img/head/2.png", user("headPic"));
        assertEquals("http://api.news.example/img/head/2.png", UserInfoManager.getInstance().getUserInfo().getHeadPic());

        // Going back shows the new name and signature on the own page and the Me tab, and the new
        // head once its picture is shown.
        info.findViewById(R.id.ivBack).performClick();
        run.awaitTexts(mine, "老兵王", "保家卫国");
        run.back(mine);
        run.awaitTexts(main, "老兵王");
        awaitHead(main, "/img/head/2.png");
    }

    @Test
    public void collectionListsFavouritesAndDeletesOne() {
        MainActivity main = meTab();
        Activity favourites = run.tapText(main, "我的收藏");
        run.awaitTexts(favourites, "某旅组织跨昼夜实兵对抗演练", "图集：新型两栖突击车海上编队");
        View row = AppRun.textView(favourites.getWindow().getDecorView(), "某旅组织跨昼夜实兵对抗演练");
        // Climbs from the text view to the row itself, the ancestor whose parent is the ListView,
        // so the swipe moves the whole row.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        // swiped to the left, the row shows its delete button at the right
        run.swipe(row, 0.9f, 0.1f);
        // The second swipe starts and ends at 97% of the width, a touch on the delete button that
        // the first swipe uncovered.
        run.swipe(row, 0.97f, 0.97f);
        // The deletion is checked in the store: no favorites row for user 10001 and article 1001
        // may remain, and the list then loses only that item.
        run.await("the deletion", () -> !AppRun.stored("favorites", "10001", "articleId", "1001"));
        List<String> texts = texts(favourites);
        assertTrue(texts.toString(), !texts.contains("某旅组织跨昼夜实兵对抗演练") && texts.contains("图集：新型两栖突击车海上编队"));
    }

    @Test
    public void blockAUserThenUnblockInSettings() {
        MainActivity main = meTab();
        Activity follows = run.tapText(main, "我的关注");
        run.awaitTexts(follows, "北疆哨兵");
        MyHomepageDynamicActivity page = run.openFromList(follows, "北疆哨兵", MyHomepageDynamicActivity.class);
        run.awaitTexts(page, "北疆哨兵", "已关注");
        // The more button opens a dialog whose defriend button opens a confirm dialog; each is
        // found as the latest dialog after a 300 ms pause.
        page.findViewById(R.id.iv_more).performClick();
        run.started(page, 300);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_defriend).performClick();
        run.started(page, 300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        run.await("the block", () -> "拉黑成功".equals(AppRun.latestToast()));
        // Blocking must add a blacks row from user 10001 to 10007 in the store.
        assertTrue(AppRun.stored("blacks", "10001", "toUid", "10007"));
        run.back(page);
        run.back(follows);

        main.findViewById(R.id.iv_set).performClick();
        SetActivity settings = (SetActivity) run.next(main);
        BlacklistActivity blacklist = (BlacklistActivity) run.tapText(settings, "黑名单");
        run.awaitTexts(blacklist, "北疆哨兵", "移出黑名单");
        run.tapText(blacklist, "移出黑名单");
        run.await("the unblock", () -> "解除拉黑".equals(AppRun.latestToast()));
        // Unblocking from the black list removes that row again.
        assertFalse(AppRun.stored("blacks", "10001", "toUid", "10007"));
        run.back(blacklist);
        // The black list opened again after the unblock shows its empty-state text.
        run.awaitTexts(run.tapText(settings, "黑名单"), "黑名单为空");
    }

    /** Waits until the Me tab's head shows the picture that the server serves at that path (one colour per path). */
    private void awaitHead(MainActivity main, String path) {
        // & binds tighter than |, so each colour channel is the matching byte of the path's
        // hashCode cut to 7 bits with 0x40 set, giving a value from 0x40 to 0x7f at full alpha; a
        // hash byte of 0x05 gives 0x45, and 0xff gives 0x7f.
        int colour = 0xff000000 | path.hashCode() & 0x7f7f7f | 0x404040;
        ImageView head = main.findViewById(R.id.iv_head);
        run.awaitScreen(main, "the head " + path, () -> {
            Drawable shown = head.getDrawable();
            // A picture that fades in is a TransitionDrawable, and its last layer is the new
            // image.
            if (shown instanceof TransitionDrawable) {
                shown = ((TransitionDrawable) shown).getDrawable(((TransitionDrawable) shown).getNumberOfLayers() - 1);
            }
            // Only pixel (0, 0) is compared, which is enough for a picture of a single colour.
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == colour;
        });
    }

    /** A field of the logged-in user in the server's store. */
    private static String user(String field) {
        Store store = StubServer.store();
        // Store.str reads the field from the users row with uid 10001 while the store's lock is
        // held.
        synchronized (store) {
            return Store.str(store.find("users", "uid", "10001"), field);
        }
    }
}
