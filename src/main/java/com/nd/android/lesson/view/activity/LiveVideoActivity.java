/*
 * Runs a live lesson screen: it fetches the course detail, takes the domain, room number and
 * password from the returned live URL, initializes an RtComp with them and, once onInited hands
 * back a join key, joins the room through the RtSimpleImpl session that setupLive wired to the
 * video view, the document view and the chat, Q&A and vote callbacks. SDK callbacks touch views
 * only through runOnUiThread, View.post or messageHandler; chat from every source is appended to
 * the shared LocalChatManager store, and message 0 on messageHandler redraws the list.
 * courseDetail must be set by a successful detail request before joinLiveRoom, the vote calls or
 * error reporting run. A preview viewer gets a countdown that, when it ends, covers the stream and
 * closes the speaker. Leaving goes through exitLive, which either backs out directly or leaves the
 * room and lets onRelease finish the activity.
 */
package com.nd.android.lesson.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.common.RoleType;
import com.gensee.common.ServiceType;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.player.OnChatListener;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.gensee.view.GSVideoView;
import com.gensee.voiceengine.WebRtcAudioManager;
import com.gensee.vote.VoteGroup;
import com.nd.android.lesson.R;
import com.nd.android.lesson.base.ActivityTracker;
import com.nd.android.lesson.base.LocalChatManager;
import com.nd.android.lesson.base.LocalChatMessage;
import com.nd.android.lesson.coupon.CourseDetailRequest;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.report.ErrorReporter;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.view.adapter.ChatMessageAdapter;
import com.nd.android.lesson.view.adapter.ExpressionAdapter;
import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;
import com.nd.android.lesson.view.widget.CustomGsDocView;
import com.nd.android.lesson.view.widget.FloatView;
import com.nd.android.lesson.vote.VoteExerciseFragment;
import com.nd.android.lesson.vote.VoteManager;
import com.nd.android.lesson.vote.callback.GroupsLoadedListener;
import com.nd.android.lesson.vote.callback.VoteStateListener;
import com.nd.android.lesson.vote.data.BKVoteGroup;
import com.nd.android.lesson.vote.data.BKVoteGroupWrapper;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.listener.CountDownListener;
import com.nd.hy.android.hermes.assist.tips.TipHelper;
import com.nd.hy.android.hermes.assist.util.BackgroundAudioManager;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.MyCountDownTimer;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.PermissionRefuseHandler;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.sdp.android.common.permission.outinterface.PermissionExternalUseUtils;
import com.nd.sdp.android.common.permission.outinterface.PermissionState;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 直播界面
 */

public class LiveVideoActivity extends SingleActivity implements View.OnClickListener, IChatCallBack, IQACallback, IVoteCallBack, RtComp.Callback, OnChatListener, OnTaskRet, WebRtcAudioManager.RecordPermissionListener, ExpressionAdapter.ExpressionSelectListener, GroupsLoadedListener, VoteStateListener {

    private String logTag = "LiveVideoActivity";
    private CustomGsDocView docView;
    private RelativeLayout liveVideoLayout;
    private RelativeLayout titleBarLayout;
    private RelativeLayout bottomBarLayout;

    private ImageView fullScreenButton;
    private ListView chatListView;
    private ChatMessageAdapter chatAdapter;
    private LinearLayout chatLayout;
    private TextView sendButton;
    private ChatEditText chatEditText;
    private RelativeLayout chatInputLayout;


    private ImageView expressionButton;
    private GridView expressionGridView;
    private ExpressionAdapter expressionAdapter;
    private View shadowView;

    private ImageView menuButton;
    private ImageView backButton;
    private TextView headerTitleText;
    private ProgressBar loadingProgress;
    private ImageView noChatDataImage;
    private RelativeLayout networkFailLayout;
    private TextView videoConnectFailText;
    private TextView loadFailText;
    private TextView loadFailRetryText;
    private ImageView networkFailImage;
    private RelativeLayout changeButtonLayout;
    private RelativeLayout docViewContainer;
    private ImageView hiddenTeacherVideoView;
    private ImageView fullScreenHiddenView;
    private ImageView playerArrowView;

    /**
     * Passed unchanged into the InitParam built in joinLiveRoom.
     */
    private ServiceType serviceType = ServiceType.ST_TRAINING;
    private String liveDomain;
    private String roomId;
    private String roomPassword;
    private String joinedRoomKey;
    private String nickName;

    /**
     * Preview length in minutes; startPreviewCountdown replaces the default 10 with the online
     * parameter only when that parses to a value from 1 to 30.
     */
    private int previewMinutes = 10;
    /**
     * Flipped by every switchVideoContainer call. Starting from false, the first call made by
     * bindViews puts the document view in the large container and the teacher video in the small
     * one, then sets this to true.
     */
    private boolean videoOnTop;
    /**
     * Updated by onChatEnable; while false, messages typed by the user are only added to the local
     * chat list and are not sent through the SDK.
     */
    private boolean chatEnabled = true;
    /**
     * Becomes true only when onRoomJoin reports code 0; until then a tap on the chat field shows a
     * toast instead of the cursor.
     */
    private boolean joinedRoom = false;
    private GSVideoView gsVideoView;
    private RtSimpleImpl rtSession;
    private PersonalInfo personalInfo;
    private FloatView floatView = null;
    private WindowManager.LayoutParams floatLayoutParams = null;
    /**
     * Set to false when recording permission is missing, so the mic open and close callbacks are
     * ignored until resumeMic sets it back.
     */
    private boolean micEnabled = true;
    /**
     * Length of the preview timer in seconds. It is replaced only when the computed remaining time
     * is positive, so a preview joined after its window has passed runs this 1 second default and
     * then ends at once.
     */
    private long previewRemainSeconds = 1;

    // 竖屏时视频区域高度（屏幕宽度的 9/16）
    private final int videoHeight = ScreenUtils.getScreenSize(AppContextHolder.getContext())[0] * 9 / 16;
    private RelativeLayout gsContainer;
    private RelativeLayout controllerSmallLayout;
    private RelativeLayout auditionMiddleLayout;
    private RelativeLayout auditionBottomLayout;
    private TextView previewDurationText;
    private TextView previewEndDesText;
    private Button promptlyOpenButton;
    private Button openCourseButton;
    private CommenNotifyDialog notifyDialog;
    private LiveCourseDetail courseDetail;

    /**
     * Set by onRoomJoin and cleared by onRelease; exitLive uses null to choose between plain back
     * navigation and leaving the room.
     */
    private UserInfo currentUserInfo;
    /**
     * Enabled in portrait and disabled in landscape by adjustLayoutForOrientation, and disabled
     * again in onStop.
     */
    private ScreenOrientationListener orientationListener;
    private MyCountDownTimer countDownTimer;
    private VoteExerciseFragment voteExerciseFragment;
    private VoteManager voteManager;
    private FrameLayout voteContainer;
    private ImageView voteEntryPortrait;
    private ImageView voteEntryLandscape;


    /**
     * Read in initContent right after super.initContent, and passed to the menu dialog and the
     * resource-opened event.
     */
    @Restore("PLATFORM_RESOURCE")
    PlatformResource resource;

    /**
     * Its extra data supplies the CourseInfo used to build the purchase request, and its course id
     * is used when study progress is recorded in onDestroy.
     */
    @Restore("PLATFORM_COURSE")
    PlatformCourseInfo courseInfo;

    @Restore
    private String liveVideoId;

    @Restore
    private String liveVideoTitle;

    @Restore
    private boolean isPreview;

    @Restore("FROM_MAIN_PAGE")
    boolean fromMainPage;

    @Restore
    private LessonResource lessonResource;

