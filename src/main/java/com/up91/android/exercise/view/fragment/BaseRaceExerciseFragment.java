/*
 * Base fragment for a paged exercise screen. afterCreate first has the subclass read its
 * arguments, then wires the views, inflates a header that differs between answering and
 * explanation modes, and hands off to the subclass's initData. Subclasses later pass question IDs
 * to loadQuestions, which builds the pager's questionIds list, restores a continue position, shows
 * the pager, binds the header buttons and requests an advertisement. Each page change runs
 * setFavouriteBg, which reloads that question's row from the local database and enables or
 * disables the per-question buttons; collect and uncollect requests save the row on success and
 * refresh the icon. A touch listener and a page-change listener share the swipeLeft flag to detect
 * a left swipe past the last page, while event-bus methods handle question jumps, course
 * navigation, header visibility and collection refreshes.
 */
package com.up91.android.exercise.view.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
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
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.CancelCollectRequest;
import com.up91.android.exercise.action.SaveCollectRequest;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.adapter.CollectionLevelAdapter;
import com.up91.android.exercise.view.adapter.QuestionMoreAdapter;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.widget.CustomViewPager;
import com.up91.android.exercise.view.widget.TimerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 所有题的基础类
 *
 */
public abstract class BaseRaceExerciseFragment extends TrackAssistFragment implements AdapterView.OnItemClickListener, TimerView.OnTimeoutListener {

    protected final static String TAG = "LLL-" + ExerciseFragment.class.getName();

    protected LinearLayout headerLayout;
    protected ViewStub headerStub;
    protected ImageButton backButton;
    protected ImageButton scratchButton;
    protected ImageButton answerCardButton;
    protected ImageButton commitButton;
    protected ImageButton discussButton;
    protected ImageButton wrongAlarmButton;
    protected ImageButton favouriteButton;
    protected TimerView timerView;
    protected CustomViewPager viewPager;

    /**
     * Created by subclasses; loadQuestions, changeQuestionPosition and the page-change handling
     * call into it without null checks, so it must exist before questions are loaded.
     */
    protected QuestionFragmentStatePaperAdapter pagerAdapter;

    /**
     * Must be set by reloadArgs before findViews runs, since initFunctionViews, bindButtons and
     * loadQuestions all branch on exercise.getExerciseType().
     */
    public BaseExercise exercise;

    /**
     * 当前Pager对应显示的试题的ID
     */
    public List<Integer> questionIds;
    /**
     * 原始试题的id
     */
    public List<Integer> originalQuestionIds;

    /**
     * Widgets of the loading and error overlay; showLoading, showContent and showError switch them
     * together with the pager, so only one of the pager or the overlay is visible after each call.
     */
    private View loadingView;
    private TextView loadingContent;
    private ProgressBarCircularIndeterminate loadingProgress;
    private ImageView failImage;
    private TextView loadingTip;
    protected ProgressBarCircularIndeterminate loadMoreProgress;

    /**
     * 继续答题或跳转的题目位置
     */
    public int continueIndex;

    public RaceContinueState continueState;

    /**
     * One popup slot shared by the 'more' menu and the collection menu; showPopupWindow builds a
     * new instance on each opening, so a tap while it is showing only closes it.
     */
    private PopupWindow popupWindow;

    private ListView collectionListView;
    /**
     * Filled once from R.array.question_collect; an entry's index doubles as the collect level
     * given to setCollectResult, and the last index means cancel.
     */
    private List<String> collectionItems;
    private CollectionLevelAdapter collectionAdapter;

    private ListView questionMoreListView;
    private List<String> questionMoreItems;
    private QuestionMoreAdapter questionMoreAdapter;

    /**
     * Local-database row for the question on the current page, refreshed by setFavouriteBg; null
     * when no row exists for this user and question, which disables the per-question buttons.
     */
    private Question currentQuestion;
    private int currentPosition;
    /**
     * Built on first use and then reused, so the same dialog instance is shown on every opening
     * while this fragment lives.
     */
    private ScratchDialogFragment scratchDialog;

