/*
 * Shows one question of a paged exercise and handles the user's answer to it, along with its
 * notes, banner ad, shared stem panel and analysis video. Setup reads a QuestionParam from the
 * fragment arguments, inflates a list header and footers, and then takes the question from the
 * session cache or requests it from the network. Option taps update per-subquestion selection
 * lists and the answer state, and either save at once (single choice) or wait for the commit
 * button. Notes come either from a network request or from a local loader, and both paths merge
 * into one shared item list that refreshNoteList renders. All view listeners are small static
 * bridges holding a weak reference back to the fragment, and several private methods run on named
 * EventBus events. Subclasses react through onAnswerSaved, onAnswerConfirmed, onAnswerModeChanged
 * and onListScrolled.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nd.android.bk.video.detector.VideoDetector;
import com.nd.android.bk.video.tracker.VideoPlayerTracker;
import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.android.bk.video.tracker.VideoTrackerListener;
import com.nd.android.bk.video.videomanager.controller.VideoController;
import com.nd.android.bk.video.videomanager.interfaces.VideoManagerListener;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.ClickListener;
import com.nd.hy.android.hermes.assist.analytics.AnalyticsHelper;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.NoteLoaderCallback;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.NoteDiggRequest;
import com.up91.android.exercise.action.NoteListRequest;
import com.up91.android.exercise.action.CourseQuestionRequest;
import com.up91.android.exercise.util.render.ComplexBodyRenderer;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.adapter.NoteListAdapter;
import com.up91.android.exercise.view.adapter.SubQuestionListAdapter;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for question pages. It implements both video listener interfaces so that the
 * tracker started by playVideo reports playback and visibility changes back here.
 */
public abstract class BaseQuestionFragment extends AssistFragment implements VideoTrackerListener, VideoManagerListener {

    /**
     * Id taken from questionIds at position by initParams. It is compared with the id carried by
     * AFTER_INPUT_QUESTION_ANSWER events and is sent in note requests and video analytics.
     */
    protected int questionId;
    /**
     * Read by nearly every handler without a null check, so clicks, events and note loading must
     * not happen before it is set.
     */
    protected Question question;
    protected ProgressBarCircularIndeterminate loadingProgress;
    protected SubQuestionListAdapter questionAdapter;
    /**
     * Index into questionIds that selects this page's question.
     */
    protected int position;
    protected View bottomView;
    protected boolean isFirstShow = true;
    /**
     * Base time for answer duration: cost seconds are (now - startTime) / 1000, so 75,400 ms later
     * gives 75.
     */
    protected long startTime;
    /**
     * Timestamp of the most recent single-choice answer or commit, used as the end point of the
     * cost calculation.
     */
    private long lastTimeMillis;
    protected boolean isReady;

    // 绑定ListView
    protected ListView questionListView;
    private ScrollView groupScrollView;
    private TextView scrollComplexText;
    protected TextView complexHeaderText;
    /**
     * Created at field initialisation with this fragment, so every bridge exists before initViews
     * attaches it.
     */
    protected AdapterView.OnItemClickListener optionClickListener = new OptionClickBridge(this);
    protected View.OnClickListener buttonClickListener = new ButtonClickBridge(this);
    /**
     * Forwards only scroll-state changes to onListScrolled.
     */
    private AbsListView.OnScrollListener scrollListener = new ListScrollBridge(this);

    protected Button commitButton;
    private ProgressBarCircularIndeterminate noteProgress;
    private RelativeLayout noteLoadLayout;
    private TextView noNoteText;

    private TextView writeNoteView, checkAllNoteView;
    private AdView bannerAd;
    private AdWebView bannerWebAd;

    protected RelativeLayout analysisLayout;

    private ListView noteListView;

    private LinearLayout noteLayout;
    private ImageButton hideGroupButton;
    private ImageButton showGroupButton;

    protected RelativeLayout groupLayout; // 父母题目、共用题干

    protected View headerLine;
       private LinearLayout bannerLayout;

    private View headerView;
    protected TextView positionText;// 分页“当前页”
    protected TextView totalText; //分页“总页”
    protected TextView questionTypeText;// 分页题目类型
    private View noteFooterView; //笔记底部“查看所有笔记”
    private TextView loadingText;
    private View loadingView;
    /**
     * Ids of every question in the exercise; position indexes into it.
     */
    private List<Integer> questionIds;
    protected QuestionParam param;
    private List<Note> myNotes;
    private List<Note> otherNotes;
    /**
     * Own notes followed by at most three notes of others. NoteListAdapter holds this same list,
     * so it is cleared and refilled in place rather than replaced.
     */
    private List<Object> noteItems;
    private NoteListAdapter noteAdapter;
    private ClickListener videoPlayListener;

    /**
     * Touch-down and touch-up coordinates shared by the swipe handling on the group buttons.
     */
    private float downX, downY, upX, upY;
    /**
     * Time of the last analytics report, used to throttle reportVideoDuration.
     */
    private long lastReportTime;

    /**
     * Expansion flag exposed to subclasses; nothing in this class reads or writes it.
     */
    protected boolean isExpanded;

    /**
     * Called right after the user answer and the question are saved, from single-choice taps and
     * from the commit button.
     */
    protected abstract void onAnswerSaved();

    /**
     * Called when an AFTER_INPUT_QUESTION_ANSWER event names this question and its answer shows
     * the explanation but is not committed yet.
     */
    protected abstract void onAnswerConfirmed();

    /**
     * Default no-op, invoked at the end of onSwitchAnswerMode after the list and commit button are
     * refreshed.
     */
    protected void onAnswerModeChanged() {
    }

    /**
     * Called on every scroll-state change of the question list.
     */
    protected abstract void onListScrolled();

