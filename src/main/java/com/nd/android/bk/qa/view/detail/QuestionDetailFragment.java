/*
 * Shows one question with its teacher reply, lets the question's author delete it, lets the user
 * like or unlike it, and plays the reply's first audio clip. On creation it either binds a passed
 * Evaluate at once and then refreshes it from the server, or fetches it by question id and binds
 * it when the response arrives. The shared mEvaluate field feeds every binding and request, so
 * deleting, liking and the catalog link all read it. Network calls run on the io scheduler and
 * report back on the main thread, and a single MediaPlayer is created on demand and released on
 * stop, pause and destroy.
 */
package com.nd.android.bk.qa.view.detail;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.bk.qa.R;
import com.nd.android.bk.qa.view.model.AudioVo;
import com.nd.android.bk.qa.view.model.Evaluate;
import com.nd.android.bk.qa.view.service.AppClient;
import com.nd.android.bk.qa.view.weidget.QuestionRichWebView;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.IOException;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuestionDetailFragment extends TrackAssistFragment {

    private ImageView backButton;
    private TextView headerTitle;
    private TextView deleteButton;
    private ImageView replyUserAvatar;
    private TextView replyUserName;
    private TextView catalogTitle;
    private TextView questionTitle;
    private TextView questionInfo;
    private QuestionRichWebView questionContent;
    private QuestionRichWebView replyContent;
    private TextView replyTime;
    private TextView likeView;
    private Button playAudioButton;
    private MediaPlayer mediaPlayer;
    private LinearLayout replayLayout;
    private TextView emptyView;
    private ProgressBarCircularIndeterminate loadingBar;
    /**
     * Filled from the arguments under the same keys that QuestionDetailActivity puts as extras.
     */
    @Restore("EVALUATE")
    private Evaluate mEvaluate;
    /**
     * A value of 0 is treated as no id in afterCreate.
     */
    @Restore("QUESTION_ID")
    private int mQuestionId;

    public static QuestionDetailFragment newInstance() {
        return new QuestionDetailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quesiton_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views must be looked up first, because bindEvaluate and loadEvaluate write to them.
        initViews();
        // A passed Evaluate is shown immediately and then refreshed by its id. With only an id the
        // screen shows no question data until the request returns. With neither, for example an id
        // of 0, nothing is loaded.
        if (mEvaluate != null) {
            bindEvaluate();
            loadEvaluate(mEvaluate.getId());
        } else if (mQuestionId != 0) {
            loadEvaluate(mQuestionId);
        }
    }

    private void initViews() {
        backButton = findView(R.id.ib_left);
        headerTitle = findView(R.id.tv_header_title);
        deleteButton = findView(R.id.btn_commit);
        deleteButton.setText(AppContextHolder.getString(R.string.bk_text_delete));
        headerTitle.setText(AppContextHolder.getString(R.string.bk_question_detail));
        backButton.setOnClickListener(this::onBackClick);
        replyUserAvatar = findView(R.id.iv_reply_user_avatar);
        replyUserName = findView(R.id.tv_reply_user_name);
        questionTitle = findView(R.id.tv_question_title);
        questionInfo = findView(R.id.tv_question_info);
        questionContent = findView(R.id.wv_question_content);
        catalogTitle = findView(R.id.tv_catalog_title);
        replyContent = findView(R.id.wv_reply_content);
        replyTime = findView(R.id.tv_reply_time);
        likeView = findView(R.id.tv_question_zan);
        playAudioButton = findView(R.id.btn_play_audio);
        replayLayout = findView(R.id.ll_replay);
        emptyView = findView(R.id.tv_empty);
        loadingBar = findView(R.id.pb_loading);
        // The handler reads mEvaluate, and bindCatalogTitle sets this view visible only after a
        // response has set that field.
        catalogTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the course through its implicit action
                Intent intent = new Intent("com.nd.android.lesson.view.activity.CourseTransferActivity");
                intent.putExtra("COURSE_ID", mEvaluate.getCourseId());
                intent.putExtra("course_title", mEvaluate.getCourseTitle());
                startActivity(intent);
                // Zero resource ids mean no transition animation for the course screen.
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    private void showDeleteDialog() {
        // createDeleteDialog is passed as the factory, and the dialog is shown in the child
        // fragment manager with an empty tag.
        DialogHelper.showDialog(getChildFragmentManager(), this::createDeleteDialog, "");
    }

    private CommonDialogFragment createDeleteDialog() {
        CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContextHolder.getString(R.string.dialog_title_reminder),
            AppContextHolder.getString(R.string.bk_delete_question_dialog_content), AppContextHolder.getString(R.string.cancel), AppContextHolder.getString(R.string.confirm));
        // The left (cancel) button only dismisses the dialog, and the right (confirm) button sends
        // the delete request.
        dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
            @Override
            public void onLeftBtnCallBack() {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onRightBtnCallBack() {
                deleteQuestion();
            }
        });
        return dialog;
    }

    private void deleteQuestion() {
        // subscribeOn runs the request on the io scheduler, and observeOn delivers both callbacks
        // on the main thread, which they need because they show messages and finish the activity.
        AppClient.INSTANCE.getApi().deleteQuestion(mEvaluate.getId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onDeleteSuccess, this::onDeleteError);
    }

    private void onDeleteSuccess(Void aVoid) {
        showMessage(getString(R.string.question_delete_success));
        // The event is posted before finishing, so screens that listen for it can react to the
        // removed question.
        EventBus.post("EVENT_DELETE_QUESTION");
        getActivity().finish();
    }

    private void onDeleteError(Throwable throwable) {
        showMessage(throwable.getMessage());
    }

    private void bindEvaluate() {
        // The delete button is made visible and wired only when the question's user id equals the
        // signed-in user's id.
        if (mEvaluate.getUserId() == AssistModule.INSTANCE.getUserState().getUserId()) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this::onDeleteClick);
        }
        questionTitle.setText(mEvaluate.getTitle());
        // The create time passes through DateUtil.format and is shown in the "yyyy-MM-dd HH:mm:ss"
        // pattern.
        String formatToStringGmt = TimeUtil.dateToString(DateUtil.format(mEvaluate.getCreateTime()), "yyyy-MM-dd HH:mm:ss");
        questionInfo.setText(AppContextHolder.formatString(R.string.bk_question_create_info, mEvaluate.getNickName(), formatToStringGmt));
        // The content is wrapped in a font tag so the web view renders it in colour #333.
        String text = "<font color='#333'>" + mEvaluate.getContent() + "</font>";
        questionContent.setRichContent(text);

        // Without an explanation the reply block is hidden and the empty view is shown. The method
        // returns before the avatar, reply text and audio button are set.
        if (!mEvaluate.isHasExplain()) {
            replayLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        replayLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        replyUserName.setText(mEvaluate.getReplyUserName());
        replyTime.setText(TimeUtil.dateToString(DateUtil.format(mEvaluate.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
        // Glide loads the avatar through the application context, crops it to a circle and caches
        // it on disk with DiskCacheStrategy.ALL. The themed placeholder shows until the image
        // arrives.
        Glide.with(AppContextHolder.getContext())
            .load(mEvaluate.getReplyUserAvatar())
            .centerCrop()
            .crossFade()
            .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_teacher_header))
            .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(replyUserAvatar);


        //设置老师解答内容
        String replyTextContent = "<font color='#666'>" + mEvaluate.getExplainContent() + "</font>";
        replyContent.setRichContent(replyTextContent);
        //设置老师解答音频
        List<AudioVo> audioList = mEvaluate.getAudioList();
        // The play button appears only for a non-empty list, and only the first clip is ever
        // played.
        if (audioList != null && !audioList.isEmpty()) {
            playAudioButton.setVisibility(View.VISIBLE);
            playAudioButton.setOnClickListener(view -> onPlayAudioClick(audioList, view));
        }

    }

    private void onDeleteClick(View view) {
        // 删除 删除提问并退出当前页面
        showDeleteDialog();
    }

    private void onPlayAudioClick(List<AudioVo> audioList, View view) {
        playAudio(audioList);
    }

    /**
     * Toggles playback: a tap while audio is playing stops it and releases the player, and any
     * other tap prepares the first clip.
     */
    private void playAudio(List<AudioVo> audioList) {
        Log.d("QuestionDetailFragment", "playAudio: 播放音频 = " + audioList.get(0));
        // Listeners are attached only when a new player is built. stopAudio sets the field to
        // null, so the next play builds and wires a fresh player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.d("QuestionDetailFragment", "onPrepared: ");
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    stopAudio();
                    return true;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    Log.d("QuestionDetailFragment", "onBufferingUpdate: " + percent);
                }
            });
        }
        if (mediaPlayer.isPlaying()) {
            stopAudio();
        } else {
            startPlayback(audioList);
        }

    }

    private void startPlayback(List<AudioVo> audioList) {
        try {
            // The button shows the playing state before preparing. Preparing is asynchronous and
            // playback starts once the source is ready.
            playAudioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_audio_playing, 0, 0, 0);
            playAudioButton.setText(AppContextHolder.getString(R.string.bk_audio_playing));
            // reset puts a reused player back into the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioList.get(0).getUrl());
            mediaPlayer.prepareAsync();
            // When playback finishes, stopAudio restores the button and releases the player.
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
        } catch (IOException e) {
            // A data source that cannot be set restores the play label and releases the player, so
            // the button does not stay in the playing state.
            e.printStackTrace();
            stopAudio();
        }
    }

    private void onPlaybackCompleted(MediaPlayer player) {
        stopAudio();
    }

    private void stopAudio() {
        // The button is reset even when no player exists, so stopAudio from onPause with nothing
        // playing only restores the idle label.
        playAudioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_audio_play, 0, 0, 0);
        playAudioButton.setText(AppContextHolder.getString(R.string.bk_question_paly_audio));
        if (mediaPlayer == null) {
            return;
        }
        // A released player cannot be reused, so the field is cleared to force a new one on the
        // next play.
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private void loadEvaluate(int currentEvaluateId) {
        // The bar runs until showEvaluate or onLoadError stops it, and onLikeClick ignores taps
        // while it is visible.
        loadingBar.startLoading();
        AppClient.INSTANCE.getApi().getQuestionDetail(currentEvaluateId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::showEvaluate, this::onLoadError);
    }

    private void showEvaluate(Evaluate evaluate) {
        loadingBar.stopLoading();
        // A null response only stops the loading bar and leaves the screen as it was.
        if (evaluate == null) {
            return;
        }
        // If the screen started with an Evaluate, it was already bound, so only the field is
        // replaced. The title, content and reply keep the passed values, while the like and
        // catalog views use the fresh ones.
        if (mEvaluate == null) {
            mEvaluate = evaluate;
            bindEvaluate();
        } else {
            mEvaluate = evaluate;
        }
        bindLikeState();
        bindCatalogTitle();
    }

    private void onLoadError(Throwable e) {
        loadingBar.stopLoading();
        showMessage(e.getMessage());
        e.printStackTrace();
    }

    private void bindCatalogTitle() {
        String courseTitle = mEvaluate.getCourseTitle();
        String catalogName = mEvaluate.getCatalogName();
        String catalogTitleStr;
        // Example: course "Math" with catalog "Ch1" gives "Math-Ch1". An empty course title gives
        // "Ch1" alone, and an empty catalog name gives "Math" alone.
        if (StringUtils.isEmpty(courseTitle)) {
            catalogTitleStr = catalogName;
        } else if (StringUtils.isEmpty(catalogName)) {
            catalogTitleStr = courseTitle;
        } else {
            catalogTitleStr = courseTitle + "-" + catalogName;
        }
        // When both parts are empty the view is left as it was.
        if (StringUtils.isEmpty(catalogTitleStr)) {
            return;
        }
        catalogTitle.setVisibility(View.VISIBLE);
        catalogTitle.setText(AppContextHolder.formatString(R.string.bk_question_catalog, catalogTitleStr));
    }

    private void bindLikeState() {
        // Each call sets the listener again, which replaces the one set before.
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });
        likeView.setVisibility(View.VISIBLE);
        likeView.setText(String.valueOf(mEvaluate.getLikeCount()));
        // The user's own like uses the click drawable with white text. Otherwise the normal
        // drawable with primary-colour text is used.
        if (mEvaluate.isCrrentUserLike()) {
            likeView.setBackgroundResource(R.drawable.ic_note_zan_click);
            likeView.setTextColor(AppContextHolder.getColor(R.color.white));
        } else {
            likeView.setBackgroundResource(R.drawable.ic_note_zan_normal);
            likeView.setTextColor(AppContextHolder.getColor(R.color.primary_color));
        }

    }

    private void onLikeClick() {
        // Returns while the loading bar is visible, so taps during a detail load or a pending like
        // request start nothing.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingBar.startLoading();
        // The current like flag picks the request, so each tap toggles the state.
        if (mEvaluate.isCrrentUserLike()) {
            cancelLike();
        } else {
            addLike();
        }
    }

    private void cancelLike() {
        AppClient.INSTANCE.getApi().unlikeQuestion(mEvaluate.getId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onCancelLikeSuccess, this::onCancelLikeError);
    }

    private void onCancelLikeSuccess(Void aVoid) {
        loadingBar.stopLoading();
        // Local state is updated without a refetch. For example, a count of 5 that was liked
        // becomes 4 and not liked, and then the view is rebound.
        mEvaluate.setCrrentUserLike(false);
        mEvaluate.setLikeCount(mEvaluate.getLikeCount() - 1);
        bindLikeState();
    }

    private void onCancelLikeError(Throwable throwable) {
        onLikeError(throwable);
    }

    /**
     * Shared by both like requests: it stops the bar so the user can tap again, and leaves
     * mEvaluate unchanged.
     */
    private void onLikeError(Throwable throwable) {
        loadingBar.stopLoading();
        throwable.printStackTrace();
        showMessage(throwable.getMessage());
    }

    private void addLike() {
        AppClient.INSTANCE.getApi().likeQuestion(mEvaluate.getId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onAddLikeSuccess, this::onAddLikeError);
    }

    private void onAddLikeSuccess(Void aVoid) {
        loadingBar.stopLoading();
        mEvaluate.setCrrentUserLike(true);
        // For example, a count of 4 becomes 5 and is marked as liked.
        mEvaluate.setLikeCount(mEvaluate.getLikeCount() + 1);
        bindLikeState();
    }

    private void onAddLikeError(Throwable throwable) {
        onLikeError(throwable);
    }

    @Override
    public void onPause() {
        // Stopping here releases the player, so audio does not keep playing once the screen is
        // paused, and on return the button shows the play label.
        stopAudio();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // After onPause the player is usually already released and null, so this only acts if it
        // is still playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopAudio();
        }
        super.onDestroy();
    }
}