    // 广告参数
    private int adType = 6;
    /**
     * These ad parameters are passed unchanged to AdvertisementRequest; adSourceId is never
     * assigned in this class, so it is sent with its default value.
     */
    private int adSourceId;
    private int adCount = 10;
    private boolean adLoop = true;
    private int adPage = 6;
    /**
     * 当前广告bean信息
     */
    public static Advertisement currentAdvertisement;

    /**
     * 问题数据是否已经加载完成
     */
    protected boolean isDataLoaded;

    /**
     * 头部View
     */
    private RelativeLayout explainFunctionLayout;
    /**
     * Only one of explainFunctionLayout and responseFunctionLayout is assigned, depending on the
     * exercise type, which is why hideOrShowHeaderView null-checks both.
     */
    private LinearLayout responseFunctionLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // reloadArgs must succeed first because findViews reads exercise to choose the header
        // layout; a false return finishes the activity before any view is touched.
        if (!reloadArgs()) {
            Log.e(TAG, "reloadArgs method return false!");
            getActivity().finish();
            return;
        }
        findViews();

        // The session manager is initialised before the subclass's initData runs; loadQuestions
        // reads ExerciseSessionManager.getUserAnswers() when it builds a wrong-answer list.
        ExerciseSessionManager.init();

        initData();
    }

    /**
     * 将子类中相同名称实例变量集中定义，并在此处赋值，
     * 子类中直接引用
     */
    private void findViews() {
        headerLayout = (LinearLayout) getView().findViewById(R.id.ll_header);
        headerStub = (ViewStub) getView().findViewById(R.id.vs_header);
        viewPager = (CustomViewPager) getView().findViewById(R.id.vp_exercise);
        loadingView = getView().findViewById(R.id.exercise_loading);
        loadingContent = (TextView) getView().findViewById(R.id.tv_loading_content);

        // The touch listener sits on the pager itself so that swipeLeft is computed from the same
        // gestures that drive pageChangeListener's end-of-list check.
        viewPager.setOnTouchListener(touchListener);
        viewPager.setOnPageChangeListener(pageChangeListener);

        loadMoreProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
        loadingProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        failImage = (ImageView) getView().findViewById(R.id.iv_fail);
        loadingTip = (TextView) getView().findViewById(R.id.tv_loading_tip);

        // Runs last because it inflates the header stub, which adds the function buttons the rest
        // of the class looks up by ID.
        initFunctionViews();

    }

    private void initFunctionViews() {
        // Answering modes inflate a header with commit, timer and scratch controls; explanation
        // modes inflate one without them, so commitButton, timerView and scratchButton stay null
        // there. A ViewStub can be inflated only once, so this must not run twice on the same
        // view.
        if (exercise.getExerciseType().isResponse()) {
            headerStub.setLayoutResource(R.layout.viewstub_race_response);
            headerStub.inflate();
            commitButton = (ImageButton) getView().findViewById(R.id.tv_commit_exercise);
            timerView = (TimerView) getView().findViewById(R.id.tv_timer);
            timerView.setTimeoutListener(this);
            responseFunctionLayout = (LinearLayout) getView().findViewById(R.id.ll_function);
            scratchButton=(ImageButton)findView(R.id.ib_scratch);
            scratchButton.setOnClickListener(clickListener);
        } else {
            headerStub.setLayoutResource(R.layout.viewstub_race_explain);
            headerStub.inflate();
            explainFunctionLayout = (RelativeLayout) getView().findViewById(R.id.rl_function);
        }

        // These lookups run after the stub is inflated so that buttons inside whichever header was
        // chosen can be found.
        discussButton = (ImageButton) getView().findViewById(R.id.ib_discuss);
        favouriteButton = (ImageButton) getView().findViewById(R.id.ib_favourite);
        wrongAlarmButton = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);

        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        backButton.setOnClickListener(clickListener);

        // Its icon and listener are assigned later in bindButtons, once the questions have loaded.
        answerCardButton = (ImageButton) getView().findViewById(R.id.ib_answer_card);
    }

    /**
     * 更新收藏状态（是否已收藏）
     */
    @ReceiveEvents(name = "UPDATE_COLLECTION")
    protected void setFavouriteBg() {
        // Reads the row for the current user and the question at the pager's current index; this
        // relies on loadQuestions having filled questionIds and on the current item being within
        // its range.
        LoaderParams params = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("questionId", questionIds.get(viewPager.getCurrentItem()));
        currentQuestion = new Select().from(Question.class).where(params.getSelection(), params.getSelectionArgs()).executeSingle();

        if (currentQuestion == null) {
            setButtonsEnabled(false);
            return;
        } else {
            setButtonsEnabled(true);
        }

        // Answering modes stop here, after the buttons are enabled, without showing a collect
        // state on the favourite icon.
        if (exercise.getExerciseType().isResponse()) {
            return;
        }
        // Collect level to icon: any negative value, as set to -1 by cancelCollect, shows the
        // cancelled icon, 0 means not collected, and 1, 2 and 3 map to yellow, red and green; any
        // other value leaves the icon as it was.
        int favouriteState = currentQuestion.getCollectResult();
        if (favouriteState < 0) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_cancel_collection));
        } else if (favouriteState == 0) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_n));
        } else if (1 == favouriteState) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_yellow));
        } else if (2 == favouriteState) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_red));
        } else if (3 == favouriteState) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_green));
        }
    }

    /**
     * 显示Loading状态（构造问题时）
     */
    protected void showLoading() {
        viewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        failImage.setVisibility(View.GONE);
        loadingTip.setVisibility(View.GONE);
        // Clears any retry handler left by showError so that a tap during loading does nothing.
        loadingView.setOnClickListener(null);
        loadingContent.setText(R.string.build_exercise);
    }

    /**
     * 隐藏Loading状态（构造问题后显示内容时）
     */
    protected void showContent() {
        viewPager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    /**
     * 显示错误信息（无数据加载或其他致命错误）
     */
    protected void showError(boolean isNetworkError, View.OnClickListener retryListener) {
        viewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        failImage.setVisibility(View.VISIBLE);
        loadingTip.setVisibility(View.VISIBLE);

        // A null retryListener leaves whatever click handler loadingView already had; showLoading
        // and showContent are where it gets cleared.
        if (isNetworkError) {
            failImage.setImageResource(R.drawable.no_network);
            loadingContent.setText(R.string.no_network);
            loadingTip.setText(R.string.no_network_tip);
        } else {
            failImage.setImageResource(R.drawable.data_empty);
            loadingContent.setText(R.string.fail_load_data);
            loadingTip.setText(R.string.fail_load_data_tip);
        }

        if (retryListener != null) {
            loadingView.setOnClickListener(retryListener);
        }
    }


    /**
     * Reads the fragment arguments; it must assign exercise, and a false return makes afterCreate
     * finish the activity.
     */
    protected abstract boolean reloadArgs();

    /**
     * Starts the subclass's data loading once the views exist and the session manager has been
     * initialised.
     */
    protected abstract void initData();

    protected abstract void onQuestionsLoaded(List<Integer> questionIds);

    protected abstract void onCommitFinished();

    protected abstract void onPageShown();

    protected abstract void onPageHidden();

    /**
     * 重置状态
     */
    protected abstract void resetState();

    protected abstract void onNoQuestions();

    /**
     * 返回按钮操作
     */
    @ReceiveEvents(name = "KEYCODE_BACK")
    protected abstract void doBack();

    /**
     * Receives the COMMIT_USER_ANSWER bus event together with the chosen dialog type; the subclass
     * decides how to commit.
     */
    @ReceiveEvents(name = "COMMIT_USER_ANSWER")
    protected abstract void commitUserAnswer(CommitDialogType cmd);

    /**
     * 跳转到解题卡操作
     */
    protected abstract void showAnswerCard();

    /**
     * 根据当前环境绑定按钮事件
     */
    private void bindButtons(View.OnClickListener clickListener) {
        //非作答且非套题解释时才显示评论
        if (exercise.getExerciseType().isResponse() || exercise.getExerciseType().isPaperExplain()) {
            // Paper explanations share this branch but use the explain header, where timerView and
            // commitButton are null, so the guard skips them. In this branch discuss and favourite
            // get no listeners here, though setButtonsEnabled can bind them when setFavouriteBg
            // finds a row.
            if (timerView != null && commitButton != null) {
                timerView.setVisibility(View.VISIBLE);
                commitButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.commit_exercise_bg));
                commitButton.setOnClickListener(clickListener);
            }
        } else {
            discussButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.discuss_bg));
            discussButton.setOnClickListener(clickListener);
            favouriteButton.setOnClickListener(clickListener);
        }

        // Report and answer-card buttons get their icons and listeners in every mode once
        // questions have loaded.
        wrongAlarmButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.bg_report_error_selector));
        answerCardButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.answer_card_bg));

        answerCardButton.setOnClickListener(clickListener);
        wrongAlarmButton.setOnClickListener(clickListener);
    }

    /**
     * 显示弹出菜单，参数：弹出菜单对应显示的View，根据触发事件的Button的位置动态显示
     */
    private void showPopupWindow(View clickView, int layoutId) {
        // 查看弹出菜单是否已显示，如已显示，则关闭
        if (popupWindow != null && popupWindow.isShowing()) {
            // Acts as a toggle: a tap on either menu button while any popup is open only closes
            // it, even if the open popup is the other menu.
            popupWindow.dismiss();
            return;
        }

        View contentView = View.inflate(getActivity(), layoutId, null);

        // The constructor's focusable false is overridden by setFocusable(true) below; together
        // with outside-touchable and a background drawable, this lets touches outside the popup
        // close it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 点击PopupWindow外关闭窗口
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // 设置popupWindow的背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);

        // 获得点击的按钮的位置
        int[] location = new int[2];
        clickView.getLocationInWindow(location);
        // The popup is placed 130dp left of and 49dp below the button's window position, each
        // converted to pixels; for a button at window x 900 px and an offset of 390 px, the left
        // edge lands at 510 px.
        final int xPos = DisplayUtil.dip2px(getActivity(), 130.0F);
        final int yPos = DisplayUtil.dip2px(getActivity(), 49.0F);
        popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, location[0] - xPos, location[1] + yPos);
        popupWindow.update();

        // 根据弹出菜单的布局初始化列表
        if (R.layout.popupwindow_question_more == layoutId) {
            // 查询更多
            questionMoreListView = (ListView) contentView.findViewById(R.id.lv_question_more);
            // This listener is replaced straight away by the anonymous one below, so the
            // fragment's onItemClick handles only the collection list.
            questionMoreListView.setOnItemClickListener(this);
            if (questionMoreItems == null) {
                // 更多
                questionMoreItems = Arrays.asList(getResources().getStringArray(R.array.question_more));
            }
            if (questionMoreAdapter == null) {
                questionMoreAdapter = new QuestionMoreAdapter(getActivity(), questionMoreItems);
            }
            questionMoreListView.setAdapter(questionMoreAdapter);
            questionMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != popupWindow) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    // Position 0 opens the font-size dialog and position 1 reports an error for
                    // the current question, but only for registered users; any other position does
                    // nothing after the popup closes.
                    if (position == 0) {
                        // 字体设置
                        DialogFragment tfsf = new ToggleFontSizeDialogFragment();
                        tfsf.show(getChildFragmentManager(), null);
                    } else if (1 == position) {
                        //先判断用户是否登录  有登录的状态才能举报
                        if (AssistModule.INSTANCE.isNoneRegisterState()) {
                            CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                        } else {
                            // 举报错误
                            DialogFragment refd = ReportErrorFragment.newInstance(exercise.getCourseId(), questionIds.get(viewPager.getCurrentItem()));
                            refd.show(getChildFragmentManager(), null);
                        }
                    }
                }
            });

        } else if (R.layout.popupwindow_favourite_category == layoutId) {
            // 收藏
            collectionListView = (ListView) contentView.findViewById(R.id.lv_collection);

            // Here the fragment itself handles the clicks, through onItemClick.
            collectionListView.setOnItemClickListener(this);
            if (collectionItems == null) {
                collectionItems = Arrays.asList(getResources().getStringArray(R.array.question_collect));
            }
            if (collectionAdapter == null) {
                collectionAdapter = new CollectionLevelAdapter(getActivity(), collectionItems);
            }
            // The adapter is reused between openings, so its selected index is reset to the
            // current question's collect level each time; if currentQuestion is null, the previous
            // selection is kept.
            if (currentQuestion != null) {
                collectionAdapter.setSelectedIndex(currentQuestion.getCollectResult());
            }
            collectionListView.setAdapter(collectionAdapter);
        }
    }

    @ReceiveEvents(name = "CONTINUE_OR_RESTART")
    protected void continueOrRestart(int questionCount) {
        // resetState runs before the index is set; a value of 3 gives continueIndex 4, which
        // loadQuestions later turns into pager index 3, the fourth question.
        resetState();
        continueIndex = questionCount + 1;
    }


    /**
     * 加载题目, 如果是错题解释题还会生成错题列表
     */
    protected void loadQuestions(List<Integer> idSet) {

        // Each call replaces questionIds with a new list that the adapter reads directly, so
        // notifyDataSetChanged below is what makes the pager see the change.
        questionIds = new ArrayList<>();
        originalQuestionIds = idSet;

        if (exercise.getExerciseType().isWrongExplain()) {
            // 错题解释构建错题试题的ID列表
            questionIds = exercise.buildWrongExplainExercise(idSet, ExerciseSessionManager.getUserAnswers());
            // A null or empty wrong-answer list leaves nothing to explain, so the activity closes
            // instead of showing an empty pager.
            if (questionIds == null || questionIds.size() <= 0) {
                showMessage(getString(R.string.the_answer_no_error_question));
                getActivity().finish();
                return;
            }
        } else if (exercise.getExerciseType().isPaperExplain()) {
            // 套题解释构建套题解释的ID列表
            onPaperExplain();
        } else {
            questionIds.clear();
            questionIds.addAll(idSet);
        }

        pagerAdapter.notifyDataSetChanged();
        if (exercise.getExerciseType().isContinueResponse()) {
            //若选择了继续答题
            if (continueIndex > 0 && continueIndex <= pagerAdapter.getCount()) {
                continueIndex--;
                if (continueIndex == pagerAdapter.getCount() - 1) {
                    continueIndex--;
                }
                viewPager.setCurrentItem(continueIndex);
            }
        }

        // The overlay is hidden and the question buttons get listeners only after questionIds has
        // been filled.
        showContent();
        bindButtons(clickListener);
        // 试题列表初始化完毕请求广告
        loadAdvertisement();
    }

    /**
     * 套题解释特殊处理
     */
    protected void onPaperExplain() {
    }

    /**
     * 点击事件
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One dispatcher for every header button, switched on the view ID; any ID not listed
            // is ignored.
            int id = v.getId();
            if (id == R.id.ib_back) {
                doBack();
            } else if (id == R.id.ib_answer_card) {
                showAnswerCard();
            } else if (id == R.id.tv_commit_exercise) {
                commitExercise();
            } else if (id == R.id.ib_discuss) {
                // Both the discussion note and the error report target questionIds at the pager's
                // current item, the same index setFavouriteBg uses.
                DialogFragment noteFragment = NoteFragment.newInstance(exercise.getCourseId(), questionIds.get(viewPager.getCurrentItem()));
                noteFragment.show(getChildFragmentManager(), null);
            } else if (id == R.id.ib_wrong_alarm) {
                showPopupWindow(v, R.layout.popupwindow_question_more);
            } else if (id == R.id.ib_favourite) {
                // Collecting needs a registered user and a network connection. A question whose
                // collection was cancelled (negative level) is re-collected at level 0 straight
                // away, with a toast, while any other state opens the level menu.
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                } else {
                    if (!CommonUtils.isNetworkConnected(getActivity())) {
                        showMessage(getResources().getString(R.string.network_connet_fail));
                        return;
                    }
                    if (null != currentQuestion && currentQuestion.getCollectResult() < 0) {
                        // 已取消收藏的试题重新收藏
                        currentQuestion.setCollectResult(0);
                        SaveCollectResult resultModel = new SaveCollectResult();
                        resultModel.setQuestionId("" + currentQuestion.getQuestionId());
                        resultModel.setResult(currentQuestion.getCollectResult() + "");
                        saveCollect(resultModel, true);
                    } else {
                        showPopupWindow(v, R.layout.popupwindow_favourite_category);
                    }
                }
            } else if (id == R.id.ib_scratch) {
                showScratchDialog();
            }
        }
    };

    /**
     * 显示草稿纸
     */
    protected void showScratchDialog() {
        DialogHelper.show(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                if (scratchDialog == null) {
                    scratchDialog = new ScratchDialogFragment();
                }
                return scratchDialog;
            }
        }, "ScratchDialogFragment");
    }

    /**
     * 用户点击提交按钮时提交
     */
    protected void commitExercise() {
        // A nonzero CommonConstants.uid takes precedence over the logged-in user's uid; only when
        // the resolved value equals 1771 must an answer exist before committing.
        int uid = CommonConstants.uid == 0 ? AssistModule.INSTANCE.getUserState().getUid() : CommonConstants.uid;
        if (uid == 1771) {
            commitIfAnswered();
        } else {
            doCommit();
        }
    }

    /**
     * 提交试题
     */
    protected void doCommit() {
        // Passes the size of the pager list, which for wrong-answer explanations is the filtered
        // list rather than originalQuestionIds.
        exercise.doCommit(getActivity(), questionIds.size());
    }

    /**
     * 用户答过题才能提交
     */
    private void commitIfAnswered() {
        HashMap<Integer, ArrayList<RequestAnswer>> map = exercise.getRequestAnswerMap();
        // A null or empty answer map blocks the commit and shows a message instead.
        if (map != null && map.size() > 0) {
            exercise.doCommit(getActivity(), questionIds.size());
        } else {
            showMessage(getResources().getString(R.string.exercise_un_done));
        }
    }

    /**
     * 启用或禁用讨论、报错与收藏按钮
     */
    protected void setButtonsEnabled(boolean enable) {
        // Enabling restores themed icons and listeners for discuss and report and rebinds the
        // favourite listener without changing its icon, which setFavouriteBg sets afterwards;
        // disabling switches all three to fixed drawables and removes their listeners.
        if (enable) {
            discussButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.discuss_bg));
            wrongAlarmButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.bg_report_error_selector));
            discussButton.setOnClickListener(clickListener);
            wrongAlarmButton.setOnClickListener(clickListener);
            favouriteButton.setOnClickListener(clickListener);
        } else {
            favouriteButton.setImageResource(R.drawable.ic_favourite_p);
            discussButton.setImageResource(R.drawable.discuss_p);
            wrongAlarmButton.setImageResource(R.drawable.ic_report_error_p);
            favouriteButton.setOnClickListener(null);
            discussButton.setOnClickListener(null);
            wrongAlarmButton.setOnClickListener(null);
        }
    }

    /**
     * 题目切换
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // lastState keeps the previous scroll state so the end check can see a drag that ends in
        // idle; scrolledPosition is the page index from the latest onPageScrolled call.
        int lastState = -1;

        int scrolledPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrolledPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            // 切换到有试题的位置
            currentPosition = position;
            setFavouriteBg();
            EventBus.post("QUESITON_FRAGMENT_SWITCHED");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 到了最后一页再向左滑
            if (scrolledPosition == (questionIds.size() - 1) && state == ViewPager.SCROLL_STATE_IDLE && lastState == ViewPager.SCROLL_STATE_DRAGGING && swipeLeft) {
                // 如果是解释，则提示已是最后一题
                if (exercise.getExerciseType().isExplain()) {
                    showMessage(getString(R.string.end_of_question));
                } else {
                    // 查询是否有未做试题
                    showAnswerCard();
                }
            }
            // Updated after the check so the next state change is compared against this one.
            lastState = state;
        }
    };

    /**
     * 收藏问题
     *
     * @param resultModel 收藏模型数据
     */
    private void saveCollect(final SaveCollectResult resultModel, final boolean isShowToast) {
        // A null model is ignored without showing any progress.
        if (resultModel == null) {
            return;
        }
        loadMoreProgress.show();
        // The question is captured now because currentQuestion may hold another page's row by the
        // time the response arrives; save() persists the level already set on this object.
        final Question question = currentQuestion;
        postAction(new SaveCollectRequest(resultModel), new RequestCallback<None>() {
            @Override
            public void onSuccess(None none) {
                loadMoreProgress.hide();
                if (isShowToast) {
                    showMessage(getResources().getString(R.string.collection_success));
                }
                question.save();
                // Reloads from the database so the icon matches what was saved.
                setFavouriteBg();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadMoreProgress.hide();
                showMessage(error.getMessage());
                // Reloading the unsaved record drops the in-memory level change.
                setFavouriteBg();
            }
        });
    }

    /**
     * 取消某个已收藏试题
     *
     * @param questionId 试题ID
     */
    private void cancelCollect(int questionId) {
        loadMoreProgress.show();
        // This local list hides the questionIds field and carries only the single ID being
        // cancelled.
        ArrayList<Integer> questionIds = new ArrayList<>();
        questionIds.add(questionId);
        final Question question = currentQuestion;
        postAction(new CancelCollectRequest(questionIds), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                loadMoreProgress.hide();
                // Only a true result marks the row with -1 and saves it; false just hides the
                // progress, with no message and no change.
                if (isSuccess) {
                    showMessage(getResources().getString(R.string.cancel_collection));
                    question.setCollectResult(-1);
                    question.save();
                    setFavouriteBg();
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
     * 收藏PopupWindow选择事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed first. Choosing the current level does nothing, the last entry
        // cancels the collection, and any other position becomes the new level. With four entries
        // and a current level of 1, position 3 cancels, position 2 saves level 2, and position 1
        // is ignored.
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        SaveCollectResult resultModel = new SaveCollectResult();
        if (position != currentQuestion.getCollectResult()) {
            if (position == collectionItems.size() - 1) {
                cancelCollect(currentQuestion.getQuestionId());
            } else {
                currentQuestion.setCollectResult(position);
                resultModel.setQuestionId("" + currentQuestion.getQuestionId());
                resultModel.setResult(currentQuestion.getCollectResult() + "");
                saveCollect(resultModel, false);
            }
        }
    }

    /**
     * 滑动屏幕判断是否向左滑动
     */
    private float downX = -1.0F;
    private float upX;
    /**
     * swipeLeft is written by the touch listener and read by pageChangeListener; it is reset at
     * the start of every touch event, so it stays true only after an ACTION_UP.
     */
    private boolean swipeLeft;
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            swipeLeft = false;
            switch (event.getAction()) {
                //手指按下初始位置坐标
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    //手指离开屏幕时的坐标
                    upX = event.getX();
                    // Distance is positive for a leftward move: a touch down at 600 and up at 450
                    // gives 150, which sets swipeLeft, while up at 550 gives 50, which does not.
                    float distance = downX - upX;
                    //判断向左滑动了多少
                    if (distance > 100) {
                        swipeLeft = true;
                    }
                    //触摸结束了，将downX恢复默认值
                    downX = -1.0F;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // downX is -1 between gestures, so a positive value means the start point was
                    // already recorded; if ACTION_DOWN was not delivered, the first move supplies
                    // it.
                    if (downX > 0) {
                        break;
                    }
                    //downX为-1说明MotionEvent.ACTION_DOWN没有被调用，在此记录初始位置坐标
                    downX = event.getX();
                    break;
            }
            // Returning false leaves the event to the pager, so swiping still changes pages
            // normally.
            return false;
        }
    };


    /**
     * 请求广告
     */
    private void loadAdvertisement() {
        // The static ad is shared by every instance of this class and cleared before each request,
        // so pages have no ad until the new one finishes loading.
        currentAdvertisement = null;
        postAction(new AdvertisementRequest(adType, adSourceId, adCount, adLoop, adPage), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {
                // Only a non-empty result registers a load listener, which stores the loaded ad
                // and posts a sticky event so pages created later still receive it; request
                // failures and empty results leave the ad null.
                if (advertisement != null && advertisement.getItems() != null && advertisement.getItems().size() > 0) {
                    advertisement.setiLoadAdListener(new AdLoadListener() {
                        @Override
                        public void onAdLoaded(Advertisement advertisement) {
                            currentAdvertisement = advertisement;
                            EventBus.postSticky("UPDATE_QUESTION_AD");
                        }

                        @Override
                        public void onAdLoadFailed() {
                            currentAdvertisement = null;
                        }
                    });
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });

    }


    /**
     * 选中的题目改变后的点击事件信息
     *
     * @param position 选中的题目position
     */
    @ReceiveEvents(name = "QUESTION_CHANGE_POSITION")
    private void changeQuestionPosition(Object position) {
        // The sticky event is cleared first so that it is not delivered again.
        EventBus.clearSticky(new String[]{"QUESTION_CHANGE_POSITION"});
        // position is one-based: 5 shows pager index 4; with 10 pages, 11 gives index 10 and opens
        // the answer card instead, while 0 or anything above 11 is ignored.
        continueIndex = ((int) position) - 1;
        if (continueIndex >= 0 && continueIndex < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(continueIndex);
        } else if (continueIndex > 0 && continueIndex == pagerAdapter.getCount()) {
            showAnswerCard();
        }
    }

    /**
     * 跳转课程详情
     *
     * @param courseJumpInfo 课程跳转信息
     */
    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        EventBus.clearSticky(new String[]{"JUMP_COURSE_DETAIL"});
        // The status request decides the target: true opens the study screen with the course ID
        // cast to int, false opens the detail screen, and a null result or a finishing activity
        // stops navigation.
        postAction(new CourseStatusRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isCourseStudied) {
                FragmentActivity activity = getActivity();
                if (null == isCourseStudied || null == activity || activity.isFinishing()) {
                    return;
                }
                if (isCourseStudied) {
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

    /**
     * 设置头部是否显示
     *
     * @param hide 是否隐藏
     */
    @ReceiveEvents(name = "HIDE_OR_SHOW_HEADER_VIEW")
    private void hideOrShowHeaderView(boolean hide) {
        // Only the layout that matches the exercise type was assigned, so at most one of these two
        // blocks does any work.
        if (explainFunctionLayout != null) {
            if (hide) {
                explainFunctionLayout.setVisibility(View.GONE);
            } else {
                explainFunctionLayout.setVisibility(View.VISIBLE);
            }
        }
        if (responseFunctionLayout != null) {
            if (hide) {
                responseFunctionLayout.setVisibility(View.GONE);
            } else {
                responseFunctionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 屏幕旋转事件
     *
     * @param newConfig 屏幕状态
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the header and lets the pager scroll; any other orientation hides the
        // header and stops scrolling via setScanScroll.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            headerLayout.setVisibility(View.VISIBLE);
            viewPager.setScanScroll(true);
        } else {
            //横屏
            headerLayout.setVisibility(View.GONE);
            viewPager.setScanScroll(false);
        }
    }

    /**
     * 试题Pager的Adapter
     */
    public abstract class QuestionFragmentStatePaperAdapter extends FragmentStatePagerAdapter {

        public QuestionFragmentStatePaperAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Zero until loadQuestions assigns questionIds, so the pager stays empty before
            // loading.
            return questionIds == null ? 0 : questionIds.size();
        }

        @Override
        public Parcelable saveState() {
            // FragmentStatePagerAdapter keeps the per-page fragment states under the "states" key;
            // removing it means restored pages are rebuilt without their saved state.
            Parcelable state = super.saveState();
            if (null != state && state instanceof Bundle) {
                ((Bundle) state).remove("states");
            }
            return state;
        }
    }

    /**
     * A timeout from timerView is ignored here; subclasses can override this method to react to
     * it.
     */
    @Override
    public void onTimeout(View view, long countDown) {
        //do nothing
    }
}
