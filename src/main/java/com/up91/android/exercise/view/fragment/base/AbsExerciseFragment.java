/*
 * Runs one race's answering screen. initData builds the race exercise from the restored RaceParam
 * (initRace), fetches the paper's question IDs off the main thread and hands them to loadSerial,
 * whose override is expected to call initQuestions. initQuestions sets the pager adapter and calls
 * showExercise, which picks the start page and then enables answering. Each page fetches its
 * question once, caches it by ID and draws its options; taps only count while answering is true. A
 * server-time ticker shows elapsed mm:ss, and the KEYCODE_BACK and COMMIT_USER_ANSWER bus events
 * either quit or send the answers and finish.
 */
package com.up91.android.exercise.view.fragment.base;

import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CommitAnswerRequest;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.RaceExercise;
import com.up91.android.exercise.view.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Answering a race (argument "EXERCISE_RACE_PARAM"): its question serial comes from the bank
 * service, loadSerial hands it to the subclass, which fills the pages (initQuestions). A page shows
 * one question; a tapped option answers it, kept in the session store under the race. The header
 * shows the time spent since answering began; hand-in and back ask first, then the answers go to
 * the service and openCommitSuccess follows.
 */
public abstract class AbsExerciseFragment extends TrackAssistFragment {

    @Restore("EXERCISE_RACE_PARAM")
    private RaceParam raceParam;
    protected CustomViewPager examViewPager;
    /**
     * Created in initRace; the title, race ID, commit and answer keys all go through it, so
     * nothing may use it before initData.
     */
    protected RaceExercise exerciseHost;
    /**
     * Starts empty so the adapter and the commit button see a count of 0; initQuestions replaces
     * the list rather than filling it.
     */
    protected List<Integer> questionIds = new ArrayList<Integer>();
    protected boolean isSimulate;
    /** Where the last, unfinished answering of this race stopped (or null). */
    protected RaceContinueState questionState;
    /**
     * Questions already fetched, keyed by question ID, so a page recreated after the pager
     * destroyed it binds at once without another request.
     */
    private final SparseArray<Question> questions = new SparseArray<Question>();
    private TextView timeText;
    /**
     * Server time in milliseconds that the elapsed clock counts from.
     */
    private long startTime;
    /**
     * False until enableAnswering; while false, option taps are ignored and back finishes instead
     * of asking to quit.
     */
    private boolean answering;
    /**
     * The paper-info request, kept so onDestroyView can drop its result once the view goes away.
     */
    private Subscription paperSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_race_exercise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        examViewPager = getViewById(R.id.vp_exercise);
        timeText = getViewById(R.id.tv_exercise_time);
        // Hands the commit dialog the number of questions on the pages; exerciseHost is only read
        // at click time, after initData has created it.
        getViewById(R.id.tv_commit_exercise).setOnClickListener(v -> exerciseHost.doCommit(getActivity(), questionIds.size()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run first: it creates exerciseHost, which the title and race ID below read.
        initRace();
        ((TextView) getViewById(R.id.tv_exercise_title)).setText(exerciseHost.getRace().getTitle());
        final int raceId = exerciseHost.getRaceId();
        // The request runs on an IO thread and its result comes back on the main thread, where
        // loadSerial may touch views; a failure only shows the error message.
        paperSubscription = Observable.fromCallable(() -> AppClient.INSTANCE.getApi().getPaperInfo(raceId, true, 0, false, false).getDataOrError())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    ExerciseSerial serial = new ExerciseSerial();
                    serial.setSerialId(String.valueOf(raceId));
                    // A paper with no question ID list still yields a serial, with an empty list,
                    // so loadSerial never sees null IDs.
                    serial.setQuestionIds(info.getQuestionIds() == null ? new ArrayList<Integer>() : info.getQuestionIds());
                    loadSerial(serial);
                }, e -> showMessage(e.getMessage()));
    }

    /** The race from the arguments becomes the exercise answered here. */
    protected void initRace() {
        Paper paper = new Paper();
        paper.setPaperId(raceParam.getRaceId());
        paper.setCourseId(raceParam.getCourseId());
        paper.setTitle(raceParam.getRace().getTitle());
        // The paper carries the race's ID, course and title, so the race ID is also the paper ID
        // the host works with.
        exerciseHost = new RaceExercise(raceParam.getCourseId(), paper, ExerciseType.RACE_NORMAL_RESPONSE);
        CommonConstants.setCurrentRace(raceParam.getCourseId(), raceParam.getRaceId());
        // Read once here; resetPageState and loadUserAnswers use it to resume.
        questionState = ExerciseSessionManager.getContinueState();
    }

    /** The race's serial is loaded; the subclass joins the race and then fills the pages. */
    protected void loadSerial(ExerciseSerial serial) {
        // Records the serial globally and gives the host the IDs, but draws nothing: an override
        // must call initQuestions for pages to appear.
        CommonConstants.currentSerialId = serial.getSerialId();
        exerciseHost.setQuestionIds(serial.getQuestionIds());
    }

    protected void initQuestions(List<Integer> ids) {
        questionIds = ids;
        // A new adapter each time, because its count comes from questionIds, which was just
        // replaced.
        examViewPager.setAdapter(new QuestionPagerAdapter());
        showExercise();
    }

    protected void showExercise() {
        // Page first, then answering: the continue tip and the clock start only after the pager
        // shows its start page.
        resetPageState();
        loadUserAnswers();
    }

    /** Back to where the last answering stopped, or to the first question. */
    protected void resetPageState() {
        // Example: a saved position of 4 with 10 questions opens the fifth page; a saved 12,
        // beyond the list, falls back to page 0.
        int position = questionState == null ? 0 : questionState.getQuestionPosition();
        examViewPager.setCurrentItem(position < questionIds.size() ? position : 0);
    }

    protected void loadUserAnswers() {
        // The tip is shown only for a resumed answering that got past the first question; the hook
        // is empty here for subclasses to fill.
        if (questionState != null && questionState.getQuestionPosition() > 0) {
            showContinueTip();
        }
        enableAnswering();
    }

    protected void enableAnswering() {
        answering = true;
        // The clock counts from when answering became possible, not from when the screen was
        // created.
        setTimeState(CommonConstants.getServerTime());
    }

    /** Answering counts from the given server time. */
    protected void setTimeState(long serverTime) {
        startTime = serverTime;
        // Removing before running keeps a single tick chain if this is called twice; otherwise two
        // chains would each repost every second.
        timeText.removeCallbacks(ticker);
        ticker.run();
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Elapsed whole seconds, clamped at 0 if the server clock reads earlier than
            // startTime; minutes are not wrapped, so 3725 s shows 62:05.
            long seconds = Math.max(0, (CommonConstants.getServerTime() - startTime) / 1000);
            timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            // Reposts itself on the TextView; only removeCallbacks in setTimeState or
            // onDestroyView stops it.
            timeText.postDelayed(this, 1000);
        }
    };

    protected void showContinueTip() {
    }

    protected long parseServerTime(String time) {
        // Turns a server time string into epoch milliseconds, the form setTimeState expects.
        return TimeUtil.parseServerTime(time).getTime();
    }

    protected void showQuitDialog() {
        // Asks before leaving; onBack shows this instead of finishing while answering is on.
        exerciseHost.showCommitDialogFragment(CommitDialogType.QUIT, getActivity(), questionIds.size(),
                R.string.quit, R.string.tip_paper_quit, R.string.tip_paper_quit_complete);
    }

    protected abstract void openCommitSuccess();

    @ReceiveEvents(name = "KEYCODE_BACK")
    private void onBack() {
        // Before answering is enabled, while the paper is still loading or after it failed, back
        // leaves at once; afterwards it asks first.
        if (answering) {
            showQuitDialog();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @ReceiveEvents(name = "COMMIT_USER_ANSWER")
    private void onCommitConfirmed(CommitDialogType type) {
        // Quitting leaves without sending any answers.
        if (type == CommitDialogType.QUIT) {
            getActivity().finish();
            return;
        }
        // Sends the answers the host gathered for this race; the screen closes only once the
        // service accepted them.
        postAction(new CommitAnswerRequest(exerciseHost.getRaceId(), exerciseHost.getPaperRequesAnswer(exerciseHost.getRaceId()),
                null, false), new RequestCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> result) {
                // The race's stored session is cleared only on success; a failed send keeps the
                // answers and the screen for another try.
                ExerciseSessionManager.clearRace();
                openCommitSuccess();
                getActivity().finish();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The ticker holds timeText and would keep reposting after the view is gone; removing it
        // and unsubscribing keeps both callbacks away from a destroyed view.
        if (timeText != null) {
            timeText.removeCallbacks(ticker);
        }
        if (paperSubscription != null) {
            paperSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * One page per question ID, with the page view itself as the pager's key object.
     */
    private class QuestionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return questionIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_race_question, container, false);
            ((TextView) page.findViewById(R.id.tv_question_index)).setText((position + 1) + "/" + questionIds.size());
            container.addView(page);
            final int id = questionIds.get(position);
            // A cached question binds at once; otherwise the page is shown while its question
            // loads, then binds on the main thread.
            if (questions.get(id) != null) {
                bindQuestion(page, questions.get(id));
            } else {
                Observable.fromCallable(() -> AppClient.INSTANCE.getApi().getQuestion(id, exerciseHost.getCourseId(),
                        String.valueOf(exerciseHost.getRaceId()), 0, false).getDataOrError())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(question -> {
                            // Cached before binding so a later recreation of this position reuses
                            // it.
                            questions.put(id, question);
                            bindQuestion(page, question);
                        }, e -> showMessage(e.getMessage()));
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** A tapped option answers the question's first sub question. */
    private void bindQuestion(final View page, final Question question) {
        final List<SubQuestion> subs = question.getSubQuestions();
        // Groups, and questions without sub questions, show the complex body; others show the
        // first sub question's body. A null body shows as empty text.
        String body = question.isGroup() || subs == null || subs.isEmpty() ? question.getComplexBody() : subs.get(0).getBody();
        ((TextView) page.findViewById(R.id.tv_question_body)).setText(Html.fromHtml(body == null ? "" : body));
        LinearLayout optionLayout = page.findViewById(R.id.ll_question_options);
        // Cleared first because each tap calls bindQuestion again on the same page to redraw the
        // options.
        optionLayout.removeAllViews();
        // Without a first sub question that has options, the page shows only the body and takes no
        // answers.
        if (subs == null || subs.isEmpty() || subs.get(0).getOptions() == null) {
            return;
        }
        final SubQuestion sub = subs.get(0);
        // The stored answer is looked up by question ID and race ID; only its first sub answer is
        // read or changed here.
        final UserAnswer answer = UserAnswer.getUserAnswer(question.getQuestionId(), String.valueOf(exerciseHost.getRaceId()), subs.size());
        final UserAnswer.SubUserAnswer subAnswer = answer.getSubUserAnswers().get(0);
        List<String> options = sub.getOptions();
        for (int i = 0; i < options.size(); i++) {
            final int option = i;
            // Captured per bind; because every tap rebinds, the next tap sees the fresh state.
            final boolean checked = subAnswer.getChecks().contains(i);
            TextView view = new TextView(page.getContext());
            view.setPadding(0, 16, 0, 16);
            // Letters follow the index: option 2 reads "C. " followed by its HTML text.
            view.setText(Html.fromHtml((char) ('A' + i) + ". " + options.get(i)));
            if (checked) {
                view.setBackgroundResource(R.color.exercise_option_checked_bg);
            }
            view.setOnClickListener(v -> {
                if (!answering) {
                    return;
                }
                // Toggles this option, passing the sub question's type along with the new checked
                // value.
                subAnswer.check(sub.getType(), option, !checked);
                // Then correctness is recomputed against all sub questions, the answer is saved
                // and the exercise is marked as started, before the page is redrawn.
                answer.checkCorrectAnswer(subs, question.getCorrectAnswer());
                answer.save();
                exerciseHost.getShowPolity().setStartResponse(true);
                bindQuestion(page, question);
            });
            optionLayout.addView(view);
        }
    }
}
