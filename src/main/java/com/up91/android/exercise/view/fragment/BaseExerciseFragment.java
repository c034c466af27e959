/*
 * Runs a swipeable exercise screen: a slide menu holding a pager of questions, a header toolbar
 * with a timer, and a side menu that appears at the end of a session. afterCreate checks the
 * arguments, builds the views in initViews and calls loadData, which hands off to the subclass
 * hooks loadQuestions and loadUserAnswers; subclasses then call showExercise to bind the toolbar,
 * start the timer and request ads. Each page switch re-reads the current Question row and its
 * UserAnswer from the local database through setFavouriteBg and setTvHeaderTimer, and these drive
 * the toolbar state, the favourite icon and whether the timer runs. Collection changes go through
 * popups and server requests, and several EventBus events are received by the annotated methods.
 * State shared outside the fragment includes the static answer-mode flag in CommonConstants and
 * the static currentAdvertisement.
 */
package com.up91.android.exercise.view.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.nd.android.bk.video.tracker.VideoPlayerTracker;
import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.CircleProgressView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.assist.view.widget.slidemenu.SlideMenu;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.CancelCollectRequest;
import com.up91.android.exercise.action.SaveCollectRequest;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.adapter.CollectionLevelAdapter;
import com.up91.android.exercise.view.adapter.QuestionMoreAdapter;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.widget.CustomViewPager;
import com.up91.android.exercise.view.widget.TimerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract base that also acts as the click listener for the side-menu items, the item-click
 * listener for the collection popup list, and the slide-state listener of the slide menu;
 * subclasses supply argument checks, loading, paging, page reset and back handling.
 */
public abstract class BaseExerciseFragment extends TrackAssistFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SlideMenu.OnSlideStateChangeListener {

    /**
     * Pager position i shows questionIds.get(i), so every lookup of the current item by pager
     * index assumes the list already covers that index.
     */
    protected List<Integer> questionIds = new ArrayList<Integer>();  //Ids of the questions in this exercise
    private PopupWindow popupWindow;
    /**
     * Re-read from the database on every setFavouriteBg call; it stays null when no row exists for
     * the current user and question, and that disables the toolbar.
     */
    private Question currentQuestion;     //Question shown on the current page
    /**
     * Loaded once from a string array; onItemClick treats the last entry as "cancel collection"
     * and stores every other index as the collect result.
     */
    private List<String> collectCategories;        //Collection status
    private CollectionLevelAdapter collectAdapter;  //Collection status adapter
    private ListView collectListView;               //Collection status selection list

    //More-button popup

    private LinearLayout functionLayout;      //Report, collection and answer card buttons
    private QuestionMoreAdapter moreAdapter;  //Adapter of the more-button menu (font size, error report)
    private ListView moreListView;
    private List<String> moreItems;

    protected TextView tvMenuTotalCorrectRate;
    protected TextView tvMenuAnswerTime;
    protected TextView tvMenuCorrectAnswer;
    protected TextView tvMenuErrorAnswer;
    protected TextView tvMenuNextKnowledge;
    protected TextView tvMenuFinish;
    protected TextView tvMenuTitleTip;
    private TextView tvMenuTip;
    protected CircleProgressView correctRateView;

    protected LinearLayout llEvaluationApp;
    protected TextView tvGiveEvaluate;

    protected TextView nextKnowledgeTitle;

    protected CustomViewPager examViewPager;
    protected View loadingView;//Loading and load-failure view

    protected TextView loadingText;
    protected FrameLayout answerModeLayout;      //Answer mode
    protected SwitchCompat answerModeSwitch;
    protected ImageButton answerCardButton; //Answer card
    protected ProgressBarCircularIndeterminate loadMoreProgress;
    protected ViewStub headerViewStub;
    protected TimerView timerView;

    protected BaseExerciseFragmentStatePaperAdapter pagerAdapter; //Adapter of the exercise pager
    protected int questionCount;    //Total number of questions
    /**
     * Passed unchanged to AdvertisementRequest on every loadAdvertisement call; nothing in this
     * class changes it, so it stays 0.
     */
    private int adStartIndex;
    private int adPageSize = 6;
    private int adCount = 10;
    private boolean adAutoRefresh = true;
    private int adFetchSize = 6;

    protected BaseExercise currentExercise;

    private ImageButton ibFavourite;    //Favourite button

    protected LinearLayout headerLayout; //Header bar
    protected ImageButton ibBack;

    /**
     * Updated only when the selected page lies inside the loaded questionIds list.
     */
    protected int currentPosition;
    protected ImageButton ibScratch;  //Scratch pad button
    protected ImageButton ibDiscuss;
    protected ImageButton ibWrongAlarm;  //More button (font size, error report)
    private SlideMenu slideMenu;
    /**
     * Written into the side menu once, when initMenuViews runs for the brush activity.
     */
    protected int correctCount;  //Number of correct answers
    protected int errorCount;    //Number of wrong answers
    private View shadowView;

    private ScratchDialogFragment scratchDialog;

