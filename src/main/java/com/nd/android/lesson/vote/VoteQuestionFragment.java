/*
 * Shows one question of a vote group as a list of rows and handles answering, submission and a
 * one-time guide dialog. newInstance packs the group and position into arguments; afterCreate
 * binds views, turns the chosen question into VoteItem rows, builds the adapter and reads the
 * guide flag, in that order. Answer clicks and saved text answers change the question object, then
 * refresh the whole list. Submitting and jumping to another question are not done here but posted
 * as EventBus events, while the single-choice auto-advance goes through the
 * SwitchQuestionListener.
 */
package com.nd.android.lesson.vote;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.vote.callback.SwitchQuestionListener;
import com.nd.android.lesson.vote.data.BKVoteAnswer;
import com.nd.android.lesson.vote.data.BKVoteGroup;
import com.nd.android.lesson.vote.data.BKVoteQuestion;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.GuideDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票题目页面：展示单道题目及其选项，处理作答、提交与首次进入时的引导
 */
public class VoteQuestionFragment extends TrackAssistFragment implements VoteQuestionAdapter.QuestionClickListener, VoteQuestionAdapter.AnswerClickListener {

    private static final String VOTE_GROUP = "VOTE_GROUP";
    private static final String VOTE_QUESTION_POSITION = "VOTE_QUESTION_POSITION";

    @Restore(VOTE_GROUP)
    private BKVoteGroup mBKVoteGroup;
    @Restore(VOTE_QUESTION_POSITION)
    private int mVoteQuestionPosition;
    private ObjectCache<String, Boolean> guideCache;
    /**
     * The cache name and the key are the same string; a stored true means the guide was already
     * shown.
     */
    private final String guideKey = "HAS_SHOW_VOTE_GUIDE";
    private boolean shouldShowGuide = false;

    /**
     * Adapter rows: kind 0 is the question body, 1 an answer option, 2 the question itself for
     * type 25 before the start, 3 the question itself once started. Filled once in
     * loadQuestionData.
     */
    private List<VoteItem> items = new ArrayList<>();
    private BKVoteQuestion currentQuestion;
    private int questionCount;
    private TextView positionView;
    private TextView totalView;
    private TextView typeView;
    private RecyclerView questionList;
    private VoteQuestionAdapter questionAdapter;
    private SwitchQuestionListener switchListener;
    private TextView submitView;
    /**
     * True for any group state other than 0; it decides read-only mode in the adapter and whether
     * the kind-3 row is added.
     */
    private boolean isStarted;
    /**
     * Set only inside the guide builder, so a non-null value means the guide was already shown
     * from this instance.
     */
    private DialogFragment guideDialog;

