/*
 * Shows a bottom dialog where the user types a free-text answer to one vote question, and writes
 * that text back into the question when the dialog goes away. initViews fills the editor with the
 * question's saved answer and posts a header-hide event. onDismiss copies the editor text into the
 * question, notifies the optional listener and posts the matching header-show event. A panel above
 * the editor slides down to show the question body as rendered HTML. The guide image shows only
 * while the editor is empty. A tap outside, or the close event on the bus, hides the keyboard and
 * dismisses the dialog.
 */
package com.nd.android.lesson.vote;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.lesson.R;
import com.nd.android.lesson.vote.data.BKVoteQuestion;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.up91.module.exercise.utils.HtmlTextHelper;

public class InputAnswerDialogFragment extends AssistDialogFragment implements TextWatcher, View.OnClickListener {
    private final static String TAG = InputAnswerDialogFragment.class.getSimpleName();
    private EditText answerInput;
    protected RelativeLayout groupLayout;
    private RelativeLayout outsideLayout;
    private ImageButton showGroupButton;
    private ImageButton hideGroupButton;
    private TextView complexTextView;
    private ScrollView textScrollView;
    private OnAnswerSavedListener listener;
    private String userAnswer;
    private String questionBody;
    private ImageView guideImage;
    /**
     * Filled from the argument key "BK_VOTE_QUESTION" that newInstance writes, so both keys must
     * stay identical. The question is read in initViews and updated in onDismiss.
     */
    @Restore("BK_VOTE_QUESTION")
    private BKVoteQuestion mBKVoteQuestion;

    /**
     * Called from onDismiss only after the typed text has been stored in the question, so the
     * receiver can read the new answer from it.
     */
    public interface OnAnswerSavedListener {
        void onAnswerSaved();
    }

    public void setListener(OnAnswerSavedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vote_question_answer_edit;
    }

