/*
 * Shows a full-screen dialog for writing or editing the user's note on one question, with text
 * capped at 1000 characters and a live count of characters left. newInstance stores the prefilled
 * text, ids and new-note flag as arguments, and initViews reads them back and wires every view.
 * The send button is enabled only while the text has non-blank content. submitNote posts a
 * NoteEditRequest, and on success it shows a toast, posts bus events and dismisses. Every
 * dismissal posts UPDATE_NOTE.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.NoteEditRequest;
import com.up91.android.exercise.service.model.RequestIntResult;

public class NoteEditDialogFragment extends AssistDialogFragment {

    private int questionId;
    private int courseId;
    private EditText inputView;
    private TextView wordCountView;
    private boolean isNewNote;
    private ProgressBarCircularIndeterminate progressBar;
    private String content;
    private View outsideView;
    private RelativeLayout touchLayout;
    /**
     * Shared by the length filter and the remaining-character counter, so typing 250 characters
     * shows 1000 - 250 = 750.
     */
    private final int maxLength = 1000;
    private TextView sendView;
    private TextView cancelView;

    /**
     * isMyEmpty only chooses between the release and modify success toasts after a save.
     */
    public static NoteEditDialogFragment newInstance(String content, int courseId, int questionId, boolean isMyEmpty) {
        NoteEditDialogFragment dialogFragment = new NoteEditDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("courseId", courseId);
        args.putInt("questionId", questionId);
        args.putBoolean("isMyEmpty", isMyEmpty);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_note_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.transparent_full_screen); //设置皮肤
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point. ADJUST_RESIZE shrinks the layout above the
        // keyboard, and STATE_VISIBLE opens the keyboard when the dialog shows.
        Window window = getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        questionId = getArguments().getInt("questionId");
        courseId = getArguments().getInt("courseId");
        inputView = (EditText) getView().findViewById(R.id.et_input_note);
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        inputView.setFilters(filters);
        // A missing content argument falls back to "", so the setSelection call below always gets
        // a valid length and puts the cursor at the end.
        content = getArguments().getString("content", "");
        isNewNote = getArguments().getBoolean("isMyEmpty");
        inputView.setText(content);
        inputView.setSelection(content.length());

        wordCountView = (TextView) getView().findViewById(R.id.tv_words);
        progressBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        outsideView = getView().findViewById(R.id.view_out_side);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area outside the panel closes the dialog without saving.
                dismissAllowingStateLoss();
            }
        });
        touchLayout = (RelativeLayout) getView().findViewById(R.id.rl_additonal_evaluate);
        // Consume touches so taps inside the panel don't reach the dismissing outside view
        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The starting count reflects the prefilled text, because the text watcher is not attached
        // until later.
        wordCountView.setText(String.valueOf(maxLength - inputView.getText().length()));
        sendView = (TextView) getView().findViewById(R.id.tv_send);
        // Stays disabled even with prefilled text, because setText ran before the watcher was
        // added. Only an edit can enable it.
        sendView.setEnabled(false);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNote();
            }
        });
        cancelView = (TextView) getView().findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input such as "   " trims to empty and keeps send disabled.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    sendView.setEnabled(true);
                } else {
                    sendView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length filter stops input at 1000 characters, so this branch fires only at
                // exactly the cap, and the warning appears on each change made there.
                if (s.length() >= maxLength) {
                    showMessage(getString(R.string.sorry_input_too_long));
                    wordCountView.setText(String.valueOf(maxLength - inputView.getText().length()));
                }
                int wordCount = maxLength - inputView.getText().length();
                wordCountView.setText(String.valueOf(wordCount));
                // The counter turns red only when no characters are left.
                if (wordCount == 0) {
                    wordCountView.setTextColor(getResources().getColor(R.color.exercise_red));
                } else {
                    wordCountView.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_38_gray_16));
                }
                sendView.setTextColor(ThemeManager.getThemeColor(R.attr.color_question_position));
                // The theme color set just above is overridden by the faded blue when the field is
                // empty.
                if (s.length() == 0) {
                    sendView.setTextColor(getResources().getColor(R.color.exercise_blue_38));
                }
            }
        });
    }

    /**
     * Sends the text exactly as typed, untrimmed. Both callbacks hide the progress bar that is
     * shown here.
     */
    public void submitNote() {
        progressBar.show();
        postAction(new NoteEditRequest(courseId, questionId, inputView.getText().toString()), new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult requestIntResult) {
                progressBar.hide();
                if (isNewNote) {
                    ToastUtil.showById(R.string.note_release_success);
                } else {
                    ToastUtil.showById(R.string.note_modify_success);
                }
                // NoteFragment.refresh receives UPDATE_MY_NOTE and reloads the user's own notes.
                EventBus.postEvent("UPDATE_MY_NOTE");
                EventBus.postStickyEvent("EDIT_MY_NOTE_SUCCESS");
                dismissAllowingStateLoss();
            }

            @Override
            public void onFail(RequestError requestError) {
                progressBar.hide();
                // On failure the dialog stays open with the typed text, so the user can send
                // again.
                showMessage(requestError.getMessage());
            }
        });
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal: after a successful save, on cancel and on an outside tap.
        EventBus.postEvent("UPDATE_NOTE");
    }

    @Override
    protected int getAnimationStyle() {
        // Returns 0 instead of a style resource, unlike NoteFragment's bottom slide style.
        return 0;
    }
}
