/*
 * Covers the Home tab's questions channel against the stub server: the list and a question's
 * answers, posting an answer, and asking a question with a picture. openQuestions starts the app,
 * signed in or not, clicks the tab labelled 问答 and waits for a known question title. question()
 * reaches rows of QuestionListFragment's RecyclerView by adapter position. After each action the
 * tests check both the visible texts and the rows written to StubServer's store.
 */
package com.app.micaihu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micaihu.questions.fragment.QuestionListFragment;

import com.app.micaihu.view.home.questions.activity.AddQuestionActivity;
import com.app.micaihu.view.home.questions.activity.QuestionDetailActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.topic.PostSendActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Questions: the Home questions channel, a question with its answers, answering, asking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class QuestionTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    /**
     * All visible texts under the activity's decor view, the list every assertion here searches.
     */
    private static List<String> texts(Activity activity) {
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    /** From the app's start (logged in or not) to the Home tab's questions channel, its questions shown. */
    private MainActivity openQuestions(boolean loggedIn) throws Exception {
        // The logged-in start is used by the tests that post, the plain start by the read-only
        // one.
        MainActivity main = loggedIn ? run.startLoggedInToMain() : run.startToMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Clicks every tab whose label is 问答 through its tab view; contentEquals compares with the
        // tab's CharSequence text. With no such tab nothing is clicked and the wait below fails.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("问答".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        // A question title from the stub data; its showing is taken as the list having loaded.
        run.awaitScreen(main, "the questions", () -> texts(main).contains("步枪的有效射程和最大射程有什么区别？"));
        return main;
    }

    /** The row of the question list at that position. */
    private static View question(FragmentActivity main, int position) {
        RecyclerView list = AppRun.fragment(main, QuestionListFragment.class).requireView().findViewById(R.id.rvList);
        // findViewHolderForAdapterPosition returns null for rows not laid out, which would make
        // itemView throw; the class's h2000dp screen height lets rows down to position 2 be laid
        // out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void questionsWithTheirAnswers() throws Exception {
        MainActivity main = openQuestions(false);
        List<String> shown = texts(main);
        // Each row shows its answer count, an answer preview and the 去回答 action.
        assertTrue(shown.contains("2回答"));
        assertTrue(shown.contains("一般最大射程是有效射程的好几倍。"));
        assertTrue(shown.contains("坦克的复合装甲是什么做的？"));
        assertTrue(shown.contains("去回答"));

        question(main, 0).performClick();
        // The row's click must start the question's detail screen, cast from what run.started
        // returns.
        QuestionDetailActivity detail = (QuestionDetailActivity) run.started(main, 1000);
        run.awaitScreen(detail, "the answers", () -> texts(detail).contains("最新回答"));
        shown = texts(detail);
        assertTrue(shown.contains("步枪的有效射程和最大射程有什么区别？"));
        assertTrue(shown.contains("热门回答"));
        // Counted rather than just found: the answer text must show exactly twice on the detail,
        // so a missing or third copy fails.
        assertEquals(2, shown.stream().filter("有效射程是能保证命中和杀伤的距离，最大射程是弹头能飞到的最远距离。"::equals).count());
        assertTrue(shown.contains("一般最大射程是有效射程的好几倍。"));
    }

    @Test
    public void answerAQuestion() throws Exception {
        MainActivity main = openQuestions(true);
        // Position 2 is the third row, whose question text the wait below looks for on the detail.
        question(main, 2).performClick();
        QuestionDetailActivity detail = (QuestionDetailActivity) run.next(main);
        run.awaitScreen(detail, "the question", () -> texts(detail).contains("陶瓷和钢板怎么组合？"));
        detail.findViewById(R.id.fl_common_bottom).performClick();
        TopicTest.reply("陶瓷、钢和复合材料一层层叠起来。");
        run.awaitScreen(detail, "my answer", () -> texts(detail).contains("陶瓷、钢和复合材料一层层叠起来。"));
        // The stored reply is found by its content; postId 7003 and uid 10001 are the question and
        // user ids it must carry.
        JsonObject answer = StubServer.store().find("replies", "content", "陶瓷、钢和复合材料一层层叠起来。");
        assertEquals("7003", Store.str(answer, "postId"));
        assertEquals("10001", Store.str(answer, "uid"));
    }

    @Test
    public void askAQuestion() throws Exception {
        MainActivity main = openQuestions(true);
        main.findViewById(R.id.ivQuestion).performClick();
        // The ivQuestion button must open PostSendActivity, which takes the title, content and one
        // picture.
        PostSendActivity ask = (PostSendActivity) run.next(main);
        ((TextView) ask.findViewById(R.id.etTitle)).setText("驱逐舰和护卫舰怎么区分？");
        ((TextView) ask.findViewById(R.id.etContent)).setText("看排水量还是看武器？");
        ask.findViewById(R.id.ivAddPic).performClick();
        run.pickPhoto(ask, AppRun.picture("ship.png"));
        ask.findViewById(R.id.tvSend).performClick();
        // The ask screen finishing is taken as the send being done; the list must then show the
        // new question.
        run.await("the question sent", ask::isFinishing);
        run.awaitScreen(main, "my question", () -> texts(main).contains("驱逐舰和护卫舰怎么区分？"));
        JsonObject asked = StubServer.store().find("questions", "title", "驱逐舰和护卫舰怎么区分？");
        assertEquals("10001", Store.str(asked, "uid"));
        // imgList with one entry: the single picked picture went with the question.
        assertEquals(1, asked.getAsJsonArray("imgList").size());

        // the ask screen that nothing in the app opens: a question needs its text; its picture is uploaded
        AddQuestionActivity add = run.launch(new Intent(main, AddQuestionActivity.class), AddQuestionActivity.class);
        // The screen is launched directly with an Intent; sending with an empty title must only
        // toast 请输入问题.
        add.findViewById(R.id.tvSend).performClick();
        run.await("the toast", () -> "请输入问题".equals(AppRun.latestToast()));
        ((TextView) add.findViewById(R.id.etTitle)).setText("潜艇怎么在水下通信？");
        add.findViewById(R.id.ivAddPic).performClick();
        run.pickPhoto(add, AppRun.picture("sub.png"));
        add.findViewById(R.id.tvSend).performClick();
        // The success toast ends the wait once this screen's picture is uploaded.
        run.await("the upload", () -> "success".equals(AppRun.latestToast()));
        // Two uploads in all: ship.png from the first ask screen and sub.png from this one.
        assertEquals(2, StubServer.store().table("uploads").size());
    }
}
