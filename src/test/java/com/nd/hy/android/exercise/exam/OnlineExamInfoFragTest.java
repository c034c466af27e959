/*
 * Opens the page class that ExamManager hands out for online exams inside a Robolectric
 * FragmentActivity. The page is fed a scene made of two in-test strategies: data answers with
 * fixed exam and server-time values through its callbacks, and view returns defaults or null from
 * its hooks. The tests check the rendered title, duration and enter label, the activity started by
 * the enter button, the text shown when the info load fails, the local broadcast sent by
 * setPaperPosition, and the notify callback when a checked paper is exited. ExamManager is a
 * singleton, so each test that uses a scene sets it first.
 */
package com.nd.hy.android.exercise.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.data.ServerTime;
import com.nd.hy.android.exercise.exam.strategy.IExamDataStrategy;
import com.nd.hy.android.exercise.exam.strategy.IExamViewStrategy;
import com.nd.up91.module.exercise.action.ActionNames;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The online exam's info page, opened as its host opens it, and the exam commands and exits it rests on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class OnlineExamInfoFragTest {

    /**
     * Taken once per test instance; getExaminfo and getServiceTime both build their times from it,
     * so the server clock sits exactly in the middle of the exam window.
     */
    private final long now = System.currentTimeMillis();

    /** The host's exam data: one exam open from an hour ago to an hour from now, 90 minutes long. */
    private final IExamDataStrategy data = new IExamDataStrategy() {
        // The paper and question loaders never invoke their callbacks, so nothing beyond the info
        // page gets data.
        public void getPaper(ExerciseCallback<ExamPaper> callback) {
        }

        public void getQuestionByQids(List<Integer> ids, ExerciseCallback<List<Question>> callback) {
        }

        public void getQuestionByQid(int id, ExerciseCallback<Question> callback) {
        }

        public List<UserAnswer> getExamAnswerFromDb(String paperId) {
            return null;
        }

        public void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback) {
        }

        public void setPaperStatus(int status) {
        }

        // Answers synchronously through the callback. Times are millisecond strings one hour
        // either side of now, and the 5400 limit seconds are shown as 90 minutes (5400 / 60). The
        // title is read from whatever Bundle the page passes in.
        public void getExaminfo(Bundle arguments, ExerciseCallback<OnlineExamInfo> callback) {
            OnlineExamInfo info = new OnlineExamInfo();
            info.setTitle(arguments.getString("title"));
            info.setTargetId("exam-1");
            info.setBeginTime(String.valueOf(now - 3600000));
            info.setEndTime(String.valueOf(now + 3600000));
            info.setLimitSeconds(5400);
            info.setPassScore(60);
            info.setLastScore(-1);
            info.setCanResitTimes(2);
            info.setMode(1);
            callback.onSuccess(info);
        }

        // The server's current time is now, which lies inside the window set above.
        public void getServiceTime(Bundle arguments, ExerciseCallback<ServerTime> callback) {
            ServerTime time = new ServerTime();
            time.setNow(new Date(now));
            callback.onSuccess(time);
        }
    };

    /**
     * Returns null typed as whatever the caller needs, so each hook below can return null without
     * a cast.
     */
    private static <T> T none() {
        return null;
    }

    /** The host's exam look: all defaults. */
    private final IExamViewStrategy view = new IExamViewStrategy() {
        public void initFragmentActivity(FragmentActivity activity) {
        }

        public int getPaperBackground() {
            return 0;
        }

        public int getHeaderBackground() {
            return 0;
        }

        public Boolean getHeaderElasticViewAutoOrder() {
            return false;
        }

        public List<ElasticView> getHeaderElasticViews(FragmentActivity activity, Paper paper) {
            return none();
        }

        public View getHeaderTitleView(FragmentActivity activity, Paper paper) {
            return none();
        }

        public List<ElasticView> getFooterFrontElasticViews(Paper paper) {
            return none();
        }

        public List<ElasticView> getFooterBackElasticViews(Paper paper) {
            return none();
        }

        // Every show-dialog hook here returns false; leavingACheckedPaperNeedsNoConfirmation runs
        // with these values.
        public boolean showExitConfirmDialog(FragmentActivity activity, Paper paper) {
            return false;
        }

        public boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper) {
            return false;
        }

        public boolean showScoreDialog(FragmentActivity activity, Paper paper) {
            return false;
        }

        public boolean showDefaultExamTimeupDialog(FragmentActivity activity, Paper paper) {
            return false;
        }

        public boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper) {
            return false;
        }

        public DialogFragment getSubjectInputDialog(Context c, Question q, UserAnswer a, DefaultSubjectInputDialog.SubjectInputListener l) {
            return none();
        }

        public DialogFragment getExerciseCardDialog(Context context, ExamPaper paper) {
            return none();
        }

        public BaseAdapter getPaperListviewAdapter(FragmentActivity a, NotifyCallback c, Question q, int t, int s) {
            return none();
        }

        public View getCardFooterView(FragmentActivity activity, Paper paper) {
            return none();
        }

        public void afterPagerDataLoaded(FragmentActivity activity, Paper paper) {
        }
    };

    /** What the app's HermesApp.onCreate does first (the tests run on a plain Application until the app class builds). */
    @org.junit.Before
    public void setUp() {
        // Runs before every test, so each test starts with the holder set to the Robolectric
        // application.
        com.nd.hy.android.hermes.frame.base.AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /** A screen that shows the info page of the exam scene set, titled "Final exam". */
    private static FragmentActivity openInfoPage() throws Exception {
        // Only the host's intent carries "title", and the first test expects it back as the page
        // title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("title", "Final exam");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // Class.newInstance calls the no-argument constructor; this code sets no arguments on the
        // fragment.
        Fragment page = ExamManager.getInstance().getOnlineExamFgClazz().newInstance();
        // commitNow attaches the page synchronously, so its views exist when the call returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs work the page posted to the main looper before the tests read its views.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void infoPageShowsTheOpenExam() throws Exception {
        ExamManager.getInstance().setExamScene(data, view);
        FragmentActivity host = openInfoPage();

        assertEquals("Final exam", ((TextView) host.findViewById(R.id.tv_online_exam_tittle)).getText().toString());
        // The duration text is the format resource filled with "90", the 5400 limit seconds in
        // minutes.
        assertEquals(host.getString(R.string.exam_online_exam_time_minute, "90"),
                ((TextView) host.findViewById(R.id.tv_exam_time)).getText().toString());
        assertEquals(host.getString(R.string.exam_enter_exam), ((TextView) host.findViewById(R.id.tv_enter_exam)).getText().toString());
    }

    @Test
    public void enterButtonStartsTheExam() throws Exception {
        ExamManager.getInstance().setExamScene(data, view);
        FragmentActivity host = openInfoPage();

        // performClick runs the button's listener directly, and the activity shadow records the
        // started Intent instead of launching it.
        host.findViewById(R.id.tv_enter_exam).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        // The null check turns a missing start into a failed comparison instead of a
        // NullPointerException.
        assertEquals(com.nd.up91.module.exercise.view.PaperActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        // The paper screen is expected to be told to open a new paper.
        assertEquals(PaperStatus.NEW_PAPER, started.getSerializableExtra("BkeyExerciseStatus"));
    }

    @Test
    public void failedInfoLoadShowsTheRetryText() throws Exception {
        // A dynamic proxy reuses data for every method except getExaminfo, which fails at once
        // through its callback; args[1] is that callback because it is the second parameter.
        IExamDataStrategy noInfo = (IExamDataStrategy) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IExamDataStrategy.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getExaminfo")) {
                        ((ExerciseCallback<?>) args[1]).onFail(null);
                        return null;
                    }
                    // Method.invoke forwards the same arguments to data, including Object methods
                    // such as hashCode and equals.
                    return method.invoke(data, args);
                });
        ExamManager.getInstance().setExamScene(noInfo, view);
        FragmentActivity host = openInfoPage();

        // After a failed load, the loader is hidden and the empty text begins with the failure
        // message; startsWith allows more text after it.
        assertEquals(View.GONE, host.findViewById(R.id.pb_empty_loader).getVisibility());
        assertTrue(((TextView) host.findViewById(R.id.tv_empty)).getText().toString().startsWith(host.getString(R.string.online_exam_info_failed)));
    }

    @Test
    public void positionCommandReachesThePaperScreen() {
        Context app = RuntimeEnvironment.getApplication();
        final int[] received = {-1};
        // The receiver stores the position extra, and -1 stays if nothing arrives.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent.getIntExtra("BkeyPaperPosition", -1);
            }
        }, new IntentFilter(ActionNames.examSetPaperPosition));
        // The looper is idled so that a broadcast queued for later delivery reaches the receiver
        // before the check.
        ExamManager.getInstance().setPaperPosition(app, 4);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, received[0]);
    }

    @Test
    public void leavingACheckedPaperNeedsNoConfirmation() {
        ExamManager.getInstance().setExamScene(data, view);
        // A paper in CHECK_PAPER state with two question ids becomes the scene's current paper
        // without the info page being opened.
        ExamPaper paper = new ExamPaper();
        paper.setQuestionIds(Arrays.asList(1, 2));
        paper.setState(PaperStatus.CHECK_PAPER);
        ExamManager.getInstance().getExamScene().setCurrentPaper(paper);
        final NotifyStatus[] status = {null};
        // The callback keeps only the last status it receives.
        ExamManager.getInstance().regiestStateNotify(new NotifyCallback() {
            public void onNotify(NotifyStatus s, Bundle extra) {
                status[0] = s;
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Exiting a checked paper is expected to notify PAPER_EXITED and to finish the given
        // activity.
        ExamManager.getInstance().getExamScene().exitExamPaper(activity);
        assertEquals(NotifyStatus.PAPER_EXITED, status[0]);
        assertTrue(activity.isFinishing());
    }
}
