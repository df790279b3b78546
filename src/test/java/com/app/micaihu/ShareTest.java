package com.app.micaihu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing from the share panel: the share targets' apps are absent here, as the app and the Umeng stand-in handle. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String ARTICLE = "直击某合成旅山地进攻战斗演练";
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
    public void anArticleSharedToWechatIsReportedAndEarnsTheShareTaskAndQqFails() throws Exception {
        Activity main = run.startLoggedInToMain();
        NewsDetailActivity detail = run.openFromList(main, ARTICLE, NewsDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_newstitle);
        run.await("the article", () -> ARTICLE.contentEquals(title.getText()));

        // WeChat is not installed: the app says so and reports the share, the day's first, which earns the share task
        panel(detail).findViewById(R.id.imageView_wechat).performClick();
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        run.await("the share task's reward", () -> "金币+5 军功+2".equals(AppRun.latestToast()));
        // The reads below are made under the store's lock so they see one state of the tables.
        // This holds only while the server side also writes under that same lock.
        synchronized (StubServer.store()) {
            List<JsonObject> shares = StubServer.store().where("shares", s -> "10001".equals(Store.str(s, "uid")));
            assertEquals(1, shares.size());
            assertEquals("1031", Store.str(shares.get(0), "articleId"));
            assertEquals("2", Store.str(shares.get(0), "shareType"));
            // The user's 330 plus the share task's 5 gives 335, matching the toast's 金币+5.
            assertEquals("335", Store.str(StubServer.store().find("users", "uid", "10001"), "militarPay"));
        }

        // QQ goes through the Umeng SDK, which finds no QQ app: the share fails and nothing is reported
        panel(detail).findViewById(R.id.imageView_qq).performClick();
        run.await("the failed share", () -> "分享失败".equals(AppRun.latestToast()));
        synchronized (StubServer.store()) {
            // Still one row: the failed QQ share wrote nothing.
            assertEquals(1, StubServer.store().table("shares").size());
        }

        // a second share that day is reported and earns nothing: the task centre shows the one share task
        panel(detail).findViewById(R.id.imageView_wechat).performClick();
        // The row count is polled because this share earns no reward and so shows no new toast to
        // wait for.
        run.await("the second share", () -> {
            synchronized (StubServer.store()) {
                return StubServer.store().table("shares").size() == 2;
            }
        });
        run.back(detail);
        // 军功 1265 plus the share task's 2 gives 1267. 金币 stays at 335, since the second share
        // earned nothing.
        run.awaitTaskDone(main, R.id.task_share, "今日已领取7今日未领取93", "军功 1267", "金币 335");
    }

    /** Taps the share button under the article; returns the share panel it shows. */
    private static View panel(Activity detail) {
        detail.findViewById(R.id.iv_share).performClick();
        // Runs the click's posted work so the panel dialog is already showing when the latest
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }
}