    /**
     * The question travels as a Serializable argument rather than a field, so the restored
     * fragment gets it back in mBKVoteQuestion.
     */
    public static InputAnswerDialogFragment newInstance(BKVoteQuestion bkVoteQuestion) {
        InputAnswerDialogFragment inputAnswerDialogFragment = new InputAnswerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BK_VOTE_QUESTION", bkVoteQuestion);
        inputAnswerDialogFragment.setArguments(bundle);
        return inputAnswerDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built, for the frameless style to apply.
        setStyle(STYLE_NO_FRAME, R.style.subjective_question_style);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        answerInput = (EditText) getView().findViewById(R.id.et_input_answer);
        outsideLayout = (RelativeLayout) getView().findViewById(R.id.rl_out_side);
        complexTextView = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);
        showGroupButton = (ImageButton) getView().findViewById(R.id.ib_show_group);
        hideGroupButton = (ImageButton) getView().findViewById(R.id.ib_hide_group);
        textScrollView = (ScrollView) getView().findViewById(R.id.sv_group_text);
        groupLayout = (RelativeLayout) getView().findViewById(R.id.ll_group);
        guideImage = (ImageView)getView().findViewById(R.id.iv_input_answer_guide);
        showGroupButton.setOnClickListener(this);
        hideGroupButton.setOnClickListener(this);
        outsideLayout.setOnClickListener(this);
        answerInput.addTextChangedListener(this);
        // Assumes the restored question is non-null. Unlike onDismiss, there is no null check
        // here.
        questionBody = mBKVoteQuestion.getBody();
        complexTextView.setText(questionBody);
        userAnswer = mBKVoteQuestion.getUserAnswer();
        // onDismiss stores plain text, and that text is read back here as plain text. The
        // text watcher is already attached at this point, so prefilling also hides the guide
        // image.
        if (!StringUtils.isEmpty(userAnswer)){
            answerInput.setText(userAnswer);
        }
        answerInput.addTextChangedListener(this);
        // Paired with the false post in onDismiss. If onDismiss returns early on a null question,
        // the false post is skipped.
        EventBus.post("HIDE_OR_SHOW_HEADER_VIEW", true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the window to open the soft keyboard as soon as the dialog appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Anchors the dialog to the bottom of the screen. The animation style slides it in
                // from there.
                layoutParams.gravity = Gravity.BOTTOM;
                //noinspection ResourceType
                window.setAttributes(layoutParams);
                // Width comes from the full screen width and height from the parent fragment's
                // view, so the dialog covers exactly that area. This requires the dialog to be
                // shown from a child fragment manager whose parent view is already laid out.
                int[] outSize = ScreenUtils.getScreenSize(getActivity());
                int lessonViewHeight = getParentFragment().getView().getHeight();
                window.setLayout(outSize[0], lessonViewHeight);
            }
        }
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Without a restored question there is nowhere to store the text, so neither the listener
        // nor the header-show event fires.
        if (mBKVoteQuestion == null){
            return;
        }
        // An empty editor stores an empty string, which replaces any earlier answer.
        String answer = answerInput.getText().toString();
        mBKVoteQuestion.setUserAnswer(answer);
        if (listener != null){
            listener.onAnswerSaved();
        }
        EventBus.post("HIDE_OR_SHOW_HEADER_VIEW", false);
    }

    @Override
    public void onClick(View view) {
        // Of the views this class registers, the editor reaches this switch only while the
        // question panel is shown, because setGroupVisible attaches its click listener only then.
        // The outside layout falls to the default case.
        switch (view.getId()) {
            case R.id.ib_show_group:
                setGroupVisible(true);
                showGroupButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.ib_hide_group:
                setGroupVisible(false);
                showGroupButton.setVisibility(View.VISIBLE);
                break;
            // Tapping the editor while the panel is open collapses the panel and brings back the
            // show button, giving the space to typing.
            case R.id.et_input_answer:
                setGroupVisible(false);
                showGroupButton.setVisibility(View.VISIBLE);
                break;
            // Reached by the outside layout, so tapping outside the content closes the dialog.
            default:
                closeDialog();
        }

    }

    @ReceiveEvents(name = "CLOSE_INPUT_ANSWER_DIALOG")
    private void closeDialog(){
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
        dismissAllowingStateLoss();
    }
    /**
     * Shows the panel only when it is currently INVISIBLE, and otherwise hides it when it is
     * VISIBLE. With any other visibility, nothing changes.
     */
    protected void setGroupVisible(boolean isShow) {
        if (isShow && groupLayout.getVisibility() == View.INVISIBLE) {
            answerInput.setOnClickListener(this);
            // The Y offset goes from -1 to 0 of the panel's own height, so it slides down from
            // just above its final place over 400 ms. The hide branch reverses this, from 0 to -1.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.VISIBLE);
            // The scroll view height is taken from the text view's current height before the HTML
            // body is applied on the next line.
            adjustScrollViewHeight();
            HtmlTextHelper.setHtmlText(complexTextView, 0, questionBody, getActivity());


        } else if (groupLayout.getVisibility() == View.VISIBLE) {
            answerInput.setOnClickListener(null);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, including the prefill in initViews. For example, deleting the last
        // character brings the guide image back.
        if (!TextUtils.isEmpty(editable.toString())) {
            guideImage.setVisibility(View.GONE);
        }else{
            guideImage.setVisibility(View.VISIBLE);
        }
    }

    private void adjustScrollViewHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textScrollView.getLayoutParams();
        int realScreenHeight = CommonUtils.getDisplayHeight(getActivity());
        int contentViewHeight = complexTextView.getHeight();
        // Caps the scroll area at the display height. For example, text 2400 px tall on a 1920 px
        // display gives a 1920 px scroll view, and anything shorter keeps its own height.
        params.height = contentViewHeight > realScreenHeight ? realScreenHeight : contentViewHeight;
        textScrollView.setLayoutParams(params);
    }

}
