/*
 * afterCreate reads the arguments, fills the input and picks a keyboard for the field. On confirm,
 * onClick trims the text, writes it into the deserialized PersonalInfo and posts an
 * UpdateUserInfoRequest carrying all of that object's fields. Only on success does showChange pass
 * the text to the host through the same editType switch before the dialog closes. A failure shows
 * a message and keeps the dialog open for another try.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.network.UpdateUserInfoRequest;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

/**
 * Edits one field of the personal information. Its arguments give the title, the current content
 * and the field (editType 4 nick name, 5 real name, 6 QQ, 7 email, 8 mobile), and the personalInfo
 * that the confirmed text is set on and sent to the server with; once saved, the text goes to the
 * host's {@link EditListener}.
 */
public class PersonalInfoEditDialog extends AssistDialogFragment implements View.OnClickListener {

    public interface EditListener {
        void onNickNameChanged(String nickName);

        void onRealNameChanged(String realName);

        void onQqChanged(String qq);

        void onEmailChanged(String email);

        void onMobileChanged(String mobile);
    }

    private EditText contentInput;
    private int editType;
    private EditListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement EditListener; otherwise this cast throws
        // ClassCastException when the dialog attaches.
        listener = (EditListener) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_info_edit;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getInt gives 0 when editType is missing, which matches no case: the text is then not
        // set, the object is sent unchanged, and no listener method is called.
        editType = args.getInt("editType");
        ((TextView) getView().findViewById(R.id.tv_edit_title)).setText(args.getString("title"));
        contentInput = getView().findViewById(R.id.et_edit_content);
        contentInput.setText(args.getString("content"));
        // QQ (6) and mobile (8) get a numeric keyboard, email (7) an email keyboard; the names (4,
        // 5) keep the layout's input type.
        if (editType == 6 || editType == 8) {
            contentInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (editType == 7) {
            contentInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        }
        getView().findViewById(R.id.tv_edit_cancel).setOnClickListener(this);
        getView().findViewById(R.id.tv_edit_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_edit_confirm) {
            dismissAllowingStateLoss();
            return;
        }
        // Trimming means, for example, that "  Tom " is saved and reported as "Tom"; an empty
        // string is sent as it is.
        final String text = contentInput.getText().toString().trim();
        PersonalInfo info = (PersonalInfo) getArguments().getSerializable("personalInfo");
        switch (editType) {
            case 4:
                info.setNickName(text);
                break;
            case 5:
                info.setRealName(text);
                break;
            case 6:
                info.setQq(text);
                break;
            case 7:
                info.setEmail(text);
                break;
            case 8:
                info.setMobile(text);
                break;
            default:
                break;
        }
        // The request sends every field, so the unchanged ones go back with their values from the
        // argument object; text is final so that the callback can use it.
        postAction(new UpdateUserInfoRequest(info.getNickName(), info.getRealName(), info.getQq(), info.getEmail(), info.getMobile(), info.getCity(), info.getProvince(), info.getSex(), info.getExamType()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean saved) {
                showChange(text);
                showMessage(getString(R.string.modify_success));
                dismissAllowingStateLoss();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // On failure the dialog stays open with the input intact, so the user can confirm
                // again.
                showMessage(getString(R.string.modify_fail));
            }
        });
    }

    private void showChange(String text) {
        switch (editType) {
            case 4:
                listener.onNickNameChanged(text);
                break;
            case 5:
                listener.onRealNameChanged(text);
                break;
            case 6:
                listener.onQqChanged(text);
                break;
            case 7:
                listener.onEmailChanged(text);
                break;
            case 8:
                listener.onMobileChanged(text);
                break;
            default:
                break;
        }
    }
}
