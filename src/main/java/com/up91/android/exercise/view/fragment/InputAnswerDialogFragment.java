/*
 * A dialog for typing a free-text answer to one question, with a panel that slides down to show
 * the question text. newInstance hands it the UserAnswer and the question text. initViews fills
 * the input from the answer's selected sub-answer. When the dialog closes, onDismiss writes the
 * typed text back, updates the answer's state, saves it and notifies the AnswerListener. A bus
 * event hides the header view when the dialog opens and shows it again on dismiss, and a tap on
 * the outside layout or the CLOSE_INPUT_ANSWER_DIALOG event hides the keyboard and dismisses.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.util.render.ComplexBodyRenderer;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;

public class InputAnswerDialogFragment extends AssistDialogFragment implements TextWatcher, View.OnClickListener {

    private static final String TAG = InputAnswerDialogFragment.class.getSimpleName();

    private EditText answerInput;
    private ImageView guideImage;
    private RelativeLayout outsideLayout;
    private ImageButton showGroupButton;
    private ImageButton hideGroupButton;
    private ScrollView groupScrollView;
    private TextView complexTextView;
    protected RelativeLayout groupLayout;
    /**
     * Answer text as it was when the dialog opened, read from the selected sub-answer in
     * initViews.
     */
    private String originalAnswer;
    /**
     * Optional callback; onDismiss calls it after saving and skips it when it is null.
     */
    private AnswerListener answerListener;
   
    private String questionText;
    private UserAnswer userAnswer;

    @Override
    protected int getDialogTheme() {
        return 0;
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_question_answer_edit;
    }

    /**
     * The values go into fields, not the argument bundle. A fragment re-created by the system
     * therefore has a null userAnswer, and initViews dismisses it at once.
     */
    public static InputAnswerDialogFragment newInstance(UserAnswer userAnswer, String questionText) {
        InputAnswerDialogFragment fragment = new InputAnswerDialogFragment();
        fragment.userAnswer = userAnswer;
        fragment.questionText = questionText;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.subjective_question_style);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        answerInput = (EditText) getView().findViewById(R.id.et_input_answer);
        outsideLayout = (RelativeLayout) getView().findViewById(R.id.rl_out_side);
        complexTextView = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);
        showGroupButton = (ImageButton) getView().findViewById(R.id.ib_show_group);
        hideGroupButton = (ImageButton) getView().findViewById(R.id.ib_hide_group);
        groupScrollView = (ScrollView) getView().findViewById(R.id.sv_group_text);
        groupLayout = (RelativeLayout) getView().findViewById(R.id.ll_group);
        guideImage = (ImageView) getView().findViewById(R.id.iv_input_answer_guide);
        
        showGroupButton.setOnClickListener(this);
        hideGroupButton.setOnClickListener(this);
        outsideLayout.setOnClickListener(this);
        answerInput.addTextChangedListener(this);
        
        complexTextView.setText(questionText);
        // Without an answer to edit there is nothing to save; onDismiss checks the same null and
        // returns early.
        if (userAnswer == null) {
            dismissAllowingStateLoss();
            return;
        }
        originalAnswer = userAnswer.getSelSubUserAnswer().getAnswer();
        answerInput.setText(originalAnswer);
        answerInput.addTextChangedListener(this);
        
        // Paired with the post of false at the end of onDismiss.
        EventBus.post("HIDE_OR_SHOW_HEADER_VIEW", true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // Asks for the soft keyboard as soon as the dialog window appears, so typing can begin
        // without tapping the input first.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (userAnswer == null) {
            return;
        }
        String inputAnswer = answerInput.getText().toString();
        // Once the explanation is shown, an edited answer clears the commit flag, while unchanged
        // text keeps it. Otherwise the state depends only on whether anything was typed: empty
        // text gives NONE and any text gives DONE.
        if (userAnswer.isShowExplanation()) {
            if (!userAnswer.getSelSubUserAnswer().getAnswer().equals(inputAnswer)) {
                userAnswer.setIsCommit(false);
            }
        } else {
            if (!TextUtils.isEmpty(inputAnswer)) {
                userAnswer.setAnswerState(AnswerState.DONE);
            } else {
                userAnswer.setAnswerState(AnswerState.NONE);
            }
        }
        // The text is stored even when empty, and it is stored before saving so the listener sees
        // the updated answer.
        userAnswer.getSelSubUserAnswer().setAnswer(inputAnswer);
        userAnswer.save();
        if (answerListener != null) {
            answerListener.onAnswerSaved();
        }
        
        EventBus.post("HIDE_OR_SHOW_HEADER_VIEW", false);
    }

    @Override
    public void onClick(View v) {
        // The input's click listener is set only while the group panel is shown, so tapping the
        // input collapses the panel. Any other view using this listener, here the outside layout,
        // closes the dialog.
        int id = v.getId();
        if (id == R.id.ib_show_group) {
            toggleGroup(true);
            showGroupButton.setVisibility(View.INVISIBLE);
        } else if (id == R.id.ib_hide_group || id == R.id.et_input_answer) {
            toggleGroup(false);
            showGroupButton.setVisibility(View.VISIBLE);
        } else {
            closeDialog();
        }
    }

    @ReceiveEvents(name = "CLOSE_INPUT_ANSWER_DIALOG")
    private void closeDialog() {
        // The keyboard is hidden before dismissing, while answerInput still has its window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
        dismissAllowingStateLoss();
    }

    /**
     * Slides the question panel in from above (from -1 to 0 of its own height) or back up out of
     * view, each over 400 ms. Showing starts only from INVISIBLE and hiding only from VISIBLE.
     */
    protected void toggleGroup(boolean isShow) {
        if (isShow && groupLayout.getVisibility() == View.INVISIBLE) {
            answerInput.setOnClickListener(this);
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.VISIBLE);
            
            // The scroll area is sized to the text view before the question body is rendered into
            // it.
            adjustScrollHeight();
            ComplexBodyRenderer.render(complexTextView, 0, questionText, getActivity(), true);
        } else if(groupLayout.getVisibility() == View.VISIBLE) {
            answerInput.setOnClickListener(null);
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The guide image is visible only while the input is empty.
        if(!TextUtils.isEmpty(s.toString()))
            guideImage.setVisibility(View.GONE);
        else
            guideImage.setVisibility(View.VISIBLE);
    }

    /**
     * Callback for the owner of the dialog, called once the edited answer has been saved.
     */
    public interface AnswerListener {
        void onAnswerSaved();
    }
    
    /**
     * Sets the scroll view height to the text view height plus 18 dp, capped at the display
     * height. For example, 500 px of text at density 2.0 gives 500 + 36 = 536 px, which is kept as
     * is on a 1920 px display.
     */
    private void adjustScrollHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupScrollView
                .getLayoutParams();
        int heightThreshold = CommonUtils.getDisplayHeight(getActivity());
        int height = complexTextView.getHeight() + DisplayUtil.dip2px(getActivity(), 18);
        params.height = height <= heightThreshold ? height : heightThreshold;
        groupScrollView.setLayoutParams(params);
    }
    
}
