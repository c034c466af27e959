/*
 * Shows one question of a timed exercise inside a list, together with the notes, ads and analysis
 * video that belong to it. afterCreate reads a QuestionParam from the arguments, picks the
 * question id at the given position and loads that question from the session cache or from the
 * server; bindQuestion then fills the header and builds a QuestionAdapter. Option taps go through
 * onItemClick, which updates the option flags and the answer state and then hands the UserAnswer
 * to the subclass's saveAnswer. Notes come from a local loader and a remote request, and both fill
 * myNotes and otherNotes before refreshNoteList merges them. Group questions get a slide-down
 * panel with the shared stem, driven by buttons, swipes and scrolling, and video playback is
 * tracked for pausing and duration reporting.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.bk.video.detector.VideoDetector;
import com.nd.android.bk.video.tracker.VideoPlayerTracker;
import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.android.bk.video.tracker.VideoTrackerListener;
import com.nd.android.bk.video.videomanager.controller.VideoController;
import com.nd.android.bk.video.videomanager.interfaces.VideoManagerListener;
import com.nd.android.lesson.util.AnswerCodec;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.analytics.AnalyticsHelper;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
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
import com.nd.up91.module.exercise.utils.ClickUtils;
import com.up91.android.exercise.util.render.ComplexBodyRenderer;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.adapter.NoteListAdapter;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.common.ExplainTipHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.CountDownTimer;
import com.up91.android.exercise.view.widget.DisableListView;
import com.up91.android.exercise.view.widget.OptionListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses only have to supply saveAnswer; this class itself is the option-tap listener, the
 * video tracker and manager listener, and the listener for note likes and login prompts coming
 * from NoteListAdapter.
 */
