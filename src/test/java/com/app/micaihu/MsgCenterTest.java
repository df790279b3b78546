package com.app.micaihu;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.app.micaihu.view.army.activity.ArmyMessageListActivity;
import com.app.micaihu.view.login.activity.QuickLoginActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.msgcenter.EditorRecommendActivity;
import com.app.micaihu.view.main.msgcenter.MsgCenterListActivity;
import com.app.micaihu.view.main.msgcenter.MsgNoticeListActivity;
import com.app.micaihu.view.set.AliFeedBackActivity;
import com.app.micaihu.view.user.userinfo.activity.AttentionAndFansListActivity;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Messages tab: each entry of the message centre opens its list; reading drops the unread counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MsgCenterTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    /** The row of the message centre's entry that shows {@code name}. */
    private static View entry(MainActivity main, String name) {
        View row = AppRun.textView(main.getWindow().getDecorView(), name);
        // The loop climbs to the ListView's direct child, which is the entry's whole row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the entry of the message centre that shows {@code name}, as a finger does; returns the screen it opens. */
    private Activity tapEntry(MainActivity main, String name) {
        // Equal start and end points make the swipe a tap at the row's centre, sent as touch
        // events rather than a click call.
        run.swipe(entry(main, name), 0.5f, 0.5f);
        return run.started(main, 1000);
    }

    /** The count on the Messages tab of the bottom bar, "" when none shows. */
    private static String badge(MainActivity main) {
        EasyNavigationBar bar = main.findViewById(R.id.navigationBar);
        // Tab 3 is Messages. Two levels up from its tab view holds both the label and the count.
        List<String> texts = AppRun.visibleTexts((View) bar.getTabList().get(3).getParent().getParent());
        // Dropping the label leaves only the count, so the joined text is "" when no count shows.
        texts.remove("消息");
        return String.join("", texts);
    }

    @Test
    public void eachEntryOpensItsMessagesAndTheUnreadCountsDrop() throws Exception {
        // on another phone 海风 replies to a comment of 铁血老兵's and praises it
        AppRun.api("http://api.news.example/comment/publishComment", "uid", "10002", "articleId", "1031", "type", "1",
                "commentId", "30002", "content", "老兵说得在理");
        AppRun.api("http://api.news.example/comment/praise", "uid", "10002", "type", "1", "commentId", "30002",
                "operateType", "0");
        MainActivity main = run.startLoggedInToMain();
        run.openTab(main, 3);
        String application = "北疆哨兵 申请加入军团：边防哨兵报到，想加入钢铁雄师";
        run.awaitTexts(main, "评论我的", "海风 回复了你的评论：老兵说得在理", "海风 赞了你的评论", "我的粉丝", "虎哥推荐", application);
        // Each of these entries shows an unread count of 2.
        for (String name : new String[]{"评论我的", "收到的赞", "军团消息"}) {
            assertTrue(name, AppRun.visibleTexts(entry(main, name)).contains("2"));
        }
        assertEquals("10", badge(main));
        Object[][] entries = {
                {"评论我的", MsgCenterListActivity.class, "老兵说得在理", "说得太对了！", "同意楼主", "[话题] 聊聊你心中最帅的战斗机"},
                {"@我的", MsgCenterListActivity.class, "军史爱好者", "@铁血老兵 老兵来讲讲山地进攻的要点"},
                {"收到的赞", MsgCenterListActivity.class, "海风", "装甲洪流", "蓝天雄鹰"},
                {"消息提醒", MsgNoticeListActivity.class, "欢迎加入米猜虎，完善资料可获得金币奖励", "专题：聚焦实战化训练"},
                {"我的粉丝", AttentionAndFansListActivity.class, "海风", "蓝天雄鹰"},
                {"军团消息", ArmyMessageListActivity.class, application},
                {"虎哥推荐", EditorRecommendActivity.class, "直击某合成旅山地进攻战斗演练", "海军某舰艇编队远海训练掠影"},
                {"意见反馈", AliFeedBackActivity.class}};
        for (Object[] entry : entries) {
            Activity list = tapEntry(main, (String) entry[0]);
            assertTrue(entry[0] + " opened " + list, ((Class<?>) entry[1]).isInstance(list));
            // The expected texts are copied into a String array. 意见反馈 has none, so it only checks
            // which screen opened.
            run.awaitTexts(list, Arrays.copyOfRange(entry, 2, entry.length, String[].class));
            run.back(list);
        }
        // read: no entry counts any more, nor does the tab
        run.awaitScreen(main, "the counts gone", () -> badge(main).isEmpty());
        List<String> texts = AppRun.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), !texts.contains("1"));
        Store store = StubServer.store();
        synchronized (store) {
            // On the server, every message of user 10001 is marked read.
            assertTrue(store.where("messages", m -> "10001".equals(Store.str(m, "uid")) && !Store.flag(m, "read")).isEmpty());
        }
    }

    @Test
    public void withoutLoginTheCommentsOpenTheLogin() throws Exception {
        MainActivity main = run.startToMain();
        run.openTab(main, 3);
        // Without login, the comments entry shows its empty text instead of messages.
        run.awaitTexts(main, "评论我的", "暂无新评论");
        assertTrue(tapEntry(main, "评论我的") instanceof QuickLoginActivity);
    }
}
