/*
 * Shows one day's check-in task, with its question-bank targets beside the user's progress for
 * that day. It collects a text entry and up to nine uploaded images, then submits them as the
 * day's completion. start() packs the task, the day's stats and a request code into the intent,
 * and afterCreate fills the views from those restored values. Picked photos are uploaded first,
 * and only the values the upload returns go into imagePaths, which feeds both the image grid and
 * the submitted content. The text watcher keeps inputLength current, and submitDailyTask checks it
 * and the image count against the custom rule before calling the service; the result then either
 * opens the clock-in page or goes back to the caller.
 */
package com.nd.android.bk.clock.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.data.CompleteResult;
import com.nd.android.bk.clock.data.CustomRule;
import com.nd.android.bk.clock.data.DailyTaskCompleteContent;
import com.nd.android.bk.clock.data.DailyTaskUserStat;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.data.QuestionBankRule;
import com.nd.android.bk.clock.my.ClockImageAdapter;
import com.nd.android.bk.clock.my.GridSpacingItemDecoration;
import com.nd.android.bk.clock.my.MyClockInActivity;
import com.nd.android.bk.clock.qrcache.ShareHelper;
import com.nd.android.bk.clock.service.AppClient;
import com.nd.android.sdp.common.PhotoPickerManger;
import com.nd.android.sdp.common.photopicker.entity.IPickerData;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.service.ErrorHelper;
import com.nd.hy.android.hermes.assist.upload.ImageUploader;
import com.nd.hy.android.hermes.assist.tips.TipHelper;
import com.nd.hy.android.hermes.assist.util.PhotoPickUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.sdp.android.common.permission.outinterface.PermissionExternalUseUtils;
import com.nd.sdp.android.common.permission.outinterface.PermissionState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @brief 每日任务
 *
 */
public class DailyTaskActivity extends AssistActivity implements TextWatcher, View.OnClickListener {

    /**
     * Filled from the intent extra under the same key that start() sets; bindData reads it without
     * a null check, so the activity needs this extra to be present.
     */
    @Restore("DAILY_TASK_VO")
    private DailyTaskVO                mDailyTaskVO;//每日任务实体
    private TextView                   titleText;
    private TextView                   toolbarTitleText;
    private TextView                   brushTimeText;//打卡任务刷题时间要求
    private TextView                   hasBrushTimeText;//当前用户刷题时间
    private TextView                   brushQuestionCountText;//刷题任务刷题数量要求
    private TextView                   hasBrushQuestionCountText;//当前用户刷题数量
    private TextView                   brushCorrectRateText;//刷题任务刷题正确率要求
    private TextView                   myCorrectRateText;//当前用户刷题正确率
    private TextView                   inputLimitText;//输入字数计数
    private TextView                   clockInButton;//提交任务按钮
    private TextView                   addImageText;//添加图片按钮
    private TextView contentNeedMinText;//task填写内容最小字数要求
    private TextView picCountNeedMinText;//task上传图片最少张数要求
    private EditText                   contentEditText;//输入内容
    private RecyclerView               imageRecyclerView;//待提交图片列表
    private ImageView backIcon;
    private ImageView shareIcon;
    private LinearLayout brushTimeLayout;
    private LinearLayout questionCountLayout;
    private LinearLayout correctRateLayout;
    /**
     * Length of the trimmed input, updated in afterTextChanged; submitDailyTask compares it with
     * the rule's minimum character count.
     */
    private int inputLength;//输入字数
    /**
     * Null unless the task enables its custom rule, in which case submitDailyTask skips both
     * minimum checks.
     */
    private CustomRule customRule;//自定义任务要求
    private ProgressBarCircularIndeterminate loadingBar;
    private ClockImageAdapter imageAdapter;
    /**
     * Holds the values returned by the image upload rather than local file paths; it is handed to
     * the grid adapter and copied into the submitted content, and uploadImages stops adding once
     * it holds nine entries.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Decides after a successful submission whether to open the clock-in page or return a result
     * to the caller.
     */
    @Restore("REQUEST_CODE")
    private int                        mRequestCode;

    //当日任务用户刷题统计
    @Restore("CURRENT_DAY_TASK_STATUS")
    private DailyTaskUserStat mCurrentDayTaskUserStat;