public abstract class BaseRaceQuestionFragment extends AssistFragment implements AdapterView.OnItemClickListener,
        VideoTrackerListener, VideoManagerListener, NoteListAdapter.OnLoginRequiredListener, NoteListAdapter.OnNoteDiggListener {
    private static final String TAG = "LLL-" + BaseRaceQuestionFragment.class.getName();

    /**
     * Gates startSubTimer and the one-time explanation tip in bindQuestion; it defaults to false
     * and is never set in this class, so those steps run only once something else sets it.
     */
    protected boolean isReady;
    protected QuestionParam param;
    /**
     * Filled by parseArguments, which also derives questionId as the entry at position; the
     * header's "n / total" uses param.getAllQuestionIds() instead.
     */
    private List<Integer> questionIds;
    protected int position;
    private int questionId;
    /**
     * Assigned in bindQuestion; the click, note, digg and group handlers all dereference it, so
     * they assume a question has already been bound.
     */
    protected Question question;
    private DisableListView questionListView;
    private View loadingView;
    private TextView positionText;
    private TextView totalText;
    private TextView complexText;
    protected ProgressBarCircularIndeterminate progressBar;
    private TextView loadingText;
    private TextView typeText;
    protected QuestionAdapter questionAdapter;
    /**
     * The user's own notes; refreshNoteList places them first in mergedNotes, and the note list's
     * item-click handler relies on that ordering.
     */
    private List<Note> myNotes;
    private List<Note> otherNotes;
    /**
     * The list backing noteAdapter; it is cleared and refilled in place rather than replaced,
     * because the adapter keeps a reference to this exact list.
     */
    private List<Object> mergedNotes;
    private View headerView;
    private LinearLayout noteLayout;
    private NoteListAdapter noteAdapter;
    private OptionListView noteListView;
    private TextView writeNoteButton;
    private TextView checkAllNoteButton;
    private View noteFooterView;
    private ProgressBarCircularIndeterminate noteProgress;
    private TextView noNoteText;
    private RelativeLayout noteLoadingLayout;
    protected View bottomView;
    /**
     * Looked up and shown only when the show policy enables a per-question timer; it stays null
     * otherwise, so every use checks the policy or null first.
     */
    protected CountDownTimer subTimer;
    private TextView scrollComplexText;

    protected AdView adView;
    protected AdWebView adWebView;
    protected LinearLayout bannerLayout;
    protected boolean hasSelectedSingle; // 单选题是否已经选中
    /**
     * One-shot flag: bindQuestion clears it after the explanation tip has been shown once.
     */
    protected boolean showExplanationTip = true;
    /**
     * Start instant in milliseconds for afterInputQueAnswer, which turns now minus this value into
     * whole seconds spent.
     */
    protected long startTime = -1;
    /**
     * Time of the last video-duration report; reportVideoDuration drops reports that come less
     * than 2000 ms after it, and its initial 0 lets the first report through.
     */
    private long lastReportTime;
    private ImageButton showGroupButton;
    /**
     * Touch coordinates written by SwipeTouchListener on down and up; their difference decides the
     * swipe direction.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private View headerLine;
    private RelativeLayout groupLayout;
    private ScrollView groupScrollView;
    /**
     * Set to whatever showGroupTip returns, so the group tip keeps being offered on scroll until
     * one call reports that it was shown.
     */
    private boolean explanationShown;
    private ImageButton hideGroupButton;
    /**
     * Created lazily by initVideoCallback and reused for every later bind; it holds this fragment
     * only weakly.
     */
    private com.nd.hy.android.hermes.assist.listener.ClickListener videoCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views come first so that showLoadError has its views even when the arguments are bad;
        // initGroupViews reads param, so it can only run after parseArguments succeeds.
        initViews();
        if (!parseArguments()) {
            showLoadError(getResources().getString(R.string.question_load_fail), null);
            return;
        }
        initGroupViews();
        // The note lists must exist before loadQuestion, because binding in explain mode
        // immediately loads notes into them.
        initLists();
        loadQuestion(questionId);
    }

    private void initLists() {
        mergedNotes = new ArrayList<Object>();
        myNotes = new ArrayList<Note>();
        otherNotes = new ArrayList<Note>();
    }

    /**
     * Returns false, after logging, when the bundle, the QuestionParam or the id list is missing;
     * position must be a valid index or get throws. Example: ids [101, 205, 330] with position 1
     * give questionId 205.
     */
    private boolean parseArguments() {
        Bundle bdl = getArguments();
        if (bdl == null) {
            Log.e(TAG, "bundle is null");
            return false;
        }
        param = (QuestionParam) bdl.getSerializable("EXERCISE_CONTAINER");
        if (param == null) {
            Log.e(TAG, "mQuestionParam is null");
            return false;
        }
        position = param.getPosition();
        questionIds = param.getQuestionIds();
        if (questionIds == null) {
            Log.e(TAG, "mQuestionIds is null");
            return false;
        }
        questionId = questionIds.get(position);
        return true;
    }

    private void initViews() {
        progressBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loader);
        questionListView = (DisableListView) findView(R.id.lv_question_body);
        // scrollListener is a field initializer, so it is already set when afterCreate reaches
        // this line, even though it is declared further down.
        questionListView.setOnScrollListener(scrollListener);
        loadingView = findView(R.id.vg_quiz_body_loading);
        loadingText = (TextView) findView(R.id.tv_loading_content);
        progressBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loader);
        questionListView = (DisableListView) getView().findViewById(R.id.lv_question_body);
        loadingView = getView().findViewById(R.id.vg_quiz_body_loading);
        loadingText = (TextView) getView().findViewById(R.id.tv_loading_content);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the ListView owns it once it is added as a header below.
        headerView = inflater.inflate(R.layout.list_header_question, null);

        // The bottom view holds the note list, the note loading and empty states and both ad
        // views, and it becomes the question list's footer.
        bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom, null);
        noteFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom_note, null);

        noteListView = (OptionListView) bottomView.findViewById(R.id.lv_note);
        noteLayout = (LinearLayout) bottomView.findViewById(R.id.ll_note_layout);
        writeNoteButton = (TextView) bottomView.findViewById(R.id.tv_write_note);

        checkAllNoteButton = (TextView) noteFooterView.findViewById(R.id.tv_check_all_note);

        noteProgress = (ProgressBarCircularIndeterminate) bottomView.findViewById(R.id.pb_load_note_data);
        noteLoadingLayout = (RelativeLayout) bottomView.findViewById(R.id.rl_load_note_data);
        noNoteText = (TextView) bottomView.findViewById(R.id.tv_has_no_note_data);
        adView = (AdView) bottomView.findViewById(R.id.ad_bander);
        adWebView = (AdWebView) bottomView.findViewById(R.id.ad_web_bander);
        bannerLayout = (LinearLayout) bottomView.findViewById(R.id.ll_banner);
        // Header and footer are attached here, before bindQuestion sets the adapter; older
        // platform versions reject adding a header after setAdapter.
        questionListView.addFooterView(bottomView);
        questionListView.addHeaderView(headerView);
        noteListView.addFooterView(noteFooterView);

        complexText = (TextView) headerView.findViewById(R.id.tv_question_complex);


        writeNoteButton.setOnClickListener(clickListener);
        checkAllNoteButton.setOnClickListener(clickListener);

        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Own notes occupy the first myNotes.size() positions of mergedNotes, so only taps
                // inside that range open the editor. Example: 1 own note and 3 others; position 0
                // edits the own note, and position 2 is ignored. The parameter position hides the
                // field of the same name.
                if (myNotes != null && myNotes.size() > 0 && position < myNotes.size()) {

                    int courseId = 0;
                    // A courseId of 0 in CommonConstants is treated as unset, so the user's
                    // current course is used instead; loadNotes, handleClick and onDigg repeat
                    // this fallback.
                    if (CommonConstants.courseId == 0) {
                        courseId = AssistModule.INSTANCE.getUserState().getCourseId();
                    } else {
                        courseId = CommonConstants.courseId;
                    }

                    NoteEditDialogFragment fragment =
                            NoteEditDialogFragment.newInstance(((Note) mergedNotes.get(position)).getContent(), courseId, question.getQuestionId(), false);
                    fragment.show(getActivity().getSupportFragmentManager(), null);

                }
            }
        });
    }

    /**
     * Reloads the local notes whenever an UPDATE_NOTE event arrives, for example after the editor
     * saves.
     */
    @ReceiveEvents(name = "UPDATE_NOTE")
    private void upDateNote() {
        loadNotes();
    }

    private void initGroupViews() {
        positionText = (TextView) getView().findViewById(R.id.tv_header_position);
        totalText = (TextView) getView().findViewById(R.id.tv_header_total);
        typeText = (TextView) getView().findViewById(R.id.tv_header_question_type);
        // The timer view is looked up, shown and given its timeout callback only when the policy
        // enables it, which is why subTimer can be null.
        if (param.getShowPolicy().isShowSubTimer()) {
            subTimer = (CountDownTimer) getView().findViewById(R.id.tv_header_question_timer);
            subTimer.setVisibility(View.VISIBLE);
            subTimer.setTimeOutListener(timeOutListener);
        }

        // group
        groupLayout = (RelativeLayout) getView().findViewById(R.id.ll_group);
        groupScrollView = (ScrollView) getView().findViewById(R.id.sv_group_text);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) groupScrollView.getLayoutParams();
        // Starts at full display height; adjustGroupHeight shrinks it each time the panel opens.
        lp.height = CommonUtils.getDisplayHeight(getActivity());
        groupScrollView.setLayoutParams(lp);
        scrollComplexText = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);

        showGroupButton = (ImageButton) getView().findViewById(R.id.ib_show_group);
        hideGroupButton = (ImageButton) getView().findViewById(R.id.ib_hide_group);
        headerLine = (View) getView().findViewById(R.id.question_header_line);
        showGroupButton.setOnClickListener(clickListener);
        hideGroupButton.setOnClickListener(clickListener);
        // Touch and click listeners go on the same buttons; the touch listener returns false, so a
        // tap still reaches handleClick.
        showGroupButton.setOnTouchListener(swipeListener);
        hideGroupButton.setOnTouchListener(swipeListener);
    }

    /**
     * Called at the end of onItemClick with the question's UserAnswer after its answer state has
     * been updated.
     */
    protected abstract void saveAnswer(UserAnswer answer);

    /**
     * Does nothing unless the per-question timer is active. The timer reading is stored and the
     * timer stopped only while the stored cost is below the limit; the answer is saved in both
     * cases. Example: limit 60, stored 0, timer at 60 on timeout, so 60 is stored.
     */
    protected void saveCostSeconds(Question question) {
        if (param.getShowPolicy().isShowSubTimer() && subTimer != null) {
            UserAnswer userAnswer = question.getUserAnswer();
            // 只有计时时间小于规定时间时才保存
            if (userAnswer.getCostSeconds() < question.getCompletionSeconds()) {
                int costSeconds = subTimer.getCurTime();
                userAnswer.setCostSeconds(costSeconds);
                subTimer.stop();
            }
            userAnswer.save();
        }
    }

    /**
     * Resumes from the seconds already recorded for this question. Example: limit 90 and stored 30
     * give total 90 with the timer starting at 30; stored 90 shows the timeout state instead.
     * bindQuestion assigns this.question before calling, so the id and the serial id refer to the
     * same question.
     */
    protected void startSubTimer(Question question) {
        if (!isReady) {
            return;
        }
        UserAnswer answer = ExerciseSessionManager.getUserAnswer(question.getQuestionId(), this.question.getSerialId());
        int costTime = 0;
        if (answer != null) {
            costTime = answer.getCostSeconds();
        }
        if (costTime < question.getCompletionSeconds()) {
            subTimer.setTotalTime(question.getCompletionSeconds());
            subTimer.start(costTime);
        } else {
            subTimer.showTimeout();
        }
    }

    /**
     * Guards run in order: whole-exercise timeout, then per-question timeout, then a fast-click
     * filter. index is used directly as the option index within the tapped sub question.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int index, long viewType) {
        if (param.getShowPolicy().isTimeOut()) {
            showMessage(getResources().getString(R.string.exercise_time_out));
            return;
        }
        if (param.getShowPolicy().isShowSubTimer() && question.isSubTimeOut()) {
            showMessage(getResources().getString(R.string.speed_time_out));
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The option list carries its SubQuestion as a tag; its indexPosition selects the real sub
        // question, which matters when a large question contains sub questions.
        SubQuestion tag = (SubQuestion) parent.getTag();
        if (question.getSubQuestions() == null || question.getSubQuestions().size() <= 0 || tag == null)
            return;

        // 兼容大题下有小题的情况，获取真实的子题
        SubQuestion subQuestion = (SubQuestion) question.getSubQuestions().get(tag.getIndexPosition());
        // 记住选择
        List<Boolean> optionSelects = subQuestion.getOptionSelects();
        // Selection flags are created on first tap. Choice types get one flag per option,
        // true/false gets 2, other objective types get 0, and non-objective types keep the default
        // of 2.
        if (null == optionSelects) {
            int optionCount = 2;
            if (QuestionType.isObjective(subQuestion.getType())) {
                if (QuestionType.isChoice(subQuestion.getType())) {
                    optionCount = subQuestion.getOptions().size();
                } else if (subQuestion.getType() != QuestionType.TRUE_OR_FALSE) {
                    optionCount = 0;
                }
            }
            optionSelects = new ArrayList<Boolean>();
            for (int i = 0; i < optionCount; i++) {
                optionSelects.add(false);
            }

            // 同时要设置到big
            ((SubQuestion) question.getSubQuestions().get(tag.getIndexPosition())).setOptionSelects(optionSelects);
        }

        // 设置到question
        if (subQuestion.isSingleChoice()) {
            optionSelects.set(index, !optionSelects.get(index));
            for (int i = 0; i < optionSelects.size(); i++) {
                if (optionSelects.get(i) && i != index) {
                    optionSelects.set(i, false);
                }
            }
        } else {
            //多选题
            optionSelects.set(index, !optionSelects.get(index));
        }

        questionAdapter.updateSubQuestion(tag.getIndexPosition(), subQuestion);

        // Receives the new state of the tapped option, after the toggle above.
        question.checkAnswer(subQuestion, index, optionSelects.get(index));

        UserAnswer userAnswer = question.getUserAnswer();
        // For a group, the answer counts as DONE if any sub question has any option selected;
        // otherwise only this sub question's flags decide between DONE and NONE.
        if (question.getBaseQuestionType() == QuestionType.GROUP) {
            boolean hasSelectedAnswer = false;
            for (SubQuestion subQuestionTemp : question.getSubQuestions()) {
                if (subQuestionTemp.getOptionSelects() != null && subQuestionTemp.getOptionSelects().contains(true)) {
                    hasSelectedAnswer = true;
                    break;
                }
            }
            if (hasSelectedAnswer == false) {
                userAnswer.setAnswerState(AnswerState.NONE);
            } else {
                userAnswer.setAnswerState(AnswerState.DONE);
            }
        } else {
            if (subQuestion.getOptionSelects().contains(true)) {
                userAnswer.setAnswerState(AnswerState.DONE);
            } else {
                userAnswer.setAnswerState(AnswerState.NONE);
            }
        }

        // 非题组的单选题被选中
        if (subQuestion.isSingleChoice() && optionSelects.get(index) && !question.isGroup()) {
            hasSelectedSingle = true;
        } else {
            hasSelectedSingle = false;
        }
        // Hands the answer to the subclass only after the flags, the adapter and the answer state
        // are all up to date.
        saveAnswer(userAnswer);
    }

    /**
     * Clears any retry listener left by an earlier error, so tapping during loading does nothing.
     */
    private void showLoading() {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(null);
        loadingText.setText(R.string.loading);
    }

    protected void showContent() {
        questionListView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    /**
     * A null listener leaves any earlier listener in place; the spinner is hidden so that only the
     * message shows.
     */
    protected void showLoadError(String userTips, View.OnClickListener listener) {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
        if (listener != null) {
            loadingView.setOnClickListener(listener);
        }
        loadingText.setText(userTips);
    }

    /**
     * networkError selects the offline picture and texts over the generic load-failure set; a
     * non-null listener makes the whole error view a retry target.
     */
    protected void showErrorView(boolean networkError, View.OnClickListener listener) {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ImageView pic = (ImageView) loadingView.findViewById(R.id.iv_fail);
        TextView title = (TextView) loadingView.findViewById(R.id.tv_loading_tip);
        TextView content = (TextView) loadingView.findViewById(R.id.tv_loading_content);
        pic.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        if (networkError) {
            pic.setImageResource(R.drawable.no_network);
            content.setText(R.string.no_network);
            title.setText(R.string.no_network_tip);
        } else {
            pic.setImageResource(R.drawable.data_empty);
            content.setText(R.string.fail_load_data);
            title.setText(R.string.fail_load_data_tip);
        }

        if (listener != null) {
            loadingView.setOnClickListener(listener);
        }
    }

    /**
     * The session cache is tried first; only a cache miss goes to the server. The collection event
     * is posted before binding here, and after binding in the network path.
     */
    private void loadQuestion(int childId) {
        showLoading();
        Question question = ExerciseSessionManager.getQuestion(childId);
        if (question != null) {
            EventBus.post("UPDATE_COLLECTION");
            bindQuestion(param, question);
            return;
        }
        requestQuestion(childId);
    }

    /**
     * A null question from the server is handled like a failure. Both cases show an error view
     * whose tap shows the content area, restarts the progress bar and requests the same id again.
     */
    protected void requestQuestion(final int currentQuestionId) {
        CourseQuestionRequest request = new CourseQuestionRequest(param.getCourseId(), currentQuestionId, "");
        RequestCallback<Question> callback = new RequestCallback<Question>() {
            @Override
            public void onSuccess(Question question) {
                if (question == null) {
                    showErrorView(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showContent();
                            progressBar.start();
                            requestQuestion(currentQuestionId);
                        }
                    });
                    return;
                }
                progressBar.stop();
                showContent();
                bindQuestion(param, question);
                EventBus.post("UPDATE_COLLECTION");
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                progressBar.stop();
                showErrorView(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showContent();
                        progressBar.start();
                        requestQuestion(currentQuestionId);
                    }
                });
            }
        };
        postAction(request, callback);

    }

    protected void bindQuestion(final QuestionParam container, final Question question) {
        // Font sizes are applied before the null checks, so the header text sizes are set even
        // when binding stops early.
        complexText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        positionText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        totalText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        typeText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));
        showContent();
        // Stored before the activity and null checks, so this.question can end up holding null.
        this.question = question;
        if (getActivity() == null || question == null) {
            return;
        }

        // The explanation tip appears at most once per fragment, and only when the policy hides
        // explanations.
        if (isReady && showExplanationTip) {
            if (!param.getShowPolicy().isShowExplanation()) {
                ExplainTipHelper.showExplainTip(getActivity(), question.getBaseQuestionType());
                showExplanationTip = false;
            }
        }
        param.getShowPolicy().setStartResponse(true);

        bindHeader(question);
        // The timer is started only if it is not already running, so binding the same fragment
        // again does not restart a countdown in progress.
        if (param.getShowPolicy().isShowSubTimer() && !subTimer.isRunning()) {
            startSubTimer(question);
        }

        question.getUserAnswer();


        // A new adapter is built on every bind, replacing any earlier one.
        questionAdapter = new QuestionAdapter(getActivity(), container, question, this);
        // Video clicks are wired only when the question has an analysis video.
        if (question.getAnalysisVideo() != null) {
            initVideoCallback();
        }
        questionListView.setAdapter(questionAdapter);

        // Notes exist only in explain mode. Local notes always load, and the remote list is
        // fetched only until hasGetNoteData has been saved as true.
        if (param.getExerciseType().isExplain()) {
            loadNotes();
            if (!question.isHasGetNoteData()) {
                requestNoteList();
            }
        }
    }

    private void initVideoCallback() {
        if (videoCallback == null) {
            videoCallback = new VideoCallbackHolder(this);
        }
        // Passes the weak-reference holder instead of the fragment, so views held by the adapter
        // do not keep the fragment alive.
        questionAdapter.setClickListener(videoCallback);
    }

    protected void requestNoteList() {
        // Shows the note section with its spinner before the request; refreshNoteList later
        // switches it to the list or to the empty text.
        noteLayout.setVisibility(View.VISIBLE);

        noteProgress.start();
        NoteListRequest request = new NoteListRequest(questionId, 3);
        RequestCallback<NoteListResult> callback = new RequestCallback<NoteListResult>() {

            @Override
            public void onSuccess(NoteListResult result) {
                // The flag is set and saved on any success, even an empty one, so later binds of
                // this question skip the remote request.
                question.setHasGetNoteData(true);
                question.save();

                if (result != null) {
                    List<Note> publicNotes = result.getNoteList();
                    // The lists are replaced only by a non-empty result; on an empty result or on
                    // failure the earlier contents stay and are shown again.
                    if (publicNotes != null && publicNotes.size() > 0) {
                        myNotes.clear();
                        otherNotes.clear();
                        for (Note note : publicNotes) {
                            // Notes of any other type are dropped.
                            if (note.getNoteType().equals("MY_NOTE_TYPE")) {
                                myNotes.add(note);
                            } else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
                                otherNotes.add(note);
                            }

                        }
                    }
                }
                refreshNoteList();
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                refreshNoteList();
            }
        };
        postAction(request, callback);
    }

    @SuppressWarnings("deprecation")
    private void refreshNoteList() {
        // Own notes come first, then at most the first 3 other notes. Example: 2 own and 5 others
        // give 5 entries, the own two followed by the first three others.
        mergedNotes.clear();
        if (myNotes != null && myNotes.size() > 0) {
            mergedNotes.addAll(myNotes);
        }

        if(otherNotes != null && otherNotes.size() > 0) {
            if (otherNotes.size() > 3) {
                mergedNotes.addAll(otherNotes.subList(0, 3));
            } else {
                mergedNotes.addAll(otherNotes);
            }
        }

        // With nothing to show, only the spinner is hidden and the empty text shown; otherwise the
        // whole loading block is hidden.
        if (mergedNotes == null || mergedNotes.size() <= 0) {
            noteProgress.setVisibility(View.GONE);
            noNoteText.setVisibility(View.VISIBLE);
        } else {
            noteLoadingLayout.setVisibility(View.GONE);
            // The adapter is created once and bound to mergedNotes; later refreshes only notify
            // it.
            if (noteAdapter == null) {
                noteAdapter = new NoteListAdapter(getActivity(), mergedNotes);
                noteListView.setAdapter(noteAdapter);
                noteAdapter.setDiggListener(this);
                noteAdapter.setLoginListener(this);
            } else {
                noteAdapter.notifyDataSetChanged();
            }

        }

        // 显示banner
        showBanner();

        // The note list lives in the question list's footer, so the question adapter is notified
        // as well.
        questionAdapter.notifyDataSetChanged();
    }

    /*
     * 加载本地笔记
     */
    protected void loadNotes() {
        int courseId = 0;
        if (CommonConstants.courseId == 0) {
            courseId = AssistModule.INSTANCE.getUserState().getCourseId();


        } else {
            courseId = CommonConstants.courseId;
        }
        LoaderParams params = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUid())
                .and("questionId", question.getQuestionId()).and("courseId", courseId);
        getLoaderManager().restartLoader(generateLoaderId(), null, new BasicListLoader<Note>(Note.class, new NoteLoaderCallback<List<Note>>() {

            @Override
            public void onLoadFinished(List<Note> data) {

                if (data != null && data.size() > 0) {

                    // 我的笔记
                    List<Note> mynote = new ArrayList<Note>();
                    // 精选笔记
                    List<Note> choiceNote = new ArrayList<Note>();
                    for (Note note : data) {
                        // 如果个人笔记
                        if (note.getNoteType().equals("MY_NOTE_TYPE")) {
                            mynote.add(note);
                            // 公共笔记
                        } else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
                            choiceNote.add(note);
                        }
                    }

                    // 有个人笔记
                    if (mynote.size() > 0) {
                        myNotes.clear();
                        myNotes.addAll(mynote);
                    }

                    // 有精选笔记
                    if (choiceNote.size() > 0) {
                        otherNotes.clear();
                        // otherNotes is pointed at the new list, while myNotes is refilled in
                        // place; mergedNotes copies from both, so the adapter is unaffected.
                        otherNotes = choiceNote;
                    }

                }
                // The note section is shown and refreshed even when the loader returns nothing.
                noteLayout.setVisibility(View.VISIBLE);
                refreshNoteList();

            }
        }).setSelection(params.getWhere(), params.getArgs()));

    }

    @SuppressWarnings("deprecation")
    private void bindHeader(Question question) {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        // The position is 1-based within all question ids. Example: all ids [7, 9, 12] with
        // questionId 12 give "3" and "/3"; an id missing from the list gives -1 + 1 = "0".
        positionText.setText("" + (param.getAllQuestionIds().indexOf(questionId) + 1));
        totalText.setText("/" + param.getAllQuestionIds().size());
        typeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));
        // A group shows its shared stem when that stem is non-empty; any other question shows the
        // body of its first sub question, and stops if it has no sub question list.
        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                ComplexBodyRenderer.render(complexText, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            if (question == null) {
                return;
            }
            List<SubQuestion> childs = question.getSubQuestions();
            if (childs == null) {
                return;
            }
            ComplexBodyRenderer.render(complexText, 0, childs.get(0).getBody(), getActivity(), true);
        }
    }

    @Override
    public void onVisibleRatioChanged(float ratio, VideoPlayerTracker tracker) {
        // Full-screen playback is left alone. Otherwise half visibility or less pauses: a ratio of
        // 0.5 pauses, while 0.51 resumes.
        if (tracker.getVideoManager().getVideoPlayerView().isFullScreen()) return;
        if (ratio <= 0.5) {
            tracker.pause();
        } else {
            tracker.resume();
        }
    }

    /**
     * Left empty: among the tracker callbacks, only visibility changes, release and completion
     * affect this fragment.
     */
    @Override
    public void onVideoStart(VideoPlayerTracker tracker) {

    }

    /**
     * Pauses before releasing, then reports how long it played. onVideoComplete reports the full
     * duration instead.
     */
    @Override
    public void onVideoRelease(VideoPlayerTracker tracker) {
        if (tracker.isPlaying()) {
            tracker.pause();
        }
        tracker.release();
        reportVideoDuration(tracker.getPosition());
    }

    @Override
    public void onVideoComplete(VideoPlayerTracker tracker) {
        reportVideoDuration(tracker.getDuration());
    }

    @Override
    public void onVideoPause(VideoPlayerTracker tracker) {

    }

    @Override
    public void onVideoResume(VideoPlayerTracker tracker) {

    }

    @Override
    public void onVideoError(VideoPlayerTracker tracker) {

    }

    @Override
    public void onVideoPrepared(VideoPlayerTracker tracker) {

    }

    @Override
    public void onVideoProgress(VideoPlayerTracker tracker, int s) {

    }

    public void onBuffering(VideoPlayerTracker tracker, int fileSize) {

    }

    @Override
    public void onBufferingUpdate(VideoPlayerTracker tracker, int bufferedDuration) {

    }

    @Override
    public void onVideoSizeChanged(VideoPlayerTracker tracker, int min, int max) {

    }

    /**
     * Holds the fragment weakly so that views keeping this listener do not keep the fragment
     * alive; clicks that arrive after the fragment is gone are dropped, and the rest go to
     * handleClick.
     */
    private static class ClickListener implements View.OnClickListener {
        WeakReference<BaseRaceQuestionFragment> fragmentRef;

        public ClickListener(BaseRaceQuestionFragment fragment) {
            this.fragmentRef = new WeakReference<BaseRaceQuestionFragment>(fragment);
        }

        @Override
        public void onClick(View v) {
            BaseRaceQuestionFragment fragment = fragmentRef.get();
            if (null != fragment) {
                fragment.handleClick(v);
            }
        }
    }

    /**
     * A field initializer, so it is set during construction, before afterCreate registers it on
     * the note and group buttons.
     */
    protected View.OnClickListener clickListener = new ClickListener(this);

    /**
     * On release, a horizontal move of more than 200 counts as a sideways swipe and is ignored. An
     * upward move hides the panel and fades the show button in, a downward move opens the panel
     * and hides the button, and no vertical move does nothing. Example: down y 300 and up y 120 is
     * upward. It always returns false, so the click still fires.
     */
    private static class SwipeTouchListener implements View.OnTouchListener {
        WeakReference<BaseRaceQuestionFragment> fragmentRefer;

        public SwipeTouchListener(BaseRaceQuestionFragment fragment) {
            this.fragmentRefer = new WeakReference<BaseRaceQuestionFragment>(fragment);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            BaseRaceQuestionFragment fragment = fragmentRefer.get();
            if (null == fragment) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    fragment.downX = event.getX();
                    fragment.downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    fragment.upX = event.getX();
                    fragment.upY = event.getY();
                    float distanceX = Math.abs(fragment.downX - fragment.upX);
                    if (distanceX > 200) {
                        // do nothing 侧滑
                        return false;
                    }
                    if (fragment.downY - fragment.upY > 0) {//向上滑动
                        fragment.toggleGroup(false);
                        fragment.animateGroupButton(true);
                    } else if (fragment.downY - fragment.upY < 0) {// 向下滑动
                        fragment.toggleGroup(true);
                        fragment.setGroupButtonVisible(false);
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    }

    private View.OnTouchListener swipeListener = new SwipeTouchListener(this);

    /**
     * Holds the fragment weakly, like the other listeners, and acts on every scroll callback once
     * a question is bound.
     */
    private static class ScrollListener implements AbsListView.OnScrollListener {
        WeakReference<BaseRaceQuestionFragment> fragmentRefer;

        public ScrollListener(BaseRaceQuestionFragment fragment) {
            this.fragmentRefer = new WeakReference<BaseRaceQuestionFragment>(fragment);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            BaseRaceQuestionFragment fragment = fragmentRefer.get();
            if (null == fragment) {
                return;
            }

            if (fragment.question == null) {
                return;
            }

            // For groups, seeing the list header (first position 0) hides the panel and the
            // button. Scrolled past it, the button appears if the panel is closed, and the group
            // tip is offered until it has been shown.
            if (fragment.question.isGroup()) {
                if (fragment.questionListView.getFirstVisiblePosition() == 0) {
                    fragment.toggleGroup(false);
                    fragment.setGroupButtonVisible(false);
                } else {
                    if (fragment.groupLayout.getVisibility() != View.VISIBLE) {
                        fragment.setGroupButtonVisible(true);
                        if (!fragment.param.getShowPolicy().isShowExplanation() && !fragment.explanationShown) {
                            fragment.explanationShown = ExplainTipHelper.showGroupTip(fragment.getActivity(), fragment.question.getBaseQuestionType());
                        }
                    }

                }
            } else {
                // 普通小题
                if (fragment.questionListView.getFirstVisiblePosition() == 0) {
                    fragment.headerLine.setVisibility(View.GONE);
                } else {
                    if (fragment.groupLayout.getVisibility() != View.VISIBLE) {
                        fragment.headerLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    /**
     * One listener serves several views, told apart by id: group show and hide, opening all notes,
     * writing a note (unregistered users get the login dialog instead) and video play.
     */
    private void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_show_group) {
            toggleGroup(true);
            setGroupButtonVisible(false);
        } else if (id == R.id.ib_hide_group) {
            toggleGroup(false);
            animateGroupButton(true);
        } else if (id == R.id.tv_check_all_note) {
            int courseId = 0;
            if (CommonConstants.courseId == 0) {
                courseId = AssistModule.INSTANCE.getUserState().getCourseId();
            } else {
                courseId = CommonConstants.courseId;
            }

            NoteFragment fragment =
                    NoteFragment.newInstance(courseId,
                            question.getQuestionId());
            // Uses the child fragment manager, so the dialog is tied to this fragment.
            fragment.show(getChildFragmentManager(), null);
        } else if (id == R.id.tv_write_note) {
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
            } else {
                openNoteEditor();
            }
        } else if (id == R.id.view_play_video) {
            playVideo(v);
        }
    }

    /**
     * isFirst is true when the user has no own note yet; otherwise the editor opens pre-filled
     * with the first own note. The course id here always comes from the user state, with no
     * CommonConstants fallback.
     */
    private void openNoteEditor() {
        boolean isFirst = true;
        if (myNotes != null && myNotes.size() > 0) {
            isFirst = false;
        }
        NoteEditDialogFragment fragment = NoteEditDialogFragment
                .newInstance((myNotes != null && myNotes.size() > 0) ?
                                myNotes.get(0).getContent() : "",
                        AssistModule.INSTANCE.getUserState().getCourseId(), question.getQuestionId(), isFirst);
        fragment.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Bound to the same event as upDateNote; each one restarts the note loader.
     */
    @ReceiveEvents(name = "UPDATE_NOTE")
    private void updateNoteData() {
        loadNotes();
    }

    /**
     * When the per-question countdown expires, the time spent is recorded through saveCostSeconds.
     */
    private CountDownTimer.TimeOutListener timeOutListener = new CountDownTimer.TimeOutListener() {
        @Override
        public void onTimeout() {
            saveCostSeconds(question);
        }
    };

    private void toggleGroup(boolean isShow) {
        // The panel opens only from INVISIBLE, sliding down from minus its own height over 400 ms.
        // A show request while it is already VISIBLE takes the second branch and closes it, and a
        // GONE panel is left as it is.
        if (isShow && groupLayout.getVisibility() == View.INVISIBLE) {
            //show
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.VISIBLE);
            // The height is sized from the header stem before the panel text is rendered.
            adjustGroupHeight();

            // set group text
            ComplexBodyRenderer.render(scrollComplexText, 0, question.getComplexBody(), getActivity(), true);
        } else if (groupLayout.getVisibility() == View.VISIBLE) {
            //hide
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1f);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fades the show button over 400 ms, while the header divider switches at once along with it.
     */
    private void animateGroupButton(boolean isShow) {
        if (isShow) {
            //show
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(400);
            showGroupButton.startAnimation(animation);
            showGroupButton.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
        } else {
            //hide
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(400);
            showGroupButton.startAnimation(animation);
            showGroupButton.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * The same visibility change as animateGroupButton, with no animation; used when the panel
     * opens or the list returns to the top.
     */
    private void setGroupButtonVisible(boolean isShow) {
        if (isShow) {
            //show
            showGroupButton.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
        } else {
            //hide
            showGroupButton.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * The panel height is the header stem height plus 10 dp, capped at the display height.
     * Example: a 600 px stem with 10 dp = 30 px gives 630, and on a 1920 px display that is kept.
     */
    private void adjustGroupHeight() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) groupScrollView.getLayoutParams();
        int displayHeight = CommonUtils.getDisplayHeight(getActivity());
        // 内容高度加 10dp 边距，不超过屏幕高度
        int viewHeight = complexText.getHeight() + DisplayUtil.dip2px(getActivity(), 10);
        if(viewHeight <= displayHeight) {
            lp.height = viewHeight;
        } else {
            lp.height = displayHeight;
        }
        groupScrollView.setLayoutParams(lp);
    }

    @Override
    public void onDigg(final Note note) {
        // Uses the shared progress bar, which is stopped on both success and failure.
        progressBar.start();
        int courseId = 0;
        if (CommonConstants.courseId == 0) {
            courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        } else {
            courseId = CommonConstants.courseId;
        }
        NoteDiggRequest request = new NoteDiggRequest(courseId,
                String.valueOf(note.getUserId()),
                question.getQuestionId());
        RequestCallback<RequestIntResult> callback = new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult result) {
                progressBar.stop();
                if (result == null) {

                    return;
                }
                // The local like state flips only when the result value is 3: the count drops by
                // one if the user had liked the note and rises by one otherwise, then the flag is
                // inverted. Example: 4 likes, not liked, becomes 5, liked.
                if (result.getResult() == 3) {
                    if (note.isHasUserDigg()) {
                        note.setDigCount(note.getDigCount() - 1);
                    } else {
                        note.setDigCount(note.getDigCount() + 1);
                    }
                    note.setHasUserDigg(!note.isHasUserDigg());
                }

                // The like button is found by a tag equal to the note author's user id; if it is
                // not on screen, only the saved note and the adapter refresh update it.
                TextView zanView = (TextView) noteListView.findViewWithTag(note
                        .getUserId());
                if (null != zanView) {
                    if (note.isHasUserDigg()) {
                        zanView.setBackgroundResource(R.drawable.ic_note_zan_click);
                        zanView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        zanView.setBackgroundResource(R.drawable.ic_note_zan_normal);
                        zanView.setBackgroundResource(R.drawable.ic_note_zan_normal);
                    }
                }
                // Saved and refreshed for any non-null result, whether or not the state flipped.
                note.save();
                noteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                progressBar.stop();
                showMessage(e.getMessage());
            }
        };
        postAction(request, callback);
    }

    @Override
    public void onLoginRequired() {
        CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
    }

    @ReceiveEvents(name = "UPDATE_QUESTION_AD")
    protected void showBanner() {
        if (param.getExerciseType().isExplain()) {
            Advertisement ad = BaseRaceExerciseFragment.currentAdvertisement;
            if (ad != null) {
                adView.setVisibility(View.VISIBLE);
                adWebView.setVisibility(View.GONE);
                adView.showAds(ad.getItems(), 6);
                bannerLayout.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
                adWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize(int model) {
        FontTheme.setFontTheme(model);
        if (questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }
        if (noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
        }
        complexText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        positionText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        totalText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        typeText.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));
        if (subTimer != null) {
            subTimer.setProgressSize(getActivity());
        }
    }

    @ReceiveEvents(name = "UPDATE_QUESTION_ICON")
    private void updateQuestionIcon() {
        if (questionAdapter != null) {
            questionAdapter.refreshAll();
        }
    }

    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int type) {
        // Only type 6, the type passed to showAds, hides the banner row.
        if (6 == type) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @ReceiveEvents(name = "AFTER_INPUT_QUESTION_ANSWER")
    private void afterInputQueAnswer(int questionId) {
        // The event goes to every question fragment, so any other question's id is ignored here.
        if (this.questionId != questionId) return;

        // 更新答题状态
        UserAnswer userAnswer = question.getUserAnswer();
        // Needs a bound question whose answer belongs to this id.
        if (null == userAnswer || this.questionId != userAnswer.getQuestionId()) return;
        if (userAnswer.getAnswerState() != AnswerState.NONE) {
            // 保存续做位置
            RaceContinueState raceContinueState = param.getRaceContinueState();
            if (raceContinueState != null) {
                // Any non-NONE state saves the next position for continuing later. Example:
                // position 4 stores 5.
                raceContinueState.setQuestionPosition(position + 1);
                raceContinueState.save();
            }
        }

        if (!param.getExerciseType().isExplain()) {
            // Outside explain mode the cost is the whole seconds since startTime. Example:
            // startTime 10 000 ms and now 75 500 ms give 65 seconds.
            long costSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            userAnswer.setCostSeconds((int) costSeconds);
            userAnswer.save();
        }
    }

    /**
     * Builds a single RequestAnswer holding every sub answer in order, with encoded answers
     * decoded first; a decode that yields nothing becomes an empty string, so the positions stay
     * aligned.
     */
    protected List<RequestAnswer> buildRequestAnswers(UserAnswer userAnswer) {
        // 收集答案
        List<String> answers = new ArrayList<String>();
        List<Float> scores = new ArrayList<Float>();
        for (UserAnswer.SubUserAnswer subUserAnswer : userAnswer.getSubUserAnswers()) {
            // 已编码的答案先解码
            if (!TextUtils.isEmpty(subUserAnswer.getAnswer())
                    && AnswerCodec.isEncoded(subUserAnswer.getAnswer())) {
                String decodeAnswer = AnswerCodec.decode(subUserAnswer.getAnswer());
                if (!TextUtils.isEmpty(decodeAnswer)) {
                    answers.add(decodeAnswer);
                } else {
                    answers.add("");
                }
            } else {
                answers.add(subUserAnswer.getAnswer());
            }

            scores.add(subUserAnswer.getScore());
        }
        RequestAnswer requestAnswer = new RequestAnswer(userAnswer.getQuestionId(), answers, userAnswer.getCostSeconds());
        List<RequestAnswer> requestAnswers = new ArrayList<RequestAnswer>();
        requestAnswers.add(requestAnswer);
        return requestAnswers;
    }

    @ReceiveEvents(name = "QUESITON_FRAGMENT_SWITCHED")
    public void onSwitched() {
        // The sticky event is cleared so it is not delivered again to a fragment that registers
        // later; any playing video tracking is then stopped.
        EventBus.clearSticky(new String[]{"QUESITON_FRAGMENT_SWITCHED"});
        if (VideoTracker.isPlaying(getActivity())) {
            VideoTracker.stopTracking();
        }
    }

    /**
     * Same weak-reference pattern as ClickListener, given to QuestionAdapter for video clicks.
     */
    private static class VideoCallbackHolder implements com.nd.hy.android.hermes.assist.listener.ClickListener {
        private WeakReference<BaseRaceQuestionFragment> fragmentRef;

        public VideoCallbackHolder(BaseRaceQuestionFragment fragment) {
            this.fragmentRef = new WeakReference<BaseRaceQuestionFragment>(fragment);
        }

        @Override
        public void onClick(View view) {
            BaseRaceQuestionFragment fragment = fragmentRef.get();
            if (null != fragment) {
                fragment.playVideo(view);
            }
        }
    }

    private void playVideo(View view) {
        // Tracking is set up only for a view not already tracked. The detector watches
        // questionListView, and its visibility ratio drives onVisibleRatioChanged.
        if (!VideoTracker.isTracking(getActivity(), view)) {
            VideoTracker.setVideoManagerListener(this);
            VideoTracker.with(this)
                    .trackView(view)
                    .detector(new VideoDetector(questionListView))
                    .controller(new VideoController()).listener(this);
        }
    }


    private void reportVideoDuration(int duration) {
        // A duration of 0 is never reported. Reports closer than 2 s apart are dropped, so a
        // release right after completion reports only once.
        if (duration == 0) return;
        if (System.currentTimeMillis() - lastReportTime < 2000) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("question_id", String.valueOf(questionId));
        Log.d(TAG, "duration = " + duration);
        lastReportTime = System.currentTimeMillis();
        AnalyticsHelper.logEvent(AppContextHolder.getContext(),
                "EXERCISE_VIDEO_PLAY_DURATION", params, duration);
    }

    @Override
    public void onDestroy() {
        // Clears keyboard references and removes both lists from the decor view's touch-mode
        // listeners before super runs; this assumes the activity is still attached.
        hideKeyboard(getActivity());
        ViewTreeObserver vto = getActivity().getWindow().getDecorView().getViewTreeObserver();
        vto.removeOnTouchModeChangeListener(noteListView);
        vto.removeOnTouchModeChangeListener(questionListView);
        super.onDestroy();
    }

    /**
     * 清除 InputMethodManager 中指向该 context 下 View 的引用
     *
     * @param context 环境参数
     */
    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // Three internal field names of the input method manager are read by reflection and looked
        // up on its runtime class.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field;
        Object fieldObj;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                field = inputMethodManager.getClass().getDeclaredField(param);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                fieldObj = field.get(inputMethodManager);
                if (fieldObj != null && fieldObj instanceof View) {
                    View fieldView = (View) fieldObj;
                    // A field pointing at a view from this context is cleared. A view from another
                    // context ends the whole scan, so the fields after it stay untouched.
                    if (fieldView.getContext() == context) {
                        // 避免内存泄漏
                        field.set(inputMethodManager, null);
                    } else {
                        return;
                    }
                }
            } catch (Throwable t) {
                // A lookup or access error affects only that one field; the loop goes on to the
                // next name.
                t.printStackTrace();
            }

        }
    }
}
