/*
 * Shows a dialog where the learner types a text answer to a subjective question, capped at
 * maxLength characters. newInstance places the question, the existing answer and a Serializable
 * listener in the arguments. initViews binds the views and the text watcher. onActivityCreated
 * then calls loadArguments to render the question body and prefill any earlier answer, and pops up
 * the keyboard after a short delay. The question body has a collapsed and an expanded panel, and
 * the expanded height comes from measureBodyLines. Commit writes the trimmed text into the same
 * UserAnswer and passes it to the listener before dismissing.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.HtmlTextHelper;
import com.nd.up91.module.exercise.utils.ScreenUtils;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

import java.io.Serializable;

/**
 * 主观题文本输入对话框
 **/
public class DefaultSubjectInputDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultSubjectInputDialog.class.getSimpleName();

    TextView titleView;
    TextView cancelView;
    TextView commitView;

    EditText contentEdit;

    RelativeLayout spreadLayout;
    TextView spreadButton;
    TextView spreadBody;
    RelativeLayout retractLayout;
    TextView retractButton;
    TextView retractBody;

    private Question question;
    private UserAnswer userAnswer;

    private TextView lengthTips;
    private SubjectInputListener submitListener;

    /**
     * Hard cap kept by the text watcher: input past 500 characters is cut back to 500.
     */
    private int maxLength = 500;//最大字数
    /**
     * Pixel gap between lines, read from resources in initViews and used to size the expanded body
     * panel.
     */
    private int lineSpace;//两行之间的空白距离
    /**
     * Set when the passed answer already has text; it lets commit overwrite that answer even with
     * an empty string.
     */
    private boolean hasPresetAnswer = false;//是否预先提供了答案

    private Handler handler = new Handler();//延时显示键盘

    /**
     * context is unused. The listener travels in the arguments Bundle, which is why
     * SubjectInputListener extends Serializable.
     */
    public static DefaultSubjectInputDialog newInstance(Context context, Question question, UserAnswer answer, SubjectInputListener listener) {
        DefaultSubjectInputDialog dialog = new DefaultSubjectInputDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeySubjectInputListener", listener);
        args.putSerializable("BkeyQuestion", question);
        args.putSerializable("BkeyAnswer", answer);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogActivity);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_subject_input, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // loadArguments writes into views bound by bindViews, so it relies on initViews having run
        // before this point.
        loadArguments();
        // Resizes the window for the keyboard and starts with the keyboard hidden; showKeyboard
        // opens it afterwards.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        showKeyboard(contentEdit, getActivity());
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        lineSpace = (int) getResources().getDimension(R.dimen.subject_input_line_space);
        bindViews(contentView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_spread) {
            //展开文本
            spreadLayout.setVisibility(View.GONE);
            retractLayout.setVisibility(View.VISIBLE);

            //实际问题正文空间
            int bodyShowLines = measureBodyLines();
            ViewGroup.LayoutParams retractParams = retractLayout.getLayoutParams();
            // Panel height is the line count times the line height, plus the gaps between lines,
            // capped at four lines. With a 20px line height and 4px lineSpace, 2 lines give 2*20 +
            // 1*4 = 44px, and 7 lines give the cap 4*20 + 3*4 = 92px.
            if (bodyShowLines < 4) {
                //动态定制伸缩文本高度,小于4行时
                retractParams.height = (int) (bodyShowLines * getResources().getDimension(R.dimen.subject_input_line_height) + (bodyShowLines - 1) * lineSpace);
            } else {
                retractParams.height = (int) (4 * getResources().getDimension(R.dimen.subject_input_line_height) + (4 - 1) * lineSpace);
            }
            retractLayout.setLayoutParams(retractParams);
        } else if (id == R.id.tv_retract) {
            //收回文本
            spreadLayout.setVisibility(View.VISIBLE);
            retractLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_commit) {
            //提交答案
            String content = contentEdit.getText().toString().trim();

            // With no earlier answer, a blank entry leaves userAnswer untouched. With an earlier
            // answer, the trimmed text replaces it even when empty, so clearing the field clears
            // the answer.
            if (hasPresetAnswer || content.length() > 0) {
                userAnswer.setAnswer(content);
            }
            // The listener is called on every commit, including when the answer was not changed.
            if (submitListener != null) {
                submitListener.onSubmit(userAnswer);
            }

            dismiss();
        }
    }

    //获取问题正文的实际行数
    private int measureBodyLines() {
        int bodyLines;

        Paint p = new Paint();
        p.setTextSize(retractBody.getTextSize());
        String body = retractBody.getText().toString();
        float bodyLength = p.measureText(body);

        // Measures the whole body as one run in retractBody's text size, divides by the first
        // value from ScreenUtils.getScreenSize, adds 1 and truncates. With a 720 divisor, 1500px
        // of text gives 1500/720 + 1 = 3.08, so 3 lines; 700px gives 1.
        bodyLines = (int) (bodyLength / ScreenUtils.getScreenSize(getActivity())[0] + 1.0F);

        return bodyLines;
    }

    private void bindViews(View contentView) {
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        commitView = (TextView) contentView.findViewById(R.id.tv_commit);

        contentEdit = (EditText) contentView.findViewById(R.id.et_quiz_content);
        lengthTips = (TextView) contentView.findViewById(R.id.tv_length_tips);

        spreadLayout = (RelativeLayout) contentView.findViewById(R.id.rl_spread);
        spreadButton = (TextView) contentView.findViewById(R.id.tv_spread);
        spreadBody = (TextView) contentView.findViewById(R.id.tv_spread_body);
        retractLayout = (RelativeLayout) contentView.findViewById(R.id.rl_retract);
        retractButton = (TextView) contentView.findViewById(R.id.tv_retract);
        retractBody = (TextView) contentView.findViewById(R.id.tv_retract_body);

        // Both body panels start hidden; loadArguments shows the collapsed one only when a
        // question is present.
        spreadLayout.setVisibility(View.GONE);
        retractLayout.setVisibility(View.GONE);

        cancelView.setOnClickListener(this);
        commitView.setOnClickListener(this);

        spreadButton.setOnClickListener(this);
        retractButton.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int start, int before, int count) {

                Editable editable = contentEdit.getText();
                int len = editable.length();

                // The setText below fires this watcher again, but the new text is exactly
                // maxLength long, so the second pass skips this branch.
                if (len > maxLength) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLength);
                    contentEdit.setText(newStr);
                    editable = contentEdit.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    // Keeps the cursor where it was, clamped to the end. Pasting up to 510
                    // characters with the cursor at 510 leaves it at 500.
                    Selection.setSelection(editable, selEndIndex);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // updateLengthTips sets the final enabled state and turns commit off again when
                // the field is empty.
                commitView.setEnabled(true);
                updateLengthTips(contentEdit.getText().toString());
            }
        });
    }

    //更新字数提示
    private void updateLengthTips(String context) {

        if (context.length() == 0) {
            commitView.setEnabled(false);
        } else {
            commitView.setEnabled(true);
        }

        // Both hint strings are formatted with the current length and maxLength, for example 120
        // and 500, and the result is parsed as HTML.
        if (context.length() <= maxLength) {
            String tips = String.format(getResources().getString(R.string.input_length_hint1), context.length(), maxLength);
            lengthTips.setText(Html.fromHtml(tips));
        } else {
            String tips = String.format(getResources().getString(R.string.input_length_hint2), context.length(), maxLength);
            lengthTips.setText(Html.fromHtml(tips));
        }
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            submitListener = (SubjectInputListener) args.getSerializable("BkeySubjectInputListener");
            question = (Question) args.getSerializable("BkeyQuestion");
            userAnswer = (UserAnswer) args.getSerializable("BkeyAnswer");

            // Both panels get the same HTML body; the collapsed one is shown first so the body can
            // be measured.
            if (question != null) {
                HtmlTextHelper.setHtmlText(spreadBody, 0, question.getBody(), getActivity());
                HtmlTextHelper.setHtmlText(retractBody, 0, question.getBody(), getActivity());
                spreadLayout.setVisibility(View.VISIBLE);
                int bodyLines = measureBodyLines();
                // A body that measures one line or less has nothing to expand, so the expand
                // button is hidden.
                if (bodyLines <= 1) {
                    //不用展开/缩进Body
                    spreadButton.setVisibility(View.GONE);
                }
            }
            // Prefilling the editor fires the text watcher, so the length tip and the commit
            // button state match the earlier answer.
            if (userAnswer != null && userAnswer.getAnswer().length() > 0) {
                //已有原答案
                hasPresetAnswer = true;
                contentEdit.setText(userAnswer.getAnswer());
            }
        } else {
            //参数错误
            dismiss();
        }
    }

    /**
     * onSubmit receives the UserAnswer read from the arguments, after commit has applied any edit.
     */
    public interface SubjectInputListener extends Serializable {
        void onSubmit(UserAnswer result);
    }

    /**
     * <h3>显示软键盘</h3>
     * */
    private void showKeyboard(final EditText editText, final Context context) {

        // The 250ms delay runs showSoftInput on the editor after the window setup in
        // onActivityCreated rather than during it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 250);
    }
}
