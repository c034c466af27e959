/*
 * Shows how many questions of an AnswerSpreadData (read from the fragment arguments) are answered
 * and answered correctly, and lets the user start practice on either the unanswered or the
 * answered questions. afterCreate finds the views, sets the initial selection and button state,
 * fills in the text, and only then attaches listeners, so the initial selection does not reach
 * onCheckedChanged. The radio group and the toggle mirror each other through onCheckedChanged and
 * onToggleStateChanged. A Handler fills the two progress rings 200 ms after binding, and onDismiss
 * cancels that post. Pressing the button filters the chapter list, notifies the RefreshCallback,
 * opens BrushExerciseActivity with the data and dismisses.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hy.up91.android.edu.view.listener.RefreshCallback;
import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.view.listener.OnToggleStateChangeListener;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.CircleProgressView;
import com.nd.hy.android.hermes.assist.view.widget.ToggleButton;
import com.umeng.analytics.MobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.util.ExerciseTextUtils;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import java.util.Iterator;
import java.util.List;

public class RefreshQuestionTypeFragmentDialog extends AssistDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnToggleStateChangeListener {

    TextView titleText;
    TextView questionCountText;
    TextView hasAnswerCountText;
    TextView hasAnswerRightCountText;
    CircleProgressView hasAnswerProgress;
    CircleProgressView hasAnswerRightProgress;
    RadioButton noAnswerRadio;
    RadioButton hasAnswerRadio;
    Button beginButton;
    ToggleButton typeToggle;
    RadioGroup refreshRadioGroup;
    TextView previewCountText;

    /**
     * Shared by every method below; onClick changes its mode and chapter list before handing it to
     * the next screen.
     */
    private AnswerSpreadData answerSpreadData;
    private RefreshCallback listener;
    /**
     * Set to null in onDismiss; bindData creates a new one if needed.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog外框
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    public void setRefreshCallback(RefreshCallback listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_question_type_dialog;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        // The data is read from the fragment arguments, which survive recreation. If they are null
        // this throws; if the key is absent, the dialog keeps its views unbound and has no listeners.
        Bundle args = getArguments();
        answerSpreadData = (AnswerSpreadData) args.getSerializable("answer_spread_data");
        if (null == answerSpreadData) {
            return;
        }
        refreshState();
        bindData();
        bindListeners();
    }

    private void initViews() {
        titleText = (TextView) findView(R.id.tv_brush_question_title);
        questionCountText = (TextView) findView(R.id.tv_brush_question_count);
        hasAnswerCountText = (TextView) findView(R.id.tv_has_answer_count);
        hasAnswerRightCountText = (TextView) findView(R.id.tv_has_answer_right_count);
        hasAnswerProgress = (CircleProgressView) findView(R.id.cpv_has_answer);
        hasAnswerRightProgress = (CircleProgressView) findView(R.id.cpv_has_answer_right);
        noAnswerRadio = (RadioButton) findView(R.id.rb_has_no_answer);
        hasAnswerRadio = (RadioButton) findView(R.id.rb_has_answer);
        beginButton = (Button) findView(R.id.btn_begin_refresh_question);
        typeToggle = (ToggleButton) findView(R.id.tb_question_type);
        refreshRadioGroup = (RadioGroup) findView(R.id.rg_refresh_question);
        previewCountText = (TextView) findView(R.id.tv_preview_question_count);
    }

    /**
     * Runs before bindListeners, so the setChecked and setToggleState calls here do not fire this
     * dialog's own listeners.
     */
    private void refreshState() {
        int totalCount = answerSpreadData.getTotalCount();
        int answerCount = answerSpreadData.getAnswerCount();
        int noAnswerCount = totalCount - answerCount;
        if (answerSpreadData.isPreview()) {//预习模式
            refreshRadioGroup.setVisibility(View.GONE);
            typeToggle.setVisibility(View.GONE);
            previewCountText.setVisibility(View.VISIBLE);
            // In preview mode the mode chooser and toggle are hidden and a single sentence with
            // the two counts is shown instead.
            String content = getString(R.string.has_preview_and_no_preview, totalCount, answerCount);
            Spannable spText = new SpannableString(content);
            // The colour ranges depend on the layout of the formatted string: the total must start
            // at index 4 and the answered count must be followed by exactly two characters. For
            // example, totalCount 120 colours characters 4 to 7, and answerCount 35 in a
            // 20-character string colours characters 16 to 18.
            spText.setSpan(new ForegroundColorSpan(ThemeManager.getThemeColor(R.attr.color_primary_color_dark_blue)), 4 , 4 + String.valueOf(totalCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spText.setSpan(new ForegroundColorSpan(Color.RED), content.length() - 2 - String.valueOf(answerCount).length(), content.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            previewCountText.setText(spText);
        }
        // When nothing is left unanswered, preview mode disables the button, while review mode
        // preselects the answered questions; in that case the button keeps its layout default.
        if (noAnswerCount <= 0) {//无未做题目
            if (answerSpreadData.isPreview()) {//预习模式无未做题目,刷新按钮无法点击
                (this.beginButton).setEnabled(false);
            } else {//复习模式默认选中已做题刷新按钮
                hasAnswerRadio.setChecked(true);
                typeToggle.setToggleState(true);

            }
        } else {//刷新按钮可点
            (this.beginButton).setEnabled(true);
        }
    }

    private void bindListeners() {
        beginButton.setOnClickListener(this);
        typeToggle.setOnToggleStateChangeListener(this);
        refreshRadioGroup.setOnCheckedChangeListener(this);
    }

    private void bindData() {
        titleText.setText(answerSpreadData.getTitle());
        questionCountText.setText(String.format(getResources().getString(R.string.total_exercise), answerSpreadData.getTotalCount()));
        hasAnswerCountText.setText(answerSpreadData.getAnswerCount() + "");
        if (answerSpreadData.getAnswerCount() > 0) {
            // Integer division truncates; for example, 7 right out of 9 answered gives 700 / 9 =
            // 77, shown as "77%".
            int percent = answerSpreadData.getAnswerRightCount() * 100 / answerSpreadData.getAnswerCount();
            String rightPercent = percent + "%";
            hasAnswerRightCountText.setText(rightPercent);
        } else {
            hasAnswerRightCountText.setText(ExerciseTextUtils.formatPercent(Integer.valueOf(0)));
        }

        // onDismiss nulls the handler, so a rebind after dismissal needs a new one.
        if (handler == null) {
            handler = new Handler();
        }
        // Delays the ring fill by 200 ms; progressRunnable reads views that must already be found.
        handler.postDelayed(progressRunnable, 200);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Both counts must be positive so that neither division is by zero; for example, 30
            // answered of 120 sets the first ring to 25.
            if (answerSpreadData.getAnswerCount() > 0 && answerSpreadData.getTotalCount() > 0) {
                hasAnswerProgress.setProgress(answerSpreadData.getAnswerCount() * 100 / answerSpreadData.getTotalCount());
                int rate = answerSpreadData.getAnswerRightCount() * 100 / answerSpreadData.getAnswerCount();
                // A truncated rate of 0 leaves the correct-answer ring at its default value.
                if (rate > 0) {
                    hasAnswerRightProgress.setProgress(rate);
                }
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handler != null) {
            // Removes any pending ring update so it does not run against the views after
            // dismissal.
            handler.removeCallbacks(progressRunnable);
            handler = null;
        }
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 设置Dialog宽度
        int[] screenInfo = ScreenUtils.getScreenSize(getActivity());
        // The width is set in onResume because the dialog window exists by then: screen width
        // minus 32 dp, with the height left as the window already has it.
        getDialog().getWindow().setLayout(screenInfo[0] - DensityUtils.dpToPx(getActivity(), 32.0F), getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onClick(View v) {

        // If neither radio is checked, the mode and chapter list are left as they are.
        if (noAnswerRadio.isChecked()) {  // 未做题切换
            // Mode 1 means unanswered questions. Chapters whose questions are all answered are
            // removed in place from the list held by answerSpreadData itself.
            answerSpreadData.setAnswerModle(1);
            List<AnswerSpreadData> nodeLevelData = answerSpreadData.getNodeLevelData();
            if (null != nodeLevelData && nodeLevelData.size() > 0) {
                for (Iterator<AnswerSpreadData> it = nodeLevelData.iterator(); it.hasNext(); ) {
                    AnswerSpreadData spread = it.next();
                    if (spread.getAnswerCount() == spread.getTotalCount()) {
                        it.remove();  // 只显示未做题中有未做题目的章节
                    }
                }
            }
        } else if (hasAnswerRadio.isChecked()) {  // 已做题切换
            MobclickAgent.onEvent(getActivity(), "REFRESH_SWITCH_HAS_DONE");
            // Mode 2 means answered questions. Chapters with no answers at all are removed in
            // place.
            answerSpreadData.setAnswerModle(2);
            List<AnswerSpreadData> nodeLevelData = answerSpreadData.getNodeLevelData();
            if (null != nodeLevelData && nodeLevelData.size() > 0) {
                for (Iterator<AnswerSpreadData> it = nodeLevelData.iterator(); it.hasNext(); ) {
                    AnswerSpreadData spread = it.next();
                    if (spread.getAnswerCount() == 0) {
                        it.remove();  // 展示本系列中有做题记录的章节
                    }
                }
            }
        }
        // setRefreshCallback must have been called before the button is pressed, since listener is
        // used without a null check.
        listener.onCatalogSelected(answerSpreadData.getCatalogId());
        Bundle bundle = new Bundle();
        // This key differs from the "answer_spread_data" argument key this dialog reads.
        bundle.putSerializable("ANSWER_SPREAD_DATA", answerSpreadData);

        MobclickAgent.onEvent(getActivity(), "INTO_BANK_EXCERCISE");
        launchActivity(BrushExerciseActivity.class, bundle, false);
        // Allows the dismissal to go through even if the host state has already been saved after
        // launching the activity.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_has_no_answer == checkedId) {
            typeToggle.setToggleState(false);
            if (answerSpreadData.getTotalCount() - answerSpreadData.getAnswerCount() <= 0) {
                beginButton.setEnabled(false);
            } else {
                beginButton.setEnabled(true);
            }
        } else {
            typeToggle.setToggleState(true);
            if (answerSpreadData.getAnswerCount() <= 0) {
                beginButton.setEnabled(false);
            } else {
                beginButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onToggleStateChanged(boolean on) {
        if (on) {
            hasAnswerRadio.setChecked(true);
        } else {
            noAnswerRadio.setChecked(true);
        }
    }
}