    public static void start(FragmentActivity from, DailyTaskVO task, DailyTaskUserStat stat, int
            requestCode) {
        Intent intent = new Intent(from, DailyTaskActivity.class);
        intent.putExtra("DAILY_TASK_VO", task);
        intent.putExtra("CURRENT_DAY_TASK_STATUS", stat);
        intent.putExtra("REQUEST_CODE", requestCode);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // bindViews must run before bindData, because bindData writes into the view fields that
        // bindViews assigns.
        super.afterCreate(savedInstanceState);
        bindViews();
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_task;
    }

    private void bindViews() {
        titleText = (TextView) findView(R.id.tv_task_title);
        toolbarTitleText = (TextView) findView(R.id.tv_toolbar_title);
        brushTimeText = (TextView) findView(R.id.tv_brush_time);
        hasBrushTimeText = (TextView) findView(R.id.tv_has_brush_time);
        brushQuestionCountText = (TextView) findView(R.id.tv_brush_question_count);
        hasBrushQuestionCountText = (TextView) findView(R.id.tv_has_brush_question_count);
        brushCorrectRateText = (TextView) findView(R.id.tv_brush_correct_rate);
        myCorrectRateText = (TextView) findView(R.id.tv_my_correct_rate);
        addImageText = (TextView) findView(R.id.tv_add_image);
        inputLimitText = (TextView) findView(R.id.tv_input_limit);
        clockInButton = (TextView) findView(R.id.tv_click_me_clock_in);
        contentEditText = (EditText) findView(R.id.cet_content);
        contentNeedMinText = (TextView) findView(R.id.tv_content_need_min);
        picCountNeedMinText = (TextView) findView(R.id.tv_pic_count_need_min);
        imageRecyclerView = (RecyclerView) findView(R.id.rv_add_images);
        backIcon = (ImageView) findView(R.id.iv_back);
        shareIcon = (ImageView) findView(R.id.iv_share);

        // Every listener registered here is this activity, and onClick dispatches on the view id.
        clockInButton.setOnClickListener(this);
        addImageText.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        loadingBar = findView(R.id.pb_loading);
        // Registering the watcher keeps inputLength and the counter text in step with the edit
        // box.
        contentEditText.addTextChangedListener(this);

        // These rows are hidden in bindData when their requirement is zero or less.
        questionCountLayout = findView(R.id.ll_question_count);
        brushTimeLayout = findView(R.id.ll_brush_time);
        correctRateLayout = findView(R.id.ll_correct_rate);
    }

