/*
 * Shows one question page inside the dialog's pager, on top of BaseQuestionFragment, whose fields
 * and loaders it uses. When applyTextSize delivers the question, it fills the header with the
 * position, total, type and material text, sets the sub-question adapter, picks the commit
 * button's visibility and loads notes. After an answer is saved, it grades and stores the answer
 * off the main thread. Once the explanation is shown, it updates the right and wrong flags, posts
 * UPDATE_MENU_DATA and sends the header timer request. Each time the page becomes visible it
 * resets its start time and may show the explanation tip.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.UpdateHeaderTimerRequest;
import com.up91.android.exercise.util.render.ComplexBodyRenderer;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.adapter.SubQuestionListAdapter;
import com.up91.android.exercise.view.common.ExplainTipHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;

public class CleanErrorQuestionFragment extends BaseQuestionFragment {

    public static CleanErrorQuestionFragment newInstance(QuestionParam param) {
        CleanErrorQuestionFragment fragment = new CleanErrorQuestionFragment();
        Bundle args = new Bundle();
        // The question parameters are stored under EXERCISE_CONTAINER in the arguments bundle.
        args.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        // isReady follows visibility, and the start time resets each time the page is shown again.
        this.isReady = isFragmentVisible;
        if (this.isReady) {
            // 记录开始时间
            startTime = System.currentTimeMillis();
        }
        if (param != null && question != null) {
            // When the policy hides explanations, the tip shows on every visible call. Clearing
            // isFirstShow keeps applyTextSize from showing it a second time.
            if ((isFragmentVisible) && (!param.getShowPolicy().isShowExplanation())) {
                ExplainTipHelper.showExplainTip(getActivity(), question.getBaseQuestionType());
                isFirstShow = false;
            }
        }
    }

    private void bindQuestionHeader(Question question) {
        commitButton.setText(getText(R.string.check_question_answer));
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        // The position is 1-based. An id third in a list of ten shows "3" and "/10"; an id missing
        // from the list shows "0".
        positionText.setText("" + (param.getAllQuestionIds().indexOf(questionId) + 1));
        totalText.setText("/" + param.getAllQuestionIds().size());
        questionTypeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));
        // A group question shows its complex body only when that body is non-empty. Any other
        // question shows the first sub-question's body, so it needs at least one sub-question.
        if (question.isGroup()) {
            //设置材料题
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                ComplexBodyRenderer.render(complexHeaderText, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            ComplexBodyRenderer.render(complexHeaderText, 0,
                    ((SubQuestion) question.getSubQuestions().get(0)).getBody(), getActivity(), true);
        }
    }

    @Override
    protected void applyTextSize(QuestionParam param, Question question) {
        super.applyTextSize(param, question);
        hideLoading();
        // Stored before the null check, so a null question is also recorded and stops the note
        // loading below.
        this.question = question;
        if (getActivity() != null && question != null) {
            //首次可见时显示提示
            if (isReady) {
                // Together with setUserVisibleHint, this shows the tip once on a page that is
                // already visible when its data arrives.
                if (isFirstShow && !this.param.getShowPolicy().isShowExplanation()) {
                    ExplainTipHelper.showExplainTip(getActivity(), question.getBaseQuestionType());
                    isFirstShow = false;
                }
            }
            bindQuestionHeader(question);
            //刷新试题
            questionAdapter = new SubQuestionListAdapter(getActivity(), param, question, optionClickListener);
            questionListView.setAdapter(questionAdapter);

            //处理多选题的提交按钮
            if (this.question.getUserAnswer().isShowExplanation()) {
                commitButton.setVisibility(View.GONE);
            } else {
                if (this.question.getUserAnswer().getAnswerState() != AnswerState.NONE && !QuestionType.isSingleChoice(this.question.getBaseQuestionType())) {
                    commitButton.setVisibility(View.VISIBLE);
                } else if (!QuestionType.isSingleChoice(this.question.getBaseQuestionType())) {
                    commitButton.setVisibility(View.VISIBLE);
                } else {
                    commitButton.setVisibility(View.GONE);
                }
            }
        }
        if (this.question == null) {
            return;
        }
        // The flag on the question decides between loadNoteList and loadNotes.
        if (this.question.isHasGetNoteData()) {
            loadNoteList();
        } else {
            loadNotes();
        }
    }

    @Override
    protected void onAnswerSaved() {
        // call() runs in the background: it grades the answer against the correct answer, tags it
        // with the question's serialId and saves it. onSuccess then updates the views.
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                question.getUserAnswer().checkCorrectAnswer(question.getSubQuestions(), question.getCorrectAnswer());
                question.getUserAnswer().setSerialId(question.getSerialId());
                question.getUserAnswer().save();
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                questionAdapter.notifyDataSetChanged();
                // The follow-up only runs once the saved answer shows its explanation.
                if (question.getUserAnswer().isShowExplanation()) {
                    if (question.isHasGetNoteData()) {
                        loadNoteList();
                    } else {
                        loadNotes();
                    }
                    if (question.isGroup()) {
                        questionListView.smoothScrollToPosition(0);
                    }
                    if (!question.isHasDone()) {
                        question.setHasDone(true);
                    }

                    // Every confirmed answer is marked as changed; the dialog's result counting
                    // keys on this flag.
                    question.getUserAnswer().setAnswerChange(true);
                    question.getUserAnswer().save();
                    // For non-subjective questions, isAnswerChange is true only when the right
                    // flag flips. A first right answer after not being right sets it, and so does
                    // a wrong answer after a right one; the same outcome as before clears it.
                    // Other answer states leave both flags alone.
                    if (!question.isSubjectQuestion()) {
                        if (AnswerState.RIGHT == question.getUserAnswer().getAnswerState()) {
                            if (!question.isHasRight()) { // 做对
                                question.setHasRight(true);
                                question.setIsAnswerChange(true);
                            } else {
                                question.setIsAnswerChange(false);
                            }
                        } else if (AnswerState.WRONG == question.getUserAnswer().getAnswerState()) {
                            if (question.isHasRight()) { // 说明这道题之前是做对的，现在做错了
                                question.setHasRight(false);
                                question.setIsAnswerChange(true);
                            } else {
                                question.setIsAnswerChange(false);
                            }
                        }
                        question.save();
                    }
                    //通知更新菜单数据
                    EventBus.post("UPDATE_MENU_DATA", question);
                    //关闭提交按钮
                    commitButton.setVisibility(View.GONE);
                    onAnswerConfirmed();
                }
            }
        }.execute();

    }

    @Override
    protected void onListScrolled() {
        if (question == null) {
            return;
        }
        if (question.isGroup()) {
            if (questionListView.getFirstVisiblePosition() == 0) {
                // 重新滚到最顶部
                toggleGroupView(false);
                setShowGroupButtonVisible(false);
            } else {
                if (groupLayout.getVisibility() != View.VISIBLE) {
                    setShowGroupButtonVisible(true);
                    if (!param.getShowPolicy().isShowExplanation() && !isExpanded) {
                        isExpanded = ExplainTipHelper.showGroupTip(getActivity(), question.getBaseQuestionType());
                    }
                }
            }
        } else {
            if (questionListView.getFirstVisiblePosition() == 0) {
                headerLine.setVisibility(View.GONE);
            } else {
                if (groupLayout.getVisibility() != View.VISIBLE) {
                    headerLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs on the UPDATE_FONT_SIZE event: it stores the new font theme, redraws the list and
     * resizes the material text.
     */
    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize(int fontPosition) {
        //设置字体大小
        FontTheme.setFontTheme(fontPosition);
        //刷新适配器
        if (questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }
        complexHeaderText.setTextSize(FontTheme.getFontSize(getActivity(),
                R.styleable.FontSize_font_size_16));
    }

    @Override
    protected void onAnswerConfirmed() {
        // The event is posted before the request. A successful request does nothing more, and a
        // failed one only shows its message.
        EventBus.post("UPDATE_HEADER_TIMER");
        postAction(new UpdateHeaderTimerRequest(question), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }
}
