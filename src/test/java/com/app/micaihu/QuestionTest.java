package com.app.micaihu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micaihu.questions.fragment.QuestionListFragment;

import com.app.micaihu.view.home.questions.activity.AddQuestionActivity;
import com.app.micaihu.view.home.questions.activity.QuestionDetailActivity;
import com.app.micaihu.view.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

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

    private static List<String> texts(Activity activity) {
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    /** From the app's start to the Home tab's questions channel, its questions shown. */
    private MainActivity openQuestions() throws Exception {
        MainActivity main = run.startToMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("问答".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        run.awaitScreen(main, "the questions", () -> texts(main).contains("步枪的有效射程和最大射程有什么区别？"));
        return main;
    }

    /** The row of the question list at that position. */
    private static View question(FragmentActivity main, int position) {
        RecyclerView list = AppRun.fragment(main, QuestionListFragment.class).requireView().findViewById(R.id.rvList);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void questionsWithTheirAnswers() throws Exception {
        MainActivity main = openQuestions();
        List<String> shown = texts(main);
        assertTrue(shown.contains("2回答"));
        assertTrue(shown.contains("一般最大射程是有效射程的好几倍。"));
        assertTrue(shown.contains("坦克的复合装甲是什么做的？"));
        assertTrue(shown.contains("去回答"));

        question(main, 0).performClick();
        QuestionDetailActivity detail = (QuestionDetailActivity) run.started(main, 1000);
        run.awaitScreen(detail, "the answers", () -> texts(detail).contains("最新回答"));
        shown = texts(detail);
        assertTrue(shown.contains("步枪的有效射程和最大射程有什么区别？"));
        assertTrue(shown.contains("热门回答"));
        assertEquals(2, shown.stream().filter("有效射程是能保证命中和杀伤的距离，最大射程是弹头能飞到的最远距离。"::equals).count());
        assertTrue(shown.contains("一般最大射程是有效射程的好几倍。"));
    }

    @Test
    public void aQuestionNeedsItsText() throws Exception {
        AddQuestionActivity ask = run.launch(new Intent(RuntimeEnvironment.getApplication(), AddQuestionActivity.class),
                AddQuestionActivity.class);
        ask.findViewById(R.id.tvSend).performClick();
        run.await("the toast", () -> "请输入问题".equals(AppRun.latestToast()));
    }
}
