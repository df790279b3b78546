/*
 * Robolectric tests that drive the app's comment screens as a user does, against a stub server,
 * and check both what the lists show and what the server's Store holds. Each test gets its own
 * AppRun, which starts the app logged in or not and is finished after the test. The helpers
 * article and galleryComments open a comment list. send fills the comment box that is open at the
 * time. listedTexts, listed and listOf read lists through their adapters, and row reads the Store
 * while holding its lock. Most steps pair a tap with an awaitScreen poll, because the screens fill
 * in only after the stub server answers.
 */
package com.app.micaihu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.micaihu.custom.view.dataview.DetailNewsView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.comment.SecondaryCommentDetailActivity;
import com.app.micaihu.view.login.activity.QuickLoginActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.newsdetail.CommentDetailActivity;
import com.app.micaihu.view.newsdetail.CommentPariseActivity;
import com.app.micaihu.view.newsdetail.ImageDetailActivity;
import com.app.micaihu.view.newsdetail.ImageDetailCommentActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments under an article and a gallery, and replies to a post's reply: read, post, reply, praise, who praised, delete, report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommentTest {
    /**
     * Titles as the news list shows them; article and galleryComments open the screens by tapping
     * the item with that text.
     */
    private static final String ARTICLE = "直击某合成旅山地进攻战斗演练";
    private static final String GALLERY = "图集：新型两栖突击车海上编队";
    /** 铁血老兵's hot comment on the article, with two replies. */
    private static final String HOT = "步坦协同打得漂亮，山地进攻最考验指挥。";
    /**
     * Created before each test and finished after it, so every test starts from a new app run.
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

    @Test
    public void articleShowsHotAndNewCommentsWithTheirRepliesAndScrollingLoadsMore() throws Exception {
        NewsDetailActivity detail = article(run.startToMain());
        CommentListView list = detail.findViewById(R.id.prlv_listview);
        // The list is scrolled to its top so that visibleTexts covers the headers. The result of
        // run.started is not used; the call only lets time pass on the screen after the scroll.
        list.setSelection(0);
        run.started(detail, 100);
        // assertInOrder checks that these texts occur in this order, with any other texts allowed
        // between them. Here that means the hot section with its two replies comes before the
        // newest section.
        assertInOrder(AppRun.visibleTexts(list), "精彩评论", "铁血老兵", "1小时前", "36", HOT, "蓝天雄鹰: @装甲洪流 协同还得靠平时多练。",
                "装甲洪流: 说得对，协同是关键。", "最新评论", "军史爱好者", "希望多报道一些演练细节。");
        // This is the count before anything is posted. postedCommentIsListedStoredAndCounted
        // expects 13 after one comment is added.
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_commentSum)).getText().toString());

        // the oldest comment is on the second page, which scrolling to the end of the list asks for
        assertFalse(listed(list, "老兵看了很亲切，当年也在山里练过。"));
        // The list has to be at its last item for the drag to count as pulling past the end; then
        // the poll waits until the adapter holds the older comment.
        list.setSelection(list.getCount() - 1);
        run.started(detail, 100);
        dragUp(list);
        run.awaitScreen(detail, "the next page", () -> listed(list, "老兵看了很亲切，当年也在山里练过。"));
    }

    @Test
    public void postedCommentIsListedStoredAndCounted() throws Exception {
        // The uid 10002 checked in the store below belongs to this login, and the name 海风 is what
        // the list shows for it.
        MainActivity main = run.startLoggedIn("13800000002", "haifeng123");
        NewsDetailActivity detail = article(main);
        CommentListView list = detail.findViewById(R.id.prlv_listview);
        // Opens the comment box, which send then finds as the latest dialog.
        detail.findViewById(R.id.tv_comment).performClick();
        send("演练视频什么时候发布？");
        // the day's first comment earns the comment task
        run.awaitScreen(detail, "the comment's reward", () -> "金币+5 军功+2".equals(AppRun.latestToast()));
        // textsOf gives the texts of the new row in layout order: the author, the time "刚刚" and
        // the content.
        assertInOrder(AppRun.textsOf(AppRun.itemOf(list, "演练视频什么时候发布？")), "海风", "刚刚", "演练视频什么时候发布？");
        assertEquals("13", ((TextView) detail.findViewById(R.id.tv_commentSum)).getText().toString());
        // row returns the first stored comment that matches. 1031 is the articleId of ARTICLE, and
        // the news row's commentNum has to agree with the 13 shown on screen.
        JsonObject stored = row("comments", c -> "演练视频什么时候发布？".equals(Store.str(c, "content")));
        assertEquals("10002", Store.str(stored, "uid"));
        assertEquals("1031", Store.str(stored, "articleId"));
        assertEquals(13, Store.num(row("news", n -> "1031".equals(Store.str(n, "articleId"))), "commentNum"));

        // Back on the main screen, the comment task's panel must show it as claimed, with the
        // totals given.
        run.back(detail);
        run.awaitTaskDone(main, R.id.task_comment, "今日已领取7今日未领取93", "军功 87", "金币 55");
    }

    @Test
    public void emptyCommentIsNotSentAndAVisitorIsAskedToLogIn() throws Exception {
        NewsDetailActivity detail = article(run.startToMain());
        detail.findViewById(R.id.tv_comment).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        View sendButton = box.findViewById(R.id.tv_comment_send);
        // The send button starts out disabled while the box is empty.
        assertFalse(sendButton.isEnabled());
        // performClick runs the click listener even on a disabled view, so this checks that the
        // handler itself refuses empty text.
        sendButton.performClick();
        assertEquals("评论内容不能为空", AppRun.latestToast());

        // Non-empty text from a visitor opens the login screen instead of posting, and the store
        // gets no row.
        send("写得好");
        Activity login = run.started(detail, 1000);
        assertTrue("opened " + login, login instanceof QuickLoginActivity);
        assertNull(row("comments", c -> "写得好".equals(Store.str(c, "content"))));
    }

    @Test
    public void replyToACommentAndToOneOfItsReplies() throws Exception {
        NewsDetailActivity detail = article(run.startLoggedIn("13800000002", "haifeng123"));
        CommentListView list = detail.findViewById(R.id.prlv_listview);
        // The reply area of a comment row opens that comment's own screen, which run.next returns.
        AppRun.itemOf(list, HOT).findViewById(R.id.comment_reply_layout).performClick();
        CommentDetailActivity comment = (CommentDetailActivity) run.next(detail);
        // listOf is null until some list on the screen has an adapter, so the check for null comes
        // before the lookup.
        run.awaitScreen(comment, "the comment's replies", () -> listOf(comment) != null && listed(listOf(comment), "说得对，协同是关键。"));
        ListView replies = listOf(comment);
        // The headers come before "全部评论": the comment itself, a link to its article and the praise
        // count. Its replies follow.
        assertInOrder(listedTexts(replies), HOT, "[文章]直击某合成旅山地进攻战斗演练", "36个人赞过", "全部评论",
                "@装甲洪流 协同还得靠平时多练。", "说得对，协同是关键。");

        // the bar at the bottom replies to the comment: the reply is listed first under it
        comment.findViewById(R.id.fl_common_bottom).performClick();
        send("指挥员的决心很重要。");
        run.awaitScreen(comment, "the reply", () -> listed(replies, "指挥员的决心很重要。"));
        // The new reply comes right after "全部评论", ahead of the older reply.
        assertInOrder(listedTexts(replies), "全部评论", "海风", "指挥员的决心很重要。", "说得对，协同是关键。");
        JsonObject reply = row("comments", c -> "指挥员的决心很重要。".equals(Store.str(c, "content")));
        // 30002 is the id of HOT in the store, as the praise test also uses it.
        assertEquals("30002", Store.str(reply, "parentCmtId"));

        // tapping a reply answers it
        AppRun.itemOf(replies, "说得对，协同是关键。").performClick();
        send("平时多练，战时少流血。");
        run.awaitScreen(comment, "the reply to the reply", () -> listed(replies, "@装甲洪流 平时多练，战时少流血。"));
        JsonObject answer = row("comments", c -> "平时多练，战时少流血。".equals(Store.str(c, "content")));
        // The answer is still stored under the top comment, and its toId is 30011, the id of
        // 装甲洪流's reply that it answers; the list shows it with an "@装甲洪流" prefix.
        assertEquals("30002", Store.str(answer, "parentCmtId"));
        assertEquals("30011", Store.str(answer, "toId"));
    }

    @Test
    public void praiseCountsOnceAndTheCommentListsWhoPraised() throws Exception {
        NewsDetailActivity detail = article(run.startLoggedIn("13800000002", "haifeng123"));
        CommentListView list = detail.findViewById(R.id.prlv_listview);
        TextView praise = AppRun.itemOf(list, HOT).findViewById(R.id.comment_zan);
        praise.performClick();
        // The count rises from 36 to 37 on screen at once, before the server has answered.
        assertEquals("37", praise.getText().toString());
        // The poll waits for the server to store both the new praiseNum and a praises row for uid
        // 10002.
        run.awaitScreen(detail, "the praise", () -> Store.num(row("comments", c -> "30002".equals(Store.str(c, "id"))), "praiseNum") == 37
                && row("praises", p -> "10002".equals(Store.str(p, "who"))) != null);
        // A second tap is refused on the device with a toast, and the count stays at 37.
        praise.performClick();
        assertEquals("您已经赞过", AppRun.latestToast());
        assertEquals("37", praise.getText().toString());

        AppRun.itemOf(list, HOT).findViewById(R.id.comment_reply_layout).performClick();
        CommentDetailActivity comment = (CommentDetailActivity) run.next(detail);
        TextView sum = comment.findViewById(R.id.comment_zan_sum);
        // The comment's screen shows the same praise count, taken from the server.
        run.awaitScreen(comment, "who praised", () -> sum != null && "37个人赞过".contentEquals(sum.getText()));
        comment.findViewById(R.id.comment_parise_layout).performClick();
        CommentPariseActivity praisers = (CommentPariseActivity) run.next(comment);
        run.awaitScreen(praisers, "the praisers", () -> AppRun.visibleTexts(praisers.getWindow().getDecorView()).contains("装甲洪流"));
        // The user who praised last is listed first, ahead of the earlier two.
        assertInOrder(AppRun.visibleTexts(praisers.getWindow().getDecorView()), "赞过的人", "海风", "装甲洪流", "蓝天雄鹰");
    }

    @Test
    public void nextUserSeesTheCommentsOfWhomThePreviousUserBlocked() throws Exception {
        // 装甲洪流 has blocked 军史爱好者: its comments are not shown to him
        MainActivity main = run.startLoggedIn("13800000004", "zhuangjia123");
        // InteractionHelper is one instance shared by the whole app. The wait lasts until it has
        // loaded this user's block list, which holds 军史爱好者's uid 10005.
        run.await("his black list", () -> InteractionHelper.getInstance().isInBlacklist("10005"));
        NewsDetailActivity detail = article(main);
        assertFalse(listed(detail.findViewById(R.id.prlv_listview), "希望多报道一些演练细节。"));
        run.back(detail);

        // he logs out, and 铁血老兵, who has blocked nobody, logs in
        run.logOut(main);
        // The login entry leads through two screens, so run.next is called twice. The second
        // screen's tvOtherLogin leads to the password login.
        main.findViewById(R.id.ll_tologin).performClick();
        Activity last = run.next(run.next(main));
        last.findViewById(R.id.tvOtherLogin).performClick();
        run.loginWithPassword(run.next(last), "13800000001", "laobing123");
        run.awaitLoggedIn();
        // The test waits until the shared helper has dropped the previous user's block list, so
        // the next user sees 军史爱好者's comment again.
        run.await("his empty black list", () -> !InteractionHelper.getInstance().isInBlacklist("10005"));
        // Tab 0 is where article finds the news list.
        run.openTab(main, 0);
        detail = article(main);
        assertTrue(listed(detail.findViewById(R.id.prlv_listview), "希望多报道一些演练细节。"));
    }

    @Test
    public void ownCommentIsDeleted() throws Exception {
        NewsDetailActivity detail = article(run.startLoggedIn("13800000002", "haifeng123"));
        CommentListView list = detail.findViewById(R.id.prlv_listview);
        // A long press on one's own comment shows a popup menu. Its delete item asks for
        // confirmation in a dialog first.
        AppRun.itemOf(list, "第一次看这么详细的演练报道。").performLongClick();
        menu().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        run.awaitScreen(detail, "the deletion", () -> !listed(list, "第一次看这么详细的演练报道。"));
        // 30006 is the id of the deleted comment; its row must be gone from the store.
        assertNull(row("comments", c -> "30006".equals(Store.str(c, "id"))));

        // someone else's comment offers no deletion
        AppRun.itemOf(list, HOT).performLongClick();
        // For another user's comment the menu still opens, but its delete item is hidden.
        assertEquals(View.GONE, menu().findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void reportedCommentIsStored() throws Exception {
        NewsDetailActivity detail = article(run.startLoggedIn("13800000002", "haifeng123"));
        CommentListView list = detail.findViewById(R.id.prlv_listview);
        AppRun.itemOf(list, HOT).performLongClick();
        menu().findViewById(R.id.jubao).performClick();
        // The report item opens a dialog of reasons. report_mm is the reason that is stored as
        // "谩骂攻击".
        ReportDialog report = AppRun.shownDialog(ReportDialog.class);
        assertNotNull("the reasons to report", report);
        report.findViewById(R.id.report_mm).performClick();
        // A report stores the reported comment's id as operatorId and the reporter as uid.
        run.awaitScreen(detail, "the report", () -> row("reports", r -> "30002".equals(Store.str(r, "operatorId"))) != null);
        JsonObject stored = row("reports", r -> "30002".equals(Store.str(r, "operatorId")));
        assertEquals("10002", Store.str(stored, "uid"));
        assertEquals("谩骂攻击", Store.str(stored, "content"));
        // After the report is stored, a dialog thanks the user.
        run.awaitScreen(detail, "the thanks", () -> AppRun.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("举报提交成功"));
    }

    @Test
    public void secondPraiseOfTheSameUserIsRefused() throws Exception {
        // 铁血老兵 praised this comment before, on another device
        ImageDetailCommentActivity comments = galleryComments(run.startLoggedIn("13800000001", "laobing123"));
        ListView list = listOf(comments);
        View item = AppRun.itemOf(list, "突击车的海上航速怎么样？");
        item.findViewById(R.id.fl_laud_container).performClick();
        run.awaitScreen(comments, "the refusal", () -> "已经赞过了".equals(AppRun.latestToast()));
        // The refusal leaves the count at 15, both on screen and in the store.
        assertEquals("15", ((TextView) item.findViewById(R.id.comment_zan)).getText().toString());
        assertEquals(15, Store.num(row("comments", c -> "30101".equals(Store.str(c, "id"))), "praiseNum"));
    }

    @Test
    public void galleryCommentsAreListedPostedAndRepliedTo() throws Exception {
        ImageDetailCommentActivity comments = galleryComments(run.startLoggedIn("13800000002", "haifeng123"));
        ListView list = listOf(comments);
        // The hot and newest sections appear in order. A comment's replies are shown as "author:
        // text", and a link reports how many replies there are.
        assertInOrder(listedTexts(list), "热门评论", "突击车的海上航速怎么样？", "最新评论", "图集拍得真清楚。",
                "两栖作战装备越来越成熟了。", "装甲洪流: 编队航行那张最震撼。", "军史爱好者: @蓝天雄鹰 我也是，尤其是抢滩。", "查看全部4条回复");
        assertTrue(AppRun.visibleTexts(comments.getWindow().getDecorView()).contains("图片评论"));

        comments.findViewById(R.id.fl_common_bottom).performClick();
        send("第三张的浪花真漂亮。");
        run.awaitScreen(comments, "the comment", () -> listed(list, "第三张的浪花真漂亮。"));
        // 1032 is the gallery's articleId, so the comment is stored under the gallery, not under
        // the article.
        assertEquals("1032", Store.str(row("comments", c -> "第三张的浪花真漂亮。".equals(Store.str(c, "content"))), "articleId"));

        // a comment opens with all its replies; tapping one answers it
        AppRun.itemOf(list, "两栖作战装备越来越成熟了。").performClick();
        SecondaryCommentDetailActivity comment = (SecondaryCommentDetailActivity) run.next(comments);
        run.awaitScreen(comment, "the replies", () -> listOf(comment) != null && listed(listOf(comment), "编队航行那张最震撼。"));
        ListView replies = listOf(comment);
        AppRun.itemOf(replies, "期待看到更多演训画面。").performClick();
        send("下次去现场看。");
        run.awaitScreen(comment, "the reply to the reply", () -> listed(replies, "@蓝天雄鹰 下次去现场看。"));
        JsonObject answer = row("comments", c -> "下次去现场看。".equals(Store.str(c, "content")));
        // The answer is stored under comment 30102, the one that was tapped, with toId 30104, the
        // reply by 蓝天雄鹰 that it answers.
        assertEquals("30102", Store.str(answer, "parentCmtId"));
        assertEquals("30104", Store.str(answer, "toId"));
    }

    @Test
    public void replyToAPostOpensWithTheRepliesUnderItAndIsAnswered() throws Exception {
        MainActivity main = run.startLoggedInToMain();
        // Tab 1 lists posts; the post is found by its title.
        run.openTab(main, 1);
        run.awaitScreen(main, "the posts", () -> AppRun.visibleTexts(main.getWindow().getDecorView()).contains("聊聊你心中最帅的战斗机"));
        Activity post = run.tapText(main, "聊聊你心中最帅的战斗机");
        run.awaitScreen(post, "the post's replies", () -> listOf(post) != null && listed(listOf(post), "歼-20的外形确实很帅！"));
        AppRun.itemOf(listOf(post), "歼-20的外形确实很帅！").performClick();
        SecondaryCommentDetailActivity reply = (SecondaryCommentDetailActivity) run.next(post);
        run.awaitScreen(reply, "the replies under it", () -> listOf(reply) != null && listed(listOf(reply), "同意，尤其是侧面。"));
        // The reply being answered is shown with its author first, then "全部评论", then the replies
        // under it.
        assertInOrder(listedTexts(listOf(reply)), "蓝天雄鹰", "歼-20的外形确实很帅！", "全部评论", "海风", "同意，尤其是侧面。");

        AppRun.itemOf(listOf(reply), "同意，尤其是侧面。").performClick();
        send("侧面的线条确实流畅。");
        run.awaitScreen(reply, "the answer", () -> listed(listOf(reply), "侧面的线条确实流畅。"));
        // Replies to posts are stored in their own table, "replies", where parentId is the id of
        // the reply answered.
        assertEquals("r4", Store.str(row("replies", r -> "侧面的线条确实流畅。".equals(Store.str(r, "content"))), "parentId"));
    }

    @Test
    public void aCommentScreenOpenedWithoutItsArticleCloses() throws Exception {
        MainActivity main = run.startToMain();
        // The intents carry no extras, so the screens have no comment or article to show; each
        // must finish by itself.
        Activity replies = run.launch(new Intent(main, SecondaryCommentDetailActivity.class), SecondaryCommentDetailActivity.class);
        assertTrue(replies.isFinishing());
        Activity comments = run.launch(new Intent(main, ImageDetailCommentActivity.class), ImageDetailCommentActivity.class);
        assertTrue(comments.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the article from the news and jumps to its comments with the comment-count button, as a user does. */
    private NewsDetailActivity article(Activity main) {
        NewsDetailActivity detail = run.openFromList(main, ARTICLE, NewsDetailActivity.class);
        CommentListView list = detail.findViewById(R.id.prlv_listview);
        // An adapter holding more than two items is taken to mean that the comments have arrived.
        run.awaitScreen(detail, "the comments", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // the article's page finishes loading in its web view, as on a device
        android.webkit.WebView page = (android.webkit.WebView) ((DetailNewsView) detail.findViewById(R.id.dnv_newsview)).webView.getView();
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        run.started(detail, 100);
        detail.findViewById(R.id.newsDetail_comment_layout).performClick();
        // Gives the jump to the comments time to settle before the caller reads the list.
        run.started(detail, 300);
        return detail;
    }

    /** Opens the gallery from the news, then its comments from the comment button. */
    private ImageDetailCommentActivity galleryComments(Activity main) {
        ImageDetailActivity gallery = run.openFromList(main, GALLERY, ImageDetailActivity.class);
        gallery.findViewById(R.id.imagedetail_comment_layout).performClick();
        ImageDetailCommentActivity comments = (ImageDetailCommentActivity) run.next(gallery);
        // The wait lasts until the hot comment is in the list, so callers can use the list at
        // once.
        run.awaitScreen(comments, "the gallery's comments", () -> listOf(comments) != null && listed(listOf(comments), "突击车的海上航速怎么样？"));
        return comments;
    }

    /** Types into the comment box that is open and taps send. */
    private static void send(String text) {
        // This assumes the comment box is the latest dialog, so it must be called right after the
        // tap that opens the box.
        Dialog box = ShadowDialog.getLatestDialog();
        ((TextView) box.findViewById(R.id.et_comment_msg)).setText(text);
        box.findViewById(R.id.tv_comment_send).performClick();
    }

    /** The long-press menu of a comment that is showing. */
    private static View menu() {
        // Fails at once if no popup is showing, instead of returning a menu that is not on screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the comment's menu is shown", popup != null && popup.isShowing());
        return popup.getContentView();
    }

    /** A finger drags the list up a little and lets go, as at the end of a scroll. */
    private void dragUp(ListView list) {
        // The coordinates are relative to the list: the drag starts at its centre and moves 60 px
        // up.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, so the list reads them as one gesture of 400 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 60, 0));
    }

    /** The texts of all the items of a list (its headers too), shown or scrolled out of view. */
    private static List<String> listedTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Each item view is built fresh from the adapter with no view to reuse, so the result
        // includes items off screen. With a ListView that has headers, the adapter wraps them, so
        // headers count too. Every call inflates each item again; this is worth knowing, because
        // the polls call it repeatedly.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppRun.textsOf(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * True when any item of the list, shown or not, has exactly this text.
     */
    private static boolean listed(ListView list, String text) {
        return listedTexts(list).contains(text);
    }

    /** The list of comments on the screen (the outermost list with an adapter), or null. */
    private static ListView listOf(Activity screen) {
        // The view tree is searched breadth-first from the decor view, so a shallower list wins
        // over one nested deeper. The result is null when no list has an adapter yet.
        List<View> views = new ArrayList<>(List.of(screen.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
                return (ListView) view;
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        return null;
    }

    private static void assertInOrder(List<String> texts, String... inOrder) {
        // at is the index of the last text matched. Each search starts just after it, so a text
        // that occurs twice matches the earliest copy after the previous match.
        int at = -1;
        for (String text : inOrder) {
            int next = texts.subList(at + 1, texts.size()).indexOf(text);
            assertTrue(text + " after " + (at < 0 ? "the start" : texts.get(at)) + " in " + texts, next >= 0);
            // next is an offset within the sublist, so its absolute index is at + next + 1. For
            // example, in [A, B, C] with A then C: A gives at = 0; C is found at 1 in [B, C], so
            // at = 0 + 1 + 1 = 2.
            at += next + 1;
        }
    }

    /** The first row of the server's table that matches, or null. */
    private static JsonObject row(String table, Predicate<JsonObject> test) {
        Store store = StubServer.store();
        // The query runs while holding the store's lock, the same lock the tests hold for every
        // read of the store.
        synchronized (store) {
            List<JsonObject> rows = store.where(table, test);
            return rows.isEmpty() ? null : rows.get(0);
        }
    }
}
