/*
 * Runs a timed paper exam inside a ViewPager of PaperQuestionFragment pages, then commits the
 * answers and handles subjective grading. initData reads the exercise, paper and course id from
 * the arguments, so it must run before setupViews. setupViews restores or creates the continue
 * state and loads question ids, either from the server through PaperInfoRequest or from the local
 * cache after CheckQuestionsRequest confirms it. On commit, any question ids the server returns
 * switch the fragment into explain mode, where only those subjective questions are shown for
 * grading; an empty result clears the race session and opens the next screen. The continue state,
 * countdown, explainMode flag and the shown/all id lists are shared across these steps, and the
 * continue state is persisted on stop and on commit.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.param.LoaderParams;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CheckQuestionsRequest;
import com.up91.android.exercise.action.CommitAnswerRequest;
import com.up91.android.exercise.action.PaperInfoRequest;
import com.up91.android.exercise.record.PaperRecorder;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.exercise.RaceExercise;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Uses exercise, continueState, pagerAdapter, viewPager, countDownView, shownQuestionIds and
 * allQuestionIds from the base class; this subclass decides how a paper's ids are fetched, timed,
 * resumed and committed.
 */
public class PaperExerciseFragment extends BaseRaceExerciseFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Becomes true when a saved PAPER_EXPLAIN state is resumed or a commit succeeds; it switches
     * showCommitDialog to the subjective-grade dialog and is sent with the commit request.
     */
    private boolean explainMode;
    /**
     * Annotated for restoration under the key "PAPER_REANSWER"; it is only read when building the
     * PaperInfoRequest.
     */
    @Restore("PAPER_REANSWER")
    private boolean isReAnswer;
    /**
     * Comes from the server response, or from the continue state's last paper info when resuming
     * explain mode; it supplies the score list for commit and for the answer card.
     */
    private PaperInfo paperInfo;
    /**
     * Read from the "PAPER" argument; its paper id is the serial id used by question pages and by
     * the local Question queries.
     */
    Paper paper;
    /**
     * The paper's own course id, or the user's current course when the paper reports 0.
     */
    int courseId;
    /**
     * Score list from the server's paper info, handed to every question page.
     */
    List<QuestionScore> questionScores;

    /**
     * The bundle becomes the arguments, so it must carry exercise data readable by
     * ExerciseLauncher.getExercise and a serializable "PAPER".
     */
    public static PaperExerciseFragment newInstance(Bundle bundle) {
        PaperExerciseFragment fragment = new PaperExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false only when no exercise could be read; a missing paper just skips the start
     * record and the course id.
     */
    @Override
    protected boolean initData() {
        Bundle bundle = getArguments();
        exercise = ExerciseLauncher.getExercise(bundle);
        paper = (Paper) bundle.getSerializable("PAPER");
        if (paper != null) {
            recordPaperStart();
            // Example: paper course id 0 with user course 12 gives courseId 12; paper course id 5
            // gives 5.
            courseId = paper.getCourseId() == 0 ? AssistModule.INSTANCE.getUserState().getCourseId()
                    : paper.getCourseId();
        }
        return exercise != null;
    }

    private void recordPaperStart() {
        PaperRecorder.record(paper.getPaperId(), paper.getBankId(), 2);
    }

    @Override
    protected void setupViews() {
        // Loading is shown first; with no network an error view without a retry listener appears
        // and nothing else is set up.
        showLoading();
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            showErrorView(true, null);
            return;
        }
        CommonConstants.setCurrentRace(courseId, exercise.getRaceId());

        // Only response-type exercises restore or create the continue state here.
        if (exercise.getExerciseType().isResponse()) {
            restoreState();
        }

        // getItem builds a fresh QuestionParam for each page and records the position of the page
        // being built in currentPosition.
        pagerAdapter = new QuestionFragmentStatePaperAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                currentPosition = position;
                QuestionParam questionParam = new QuestionParam(courseId, position, shownQuestionIds, allQuestionIds,
                        exercise.getShowPolity(), null, continueState, exercise.getExerciseType());
                // Uses the paper id as the serial id, the same value filterSubjectQuestions and
                // getChangedAnswers query by.
                questionParam.setSerialId(String.valueOf(paper.getPaperId()));
                questionParam.setQuestionScoreList(questionScores);
                return PaperQuestionFragment.newInstance(questionParam);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        loadQuestions();
    }

    @Override
    protected void restoreState() {
        // Three cases: no saved state in normal response mode creates a full-length countdown; a
        // saved PAPER_EXPLAIN state puts the exercise back into explain mode; any other saved
        // state in RACE_NORMAL_RESPONSE gets its countdown reset to the full length.
        continueState = ExerciseSessionManager.getContinueState();
        // 没有进行练习的记录时，进行一个初始化的操作
        if (continueState == null) {
            // 这里对正常答题模式的时间做处理
            if (exercise.getExerciseType().isNormalResponse()) {
                continueState = new RaceContinueState(exercise.getRace());
                // Seconds become milliseconds, e.g. 5400 completion seconds give 5,400,000 ms.
                continueState.setCountDownTime(exercise.getRace().getCompletionSeconds() * 1000L);
                continueState.setExerciseTitle(exercise.getRace().getTitle());
            }
        } else {
            if (continueState.getExerciseType() != null && continueState.getExerciseType().isPaperExplain()) {
                RaceExercise raceExercise = (RaceExercise) exercise;
                raceExercise.setExerciseType(ExerciseType.PAPER_EXPLAIN);
                raceExercise.initShowPolicy(ExerciseType.PAPER_EXPLAIN);
                explainMode = true;
                paperInfo = continueState.getLastPaperInfo();
                // Saved milliseconds are shown as seconds, e.g. 90000 ms formats 90 seconds; only
                // the text is set and no countdown starts.
                countDownView.setText(TimeUtil.timeFormat(continueState.getCountDownTime()/1000));
            } else {
                // 模考再次进入，需要重置倒计时剩余秒数
                if (exercise.getExerciseType() == ExerciseType.RACE_NORMAL_RESPONSE) {
                    continueState.setCountDownTime(exercise.getRace().getCompletionSeconds() * 1000L);
                }
            }
        }
        // Persists the state, then stores the paper as the last-doing entry under the user and
        // course key.
        continueState.save();
        saveProgress(paper);
    }

    @Override
    protected void loadQuestions() {
        if (exercise.getExerciseType().isResponse()) {
            requestPaper();
        } else {
            // 从缓存中获取最新的id集合
            List<Integer> questionIds = exercise.getLocalQuestionIds();
            if (questionIds != null && questionIds.size() > 0) {
                if (exercise.getExerciseType().isPaperExplain()) {
                    onQuestionIdsLoaded(questionIds);
                    if (continueState != null) {
                        int num = continueState.getQuestionPosition();
                        String msg = getResources().getString(R.string.continue_to_set_subject_score,num);
                        showMessage(msg);
                        // The saved position is 1-based, so position 3 opens page index 2.
                        viewPager.setCurrentItem(num - 1);
                    }
                } else {
                    verifyQuestionIds(questionIds);
                }
            } else {
                requestPaper();
            }
        }
    }

    @Override
    protected void requestPaper() {
        // 开始进行真正的练习，会先清空一次数据
        ExerciseSessionManager.clearData();
        // 这里包含了模考正常答题是true
        boolean isResponse = exercise.getExerciseType().isResponse();
        if (exercise.getExerciseType() == ExerciseType.RACE_NORMAL_RESPONSE) {
            ExerciseSessionManager.clearRace();
        }
        // Sends the saved question position to the server, or 0 when there is no continue state.
        int position = 0;
        if (continueState != null) {
            position = continueState.getQuestionPosition();
        }
        PaperInfoRequest infoRequest = new PaperInfoRequest(exercise.getRaceId(), isResponse, position
                , exercise.getExerciseType().isExplain(), isReAnswer);
        postAction(infoRequest, new RequestCallback<PaperInfo>() {
            @Override
            public void onSuccess(PaperInfo info) {
                // A null info or an empty id list falls through to the same retry error view as a
                // failed request.
                if (info != null) {
                    paperInfo = info;
                    questionScores = paperInfo.getQuestionScoreList();
                    List<Integer> questionIds = info.getQuestionIds();
                    if (questionIds != null && questionIds.size() > 0) {
                        onQuestionIdsLoaded(questionIds);
                        // 这里是否在答，也就是是否在进行模考或者正常考试
                        if (exercise.getExerciseType().isContinueResponse()) {
                            resumeUnfinished();
                        }
                        // 将这个题目集合整个的缓存起来
                        exercise.setQuestionIds(questionIds);
                        return;
                    }
                }
                showErrorView(false, v -> {
                    showLoading();
                    requestPaper();
                });
            }

            @Override
            public void onFail(RequestCallback.RequestError requestError) {
                showErrorView(false, v -> {
                    showLoading();
                    requestPaper();
                });
            }
        });
    }

    /**
     * After the base handling, response types start the countdown from the saved milliseconds
     * converted to seconds.
     */
    @Override
    protected void onQuestionIdsLoaded(List<Integer> questionIds) {
        super.onQuestionIdsLoaded(questionIds);
        if (exercise.getExerciseType().isResponse()) {
            // 设置倒计时
            countDownView.startCountDown(continueState.getCountDownTime() / 1000);
        }

    }

    /**
     * Appends the subjective questions stored locally for this user and paper to shownQuestionIds,
     * keeping the order of allQuestionIds rather than query order.
     */
    @Override
    protected void filterSubjectQuestions() {
        LoaderParams params = new LoaderParams("uid",
                AssistModule.INSTANCE.getUserState().getUserId()).add("serialId", paper.getPaperId());
        List<?> entities = new Select().from(Question.class).where(params.getSelection(), params.getArgs()).execute();

        List<Integer> subjectIds = new ArrayList<>();
        for (Object entity : entities) {
            if (((Question) entity).isSubjectQuestion()) {
                subjectIds.add(((Question) entity).getQuestionId());
            }
        }

        // Example: allQuestionIds [4, 9, 2] with subjective ids {2, 4} appends 4 then 2.
        for (int i = 0; i < allQuestionIds.size(); i++) {
            if (subjectIds.contains(allQuestionIds.get(i))) {
                shownQuestionIds.add(allQuestionIds.get(i));
            }
        }
    }

    @Override
    protected void resumeUnfinished() {
        if (exercise.isTimeOut()) {
            return;
        }
        List<UserAnswer> lastAnswers = ExerciseSessionManager.getLastAnswers();
        // Removes entries through the iterator, changing the list returned by the session manager
        // in place.
        Iterator iterator = lastAnswers.iterator();
        while (iterator.hasNext()) {
            if (((UserAnswer) iterator.next()).getAnswerState() == AnswerState.NONE) {
                iterator.remove();
            }
        }

        if (lastAnswers != null && lastAnswers.size() > 0) {
            int num = continueState.getQuestionPosition();
            // A saved position of 0 is treated as 1, so the pager opens index 0.
            if (num == 0) {
                num = num + 1;
            }
            String msg = getResources().getString(R.string.continue_to_finish_paper_exercise,num);
            showMessage(msg);
            viewPager.setCurrentItem(num - 1);
        }
    }

    /**
     * 验证本地缓存的试卷题目与服务器端的试卷题目
     *
     * @param questionIds 本地缓存的试卷题目id集合
     */
    @Override
    protected void verifyQuestionIds(List<Integer> questionIds) {
        if (questionIds != null && questionIds.size() > 0) {
            postAction(new CheckQuestionsRequest(exercise.getRaceId(), (ArrayList<Integer>) questionIds), new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result != null && result == true) {
                        requestPaper();
                    } else {
                        showRetryDialog(questionIds);
                    }
                }

                @Override
                public void onFail(RequestError requestError) {
                    showRetryDialog(questionIds);
                }
            });
        }
    }

    /**
     * The retry listener loops back through reloadQuestions into verifyQuestionIds until the check
     * succeeds.
     */
    private void showRetryDialog(final List questionIds) {
        showErrorView(false, v -> reloadQuestions(questionIds, v));
    }

    private void reloadQuestions(List questionIds, View v) {
        showLoading();
        verifyQuestionIds(questionIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (continueState != null && exercise.getExerciseType().isResponse() && countDownView != null) {
            countDownView.startCountDown(continueState.getCountDownTime() / 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (continueState != null && exercise.getExerciseType().isResponse() && countDownView != null) {
            continueState.setCountDownTime(countDownView.getCountDownTime() * 1000);
            continueState.save();
            countDownView.stopCountDown();
        }
    }

    @Override
    protected void commitUserAnswer(final CommitDialogType type) {
        EventBus.post("COMMIT_USER_ANSWER");
        loadingDialog.show();
        List<QuestionScore> commitScoreList = null;
        if (paperInfo != null) {
            commitScoreList = (ArrayList<QuestionScore>) paperInfo.getQuestionScoreList();
        }
        CommitAnswerRequest commitRequest = new CommitAnswerRequest(exercise.getRaceId(),
                exercise.getPaperRequesAnswer(paper.getPaperId()), (ArrayList<QuestionScore>) commitScoreList, explainMode);
        postAction(commitRequest, new RequestCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> errorScores) {
                loadingDialog.dismiss();
                explainMode = true;
                if (countDownView != null) {
                    countDownView.stopCountDown();
                }
                // A non-empty result means questions need subjective grading. The state is saved
                // as PAPER_EXPLAIN with its remaining time, and the pager is rebuilt to show only
                // the returned ids.
                if (errorScores != null && errorScores.size() > 0) {
                    int oldId = -1;
                    if (continueState != null) {
                        continueState.setCountDownTime(countDownView.getCountDownTime() * 1000);
                        continueState.setExerciseType(ExerciseType.PAPER_EXPLAIN);
                        continueState.setLastPaperInfo(paperInfo);
                        continueState.save();
                        //保存改题进行主观题解析前的位置
                        if (continueState.getQuestionPosition() - 1 > 0) {
                            oldId = shownQuestionIds.get(continueState.getQuestionPosition() - 1);
                        }
                    }
                    // 清空需要显示的id集合
                    shownQuestionIds.clear();
                    // 如果服务器返回的id符合本地中的id那么就放入到需要显示的id集合中
                    for (int i = 0; i < allQuestionIds.size(); i++) {
                        // Example: allQuestionIds [11, 12, 13, 14] with returned [13, 12] gives
                        // shown [12, 13]; an oldId of 13 then lands on index 1.
                        if (errorScores.contains(allQuestionIds.get(i))) {
                            shownQuestionIds.add(allQuestionIds.get(i));
                        }
                    }
                    // 如果之前的题目不在返回的集合中，position为-1
                    int position = shownQuestionIds.indexOf(oldId);

                    // Setting the adapter again makes the pager rebuild its pages from the new
                    // shownQuestionIds.
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(position);

                    EventBus.post("SUBJECTIVE_EXPLAIN_MODE");
                    showSubjectiveTipDialog();
                }
                // 没有返回需要评分的题目，直接结束提交
                else {
                    // Marks the saved state as committed before the race session and records are
                    // cleared.
                    if (continueState != null) {
                        continueState.setCommit(true);
                        continueState.save();
                    }
                    // 清空当前的考试
                    ExerciseSessionManager.clearRace();
                    ExerciseSessionManager.clearRaceRecords();
                    committed = true;
                    finishCommit();
                }

            }

            @Override
            public void onFail(RequestError requestError) {
                // On failure only the loading dialog and the server message change, so the user
                // can commit again.
                loadingDialog.dismiss();
                showMessage(requestError.getMessage());
            }
        });
    }

    /**
     * Tells the user to grade the subjective questions; it uses the same tag as the answer card
     * dialog.
     */
    private void showSubjectiveTipDialog() {
        DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return CommonDialogFragment.newInstance(
                        getString(R.string.tip),
                        getString(R.string.commit_subjective_tip),
                        getString(R.string.i_know),
                        null);
            }
        }, "answercard_dialog");
    }

    @Override
    protected void finishCommit() {
        String tip = getResources().getString(R.string.tip_finish_commit_success);
        showMessage(tip);
        // 在提交完试卷后，删除上次做到的信息
        String cacheToken = "PEPER_LAST_DOING_" + AssistModule.INSTANCE
                .getUserState().getUserId() + "_" + courseId;
        ObjectCache<Paper> objectCache = new ObjectCache<>(AppContextHolder.getContext(),
                "PEPER_LAST_DOING_", Paper.class);
        objectCache.remove(cacheToken);

        //构造一个轻量级试卷传给下一个activity
        Paper paper = new Paper();
        paper.setCourseId(courseId);
        paper.setPaperId(this.paper.getPaperId());
        paper.setTitle(this.paper.getTitle());
        paper.setCompletionSeconds(this.paper.getCompletionSeconds());
        ExerciseLauncher.launch(getActivity(), paper);
        // 结束当前界面
        getActivity().finish();

    }

    @Override
    protected void doBack() {
        // 模考没提交就退出的情况
        if (exercise != null && exercise.getExerciseType().isRaceResponse() && exercise.isStartResponse()) {

            exercise.showCommitDialogFragment(CommitDialogType.QUIT, getActivity(), shownQuestionIds.size(), R.string
                    .quit, R.string.tip_paper_quit, R.string.tip_paper_quit_complete);

        } else if (exercise != null && exercise.getExerciseType().isPaperExplain()) {
            final List<UserAnswer> changeAnswers = getChangedAnswers();
            DialogHelper.show(getChildFragmentManager(),
                    new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    String msg;
                    // When every shown question was graded, the plain exit message is used;
                    // otherwise the message counts the ungraded ones, e.g. 5 shown and 2 changed
                    // gives 3.
                    if (changeAnswers!= null && changeAnswers.size() > 0 && changeAnswers.size() == shownQuestionIds.size()) {
                        msg = getString(R.string.exit_subject_grade);
                    } else {
                        msg = String.format(getString(R.string
                                .sure_to_exit_subject_grade), shownQuestionIds.size() -
                                changeAnswers.size());
                    }
                    CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance
                            (getString(R.string.tip_title),
                                    msg,
                                    getString(R.string.cancel),
                                    getString(R.string.dialog_positive));

                    // Only the right button acts, by finishing the activity.
                    dialogFragment.setCallback(new CommonDialogFragment.DialogButtonListener() {
                        @Override
                        public void onLeftBtnCallBack() {
                        }

                        @Override
                        public void onRightBtnCallBack() {
                            getActivity().finish();
                        }
                    });
                    return dialogFragment;
                }
            }, "commit_dialog");

        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        // 清空上次做的缓存
        ExerciseSessionManager.clearLastDoing();
    }

    @Override
    protected void showAnswerCard() {
        DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return PaperAnswerCardDialogFragment.newInstance(exercise.getExerciseType(), exercise
                        .getDataPolity(), allQuestionIds.size(), viewPager.getCurrentItem(), paperInfo, explainMode);
            }
        }, "answercard_dialog");
    }

    /**
     * The key joins the prefix, user id and courseId, e.g. user 7 and course 3 give
     * "PEPER_LAST_DOING_7_3"; courseId must already be set by initData.
     */
    private void saveProgress(Paper paper) {
        String cacheToken = "PEPER_LAST_DOING_" + AssistModule.INSTANCE
                .getUserState().getUserId() + "_" + courseId;
        // 将正在做的保存在本地
        ObjectCache<Paper> objectCache = new ObjectCache<>(AppContextHolder.getContext(),
                "PEPER_LAST_DOING_", Paper.class);
        objectCache.put(cacheToken, paper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出的时候停止计时
        if (countDownView != null) {
            countDownView.stopCountDown();
        }
    }

    @Override
    public void onTimeOut(View v) {
        exercise.setTimeOut(true);
        if (exercise != null && getActivity() != null && shownQuestionIds != null) {
            exercise.showCommitDialogFragment(CommitDialogType.TIME_OUT_USER_COMMIT, getActivity(), shownQuestionIds.size(), R.string.commit, 0, R.string.tip_paper_exercise_time_out);
        }
    }

    @Override
    protected void showCommitDialog() {
        // 解析模式下弹出提交主观题评分的对话框
        if (explainMode) {
            final List<UserAnswer> changeAnswers = getChangedAnswers();
            DialogHelper.show(getChildFragmentManager(),
                    new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {

                    String msg;
                    if (shownQuestionIds == null) {
                        msg = getString(R.string.commit_subject_grade);
                    } else {
                        if (changeAnswers != null && (changeAnswers.isEmpty() || changeAnswers
                                .size() != shownQuestionIds.size())) {
                            msg = String.format(getString(R.string.sure_to_commit_subject_grade), shownQuestionIds
                                    .size()
                                    - (changeAnswers == null ? 0 : changeAnswers.size()));
                        } else {
                            msg = getString(R.string.commit_subject_grade);
                        }
                    }
                    CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance
                            (getString(R.string.tip_title),
                                    msg,
                                    getString(R.string.cancel),
                                    getString(R.string.dialog_positive));

                    return dialogFragment;
                }
            }, "commit_dialog");

        } else {
            super.showCommitDialog();
        }
    }

    /**
     * On the DIALOG_RIGHT_CLICK event it commits with CLICK_COMMIT.
     */
    @ReceiveEvents(name = "DIALOG_RIGHT_CLICK")
    private void commitSubjectGrade() {
        commitUserAnswer(CommitDialogType.CLICK_COMMIT);
    }

    @ReceiveEvents(name = "UPDATE_SUBJECT_ANSWER_DATA")
    private void updateRaceContinueStatus(int position) {
        // 判断如果位置不等于记录就更新一下，保证在做完题后可以找对位置
        if (continueState != null && continueState.getQuestionPosition() != viewPager.getCurrentItem()) {
            continueState.setQuestionPosition(viewPager.getCurrentItem() + 1);
            continueState.save();
        }
    }

    /**
     * Always returns a list, which is empty when there are no rows; it contains only answers to
     * subjective questions for this user and paper that are marked as changed.
     */
    private List<UserAnswer> getChangedAnswers() {
        LoaderParams params = new LoaderParams("uid", AssistModule.INSTANCE
                .getUserState().getUserId())
                .add("serialId", paper.getPaperId());
        List<Question> entities = new Select().from(Question.class)
                .where(params.getSelection(), params.getArgs()).execute();
        List<UserAnswer> allAnswers = new ArrayList<>();
        if (entities != null && entities.size() > 0) {
            for (Question question : entities) {
                if (question.isSubjectQuestion() && question.getUserAnswer() !=
                        null && question.getUserAnswer().isAnswerChange() ) {
                    allAnswers.add(question.getUserAnswer());
                }
            }
        }
        return allAnswers;
    }
}
