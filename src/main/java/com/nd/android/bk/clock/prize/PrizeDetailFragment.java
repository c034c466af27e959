/*
 * Finds one award inside the task passed to it, turns that award into a list of tagged rows for a
 * RecyclerView adapter, and lets the user complete and send a claim. bindItems rebuilds all rows
 * whenever the claim data changes: after an account arrives on the event bus or after picked
 * photos finish uploading. mTaskData is the one mutable claim object; uploads replace its picture
 * array, the EVENT_SAVE_ALIPAY_ACCOUNT event sets its account, and claim() sends it. A successful
 * claim posts EVENT_RECEIVE_PRIZED and closes the activity.
 */
package com.nd.android.bk.clock.prize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.TaggedValue;
import com.nd.android.bk.clock.data.DailyTaskAwardVO;
import com.nd.android.bk.clock.data.DailyTaskUserStat;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.data.ExtraTaskNeedData;
import com.nd.android.bk.clock.prize.item.PrizeHeaderData;
import com.nd.android.bk.clock.prize.item.PrizeInfo;
import com.nd.android.bk.clock.prize.item.PrizeTaskProgress;
import com.nd.android.bk.clock.service.AppClient;
import com.nd.android.sdp.common.PhotoPickerManger;
import com.nd.android.sdp.common.photopicker.entity.IPickerData;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.service.ErrorMessageHelper;
import com.nd.hy.android.hermes.assist.upload.ImageUploader;
import com.nd.hy.android.hermes.assist.util.PhotoPickUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.AppLinkBuilder;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 领取奖品详情: one award of a task (header, condition, progress, description) and, while it can be
 * claimed (waiting, or rejected and sent again), what the claim needs: pictures, an Alipay account.
 */
public class PrizeDetailFragment extends AssistFragment {

    /**
     * Lets onActivityResult pick out results of this fragment's own photo request; all other
     * request codes are ignored there.
     */
    private static final int REQUEST_PICK = 10003;
    /**
     * Cap on claim pictures: the picker is asked only for the free slots, and uploaded addresses
     * beyond the cap are dropped.
     */
    private static final int MAX_IMAGES = 9;

    /**
     * Award to show, matched against the award ids in the passed task's award list.
     */
    @Restore("TASK_AWARD_ID")
    private int mAwardId;
    @Restore("DAILY_TASK_VO")
    private DailyTaskVO mDailyTaskVO;

