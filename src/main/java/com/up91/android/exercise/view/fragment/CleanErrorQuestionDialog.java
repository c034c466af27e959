/*
 * Shows a full-screen dialog that pages through the question ids passed in its arguments, one
 * CleanErrorQuestionFragment per page, under a header of back, discussion, more and favourite
 * buttons. initViews checks the arguments, inflates the header stub, wires the listeners and
 * builds the pager adapter. Each page change reloads that question's row from the local database
 * by user id and question id, which sets the favourite icon and the currentQuestion that the
 * collect actions use. Collect and cancel choices go out through SaveCollectRequest or
 * CancelCollectRequest and are saved locally on success. The back button counts this serialId's
 * changed and right answers, posts them as an ExerciseResult on the event bus, then dismisses.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CancelCollectRequest;
import com.up91.android.exercise.action.SaveCollectRequest;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.ExerciseResult;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.adapter.CollectionLevelAdapter;
import com.up91.android.exercise.view.adapter.QuestionMoreAdapter;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CleanErrorQuestionDialog extends AssistDialogFragment implements AdapterView.OnItemClickListener {

    private ProgressBarCircularIndeterminate progressBar;
    /** 题目id列表 */
    protected List<Integer> questionIds;
    /**
     * Created in loadArguments as a ComQuestionExercise; here only its show policy is read, to
     * build the pager adapter.
     */
    protected BaseExercise exercise;
    /** 更多/收藏弹框 */
    private PopupWindow     popupWindow;
    private ViewStub        headerStub;
    private View            loadingView;
    private ViewPager       exercisePager;
    private ImageButton     discussButton;
    private ImageButton     reportErrorButton;
    private ImageButton     backButton;
    private ImageButton     answerCardButton;
    private ImageButton     favouriteButton;
    private BaseExerciseFragmentStatePaperAdapter pagerAdapter;
    /**
     * Row for the page at currentPosition, replaced by each refreshFavouriteIcon call. It is null
     * when no row matches this user and id; then a favourite tap opens the level popup and level
     * choices are ignored.
     */
    private Question currentQuestion;
    /** 更多弹框 */
    private ListView moreListView;
    /**
     * Both adapters and their option lists are created on first use and reused by later popups.
     */
    private QuestionMoreAdapter moreAdapter;
    private List<String>           moreOptions;
    private ListView collectListView;
    private CollectionLevelAdapter collectAdapter;
    private List<String>           collectOptions;

    private String serialId;
    /** 当前题目位置 */
    private int currentPosition;
    // 左右滑动
    private float touchUpX;
    /**
     * Set true only by an ACTION_UP that ends at least 100 px left of the down point, and cleared
     * at the start of every touch event. The page-change listener reads it when the pager settles
     * after that release.
     */
    private boolean swipedToNext;
    /**
     * Dispatches header clicks by view id; bindButtons attaches it to the back, discussion, more
     * and favourite buttons.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_back) {
                publishResultAndDismiss();
            } else if (id == R.id.ib_discuss) {
                // The note dialog gets the course id and the id of the page the pager currently
                // shows.
                NoteFragment.newInstance(AssistModule.INSTANCE.getUserState().getCourseId(),
                        questionIds.get(exercisePager.getCurrentItem())).show(getChildFragmentManager(), null);
            } else if (id == R.id.ib_wrong_alarm) {
                showPopup(v, R.layout.popupwindow_question_more);
            } else if (id == R.id.ib_favourite) {
                // A collect result below zero means not collected: refreshFavouriteIcon shows the
                // cancel icon for it, and cancelCollect stores -1. The first tap collects at level
                // 0 with a toast, and later taps open the level popup. The level is set on the
                // object before the request, so the request carries it.
                if (currentQuestion != null && currentQuestion.getCollectResult() < 0) {
                    // 未收藏时直接收藏
                    currentQuestion.setCollectResult(0);
                    SaveCollectResult result = new SaveCollectResult();
                    result.setQuestionId("" + currentQuestion.getQuestionId());
                    result.setResult("" + currentQuestion.getCollectResult());
                    saveCollect(result, true);
                } else {
                    showPopup(v, R.layout.popupwindow_favourite_category);
                }
            }
        }
    };
    /** 翻页时刷新收藏状态，最后一页继续左滑时提示 */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // lastState holds the previous scroll state so an idle that follows right after dragging
        // can be recognised; scrollPosition is the page index last reported by onPageScrolled.
        int lastState    = -1;
        int scrollPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            this.scrollPosition = position;
        }

        @Override
        public void onPageSelected(int index) {
            // currentPosition must change before the refresh, because refreshFavouriteIcon looks
            // up questionIds.get(currentPosition).
            currentPosition = index;
            refreshFavouriteIcon();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Shows the end message only when four things hold: the last scroll position was the
            // final page, the pager went from dragging to idle, and the touch that ended
            // was a leftward swipe. That is the case where the user pulls past the last page and
            // the pager stays put.
            if (scrollPosition == questionIds.size() - 1 && state == ViewPager.SCROLL_STATE_IDLE && lastState == ViewPager.SCROLL_STATE_DRAGGING && swipedToNext) {
                showMessage(getString(R.string.end_of_question));
            }
            // Stored after the check, so the next state change is compared with this one.
            lastState = state;
        }
    };
    // 滑动显示相关
    private float touchDownX = -1;
    View.OnTouchListener pagerTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            swipedToNext = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down
                    touchDownX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Move
                    if (touchDownX <= 0) {
                        touchDownX = event.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Up
                    touchUpX = event.getX();
                    // Example: down at 400 and up at 250 gives 150, which is over 100, so this
                    // counts as a swipe to the next page; up at 320 gives 80 and does not.
                    if ((touchDownX - touchUpX) > 100) {
                        swipedToNext = true;
                    }
                    touchDownX = -1;
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the ViewPager, so paging still works.
            return false;
        }
    };

    /**
     * The id list and serialId go into the arguments bundle. serialId is also set on the field here.
     */
    public static CleanErrorQuestionDialog newInstance(ArrayList<Integer> questionIds, String serialId) {
        CleanErrorQuestionDialog fragment = new CleanErrorQuestionDialog();
        // loadArguments later overwrites this field from the bundle, and only the bundle survives
        // the fragment being recreated.
        fragment.serialId = serialId;

        Bundle args = new Bundle();
        args.putSerializable("QUESTION_IDS", questionIds);
        args.putString("SERIAL_ID", serialId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    /**
     * Also drops the loading view's click listener, so a hidden loading view cannot trigger a
     * retry.
     */
    private void showPagerHideLoading() {
        exercisePager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With no arguments or an empty id list, the dialog closes before any view is looked up.
        // The state-loss variant lets it close even after state has been saved.
        if (!loadArguments()) {
            dismissAllowingStateLoss();
            return;
        }
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    private void initViews() {
        progressBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
        loadingView = getView().findViewById(R.id.exercise_loading);
        headerStub = (ViewStub) getView().findViewById(R.id.vs_header);
        exercisePager = (ViewPager) getView().findViewById(R.id.vp_exercise);

        // 加载头部
        headerStub.setLayoutResource(R.layout.viewstub_error_question_exercise);
        // Views from the header layout can only be found after this inflate, so the button lookups
        // must stay below it.
        headerStub.inflate();

        discussButton = (ImageButton) getView().findViewById(R.id.ib_discuss);
        reportErrorButton = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);
        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        answerCardButton = (ImageButton) getView().findViewById(R.id.ib_answer_card);
        favouriteButton = (ImageButton) getView().findViewById(R.id.ib_favourite);

        backButton.setOnClickListener(buttonClickListener);
        exercisePager.setOnTouchListener(pagerTouchListener);
        exercisePager.setOnPageChangeListener(pageChangeListener);
        exercisePager.setVisibility(View.VISIBLE);
        showPagerHideLoading();

        bindButtons(buttonClickListener);
        // Reads the row for position 0 before the pager has reported any page.
        refreshFavouriteIcon();

        // The adapter is kept across calls, so a repeated initViews only notifies it. Each page
        // uses a CleanErrorQuestionFragment and the exercise's show policy.
        if (null == pagerAdapter) {
            pagerAdapter = new BaseExerciseFragmentStatePaperAdapter(getActivity(), getChildFragmentManager(),
                    new CleanErrorQuestionFragment(), questionIds, exercise.getShowPolity());
            exercisePager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This fires on every dismissal and carries no payload. The back-button path has already
        // posted the same event name with an ExerciseResult just before it dismisses.
        EventBus.post("SHOW_BRUSH_QUESTION_RESULT_DIALOG");
        super.onDismiss(dialog);
    }

    /**
     * Loads every UserAnswer row for this user and serialId. It keeps the rows whose question id
     * is in questionIds and whose answer changed, and counts how many of those are RIGHT. Example:
     * three matching rows, two changed, one of them right, gives a changed count of 2 and a right
     * count of 1.
     */
    private void publishResultAndDismiss() {
        LoaderParams params = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .add("serialId", serialId);
        List<UserAnswer> answers = new Select().from(UserAnswer.class)
                .where(params.getSelection(), params.getSelectionArgs()).execute();
        List<Integer> changedQuestionIds = new ArrayList<>();
        List<Integer> rightQuestionIds = new ArrayList<>();
        // A null or empty query result leaves both counts at zero.
        if (null != answers && answers.size() > 0) {
            for (UserAnswer answer : answers) {
                if (questionIds.contains(answer.getQuestionId())) {
                    if (answer.isAnswerChange()) {
                        changedQuestionIds.add(answer.getQuestionId());
                        if (answer.getAnswerState() == AnswerState.RIGHT) {
                            rightQuestionIds.add(answer.getQuestionId());
                        }
                    }
                }
            }
        }

        ExerciseResult result = new ExerciseResult();
        result.setChangedCount(changedQuestionIds.size());
        result.setRightCount(rightQuestionIds.size());
        result.setQuestionIds(questionIds);
        EventBus.post("SHOW_BRUSH_QUESTION_RESULT_DIALOG", result);
        dismissAllowingStateLoss();
    }

    private void bindButtons(View.OnClickListener buttonClickListener) {
        // This dialog hides the answer card button and shows themed icons for discussion and error
        // reporting.
        answerCardButton.setVisibility(View.GONE);
        discussButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.discuss_bg));
        reportErrorButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.bg_report_error_selector));
        discussButton.setOnClickListener(buttonClickListener);
        reportErrorButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);
        favouriteButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Works as a toggle. If a popup is showing, the tap only closes it; otherwise the given layout
     * is inflated into a new window placed 130 dp left of and 49 dp below the anchor's position in
     * the window.
     */
    private void showPopup(View parentView, int contentViewId) {
        // 弹框已显示时再次点击则关闭
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(getActivity(), contentViewId, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);

        int[] location = new int[2];
        //获取控件在窗口中的坐标
        parentView.getLocationInWindow(location);
        int marginRight = DisplayUtil.dip2px(getActivity(), 130);
        int marginHeight = DisplayUtil.dip2px(getActivity(), 49);
        // Example: if dip2px gives 260 and 98 px, an anchor at (900, 60) puts the popup at (640,
        // 158).
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
                location[0] - marginRight, location[1] + marginHeight);
        popupWindow.update();

        if (R.layout.popupwindow_question_more == contentViewId) {
            moreListView = (ListView) contentView.findViewById(R.id.lv_question_more);
            // The anonymous listener set a few lines down replaces this one. So clicks in the more
            // list are handled there and never reach onItemClick.
            moreListView.setOnItemClickListener(this);
            if (moreOptions == null) {
                moreOptions = Arrays.asList(getResources().getStringArray(R.array.question_more));
            }
            if (moreAdapter == null) {
                moreAdapter = new QuestionMoreAdapter(getActivity(), moreOptions);
            }
            moreListView.setAdapter(moreAdapter);
            moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Position 0 opens the font-size dialog and position 1 reports an error on the
                    // current page; other positions do nothing.
                    switch (position) {
                        case 0:
                            new ToggleFontSizeDialogFragment().show(getChildFragmentManager(), null);
                            break;
                        case 1:
                            // Unregistered users get the logon or register dialog instead of the
                            // error report.
                            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                                CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                            } else {
                                ReportErrorFragment.newInstance(AssistModule.INSTANCE.getUserState().getCourseId(),
                                        questionIds.get(exercisePager.getCurrentItem()))
                                        .show(getChildFragmentManager(), null);
                            }
                            break;
                    }
                }
            });
        } else if (R.layout.popupwindow_favourite_category == contentViewId) {
            collectListView = (ListView) contentView.findViewById(R.id.lv_collection);
            // Level clicks reach this dialog's onItemClick, where a list position equals a collect
            // level.
            collectListView.setOnItemClickListener(this);
            if (collectOptions == null) {
                collectOptions = Arrays.asList(getResources().getStringArray(R.array.question_collect));
            }
            if (collectAdapter == null) {
                collectAdapter = new CollectionLevelAdapter(getActivity(), collectOptions);
            }
            if (currentQuestion != null) {
                // The highlighted row follows the current question's stored level; this runs on
                // every opening because the adapter is reused.
                collectAdapter.setSelectedIndex(currentQuestion.getCollectResult());
            }
            collectListView.setAdapter(collectAdapter);
        }
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromRight;
    }

    /**
     * Returns true only when a bundle is present and holds a non-empty id list. Only then is
     * exercise created.
     */
    private boolean loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }
        questionIds = (List<Integer>) bundle.getSerializable("QUESTION_IDS");
        serialId = bundle.getString("SERIAL_ID");
        if (questionIds != null && questionIds.size() > 0) {
            exercise = new ComQuestionExercise();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示收藏按钮
     */
    private void refreshFavouriteIcon() {
        // Queries the Question row matching the user id and the id at currentPosition.
        // ActiveAndroid's executeSingle gives null when nothing matches, and the icon is then left
        // unchanged.
        LoaderParams params = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .add("questionId", questionIds.get(currentPosition).intValue());

        currentQuestion  = new Select().from(Question.class).where(params.getSelection(), params.getSelectionArgs()).executeSingle();
        if (currentQuestion == null) {
            return;
        }

        // Maps the level to an icon: below 0 shows the cancel icon, 0 to 3 show the normal,
        // yellow, red and green icons, and values above 3 leave the icon as it is.
        int collectStatus = currentQuestion.getCollectResult();
        if (collectStatus < 0) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_cancel_collection));
        } else if (collectStatus == 0) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_n));
        } else if (1 == collectStatus) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_yellow));
        } else if (2 == collectStatus) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_red));
        } else if (3 == collectStatus) {
            favouriteButton.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_favourite_green));
        }
    }

    /**
     * 收藏题目
     */
    private void saveCollect(SaveCollectResult result, final boolean isShowToast) {
        if (null == result) {
            return;
        }

        progressBar.show();
        final Question question = currentQuestion;

        postAction(new SaveCollectRequest(result), new RequestCallback<None>() {
            @Override
            public void onSuccess(None data) {
                progressBar.hide();
                if (isShowToast) {
                    showMessage(getResources().getString(R.string.collection_success));
                }
                question.save();
                refreshFavouriteIcon();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                progressBar.hide();
                showMessage(error.getMessage());
                refreshFavouriteIcon();
            }
        });
    }

    /**
     * 选择收藏等级
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        SaveCollectResult result = new SaveCollectResult();
        if (currentQuestion == null || position == currentQuestion.getCollectResult()) {
            // 如果选择跟原来一样，就退出
            return;
        }
        // 取消收藏
        if (position == collectOptions.size() - 1) {
            cancelCollect(currentQuestion.getQuestionId());
        } else {
            currentQuestion.setCollectResult(position);
            result.setQuestionId("" + currentQuestion.getQuestionId());
            result.setResult("" + currentQuestion.getCollectResult());
            saveCollect(result, false);
        }
    }

    /**
     * 取消收藏题目
     */
    private void cancelCollect(int questionId) {
        progressBar.show();
        ArrayList<Integer> questionIds = new ArrayList<>();
        questionIds.add(questionId);
        final Question question = currentQuestion;
        postAction(new CancelCollectRequest(questionIds), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isOK) {
                progressBar.hide();
                if (isOK) {    //取消收藏成功
                    showMessage(getResources().getString(R.string.cancel_collection));
                    question.setCollectResult(-1);
                    question.save();
                    refreshFavouriteIcon();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                progressBar.hide();
                showMessage(error.getMessage());
            }
        });
    }
}