    /**
     * Returns false when the arguments, the param or the id list is missing, and the caller then
     * shows a load error. position must lie inside questionIds, because get throws otherwise. For
     * example, position 2 with ids [11, 12, 13] gives questionId 13.
     */
    private boolean initParams() {
        Bundle arguments = getArguments();
        if (arguments == null) return false;
        param = (QuestionParam) arguments.getSerializable("EXERCISE_CONTAINER");
        if (param == null) {
            return false;
        }
        this.position = param.getPosition();
        questionIds = param.getQuestionIds();
        if (questionIds == null) {
            return false;
        }

        this.questionId = questionIds.get(position);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initViews();
        if (!initParams()) {
            showLoadError(getResources().getString(R.string.question_load_fail), null);
            return;
        }
        findViews();
        initNoteData();
        loadQuestion(this.questionId);
    }

    /**
     * Inflates the list header (complex stem) and the bottom footer, which holds the commit
     * button, the nested note list and the banner. It attaches them to the question list so that
     * they scroll together with the question body.
     */
    protected void initViews() {
        loadingProgress = (ProgressBarCircularIndeterminate) findView(R.id.pb_loader);
        questionListView = (ListView) findView(R.id.lv_question_body);
        loadingView = findView(R.id. vg_quiz_body_loading);
        loadingText = (TextView) findView(R.id.tv_loading_content);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.list_header_question, null);
        complexHeaderText = (TextView) headerView.findViewById(R.id.tv_question_complex);
        bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom, null);

        // footer view
        noteFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom_note, null);
        commitButton = (Button) bottomView.findViewById(R.id.btn_commit);
        noteListView = (ListView) bottomView.findViewById(R.id.lv_note);
        // The note list sits inside another list's footer. Turning off scroll-container status
        // keeps it out of the window's resize handling when the soft keyboard appears.
        noteListView.setScrollContainer(false);

        noteLayout = (LinearLayout) bottomView.findViewById(R.id.ll_note_layout);
        writeNoteView = (TextView) bottomView.findViewById(R.id.tv_write_note);
        checkAllNoteView = (TextView) noteFooterView.findViewById(R.id.tv_check_all_note);
        noteProgress = (ProgressBarCircularIndeterminate) bottomView.findViewById(R.id.pb_load_note_data);
        noteLoadLayout = (RelativeLayout) bottomView.findViewById(R.id.rl_load_note_data);
        noNoteText = (TextView) bottomView.findViewById(R.id.tv_has_no_note_data);
        bannerAd = (AdView) bottomView.findViewById(R.id.ad_bander);
        bannerWebAd = (AdWebView) bottomView.findViewById(R.id.ad_web_bander);
        bannerLayout = (LinearLayout) bottomView.findViewById(R.id.ll_banner);
        // Headers and footers are added before any adapter is set on these lists, which older
        // Android releases require.
        questionListView.addHeaderView(headerView);
        questionListView.addFooterView(bottomView);
        noteListView.addFooterView(noteFooterView);
        commitButton.setOnClickListener(buttonClickListener);
        questionListView.setOnScrollListener(scrollListener);
        writeNoteView.setOnClickListener(buttonClickListener);
        checkAllNoteView.setOnClickListener(buttonClickListener);
        noteListView.setOnItemClickListener(new NoteClickBridge(this));
    }

    /**
     * position is a row in noteItems, where own notes come first. Only rows below myNotes.size()
     * are editable. For example, with 1 own note and 3 others, row 0 opens the editor, while rows
     * 1 to 3 and the footer row 4 do nothing.
     */
    private void editNote(int position) {
        if (myNotes == null || myNotes.size() <= 0 || position >= myNotes.size()) {
            return;
        } else {
            final NoteEditDialogFragment dialog;
            // Uses the selected course when it is non-zero, otherwise the logged-in user's course.
            // The same choice is repeated wherever a course id is needed.
            int courseId = CommonConstants.selectedCourseId == 0 ? AssistModule.INSTANCE.getUserState().getCourseId() : CommonConstants.selectedCourseId;
            // The final false is the same flag that showWriteNoteDialog passes as noMyNote, and it
            // is false because an existing note is being edited.
            dialog = NoteEditDialogFragment.newInstance(((Note) noteItems.get(position)).getContent(), courseId, question.getQuestionId(), false);
            DialogHelper.show(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    return dialog;
                }
            }, null);
        }
    }

    /**
     * A cached question is shown at once. Otherwise the loading view stays up until
     * requestQuestion's callback replaces it.
     */
    private void loadQuestion(final int questionId) {
        showLoading();
        Question question = ExerciseSessionManager.getQuestion(questionId);
        if (question != null) {
            hideLoading();
            applyTextSize(param, question);
            // Only questions with an analysis video need the adapter's play-click listener.
            if (question.getAnalysisVideo() != null) {
                initVideoPlayer();
            }
        } else {
            requestQuestion(questionId);
        }
    }

    /**
     * The bridge is created once and reused. questionAdapter must already exist, because it is
     * dereferenced here.
     */
    private void initVideoPlayer() {
        if (videoPlayListener == null) {
            videoPlayListener = new VideoViewBridge(this);
        }
        questionAdapter.setClickListener(videoPlayListener);
    }

    /**
     * Applies theme font sizes to the header views set by findViews: the size-16 entry for the
     * stem, 14 for the page texts and 10 for the type label. Subclasses may override it and use
     * the param and question.
     */
    protected void applyTextSize(QuestionParam param, Question question) {
        complexHeaderText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        positionText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        totalText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        questionTypeText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));
    }

    /**
     * Replaces the list with the loading view, hides its spinner and shows an icon with two texts.
     * isNoNet picks the no-network set, otherwise the data-failure set. The click listener is only
     * replaced when a non-null one is given.
     */
    protected void showLoadFailure(boolean isNoNet, View.OnClickListener listener) {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ImageView imageView = (ImageView) loadingView.findViewById(R.id.iv_fail);
        TextView loadingTip = (TextView) loadingView.findViewById(R.id.tv_loading_tip);
        TextView loadingContent = (TextView) loadingView.findViewById(R.id.tv_loading_content);
        imageView.setVisibility(View.VISIBLE);
        loadingTip.setVisibility(View.VISIBLE);
        if (isNoNet) {
            imageView.setImageResource(R.drawable.no_network);
            loadingContent.setText(R.string.no_network);
            loadingTip.setText(R.string.no_network_tip);
        } else {
            imageView.setImageResource(R.drawable.data_empty);
            loadingContent.setText(R.string.fail_load_data);
            loadingTip.setText(R.string.fail_load_data_tip);
        }
        if (listener != null) {
            loadingView.setOnClickListener(listener);
        }
    }


    /**
     * Both a null result and a failure show the data-failure state (isNoNet false). Its retry
     * listener hides the failure, shows the spinner and issues the same request again, so retries
     * can repeat indefinitely.
     */
    private void requestQuestion(final int questionId) {
        postAction(new CourseQuestionRequest(param.getCourseId(), questionId, param.getSerialId(), param.getErrorQuestionType(), param.isSubjectiveExplain()),
                        new RequestCallback<Question>() {
                            @Override
                            public void onSuccess(Question question) {
                                if (question == null) {
                                    showLoadFailure(false, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            hideLoading();
                                            loadingProgress.show();
                                            requestQuestion(questionId);
                                        }
                                    });
                                } else {
                                    loadingProgress.hide();
                                    hideLoading();
                                    applyTextSize(param, question);
                                    if (question.getAnalysisVideo() != null) {
                                        initVideoPlayer();
                                    }
                                    // Announces the newly fetched question so that
                                    // UPDATE_COLLECTION listeners can refresh.
                                    EventBus.post("UPDATE_COLLECTION");
                                }
                            }

                            @Override
                            public void onFail(RequestError error) {
                                loadingProgress.hide();
                                showLoadFailure(false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        hideLoading();
                                        loadingProgress.show();
                                        requestQuestion(questionId);
                                    }
                                });
                            }
                        });
    }

    /**
     * 选择选项
     */
    private void onOptionSelected(AdapterView<?> answerView, int selectPosition) {
        SubQuestion optionHolder = (SubQuestion) answerView.getTag();
        if (question.getSubQuestions() == null || question.getSubQuestions().size() <= 0 || optionHolder == null) {
            return;
        }
        SubQuestion subQuestion = question.getSubQuestions().get(optionHolder.getIndexPosition());
        List<Boolean> optionBooleans = subQuestion.getOptionSelects();
        UserAnswer userAnswer;
        // The selection list is created lazily. Choices get one slot per option and true/false
        // gets 2. Other objective types get 0 and non-objective types keep the default 2. For
        // example, a four-option choice starts as [false, false, false, false].
        if (optionBooleans == null) {
            int optionSize = 2;
            if (QuestionType.isObjective(subQuestion.getType())) {
                optionSize = QuestionType.isChoice(subQuestion.getType()) ?
                        subQuestion.getOptions().size() : (subQuestion.getType() == QuestionType.TRUE_OR_FALSE ? 2 : 0);
            }
            optionBooleans = new ArrayList<Boolean>();
            for (int i = 0; i < optionSize; i++) {
                optionBooleans.add(false);
            }
            question.getSubQuestions().get(optionHolder.getIndexPosition()).setOptionSelects(optionBooleans);
        }

        // Toggles the tapped option and clears all others. For example, [F, T, F, F] with a tap on
        // 0 becomes [T, F, F, F], and tapping 0 again gives all false.
        if (subQuestion.isSingleChoice()) { //选择题的选项选择状态
            boolean select = optionBooleans.get(selectPosition);
            optionBooleans.set(selectPosition, !select);
            for (int i = 0; i < optionBooleans.size(); i++) {
                if (optionBooleans.get(i) && i != selectPosition) {
                    optionBooleans.set(i, false);
                }
            }
        } else { //多选的选项选择状态
            boolean multipleSelect = optionBooleans.get(selectPosition);
            optionBooleans.set(selectPosition, !multipleSelect);
        }

        int index = question.getSubQuestions().indexOf(subQuestion);
        questionAdapter.updateSubQuestion(index, subQuestion);
        // Passes the option's new selected value so that the question can re-evaluate the answer
        // for this subquestion.
        question.checkAnswer(subQuestion, selectPosition, optionBooleans.get(selectPosition));
        userAnswer = question.getUserAnswer();
        // A group counts as done when any subquestion has any selected option. Other questions
        // look only at the tapped subquestion's selections.
        if (question.getBaseQuestionType() == QuestionType.GROUP) { //任一子题有选中即为已做
            boolean hasSelected = false;
            for (SubQuestion subQuestion1 : question.getSubQuestions()) {
                if (subQuestion1.getOptionSelects() != null && subQuestion1.getOptionSelects().contains(true)) {
                    hasSelected = true;
                    break;
                }
            }
            if (!hasSelected) {
                userAnswer.setAnswerState(AnswerState.NONE);
            } else {
                userAnswer.setAnswerState(AnswerState.DONE);
            }
        } else {
            if (!subQuestion.getOptionSelects().contains(true)) {
                userAnswer.setAnswerState(AnswerState.NONE);
            } else {
                userAnswer.setAnswerState(AnswerState.DONE);
            }
        }

        // The option list view is found by the same tag, the SubQuestion object.
        ListView optionListView = (ListView) questionListView.findViewWithTag(subQuestion);
        // An answered single-choice, non-group question is locked, so the choice cannot change
        // after the explanation appears.
        if (subQuestion.isSingleChoice() && !question.isGroup() && AnswerState.DONE == userAnswer.getAnswerState()) {
            if (optionListView != null) {
                optionListView.setEnabled(false);
                optionListView.setSelector(R.color.white);
            }
        }
        // Single-choice, non-group answers finish on the tap itself, so time is recorded and the
        // explanation is turned on here rather than on commit.
        if (subQuestion.isSingleChoice() && !question.isGroup()) {
            lastTimeMillis = System.currentTimeMillis();
            int costSeconds = (int) ((lastTimeMillis - startTime) / 1000);
            userAnswer.setCostSeconds(costSeconds);
            userAnswer.setShowExplanation(true);
        }

        commitButton.setEnabled(true);
        // Single-choice answers are saved on every tap. Multiple-choice answers are only saved
        // when the commit button is pressed.
        if (subQuestion.isSingleChoice()) {
            userAnswer.save();
            question.save();
            onAnswerSaved();
        }
    }


    /**
     * 是否所有子题已经完成
     */
    private boolean isAllSubAnswered() {
        if (question.getUserAnswer() == null
                || question.getUserAnswer().getSubUserAnswers() == null
                || question.getUserAnswer().getSubUserAnswers().size() <= 0) {
            return false;
        }
        boolean isAllAnswered = true;
        for (UserAnswer.SubUserAnswer subUserAnswer : question.getUserAnswer().getSubUserAnswers()) {
            if (TextUtils.isEmpty(subUserAnswer.getAnswer())) {
                isAllAnswered = false;
                showMessage(getString(R.string.exercise_un_done));
                break;
            }
        }

        return isAllAnswered;
    }

    /**
     * One dispatcher for every view sharing buttonClickListener, chosen by view id.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_show_group) {
            toggleGroupView(true);
            setShowGroupButtonVisible(false);
        } else if (id == R.id.ib_hide_group) {
            toggleGroupView(false);
            toggleGroupButton(true);
        } else if (id == R.id.btn_commit) {
            // Non-subjective questions always commit. Subjective ones commit only when every
            // sub-answer is filled in, and otherwise isAllSubAnswered shows a message.
            if (!question.isSubjectQuestion() || (question.isSubjectQuestion() && (isAllSubAnswered()))) {
                lastTimeMillis = System.currentTimeMillis();
                int costSeconds = (int) ((lastTimeMillis - startTime) / 1000);
                question.getUserAnswer().setCostSeconds(costSeconds);
                question.getUserAnswer().setShowExplanation(true);
                question.getUserAnswer().save();
                question.save();
                onAnswerSaved();
            }
        } else if (id == R.id.tv_check_all_note) {
            final NoteFragment dialog;
            int courseId = CommonConstants.selectedCourseId == 0 ? AssistModule.INSTANCE.getUserState().getCourseId() : CommonConstants.selectedCourseId;
            dialog = NoteFragment.newInstance(courseId, question.getQuestionId());
            DialogHelper.show(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    return dialog;
                }
            }, "");

        } else if (id == R.id.tv_write_note) {
            // Unregistered users get the logon or register dialog instead of the note editor.
            if (!AssistModule.INSTANCE.isNoneRegisterState()) {
                showWriteNoteDialog();
            } else {
                CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
            }

        } else if (id == R.id.view_play_video) {
            playVideo(view);

        }
    }

    /**
     * 写笔记对话框
     */
    private void showWriteNoteDialog() {
        final boolean noMyNote = (myNotes == null || myNotes.size() <= 0);
        final String myNoteText = myNotes != null && myNotes.size() > 0 ? myNotes.get(0).getContent() : "";
        final NoteEditDialogFragment dialog;
        int courseId = CommonConstants.selectedCourseId == 0 ? AssistModule.INSTANCE.getUserState().getCourseId() : CommonConstants.selectedCourseId;
        dialog = NoteEditDialogFragment.newInstance(myNoteText, courseId, question.getQuestionId(), noMyNote);
        DialogHelper.show(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return dialog;
            }
        }, null);
    }

    /**
     * Each branch acts only on the opposite visibility, so repeated calls do nothing. Showing
     * slides in from one own height above over 400 ms. Hiding slides up the same distance and
     * leaves the panel INVISIBLE.
     */
    protected void toggleGroupView(boolean isBottomIn) {
        if (isBottomIn && groupLayout.getVisibility() == View.INVISIBLE) {
            Animation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            inAnimation.setDuration(400);
            groupLayout.startAnimation(inAnimation);
            groupLayout.setVisibility(View.VISIBLE);
            // The height is set before the stem is rendered into the scroll text.
            adjustGroupHeight();
            ComplexBodyRenderer.render(scrollComplexText, 0, question.getComplexBody(), getActivity(), true);
        } else if (!isBottomIn && groupLayout.getVisibility() == View.VISIBLE) {
            Animation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            outAnimation.setDuration(400);
            groupLayout.startAnimation(outAnimation);
            groupLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fades the show button and the header line in or out over 400 ms.
     */
    private void toggleGroupButton(boolean isTopIn) {
        if (isTopIn) {
            Animation inAnimation = new AlphaAnimation(0, 1);
            inAnimation.setDuration(400);
            showGroupButton.startAnimation(inAnimation);
            showGroupButton.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
        } else {
            Animation outAnimation = new AlphaAnimation(1, 0);
            outAnimation.setDuration(400);
            showGroupButton.startAnimation(outAnimation);
            showGroupButton.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility change as toggleGroupButton, but without animation.
     */
    protected void setShowGroupButtonVisible(boolean canShow) {
        if (canShow) {
            showGroupButton.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
        } else {
            showGroupButton.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Panel height is the smaller of the header stem height plus 10 dp and the display height. For
     * example, a 600 px stem plus 30 px (10 dp at density 3) on a 1920 px display gives 630.
     */
    private void adjustGroupHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupScrollView.getLayoutParams();
        int height = CommonUtils.getDisplayHeight(getActivity());
        int lineHeight = DisplayUtil.dip2px(getActivity(), 10);
        int textHeight = complexHeaderText.getHeight() + lineHeight;
        height = textHeight <= height ? textHeight : height;
        params.height = height;
        groupScrollView.setLayoutParams(params);
    }

    /**
     * 加载笔记数据
     */
    protected void loadNotes() {
        if (question.getUserAnswer() != null && question.getUserAnswer().isShowExplanation() &&
                OnlineParamUtils.isEnable("note_visible", true)) {
            noteListView.setVisibility(View.VISIBLE);
            noteLayout.setVisibility(View.VISIBLE);
        }
        noteProgress.show(); // 显示加载笔记动画
        // 笔记列表请求
        postAction(new NoteListRequest(questionId, 3), new RequestCallback<NoteListResult>() {
            @Override
            public void onSuccess(NoteListResult data) {
                // Marks notes as fetched and saves the question even when the server returns no
                // notes.
                question.setHasGetNoteData(true);
                question.save();
                if (data != null) {
                    List<Note> noteList = data.getNoteList();
                    // The existing lists are replaced only when the server returns a non-empty
                    // list, so an empty reply keeps the previous notes.
                    if (noteList != null && noteList.size() > 0) {
                        myNotes.clear();
                        otherNotes.clear();
                        for (Note serverNote : noteList) {
                            // Notes whose type matches neither string are dropped.
                            if (serverNote.getNoteType().equals("MY_NOTE_TYPE")) {
                                myNotes.add(serverNote);
                            } else if (serverNote.getNoteType().equals("OTHER_NOTE_TYPE")) {
                                otherNotes.add(serverNote);
                            }
                        }
                    }
                }
                refreshNoteList();
            }

            @Override
            public void onFail(RequestError error) {
                // On failure the current lists are still rendered, so the spinner gives way to
                // notes or the no-note text.
                refreshNoteList();
            }
        });
    }

    /**
     * Rebuilds noteItems from own notes and then at most three others. For example, 2 own and 5
     * others give 5 rows.
     */
    private void refreshNoteList() {
        noteItems.clear();
        if (myNotes != null && myNotes.size() > 0) {
            noteItems.addAll(myNotes);
        }
        if (otherNotes != null && otherNotes.size() > 0) {
            if (otherNotes.size() > 3) {
                noteItems.addAll(otherNotes.subList(0, 3));
            } else {
                noteItems.addAll(otherNotes);
            }
        }

        if (noteItems != null && noteItems.size() > 0) {
            noteLoadLayout.setVisibility(View.GONE);
            // The adapter is created once around noteItems, and later calls only notify it.
            if (noteAdapter == null) {
                noteAdapter = new NoteListAdapter(getActivity(), noteItems);
                noteListView.setAdapter(noteAdapter);
                noteAdapter.setDiggListener(noteDiggListener);
                noteAdapter.setLoginListener(loginListener);
            } else {
                noteAdapter.notifyDataSetChanged();
            }
        } else {
            noteProgress.setVisibility(View.GONE);
            noNoteText.setVisibility(View.VISIBLE);
        }
        // Visibility is decided again after the data arrives. The banner is shown only on this
        // path.
        if (question.getUserAnswer() != null && question.getUserAnswer().isShowExplanation() &&
                OnlineParamUtils.isEnable("note_visible", true)) {
            noteLayout.setVisibility(View.VISIBLE);
            if (noteListView != null) {
                noteListView.setVisibility(View.VISIBLE);
            }
            showBanner();
        } else {
            noteListView.setVisibility(View.GONE);
            noteLayout.setVisibility(View.GONE);
        }
        // The note list lives in the question list's footer, so the outer adapter is refreshed
        // too.
        if (questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A weak reference lets the list keep the listener without keeping the fragment alive. A
     * cleared reference drops the tap.
     */
    private static class NoteClickBridge implements AdapterView.OnItemClickListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public NoteClickBridge(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<BaseQuestionFragment>(fragment);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.editNote(position);
            }
        }
    }

    /**
     * Forwards every button click to handleClick when the fragment is still reachable.
     */
    private static class ButtonClickBridge implements View.OnClickListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public ButtonClickBridge(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<BaseQuestionFragment>(fragment);
        }

        @Override
        public void onClick(View v) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleClick(v);
            }
        }
    }

    /**
     * Passes the parent view because its tag identifies the tapped subquestion.
     */
    protected static class OptionClickBridge implements AdapterView.OnItemClickListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public OptionClickBridge(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<BaseQuestionFragment>(fragment);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onOptionSelected(parent, position);
        }
    }

    /**
     * Only scroll-state changes are forwarded, and per-frame onScroll is ignored.
     */
    private class ListScrollBridge implements AbsListView.OnScrollListener {

        WeakReference<BaseQuestionFragment> fragmentRef;

        public ListScrollBridge(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<BaseQuestionFragment>(fragment);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onListScrolled();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Forwards video play taps from the question adapter to playVideo.
     */
    private static class VideoViewBridge implements ClickListener {

        private WeakReference<BaseQuestionFragment> fragmentRef;

        public VideoViewBridge(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<BaseQuestionFragment>(fragment);
        }

        @Override
        public void onClick(View view) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.playVideo(view);
            }
        }
    }

    /**
     * Looks up views in the fragment's own layout, so getView must be non-null. The group scroll
     * view starts at full display height until adjustGroupHeight shrinks it.
     */
    private void findViews() {
        positionText = (TextView) getView().findViewById(R.id.tv_header_position);
        totalText = (TextView) getView().findViewById(R.id.tv_header_total);
        questionTypeText = (TextView) getView().findViewById(R.id.tv_header_question_type);
        groupLayout = (RelativeLayout) getView().findViewById(R.id.ll_group);
        groupScrollView = (ScrollView) getView().findViewById(R.id.sv_group_text);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupScrollView.getLayoutParams();
        params.height = CommonUtils.getDisplayHeight(getActivity());
        groupScrollView.setLayoutParams(params);
        scrollComplexText = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);
        showGroupButton = (ImageButton) getView().findViewById(R.id.ib_show_group);
        hideGroupButton = (ImageButton) getView().findViewById(R.id.ib_hide_group);
        headerLine = (View) getView().findViewById(R.id.question_header_line);

        showGroupButton.setOnClickListener(buttonClickListener);
        hideGroupButton.setOnClickListener(buttonClickListener);
        // The touch listener returns false, so the click listener still fires on the same buttons.
        showGroupButton.setOnTouchListener(groupTouchListener);
        hideGroupButton.setOnTouchListener(groupTouchListener);
    }

    /**
     * 触摸滑动画面
     */
    View.OnTouchListener groupTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();
                    if (Math.abs(downX - upX) > 200) {
                        // 不响应左右滑动
                    } else if (downY - upY > 0) {
                        toggleGroupView(false);
                        toggleGroupButton(true);
                    } else if (downY - upY < 0) {
                        toggleGroupView(true);
                        setShowGroupButtonVisible(false);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };


    @ReceiveEvents(name = {("UPDATE_NOTE")})
    private void updateNoteData() {
        loadNoteList();
    }

    @ReceiveEvents(name = {("UPDATE_NOTE")})
    private void upDateNote() {
        loadNoteList();
    }

    /**
     * Creates the lists once. Later code clears and fills these same instances, and the adapter
     * shares noteItems.
     */
    private void initNoteData() {
        noteItems = new ArrayList<Object>();
        myNotes = new ArrayList<Note>();
        otherNotes = new ArrayList<Note>();
    }

    /**
     * Lets the note adapter ask for login without holding the fragment strongly.
     */
    private NoteListAdapter.OnLoginRequiredListener loginListener = new LoginBridge(this);

    private static class LoginBridge implements NoteListAdapter.OnLoginRequiredListener {


        WeakReference<BaseQuestionFragment> fragmentRef;

        public LoginBridge(BaseQuestionFragment fragment) {

            fragmentRef = new WeakReference<BaseQuestionFragment>(fragment);
        }

        @Override
        public void onLoginRequired() {

            BaseQuestionFragment aboutAppFragment = fragmentRef.get();
            if (null != aboutAppFragment) {
                aboutAppFragment.showLoginDialog();
            }

        }
    }

    /**
     * Lets the note adapter report digg taps without holding the fragment strongly.
     */
    private NoteListAdapter.OnNoteDiggListener noteDiggListener = new NoteDiggBridge(this);

    private static class NoteDiggBridge implements NoteListAdapter.OnNoteDiggListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public NoteDiggBridge(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<BaseQuestionFragment>(fragment);
        }

        @Override
        public void onDigg(Note note) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (null != fragment) {
                fragment.onNoteDigg(note);
            }
        }
    }

    /**
     * Sends a digg for the note's author on this question. Only a result of 3 flips the local flag
     * and count, so a count of 5 that was not digged becomes 6 and digged. Any non-null result
     * still restyles the tagged view, saves the note and refreshes the list.
     */
    public void onNoteDigg(final Note note) {
        loadingProgress.show();
        /**
         * 点赞
         */
        int tempCourseID = CommonConstants.selectedCourseId == 0 ? AssistModule.INSTANCE.getUserState().getCourseId() : CommonConstants.selectedCourseId;

        postAction(new NoteDiggRequest(tempCourseID, String.valueOf(note.getUserId()), question.getQuestionId()),
                new RequestCallback<RequestIntResult>() {
                    @Override
                    public void onSuccess(RequestIntResult result) {
                        loadingProgress.hide();
                        if (result == null) {
                            return;
                        }
                        if (result.getResult() == 3) {
                            if (note.isHasUserDigg()) {
                                note.setDigCount(note.getDigCount() - 1);
                            } else {
                                note.setDigCount(note.getDigCount() + 1);
                            }
                            note.setHasUserDigg(!note.isHasUserDigg());
                        }
                        // Digg views in note rows are tagged with the note's user id.
                        TextView view = (TextView) noteListView.findViewWithTag(note.getUserId());
                        if (view != null) {
                            if (note.isHasUserDigg()) {
                                view.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.color_note_zan_click_bg));
                                view.setTextColor(ThemeManager.getThemeColor(R.attr.color_note_has_zan));
                            } else {
                                view.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.color_note_zan_normal_bg));
                                view.setTextColor(ThemeManager.getThemeColor(R.attr.color_note_not_zan));
                            }
                        }
                        note.save();
                        // The adapter exists because digg taps come from it.
                        noteAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        loadingProgress.hide();
                        showMessage(error.getMessage());
                    }
                });
    }

    /**
     * Public entry used by LoginBridge.
     */
    public void showLoginDialog() {

        CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
    }

    /**
     * Clears any retry listener, so taps during loading do nothing.
     */
    private void showLoading() {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(null);
        loadingText.setText(R.string.loading);

    }

    /**
     * Also clears the retry listener, so a later tap on the hidden loading view cannot re-request.
     */
    protected void hideLoading() {
        questionListView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    /**
     * Used when the params are invalid. It needs only the views found by initViews(), not those
     * from findViews.
     */
    private void showLoadError(String errorMessage, View.OnClickListener listener) {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
        if (listener != null) {
            loadingView.setOnClickListener(listener);
        }
        loadingText.setText(errorMessage);
    }

    /**
     * Runs only once the explanation is shown. restartLoader with a generated id replaces any
     * earlier load, and the query is keyed by uid, question id and course id.
     */
    protected void loadNoteList() {
        if (question.getUserAnswer() != null && question.getUserAnswer().isShowExplanation()) {
            int courseId = CommonConstants.selectedCourseId == 0 ? AssistModule.INSTANCE.getUserState().getCourseId() : CommonConstants.selectedCourseId;

            LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUid())
                    .put("questionId", question.getQuestionId())
                    .put("courseId", courseId);

            this.getLoaderManager().restartLoader(generateLoaderId(),
                    null,
                    new BasicListLoader<Note>(Note.class, new NoteLoaderCallback<List<Note>>() {
                        @Override
                        public void onLoadFinished(List<Note> data) {
                            if (null != data && data.size() > 0) {
                                List<Note> myList = new ArrayList<Note>();
                                List<Note> teamList = new ArrayList<Note>();
                                for (Note note : data) {
                                    if (note.getNoteType().equals("MY_NOTE_TYPE")) {
                                        myList.add(note);
                                    } else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
                                        teamList.add(note);
                                    }
                                }
                                // Each category replaces its list only when it is non-empty, so a
                                // missing category keeps the earlier notes.
                                if (myList.size() > 0) {
                                    myNotes.clear();
                                    myNotes.addAll(myList);
                                }
                                if (teamList.size() > 0) {
                                    otherNotes.clear();
                                    otherNotes = teamList;
                                }
                            }
                            // This path opens the note area on "note_visible" alone, and
                            // refreshNoteList then re-applies the explanation check.
                            if (OnlineParamUtils.isEnable("note_visible", true)) {
                                noteLayout.setVisibility(View.VISIBLE);
                            }

                            refreshNoteList();
                        }

                    }).setParams(loaderParams.getKeys(), loaderParams.getValues()));
        }

    }

    /**
     * Starts tracking only when this view is not tracked yet. The fragment is registered as both
     * manager and tracker listener, and the detector measures visibility within the question list.
     */
    private void playVideo(View view) {
        if (!VideoTracker.isTracking(getActivity(), view)) {

            VideoTracker.setVideoManagerListener(this);
            VideoTracker.with(this)
                    .trackView(view)
                    .detector(new VideoDetector(questionListView))
                    .controller(new VideoController())
                    .listener(this);
        }
    }

    /**
     * Also runs on UPDATE_QUESTION_AD. It reads the static advertisement from BaseExerciseFragment
     * and shows it with tag 6, the tag closeAd checks.
     */
    @ReceiveEvents(name = {("UPDATE_QUESTION_AD")})
    private void showBanner() {

        if (question.getUserAnswer() != null && question.getUserAnswer().isShowExplanation()) {
            Advertisement advertisement = BaseExerciseFragment.currentAdvertisement;
            if (advertisement != null) {
                bannerWebAd.setVisibility(View.GONE);
                bannerAd.showAds(advertisement.getItems(), 6);
                bannerLayout.setVisibility(View.VISIBLE);
            } else {
                bannerAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the banner only for tag 6, the value used by showBanner.
     */
    @ReceiveEvents(name = {("CLOSE__AD")})
    private void closeAd(int adTag) {
        if (6 == adTag) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the global font theme first, so adapters re-read sizes when notified. The header sizes
     * then follow the same mapping as applyTextSize.
     */
    @ReceiveEvents(name = {("UPDATE_FONT_SIZE")})
    private void updateFontSize(int fontSizeType) {
        FontTheme.setFontTheme(fontSizeType);
        if (questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }
        if (noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
        }

        complexHeaderText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        positionText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        totalText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        questionTypeText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));
    }

    /**
     * Clears the sticky event first so that it is not delivered again, then refreshes the list and
     * the commit button.
     */
    @ReceiveEvents(name = {("ANSWER_QUESTION_MODE")})
    private void onSwitchAnswerMode() {
        EventBus.clearStickyEvents(new String[]{"ANSWER_QUESTION_MODE"});
        questionAdapter.notifyDataSetChanged();
        updateCommitButton();
        onAnswerModeChanged();
    }

    @ReceiveEvents(name = {("UPDATE_QUESTION_ICON")})
    private void updateQuestionIcon() {
        if (questionAdapter != null) {
            questionAdapter.refreshAll();
        }
    }

    /**
     * Confirms only for this page's question when the answer is uncommitted and already shows the
     * explanation.
     */
    @ReceiveEvents(name = {("AFTER_INPUT_QUESTION_ANSWER")})
    private void afterInputQueAnswer(int inputQuestionId) {
        if (questionId == inputQuestionId) {
            UserAnswer userAnswer = question.getUserAnswer();
            if (userAnswer != null && !userAnswer.isCommit() && userAnswer.isShowExplanation() && questionId == inputQuestionId) {
                onAnswerConfirmed();
            }
        }
    }

    @Override
    public void onVideoPrepared(VideoPlayerTracker tracker) {
    }

    /**
     * Stops if still playing, releases the player and reports the full duration.
     */
    @Override
    public void onVideoComplete(VideoPlayerTracker tracker) {
        if (tracker.isPlaying()) {
            tracker.stopPlayback();
        }

        tracker.release();
        reportVideoDuration(tracker.getDuration());
    }

    @Override
    public void onVideoSizeChanged(VideoPlayerTracker tracker, int width, int height) {
    }

    @Override
    public void onBufferingUpdate(VideoPlayerTracker tracker, int percent) {
        Log.d("BaseQuestionFragment", "onBufferingUpdate :" + percent);
    }

    @Override
    public void onVideoSeek(VideoPlayerTracker tracker, int hasSeekTo) {
    }

    @Override
    public void onInfo(VideoPlayerTracker tracker, int nCode) {
        Log.d("BaseQuestionFragment", "onInfo :" + nCode);
    }

    /**
     * Reports the playback position at stop as the watched amount.
     */
    @Override
    public void onVideoStop(VideoPlayerTracker tracker) {
        reportVideoDuration(tracker.getPosition());
    }

    @Override
    public void onVideoStart(VideoPlayerTracker tracker) {
    }

    @Override
    public void onVideoResume(VideoPlayerTracker tracker) {

    }

    @Override
    public void onVideoPause(VideoPlayerTracker tracker) {

    }

    @Override
    public void onVideoRelease(VideoPlayerTracker tracker) {
    }

    @Override
    public void onVisibleRatioChanged(float ratio, VideoPlayerTracker tracker) {
        if (tracker.getVideoManager().getVideoPlayerView().isFullScreen()) {
            return;
        }
        // At a ratio of 0.20 or below, playback pauses. Above it, playback resumes only while the
        // tracker is enabled. Full-screen playback ignores ratio changes entirely.
        if (ratio <= 0.20) {
            tracker.pause();
        } else if (VideoTracker.isEnabled()) {
            tracker.resume();
        }
    }

    /**
     * Requires a user answer. Before the explanation, and outside analysis mode, objective
     * single-choice questions hide the button because taps save. Other objective questions show it
     * and enable it once answered, and subjective ones show it with the subjective label. After
     * the explanation the button hides, and error-question screens show the analysis area.
     */
    protected void updateCommitButton() {
        if (!question.getUserAnswer().isShowExplanation() && !CommonConstants.showAnalysisMode) {
            if (getActivity() instanceof ErrorQuestionExerciseActivity) {
                analysisLayout.setVisibility(View.GONE);
            }

            if ((question.getSubQuestions() == null || question.getSubQuestions().size() <= 0) ||
                    question.getSubQuestions().get(0).isObjective()) {
                // For example, an answered multiple choice (state not NONE) enables and shows the
                // button, while an unanswered one only shows it.
                if (question.getUserAnswer().getAnswerState() != AnswerState.NONE && !QuestionType.isSingleChoice(question.getBaseQuestionType())) {
                    commitButton.setEnabled(true);
                    commitButton.setVisibility(View.VISIBLE);
                } else {
                    if (!QuestionType.isSingleChoice(question.getBaseQuestionType())) {
                        commitButton.setVisibility(View.VISIBLE);
                    } else {
                        commitButton.setVisibility(View.GONE);
                    }
                }
            } else {
                commitButton.setVisibility(View.VISIBLE);
                commitButton.setEnabled(true);
                commitButton.setText(getString(R.string.subjective_commit_answer));
            }
        } else {
            commitButton.setVisibility(View.GONE);
            if (getActivity() instanceof ErrorQuestionExerciseActivity) {
                analysisLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Skips zero values and drops reports within 2000 ms of the last one. For example, a stop at
     * 10.0 s and a completion at 11.5 s report only once.
     */
    private void reportVideoDuration(int duration) {
        if (duration == 0) {
            return;
        }
        if (System.currentTimeMillis() - lastReportTime < 2000) {
            return;
        }
        lastReportTime = System.currentTimeMillis();
        Map<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("question_id", String.valueOf(questionId));
        Log.d("BaseQuestionFragment", "duration = " + duration);
        AnalyticsHelper.logEvent(AppContextHolder.getContext(), "EXERCISE_VIDEO_PLAY_DURATION", mapParam, duration);
    }

    /**
     * IME references are cleared while getActivity() is still available. The note list is then
     * removed from the decor view's touch-mode listeners before the super call.
     */
    @Override
    public void onDestroy() {
        clearInputMethodReferences(getActivity());
        Log.d(BaseQuestionFragment.class.getSimpleName(), "onDestroy");
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnTouchModeChangeListener(noteListView);
        super.onDestroy();
    }

    // 清除输入法管理器中指向本界面视图的引用
    public static void clearInputMethodReferences(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] referencesName = new String[] {"mCurRootView", "mServedView", "mNextServedView"};
        for (int index = 0; index < referencesName.length; index++) {
            String myReferenceName = referencesName[index];

            try {

                Field field = imm.getClass().getDeclaredField(myReferenceName);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object fieldValue = field.get(imm);
                if (fieldValue != null && fieldValue instanceof View) {
                    View view = (View) fieldValue;

                    // Identity comparison: only views created with exactly this context are
                    // cleared.
                    if (view.getContext() == context) {

                        field.set(imm, null);
                    } else {
                        // 不是想要目标处理的，果断跳出循环
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears the sticky event and stops any video tracking in the activity when the pager switches
     * pages.
     */
    @ReceiveEvents(name = {("QUESITON_FRAGMENT_SWITCHED")})
    public void onSwitched() {
        EventBus.clearStickyEvents(new String[]{"QUESITON_FRAGMENT_SWITCHED"});
        if (isVideoShowing()) {
            VideoTracker.stopTracking();
        }
    }

    /**
     * True when the activity has any tracked video, not only one from this page.
     */
    private boolean isVideoShowing() {
        return VideoTracker.isTracking(getActivity());
    }
}