    /**
     * Shared by all header buttons and dispatched by view id; bindButtonListeners and
     * setToolbarEnabled attach or detach it.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_back) {
                doBack();
            } else if (id == R.id.ib_discuss) {
                // The timer pauses while the note dialog is open; setTvHeaderTimer resumes it
                // later from its paused state.
                if (null != timerView && timerView.isRunning()) {
                    timerView.pause();
                }
                // A course id of 0 in CommonConstants falls back to the logged-in user's course;
                // the note is tied to the question on the current pager item.
                NoteFragment.newInstance(CommonConstants.courseId == 0 ? AssistModule.INSTANCE.getUserState().getCourseId() : CommonConstants.courseId,
                        questionIds.get(examViewPager.getCurrentItem())).show(getChildFragmentManager(), null);
            } else if (id == R.id.ib_wrong_alarm) {
                showPopup(v, R.layout.popupwindow_question_more);
            } else if (id == R.id.ib_favourite) {
                MobclickAgent.onEvent(getActivity(), "REFRESH_CLICK_COLLECTION");
                // Users who have not registered get the logon/register prompt instead of any
                // collection action.
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                } else {
                    if (!CommonUtils.isNetworkConnected(getActivity())) {
                        showMessage(getResources().getString(R.string.network_connet_fail));
                        return;
                    }

                    // A negative collect result means the question is not collected, so the first
                    // tap collects it directly with result 0 and shows a toast; for example -1
                    // becomes 0 and "0" is sent. Later taps open the category popup so the user
                    // can pick a level or cancel.
                    if (currentQuestion != null && currentQuestion.getCollectResult() < 0) {
                        currentQuestion.setCollectResult(0);
                        SaveCollectResult result = new SaveCollectResult();
                        result.setQuestionId("" + currentQuestion.getQuestionId());
                        result.setResult("" + currentQuestion.getCollectResult());
                        saveCollectResult(result, true);
                    } else {
                        showPopup(v, R.layout.popupwindow_favourite_category);
                    }
                }
            } else if (id == R.id.ib_answer_card) {
                showAnswerCard();
            } else if (id == R.id.ib_scratch) {
                DialogHelper.showDialog(getChildFragmentManager(),
                        new DialogHelper.DialogBuilder<DialogFragment>() {
                            @Override
                            public DialogFragment build() {
                                if (scratchDialog == null) {
                                    scratchDialog = new ScratchDialogFragment();
                                }
                                return scratchDialog;
                            }
                        }, "ScratchDialogFragment");
            }

            // Only these four buttons close a pending answer-input dialog; the answer card and
            // scratch pad leave it open.
            if (R.id.ib_back == id || R.id.ib_discuss == id || R.id.ib_favourite == id || R.id.ib_wrong_alarm == id) {
                EventBus.postStickyEvent("CLOSE_INPUT_ANSWER_DIALOG");
            }
        }
    };

    // Loads more questions near the end of the list and opens the answer card when swiping past the last question
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // lastState holds the previous scroll state so onPageScrollStateChanged can tell that a
        // drag ended directly in idle; scrolledPosition holds the left page of the latest scroll
        // callback.
        int lastState = -1;
        int scrolledPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrolledPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            // Prefetches when exactly ten loaded questions remain from the selected position; with
            // 40 loaded, selecting position 30 loads more, while 29 or 31 do not.
            if (questionIds.size() - position == 10)
                loadMoreQuestions();

            // A selection beyond the loaded ids snaps the pager back to the last loaded question,
            // and currentPosition is left unchanged.
            if (position < questionIds.size()) {
                currentPosition = position;
                setFavouriteBg();
                setTvHeaderTimer();
            } else {
                examViewPager.setCurrentItem(questionIds.size() - 1);
            }
            EventBus.postEvent("QUESITON_FRAGMENT_SWITCHED");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //Swiped past the last question
            if (scrolledPosition == questionCount - 1 && state == ViewPager.SCROLL_STATE_IDLE 
                    && lastState == ViewPager.SCROLL_STATE_DRAGGING && isSwipeToNext) {
                if (answerCardButton.getVisibility() == View.VISIBLE) {
                    showAnswerCard();
                } else if (getActivity() instanceof MyNoteExerciseActivity) {
                    showMessage(getString(R.string.end_of_question));
                }
            } else if (scrolledPosition == questionIds.size() - 1 && scrolledPosition != questionCount - 1
                    && state == ViewPager.SCROLL_STATE_IDLE && lastState == ViewPager.SCROLL_STATE_DRAGGING) {
                loadMoreQuestions();
                loadMoreProgress.show();
            }
            // Must be updated after both checks so the next callback compares against this state.
            lastState = state;
        }
    };
    private boolean isSwipeToNext;
    private float lastTouchX;
    View.OnTouchListener touchListener =
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Cleared on every touch event; only ACTION_UP can set it, when the pager's
                    // getDownX() value minus the release x exceeds 100 px. For example, down at
                    // 400 and up at 250 gives 150, so the flag is set. Returning false leaves the
                    // touch for the pager to handle.
                    isSwipeToNext = false;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        lastTouchX = event.getX();
                        if (examViewPager.getDownX() - lastTouchX > 100) {
                            isSwipeToNext = true;
                        }
                    }
                    return false;
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_slide_menu;
    }

    /**
     * Check the incoming arguments
     *
     * @return whether the arguments are valid
     */
    protected abstract boolean checkArguments();


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Invalid arguments close the host activity before any view is built, so initViews and
        // loading never run.
        if (!checkArguments()) {
            getActivity().finish();
            return;
        }