    /**
     * Set by the first onDocPageReady callback; onDestroy records study progress only when it is
     * true.
     */
    private boolean docLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_video;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // With no extras there is nothing to load, so the activity finishes and returns before the
        // setup below dereferences resource.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.initContent(savedInstanceState);
        // The lesson resource sits in the platform resource's extra data under LessonResource.TAG.
        // Preview mode holds only when it is not bought and previewing is allowed: a bought lesson
        // is never a preview, whatever the allow flag.
        lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
        isPreview = !lessonResource.isHasBuy() && lessonResource.isAllowPreview();
        liveVideoId = resource.getResourceId();
        liveVideoTitle = resource.getTitle();
        setupLive();
    }

    /**
     * 搭建Live架构体系
     */
    private void setupLive() {
        // The order matters: the session must exist before setListeners calls getRtSdk on it, and
        // bindViews must run before setListeners because the listeners are attached to the views
        // it finds. loadCourseDetail only starts a request, so the view and callback wiring below
        // is done before its result can trigger a join.
        initRtSession();
        bindViews();
        setListeners();
        loadCourseDetail();
        gsVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        rtSession.setVideoView(gsVideoView);
        rtSession.setGSDocViewGx(docView);
        rtSession.getRtSdk().setChatCallback(this);
        rtSession.getRtSdk().setQACallback(this);
        rtSession.getRtSdk().setVoteCallback(this);

        // The resource menu is hidden for previews and for screens opened from the main page.
        if (isPreview || fromMainPage) {
            menuButton.setVisibility(View.GONE);
        }
        // Registers this activity for missing-permission reports from the audio engine; onDestroy
        // sets the listener back to null.
        WebRtcAudioManager.setRecordPermissionListener(this);
    }

    /**
     * 开启问卷管理器
     */
    private void startVoteManager() {
        // The manager is created and its listeners are registered only once, so a retried join
        // reloads exercises without adding this activity as a listener a second time.
        if (voteManager == null) {
            voteManager = new VoteManager();
            voteManager.addStateListener(this);
            voteManager.setGroupsLoadedListener(this);
        }
        // Uses the course and lesson ids from courseDetail, so this runs only after the detail
        // request has succeeded.
        voteManager.loadClassExercises(courseDetail.getCourseID(), courseDetail.getId());
    }

    /**
     * 开启预览倒计时
     */
    private void startPreviewCountdown() {
        // An unparsable value is caught and printed, and any value outside 1 to 30 is ignored; in
        // both cases the current previewMinutes stays.
        String paramValue = OnlineParamUtils.getParamValueWithParamName("previewLiveDuration");
        if (!TextUtils.isEmpty(paramValue)) {
            try {
                int previewMinutes = Integer.valueOf(paramValue.trim());
                if (previewMinutes > 0 && previewMinutes <= 30) {
                    this.previewMinutes = previewMinutes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        previewDurationText.setText(getString(R.string.audition_des_bottom, previewMinutes));
        previewEndDesText.setText(getString(R.string.audition_des_middle, previewMinutes));
        // Remaining seconds are the lesson start plus the preview length minus the server time.
        // Example: a 10 minute preview with the server clock 4 minutes past the start gives
        // (600000 - 240000) / 1000 = 360 seconds.
        long remainSeconds = (DateUtil.formatLong(courseDetail.getBeginTime()) + previewMinutes * 60 * 1000 - AssistSession.getInstance().getServerTime()) / 1000;
        // Only a positive result replaces previewRemainSeconds and shows the bottom banner;
        // otherwise the timer runs with the old value.
        if (remainSeconds > 0) {
            previewRemainSeconds = remainSeconds;
            auditionBottomLayout.setVisibility(View.VISIBLE);
        }
        countDownTimer = new MyCountDownTimer();
        countDownTimer.setMillisInFuture(previewRemainSeconds * 1000);
        countDownTimer.setTimeMode(0);
        countDownTimer.setiCountDownTimeListener(new CountDownListener() {
            @Override
            public void onTick(String time) {
            }

            @Override
            public void onFinish() {
                Log.d(logTag, "计时结束");
                countDownTimer.pauseTimer();
                onPreviewEnded();
            }
        });
        countDownTimer.startTimer();
    }

    /**
     * 试听结束后的操作
     */
    private void onPreviewEnded() {
        // Replaces the bottom banner with the full overlay, hides chat input and shows the title
        // bar so the back button stays reachable. Other code checks the overlay's visibility:
        // onResume then keeps the speaker closed, the swap button is ignored and toggleControls
        // stops after showing the title bar.
        auditionBottomLayout.setVisibility(View.GONE);
        auditionMiddleLayout.setVisibility(View.VISIBLE);
        auditionMiddleLayout.setBackgroundResource(R.color.black_87);
        chatInputLayout.setVisibility(View.GONE);
        titleBarLayout.setVisibility(View.VISIBLE);
        if (rtSession.getRtSdk() != null) {
            rtSession.getRtSdk().audioCloseSpeaker(null);
        }
    }

    /**
     * 初始化RTSession
     */
    private void initRtSession() {
        // The session subclass routes room and mic events back into this activity; the video
        // start, video end and onJoin hooks do nothing.
        rtSession = new RtSimpleImpl() {
            @Override
            protected void onVideoStart() {
            }

            @Override
            protected void onVideoEnd() {
            }

            @Override
            public Context onGetContext() {
                // The SDK is given the base context of this activity.
                return LiveVideoActivity.this.getBaseContext();
            }

            /**
             * 说话开始
             */
            @Override
            public void onAudioMicOpened() {
                // Ignored while micEnabled is false, so a mic state change caused by a missing
                // recording permission does not show the speaking invitation.
                if (!micEnabled) {
                    return;
                }
                onSpeakingStart();
            }

            /**
             * 说话结束
             */
            @Override
            public void onAudioMicClosed() {
                if (!micEnabled) {
                    return;
                }
                // showToast posts to the UI thread itself; the float view is hidden through
                // runOnUiThread because this callback may not be on the UI thread.
                showToast(getString(R.string.speaking_over));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideFloatView();
                    }
                });
            }

            @Override
            public void onRoomJoin(final int code, UserInfo userInfo, boolean success) {
                // The user info is stored whatever the result code, before the UI work is posted.
                super.onRoomJoin(code, userInfo, success);
                currentUserInfo = userInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "";
                        // Only code 0 is treated as success. Each listed non-zero code picks its
                        // own message resource; an unlisted code leaves the message empty, and
                        // showToast then shows nothing.
                        switch (code) {
                            default:
                                msg = "";
                                break;
                            case 4:
                                msg = getResources().getString(R.string.jr_error_license);
                                break;
                            case 2:
                                msg = getResources().getString(R.string.jr_error_locked);
                                break;
                            case 5:
                                msg = getResources().getString(R.string.jr_error_codec);
                                break;
                            case -1:
                                msg = getResources().getString(R.string.jr_error_get_param);
                                break;
                            case 3:
                                msg = getResources().getString(R.string.jr_error_host);
                                break;
                            case 0:
                                joinedRoom = true;
                                msg = getResources().getString(R.string.jr_ok);
                                // The expression button only becomes clickable after a successful
                                // join, and the preview countdown starts only then, so time spent
                                // before joining does not start the timer.
                                expressionButton.setOnClickListener(LiveVideoActivity.this);
                                if (isPreview) {
                                    startPreviewCountdown();
                                }
                                break;
                        }
                        // Any failure code shows its message, is reported with the course detail
                        // text, and leaves the session.
                        if (code != 0) {
                            showToast(msg);
                            ErrorReporter.report("LIVE_" + code, msg, courseDetail.toString());
                            leave(false);

                        } else {
                            // A join that succeeds after the activity has started finishing is
                            // left straight away, so the session does not outlive the screen.
                            if (isFinishing()) {
                                leave(false);
                            }
                        }
                    }
                });
            }

            /**
             * 离开结果通知
             * @param type 1被踢；2 连接超时；3 服务结束；
             */
            @Override
            protected void onRelease(int type) {
                // Every release type clears the join key; types 1 to 3 each show their own toast
                // and other types show none.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinedRoomKey = null;
                        switch (type) {
                            case 1:
                                hideFloatView();
                                showToast(getString(R.string.kicked_out_live));
                                break;
                            case 2:
                                showToast(getString(R.string.live_time_out));
                                break;
                            case 3:
                                showToast(getString(R.string.live_is_closed));
                                break;
                        }
                        // When the activity is already finishing there is nothing more to do;
                        // otherwise the user info is cleared and the screen closes.
                        if (isFinishing()) {
                            return;
                        }
                        currentUserInfo = null;
                        finish();
                    }
                });
            }

            @Override
            public void onRoomReconnecting() {
                super.onRoomReconnecting();
                String msg = getResources().getString(R.string.room_reconnect);
                showToast(msg);
                // The report carries roomIdentity, built in joinLiveRoom as the domain and room
                // number.
                MobclickAgent.reportError(AppContextHolder.getContext(), "rtSdkError：onRoomReconnecting:" + msg + "_" + roomIdentity);
            }

            @Override
            public void onJoin(boolean success) {
            }
        };
        // The teacher video starts hidden, matching gsVideoView being GONE after bindViews;
        // toggleVideo switches both together.
        rtSession.unDisplayVideo();
    }

    private void onSpeakingStart() {
        showToast(getString(R.string.invite_speaking));
        showSpeakInvitation();
    }

    /**
     * Adds a system message carrying the user's nick name to the shared chat store and asks
     * messageHandler to redraw; the float view is shown only while the activity is not finishing
     * and the document view has been bound.
     */
    private void showSpeakInvitation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocalChatMessage msg = new LocalChatMessage();
                msg.setRichText(String.format(getString(R.string.voice_invited), nickName));
                msg.setSender(getString(R.string.system_msg));
                msg.setHost(false);
                msg.setTime(Calendar.getInstance().getTimeInMillis());
                LocalChatManager.getInstance().addMessage(msg);
                messageHandler.sendEmptyMessage(0);
                if (!isFinishing() && docView != null) {
                    if (LiveVideoActivity.this != null && !LiveVideoActivity.this.isFinishing()) {
                        showFloatView();
                    }
                }
            }
        });
    }

    /**
     * 显示悬浮窗
     */
    private void showFloatView() {
        // floatView is bound in bindViews, so this and hideFloatView expect bindViews to have run.
        floatView.setVisibility(View.VISIBLE);
        floatView.startAnim();
    }

    private void hideFloatView() {
        floatView.setVisibility(View.GONE);
        floatView.stopAnim();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The orientation listener stops while the screen is not visible;
        // adjustLayoutForOrientation enables it again in portrait.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * @param state 0 无网络；1 数据加载失败；2 视频连接失败；3 加载中
     */
    private void updateLoadState(int state) {
        // The progress bar is hidden first and only state 3 shows it again; a state other than 0
        // to 3 only hides it.
        loadingProgress.setVisibility(View.GONE);
        if (0 == state) {
            chatListView.setVisibility(View.GONE);
            noChatDataImage.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
            networkFailImage.setImageResource(R.drawable.icon_network_connet_fail);
            loadFailText.setText(getString(R.string.no_network));
            loadFailRetryText.setText(getString(R.string.click_screen_agin));
            // States 0 and 1 share the failure layout and differ only in its icon and text; a tap
            // on that layout calls loadCourseDetail again.
            chatLayout.setVisibility(View.GONE);
        } else if (1 == state) {
            chatListView.setVisibility(View.GONE);
            noChatDataImage.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
            networkFailImage.setImageResource(R.drawable.icon_load_fail);
            loadFailText.setText(getString(R.string.data_load_fail));
            loadFailRetryText.setText(getString(R.string.click_screen_agin));
            chatLayout.setVisibility(View.GONE);
        } else if (2 == state) {
            chatListView.setVisibility(View.GONE);
            videoConnectFailText.setVisibility(View.VISIBLE);
            noChatDataImage.setVisibility(View.VISIBLE);
            noChatDataImage.setImageResource(R.drawable.ic_no_video_resource);
            chatLayout.setVisibility(View.GONE);
        } else if (3 == state) {
            chatListView.setVisibility(View.VISIBLE);
            noChatDataImage.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void loadCourseDetail() {
        // Without a network the request is not sent and the no-network state is shown; tapping
        // that layout retries this method.
        boolean netWorkConnect = CommonUtils.isNetworkConnected(this);
        if (!netWorkConnect) {
            showToast(getString(R.string.network_connet_fail));
            updateLoadState(0);
            return;
        }

        updateLoadState(3);// 使加载视图显示出来
        boolean needNickName = false;
        // A locally known nick name is used as is; when none is stored, the request asks the
        // server for one and onSuccess falls back to the nick name in the detail.
        personalInfo = PersonalInfoProvider.get();
        if (personalInfo == null || TextUtils.isEmpty(personalInfo.getNickName())) {
            needNickName = true;
        } else {
            nickName = personalInfo.getNickName();
        }
        postAction(new CourseDetailRequest(liveVideoId, needNickName), new RequestCallback<LiveCourseDetail>() {
            @Override
            public void onSuccess(LiveCourseDetail detail) {
                // A null detail or an empty live URL ends the flow here, with no join attempted
                // and the loading state left as it is.
                if (null != detail) {
                    courseDetail = detail;// 整个课程详情中必备的数据
                    showBeginNotice(detail); // 判断是否已经开始上课然后显示温馨提示
                    String liveUrl = detail.getLiveUrl();// 获取链接
                    if (!TextUtils.isEmpty(liveUrl)) {
                        // The URL host becomes the live domain, and its roomid and vcode query
                        // parameters become the room number and join password passed to InitParam.
                        liveDomain = Uri.parse(liveUrl).getHost();
                        roomId = Uri.parse(liveUrl).getQueryParameter("roomid");
                        roomPassword = Uri.parse(liveUrl).getQueryParameter("vcode");
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = detail.getNickName();
                        }
                        joinLiveRoom();
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showToast(error.getMessage());
                updateLoadState(1);
            }
        });
    }

    /**
     * The plan dialog is shown only when the lesson has not begun by server time, and lists the
     * date, weekday, start time and end time.
     */
    private void showBeginNotice(final LiveCourseDetail courseDetail) {
        if (null != courseDetail && !isLiveStarted(courseDetail)) {
            DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    String date = TimeUtil.parseDate(DateUtil.format(courseDetail.getBeginTime()), "HH:mm");
                    // 上课时间，毫秒转字符
                    String date_month = TimeUtil.parseDate(DateUtil.format(courseDetail.getBeginTime()), "MM月dd日");
                    String week = TimeUtil.getWeek(DateUtil.formatLong(courseDetail.getBeginTime()));
                    // 根据开课时间+时长（分钟）推算下课时间，再由毫秒转字符
                    String date_over = TimeUtil.longConvertString((DateUtil.formatLong(courseDetail.getBeginTime()) + courseDetail.getDuration() * 60 * 1000), "HH:mm");
                    String timeNotice = new StringBuffer(date_month).append(" (" + week + ") ").append(String.format(getString(R.string.live_info), date, date_over)).toString();
                    notifyDialog = CommenNotifyDialog.newInstance(ThemeManager.getThemeResourceId(R.attr.ic_live_tip_land),
                            AppContextHolder.getString(R.string.live_plan), timeNotice, "");
                    return notifyDialog;
                }
            }, "");
        }
    }

    /**
     * 判断当前直播课是否已经开始
     */
    private boolean isLiveStarted(LiveCourseDetail courseDetail) {
        // Strictly after the start time counts as started; a server time exactly equal to the
        // start gives false.
        return AssistSession.getInstance().getServerTime() - DateUtil.formatLong(courseDetail.getBeginTime()) > 0;
    }

    /**
     * Listens to the device angle while portrait is held. Once the device is back near its natural
     * upright angle, above 340 or below 20 degrees, for example 350 or 10 but not 30, it disables
     * itself and returns orientation control to the sensor, releasing the fixed orientation set by
     * the full screen or back button.
     */
    public class ScreenOrientationListener extends OrientationEventListener {
        public ScreenOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device is lying flat, and is ignored.
            if (ORIENTATION_UNKNOWN == orientation) {
                return;
            }
            if ((orientation > 340) || (orientation < 20)) {
                if (null != orientationListener) {
                    orientationListener.disable();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    private void bindViews() {
        // Besides binding views this mutes background audio focus and registers the activity with
        // ActivityTracker, so it runs once per setupLive.
        BackgroundAudioManager.muteAudioFocus(this, true);
        ActivityTracker.addActivity(this);
        menuButton = (ImageView) findViewById(R.id.iv_video_menu);//右上角菜单
        docView = (CustomGsDocView) findViewById(R.id.docView); //动态PPT窗口显示
        liveVideoLayout = (RelativeLayout) findViewById(R.id.rl_live_video);
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_live_video_title_bar);
        bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_live_video_bottom_bar);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);//横竖切换按钮
        chatListView = (ListView) findViewById(R.id.lv_chat);//聊天列表
        chatLayout = (LinearLayout) findViewById(R.id.ll_chat_layout);//聊天列表父容器
        sendButton = (TextView) findViewById(R.id.tv_send);//发送消息按钮
        chatEditText = (ChatEditText) findViewById(R.id.et_chat_text);//聊天输入框
        chatInputLayout = (RelativeLayout) findViewById(R.id.rl_chat_input);//聊天输入窗口父容器
        chatEditText.setEnabled(true);
        expressionButton = (ImageView) findViewById(R.id.iv_send_expression);//表情按钮
        expressionGridView = (GridView) findViewById(R.id.chat_grid_view);//表情选择列表
        shadowView = findViewById(R.id.view_shadow);//隐形阴影层
        backButton = (ImageView) findViewById(R.id.btn_back);//返回按钮
        headerTitleText = (TextView) findViewById(R.id.tv_header_title);//直播名称
        loadingProgress = (ProgressBar) findViewById(R.id.iv_loading);//视频加载窗口
        noChatDataImage = (ImageView) findViewById(R.id.iv_no_chat_data);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);//无网络连接警告/点击重试
        videoConnectFailText = (TextView) findViewById(R.id.tv_video_connect_fail);//视频连接失败提示
        loadFailText = (TextView) findViewById(R.id.tv_load_fail);
        loadFailRetryText = (TextView) findViewById(R.id.tv_load_fail_retry);
        networkFailImage = (ImageView) findViewById(R.id.iv_network_connet_fail);
        changeButtonLayout = (RelativeLayout) findViewById(R.id.rl_change);//直播界面中对调按钮
        // The teacher video view is created in code rather than found in the layout;
        // switchVideoContainer places it in one of the two containers.
        gsVideoView = new GSVideoView(this);//老师视频窗口;
        docViewContainer = (RelativeLayout) findViewById(R.id.rl_docView_container);//ppt窗口
        hiddenTeacherVideoView = (ImageView) findViewById(R.id.iv_hidden_teacher_video);//竖屏下的老师视频开关按钮
        fullScreenHiddenView = (ImageView) findViewById(R.id.iv_full_screen_hidden);//横屏下的老师视频开关按钮
        playerArrowView = (ImageView) findViewById(R.id.iv_player_arrow);
        controllerSmallLayout = (RelativeLayout) findViewById(R.id.rl_controller_small);//小窗口父容器
        gsContainer = (RelativeLayout) findViewById(R.id.rl_gs_container);
        auditionMiddleLayout = (RelativeLayout) findViewById(R.id.rl_audition_middle);//试听结束遮罩
        auditionBottomLayout = (RelativeLayout) findViewById(R.id.rl_audition_bottom);//试听说明文字和立即购买
        previewDurationText = (TextView) findViewById(R.id.tv_preview_duration);//试听时长说明文字
        previewEndDesText = (TextView) findViewById(R.id.tv_preview_end_des);// 试听结束说明文字
        promptlyOpenButton = (Button) findViewById(R.id.btn_promptly_open);//【立即开通】
        openCourseButton = (Button) findViewById(R.id.btn_open_course);//【开通课程】
        floatView = (FloatView) findViewById(R.id.fv_audio);//语音悬浮窗

        gsVideoView.setVisibility(View.GONE);

        // The listener has to exist before adjustLayoutForOrientation, which enables or disables
        // it.
        orientationListener = new ScreenOrientationListener(this);
        adjustLayoutForOrientation();
        // 文档以填充模式显示
        docView.showFillView();
        chatAdapter = new ChatMessageAdapter(this);
        chatListView.setAdapter(chatAdapter);

        loadingProgress.setVisibility(View.VISIBLE);//视频正在加载窗口显示
        // The title and bottom bars hide themselves after 4 seconds through the HIDE_CONTROLS
        // message.
        messageHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 4000);//4秒后隐藏标题栏和底栏

        loadFailText.setTextColor(getResources().getColor(R.color.gray_38));
        loadFailRetryText.setTextColor(getResources().getColor(R.color.gray_16));

        noChatDataImage.setVisibility(View.GONE);
        voteContainer = (FrameLayout) findView(R.id.fm_vote_container);
        voteEntryPortrait = (ImageView) findView(R.id.iv_vote_entry_portrait);
        voteEntryLandscape = (ImageView) findView(R.id.iv_vote_entry_landscape);
        // First call of the swap, which puts the document view in the large container and the
        // video in the small one.
        switchVideoContainer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the session again if it was never created; the normal path has already created it
        // in initContent.
        if (rtSession == null) {
            setupLive();
        }
        // The portrait height is applied again on resume, and in landscape the landscape video
        // toggle is shown.
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation && liveVideoLayout != null) {
            ViewGroup.LayoutParams params = liveVideoLayout.getLayoutParams();
            params.height = videoHeight;
            liveVideoLayout.setLayoutParams(params);
        } else if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            if (null != fullScreenHiddenView) {
                fullScreenHiddenView.setVisibility(View.VISIBLE);
            }
        }
        // The speaker reopens on resume unless the preview-ended overlay is showing; onPause
        // closes it again, so audio only plays while the screen is in front.
        if (rtSession.getRtSdk() != null && auditionMiddleLayout.getVisibility() != View.VISIBLE) {
            rtSession.getRtSdk().audioOpenSpeaker(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rtSession.getRtSdk() != null) {
            rtSession.getRtSdk().audioCloseSpeaker(null);
        }
    }

    private void setListeners() {
        // Of all the document callbacks only onDocPageReady acts: the first ready page marks the
        // document as loaded, makes the document view visible and hides the progress bar.
        rtSession.getRtSdk().setDocCallback(new IDocCallBack() {
            @Override
            public void onDocOpened(PduDoc pduDoc) {

            }

            @Override
            public void onDocClosed(int docId) {

            }

            @Override
            public void onDocPublish(int docId, boolean publish, boolean visible, boolean fitMode) {

            }

            @Override
            public void onDocRename(int docId, String newName) {

            }

            @Override
            public void onDocJoinConfirm(boolean confirmed) {

            }

            @Override
            public void onDocPageReady(int docId, PduPage page, byte[] jpeg) {
                // The flag is set before the UI work is posted, so onDestroy sees it even when the
                // posted runnable has not run yet.
                docLoaded = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (View.GONE == docView.getVisibility()) {
                            docView.setVisibility(View.VISIBLE);
                        }
                        loadingProgress.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onDocPageSize(int docId, int pageCount) {

            }

            @Override
            public void onPageChanged(int docId, int page, int drawStep, int maxDrawSteps) {

            }

            @Override
            public void onDocGotoAnimation(int docId, int page, int drawStep) {

            }

            @Override
            public void onDocGotoPage(int docId, int page, int drawStep) {

            }

            @Override
            public void onDocReceiveAnno(int docId, int page, AbsAnno anno) {

            }

            @Override
            public void onDocRemoveAnno(int docId, int page, long annoId) {

            }

            @Override
            public void onDocSavedOnServer(int docId, boolean success, boolean doing) {

            }

            @Override
            public void onDocUploadStatus(String filename, int status, int percentage) {

            }
        });

        docView.setOnDocViewClickedListener(new OnDocViewEventListener() {

            @Override
            public boolean onSingleClicked(IGSDocView docView) {
                // A single tap on the document toggles the title and bottom bars, the same as a
                // tap on the video area.
                toggleControls();
                return true;
            }

            @Override
            public boolean onDoubleClicked(IGSDocView docView) {
                // Double taps switch between the two display modes: any mode other than 1 switches
                // to fill, and mode 1 switches to adapt.
                if (docView.getShowMode() != 1) {
                    docView.showFillView();
                } else {
                    docView.showAdaptView();
                }
                return true;
            }

            @Override
            public boolean onEndHDirection(IGSDocView docView, int direction, int x) {
                // Returning false leaves horizontal swipes at the document edge unhandled.
                return false;
            }
        });

        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is hidden while the field is empty and shown and enabled as soon
                // as it has text.
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                }
            }
        });

        fullScreenButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        chatEditText.setOnClickListener(this);
        shadowView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        liveVideoLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        changeButtonLayout.setOnClickListener(this);
        hiddenTeacherVideoView.setOnClickListener(this);
        fullScreenHiddenView.setOnClickListener(this);
        promptlyOpenButton.setOnClickListener(this);
        openCourseButton.setOnClickListener(this);
        voteEntryLandscape.setOnClickListener(this);
        voteEntryPortrait.setOnClickListener(this);
    }

    /**
     * Used only in the reconnect error report.
     */
    private String roomIdentity;

    /**
     * Needs courseDetail, liveDomain, roomId, roomPassword and nickName set by loadCourseDetail;
     * starts loading the vote exercises and initializes the RtComp, whose result arrives in
     * onInited or onErr.
     */
    private void joinLiveRoom() {
        startVoteManager();
        // A preview viewer joins with a suffix appended to the nick name so the room shows them as
        // a trial user.
        String joinName = isPreview ? nickName + "(试)" : nickName;
        roomIdentity = "domain" + "=" + liveDomain + "_" + "roomId" + "=" + roomId;
        headerTitleText.setText(liveVideoTitle);
        RtComp rtComp = new RtComp(this, this);
        InitParam param = new InitParam();
        param.setDomain(liveDomain);
        param.setNumber(roomId);
        // A fixed offset is added to the local user id; example: user id 42 joins as 1000000042.
        // Chat messages sent by onClick use the plain id.
        param.setUserId(AssistSession.getInstance().getUserId() + 1000000000L);
        param.setNickName(joinName);
        param.setJoinPwd(roomPassword);
        param.setServiceType(serviceType);
        param.setK(courseDetail.getkValues());
        rtComp.initWithGensee(param);


    }

    /**
     * Success path of RtComp: the key it returns is kept and used right away to join the room,
     * with an empty first argument.
     */
    @Override
    public void onInited(final String joinKey) {
        joinedRoomKey = joinKey;
        rtSession.joinWithParam("", joinKey);// 用初始化得到的参数进入直播室
    }

    @Override
    public void onErr(int errCode) {
        // Each listed code picks its own message resource; any other code is formatted into the
        // generic error string. The message is only reported, not toasted, while the screen
        // switches to the video-connect-failed state.
        String msg;
        switch (errCode) {
            case -107:
                msg = getResources().getString(R.string.error_param);
                break;
            case -106:
                msg = getResources().getString(R.string.error_service);
                break;
            case -104:
                msg = getResources().getString(R.string.error_un_net);
                break;
            case -101:
                msg = getResources().getString(R.string.error_time_out);
                break;
            case -100:
                msg = getResources().getString(R.string.error_domain);
                break;
            case 0:
                msg = getResources().getString(R.string.error_number_un_exist);
                break;
            case 4:
                msg = getResources().getString(R.string.error_token);
                break;
            default:
                msg = String.format(getResources().getString(R.string.error_code), errCode);
                break;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateLoadState(2);
            }
        });
        // This reads courseDetail, which is set in onSuccess before joinLiveRoom starts RtComp.
        ErrorReporter.report("LIVE_" + errCode, msg, courseDetail.toString());
    }

    @Override
    public void onChatJoinConfirm(boolean ok) {
        Log.d(logTag, "onChatJoinConfirm");
    }

    @Override
    public void onChatMessage(ChatMsg chatMsg) {
        // Room chat goes through the same path as the user's own echoed messages.
        onChatWithPublic(chatMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing the timer keeps its onFinish from touching views after destruction.
        if (countDownTimer != null) {
            countDownTimer.pauseTimer();
        }
        hideFloatView();
        WebRtcAudioManager.setRecordPermissionListener(null);
        // The chat store is shared through its singleton, so it is cleared here to keep the next
        // live screen from showing this room's messages.
        LocalChatManager.getInstance().clear();
        // Study progress is recorded only when at least one document page arrived and both the
        // lesson and course info are present.
        if (docLoaded && lessonResource != null && courseInfo != null) {
            StudyProgressHelper.INSTANCE.updateStudyProgress(
                    Long.valueOf(courseInfo.getCourseId()),
                    lessonResource.getResourceType(),
                    Long.valueOf(lessonResource.getMainId()),
                    lessonResource.getTitle(),
                    0,
                    1,
                    lessonResource.getResourceId());
        }
    }

    @Override
    public void onChatEnable(boolean enable) {
        // Stored only; onClick reads it when the user sends a message.
        chatEnabled = enable;
    }

    @Override
    public void onBackPressed() {
        // In landscape the back key returns the screen to portrait instead of leaving; only in
        // portrait does it go on to exitLive.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exitLive();
        }
    }

    private void leaveRoom() {
        // The result comes back through onRelease, which finishes the activity.
        rtSession.leave(false);// 离开直播间
    }

    private void showToast(final String message) {
        // Empty messages are dropped, including the empty text onRoomJoin uses for unlisted codes;
        // the rest are posted to the UI thread, so callers on any thread can use it.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After the layout is rearranged, the vote entry icon is moved to match the new
        // orientation, only while the vote manager holds vote ids.
        adjustLayoutForOrientation();
        if (voteManager != null) {
            List<String> voteIds = voteManager.getVoteIds();
            if (voteIds != null && !voteIds.isEmpty()) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Entering landscape shows the landscape icon when either the portrait icon or
                    // the vote panel was visible, and hides the portrait icon.
                    if (voteEntryPortrait.getVisibility() == View.VISIBLE || voteContainer.getVisibility() == View.VISIBLE) {
                        voteEntryLandscape.setVisibility(View.VISIBLE);
                        voteEntryPortrait.setVisibility(View.GONE);
                    }
                } else {
                    if (voteEntryLandscape.getVisibility() == View.VISIBLE) {
                        voteEntryPortrait.setVisibility(View.VISIBLE);
                        voteEntryLandscape.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Kept apart from what = 0, which messageHandler uses for chat refreshes.
     */
    private static final int HIDE_CONTROLS = 100;
    /**
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * it processes messages on the UI thread; SDK callbacks can therefore send message 0 from any
     * thread to redraw the chat.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The adapter reloads its data, then the list hides the empty image and scrolls to
                // the newest message when at least one exists.
                chatAdapter.refresh();
                if (chatAdapter.getCount() > 0) {
                    noChatDataImage.setVisibility(View.GONE);
                    chatListView.setSelection(chatAdapter.getCount() - 1);// 滚动到最后一条聊天消息
                }
            } else if (HIDE_CONTROLS == msg.what) {
                // Hiding the controls also hides the landscape video toggle.
                titleBarLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                fullScreenHiddenView.setVisibility(View.GONE);
            }
        }
    };

    private void adjustLayoutForOrientation() {
        // Portrait: the orientation listener is enabled, the video area gets the fixed 9:16 height
        // and the chat shows. Visible bars have their hide timer restarted, with the old message
        // removed first so only one is pending.
        if (!isLandscape()) {
            orientationListener.enable();
            fullScreenHiddenView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = liveVideoLayout.getLayoutParams();
            params.height = videoHeight;
            liveVideoLayout.setLayoutParams(params);

            chatLayout.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            hiddenTeacherVideoView.setVisibility(View.VISIBLE);
            if (bottomBarLayout.getVisibility() == View.VISIBLE || titleBarLayout.getVisibility() == View.VISIBLE) {
                messageHandler.removeMessages(HIDE_CONTROLS);
                titleBarLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                messageHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 4000);
            }
        } else {
            // Landscape: the orientation is locked to landscape and the listener disabled, the
            // video area fills the screen, and chat and the shadow layer are hidden.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationListener.disable();
            fullScreenHiddenView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = liveVideoLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            liveVideoLayout.setLayoutParams(params);
            chatLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.GONE);
            hiddenTeacherVideoView.setVisibility(View.GONE);
            fullScreenHiddenView.setVisibility(View.VISIBLE);
            // Only a visible title bar restarts the 4 second hide timer; the bottom bar was just
            // made visible above.
            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                messageHandler.removeMessages(HIDE_CONTROLS);
                messageHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 4000);
            }
        }
    }

    private boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The full screen button forces the opposite orientation; the ScreenOrientationListener
        // releases the lock later when the device is held upright.
        if (R.id.iv_full_screen == id) {
            // 全屏切换
            if (!isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } else if (R.id.tv_send == id) {
// 发送消息
            if (TextUtils.isEmpty(chatEditText.getText().toString().trim())) {
                showToast(getResources().getString(R.string.chat_null_tip));
                return;
            } else {
                String msg = chatEditText.getChatText().trim();
                String richText = chatEditText.getRichText();
                if (TipHelper.checkContent("ugc", msg)) {
                    TipHelper.showSensitiveWordTip();
                    return;
                }
                // With chat disabled the message appears only in the local list under the user's
                // nick name and is never sent.
                if (!chatEnabled) {// 不允许聊天的情况下
                    LocalChatMessage chatMessage = new LocalChatMessage();
                    chatMessage.setContent(msg);
                    chatMessage.setRichText(richText);
                    chatMessage.setSender(nickName);
                    chatMessage.setHost(false);
                    chatMessage.setTime(Calendar.getInstance().getTimeInMillis());
                    LocalChatManager.getInstance().addMessage(chatMessage);
                    messageHandler.sendEmptyMessage(0);
                } else {
                    // A random UUID gives every outgoing message its own id.
                    String messageId = UUID.randomUUID().toString();
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.setId(messageId);
                    chatMsg.setChatMsgType(0);
                    chatMsg.setContent(msg);
                    chatMsg.setRichText(richText);
                    chatMsg.setSenderId(AssistSession.getInstance().getUserId());
                    chatMsg.setSender(nickName);
                    // The message is sent through the SDK and echoed into the local list at once;
                    // the SDK's completion only triggers a redraw in onTaskRet.
                    rtSession.getRtSdk().chatWithPublic(chatMsg, this);
                    onChatWithPublic(chatMsg);
                }
                // The field is cleared and the keyboard and expression panel are closed after
                // either path.
                chatEditText.setText("");// 清空输入框
                hideKeyboard();
            }

            return;
        } else if (R.id.iv_send_expression == id) {
            toggleExpressionPanel();

        } else if (R.id.et_chat_text == id) {
// 已进入直播间时显示光标，否则切换键盘并提示
            if (joinedRoom) {
                chatEditText.setCursorVisible(true);
                expressionGridView.setVisibility(View.GONE);// 隐藏表情控件
                expressionButton.setImageResource(R.drawable.send_expression_bg);
                shadowView.setVisibility(View.VISIBLE);
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                showToast(getString(R.string.on_join_room));
            }

        } else if (R.id.view_shadow == id) {
// 隐形阴影层
            hideKeyboard();

        } else if (R.id.btn_back == id) {
// 返回键
            onBackPressed();

        } else if (R.id.iv_video_menu == id) {
// 点击右上角
            DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    return ResourceMenuDialogFragment.newInstance(null, resource, courseInfo, false);
                }
            }, "ResourceMenuDialogFragment");

        } else if (R.id.rl_live_video == id) {
//点击屏幕弹出
            toggleControls();

        } else if (R.id.rl_network_connet_fail == id ||
                R.id.rl_load_fail == id) {
//重新加载
            loadCourseDetail();

        } else if (R.id.rl_change == id) {
            // The swap is ignored while the preview-ended overlay covers the screen.
            if (auditionMiddleLayout.getVisibility() != View.VISIBLE) {
                switchVideoContainer();
            }

        } else if (R.id.iv_hidden_teacher_video == id ||
                R.id.iv_full_screen_hidden == id) {
            toggleVideo();

        } else if (R.id.btn_promptly_open == id || //立即购买
                R.id.btn_open_course == id) { //开通课程
            // Both purchase buttons open the purchase screen with the lesson's catalog id.
            openCourseBuy(lessonResource.getCatalogId());

        } else if (R.id.iv_vote_entry_portrait == id) {
            voteEntryPortrait.setVisibility(View.GONE);
            showVoteFragment();

        } else if (R.id.iv_vote_entry_landscape == id) {
            // The landscape vote entry forces portrait first so the vote panel opens in portrait
            // layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showVoteFragment();
        }

    }

    /**
     * 购买
     */
    public void openCourseBuy(long mLastBuyID) {
        // Builds the purchase request from the CourseInfo stored in courseInfo's extra data and
        // the chapter cached in LessonDataStore, passing only the chapters that charge a fee, then
        // opens the purchase screen under request code 1001.
        MobclickAgent.onEvent(this, "AUDITION_OPEN_COURSE_CLICK");
        com.nd.cloudatlas.AnalyticsAgent.onLabelEvent("AUDITION_OPEN_COURSE_CLICK");
        CourseInfo courseInfo2 = (CourseInfo) courseInfo.getExData().get(CourseInfo.TAG);
        Chapter currentChapter = LessonDataStore.getChapter(courseInfo2.getCourseId());
        CoursePayInfo coursePayInfo = new CoursePayInfo();
        coursePayInfo.setPriceStrategy(courseInfo2.getPriceStrategy());
        coursePayInfo.setType(courseInfo2.getType());// 判断哪种收费策略
        coursePayInfo.setBuyChapterIds(courseInfo2.getBuyChapterIds());// 已购买的章节
        coursePayInfo.setCourseId(courseInfo2.getCourseId());
        coursePayInfo.setChapters(currentChapter.getFeeCollectChapterList());// 只选取收费章节
        coursePayInfo.setCourseTitle(courseInfo.getTitle());
        coursePayInfo.setProductType(courseInfo2.getProductType());// 产品类型
        // Only the first cover is used, and only when the list is not empty.
        if (!courseInfo2.getCovers().isEmpty()) {
            coursePayInfo.setCourseUrl(((Cover) courseInfo2.getCovers().get(0)).getUrl());
        }
        // The package flag is copied only when a price strategy exists.
        if (courseInfo2.getPriceStrategy() != null) {
            coursePayInfo.setHasPackage(courseInfo2.getPriceStrategy().isHasPackage());
        }
        coursePayInfo.setCurrentBuyId(mLastBuyID);
        Intent intent = new Intent(AppContextHolder.getContext(), CourseBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_PAY_INFO", coursePayInfo);
        bundle.putBoolean("IS_OPEN_AUDITION_COURSE", true);//标记从试听入口开通课程
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is handled whatever the result code: progress and resource-opened events
        // are posted and the live screen is left.
        if (requestCode == 1001) {
            EventBus.post("UPDATE_COURSE_PROGRESS");
            EventBus.post("LIVING_RECOURSE_OPENED", resource);// 通知资源已开通
            exitLive();
        }
    }

    /**
     * 关闭/打开直播老师视频窗口
     */
    private void toggleVideo() {
        // Closing the video also stops it in the session. The swap button is hidden when the small
        // container holds the video view, and kept when the video sits in the large container.
        if (gsVideoView.getVisibility() == View.VISIBLE) {
            rtSession.unDisplayVideo();
            hiddenTeacherVideoView.setImageResource(R.drawable.selector_player_video_close);
            fullScreenHiddenView.setImageResource(R.drawable.selector_player_video_close);
            gsVideoView.setVisibility(View.GONE);
            liveVideoLayout.setBackgroundResource(R.drawable.video_close_bg);
            if (null != controllerSmallLayout.getChildAt(0) && controllerSmallLayout.getChildAt(0) instanceof GSVideoView) {
                changeButtonLayout.setVisibility(View.GONE);
            } else {
                changeButtonLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Opening restores the video, its icons and background, and always shows the swap
            // button.
            rtSession.displayVideo();
            hiddenTeacherVideoView.setImageResource(R.drawable.selector_player_video_open);
            fullScreenHiddenView.setImageResource(R.drawable.selector_player_video_open);
            gsVideoView.setVisibility(View.VISIBLE);
            liveVideoLayout.setBackgroundResource(R.drawable.video_bg);
            changeButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 调换video 和docView 容器位置并刷新
     */
    private void switchVideoContainer() {
        // Both containers are emptied before the views are added again, because a view can have
        // only one parent and adding it while still attached elsewhere fails.
        controllerSmallLayout.removeAllViews();
        docView.showFillView();//白板
        docViewContainer.removeAllViews();
        if (videoOnTop) {
            // 白板在顶层
            docViewContainer.addView(gsVideoView);
            controllerSmallLayout.addView(docView);
            // Whichever view lands in the small container is set as the media overlay and the view
            // in the large container loses on-top ordering, so the small window is layered above
            // the large one.
            gsVideoView.setZOrderOnTop(false);
            docView.setZOrderMediaOverlay(true);
        } else {
            // 视频在顶层
            if (View.GONE == gsVideoView.getVisibility()) {
                // When the video is hidden and about to go into the small container, the swap
                // button is hidden.
                changeButtonLayout.setVisibility(View.GONE);
            }
            docViewContainer.addView(docView);
            controllerSmallLayout.addView(gsVideoView);
            docView.setZOrderOnTop(false);
            gsVideoView.setZOrderMediaOverlay(true);
        }
        // The flag flips after each swap, so the next call puts the views the other way round.
        videoOnTop = !videoOnTop;
    }

    /**
     * 隐藏键盘区域
     */
    private void hideKeyboard() {
        // Closes keyboard, expression panel and shadow layer together; the shadow layer's own
        // click calls this.
        chatEditText.setCursorVisible(false);
// 关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
// 表情控件消失 , 影子消失
        expressionButton.setImageResource(R.drawable.send_expression_bg);
        expressionGridView.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
    }

    @ReceiveEvents(name = "CLOSE_LIVE_VIDEO")
    private void exitLive() {
        // While the speaking float view is shown, leaving asks for confirmation first and hides the
        // float view under the dialog.
        if (null != floatView && floatView.getVisibility() == View.VISIBLE) {
            floatView.setVisibility(View.GONE);
            DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    final CommonDialogFragment dialog = CommonDialogFragment.newInstance(getString(R.string.reminder),
                            getString(R.string.are_you_sure_over_speading), getString(R.string.cancel),
                            getString(R.string.mack_sure));
                    dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
                        @Override
                        public void onLeftBtnCallBack() {
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onRightBtnCallBack() {
                            // After confirmation, a user who never joined backs out directly; a
                            // joined user leaves the room and onRelease then closes the screen.
                            if (currentUserInfo == null) {
                                LiveVideoActivity.super.onBackPressed();
                            } else {
                                leaveRoom();
                            }
                        }
                    });
                    return dialog;
                }
            }, "CommonDialogFragment");
            return;
        }
        // Without the float view, the same choice is made with no confirmation.
        if (currentUserInfo == null) {
            super.onBackPressed();
        } else {
            leaveRoom();
        }

    }

    /**
     * Runs on the DIALOG_DISMISS event and shows the float view again, which exitLive hid when it
     * opened its dialog.
     */
    @ReceiveEvents(name = "DIALOG_DISMISS")
    private void dialogDismiss() {
        floatView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换表情面板与软键盘
     */
    private void toggleExpressionPanel() {
        // The shadow layer shows whether the panel opens or closes, so a tap outside can close
        // everything through hideKeyboard.
        shadowView.setVisibility(View.VISIBLE);
        if (View.GONE == expressionGridView.getVisibility()) {
            expressionGridView.setVisibility(View.VISIBLE);
            expressionButton.setImageResource(R.drawable.keboard_bg);
            // Opening the panel hides the keyboard, creates the adapter on first use only, and
            // refreshes it.
            if (getWindow().getDecorView() != null && getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (expressionAdapter == null) {
                expressionAdapter = new ExpressionAdapter(expressionGridView.getContext(), this);
                expressionGridView.setAdapter(expressionAdapter);
            }
            expressionAdapter.notifyDataSetChanged();
        } else if (expressionGridView.getVisibility() == View.VISIBLE) {
            expressionGridView.setVisibility(View.GONE);
            expressionButton.setImageResource(R.drawable.send_expression_bg);
            // Closing the panel toggles the soft keyboard back so the user returns to typing.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onTaskRet(boolean successful, int sError, String error) {
        // Called when an SDK task ends; only the chat list is redrawn, whatever the success flag
        // says.
        messageHandler.sendEmptyMessage(0);
    }

    @Override
    public void onExpressionSelected(String text, Drawable drawable) {
        // The selected expression's text is inserted into the field at 0.
        chatEditText.insertAvatar(text, 0);
    }

    /**
     * 隐藏或者打开直播界面的title和bottom
     */
    private void toggleControls() {
        // When the bars are hidden, the title bar shows first; with the preview-ended overlay
        // visible it stops there, leaving no bottom bar and no hide timer, so the title bar and
        // its back button stay.
        if (View.GONE == titleBarLayout.getVisibility()) {
            titleBarLayout.setVisibility(View.VISIBLE);
            if (auditionMiddleLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            bottomBarLayout.setVisibility(View.VISIBLE);
            // The orientation picks the controls: the full screen button and portrait video toggle
            // in portrait, the landscape video toggle in landscape. The bars hide again after 4
            // seconds.
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                fullScreenButton.setVisibility(View.VISIBLE);
                hiddenTeacherVideoView.setVisibility(View.VISIBLE);
                fullScreenHiddenView.setVisibility(View.GONE);
            } else {
                fullScreenButton.setVisibility(View.GONE);
                hiddenTeacherVideoView.setVisibility(View.GONE);
                fullScreenHiddenView.setVisibility(View.VISIBLE);
            }
            messageHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 4000);
        } else {
            // Hiding by hand cancels any pending hide message so it cannot fire later on bars
            // shown again.
            messageHandler.removeMessages(HIDE_CONTROLS);
            titleBarLayout.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChatWithPublic(ChatMsg chatMsg) {
        // Both room messages and the user's own sent messages pass through here. The time stored
        // is the local clock when the message is added, and the host flag comes from the sender's
        // role.
        LocalChatMessage chatMessage = new LocalChatMessage();
        chatMessage.setContent(chatMsg.getContent());
        chatMessage.setRichText(chatMsg.getRichText());
        chatMessage.setSender(chatMsg.getSender());
        chatMessage.setHost(RoleType.isHost(chatMsg.getSenderRole()));
        chatMessage.setTime(Calendar.getInstance().getTimeInMillis());
        LocalChatManager.getInstance().addMessage(chatMessage);
        messageHandler.sendEmptyMessage(0);
    }

    @Override
    public void onChatWithPerson(ChatMsg chatMsg) {

    }

    @Override
    public void onChatcensor(String type, String id) {

    }

    @Override
    public void onChatCensor(long id, String msgId) {

    }

    @Override
    public void onPublish(boolean publish) {

    }

    @Override
    public void onMute(boolean mute) {

    }

    @Override
    public void onStuPriChat(boolean enable) {

    }

    @Override
    public void onQaJoinConfirm(int result) {
        Log.d(logTag, "onQaJoinConfirm");
    }

    @Override
    public void onQaSettingUpdate(boolean enable, boolean autoDispatch, boolean autoPublish) {
        Log.d(logTag, "onQaSettingUpdate");
    }

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int action) {
        Log.d(logTag, "onQaQuestion");
    }

    @Override
    public void onReconnection() {

    }

    @Override
    public void onRoomMute(boolean mute) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onVoteJoinConfirm(boolean ok) {
        Log.d(logTag, "onVoteJoinConfirm:" + ok);
    }

    @Override
    public void onVoteAdd(final VoteGroup group) {
        Log.d(logTag, "onVoteAdd");
    }

    @Override
    public void onVoteDel(VoteGroup group) {
        Log.d(logTag, "onVoteDel");
    }

    @Override
    public void onVotePublish(final VoteGroup group) {
        Log.d(logTag, "onVotePublish");
        // Posted to the UI thread through a view, then handed on as state 0.
        auditionBottomLayout.post(new Runnable() {
            @Override
            public void run() {
                publishVote(group, 0);
            }
        });
    }

    /**
     * Callers pass 0 for publish, 1 for deadline, 2 for result and 3 for submit. In landscape the
     * screen is first forced to portrait and the vote panel opened on a later frame; the change is
     * then passed to the vote manager with the ids from courseDetail.
     */
    private void publishVote(VoteGroup group, int state) {
        if (isLandscape()) {
            voteContainer.post(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    showVoteFragment();
                }
            });
        }
        voteManager.onVoteGroupChanged(group, state, courseDetail.getCourseID(), courseDetail.getId());
    }

    private void showVoteFragment() {
        // The first call creates the exercise fragment from the manager's groups, registers it as
        // a state listener and commits it with state loss allowed; later calls only make the
        // existing container visible. Either way chat input is hidden behind the panel.
        if (voteExerciseFragment == null) {
            voteExerciseFragment = VoteExerciseFragment.newInstance(voteManager.getGroupWrapper());
            voteManager.addStateListener(voteExerciseFragment);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fm_vote_container, voteExerciseFragment, "mExerciseDialogFrag");
            transaction.commitAllowingStateLoss();
        } else {
            voteContainer.setVisibility(View.VISIBLE);
        }
        chatInputLayout.setVisibility(View.GONE);
    }

    @Override
    public void onVotePublishResult(VoteGroup group) {
        showToast(getString(R.string.teacher_publish_result));
        publishVote(group, 2);
    }

    @Override
    public void onVoteSubmit(VoteGroup group) {
        publishVote(group, 3);
    }

    @Override
    public void onVoteDeadline(VoteGroup group) {
        showToast(getString(R.string.exercise_has_deadline));
        publishVote(group, 1);
    }

    @Override
    public void onVotePostUrl(String url, long userId) {
        Log.d(logTag, "onVotePostUrl");
    }

    @Override
    public void onVoteClose() {
        Log.d(logTag, "onVoteClose");
    }

    @Override
    public void onCardPublish(Card card) {
        Log.d(logTag, "onCardPublish");
    }

    @Override
    public void onCardResultPublish(int type, int total, int[] choices, int[] counts) {
        Log.d(logTag, "onCardResultPublish");
    }

    @Override
    public void onCardSubmit(long userId, int[] choices) {
        Log.d(logTag, "onCardSubmit");
    }

    @Override
    public void onCardEnd() {
        Log.d(logTag, "onCardEnd");
    }

    @Override
    public void onVieToAnswerFirstStart(int id, int time) {
        Log.d(logTag, "onVieToAnswerFirstStart");
    }

    @Override
    public void onVieToAnswerFirstEnd() {
        Log.d(logTag, "onVieToAnswerFirstEnd");
    }

    @Override
    public void onVieToAnswerFirstSubmit(long userId, String name) {
        Log.d(logTag, "onVieToAnswerFirstSubmit");
    }

    @Override
    public void onStateChanged(BKVoteGroup group, int state) {
        Log.d(logTag, "onVotePublish BK");
        // Only state 0 acts here: the container opens, and the fragment is created if it does not
        // exist yet; other states are left to the fragment, which is also a listener.
        if (state == 0) {
            if (voteContainer.getVisibility() == View.GONE) {
                voteContainer.setVisibility(View.VISIBLE);
                chatInputLayout.setVisibility(View.GONE);
            }
            if (voteExerciseFragment == null) {
                showVoteFragment();
            }
        }
    }

    @Override
    public void onGroupsLoaded(BKVoteGroupWrapper groupWrapper) {
        // Once vote groups are loaded the entry icon for the current orientation appears;
        // onConfigurationChanged moves it on rotation.
        if (isLandscape()) {
            voteEntryLandscape.setVisibility(View.VISIBLE);
        } else {
            voteEntryPortrait.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoRecordPermission() {
        // The mic is marked disabled and closed before the permission request, so mic callbacks
        // are ignored meanwhile. resumeMic is the first callback given to the request;
        // onPermissionResult shows a notice for any state other than GRANTED.
        micEnabled = false;
        rtSession.getRtSdk().audioCloseMic(this);
        PermissionExternalUseUtils.requestPermission(this, Manifest.permission.RECORD_AUDIO,
                this::resumeMic, this::onPermissionResult);
    }

    private void resumeMic() {
        micEnabled = true;
        rtSession.getRtSdk().audioOpenMic(this);
    }

    private void onPermissionResult(List list, PermissionState state) {
        if (state != PermissionState.GRANTED) {
            String noticeText = AppContextHolder.formatString(R.string.permision_notify_modle, AppContextHolder.getString(R.string.need_mac_permission));
            PermissionRefuseHandler.showNotifyDialog(getSupportFragmentManager(), noticeText);
        }
    }

    @ReceiveEvents(name = "SUBMIT_VOTE_GROUP")
    private void submitVoteGroup(BKVoteGroup group) {
        // The sticky event is removed first so it is not delivered again later.
        EventBus.removeStickyEvents(new String[]{"SUBMIT_VOTE_GROUP"});
        VoteGroup voteGroup = voteManager.fillGroupAnswers(group.getVoteId());
        // Submission goes through the SDK only when the group allows it and the manager could fill
        // a VoteGroup for the id; otherwise the answers are submitted through the vote manager
        // with state 3.
        if (group.isCanSubmitGensee() && voteGroup != null) {
            rtSession.getRtSdk().voteSubmit(voteGroup, this);
        } else {
            voteManager.submitAnswers(group.getVoteId(), 3);
        }
    }

    @ReceiveEvents(name = "VOTE_PAGE_CLOSE")
    private void onCloseVotePage() {
        // Closing the vote page brings back the portrait entry icon and chat input and hides the
        // panel container.
        voteEntryPortrait.setVisibility(View.VISIBLE);
        voteContainer.setVisibility(View.GONE);
        Log.i(logTag, "显示问卷入口按钮:");
        chatInputLayout.setVisibility(View.VISIBLE);
    }

}
