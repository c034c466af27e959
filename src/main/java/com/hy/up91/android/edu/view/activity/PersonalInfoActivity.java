/*
 * Shows and edits the signed-in user's profile. initViews takes the cached PersonalInfo, then
 * fetches a fresh copy from the server and binds it to the rows, where an empty value shows a "not
 * filled" placeholder. Text fields are edited in PersonalInfoEditDialog and come back through the
 * on...Changed callbacks. Sex and exam type are sent by submitChange. On leaving, collectInfo
 * reads the rows back into personalInfo and persistInfo caches it. Avatar uploads arrive as an
 * event. Logout cancels the user's live-course alarms, signs out and clears notifications, while
 * the static scheduleAlarms sets reminders five minutes before each course.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.hy.up91.android.edu.assistant.OnlineParamLoader;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.dimension.DimensionActivity;
import com.hy.up91.android.edu.network.GetPersonalInfoRequest;
import com.hy.up91.android.edu.network.UpdateUserInfoRequest;
import com.hy.up91.android.edu.network.UploadAvatarRequest;
import com.hy.up91.android.edu.service.RecentLiveCourseRemindService;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.fragment.ModifyAreaFragmentDialog;
import com.hy.up91.android.edu.view.fragment.ModifyAvartarFragmentDialog;
import com.hy.up91.android.edu.view.fragment.ModifySexFragmentDialog;
import com.hy.up91.android.edu.view.fragment.NotifyDialogFragment;
import com.hy.up91.android.edu.view.fragment.PersonalInfoEditDialog;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.android.lesson.course.util.CourseFilter;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.DesensitizationUtil;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.NoteLoaderCallback;
import com.nd.hy.android.hermes.frame.loader.query.SelectionBuilder;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.uc.account.NdUc;
import com.up591.android.R;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PersonalInfoActivity extends SingleActivity implements View.OnClickListener, ModifyAreaFragmentDialog.AreaSelectListener,
        ModifySexFragmentDialog.SexSelectListener, NotifyDialogFragment.ConfirmListener, PersonalInfoEditDialog.EditListener {

    ImageButton backButton;
    TextView titleView;

    // 个人信息项
    RelativeLayout avatarLayout;
    ImageView avatarView;
    TextView userNameView;
    TextView nickNameView;
    TextView realNameView;
    TextView userIdView;
    TextView sexView;
    TextView areaView;
    TextView qqView;
    TextView emailView;
    TextView mobileView;
    TextView nickNameTagView;
    TextView realNameTagView;
    TextView qqTagView;
    TextView emailTagView;
    TextView mobileTagView;
    RelativeLayout loginNameLayout;
    RelativeLayout nickNameLayout;
    RelativeLayout realNameLayout;
    RelativeLayout qqLayout;
    RelativeLayout emailLayout;
    RelativeLayout mobileLayout;
    RelativeLayout sexLayout;
    RelativeLayout areaLayout;

    //loading
    ProgressBarCircularIndeterminate loadingView;

    // logout
    LinearLayout logoutLayout;

    TextView editPasswordView;
    TextView editDimensionView;
    TextView unregisterView;


    /**
     * Working copy of the profile. It may be null until the cache or the server fills it, so the
     * handlers that need it call collectInfo first to build one from the rows.
     */
    private PersonalInfo personalInfo;
    //头像正在上传时，不可拍照或从相册选择图片
    private boolean uploadingAvatar = false;
    // 待提交的设置信息
    private String pendingSex;
    /**
     * Set by onProvinceSelected and onCitySelected and copied into personalInfo only in
     * onAreaSelected; each stays null if the area dialog never reported it.
     */
    private String pendingProvince;
    private String avatarUrl;
    private String pendingCity;
    private boolean avatarChanged = false;
    /**
     * Exam type shown in the area row. bindInfo, onActivityResult and collectInfo set it.
     * submitChange writes it into the profile for any tag other than "sex", and on success shows
     * it in areaView.
     */
    private String examType;
    /**
     * One id per activity instance, so each restartLoader call in loadLiveSchedules replaces the
     * earlier schedule query instead of adding another loader.
     */
    private int loaderId = generateLoaderId();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Every view must be found before loadPersonalInfo runs, because that method shows
        // loadingView and bindInfo writes into the rows.
        backButton = (ImageButton) findView(R.id.ib_left);
        titleView = (TextView) findView(R.id.tv_header_title);
        avatarLayout = (RelativeLayout) findView(R.id.rl_personal_avartar);
        avatarView = (ImageView) findView(R.id.iv_user_avartar);
        userNameView = (TextView) findView(R.id.tv_user_name);
        nickNameView = (TextView) findView(R.id.tv_nick_name);
        realNameView = (TextView) findView(R.id.tv_real_name);
        userIdView = (TextView) findView(R.id.tv_user_id);
        sexView = (TextView) findView(R.id.tv_sex);
        areaView = (TextView) findView(R.id.tv_area_personal_info);
        qqView = (TextView) findView(R.id.tv_qq);
        emailView = (TextView) findView(R.id.tv_email);
        mobileView = (TextView) findView(R.id.tv_mobile_phone);
        nickNameTagView = (TextView) findView(R.id.tv_nick_name_tag);
        realNameTagView = (TextView) findView(R.id.tv_real_name_tag);
        qqTagView = (TextView) findView(R.id.tv_qq_tag);
        emailTagView = (TextView) findView(R.id.tv_email_tag);
        mobileTagView = (TextView) findView(R.id.tv_mobile_phone_tag);
        loginNameLayout = (RelativeLayout) findView(R.id.rl_login_name);
        nickNameLayout = (RelativeLayout) findView(R.id.rl_nick_name);
        realNameLayout = (RelativeLayout) findView(R.id.rl_real_name);
        qqLayout = (RelativeLayout) findView(R.id.rl_QQ);
        emailLayout = (RelativeLayout) findView(R.id.rl_email);
        mobileLayout = (RelativeLayout) findView(R.id.rl_mobile_phone);
        sexLayout = (RelativeLayout) findView(R.id.rl_sex);
        areaLayout = (RelativeLayout) findView(R.id.rl_area);
        loadingView = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        logoutLayout = (LinearLayout) findView(R.id.ll_logout);
        editPasswordView = (TextView) findView(R.id.tv_edit_password);
        editDimensionView = (TextView) findView(R.id.tv_edit_dimension);
        unregisterView = (TextView) findView(R.id.tv_unregister_account);
        OnlineParamLoader.loadOnlineParams();
        // Users in the none-register state get no logout row.
        if (AssistModule.INSTANCE.isNoneRegisterState()) {
            logoutLayout.setVisibility(View.GONE);
        }
        // The cached copy serves until the server answers. When offline, loadPersonalInfo returns
        // early, so personalInfo holds the cache while the rows keep the layout's text.
        personalInfo = PersonalInfoProvider.get();
        loadPersonalInfo();

        bindListeners();
        titleView.setText(R.string.personal_info);
    }

    private void bindListeners() {
        // Every row routes to onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        loginNameLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        editPasswordView.setOnClickListener(this);
        editDimensionView.setOnClickListener(this);
        unregisterView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        //加载未成功禁止所有点击事件
        if (loadingView.getVisibility() == View.VISIBLE && v.getId() != R.id.ib_left) {
            return;
        }

        if (v.getId() == R.id.ib_left) {
            // Back saves the rows into the cache before finishing, the same as onBackPressed.
            collectInfo();
            persistInfo();
            finish();
        } else if (v.getId() == R.id.rl_personal_avartar) {
            if (uploadingAvatar) {
                showMessage(getResources().getString(R.string.mine_file_uploading));
                return;
            }

            showAvatarDialog();
        } else if (v.getId() == R.id.rl_nick_name) {
            // The last argument picks the field the dialog edits: 4 nick name, 5 real name, 6 QQ,
            // 7 email, 8 mobile. fieldValue turns the placeholder into "", so an unfilled field
            // opens empty. The real name row holds the masked text, and that is what the dialog
            // gets.
            showEditDialog(nickNameTagView.getText().toString(), fieldValue(nickNameView), 4);
        } else if (v.getId() == R.id.rl_real_name) {
            showEditDialog(realNameTagView.getText().toString(), fieldValue(realNameView), 5);
        } else if (v.getId() == R.id.rl_QQ) {
            showEditDialog(qqTagView.getText().toString(), fieldValue(qqView), 6);
        } else if (v.getId() == R.id.rl_email) {
            showEditDialog(emailTagView.getText().toString(), fieldValue(emailView), 7);
        } else if (v.getId() == R.id.rl_mobile_phone) {
            showEditDialog(mobileTagView.getText().toString(), fieldValue(mobileView), 8);
        } else if (v.getId() == R.id.rl_sex) {
            showSexDialog();
        } else if (v.getId() == R.id.rl_area) {
        	// The current area text goes through as shown, placeholder included. The chosen exam
        	// type comes back in onActivityResult.
        	ChooseLocationActivity.start(this, false, areaView.getText().toString());
        	
        } else if (v.getId() == R.id.ll_logout) {
            // Logout needs a confirmation. The dialog calls onConfirm on this activity because of
            // setListener.
            DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    NotifyDialogFragment notifyDialog = NotifyDialogFragment.newInstance(null, getResources().getString(R.string.logout_tip), getResources().getString(R.string.confirm_logout));
                    notifyDialog.setListener(PersonalInfoActivity.this);
                    return notifyDialog;
                }
            }, "notify_dialog");
        } else if (v.getId() == R.id.tv_edit_password) {
            String title=getString(R.string.edit_password);
            String url = AppConfig.ACCOUNT_PAGE_URL;
            // The password page address is ACCOUNT_PAGE_URL plus the app id, the single flag, a
            // redirect target and the uckey from the current user. AdvertisementActivity then
            // opens it.
            String uc = NdUc.getIAuthenticationManager().getCurrentUser().generateUCKey();
            StringBuilder sb = new StringBuilder(url);
            sb.append("?").append("sdp-app-id=").append(AppConfig.SDP_APP_ID)
                    .append("&single=true&redirect_uri=http://www.edu-portal.example/login#/account-manage/password/modify?")
                    .append("uckey="+uc);
            AdvertisementActivity.start(this,title, sb.toString(), true, false);
        } else if (v.getId() == R.id.tv_edit_dimension) {
            // With no profile there is nothing to pass, so the tap does nothing. bindInfo hides
            // this entry after each load anyway.
            if (personalInfo != null) {
                DimensionActivity.Launcher.start(this,personalInfo.getDimensionWapper(),true);
            }
        } else if (v.getId() == R.id.tv_unregister_account) {
            String title=getString(R.string.unregister_account);
            String url = AppConfig.ACCOUNT_PAGE_URL;
            // Unlike the password branch, the key comes from getPersonUser. Success and failure
            // each redirect to a jsbridge target, and the account-destroy route follows those
            // parameters.
            String uc= NdUc.getIAuthenticationManager().getPersonUser().generateUCKey();
            StringBuilder sb=new StringBuilder(url);
            sb.append("?").append("sdp-app-id=").append(AppConfig.SDP_APP_ID)
                    .append("&single=true&redirect_uri=jsbridge:::changePwdComplete&fail_redirect_uri=jsbridge:::cancleComplete")
                    .append("#/account-manage/account/destroy?")
                    .append("uckey="+uc);
            AdvertisementActivity.start(this,title, sb.toString(), true, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1000 with data is handled. The "exam_type" extra is sent as the exam
        // type, and the area field shows it once the server accepts it.
        if (resultCode == ChooseLocationActivity.RESULT_CHOSEN && data != null) {
            // The result must carry an "exam_type" extra. toString is called on it without a null
            // check.
            examType = data.getCharSequenceExtra("exam_type").toString();
            // The "area" tag takes submitChange's non-sex branch, so examType is copied into
            // personalInfo before the request. If personalInfo is null, nothing is sent.
            submitChange(personalInfo, "area");
        }
    }

    /**
     * 获取当前界面信息
     */
    private void collectInfo() {
        // Values are taken from the views as displayed. The not-filled text is stored as empty,
        // and the shown real name, which is masked, does not replace a stored one.
        if (personalInfo == null) {
            // Handlers call this when no profile exists, so that a profile object is always there
            // afterwards.
            personalInfo = new PersonalInfo();
        }

        personalInfo.setUserName(fieldValue(userNameView));
        personalInfo.setNickName(fieldValue(nickNameView));
        if (TextUtils.isEmpty(personalInfo.getRealName())) {
            personalInfo.setRealName(fieldValue(realNameView));
        }
        personalInfo.setQq(fieldValue(qqView));
        personalInfo.setEmail(fieldValue(emailView));
        personalInfo.setMobile(fieldValue(mobileView));
        // The area row text replaces examType as well, so the cached profile matches what is
        // displayed.
        examType = fieldValue(areaView);
        personalInfo.setExamType(examType);

        // Labels map back to codes: male gives 1, female gives 2, and anything else, "secret" or
        // the placeholder included, gives 0. bindInfo and submitChange use the same coding.
        if (this.getString(R.string.male).equals(sexView.getText().toString())) {
            personalInfo.setSex(1);
        } else if (this.getString(R.string.female).equals(sexView.getText().toString())) {
            personalInfo.setSex(2);
        } else {
            personalInfo.setSex(0);
        }

        // avatarUrl is set only after a successful upload, so without one the profile keeps its
        // existing image URL.
        if (!TextUtils.isEmpty(avatarUrl)) {
            personalInfo.setImageUrl(avatarUrl);
        }
    }

    private void showAvatarDialog() {
        // The dialog is shown with an empty tag. changeUserAvatar handles the CHANGE_PHOTO event
        // that delivers a picked image.
        DialogHelper.show(getSupportFragmentManager(), () -> {
            return createAvatarDialog();
        }, "");
    }

    private static DialogFragment createAvatarDialog() {
        return new ModifyAvartarFragmentDialog();
    }

    private void showSexDialog() {
        DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return new ModifySexFragmentDialog();
            }
        }, "");
    }

    @Override
    public void onSexSelected(String sex) {
        if (personalInfo == null) {
            // With no profile yet, the comparison below runs against the sex parsed from the row.
            collectInfo();
        }

        // The stored code is turned back into a label (0 secret, 1 male, anything else female),
        // and a selection equal to it is ignored. For example, stored 2 and "female" picked sends
        // no request.
        if ((personalInfo.getSex() == 0 ? getString(R.string.secret) : (personalInfo.getSex() == 1 ? getString(R.string.male) : getString(R.string.female))).equals(sex)) {
            return;
        }

        // The label waits here until submitChange maps it to a code. sexView changes only when the
        // server accepts it.
        pendingSex = sex;
        submitChange(personalInfo, "sex");
    }

    private void loadPersonalInfo() {

        // Offline, only a toast shows and the spinner never appears, so the rows stay clickable
        // over the cached data.
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_connet_fail), Toast.LENGTH_SHORT).show();
            return;
        }


        loadingView.show();
        postAction(new GetPersonalInfoRequest(), new RequestCallback<PersonalInfo>() {
            @Override
            public void onSuccess(final PersonalInfo info) {
                loadingView.hide();
                // The rows are bound first, then the fresh profile goes into the cache. onFail
                // only hides the spinner and leaves the cached copy in personalInfo.
                bindInfo(info);
                PersonalInfoProvider.save(info);
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadingView.hide();
            }
        });
    }

    private void bindInfo(PersonalInfo info) {
        // personalInfo is replaced even with null, after which the handlers rebuild it from the
        // rows.
        personalInfo = info;
        if (info == null)
            return;
        examType = info.getExamType();
        if (info.getImageUrl() != null) {
            // The image loads only when a URL exists. Glide crops it to a circle and shows the
            // default face while it loads.
            Glide.with(AppContextHolder.getContext()).load(personalInfo.getImageUrl())
                    .placeholder(R.drawable.user_face_default_circle)
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool())).into(avatarView);
        }

        setFieldText(userNameView, info.getUserName(), TextUtils.isEmpty(info.getUserName()));
        setFieldText(nickNameView, info.getNickName(), TextUtils.isEmpty(info.getNickName()));
        // The real name is shown masked, but the empty check uses the raw name, so a stored name
        // never shows the placeholder.
        setFieldText(realNameView, DesensitizationUtil.nameDesensitization(info.getRealName()), TextUtils.isEmpty(info.getRealName()));
        long userId = AssistSession.getInstance().getUserId();
        // A session id of 0 falls back to the UCManager id. The id row never shows the
        // placeholder.
        if (userId == 0) {
            userId = UCManager.getInstance().getCurrentUserId();
        }
        setFieldText(userIdView, String.valueOf(userId), false);


        // The string form of an int is never empty, so the switch always runs. A code outside 0 to
        // 2 leaves sexView unchanged.
        if (!TextUtils.isEmpty(info.getSex() + "")) {
            switch (info.getSex()) {
                case 0:
                    sexView.setText(getString(R.string.secret));
                    break;

                case 1:
                    sexView.setText(getString(R.string.male));
                    break;

                case 2:
                    sexView.setText(getString(R.string.female));
                    break;
            }
        }

        setFieldText(areaView, info.getExamType(), TextUtils.isEmpty(info.getExamType()));
        setFieldText(qqView, info.getQq(), TextUtils.isEmpty(info.getQq()));
        setFieldText(emailView, info.getEmail(), TextUtils.isEmpty(info.getEmail()));
        setFieldText(mobileView, info.getMobile(), TextUtils.isEmpty(info.getMobile()));

        // Whether the area row shows depends on the area options. They are fetched once when
        // missing; otherwise the visibility is decided right away.
        if (CourseFilter.getAreaOptions() == null) {
            loadCourseFilter();
        } else {
            updateAreaVisibility();
        }
        editDimensionView.setVisibility(View.GONE);

    }

    private void updateAreaVisibility() {
        // The row shows only with more than one area option and when the session does not hide
        // areas. With exactly one option, for example, it is hidden. The caller makes sure the
        // options are not null.
        if (CourseFilter.getAreaOptions().length > 1 && (!AssistSession.getInstance().isAreaHidden())) {
            areaLayout.setVisibility(View.VISIBLE);
        } else {
            areaLayout.setVisibility(View.GONE);
        }
    }

    private void loadCourseFilter() {
        // The area list for the project is fetched on the io scheduler and delivered on the main
        // thread.
        CourseApi.getAreaList(AssistSession.getInstance().getProjectId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseEntry<List<String>>>() {
            @Override
            public void call(BaseEntry<List<String>> listBaseEntry) {
                // An error entry throws here, which reaches the empty error action. The area list
                // stays unset and the row keeps its visibility.
                listBaseEntry.throwRuntimeExceptionIfError();
                CourseFilter.setAreaList(listBaseEntry.getData());
                updateAreaVisibility();
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * An empty value shows the not_filled string in the "unknown" theme colour, and fieldValue
     * reverses that. Any real value equal to that string would also read back as empty.
     */
    private void setFieldText(TextView view, String text, boolean isEmpty) {
        if (isEmpty) {
            view.setTextColor(ThemeManager.getThemeColor(R.attr.color_personal_info_item_right_unknown_text));
            view.setText(R.string.not_filled);
        } else {
            view.setTextColor(ThemeManager.getThemeColor(R.attr.color_personal_info_item_right_text));
            view.setText(text);
        }
    }

    private String fieldValue(TextView view) {
        String text = view.getText().toString();
        return getString(R.string.not_filled).equals(text) ? "" : text;
    }

    private void showEditDialog(String title, String content, int editType) {
        // collectInfo runs first so the dialog always gets a profile object to send.
        if (personalInfo == null) {
            collectInfo();
        }
        PersonalInfoEditDialog dialog = new PersonalInfoEditDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putInt("editType", editType);
        // The dialog sends the change; once saved, it comes back through the on...Changed
        // callbacks below, and those update the views and the profile.
        args.putSerializable("personalInfo", personalInfo);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "edit_dialog");
    }

    @Override
    public void onProvinceSelected(String province) {
        // Only stored here. onAreaSelected applies it.
        pendingProvince = province;
    }

    @Override
    public void onCitySelected(String city) {
        pendingCity = city;
    }

    @Override
    public void onAreaSelected(String area) {
        if (personalInfo == null) {
            collectInfo();
        }

        // The area label is compared with province and city joined by one space. For example, "A
        // B" against province "A" and city "B" is treated as unchanged and nothing is sent.
        if (area.equals(personalInfo.getProvince() + " " + personalInfo.getCity())) {
            return;
        }
        // The pending values are copied even when still null, that is, when the dialog never
        // reported them.
        personalInfo.setProvince(pendingProvince);
        personalInfo.setCity(pendingCity);
        submitChange(personalInfo, "area");
    }

    private void submitChange(PersonalInfo info, final String tag) {
        // Offline shows a toast. A null profile returns without a message.
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_connet_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        if (info == null) {
            return;
        }

        // A "sex" tag turns pendingSex into a code. Every other tag writes examType instead.
        if (tag.equals("sex")) {
            if (this.getString(R.string.male).equals(pendingSex)) {
                info.setSex(1);
            } else if (this.getString(R.string.female).equals(pendingSex)) {
                info.setSex(2);
            } else {
                info.setSex(0);
            }
        } else {
            info.setExamType(examType);
        }
        // Every profile field is sent, not only the changed one. The profile is modified before
        // the request, so after onFail personalInfo holds the new value while the row still shows
        // the old one, and collectInfo copies the row back on leaving.
        postAction(new UpdateUserInfoRequest(info.getNickName(), info.getRealName(), info.getQq(), info.getEmail(), info.getMobile(), info.getCity(), info.getProvince(), info.getSex(), info.getExamType()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // On success only the row named by the tag is updated.
                if (tag.equals("sex")) {
                    sexView.setText(pendingSex);
                } else {
                    areaView.setText(examType);
                }
                showMessage(getString(R.string.modify_success));
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(getString(R.string.modify_fail));
            }
        });

    }

    @Override
    public void onNickNameChanged(String nickName) {
        // These callbacks refresh the views and the profile. The values reach the cache when the
        // screen is left via back, through collectInfo.
        if (personalInfo != null) {
            personalInfo.setNickName(nickName);
        }
        setFieldText(nickNameView, nickName, TextUtils.isEmpty(nickName));
    }

    @Override
    public void onRealNameChanged(String realName) {
        if (personalInfo != null) {
            // The row now shows the real name unmasked, unlike in bindInfo.
            personalInfo.setRealName(realName);
        }
        setFieldText(realNameView, realName, TextUtils.isEmpty(realName));
    }

    @Override
    public void onQqChanged(String qq) {
        if (personalInfo != null) {
            personalInfo.setQq(qq);
        }
        setFieldText(qqView, qq, TextUtils.isEmpty(qq));
    }

    @Override
    public void onEmailChanged(String email) {
        if (personalInfo != null) {
            personalInfo.setEmail(email);
        }
        setFieldText(emailView, email, TextUtils.isEmpty(email));
    }

    @Override
    public void onMobileChanged(String mobile) {
        if (personalInfo != null) {
            personalInfo.setMobile(mobile);
        }
        setFieldText(mobileView, mobile, TextUtils.isEmpty(mobile));
    }

    private void persistInfo() {
        PersonalInfoProvider.save(personalInfo);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, but its views stay readable until it is destroyed, so
        // collectInfo afterwards still sees the edited rows.
        super.onBackPressed();
        collectInfo();
        persistInfo();

    }

    @ReceiveEvents(name = "CHANGE_PHOTO")
    private void changeUserAvatar(Uri newFilePath) {
        // The sticky event is cleared so that it is not delivered again when a receiver registers.
        // A null URI is ignored.
        EventBus.clearSticky(new String[]{"CHANGE_PHOTO"});
        if (newFilePath == null)
            return;

        // The spinner blocks every row but back during the upload, and uploadingAvatar blocks
        // reopening the avatar dialog.
        loadingView.show();

        uploadingAvatar = true;
        avatarChanged = true;
        postAction(new UploadAvatarRequest(newFilePath.toString()), new RequestCallback<String>() {
            @Override
            public void onSuccess(String url) {
                Log.d("avatar", url);
                // The in-memory profile is swapped for the cached one, so edits not yet saved to
                // the cache are dropped from it. The new URL is then written into that copy and
                // saved.
                personalInfo = PersonalInfoProvider.get();

                showMessage("头像上传成功");
                loadingView.hide();
                Glide.with(AppContextHolder.getContext()).load(url)
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool())).into(avatarView);

                if (personalInfo != null && url != null) {
                    avatarUrl = url;
                    personalInfo.setImageUrl(url);
                    persistInfo();
                }

                // 成功后删除拍照的照片
                String where = MediaStore.Images.Media.DATA + " LIKE ?";
                String[] selectionArgs = new String[]{newFilePath.toString()};
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);

                // The flag clears only after the display, cache and delete steps, so a new pick
                // cannot start earlier.
                uploadingAvatar = false;
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadingView.hide();
                uploadingAvatar = false;
                // On failure both flags reset and the old avatar stays in place.
                avatarChanged = false;
                showMessage("头像上传失败");
            }
        });
    }


    @Override
    public void onConfirm() {
        // Order: load the stored schedules to cancel their alarms while the user id is still set,
        // then sign out and clear state, then remove notifications.
        loadLiveSchedules(false);
        logoutUser();
        cancelNotifications();
    }

    private void loadLiveSchedules(boolean isSetAlarm) {
        // Schedules are selected by uid equal to the current user id. The id is read now, but the
        // loader delivers its rows later, on onLoadFinished.
        String uid = SelectionBuilder.equalTo("uid");
        String assistUid = "" + AssistModule.INSTANCE.getUserState().getUserId();
        final String[] bindArgs = new String[]{assistUid};

        getSupportLoaderManager().restartLoader(loaderId, null, new BasicListLoader<LiveCourseSchedules>(LiveCourseSchedules.class, new NoteLoaderCallback<List<LiveCourseSchedules>>() {
            @Override
            public void onLoadFinished(List<LiveCourseSchedules> liveCourseSchedulesList) {
                if (liveCourseSchedulesList != null && liveCourseSchedulesList.size() > 0) {
                    // The flag picks between setting and cancelling alarms. An empty or null
                    // result does neither.
                    if (isSetAlarm) {
                        scheduleAlarms(PersonalInfoActivity.this, liveCourseSchedulesList);
                    } else {
                        cancelAlarms(liveCourseSchedulesList);
                    }
                }
            }
        }).setSelection(uid, bindArgs));
    }

    private void cancelAlarms(List<LiveCourseSchedules> liveCourseSchedulesList) {
        if (liveCourseSchedulesList != null && liveCourseSchedulesList.size() > 0) {
            int size = liveCourseSchedulesList.size();
            for (int i = 0; i < size; i++) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // The intent is rebuilt with the same component, action and request code (the live
                // id) used by scheduleAlarms, so AlarmManager matches and cancels that alarm.
                // Extras take no part in that match.
                Intent intent = new Intent(this, RecentLiveCourseRemindService.class);

                Bundle liveId = new Bundle();
                liveId.putString("RECENT_LIVE_COURSE_REMIND", liveCourseSchedulesList.get(i).getLiveId() + "");
                intent.putExtras(liveId);
                intent.setAction(this.getPackageName() + ".recent_course_live_remind");
                PendingIntent pendingIntent = PendingIntent.getService(this, liveCourseSchedulesList.get(i).getLiveId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(pendingIntent);
                // Each schedule is marked as not set and saved, so a later scheduleAlarms call
                // will set it again.
                liveCourseSchedulesList.get(i).setIsSetAlarm(false);
                liveCourseSchedulesList.get(i).save();
            }
            Intent intent = new Intent(this, RecentLiveCourseRemindService.class);
            // After the loop the reminder service is stopped, only when at least one schedule was
            // found.
            stopService(intent);
        }
    }

    public static void scheduleAlarms(Context context, List<LiveCourseSchedules> liveCourseSchedulesList) {
        if (liveCourseSchedulesList != null && liveCourseSchedulesList.size() > 0) {
            Observable.from(liveCourseSchedulesList).subscribe(new Action1<LiveCourseSchedules>() {
                @Override
                public void call(LiveCourseSchedules liveCourseSchedules) {
                    // Courses already marked as set are skipped. The remaining ones are handled in
                    // list order, on the calling thread.
                    if (liveCourseSchedules.isSetAlarm()) {
                        return;
                    }
                    //获取当前时间（毫秒数）
                    final long currentTime = AssistSession.getInstance().getCurrentTime();
                    // The time left uses the session's current time, not the device clock. The
                    // alarm goes off five minutes before the start. For example, a start 30
                    // minutes after session time leaves 25 minutes, so the alarm is set for device
                    // time plus 25 minutes.
                    long beginTime = DateUtil.formatLong(liveCourseSchedules.getBeginTime());
                    long leftTimeMillis = beginTime - currentTime;
                    //提醒时间在课程前五分钟
                    if (leftTimeMillis >= 5 * 60 * 1000) {
                        long currentSystemTime = System.currentTimeMillis();
                        leftTimeMillis = leftTimeMillis - 5 * 60 * 1000L;

                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(context, RecentLiveCourseRemindService.class);

                        Bundle liveId = new Bundle();
                        liveId.putString("RECENT_LIVE_COURSE_REMIND", liveCourseSchedules.getLiveId() + "");
                        intent.putExtras(liveId);
                        intent.setAction(context.getPackageName() + ".recent_course_live_remind");
                        // The live id is the request code, so each course gets its own alarm.
                        // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent for the same
                        // course.
                        PendingIntent pendingIntent = PendingIntent.getService(context, liveCourseSchedules.getLiveId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        alarmManager.set(AlarmManager.RTC, currentSystemTime + leftTimeMillis, pendingIntent);
                        // The flag is set on the object only. Unlike cancelAlarms, nothing here
                        // calls save.
                        liveCourseSchedules.setIsSetAlarm(true);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            });
        }
    }


    private void logoutUser() {
        // In order: chat sign-out, cache reset, download release, auth logout, closing all
        // activities, and finally the user state's onLogout with this activity.
        CounselChatUtils.logoutXNSDK();
        clearCaches();
        DownloadManager.getInstance().release();
        AuthProvider.INSTANCE.logout();
        StackManagerUtil.clearAllActivitys();
        AssistModule.INSTANCE.getUserState().onLogout(this);
    }

    private void clearCaches() {
        FontTheme.resetFontTheme();
        // The font theme and the cached profile are reset so that the next account starts without
        // them.
        PersonalInfoProvider.clear();
    }

    private void cancelNotifications() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Every notification posted by this app is removed.
        manager.cancelAll();
    }

    // 更新个人信息
    @ReceiveEvents(name = "DIMENSION_UPDATE")
    private void updateInfo() {
        // A DIMENSION_UPDATE event clears its sticky copy and reloads the profile from the server.
        EventBus.clearSticky(new String[]{"DIMENSION_UPDATE"});
        loadPersonalInfo();
    }

}