        initViews();
    }

    /**
     * Initialize the views and start loading
     */
    protected void initViews() {
        slideMenu = (SlideMenu) getView().findViewById(R.id.slideMenu);
        // Adds the exercise content and then a menu layout chosen by activity type as children of
        // the slide menu; the lookups below depend on both being inflated first.
        inflateMenuLayout(R.layout.fragment_exercise);
        if (getActivity() instanceof BrushExerciseActivity) {
            inflateMenuLayout(R.layout.fragment_refresh_question_next_knowledge_node);
        } else {
            inflateMenuLayout(R.layout.fragment_next_knowledge_node);
        }
        headerLayout = (LinearLayout) getView().findViewById(R.id.ll_header);
        headerViewStub = (ViewStub) getView().findViewById(R.id.vs_header);
        examViewPager = (CustomViewPager) getView().findViewById(R.id.vp_exercise);
        loadingView = getView().findViewById(R.id.exercise_loading);
        loadingText = (TextView) getView().findViewById(R.id.tv_loading_content);
        loadMoreProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
        shadowView = getView().findViewById(R.id.view_shadow);

        // The header stub must be inflated and the menu views found before the listeners are set
        // and loadData shows the loading view.
        initTopButtons();
        initMenuViews();

        examViewPager.setOnPageChangeListener(pageChangeListener);
        examViewPager.setOnTouchListener(touchListener);
        slideMenu.setOnSlideStateChangeListener(this);

        loadData();
    }

    private void initMenuViews() {
        if (getActivity() instanceof BrushExerciseActivity) {
            correctRateView = (CircleProgressView) getView().findViewById(R.id.cpv_menu_correct_rate);
            tvMenuCorrectAnswer = (TextView) getView().findViewById(R.id.tv_menu_correct_answer);
            tvMenuErrorAnswer = (TextView) getView().findViewById(R.id.tv_menu_error_answer);
            tvMenuAnswerTime = (TextView) getView().findViewById(R.id.tv_menu_answer_time);
            tvMenuTotalCorrectRate = (TextView) getView().findViewById(R.id.tv_menu_total_correct_rate);
            tvMenuTitleTip = (TextView) getView().findViewById(R.id.tv_menu_title_tip);
            llEvaluationApp = (LinearLayout) findView(R.id.ll_evaluation_app);
            tvGiveEvaluate = (TextView) findView(R.id.tv_give_evaluate);

            tvMenuCorrectAnswer.setText(String.valueOf(correctCount));
            tvMenuErrorAnswer.setText(String.valueOf(errorCount));

            // Builds "0%" with a large style on every character except the last and a small style
            // on the "%"; for a length of 2 the ranges are 0..1 and 1..2.
            SpannableString spannableCorrectRate = new SpannableString("0%");
            spannableCorrectRate.setSpan(new TextAppearanceSpan(getActivity(), R.style.LargeSize),
                    0, spannableCorrectRate.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableCorrectRate.setSpan(new TextAppearanceSpan(getActivity(), R.style.SmallSize),
                    spannableCorrectRate.length() - 1, spannableCorrectRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMenuTotalCorrectRate.setText(spannableCorrectRate, TextView.BufferType.SPANNABLE);
        } else {
            // Activities other than the brush activity get a single tip line whose text depends on
            // whether the session is the error-question exercise.
            tvMenuTip = (TextView) getView().findViewById(R.id.tv_menu_tip);
            if (getActivity() instanceof ErrorQuestionExerciseActivity) {
                tvMenuTip.setText(getString(R.string.has_finish_cur_error_question));
            } else {
                tvMenuTip.setText(getString(R.string.has_finish_cur_collect_question));
            }
        }

        tvMenuNextKnowledge = (TextView) getView().findViewById(R.id.tv_menu_next_knowledge);
        tvMenuFinish = (TextView) getView().findViewById(R.id.tv_menu_finish);

        tvMenuNextKnowledge.setOnClickListener(this);
        tvMenuFinish.setOnClickListener(this);

        slideMenu.setSecondaryShadowWidth(0);
        if (!(getActivity() instanceof MyNoteExerciseActivity)) {
            slideMenu.setSlideDirection(1);
        } else {
            slideMenu.setSlideDirection(2);
        }
    }

    /**
     * Add menu layout
     *
     * @param layoutResID Layout ID
     */
    private void inflateMenuLayout(int layoutResID) {
        // Does nothing if the slide menu view was not found, so no layout is added.
        if (slideMenu == null) {
            return;
        }
        LayoutInflater.from(getActivity()).inflate(layoutResID, slideMenu, true);
    }

    /**
     * Initialize the icons, buttons on the page
     */
    protected void initTopButtons() {
        // A ViewStub can be inflated only once, so this method must run only once per view
        // hierarchy; every button below lives in the inflated header.
        headerViewStub.setLayoutResource(R.layout.viewstub_error_question_exercise);
        headerViewStub.inflate();
        ibDiscuss = (ImageButton) getView().findViewById(R.id.ib_discuss);
        // The online parameter "note_visible", which defaults to true, can hide the discuss
        // button.
        if (!OnlineParamUtils.isEnable("note_visible", true)) {
            ibDiscuss.setVisibility(View.GONE);
        }
        ibWrongAlarm = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);
        ibBack = (ImageButton) getView().findViewById(R.id.ib_back);
        ibFavourite = (ImageButton) getView().findViewById(R.id.ib_favourite);
        answerCardButton = (ImageButton) getView().findViewById(R.id.ib_answer_card);
        timerView = (TimerView) getView().findViewById(R.id.tv_timer);
        functionLayout = (LinearLayout) getView().findViewById(R.id.rl_function);
        nextKnowledgeTitle = (TextView) getView().findViewById(R.id.tv_next_knowledge_title);
        timerView.setTimeMode(TimerView.TimerState.TIME_MODE);

        ibBack.setOnClickListener(clickListener);

        timerView.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_20));
        ibScratch = (ImageButton) findView(R.id.ib_scratch);
        ibScratch.setOnClickListener(clickListener);
        answerModeSwitch = (SwitchCompat) findView(R.id.sw_exercise);
        answerModeLayout = (FrameLayout) findView(R.id.fm_answer_mode);
        // Flipping the switch updates the global answer-mode flag first, then broadcasts
        // ANSWER_QUESTION_MODE so listeners read the new value.
        answerModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonConstants.setAnswerMode(isChecked);
                EventBus.postEvent("ANSWER_QUESTION_MODE");

            }
        });
    }

    protected void showLoadError() {
        hideLoading();
        // The retry tap reloads only the user answers, not the question list.
        showErrorView(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to the loading state also clears this retry listener from
                // loadingView.
                showLoading();
                loadUserAnswers();
            }
        });
    }

    @ReceiveEvents(name = "PAUSE_TIMER")
    private void pauseTimer() {
        if (null != timerView && timerView.isRunning()) {
            timerView.pause();
        }
    }

    /**
     * Display the loading page
     */
    protected void showLoading() {
        // The pager is hidden while the loading view shows only its spinner; the listener is
        // cleared so a tap during loading does nothing.
        examViewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.iv_fail).setVisibility(View.GONE);
        loadingView.findViewById(R.id.tv_loading_tip).setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
        loadingText.setText(R.string.build_exercise);
    }

    /**
     * Hide the loading page
     */
    protected void hideLoading() {
        examViewPager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    /**
     * Show the load-error page
     *
     * @param isNetWorkError Whether a network error
     */
    protected void showErrorView(boolean isNetWorkError, View.OnClickListener listener) {
        examViewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ImageView image = (ImageView) loadingView.findViewById(R.id.iv_fail);
        TextView tip = (TextView) loadingView.findViewById(R.id.tv_loading_tip);
        image.setVisibility(View.VISIBLE);
        tip.setVisibility(View.VISIBLE);
        // A network error shows the no-network image and texts; any other error shows the
        // empty-data texts. Without a listener the error view cannot be tapped.
        if (isNetWorkError) {
            image.setImageResource(R.drawable.no_network);
            loadingText.setText(R.string.no_network);
            tip.setText(R.string.no_network_tip);
        } else {
            image.setImageResource(R.drawable.data_empty);
            loadingText.setText(R.string.fail_load_data);
            tip.setText(R.string.fail_load_data_tip);
        }
        if (null != listener) {
            loadingView.setOnClickListener(listener);
        }
    }

    /**
     * Load page data
     */
    protected void loadData() {
        showLoading();
        // When offline, loading stops at the network error view with no retry listener attached.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            showErrorView(true, null);
            return;
        }
        // Sets the global course id from the user state and resets the race id to 0 before the
        // subclass loads run.
        CommonConstants.setCourseAndRaceId(AssistModule.INSTANCE.getUserState().getCourseId(), 0);
        loadQuestions();
        loadUserAnswers();
    }

    /**
     * Runs after the subclass has data: it resets the page state, shows the pager, binds the
     * buttons and starts the timer from zero, then setFavouriteBg may pause the timer or disable
     * the toolbar for the current question. If a next-knowledge title is visible with text, the
     * header animates two seconds later.
     */
    protected void showExercise() {
        resetPageState();
        hideLoading();
        bindButtonListeners(clickListener);
        //Set the state of the collection button
        setFavouriteBg();
        loadAdvertisement();
        if (nextKnowledgeTitle.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(nextKnowledgeTitle.getText())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHeader(true);
                }
            }, 2000);
        }
    }

    /**
     * Initialize the click event for each button
     *
     * @param listener Click event listener
     */
    protected void bindButtonListeners(View.OnClickListener listener) {
        // Every call also makes the timer visible and restarts it at 0, so calling it again resets
        // the elapsed time.
        ibDiscuss.setImageResource(ThemeManager.getThemeResourceId(R.attr.discuss_bg));
        ibWrongAlarm.setImageResource(ThemeManager.getThemeResourceId(R.attr.bg_report_error_selector));

        //Bind event click
        ibDiscuss.setOnClickListener(listener);
        ibWrongAlarm.setOnClickListener(listener);
        ibBack.setOnClickListener(listener);
        ibFavourite.setOnClickListener(listener);

        //Answer card
        answerCardButton.setImageResource(R.drawable.answer_card_bg);
        answerCardButton.setOnClickListener(listener);
        timerView.setVisibility(View.VISIBLE);
        timerView.start(0L);
    }


    /**
     * Enabling restores the themed icons and the shared clickListener; disabling shows fixed
     * drawables and removes the listeners so the buttons ignore taps. The favourite icon is set
     * elsewhere, by setFavouriteBg.
     */
    protected void setToolbarEnabled(boolean enabled) {
        if (enabled) {
            ibDiscuss.setImageResource(ThemeManager.getThemeResourceId(R.attr.discuss_bg));
            ibWrongAlarm.setImageResource(ThemeManager.getThemeResourceId(R.attr.bg_report_error_selector));

            ibDiscuss.setOnClickListener(clickListener);
            ibWrongAlarm.setOnClickListener(clickListener);
            ibFavourite.setOnClickListener(clickListener);
        } else {
            ibFavourite.setImageResource(R.drawable.ic_favourite_p);
            ibDiscuss.setImageResource(R.drawable.discuss_p);
            ibWrongAlarm.setImageResource(R.drawable.ic_report_error_p);

            ibFavourite.setOnClickListener(null);
            ibDiscuss.setOnClickListener(null);
            ibWrongAlarm.setOnClickListener(null);
        }
    }

    /**
     * Show the pop-up window
     *
     * @param anchor 参照物
     */
    private void showPopup(final View anchor, int layoutId) {

        // Acts as a toggle: a tap while any popup is showing only dismisses it, even if it was
        // opened from another button.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        View contentView = View.inflate(getActivity(), layoutId, null);

        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Places the popup 130 dp left of and 49 dp below the anchor's top-left corner in window
        // coordinates, converted to pixels for the current density.
        int xOff = DisplayUtil.dip2px(getActivity(), 130.0f);
        int yOff = DisplayUtil.dip2px(getActivity(), 49.0f);
        //Set up pop-up windows to show their location on the screen
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - xOff, location[1] + yOff);
        popupWindow.update();

        if (R.layout.popupwindow_question_more == layoutId) {
            moreListView = (ListView) contentView.findViewById(R.id.lv_question_more);
            moreListView.setOnItemClickListener(this);
            // The strings and the adapter are built once and reused on later openings.
            if (moreItems == null) {
                moreItems = Arrays.asList(getResources().getStringArray(R.array.question_more));
            }
            if (moreAdapter == null) {
                moreAdapter = new QuestionMoreAdapter(getActivity(), moreItems);
            }

            moreListView.setAdapter(moreAdapter);
            // This listener replaces the fragment set just above, so taps in the more menu are
            // handled here: position 0 opens the font-size dialog and position 1 opens the error
            // report for the current question, pausing the timer first.
            moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    if (position == 0) {
                        ToggleFontSizeDialogFragment fragment = new ToggleFontSizeDialogFragment();
                        fragment.show(getChildFragmentManager(), null);
                    } else if (1 == position) {
                        // Error reports need a registered user; otherwise the logon/register
                        // prompt is shown.
                        if (AssistModule.INSTANCE.isNoneRegisterState()) {
                            CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                        } else {
                            //Submit error report
                            if (null != timerView && timerView.isRunning()) {
                                timerView.pause();
                            }
                            ReportErrorFragment.newInstance(AssistModule.INSTANCE.getUserState().getCourseId(),
                                    questionIds.get(examViewPager.getCurrentItem())).show(getChildFragmentManager(), null);
                        }
                    }
                }
            });
        } else if (R.layout.popupwindow_favourite_category == layoutId) {
            collectListView = (ListView) contentView.findViewById(R.id.lv_collection);
            collectListView.setOnItemClickListener(this);
            if (collectCategories == null) {
                // Built once; the fragment's onItemClick stays the listener for this list.
                collectCategories = Arrays.asList(getResources().getStringArray(R.array.question_collect));
            }
            if (collectAdapter == null) {
                collectAdapter = new CollectionLevelAdapter(getActivity(), collectCategories);
            }

            // The collect result is used directly as the adapter's selected index, so a negative
            // result passes a negative index.
            if (currentQuestion != null) {
                collectAdapter.setSelectedIndex(currentQuestion.getCollectResult());
            }
            collectListView.setAdapter(collectAdapter);
        }
    }

    /**
     * Subclass hook that loads the question list; loadData calls it before loadUserAnswers.
     */
    public abstract void loadQuestions();

    /**
     * Subclass hook that loads the saved answers; it is also the retry action of showLoadError.
     */
    protected abstract void loadUserAnswers();

    /**
     * Called first in showExercise, before listeners are bound and the timer starts.
     */
    protected abstract void resetPageState();

    /**
     * Called by the page listener when ten loaded questions remain, or when a drag stops on the
     * last loaded question.
     */
    protected abstract void loadMoreQuestions();

    /**
     * Does nothing here; the header button and the end-of-exercise swipe call it, so subclasses
     * override it to show a card.
     */
    protected void showAnswerCard() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the timer only when it is visible and questions exist, because
        // setTvHeaderTimer indexes questionIds by the current pager item.
        if (timerView != null && timerView.getVisibility() == View.VISIBLE) {
            if (questionIds != null && questionIds.size() > 0) {
                setTvHeaderTimer();
            }
        }
        // Restores the global answer-mode flag from the switch, because onStop resets it to false.
        if (answerModeSwitch != null) {
            CommonConstants.setAnswerMode(answerModeSwitch.isChecked());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the global flag and pauses the timer whenever the fragment stops.
        CommonConstants.setAnswerMode(false);
        if (timerView != null) {
            timerView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Handles the two side-menu items: one closes the open menu with animation and then calls
        // the onNextKnowledge hook.
        if (id == R.id.tv_menu_next_knowledge) {
            if (slideMenu != null && slideMenu.isOpen()) {
                slideMenu.close(true);
            }
            onNextKnowledge();
        } else if (id == R.id.tv_menu_finish) {
            // Posts the save-answers event before the end event, then closes the activity.
            EventBus.postEvent("SAVE_BRUSH_QUESTION_ANSWER");//Save the answers
            EventBus.postEvent("END_BRUSH_QUESTION");
            getActivity().finish();
        }
    }

    /**
     * Empty hook for subclasses that offer a next knowledge point.
     */
    protected void onNextKnowledge() {
    }

    private void saveCollectResult(final SaveCollectResult result, final boolean isShowToast) {
        // A null result does nothing. The local row of the question tapped is saved only after the
        // server accepts the change; on failure setFavouriteBg re-reads the unsaved row.
        if (result == null) return;
        loadMoreProgress.show();
        // Captured at call time, so a page switch while the request runs does not change which row
        // is saved.
        final Question question = currentQuestion;
        postAction(new SaveCollectRequest(result), new RequestCallback<None>() {
            @Override
            public void onSuccess(None success) {
                loadMoreProgress.hide();
                // With no captured question, success only hides the spinner.
                if (question == null) return;
                if (isShowToast) {
                    showMessage(getResources().getString(R.string.collection_success));
                }
                question.save();
                setFavouriteBg();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadMoreProgress.hide();
                showMessage(error.getMessage());
                setFavouriteBg();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any tap first closes the popup, even when no change follows.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (currentQuestion == null) return;
        SaveCollectResult result = new SaveCollectResult();
        // Choosing the level the question already has changes nothing and sends no request.
        if (position == currentQuestion.getCollectResult()) {
            return;
        }
        // The last category entry cancels; with N entries, index N-1 cancels and index k below
        // that stores the string of k as the new result.
        if (position == collectCategories.size() - 1) {
            MobclickAgent.onEvent(getActivity(), "REFRESH_CANCEL_COLLECTION");
            cancelCollection(currentQuestion.getQuestionId());
        } else {
            MobclickAgent.onEvent(getActivity(), "REFRESH_SELECTION_COLLECTION_CLASSIFY");
            // The new level is set on the in-memory row before the request; saveCollectResult
            // writes it to the database only on success.
            currentQuestion.setCollectResult(position);
            result.setQuestionId("" + currentQuestion.getQuestionId());
            result.setResult("" + currentQuestion.getCollectResult());
            saveCollectResult(result, false);
        }
    }

    private void cancelCollection(final int questionId) {
        loadMoreProgress.show();
        // This local list holds the single id to cancel and hides the field of the same name.
        ArrayList<Integer> questionIds = new ArrayList<>();
        questionIds.add(questionId);
        final Question question = currentQuestion;
        postAction(new CancelCollectRequest(questionIds), new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean success) {
                loadMoreProgress.hide();
                // Only a true result resets the row to -1, saves it and refreshes the icon; a
                // collection subclass is also told the id so it can react. A false result only
                // hides the spinner.
                if (success) {
                    showMessage(getResources().getString(R.string.cancel_collection));
                    question.setCollectResult(-1);
                    question.save();
                    setFavouriteBg();
                    if (BaseExerciseFragment.this instanceof CollectExerciseFragment) {
                        ((CollectExerciseFragment) BaseExerciseFragment.this).onCollectionCanceled(questionId);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadMoreProgress.hide();
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Shared across all instances; it is cleared at the start of each load and filled when an ad
     * finishes loading, after which the sticky UPDATE_QUESTION_AD event is posted.
     */
    static public Advertisement currentAdvertisement;

    protected void loadAdvertisement() {
        currentAdvertisement = null;
        postAction(new AdvertisementRequest(adPageSize, adStartIndex, adCount, adAutoRefresh, adFetchSize),
                new RequestCallback<Advertisement>() {
                    @Override
                    public void onSuccess(Advertisement ads) {
                        // The load listener is attached only when the response has items;
                        // otherwise, and on request failure, the ad stays null.
                        if (ads != null && ads.getItems() != null && ads.getItems().size() > 0) {
                            ads.setiLoadAdListener(new AdLoadListener() {

                                @Override
                                public void onAdLoadFailed() {
                                    currentAdvertisement = null;
                                }

                                @Override
                                public void onAdLoaded(Advertisement advertisement) {
                                    currentAdvertisement = advertisement;
                                    EventBus.postStickyEvent("UPDATE_QUESTION_AD");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {

                    }
                });
    }

    @Override
    public void onSlideStateChange(int newState) {
    }

    @Override
    public void onSlideOffsetChanged(float percent) {
        // A percent of zero or more hides the shadow. A negative percent shows the shadow with
        // alpha equal to its magnitude, so -0.4 gives 0.4, and pauses any tracked video player.
        if (percent >= 0) {
            shadowView.setVisibility(View.GONE);
        } else {
            // The shadow is still hidden on the first negative offset, so the brush menu fills in
            // the elapsed answer time only once per opening.
            if (View.GONE == shadowView.getVisibility()) {
                //The menu starts to open: show the elapsed answer time
                if (getActivity() instanceof BrushExerciseActivity) {
                    tvMenuAnswerTime.setText(CommonUtils.formatUseTime(timerView.getCountDownTime()));
                }
            }
            shadowView.setVisibility(View.VISIBLE);
            com.nineoldandroids.view.ViewHelper.setAlpha(shadowView, Math.abs(percent));
            if (VideoTracker.isTracking(getActivity())) {
                VideoPlayerTracker tracker = VideoTracker.getTracker(getActivity());
                if (tracker != null) {
                    tracker.pause();
                }
            }
        }
        Log.d("@@@", "percent = " + percent);
    }

    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        // The sticky event is cleared first so it is not delivered again on the next registration.
        EventBus.clearStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});
        postAction(new CourseStatusRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isStudy) {
                FragmentActivity activity = getActivity();
                // A null status or a missing or finishing activity ends the flow; true opens the
                // study screen with the id cast to int, and false opens the course detail.
                if (isStudy == null || activity == null || activity.isFinishing()) {
                    return;
                }
                if (isStudy) {
                    CourseStudyActivity.start(activity, (int) courseJumpInfo.getCourseId(), false);
                } else {
                    CourseDetailActivityV2.start(activity, courseJumpInfo.getCourseId(), courseJumpInfo.getTitle());
                }

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    protected void animateHeader(boolean animation) {
        // The title is made visible before animating, so in the true case it stays visible at
        // alpha 0 when the animation ends.
        nextKnowledgeTitle.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator functionElAlpha, functionElTranslationY, answerModeAlpha, answerModeTranslationY, convertAlpha, convertTranslationY, timerAlpha, timerTranslationY;
        // true fades the title out while it moves up 25 dp, and fades the toolbar, answer-mode
        // switch and timer in from 25 dp below; false runs the reverse. All eight animators run
        // together for 1000 ms.
        if (animation) {
            //Hide the knowledge title and show the toolbar, answer mode and timer
            functionElAlpha = ObjectAnimator.ofFloat(nextKnowledgeTitle, "alpha", 1f, 0f);
            functionElTranslationY = ObjectAnimator.ofFloat(nextKnowledgeTitle, "translationY", 0, -DisplayUtil.dip2px(AppContextHolder.getContext(), 25));

            convertAlpha = ObjectAnimator.ofFloat(functionLayout, "alpha", 0f, 1f);
            convertTranslationY = ObjectAnimator.ofFloat(functionLayout, "translationY", DisplayUtil.dip2px(AppContextHolder.getContext(), 25), 0);
            answerModeAlpha = ObjectAnimator.ofFloat(answerModeLayout, "alpha", 0f, 1f);
            answerModeTranslationY = ObjectAnimator.ofFloat(answerModeLayout, "translationY", DisplayUtil.dip2px(AppContextHolder.getContext(), 25), 0);
            timerAlpha = ObjectAnimator.ofFloat(timerView, "alpha", 0f, 1f);
            timerTranslationY = ObjectAnimator.ofFloat(timerView, "translationY", DisplayUtil.dip2px(AppContextHolder.getContext(), 25), 0);
        } else {
            //Show the knowledge title and hide the toolbar, answer mode and timer
            functionElAlpha = ObjectAnimator.ofFloat(nextKnowledgeTitle, "alpha", 0f, 1f);
            functionElTranslationY = ObjectAnimator.ofFloat(nextKnowledgeTitle, "translationY", -DisplayUtil.dip2px(AppContextHolder.getContext(), 25), 0);

            convertAlpha = ObjectAnimator.ofFloat(functionLayout, "alpha", 1f, 0f);
            convertTranslationY = ObjectAnimator.ofFloat(functionLayout, "translationY", 0, DisplayUtil.dip2px(AppContextHolder.getContext(), 25));
            answerModeAlpha = ObjectAnimator.ofFloat(answerModeLayout, "alpha", 1f, 0f);
            answerModeTranslationY = ObjectAnimator.ofFloat(answerModeLayout, "translationY", 0, DisplayUtil.dip2px(AppContextHolder.getContext(), 25));
            timerAlpha = ObjectAnimator.ofFloat(timerView, "alpha", 1f, 0f);
            timerTranslationY = ObjectAnimator.ofFloat(timerView, "translationY", 0, DisplayUtil.dip2px(AppContextHolder.getContext(), 25));
        }

        animatorSet.playTogether(functionElAlpha, functionElTranslationY, convertAlpha, convertTranslationY, timerAlpha,
                timerTranslationY, answerModeAlpha, answerModeTranslationY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    //Pause or resume the timer for the current question
    @ReceiveEvents(name = "UPDATE_HEADER_TIMER")
    private void setTvHeaderTimer() {
        // Looks up the saved answer for the current user, race, course and current pager question;
        // questionIds must cover the current item or get throws.
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        LoaderParams params = new LoaderParams("uid", uid)
                .add("raceId", CommonConstants.raceId)
                .add("courseId", courseId)
                .add("questionId", questionIds.get(examViewPager.getCurrentItem()));

        UserAnswer answer = new Select().from(UserAnswer.class)
                .where(params.getWhere(), params.getWhereArgs())
                .executeSingle();

        // An answer whose explanation is already shown pauses the timer. Otherwise a paused timer
        // restarts only when a question row exists, with getCountDownTime() multiplied by 1000 as
        // the start value.
        if (answer != null && answer.isShowExplanation()
                && answer.getQuestionId() == questionIds.get(examViewPager.getCurrentItem())) {
            timerView.pause();
        } else if (TimerView.TimerState.PAUSE == this.timerView.getStatus() && currentQuestion != null) {
            timerView.start(timerView.getCountDownTime() * 1000);
        }
    }

    //Set the state of the collection button
    @ReceiveEvents(name = "UPDATE_COLLECTION")
    protected void setFavouriteBg() {
        // Re-reads the Question row for the current user and the current pager question; this sets
        // currentQuestion, which the collection actions then use.
        LoaderParams params = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .add("questionId", questionIds.get(examViewPager.getCurrentItem()));
        currentQuestion = new Select().from(Question.class)
                .where(params.getWhere(), params.getWhereArgs())
                .executeSingle();

        // With no stored row the toolbar is disabled and the timer is paused, and the favourite
        // icon is left as it was.
        if (null == currentQuestion) {
            setToolbarEnabled(false);
            timerView.pause();
            return;
        }

        // The timer check runs after the toolbar is enabled, so the row must exist for
        // setTvHeaderTimer to restart a paused timer.
        setToolbarEnabled(true);
        setTvHeaderTimer();

        // Negative shows the not-collected icon, 0 the plain favourite, and 1, 2 and 3 the yellow,
        // red and green icons; any value above 3 leaves the icon unchanged.
        int state = currentQuestion.getCollectResult();
        if (state < 0) {
            ibFavourite.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_cancel_collection));
        } else if (state == 0) {
            ibFavourite.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_n));
        } else if (1 == state) {
            ibFavourite.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_yellow));
        } else if (2 == state) {
            ibFavourite.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_red));
        } else if (3 == state) {
            ibFavourite.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_green));
        }
    }

    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize() {
        // Reapplies the themed size to the timer text when the font size changes elsewhere.
        timerView.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_font_size_20));
    }

    @ReceiveEvents(name = "HIDE_OR_SHOW_HEADER_VIEW")
    private void hideOrShowHeaderView(boolean hideHeaderView) {
        // true hides the toolbar row; false shows it.
        if (hideHeaderView) {
            functionLayout.setVisibility(View.GONE);
        } else {
            functionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the header and lets the pager scroll; any other orientation hides the
        // header and turns the pager's scroll flag off.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerLayout.setVisibility(View.VISIBLE);
            examViewPager.setScanScroll(true);
        } else {
            headerLayout.setVisibility(View.GONE);
            examViewPager.setScanScroll(false);
        }
    }

    /**
     * Abstract back handler that also receives the KEYCODE_BACK event; the header back button
     * calls it too.
     */
    @ReceiveEvents(name = "KEYCODE_BACK")
    protected abstract void doBack();

}
