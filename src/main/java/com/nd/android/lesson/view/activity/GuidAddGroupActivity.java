/*
 * Shows a course's guide for joining a WeChat or QQ group and sends the user's own account for the
 * chosen platform back to the server. loadGuide fetches the course's guide items and sorts them
 * into a wechat item and a qq item. refreshGuideView then draws the selected one: the QR code, an
 * optional welfare picture, the description, the copy button and the tab styling. The
 * wechatSelected flag is shared by rendering, copying, the dialogs and submission, and it changes
 * through the first-platform flag or the radio group. When isAgree is set, a course agreement is
 * also fetched, and its QQ value prefills the input whenever the QQ tab is shown.
 */
package com.nd.android.lesson.view.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nd.android.bk.qa.view.util.BitmapSaver;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Agreement;
import com.nd.android.lesson.model.GuideItemVo;
import com.nd.android.lesson.model.GuideVo;
import com.nd.android.lesson.model.UserSocialVo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.sdp.android.common.permission.outinterface.PermissionExternalUseUtils;
import com.nd.sdp.android.common.permission.outinterface.PermissionState;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GuidAddGroupActivity extends AssistActivity implements TextWatcher, View.OnClickListener, View.OnLongClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Compared with each guide item's social platform; any item whose platform differs from this
     * value is stored as the QQ item.
     */
    private final String wechatPlatform = "wechat";
    private final String qqPlatform = "qq";

    /**
     * Filled from the COURSE_ID extra that start puts on the intent; sent as the course key for
     * the guide and submit calls, and parsed to an int for the agreement call.
     */
    @Restore("COURSE_ID")
    private String mCourseId;
    /**
     * Filled from the IS_AGREE extra; when true, afterCreate also requests the course agreement.
     */
    @Restore("IS_AGREE")
    private boolean isAgree;

    private TextView startStudyText;
    private TextView copyButton;
    private TextView completeButton;

    private ImageView qrCodeImage;
    private ImageView welfareImage;
    private FrameLayout stepThreeLayout;
    private EditText inputEdit;
    private ImageView platformImage;
    private RadioGroup platformGroup;
    private RadioButton wxRadio;
    private RadioButton qqRadio;
    private ProgressBarCircularIndeterminate loadingBar;
    /**
     * Drawn under the selected tab's radio button; bindViews gives it bounds once, because
     * setCompoundDrawables uses the drawable's own bounds.
     */
    private Drawable indicatorDrawable;
    private Bitmap qrBitmap;

    /**
     * Starts true, so WeChat is shown unless a QQ item is flagged as the first platform or the
     * user picks the QQ tab.
     */
    private boolean wechatSelected = true;
    /**
     * QQ value from the course agreement; stays null unless loadAgreement succeeds with a non-null
     * agreement.
     */
    private String agreementContent;
    /**
     * Trimmed text of the input box, kept by afterTextChanged; it starts empty, so submitting
     * before any typing validates an empty string, not null.
     */
    private String inputText = "";

    /**
     * When several items share a platform, the last one in the server list wins, since loadGuide
     * overwrites these fields in order.
     */
    private GuideItemVo wechatItem;
    private GuideItemVo qqItem;

    public static void start(Context context, String courseId, boolean isAgree) {
        Intent intent = new Intent(context, GuidAddGroupActivity.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("IS_AGREE", isAgree);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guid_add_group;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        bindViews();
        setListeners();
        loadGuide();
        if (isAgree) {
            loadAgreement();
        }
    }

    /**
     * Runs on the io scheduler and delivers on the main thread. If the QQ tab is already showing,
     * the QQ value goes straight into the input. Otherwise it is only stored, and updatePlatformUi
     * writes it when the QQ tab is drawn.
     */
    private void loadAgreement() {
        AppClient.INSTANCE.getApi()
                .getCourseAgreement(Integer.valueOf(mCourseId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Agreement>() {
                    @Override
                    public void call(Agreement agreement) {
                        if (agreement != null) {
                            agreementContent = agreement.getQq();
                            if (!wechatSelected) {
                                // setText fires afterTextChanged, so inputText and the complete
                                // button's enabled state update as if the user had typed it.
                                inputEdit.setText(agreementContent);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

    }

    /**
     * Shows the spinner, fetches the guide on the io scheduler and handles the result on the main
     * thread. A null guide or an empty item list hides the spinner and leaves the page unfilled.
     */
    private void loadGuide() {
        loadingBar.show();
        AppClient.INSTANCE.getApi().getGuidesByCourseId(mCourseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GuideVo>() {
                    @Override
                    public void call(GuideVo guideVo) {
                        loadingBar.hide();
                        if (guideVo == null) {
                            return;
                        }
                        List<GuideItemVo> guideItemVos = guideVo.getGuideItemVos();
                        if (guideItemVos == null || guideItemVos.isEmpty()) {
                            return;
                        }
                        // Tabs appear only when there is more than one item. For example, a single
                        // wechat item hides the radio group and keeps the default WeChat view.
                        if (guideItemVos.size() > 1) {
                            platformGroup.setVisibility(View.VISIBLE);
                        } else {
                            platformGroup.setVisibility(View.GONE);
                        }
                        // Any platform other than wechat is treated as QQ; the item flagged first decides the initial tab
                        for (GuideItemVo item : guideItemVos) {
                            if (wechatPlatform.equals(item.getSocialPlatform())) {
                                wechatItem = item;
                                // If both items are flagged as first, the one later in the list
                                // sets the flag last and wins.
                                if (item.isFirstPlatform()) {
                                    wechatSelected = true;
                                }
                            } else {
                                qqItem = item;
                                if (item.isFirstPlatform()) {
                                    wechatSelected = false;
                                }
                            }
                        }
                        refreshGuideView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingBar.hide();
                        // The error text comes straight from the throwable's message.
                        showMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * Picks the QR and welfare URLs from the item of the selected tab, starts both image loads,
     * then restyles the tab controls. It runs after each guide load and each tab change.
     */
    private void refreshGuideView() {
        String joinQrCode;
        String welfarePic;
        if (wechatSelected) {
            joinQrCode = wechatItem.getJoinQrCode();
            welfarePic = wechatItem.getWelfarePic();
        } else {
            joinQrCode = qqItem.getJoinQrCode();
            welfarePic = qqItem.getWelfarePic();
        }

        // Without this reset, a long press right after a tab switch would save the other tab's QR
        // code while the new one is still loading.
        qrBitmap = null;
        Glide.with(this)
                .load(joinQrCode)
                .asBitmap()
                .placeholder(R.drawable.ic_teacher_header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(qrCodeImage) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Kept for the long-press save. It stays null until this tab's QR image is
                        // delivered, and onLongClick ignores presses until then.
                        qrBitmap = resource;
                        super.onResourceReady(resource, glideAnimation);
                    }
                });

        // The welfare step is hidden when the selected item has no welfare picture URL.
        if (StringUtils.isEmpty(welfarePic)) {
            stepThreeLayout.setVisibility(View.GONE);
        } else {
            stepThreeLayout.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(welfarePic)
                    .asBitmap()
                    .placeholder(R.drawable.ic_teacher_header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(welfareImage);
        }

        updatePlatformUi();
    }

    private void bindViews() {
        platformGroup = (RadioGroup) findView(R.id.rg_platform);
        startStudyText = (TextView) findView(R.id.tv_add_start_study);
        copyButton = (TextView) findView(R.id.tv_copy);
        completeButton = (TextView) findView(R.id.tv_complete);
        inputEdit = (EditText) findView(R.id.et_input_content);
        qrCodeImage = (ImageView) findView(R.id.iv_qr_code);
        welfareImage = (ImageView) findView(R.id.iv_welfare);
        stepThreeLayout = (FrameLayout) findView(R.id.fl_step_three);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        qqRadio = (RadioButton) findView(R.id.rb_qq);
        wxRadio = (RadioButton) findView(R.id.rb_wx);
        platformImage = (ImageView) findView(R.id.iv_platform);
        // Loaded once here and reused for both radio buttons; updatePlatformUi only moves it from
        // one button to the other.
        indicatorDrawable = getResources().getDrawable(R.drawable.ic_add_group_tab_indicator);
        // Uses the minimum width and height as bounds, so the indicator draws at its natural size
        // under the radio text.
        indicatorDrawable.setBounds(0, 0, indicatorDrawable.getMinimumWidth(), indicatorDrawable.getMinimumHeight());
    }

    private void setListeners() {
        completeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        platformGroup.setOnCheckedChangeListener(this);
        qrCodeImage.setOnLongClickListener(this);
        inputEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_complete) {
            submitSocial();
        } else if (id == R.id.tv_copy) {
            copyAccount();
        }
    }

    /**
     * isCopy picks the message: true after copying the account, false after saving the QR image.
     * The tab is read when the dialog is built, so the text and the right button label match the
     * platform shown. The left button dismisses the dialog; the right one opens the WeChat or QQ
     * app.
     */
    private void showCopyDialog(final boolean isCopy) {
        DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                int textId;
                String rightText;
                if (wechatSelected) {
                    textId = isCopy ? R.string.copy_wx_successful : R.string.save_wx_qr_successful;
                    rightText = AppContextHolder.getString(R.string.open_wx);
                } else {
                    textId = isCopy ? R.string.copy_qq_successful : R.string.save_qq_qr_successful;
                    rightText = AppContextHolder.getString(R.string.open_qq);
                }
                final CommonDialogFragment fragment = CommonDialogFragment.newInstance(AppContextHolder.getString(R.string.reminder),
                        AppContextHolder.getString(textId),
                        AppContextHolder.getString(R.string.cancel),
                        rightText);
                fragment.setCallback(new CommonDialogFragment.DialogButtonListener() {
                    @Override
                    public void onLeftBtnCallBack() {
                        fragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        if (wechatSelected) {
                            openWechat();
                        } else {
                            openQq();
                        }
                    }
                });

                return fragment;
            }
        }, "");
    }

    private void openWechat() {
        CommonUtils.openWXApp(this);
    }

    private void openQq() {
        CommonUtils.openQQApp(this);
    }

    /**
     * Copies the join account of the selected item as plain text. A missing item or an empty
     * account returns early, so nothing is copied and no dialog is shown.
     */
    private void copyAccount() {
        String content;
        if (wechatSelected) {
            content = wechatItem != null ? wechatItem.getJoinAccount() : "";
        } else {
            content = qqItem != null ? qqItem.getJoinAccount() : "";
        }
        if (StringUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
        showCopyDialog(true);
    }

    /**
     * Sets the description, input hint, copy button, platform image and tab styling for the
     * selected platform. A missing guide description falls back to a built-in string for that
     * platform. The copy button is hidden when the item has no join account.
     */
    private void updatePlatformUi() {
        int platformImageId;
        if (wechatSelected) {
            String guideDescription = wechatItem.getGuideDescription();
            if (StringUtils.isEmpty(guideDescription)) {
                startStudyText.setText(R.string.join_wx_group_start_study);
            } else {
                startStudyText.setText(guideDescription);
            }
            inputEdit.setHint(R.string.please_input_wx_number_when_join_group);
            if (StringUtils.isEmpty(wechatItem.getJoinAccount())) {
                copyButton.setVisibility(View.GONE);
            } else {
                copyButton.setVisibility(View.VISIBLE);
                copyButton.setText(R.string.copy_assistant_wx);
            }
            platformImageId = R.drawable.ic_wx_add_group;
            wxRadio.setCompoundDrawables(null, null, null, indicatorDrawable);
            qqRadio.setCompoundDrawables(null, null, null, null);
            wxRadio.setTextColor(AppContextHolder.getColor(R.color.black_33));
            qqRadio.setTextColor(AppContextHolder.getColor(R.color.color_999));
        } else {
            String guideDescription = qqItem.getGuideDescription();
            if (StringUtils.isEmpty(guideDescription)) {
                startStudyText.setText(R.string.join_qq_group_start_study);
            } else {
                startStudyText.setText(guideDescription);
            }
            inputEdit.setHint(R.string.please_input_qq_number_when_join_group);
            if (StringUtils.isEmpty(qqItem.getJoinAccount())) {
                copyButton.setVisibility(View.GONE);
            } else {
                copyButton.setVisibility(View.VISIBLE);
                copyButton.setText(R.string.copy_qq_group_number);
            }
            // Switching to the QQ tab writes the agreement value again, replacing whatever the
            // user had typed there.
            if (!StringUtils.isEmpty(agreementContent)) {
                inputEdit.setText(agreementContent);
            }
            platformImageId = R.drawable.ic_qq_add_group;
            wxRadio.setCompoundDrawables(null, null, null, null);
            qqRadio.setCompoundDrawables(null, null, null, indicatorDrawable);
            qqRadio.setTextColor(AppContextHolder.getColor(R.color.black_33));
            wxRadio.setTextColor(AppContextHolder.getColor(R.color.color_999));
        }
        platformImage.setImageResource(platformImageId);

    }

    /**
     * Checks the trimmed input with the selected platform's rule. On failure it shows an error and
     * sends nothing. Only the matching field of UserSocialVo is filled. On success the spinner is
     * hidden, a message is shown and the activity finishes. On failure the server error text is
     * shown and the page stays open.
     */
    private void submitSocial() {
        UserSocialVo userSocialVo = new UserSocialVo();
        if (wechatSelected) {
            if (!CommonUtils.isWX(inputText)) {
                showMessage("信息填写错误");
                return;
            }
            userSocialVo.setWechat(inputText);
        } else {
            if (!CommonUtils.isQQ(inputText)) {
                showMessage("信息填写错误");
                return;
            }
            userSocialVo.setQq(inputText);
        }
        loadingBar.show();
        AppClient.INSTANCE.getApi().updateGroupName(mCourseId, userSocialVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        loadingBar.hide();
                        showMessage("提交成功");
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingBar.hide();
                        showMessage(throwable.getMessage());
                    }
                });

    }

    /**
     * Does nothing until the current tab's QR bitmap has been delivered. Otherwise it asks for
     * external storage write permission and saves the image once permission is granted. It returns
     * false in both cases.
     */
    @Override
    public boolean onLongClick(View v) {
        if (qrBitmap == null) {
            return false;
        }
        PermissionExternalUseUtils.requestPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                () -> saveQrCodeWithPermission(),
                (list, permissionState) -> handlePermissionResult(list, permissionState));
        return false;
    }

    private void saveQrCodeWithPermission() {
        saveQrCode();
    }

    /**
     * Saves the bitmap of the current tab. On success the save-message form of the copy dialog is
     * shown; on failure a short message is shown.
     */
    private void saveQrCode() {
        BitmapSaver.save(this, qrBitmap, new BitmapSaver.SaveCallback() {
            @Override
            public void onSaved(String path) {
                // runOnUiThread makes sure the dialog and the message are shown on the UI thread,
                // whichever thread BitmapSaver calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCopyDialog(false);
                    }
                });
            }

            @Override
            public void onFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("保存失败");
                    }
                });
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        inputText = inputEdit.getText().toString().trim();
        completeButton.setEnabled(inputText.length() > 0);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getCheckedRadioButtonId() == R.id.rb_wx) {
            wechatSelected = true;
        } else {
            wechatSelected = false;
        }
        refreshGuideView();
    }

    private static void handlePermissionResult(List list, PermissionState permissionState) {

    }
}