    private DailyTaskAwardVO mAward;
    /**
     * Claim data that claim() sends; it starts as the award's own object or as a new empty one,
     * and is edited in place.
     */
    private ExtraTaskNeedData mTaskData;
    /**
     * Row models for the adapter, each tagged with an int row kind; bindItems rebuilds them.
     */
    private final List<TaggedValue> items = new ArrayList<>();
    private PrizeDetailAdapter adapter;
    private TextView receiveButton;
    private ProgressBarCircularIndeterminate loadingBar;
    private Subscription claimSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prize_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.prize_detail);
        findView(R.id.ib_left).setOnClickListener(v -> getActivity().finish());
        receiveButton = findView(R.id.btn_receive_prize);
        receiveButton.setOnClickListener(v -> claim());
        loadingBar = findView(R.id.pb_loading);
        RecyclerView list = findView(R.id.rv_prize_detail);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PrizeDetailAdapter(getActivity(), items);
        list.setAdapter(adapter);

        // A linear scan keeps the last award with a matching id; no match, or no task or award
        // list, leaves mAward null.
        if (mDailyTaskVO != null && mDailyTaskVO.getAwardList() != null) {
            for (DailyTaskAwardVO award : mDailyTaskVO.getAwardList()) {
                if (award.getAwardId() == mAwardId) {
                    mAward = award;
                }
            }
        }
        // Without a matching award nothing is bound and the list stays empty.
        if (mAward == null) {
            return;
        }
        // A fresh object spares pictures(), onSaveAlipayAccount and the upload callback a null
        // check; when the award brings its own object, that object is edited in place.
        mTaskData = mAward.getExtraTaskNeedData() != null ? mAward.getExtraTaskNeedData() : new ExtraTaskNeedData();
        bindItems();
    }

    /** Waiting to be received (1) or rejected (4): the claim can be sent (again). */
    private boolean isClaimable() {
        return mAward.getAwardStatus() == 1 || mAward.getAwardStatus() == 4;
    }

    private void bindItems() {
        // Clearing first lets bindItems run again after each change without duplicating rows.
        items.clear();
        int type = mAward.getAwardType();
        PrizeHeaderData header = new PrizeHeaderData();
        header.setType(type);
        header.setStage(mAward.getRejectTimes());
        // Type 1 takes its title from the coupon course; every other type uses the content text.
        header.setTitle(type == 1 ? mAward.getCouponCourseTitle() : mAward.getContent());
        header.setContent(mAward.getContent());
        if (type == PrizeHeaderData.TYPE_CONTACT) {
            header.setDescription(mAward.getAwardDesc());
            header.setPicUrl(mAward.getMaterialAwardPic());
            header.setWxPicUrl(mAward.getMaterialContactWxPic());
        }
        // The audit part is shown only for statuses from the wait constant to the no-pass
        // constant, both included.
        header.setShowAudit(mAward.getAwardStatus() >= PrizeHeaderData.AUDIT_STATUS_WAIT
                && mAward.getAwardStatus() <= PrizeHeaderData.AUDIT_STATUS_NO_PASS);
        header.setAuditStatus(mAward.getAwardStatus());
        // The reject reason follows the reject count: 0 or 1 gives the first reason, 2 the second,
        // and 3 or more the third.
        header.setRejectReason(mAward.getRejectTimes() <= 1 ? mAward.getFirstRejectReason()
                : mAward.getRejectTimes() == 2 ? mAward.getSecondRejectReason() : mAward.getThirdRejectReason());
        header.setClickListener(v -> openRelation());
        items.add(new TaggedValue<>(5, header));
        items.add(new TaggedValue<>(7, mAward.getTotalDay()));

        // mDailyTaskVO cannot be null here, because mAward was found in its award list.
        DailyTaskUserStat stat = mDailyTaskVO.getUserStat();
        PrizeTaskProgress progress = new PrizeTaskProgress();
        progress.setClockInDays(mAward.getTotalDay());
        progress.setJoinRaceCount(mAward.getRaceCount());
        progress.setUploadPicCount(mAward.getUserPicCount());
        // Without a user stat, only the required counts are set and the achieved counts keep their
        // defaults.
        if (stat != null) {
            progress.setHasClockInDays(stat.getCompleteDays());
            progress.setHasJoinRaceCount(stat.getRaceCount());
            progress.setHasUploadPicCount(stat.getUserPicCount());
        }
        items.add(new TaggedValue<>(6, progress));
        // Contact-type awards already put the description in the header, so it is not added again
        // as its own row.
        if (type != PrizeHeaderData.TYPE_CONTACT && !StringUtils.isEmpty(mAward.getAwardDesc())) {
            items.add(new TaggedValue<>(8, mAward.getAwardDesc()));
        }
        // The claim-info row appears when pictures are required or the type is 4 or 5; whether the
        // award is claimable is passed to it as its enabled flag.
        if (mAward.getUserPicCount() > 0 || type == 4 || type == 5) {
            PrizeInfo info = new PrizeInfo();
            info.setType(type);
            info.setTaskData(mTaskData);
            info.setCount(mAward.getUserPicCount());
            info.setEnabled(isClaimable());
            info.setClickListener(this::onPrizeInfoClick);
            items.add(new TaggedValue<>(9, info));
        }
        // Visibility is worked out again on every rebind, following the award status.
        receiveButton.setVisibility(isClaimable() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void onPrizeInfoClick(View v) {
        if (v.getId() == R.id.tv_add_image) {
            // Asks the picker only for the free slots: with 3 pictures stored, 9 - 3 = 6 may be
            // picked.
            PhotoPickUtils.pickPhotos(this, MAX_IMAGES - pictures().size(), R.string.bk_photo_choose, REQUEST_PICK, false);
        } else if (mAward.getAwardType() == 4 && isClaimable()) {
            ALiPayAccountInputDialog.showDialog(getFragmentManager(), mTaskData.getAlipayAccount());
        }
    }

    /** The course, coupon course or question bank that the award belongs to, as an app link. */
    private void openRelation() {
        Map<String, String> params = new HashMap<>();
        // Type 2 links to a question bank by course id; type 1 links to its coupon course; every
        // other type links to its course id.
        if (mAward.getAwardType() == 2) {
            params.put("link_type", "questionbank");
            params.put("bank_id", String.valueOf(mAward.getCourseId()));
        } else {
            params.put("link_type", "course");
            params.put("course_id", String.valueOf(mAward.getAwardType() == 1 ? mAward.getCouponCourseId() : mAward.getCourseId()));
        }
        EventBus.post("APP_LINK_CLICK", new StringBuilder(AppLinkBuilder.buildAppLink(params)));
    }

    private List<String> pictures() {
        String[] pics = mTaskData.getAwardNeedPics();
        // Returns a new mutable list on each call, so callers can add to it without changing the
        // stored array; a null array counts as no pictures.
        return pics == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(pics));
    }

    /**
     * Stores the account received on the bus in the claim data and rebuilds the rows so the claim
     * row shows it.
     */
    @ReceiveEvents(name = "EVENT_SAVE_ALIPAY_ACCOUNT")
    private void onSaveAlipayAccount(StringBuilder account) {
        mTaskData.setAlipayAccount(account.toString());
        bindItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data from this fragment's own pick request goes on.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<IPickerData> picked = PhotoPickerManger.getPickerResultFromActivityResult(data).getPickerDataList();
        if (picked == null || picked.isEmpty()) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (IPickerData p : picked) {
            paths.add(p.getPath());
        }
        loadingBar.show();
        // Uploads every picked path; the values of the result map are used as the stored picture
        // addresses.
        ImageUploader.uploadImages(paths, "clockin", new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(Map<String, String> imageAddress) {
                loadingBar.hide();
                // Reads the stored pictures again when the callback runs and appends up to the
                // cap: with 7 stored and 4 uploaded, only 2 are kept, giving 9.
                List<String> pics = pictures();
                for (String url : imageAddress.values()) {
                    if (pics.size() < MAX_IMAGES) {
                        pics.add(url);
                    }
                }
                // The array is replaced rather than changed in place, because pictures() returned
                // a copy.
                mTaskData.setAwardNeedPics(pics.toArray(new String[0]));
                showMessage(getString(R.string.upload_successful));
                bindItems();
            }

            @Override
            public void onError(Throwable e) {
                loadingBar.hide();
                showMessage(ErrorMessageHelper.getMessage(e));
            }
        });
    }

    /** Sends the claim with what it needs; a received prize is told to the clock-in pages. */
    private void claim() {
        // A type 4 claim needs an account before it is sent; the account prompt string is shown as
        // the message.
        if (mAward.getAwardType() == 4 && StringUtils.isEmpty(mTaskData.getAlipayAccount())) {
            showMessage(getString(R.string.alipay_account));
            return;
        }
        // The stored picture count must reach the award's requirement: with 2 required and 1
        // stored, the claim stops with a message naming 2.
        if (pictures().size() < mAward.getUserPicCount()) {
            showMessage(getString(R.string.pic_need_min, mAward.getUserPicCount()));
            return;
        }
        loadingBar.show();
        // Sends the whole claim object together with the task and award ids; the work runs on io
        // and the callbacks on the main thread.
        claimSubscription = AppClient.INSTANCE.getApi().claimAward(mDailyTaskVO.getTaskId(), mAwardId, mTaskData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aVoid -> {
                    loadingBar.hide();
                    showMessage(getString(R.string.prize_received));
                    EventBus.post("EVENT_RECEIVE_PRIZED");
                    // The fragment may be detached by the time the reply arrives, so the activity
                    // is checked before finishing.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }, throwable -> {
                    loadingBar.hide();
                    showMessage(ErrorMessageHelper.getMessage(throwable));
                });
    }

    @Override
    public void onDestroy() {
        // Keeps a pending claim reply from reaching a destroyed fragment.
        if (claimSubscription != null) {
            claimSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