    public static VoteQuestionFragment newInstance(BKVoteGroup bkVoteGroup, int position) {

        VoteQuestionFragment fragment = new VoteQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(VOTE_GROUP, bkVoteGroup);
        args.putInt(VOTE_QUESTION_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_question;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // Order matters: loadQuestionData writes to the views found by bindViews, and
        // setupQuestionList needs the items, currentQuestion and isStarted that loadQuestionData
        // sets.
        bindViews();
        loadQuestionData();
        setupQuestionList();
        loadGuideState();
    }

    private void setupQuestionList() {
        // 初始化题目列表
        questionList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the finished row list and the question type; answer distribution is
        // shown only when the group state is 2.
        questionAdapter = new VoteQuestionAdapter(getContext(), items, currentQuestion.getType());
        questionAdapter.setShowDistribution(mBKVoteGroup.getState() == 2);
        questionAdapter.setReadOnly(true);
        // The later call wins, so rows are read-only exactly when isStarted is true.
        questionAdapter.setReadOnly(isStarted);
        questionAdapter.setAnswerClickListener(this);
        questionAdapter.setQuestionClickListener(this);
        questionList.setAdapter(questionAdapter);
    }

    private void loadGuideState() {

        // 读取用户引导信息
        if (null == guideCache) {
            // Created lazily and kept in the field, because trackPageVisibility writes to the same
            // cache.
            guideCache = new ObjectCache<>(AppContextHolder.getContext(), guideKey, Boolean.class);
        }
        // A missing key reads as false, so a first run gives shouldShowGuide true; once
        // trackPageVisibility stores true, later instances skip the guide.
        shouldShowGuide = !guideCache.get(guideKey, false);
    }

    private void loadQuestionData() {

        isStarted = mBKVoteGroup.getState() != 0;
        List<BKVoteQuestion> questions = mBKVoteGroup.getVoteQuestion();
        questionCount = questions.size();
        // 获取当前的题目信息
        currentQuestion = questions.get(mVoteQuestionPosition);
        items.add(new VoteItem<>(0, currentQuestion.getBody()));
        // Example: a type-10 question with three options yields rows 0,1,1,1 before the start and
        // 0,1,1,1,3 after; a type-25 question yields 0,2 before and 0,3 after.
        if (25 != currentQuestion.getType()) {

            List<BKVoteAnswer> answers = currentQuestion.getVoteAnswers();
            for (int index = 0; index < answers.size(); index++) {

                BKVoteAnswer answer = answers.get(index);
                // 设置答案对应的下标值
                answer.setIndex(index);
                items.add(new VoteItem<>(1, answer));
            }
        } else if (!isStarted) {

            items.add(new VoteItem<>(2, currentQuestion));
        }
        if (isStarted) {
            items.add(new VoteItem<>(3, currentQuestion));
        }
        // 最后一题，且未开始时，显示提交
        if (!isStarted && mVoteQuestionPosition == questions.size() - 1) {
            submitView.setVisibility(View.VISIBLE);
        }

        // Position is zero-based, so position 2 of 5 shows 3 and /5.
        positionView.setText(String.valueOf(mVoteQuestionPosition + 1));
        totalView.setText("/" + questionCount);
        typeView.setText(getTypeLabel());
    }

    public void setSwitchListener(SwitchQuestionListener listener) {
        switchListener = listener;
    }

    private void bindViews() {

        positionView = (TextView) findView(R.id.tv_header_position);
        totalView = (TextView) findView(R.id.tv_header_total);
        typeView = (TextView) findView(R.id.tv_header_question_type);
        questionList = (RecyclerView) findView(R.id.rv_question);

        submitView = (TextView) findView(R.id.tv_submit);
        submitView.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {

        // Ids of unanswered questions; with none the group is posted for submission right away,
        // otherwise the user is asked first.
        final List<Long> noAnswerList = mBKVoteGroup.getNoAnswerQuestion();
        if (noAnswerList.isEmpty()) {
            EventBus.post("SUBMIT_VOTE_GROUP", mBKVoteGroup);
        } else {

            DialogHelper.show(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {

                    // The message is formatted with the count of unanswered questions.
                    final CommonDialogFragment fragment = CommonDialogFragment.newInstance(
                            AppContextHolder.getString(R.string.reminder),
                            AppContextHolder.getFormattedString(R.string.tip_vote_quit, noAnswerList.size()),
                            AppContextHolder.getString(R.string.cancel),
                            AppContextHolder.getString(R.string.ensure));
                    fragment.setCallback(new CommonDialogFragment.DialogButtonListener() {
                        @Override
                        public void onLeftBtnCallBack() {
                            // Cancel closes the dialog and posts the first unanswered id under the
                            // scroll event instead of submitting.
                            fragment.dismissAllowingStateLoss();
                            EventBus.post("AUTO_SCROLL_TO_NEXT_VOTE_QUESTION", noAnswerList.get(0));
                        }

                        @Override
                        public void onRightBtnCallBack() {
                            // Confirm submits even though some questions are still unanswered.
                            EventBus.post("SUBMIT_VOTE_GROUP", mBKVoteGroup);
                        }
                    });
                    return fragment;
                }
            }, "");
        }
    }

    @Override
    protected void trackPageVisibility(boolean isVisibleToUser) {
        super.trackPageVisibility(isVisibleToUser);
        // When visible, the guide appears only if the cache says it was never shown and this
        // instance has not shown it; the flag is saved before showing, so it stays shown-once even
        // if the dialog is closed early. When hidden, an open guide is dismissed.
        if (isVisibleToUser) {
            // 尚未显示引导且需要显示时，才弹出引导
            if (guideDialog == null && shouldShowGuide) {
                // 设置不再显示
                guideCache.put(guideKey, true);
                DialogHelper.show(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {

                        guideDialog = GuideDialogFragment.newInstance();
                        return guideDialog;
                    }
                }, "");
            }
        } else {
            if (guideDialog != null) {
                guideDialog.dismissAllowingStateLoss();
            }
        }
    }

    private String getTypeLabel() {

        String title = "未知类型";
        // Type codes: 10 single choice, 25 subjective, 15 indefinite multiple choice; any other
        // code keeps the unknown-type label.
        switch (currentQuestion.getType()) {
            case 10:
                title = "单选题";
                break;
            case 25:
                title = "主观题";
                break;
            case 15:
                title = "不定项选择题";
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public void onAnswerChosen(BKVoteAnswer answer) {

        // The question object records the choice itself; the whole list is then refreshed so every
        // row redraws from the updated question.
        currentQuestion.choose(answer);
        // 数据变更，刷新列表
        questionAdapter.notifyDataSetChanged();
        // 仅针对单选题自动跳转
        if (currentQuestion.getType() == 10) {
            if (switchListener != null) {
                switchListener.onSwitchQuestion(0);
            }
        }
    }

    @Override
    public void onQuestionSelected(BKVoteQuestion question) {
        // Reached from the adapter's question click; opens the answer input for that question.
        showInputDialog(question);
    }

    /**
     * 显示作答输入框，保存之后刷新列表
     */
    private void showInputDialog(final BKVoteQuestion question) {

        // A null question opens nothing. The fixed tag names the dialog in the child fragment
        // manager, and after a save the whole list refreshes so the row shows the new answer.
        if (null != question) {
            DialogHelper.show(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {

                    InputAnswerDialogFragment fragment = InputAnswerDialogFragment.newInstance(question);
                    fragment.setListener(new InputAnswerDialogFragment.OnAnswerSavedListener() {
                        @Override
                        public void onAnswerSaved() {
                            questionAdapter.notifyDataSetChanged();
                        }
                    });
                    return fragment;
                }
            }, "InputAnswerDialogFragment");
        }
    }
}