    private void bindData() {
        // Keeping the rule only when it is enabled limits the submit checks to tasks that turn it
        // on.
        customRule = mDailyTaskVO.isEnableCustomRule() ? mDailyTaskVO.getCustomRule() : null;
        String date = TimeUtil.longConvertString(AssistSession.getInstance().getCurrentTime(), "");
        toolbarTitleText.setText(AppContextHolder.getString(R.string.task_date,date));
        // The title shows the next day of the streak: with 4 completed days it reads day 5.
        int dayStreak = mDailyTaskVO.getUserStat().getCompleteDays();
        titleText.setText(AppContextHolder.getString(R.string.task_title, (dayStreak + 1) + "", mDailyTaskVO.getTitle()));
        QuestionBankRule questionBankRule = mDailyTaskVO.getQuestionBankRule();
        int questionCount = questionBankRule.getDailyAnswerCountMin();
        // Each of the three requirements follows the same pattern: if the value is zero or less,
        // its row is hidden; otherwise the required and current values are shown, and the current
        // value turns green once it reaches the target. For example, with 30 required, 30 answered
        // turns green, while 29 keeps the default colour.
        if (questionCount > 0){
            brushQuestionCountText.setText(AppContextHolder.getString(R.string.min_brush_court, questionCount));
            int hasBrushQuestionCount = mCurrentDayTaskUserStat.getAnswerCount();
            hasBrushQuestionCountText.setText(AppContextHolder.getString(R.string.my_brush_court, hasBrushQuestionCount));
            if (hasBrushQuestionCount >= questionCount){
                hasBrushQuestionCountText.setTextColor(AppContextHolder.getColor(R.color.color_2dc334));
            }
        } else {
            questionCountLayout.setVisibility(View.GONE);
        }
        int brushTime = questionBankRule.getDailyAnswerDurationTime();
        if (brushTime > 0){
            brushTimeText.setText(AppContextHolder.getString(R.string.min_brush_time, brushTime));
            int hasBrushTime = mCurrentDayTaskUserStat.getAnswerDuration();
            hasBrushTimeText.setText(AppContextHolder.getString(R.string.my_brush_time, hasBrushTime));
            if (hasBrushTime >= brushTime){
                hasBrushTimeText.setTextColor(AppContextHolder.getColor(R.color.color_2dc334));
            }
        } else {
            brushTimeLayout.setVisibility(View.GONE);
        }
        int correctRate = questionBankRule.getDailyCorrectRateMin();
        if (correctRate > 0){
            brushCorrectRateText.setText(AppContextHolder.getString(R.string.min_brush_correct_rate, correctRate + ""));
            int myCorrectRate = mCurrentDayTaskUserStat.getCorrectRate();
            myCorrectRateText.setText(AppContextHolder.getString(R.string.my_brush_correct_rate, myCorrectRate + ""));
            if (myCorrectRate >= correctRate){
                myCorrectRateText.setTextColor(AppContextHolder.getColor(R.color.color_2dc334));
            }
        } else {
            correctRateLayout.setVisibility(View.GONE);
        }

        // Each hint becomes visible only when the rule is enabled, non-null and its minimum is
        // above zero; otherwise it keeps the visibility set by the layout.
        if (mDailyTaskVO.isEnableCustomRule()){
            CustomRule customRule = mDailyTaskVO.getCustomRule();
            if (customRule != null){
                if (customRule.getDailyCharCountMin() > 0){
                    contentNeedMinText.setVisibility(View.VISIBLE);
                    contentNeedMinText.setText(AppContextHolder.getString(R.string.content_need_min, customRule.getDailyCharCountMin()));
                }
                if (customRule.getDailyPicMin() > 0) {
                    picCountNeedMinText.setVisibility(View.VISIBLE);
                    picCountNeedMinText.setText(AppContextHolder.getString(R.string.pic_need_min, customRule.getDailyPicMin()));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_click_me_clock_in) {
            submitDailyTask();
        } else if (id == R.id.tv_add_image) {
            requestPickImages();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_share){
            // The share dialog receives the task's share content and id along with the invite
            // title.
            ShareHelper.showShareDialog(getString(R.string.clock_invite),
                    mDailyTaskVO.getShareContent(),
                    mDailyTaskVO.getTaskId(),
                    getSupportFragmentManager());
        }
    }

    private void submitDailyTask() {
        // Checks run in order, characters first and then images; the first unmet minimum shows its
        // message and returns before any request is sent.
        if (customRule != null) {
            int minContentLimit = customRule.getDailyCharCountMin();
            if (minContentLimit > 0) {
                // Example: with a minimum of 10, the trimmed text "hello" gives an inputLength of
                // 5, so the message is shown and submission stops.
                if (inputLength < minContentLimit) {
                    showMessage(AppContextHolder.getString(R.string.content_need_min, minContentLimit));
                    return;
                }
            }
            int minPicLimit = customRule.getDailyPicMin();
            if (minPicLimit > 0) {
                if (imagePaths.size() < minPicLimit) {
                    showMessage(AppContextHolder.getString(R.string.pic_need_min, minPicLimit));
                    return;
                }
            }
        }
        DailyTaskCompleteContent content = new DailyTaskCompleteContent();
        // Trimmed in the same way as the counted length, so the checked count matches what is
        // sent.
        String text = contentEditText.getText().toString().trim();
        // When checkContent returns true, the sensitive-word tip is shown and nothing is
        // submitted.
        if (TipHelper.checkContent("", text)) {
            TipHelper.showSensitiveWordTip();
            return;
        }
        // images stays null when nothing was uploaded, so the content then carries null rather
        // than an empty array.
        String[] images = null;
        if (imagePaths.size() > 0) {
            images = new String[imagePaths.size()];
            for (int i = 0; i < imagePaths.size(); i++) {
                images[i] = imagePaths.get(i);
            }
        }
        content.setImageUrls(images);
        content.setText(text);
        // The loading bar shown here is hidden again in both the success and the error callback.
        loadingBar.show();
        // subscribeOn runs the request on the IO scheduler, and observeOn delivers the callbacks
        // on the main thread, so they can touch views and call finish.
        AppClient.INSTANCE.getApi()
                .completeDailyTask(mDailyTaskVO.getTaskId(), content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<CompleteResult>() {
                    @Override
                    public void call(CompleteResult completeResult) {
                        loadingBar.hide();
                        // Request code 10002 opens MyClockInActivity with the result. Any other
                        // code returns result code 1001, with the CompleteResult stored under its
                        // simple class name. Both paths then finish this screen.
                        if (mRequestCode == 10002) {
                            MyClockInActivity.start(DailyTaskActivity.this, mDailyTaskVO.getTaskId(), completeResult);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(CompleteResult.class.getSimpleName(), completeResult);
                            setResult(1001, intent);
                        }
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the screen stays open with the entered text and images
                        // intact, so the user can submit again.
                        loadingBar.hide();
                        showMessage(ErrorHelper.getMessage(throwable));
                    }
                });
    }

    private void requestPickImages() {
        // Photo picking starts only after the storage write permission is granted; the denial
        // callback does nothing, so a refusal leaves the screen unchanged.
        PermissionExternalUseUtils.requestPermission(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                () -> pickPhotos(),
                (permissions, permissionState) -> onPermissionResult(permissions, permissionState));
    }

    private static void onPermissionResult(List permissions, PermissionState permissionState) {
    }

    /**
     * 选择相片
     *
     */
    private void pickPhotos() {
        // Allows up to nine photos per pick, under request code 10001, which onActivityResult
        // matches.
        PhotoPickUtils.pickPhotos(DailyTaskActivity.this,
                9, R.string.bk_photo_choose,
                10001,
                false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 10001 are handled; other request codes fall
        // through the switch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    // A NullPointerException while reading the picker result is caught and
                    // ignored, so in that case nothing is uploaded.
                    try {
                        ArrayList<IPickerData> pickerDatas = PhotoPickerManger.getPickerResultFromActivityResult(data).getPickerDataList();
                        // A null or empty selection skips the upload and leaves the loading bar
                        // untouched.
                        if (pickerDatas != null && !pickerDatas.isEmpty()) {
                            uploadImages(pickerDatas);
                        }
                    } catch (NullPointerException e) {}
                    break;
            }
        }
    }

    private void uploadImages(List<IPickerData> datas) {
        // Local file paths of the picked photos; only the upload's returned values reach
        // imagePaths.
        List<String> paths = new ArrayList<>();
        for (IPickerData data : datas) {
            paths.add(data.getPath());
        }
        loadingBar.show();
        // The upload runs under the "clockin" category. On success, the values of the returned map
        // are appended to imagePaths.
        ImageUploader.uploadImages(paths, "clockin", new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(Map<String, String> map) {
                loadingBar.hide();
                showMessage(getString(R.string.upload_successful));
                // Stops at nine entries in total. Example: with 7 images already added and 3
                // returned, 2 are added, the add button is disabled at nine, and the third value
                // is not added.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    imagePaths.add(entry.getValue());
                    if (imagePaths.size() >= 9) {
                        addImageText.setEnabled(false);
                        break;
                    }
                }
                // The first successful upload builds the grid: 3 columns, spacing, deletable items
                // and a removal listener. Later uploads only make the grid visible again and
                // refresh it.
                if (imageAdapter == null) {
                    imageRecyclerView.setVisibility(View.VISIBLE);
                    imageRecyclerView.setLayoutManager(new GridLayoutManager(DailyTaskActivity.this, 3));
                    imageAdapter = new ClockImageAdapter(imagePaths, DailyTaskActivity.this);
                    imageAdapter.setDeletable(true);
                    imageRecyclerView.setAdapter(imageAdapter);

                    imageRecyclerView.addItemDecoration(new GridSpacingItemDecoration(AppContextHolder.getContext(), 3, 7));
                    imageAdapter.setListener(new ClockImageAdapter.ImageRemoveListener() {
                        @Override
                        public void onImageRemoved(int position) {
                            // After a removal the grid is redrawn from imagePaths; it is hidden
                            // when the list is empty, and adding is re-enabled below nine images.
                            imageAdapter.notifyDataSetChanged();
                            if (imagePaths.isEmpty()) {
                                imageRecyclerView.setVisibility(View.GONE);
                            }
                            if (imagePaths.size() < 9) {
                                addImageText.setEnabled(true);
                            }
                        }
                    });
                } else {
                    // The grid may have been hidden when the last image was removed, so a new
                    // upload shows it again.
                    if (imageRecyclerView.getVisibility() == View.GONE) {
                        imageRecyclerView.setVisibility(View.VISIBLE);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // An upload failure shows the throwable's message and leaves imagePaths unchanged.
                loadingBar.hide();
                showMessage(throwable.getMessage());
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
        // Counts the trimmed text, so leading and trailing spaces do not count toward the minimum:
        // "  ab " gives 2.
        inputLength = s.toString().trim().length();
        inputLimitText.setText(AppContextHolder.getString(R.string.task_content_limit, inputLength));
    }
}
