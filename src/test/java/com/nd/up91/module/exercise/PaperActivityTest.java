/*
 * Drives the exercise module under Robolectric through ExerciseManager.INSTANCE, into which setUp
 * installs two anonymous strategies. The data side answers at once with a fixed two-question paper
 * and records the paper handed in. The view side returns empty, null or false everywhere. The
 * first test starts the exercise, builds PaperActivity from the started intent, answers question
 * 11 through the list adapter, hands in, and opens ScoreActivity. The second follows
 * ClickableImageSpan's light box through a recreate and a state restore.
 */
package com.nd.up91.module.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.Answer;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.strategy.IViewStrategy;
import com.nd.up91.module.exercise.type.QuestionType;
import com.nd.up91.module.exercise.utils.ClickableImageSpan;
import com.nd.up91.module.exercise.utils.HtmlImageDrawable;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paper opened through ExerciseManager: its questions show, an answer is kept, the hand-in reaches the host. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PaperActivityTest {

    /**
     * Set by submitPaperResult, so the hand-in test can check that the manager's current paper
     * object is the one that reached the host.
     */
    private Paper submitted;

    /** The host's data side: one paper of two single-choice questions. */
    private final IDataStrategy data = new IDataStrategy() {
        // Calls back at once on the caller's thread; the paper holds only its title and the ids 11
        // and 12, and its questions come from the other methods.
        public void getPaper(ExerciseCallback<Paper> callback) {
            Paper paper = new Paper();
            paper.setTitle("Paper 1");
            paper.setQuestionIds(Arrays.asList(11, 12));
            callback.onSuccess(paper);
        }

        public void getQuestionByQids(List<Integer> ids, ExerciseCallback<List<Question>> callback) {
            // Ignores the ids asked for and returns both questions, with the same answers that
            // getQuestionByQid gives: 11 is B and 12 is A.
            callback.onSuccess(Arrays.asList(question(11, "B"), question(12, "A")));
        }

        public void getQuestionByQid(int id, ExerciseCallback<Question> callback) {
            callback.onSuccess(question(id, id == 11 ? "B" : "A"));
        }

        public void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback) {
            submitted = paper;
            // Reporting success lets the hand-in go on to the score screen.
            callback.onSuccess(true);
        }

        public void setPaperStatus(int status) {
        }
    };

    /** The host's view side: all defaults. */
    private final IViewStrategy view = new IViewStrategy() {
        public void initFragmentActivity(FragmentActivity activity) {
        }

        public int getPaperBackground() {
            return 0;
        }

        public int getHeaderBackground() {
            return 0;
        }

        public List<ElasticView> getHeaderElasticViews(FragmentManager fm, Paper paper) {
            return Collections.emptyList();
        }

        public Boolean getHeaderElasticViewAutoOrder() {
            return false;
        }

        public String getHeaderTitle(Paper paper) {
            return paper == null ? "" : paper.getTitle();
        }

        public List<ElasticView> getFooterFrontElasticViews(FragmentActivity activity, Paper paper) {
            return null;
        }

        public List<ElasticView> getFooterBackElasticViews(FragmentActivity activity, Paper paper) {
            return null;
        }

        public DialogFragment getSubjectInputDialog(Context c, Question q, UserAnswer a, DefaultSubjectInputDialog.SubjectInputListener l) {
            return null;
        }

        public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
            return null;
        }

        public boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper) {
            return false;
        }

        public boolean showExitConfirmDialog(FragmentActivity activity, Paper paper) {
            return false;
        }

        public boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper) {
            return false;
        }

        public boolean showScoreDialog(FragmentActivity activity, Paper paper) {
            return false;
        }

        public BaseAdapter getPaperListviewAdapter(FragmentActivity a, NotifyCallback n, Question q, int p, int c) {
            return null;
        }

        public boolean afterBuildPaper(FragmentActivity activity, Paper paper) {
            return false;
        }
    };

    /**
     * Each question is single choice, with body "Question qid", options one, two and three, and
     * the given letter as its standard answer.
     */
    private static Question question(int qid, String answer) {
        Question question = new Question();
        question.setQid(qid);
        question.setType(QuestionType.SINGLE);
        question.setBody("Question " + qid);
        question.setOptions(Arrays.asList("one", "two", "three"));
        question.setStdAnswer(new Answer(answer));
        return question;
    }

    @Before
    public void setUp() {
        // Runs before each test, so both tests see these two strategies.
        ExerciseManager.INSTANCE.setExerciseScene(data, view);
    }

    @Test
    public void paperShowsAnswersAndHandsIn() {
        Context app = RuntimeEnvironment.getApplication();
        // startExercise returns true and starts PaperActivity on the application; that same intent
        // then builds the activity.
        assertTrue(ExerciseManager.INSTANCE.startExercise(app));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PaperActivity> controller = Robolectric.buildActivity(PaperActivity.class, intent).setup();
        PaperActivity activity = controller.get();
        // Idling runs any work the activity posted to the main looper while loading the paper,
        // before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_paper_body);
        // One pager page for each of the paper's two question ids.
        assertEquals(2, pager.getAdapter().getCount());

        // the first page lists the question's body and its options; tapping "two" answers B
        ListView list = pager.findViewById(R.id.lv_paper_body);
        assertNotNull(list);
        // Position 2 is option two, since the body comes first and option one at 1; building its
        // view and clicking it selects B.
        View optionTwo = list.getAdapter().getView(2, null, (ViewGroup) list);
        optionTwo.performClick();
        Paper paper = ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper();
        assertEquals("B", paper.getUserAnswerByQid(11).getAnswer());
        // B is question 11's standard answer, so there is one right answer, and question 12 is
        // still unanswered.
        assertEquals(1, paper.getUserAnswerResult().getRightCnt());

        // hand in: the host receives the paper, then the score screen opens
        ExerciseManager.INSTANCE.commitExerciseResult(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paper, submitted);
        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
        Activity scoreActivity = Robolectric.buildActivity(ScoreActivity.class, score).setup().get();
        // A loose check: the score text only has to contain the character 2 somewhere.
        assertTrue(((android.widget.TextView) scoreActivity.findViewById(R.id.tv_score_result)).getText().toString().contains("2"));
    }

    /** A tapped shrunk image opens the light box, which stays open through a rotation and closes after a process restore. */
    @Test
    public void anImageLightBoxOutlivesARotationAndClosesAfterARestore() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The double-brace subclass calls setBitmap in its initializer, so the drawable holds a
        // 400 by 200 bitmap before the span is built.
        HtmlImageDrawable image = new HtmlImageDrawable() {{
            setBitmap(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100);
        }};
        // onClick gets a null view and opens the light box in the activity passed to the span, as
        // a fragment tagged ImgLightBoxFragment.
        new ClickableImageSpan(new ImageSpan(image), controller.get()).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();

        // recreate runs a configuration change as a rotation would; the fragment manager rebuilds
        // the light box, and its dialog must still be showing.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment box = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ImgLightBoxFragment");
        assertTrue(box.getDialog().isShowing());

        Bundle saved = new Bundle();
        // The saved state goes to a fresh activity's setup, as in a restore after the process has
        // ended, and there the light box must not be found.
        controller.saveInstanceState(saved);
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("ImgLightBoxFragment"));
    }
}
