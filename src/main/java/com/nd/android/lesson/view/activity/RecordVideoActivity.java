/*
 * Plays a recorded class session with the VODPlayer SDK, showing the teacher video and the slide
 * document in a large and a small window, with chat, slide-chapter and optional question tabs
 * below. afterCreate reads the course and resource from the intent extras. It then either fetches
 * course details, turns the record URL into the domain, number and token for VodSite.getVodObject
 * and plays the returned id, or plays a local download directly. Player callbacks become numbered
 * messages for PlaybackHandler, which updates progress, play state, chapter selection, errors and
 * the audition cut-off on the thread that created it. Touch gestures, orientation, network changes
 * and event-bus events drive seeking, volume, brightness, layout and next-resource navigation, and
 * exitLive saves study progress and the resume position before leaving.
 */
package com.nd.android.lesson.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.gensee.common.ServiceType;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PageInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.bk.qa.view.list.QuestionListFragment;
import com.nd.android.lesson.R;
import com.nd.android.lesson.base.ActivityTracker;
import com.nd.android.lesson.coupon.ChapterRequest;
import com.nd.android.lesson.coupon.CourseDetailRequest;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.report.ErrorReporter;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.DocChapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.PlayForegroundService;
import com.nd.android.lesson.view.adapter.RecordFragmentAdapter;
import com.nd.android.lesson.view.fragment.CourseCommunicationFragment;
import com.nd.android.lesson.view.fragment.DocChapterListFragment;
import com.nd.android.lesson.view.fragment.NextResourceDialogFragment;
import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.android.lesson.view.plugin.ResourcePlugin;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;
import com.nd.android.lesson.view.widget.CustomGsDocView;
import com.nd.android.lesson.vote.VoteExerciseFragment;
import com.nd.android.lesson.vote.VoteManager;
import com.nd.android.lesson.vote.callback.GroupsLoadedListener;
import com.nd.android.lesson.vote.data.BKVoteGroup;
import com.nd.android.lesson.vote.data.BKVoteGroupWrapper;
import com.nd.cloudatlas.AnalyticsAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.AssistSettings;
import com.nd.hy.android.hermes.assist.cache.PersonalInfoCache;
import com.nd.hy.android.hermes.assist.cache.ProgressCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.util.BackgroundAudioManager;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.CoursePlayer;
import com.nd.hy.android.video.core.system.Brightness;
import com.nd.hy.android.video.core.system.VolumeController;
import com.nd.hy.android.video.plugins.network.core.NetworkChangeListener;
import com.nd.hy.android.video.plugins.network.core.NetworkChangeMonitor;
import com.nd.hy.android.error.log.model.NetworkType;
import com.nd.hy.android.video.util.TextFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录播视频播放界面
 */
public class RecordVideoActivity extends SingleActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener,
        OnDocViewEventListener, GSOLPlayer.OnOLPlayListener, VodSite.OnVodListener,
        GroupsLoadedListener, NetworkChangeListener {

    /**
     * Log tag for every log line in this class, including those written by PlaybackHandler through
     * its activity reference.
     */
    private String tag = RecordVideoActivity.class.getSimpleName();
    /**
     * Created with the activity as its context when the activity object is built; its listener is
     * only attached in requestVodObject, just before getVodObject is called.
     */
    private VodSite vodSite = new VodSite(this);
    /**
     * Service type passed into InitParam for every VOD object request.
     */
    private ServiceType serviceType = ServiceType.ST_TRAINING;
    /**
     * Set when the user starts dragging the seek bar; PlaybackHandler drops position updates
     * (message 3) while it is true so the thumb is not pulled back, and clears it on the next
     * position-handling pass.
     */
    private boolean isSeeking = false;

    // 播放中（按钮显示暂停）
    private static final int PLAYSTATE_PAUSE = 0;
    // 已暂停（按钮显示播放）
    private static final int PLAYSTATE_RESUME = 1;
    // 已播放到结尾
    private static final int PLAYSTATE_END = 2;

    /**
     * Intent key for the local directory of a downloaded recording; initViews appends "record.xml"
     * to it, and playDownloadedResource fills it when relaunching this activity for an offline
     * recording.
     */
    private static final String LOCAL_PATH_VOD_ID = "LOCAL_PATH_VOD_ID";
    public static final String GET_RECORD_VIDEO_PARAM = "GET_RECORD_VIDEO_PARAM";

    /**
     * A hot resource never keeps a play position: saveStudyProgress reports position 0, exitLive
     * caches 0, and the "study next" button stays hidden.
     */
    @Restore("IS_HOT_RES")
    private boolean isHot;
    /**
     * When true, initFragments shows the third tab and adds the question list as pager page 2.
     */
    @Restore("QUESTION_ENABLE")
    private boolean isQuestionAble;
    /**
     * Starts as PLAYSTATE_PAUSE, which by the constant comments means "playing"; messages 9 and 10
     * from the player's pause and resume callbacks flip it, and position handling sets
     * PLAYSTATE_END.
     */
    private int playState = PLAYSTATE_PAUSE;

    /**
     * Slide chapters after filterChapters; positions in this list are the values used by
     * chapterIndex and posted as UPDATE_SELECTION_CHAPTER.
     */
    private List<DocChapter> chapters = new ArrayList<>();
    /**
     * Chat messages received since the last seek or replay; both clear it and republish, so the
     * chat tab only shows messages from the new position on.
     */
    private List<ChatMsg> chatMessages = new ArrayList<>();
    /**
     * Trial length in minutes, 15 unless loadPreviewDuration reads a value from 1 to 30;
     * onPosition compares it in milliseconds, so 15 gives a cut-off of 900000 ms.
     */
    public int auditionMinutes = 15;
    /**
     * Last network type seen by onChange; compared with the new type so the mobile-data prompt
     * appears only on a switch into mobile data.
     */
    private NetworkType networkType;
    private String resourceId;
    private PlatformCourseInfo courseInfo;
    /**
     * Host of the record URL; together with vodNumber (the "id" query value) and vodPassword (the
     * "token" query value) it feeds InitParam in requestVodObject.
     */
    private String vodDomain;
    private String vodNumber;
    private String vodPassword;
    private String nickName;

    /**
     * Current position in whole seconds; PlaybackHandler first stores the raw millisecond value
     * here and then divides it by 1000.
     */
    private int playPosition;
    /**
     * Length in seconds, set by message 1 from the millisecond duration in onInit; it stays 0
     * until the player is initialised, which updateLayoutForOrientation uses to delay the guide.
     */
    private int durationSeconds;

    /**
     * Anchor of the current touch gesture; reset to 0 on ACTION_UP together with the other gesture
     * fields.
     */
    private int touchStartX;
    private int touchStartY;
    /**
     * Screen size captured on the first MOVE event of a gesture; a value of 0 in screenWidth marks
     * that no MOVE has been seen yet.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Gesture lock: 0 none, 1 seek, 2 volume, 3 brightness; once set it stays until ACTION_UP so a
     * gesture cannot change kind midway.
     */
    private int gestureMode = 0;
    private VolumeController volumeController;
    private int maxVolume;
    private int startVolume;
    /**
     * Seek target in seconds computed by seekByOffset and clamped to 0..durationSeconds; -1 until
     * the first seek gesture.
     */
    private int seekTarget = -1;
    private int startBrightness;
    /**
     * Height of a 16:9 area based on the first screen dimension, e.g. 1080 gives 1080 * 9 / 16 =
     * 607.
     */
    private final int videoHeight = ScreenUtils.getScreenSize(AppContextHolder.getContext())[0] * 9 / 16;

    private CoursePlayer coursePlayer;
    private RecordFragmentAdapter fragmentAdapter;
    private PlatformResource resource;
    private String localVodPath;
    /**
     * Static, so it is shared by every instance and readable from the static PlaybackHandler when
     * it reports errors; set by the course detail request.
     */
    private static LiveCourseDetail liveCourseDetail;
    /**
     * Accumulated horizontal pixels of a seek gesture; seeking only applies once its absolute
     * value reaches 50.
     */
    private int seekOffset;
    /**
     * Accumulated vertical pixels of a volume or brightness gesture, measured from where that
     * gesture started.
     */
    private int verticalOffset;

    private PersonalInfo personalInfo;
    private SettingInfo settingInfo;
    private GSVideoView videoView;
    private CustomGsDocView docView;
    /**
     * Offline mode: the next resource is looked up among downloads, downloaded items are played
     * locally, and InitParam is asked for download mode.
     */
    @Restore("IS_OFF_LINE")
    boolean isOffLine;

    private OrientationListener orientationListener;

    private String vodId;
    private VODPlayer vodPlayer;
    private RelativeLayout displayArea;
    private RelativeLayout controller;
    private ProgressBar loadingBar;
    private ImageView backButton;
    private ImageView fullScreenButton;
    private ImageView menuButton;
    private SeekBar progressSeekBar;
    private LinearLayout seekLayout;
    private ImageView playStatusButton;
    private TextView playTimeText;
    private TextView timeText;
    private RelativeLayout volumeLayout;
    private RelativeLayout brightnessLayout;
    private PlaybackHandler handler;
    private RelativeLayout titleBar;
    private RelativeLayout bottomBar;
    private ImageView hideVideoButton;
    private RelativeLayout gsContainer;
    private RelativeLayout smallViewLayout;
    private TextView headerTitle;
    private TextView videoPlayTimeText;
    private TextView videoTotalTimeText;
    private LinearLayout studyCompleteLayout;
    private LinearLayout studyNextLayout;
    private TextView rateText;
    private ProgressBar brightnessProgressBar;
    private ProgressBar volumeProgressBar;
    private long duration;
    private int finishStatus;
    private View bottomShadowView;
    private int resourceType;
    private boolean isAudition;
    private long currentPoint;
    private long mainId;
    private RelativeLayout leftGuideLayout;
    private RelativeLayout rightGuideLayout;
    private RadioGroup switchTabGroup;
    private ViewPager recordPager;
    private RelativeLayout videoGuideLayout;
    /**
     * Which window the video occupies on the next toggleVideoSwap: true puts the video in the
     * large controller, false puts the document there; the first call from message 1 (flag false)
     * puts the document large and the video small.
     */
    private boolean videoSwapped;
    /**
     * Start time reported by onVodDetail; the other detail values are read and dropped.
     */
    private long vodStartTime;
    private ImageView lastSectionView;
    private ImageView nextSectionView;
    private RelativeLayout controlArea;
    private RelativeLayout smallController;
    private RelativeLayout auditionMiddleLayout;
    private RelativeLayout auditionBottomLayout;
    private TextView previewDurationText;
    private TextView previewEndText;
    /**
     * ProgressCache key "userId_courseId_resourceId", e.g. user 7, course 12, resource 345 gives
     * "7_12_345"; the stored value is a millisecond position.
     */
    private String progressKey;
    /**
     * Position in chapters of the slide being shown, -1 until a page callback matches a chapter
     * timestamp.
     */
    private int chapterIndex = -1;
    private Button promptlyOpenButton;
    private Button openCourseButton;
    private FrameLayout voteContainer;
    private ImageView voteEntryPortrait;
    private ImageView voteEntryLandscape;
    private VoteManager voteManager;
    private VoteExerciseFragment voteFragment;
    /**
     * Set when the trial time runs out; it blocks touch gestures, the window swap and the bottom
     * bar until unlockAudition clears it.
     */
    private boolean isAuditionEnded;
    /**
     * False until message 1 has set up the player; before that updatePlayerProgress only caches
     * the requested position, and message 1 seeks to it.
     */
    private boolean isPlaybackReady;
    /**
     * Read and reset only in onResume, where it must be true for playback to resume.
     */
    private boolean shouldResume;
    /**
     * True when playing a local record file; checkMobileNetworkPause never pauses such playback.
     */
    private boolean isLocalPlayback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_video;
    }

    /**
     * Builds the screen from the intent: it finishes at once if the bundle, course or resource is
     * missing. Lesson fields come from the resource's LessonResource extra data, or, when that is
     * absent, from the JSON extra data of the first repository of a matching download task. After
     * building the progress key and views, audition mode shows the trial banners and hides the
     * menu.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            finish();
            return;
        }

        // Keeps the screen on for as long as this window is shown, so the display does not sleep
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        courseInfo = (PlatformCourseInfo) bundle.getSerializable("PLATFORM_COURSE");
        if (null == courseInfo) {
            finish();
            return;
        }

        resource = (PlatformResource) bundle.getSerializable("PLATFORM_RESOURCE");
        if (null == resource) {
            finish();
            return;
        }

        localVodPath = bundle.getString(LOCAL_PATH_VOD_ID);
        resourceId = resource.getResourceId();
        // Default from the intent; replaced by the lesson's own finish flag when LessonResource
        // data exists.
        finishStatus = bundle.getInt("IS_FINISHED");
        LessonResource lessonResource = resource.getExData().get(LessonResource.TAG, LessonResource.class);
        if (null != lessonResource) {
            mainId = lessonResource.getMainId();
            currentPoint = lessonResource.getCurrentPoint();
            resourceType = lessonResource.getResourceType();
            finishStatus = lessonResource.getIsFinished();
            duration = lessonResource.getDuration();
            // Audition means the lesson is not bought; on the download-task path this stays false,
            // so offline items are never treated as trials.
            isAudition = !lessonResource.isHasBuy();
        } else {
            // Fallback for downloaded resources: the first repository's extra data is JSON holding
            // MAIN_ID, CURRENT_POINT, RESOURCE_TYPE and DURATION.
            DownloadTask downloadTask = DownloadTaskLookup.getTask(resource.getType(), resource.getResourceId());
            if (null != downloadTask && !downloadTask.getRepositories().isEmpty()) {
                String exData = ((ResourceRepository) downloadTask.getRepositories().get(0)).getExtraData();
                try {
                    JSONObject exDataObj = new JSONObject(exData);
                    mainId = exDataObj.getLong("MAIN_ID");
                    currentPoint = exDataObj.getLong("CURRENT_POINT");
                    resourceType = exDataObj.getInt("RESOURCE_TYPE");
                    duration = exDataObj.getLong("DURATION");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        progressKey = AssistModule.INSTANCE.getUserState().getUserId() + "_" + courseInfo.getCourseId() + "_" + resourceId;
        initViews();
        // loadPreviewDuration must run before the two texts are formatted so they show the online
        // trial length rather than the default 15.
        if (isAudition) {
            loadPreviewDuration();
            auditionBottomLayout.setVisibility(View.VISIBLE);
            previewDurationText.setText(getString(R.string.audition_des_bottom, auditionMinutes));
            previewEndText.setText(getString(R.string.audition_des_middle, auditionMinutes));
        }
        if (isAudition) {
            menuButton.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the online parameter "previewRecordDuration" as a whole number of minutes: " 20 " is
     * trimmed and accepted as 20, while 0, 45 or a non-number keeps the current value; a parse
     * failure is only logged.
     */
    private void loadPreviewDuration() {
        String duration = OnlineParamUtils.getParamValueWithParamName("previewRecordDuration");
        if (!TextUtils.isEmpty(duration)) {
            try {
                duration = duration.trim();
                int res = Integer.valueOf(duration);
                if (res > 0 && res <= 30) {
                    auditionMinutes = res;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the document and video views, looks up every layout view, builds the tabs, player
     * and listeners, then starts loading. A downloaded recording plays from its local path;
     * otherwise the course details are fetched first.
     */
    private void initViews() {
        BackgroundAudioManager.muteAudioFocus(this, true);
        ActivityTracker.addActivity(this);
        docView = new CustomGsDocView(this);
        videoView = new GSVideoView(this);
        // The document view starts in adapt mode; a double tap switches between this and fill
        // mode.
        docView.showAdaptView();
        displayArea = (RelativeLayout) this.findViewById(R.id.rl_video_display_area);
        controller = (RelativeLayout) this.findViewById(R.id.rl_controller);
        smallController = (RelativeLayout) this.findViewById(R.id.rl_controller_small);
        loadingBar = (ProgressBar) this.findViewById(R.id.iv_loading);
        backButton = (ImageView) this.findViewById(R.id.btn_back);
        fullScreenButton = (ImageView) this.findViewById(R.id.iv_full_screen);
        menuButton = (ImageView) this.findViewById(R.id.iv_video_menu);
        progressSeekBar = (SeekBar) this.findViewById(R.id.seekbarpalyviedo);
        playStatusButton = (ImageView) this.findViewById(R.id.iv_video_play_status);
        playTimeText = (TextView) this.findViewById(R.id.tv_play_time);
        titleBar = (RelativeLayout) this.findViewById(R.id.rl_live_video_title_bar);
        bottomBar = (RelativeLayout) this.findViewById(R.id.rl_live_video_bottom_bar);
        hideVideoButton = (ImageView) this.findViewById(R.id.iv_hidden_teacher_video);
        gsContainer = (RelativeLayout) this.findViewById(R.id.rl_gs_container);
        headerTitle = (TextView) this.findViewById(R.id.tv_header_title);
        smallViewLayout = (RelativeLayout) this.findViewById(R.id.rl_view_small);
        videoPlayTimeText = (TextView) this.findViewById(R.id.tv_video_play_time);
        videoTotalTimeText = (TextView) this.findViewById(R.id.tv_video_total_time);
        bottomShadowView = this.findViewById(R.id.view_bottom_shadow);
        studyCompleteLayout = (LinearLayout) this.findViewById(R.id.ll_study_complete);
        studyNextLayout = (LinearLayout) this.findViewById(R.id.ll_study_next);
        rateText = (TextView) this.findViewById(R.id.tv_rate);
        videoGuideLayout = (RelativeLayout) this.findViewById(R.id.rl_video_guide);
        leftGuideLayout = (RelativeLayout) this.findViewById(R.id.rl_left);
        rightGuideLayout = (RelativeLayout) this.findViewById(R.id.rl_right);
        volumeLayout = (RelativeLayout) this.findViewById(R.id.rl_video_volume);
        brightnessLayout = (RelativeLayout) this.findViewById(R.id.rl_video_brigthness);
        volumeProgressBar = (ProgressBar) this.findViewById(R.id.pb_volume);
        volumeController = new VolumeController(AppContextHolder.getContext());
        // Both progress bars use the system ranges as their maximum, so raw volume and brightness
        // levels can be passed straight to setProgress.
        volumeProgressBar.setMax(volumeController.getMaxVolume());
        brightnessProgressBar = (ProgressBar) this.findViewById(R.id.pb_brightness);
        brightnessProgressBar.setMax(Brightness.INSTANCE.getMaxValue());
        headerTitle.setText(resource.getTitle());
        seekLayout = (LinearLayout) this.findViewById(R.id.ll_video_seek);
        timeText = (TextView) this.findViewById(R.id.tv_time);
        switchTabGroup = (RadioGroup) this.findViewById(R.id.rg_switch_tab);
        recordPager = (ViewPager) this.findViewById(R.id.vp_record);
        lastSectionView = (ImageView) this.findViewById(R.id.iv_last_section);
        nextSectionView = (ImageView) this.findViewById(R.id.iv_next_section);
        controlArea = (RelativeLayout) this.findViewById(R.id.rl_control_area);
        auditionMiddleLayout = (RelativeLayout) this.findViewById(R.id.rl_audition_middle);
        auditionBottomLayout = (RelativeLayout) this.findViewById(R.id.rl_audition_bottom);
        previewDurationText = (TextView) this.findViewById(R.id.tv_preview_duration);
        previewEndText = (TextView) this.findViewById(R.id.tv_preview_end_des);
        promptlyOpenButton = (Button) this.findViewById(R.id.btn_promptly_open);
        openCourseButton = (Button) this.findViewById(R.id.btn_open_course);
        voteContainer = (FrameLayout) findView(com.nd.android.lesson.R.id.fm_vote_container);
        voteEntryPortrait = (ImageView) findView(com.nd.android.lesson.R.id.iv_vote_entry_portrait);
        voteEntryLandscape = (ImageView) findView(com.nd.android.lesson.R.id.iv_vote_entry_landscape);
        // Must run after recordPager is found, since it attaches the adapter to the pager.
        initFragments();
        coursePlayer = new CoursePlayer(this);

        // Listeners are bound after every view exists; bindListeners also disables seeking, play
        // and hide-video until message 1 enables them.
        bindListeners();

        orientationListener = new OrientationListener(this);
        // Sizes the display area for the current orientation and enables or disables the
        // orientation listener just created.
        updateLayoutForOrientation();

        // The video view starts inside gsContainer and hidden; the first toggleVideoSwap removes
        // it from there and places it in one of the two player windows.
        gsContainer.addView(videoView);
        videoView.setVisibility(View.GONE);
        handler = new PlaybackHandler(this);
        // After 4 seconds message 100 runs toggleControls, which hides the bars if they are
        // showing at that moment.
        handler.sendEmptyMessageDelayed(100, 4000);

        // Loaded once here; checkMobileNetworkPause later reads whether video may play over mobile
        // data.
        settingInfo = PersonalInfoCache.loadRemindInfo();
        if (TextUtils.isEmpty(localVodPath)) {
            getRecordVideoParam();
        } else {
            isLocalPlayback = true;
            // The directory string is joined directly with the file name, e.g. "/x/rec/" gives
            // "/x/rec/record.xml".
            localVodPath = localVodPath + "record.xml";
            playVodById(localVodPath);
        }
    }


    /**
     * Creates the vote manager once, registering this activity for onGroupsLoaded, and loads the
     * class exercises on every call; it reads liveCourseDetail, so it is only called after the
     * detail response has been stored.
     */
    private void initVoteManager() {
        if (voteManager == null) {
            voteManager = new VoteManager();
            voteManager.setGroupsLoadedListener(this);
        }
        voteManager.loadClassExercises(liveCourseDetail.getCourseID(), liveCourseDetail.getId());
    }

    /**
     * 初始化fragment
     */
    private void initFragments() {
        // Tab order here is the pager order that onPageSelected and onCheckedChanged rely on: 0
        // chat, 1 slide chapters, 2 questions (only when isQuestionAble). The question list needs
        // numeric course and catalog ids, since Integer.valueOf throws on anything else.
        List<Fragment> fragments = new ArrayList<>();
        CourseCommunicationFragment courseCommunicationFragment = new CourseCommunicationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("COURSE_ID", courseInfo.getCourseId());
        courseCommunicationFragment.setArguments(bundle);
        fragments.add(courseCommunicationFragment);
        DocChapterListFragment docChapterListFragment = new DocChapterListFragment();
        fragments.add(docChapterListFragment);
        if (isQuestionAble) {
            findView(R.id.rb_teacher_answer).setVisibility(View.VISIBLE);
            fragments.add(QuestionListFragment.newInstance(Integer.valueOf(courseInfo.getCourseId()), Integer.valueOf(resource.getCatalogId())));
        }
        fragmentAdapter = new RecordFragmentAdapter(getSupportFragmentManager(), fragments);
        recordPager.setAdapter(fragmentAdapter);

    }

    /**
     * Routes clicks, seek-bar, tab, pager and document events to this activity. Seeking, play and
     * hide-video stay disabled until message 1 reports that the player is ready. The network
     * listener added here is removed in onDestroy.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        smallViewLayout.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        docView.setOnDocViewClickedListener(this);
        displayArea.setOnClickListener(this);
        hideVideoButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        playStatusButton.setOnClickListener(this);
        studyCompleteLayout.setOnClickListener(this);
        studyNextLayout.setOnClickListener(this);
        progressSeekBar.setEnabled(false);
        playStatusButton.setEnabled(false);
        hideVideoButton.setEnabled(false);
        NetworkChangeMonitor.getInstance().addListener(this);
        rateText.setOnClickListener(this);
        switchTabGroup.setOnCheckedChangeListener(this);
        recordPager.setOnPageChangeListener(this);
        lastSectionView.setOnClickListener(this);
        nextSectionView.setOnClickListener(this);
        promptlyOpenButton.setOnClickListener(this);
        openCourseButton.setOnClickListener(this);
        voteEntryLandscape.setOnClickListener(this);
        voteEntryPortrait.setOnClickListener(this);
    }

    /**
     * Builds the VOD login parameters from the values parsed in getRecordVideoParam and asks
     * VodSite for a VOD object; the answer arrives in onVodObject or onVodErr. The user id is
     * offset by 1000000000, e.g. 42 becomes 1000000042, and a missing nickname falls back to the
     * user id as text.
     */
    private void requestVodObject() {
        InitParam initParam = new InitParam();
        initParam.setDomain(vodDomain);
        initParam.setNumber(vodNumber);
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setVodPwd(vodPassword);
        initParam.setUserId(AssistSession.getInstance().getUserId() + 1000000000L);
        initParam.setServiceType(serviceType);
        if (StringUtils.isEmpty(nickName)) {
            nickName = String.valueOf(AssistSession.getInstance().getUserId());
        }
        initParam.setNickName(nickName);
        initParam.setDownload(isOffLine);
        initParam.setK(liveCourseDetail.getkValues());
        vodSite.setVodListener(this);
        vodSite.getVodObject(initParam);

    }

    /**
     * Turns off the sensor listener and drops it; updateLayoutForOrientation builds a new one when
     * next called.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (vodPlayer != null) {
            if (this.playState == PLAYSTATE_RESUME) {
            }
        }

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    /**
     * 切换ppt和视频在大小窗口中的位置
     */
    private void toggleVideoSwap() {
        //先将的所有view移除掉
        gsContainer.removeAllViews();
        // All three hosts are emptied first because a view can have only one parent, and the views
        // are about to be re-added in swapped places.
        controller.removeAllViews();
        smallController.removeAllViews();

        // The small window's surface is raised with setZOrderMediaOverlay so it draws above the
        // large surface it overlaps.
        if (videoSwapped) {

            controller.addView(videoView);
            smallController.addView(docView);
            videoView.setZOrderOnTop(false);
            docView.setZOrderMediaOverlay(true);

        } else {

            // If the teacher video is hidden and is about to move into the small window, the small
            // window is hidden too.
            if (View.GONE == videoView.getVisibility()) {
                smallViewLayout.setVisibility(View.GONE);
            }
            controller.addView(docView);
            smallController.addView(videoView);
            docView.setZOrderOnTop(false);
            videoView.setZOrderMediaOverlay(true);

        }

        // Flipped at the end so the next call puts the views in the other arrangement.
        videoSwapped = !videoSwapped;
    }

    /**
     * 根据横竖屏情况调整相关ui
     */
    private void updateLayoutForOrientation() {
        // Rebuilds the listener if onStop dropped it, so it can be enabled again in portrait.
        if (null == orientationListener) {
            orientationListener = new OrientationListener(this);
        }
        // Views are not found yet when this runs before initViews has finished, so there is
        // nothing to lay out.
        if (displayArea == null) {
            return;
        }

        // In portrait the sensor listener is enabled; once the device is held upright it hands
        // rotation back to the sensor. The display area keeps a 16:9 height from the first screen
        // dimension, e.g. 1080 gives 607.
        if (!isLandscape()) {
            orientationListener.enable();
            ViewGroup.LayoutParams params = displayArea.getLayoutParams();
            int[] wh = MixedUtils.getScreenDimention(this);
            params.height = wh[0] * 9 / 16;
            displayArea.setLayoutParams(params);
            fullScreenButton.setVisibility(View.VISIBLE);
            videoPlayTimeText.setVisibility(View.GONE);
            videoTotalTimeText.setVisibility(View.GONE);
            playTimeText.setVisibility(View.VISIBLE);
            rateText.setVisibility(View.GONE);
        } else {
            // Landscape is locked explicitly and the sensor listener disabled; the player fills
            // the screen and the guide is only offered once the duration is known.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationListener.disable();
            ViewGroup.LayoutParams params = displayArea.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            displayArea.setLayoutParams(params);
            fullScreenButton.setVisibility(View.GONE);
            videoPlayTimeText.setVisibility(View.VISIBLE);
            videoTotalTimeText.setVisibility(View.VISIBLE);
            playTimeText.setVisibility(View.GONE);
            rateText.setVisibility(View.VISIBLE);
            if (durationSeconds != 0) {
                showGuideIfNeeded();
            }

        }
        // The study buttons depend on orientation, so they are refreshed after every layout
        // change.
        updateStudyButtons();
    }

    /**
     * In portrait both study buttons are hidden. In landscape a bought lesson shows "complete"; a
     * finished lesson with a next resource swaps it for "next" (not for audition or hot items),
     * and otherwise "complete" is clickable only while finishStatus is 0.
     */
    private void updateStudyButtons() {
        if (!isLandscape()) {
            studyCompleteLayout.setVisibility(View.GONE);
            studyNextLayout.setVisibility(View.GONE);
        } else {
            if (!isAudition) {
                studyCompleteLayout.setVisibility(View.VISIBLE);
            }
            if (finishStatus == 1 && ResourcePlugin.hasNextResource(resource)) {
                studyCompleteLayout.setVisibility(View.GONE);
                if (!isAudition && !isHot) {
                    studyNextLayout.setVisibility(View.VISIBLE);
                }
            } else {
                studyCompleteLayout.setEnabled(finishStatus == 0);
            }
        }
    }

    /**
     * Re-applies the orientation layout whenever the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    /**
     * Player init callback: the duration in milliseconds goes into the bundle and the doc list
     * into obj; message 1 reads only the duration.
     */
    @Override
    public void onInit(int result, boolean haveVideo, int duration, List<DocInfo> list) {
        Message message = new Message();
        message.what = 1;
        message.obj = list;
        Bundle bundle = new Bundle();
        bundle.putInt("DURATION", duration);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Starts online playback after a network check: posts error event 0 if offline, 3 while
     * loading, and 1 when the request fails or returns no record URL. The nickname comes from the
     * cached personal info, or is requested from the server. For a record URL whose host is H and
     * whose query has id=N and token=T, the domain becomes H, the number N and the password T.
     */
    @ReceiveEvents(name = GET_RECORD_VIDEO_PARAM)
    private void getRecordVideoParam() {
        //观看视频之前请先检查网络
        if (!CommonUtils.isNetworkConnected(this)) {
            showMessage(getString(R.string.network_connet_fail));
            handleRecordError(0);
            return;
        }
        handleRecordError(3);
        boolean needNickName = false;
        personalInfo = PersonalInfoProvider.get();
        if (personalInfo != null && !TextUtils.isEmpty(personalInfo.getNickName())) {
            nickName = personalInfo.getNickName();
        } else {
            needNickName = true;
        }
        CourseDetailRequest courseDetailRequest = new CourseDetailRequest(resourceId, needNickName);
        postAction(courseDetailRequest, new RequestCallback<LiveCourseDetail>() {
            @Override
            public void onSuccess(LiveCourseDetail response) {
                if (null == response) {
                    handleRecordError(1);
                    return;
                }
                liveCourseDetail = response;

                initVoteManager();
                if (StringUtils.isEmpty(nickName)) {
                    nickName = response.getNickName();
                }
                String vodPlayUrl = response.getRecordUrl();
                if (!TextUtils.isEmpty(vodPlayUrl)) {
                    vodDomain = Uri.parse(vodPlayUrl).getHost();
                    vodNumber = Uri.parse(vodPlayUrl).getQueryParameter("id");
                    vodPassword = Uri.parse(vodPlayUrl).getQueryParameter("token");
                } else {
                    handleRecordError(1);
                    return;
                }
                requestVodObject();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
                handleRecordError(1);
            }
        });
    }

    /**
     * Shows the spinner only for event 3 and hides it for any other code, then always posts the
     * code as DEAL_RECORD_ERROR for other screens to react.
     */
    private void handleRecordError(int event) {
        if (3 != event) {
            loadingBar.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }
        EventBus.post("DEAL_RECORD_ERROR", event);
    }

    /**
     * Flattens every page of every document into a DocChapter that carries the document fields
     * plus the page's timestamp and title, then drops unwanted ones with filterChapters. The
     * shared list is replaced on the UI thread; it is cleared even for an empty callback, but the
     * update is only published when the callback had documents.
     */
    @Override
    public void onDocInfo(List<DocInfo> list) {
        Log.d(tag, String.valueOf(list));
        final List<DocChapter> docChapters = new ArrayList<>();
        if (null != list && list.size() > 0) {
            for (DocInfo docInfo : list) {
                List<PageInfo> pageInfos = docInfo.getPages();
                if (null != pageInfos && pageInfos.size() > 0) {
                    for (PageInfo pageInfo : pageInfos) {
                        DocChapter chapter = new DocChapter();
                        chapter.setDocId(docInfo.getDocId());//文档的id
                        chapter.setDocName(docInfo.getDocName());//文档名字
                        chapter.setPageNum(docInfo.getPageNum());//文档的页数
                        chapter.setType(docInfo.getType());//文档的类型
                        chapter.setTimeStamp(pageInfo.getTimeStamp());//文档的时间戳
                        chapter.setTitle(pageInfo.getTitle());//docview的标题
                        docChapters.add(chapter);
                    }
                }
            }
            handler.filterChapters(docChapters);
        }
        final boolean publish = null != list && list.size() > 0;
        runOnUiThread(() -> {
            chapters.clear();
            chapters.addAll(docChapters);
            if (publish) {
                EventBus.post("UPDATE_DOC_CHAPTER", chapters);
            }
        });

    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> list) {

    }

    /**
     * Non-empty batches are appended on the UI thread and the whole accumulated list is
     * republished each time.
     */
    @Override
    public void onChat(List<ChatMsg> list) {
        if (null != list && list.size() > 0) {
            Log.i(tag, "onChat: " + list.toString());
            runOnUiThread(new Runnable() {
                public void run() {
                    chatMessages.addAll(list);
                    publishChatList();
                }
            });
        }
    }

    @Override
    public void onChatCensor(String type, String id) {

    }

    /**
     * Sends message 2; PlaybackHandler has no case for it, so only the base handler sees it.
     */
    @Override
    public void onPlayStop() {
        Message message = handler.obtainMessage(2, 0);
        handler.sendMessage(message);
    }

    /**
     * Player pause maps to message 9 and resume to message 10, which set the play state and button
     * icon.
     */
    @Override
    public void onPlayPause() {
        Message message = handler.obtainMessage(9, 0);
        handler.sendMessage(message);
    }

    @Override
    public void onPlayResume() {
        Message message = handler.obtainMessage(10, 0);
        handler.sendMessage(message);
    }

    /**
     * Past the trial limit the position goes out as message 12 instead of 3, e.g. with 15 minutes
     * a position of 900500 ms pauses playback and shows the open-course banner instead of moving
     * the progress bar.
     */
    @Override
    public void onPosition(int position) {
        Message message;
        if (isAudition && position >= auditionMinutes * 60 * 1000) {
            int second = position / 1000;
            Log.i(tag, "试听时间到:" + second + "s");
            message = handler.obtainMessage(12, position);
        } else {
            message = handler.obtainMessage(3, position);
        }
        handler.sendMessage(message);
    }

    /**
     * Sends message 4, which PlaybackHandler has no case for.
     */
    @Override
    public void onVideoSize(int position, int width, int height) {
        Message message = handler.obtainMessage(4, 0);
        handler.sendMessage(message);
    }

    /**
     * The position of the new page goes out as message 5 and is matched against chapter timestamps
     * to select the current chapter.
     */
    @Override
    public void onPageSize(int position, int width, int height) {
        Message message = handler.obtainMessage(5, position);
        handler.sendMessage(message);
    }

    /**
     * Seek results use message 6, handled like a position update but also re-pausing a paused
     * session.
     */
    @Override
    public void onSeek(int position) {
        Log.i(tag, "onSeek pos = " + position);
        Message message = handler.obtainMessage(6, position);
        handler.sendMessage(message);
    }

    /**
     * Sends message 7 with the level, which PlaybackHandler has no case for.
     */
    @Override
    public void onAudioLevel(int level) {
        Message message = handler.obtainMessage(7, level);
        handler.sendMessage(message);
    }

    /**
     * Shows the loading spinner while the player buffers.
     */
    @Override
    public void onCaching(final boolean caching) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (caching) {
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Player errors go out as message 8, where they are mapped to a toast and reported.
     */
    @Override
    public void onError(int errorCode) {
        Message message = handler.obtainMessage(8, errorCode);
        handler.sendMessage(message);
    }

    /**
     * A tap first dismisses the guide. When the document is in the small window the tap swaps the
     * windows, unless the trial has ended; when the document is large it shows or hides the
     * control bars. Always reports the tap as handled.
     */
    @Override
    public boolean onSingleClicked(IGSDocView iGSDocView) {
        if (videoGuideLayout.getVisibility() == View.VISIBLE) {
            hideVideoGuide();
            return true;
        }
        if (smallController.getChildAt(0) instanceof GSDocViewGx) {
            if (isAuditionEnded) {
                return true;
            }
            toggleVideoSwap();
        } else {
            toggleControls();
        }
        return true;

    }

    /**
     * Alternates the document display: any mode other than 1 switches to fill view, mode 1
     * switches back to adapt view.
     */
    @Override
    public boolean onDoubleClicked(IGSDocView iGSDocView) {
        if (iGSDocView.getShowMode() != 1) {
            docView.showFillView();
        } else {
            docView.showAdaptView();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Single dispatcher for all clicks bound in bindListeners, chosen by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.rl_view_small == id) {
            if (!isAuditionEnded) {
                toggleVideoSwap();
            }
        } else if (R.id.btn_back == id) {
            // In landscape "back" only returns to portrait; in portrait it goes through
            // onBackPressed.
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                onBackPressed();
            }
        } else if (R.id.iv_full_screen == id) {
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (R.id.iv_video_menu == id) {
            DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    ResourceMenuDialogFragment fragment = ResourceMenuDialogFragment.newInstance(null, resource, courseInfo, isOffLine);
                    fragment.setHotResource(isHot);
                    return fragment;
                }
            }, "ResourceMenuDialogFragment");
        } else if (R.id.rl_video_display_area == id) {
            toggleControls();
        } else if (R.id.iv_video_play_status == id) {
            // PLAYSTATE_PAUSE means playing, so the tap pauses; PLAYSTATE_RESUME means paused, so
            // it resumes unless the mobile-data check pauses and prompts instead; PLAYSTATE_END
            // restarts from the beginning.
            if (playState == PLAYSTATE_PAUSE) {
                vodPlayer.pause();
            } else if (playState == PLAYSTATE_RESUME) {
                if (checkMobileNetworkPause()) {
                    return;
                }
                vodPlayer.resume();
            } else if (playState == PLAYSTATE_END) {
                videoReplay();
            }
        } else if (R.id.iv_hidden_teacher_video == id) {
            toggleTeacherVideo();
        } else if (R.id.rl_network_connet_fail == id) {
            getRecordVideoParam();
        } else if (R.id.ll_study_complete == id) {
            // Marks the lesson finished locally, refreshes the buttons and pushes progress with
            // the finish flag 1.
            finishStatus = 1;
            updateStudyButtons();
            saveStudyProgress();
        } else if (R.id.ll_study_next == id) {
            jumpNextLessonResource();
        } else if (R.id.tv_rate == id) {
            switchPlaybackSpeed();
        } else if (R.id.iv_last_section == id || R.id.iv_next_section == id) {
            // Moves one chapter back or forward and clamps the index, e.g. with 3 chapters
            // pressing next at index 2 keeps it at 2; then selects that chapter and seeks to its
            // timestamp in milliseconds.
            if (R.id.iv_last_section == id) {
                chapterIndex--;
            } else {
                chapterIndex++;
            }
            if (chapterIndex < 0) {
                chapterIndex = 0;
            } else if (chapterIndex > chapters.size() - 1) {
                chapterIndex = chapters.size() - 1;
            }
            EventBus.post("UPDATE_SELECTION_CHAPTER", chapterIndex);
            updatePlayerProgress(chapters.get(chapterIndex).getTimeStamp());
        } else if (R.id.btn_promptly_open == id || R.id.btn_open_course == id) {
            // The purchase screen is opened for the current lesson's catalog id.
            LessonResource lessonResource = resource.getExData().get(LessonResource.TAG, LessonResource.class);
            openCoursePurchase(lessonResource.getCatalogId());
        } else if (R.id.iv_vote_entry_portrait == id) {
            // The portrait entry is hidden while the exercise panel is open; onCloseVotePage shows
            // it again.
            voteEntryPortrait.setVisibility(View.GONE);
            showVoteExercise();
        } else if (R.id.iv_vote_entry_landscape == id) {
            // The exercise panel is shown in portrait, so the landscape entry first forces
            // portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showVoteExercise();
        }
    }


    /**
     * Creates the exercise fragment once, registers it for vote state changes and places it in the
     * container; later calls only show the container. commitAllowingStateLoss lets the commit go
     * through even after the state has been saved.
     */
    private void showVoteExercise() {
        if (voteFragment == null) {
            voteFragment = VoteExerciseFragment.newInstance(voteManager.getGroupWrapper());
            voteManager.addStateListener(voteFragment);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(com.nd.android.lesson.R.id.fm_vote_container, voteFragment, "mExerciseDialogFrag");
            transaction.commitAllowingStateLoss();
        }
        voteContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Cycles the speed by the label shown: 1x to 1.2x to 1.5x to 2.0x and back to 1x, each step
     * setting the matching player speed. A label outside this set leaves the speed as it is, and
     * nothing happens before the player exists.
     */
    private void switchPlaybackSpeed() {
        if (vodPlayer == null) {
            return;
        }
        String rate = (String) rateText.getText();
        if (rate.equals("1x")) {
            vodPlayer.setSpeed(PlaySpeed.SPEED_125, null);
            rate = "1.2x";
        } else if (rate.equals("1.2x")) {
            vodPlayer.setSpeed(PlaySpeed.SPEED_150, null);
            rate = "1.5x";
        } else if (rate.equals("1.5x")) {
            vodPlayer.setSpeed(PlaySpeed.SPEED_200, null);
            rate = "2.0x";
        } else if (rate.equals("2.0x")) {
            vodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, null);
            rate = "1x";
        }
        rateText.setText(rate);
    }


    /**
     * True when the current resource configuration is landscape.
     */
    private boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }

    /**
     * 隐藏或显示老师的视频
     */
    private void toggleTeacherVideo() {
        // Hiding swaps in the closed background and hides the small window only when the video
        // sits in it; if the video is large, the small window stays for the document. Showing
        // restores the video, the background and the small window.
        if (View.VISIBLE == videoView.getVisibility()) {
            hideVideoButton.setImageResource(R.drawable.selector_player_video_close);
            videoView.setVisibility(View.GONE);
            displayArea.setBackgroundResource(R.drawable.video_close_bg);
            if (smallController.getChildAt(0) != null && smallController.getChildAt(0) instanceof GSVideoView) {
                smallViewLayout.setVisibility(View.GONE);
            } else {
                smallViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hideVideoButton.setImageResource(R.drawable.selector_player_video_open);
            videoView.setVisibility(View.VISIBLE);
            displayArea.setBackgroundResource(R.drawable.video_bg);
            smallViewLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 重播视频
     */
    @ReceiveEvents(name = "VIDEO_REPLAY")
    private void videoReplay() {
        // Resets speed, ready flag, play state and seeking, then replays the same vod id, which
        // leads to a new onInit and message 1. The cached position is set to 0 so message 1 does
        // not seek. The swap flag is pre-flipped so message 1's toggleVideoSwap rebuilds the
        // current window arrangement instead of swapping it. Chat is cleared and the foreground
        // service started again.
        vodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, null);
        rateText.setText("1x");
        isPlaybackReady = false;
        playState = PLAYSTATE_PAUSE;
        isSeeking = false;
        vodPlayer.play(vodId, this, "", false);
        ProgressCache.saveProgress(progressKey, 0);
        videoSwapped = !videoSwapped;

        chatMessages.clear();
        publishChatList();
        startPlaybackService();
    }

    /**
     * 播放下一小节
     */
    @ReceiveEvents(name = "VIDEO_NEXT_RESOURCE")
    private void jumpNextLessonResource() {
        // Finds the next lesson: among downloads when offline, or from the online catalog
        // otherwise, where r stays null. A bought lesson with no network needs a completed
        // download of r, so online it always falls back to the menu dialog. A playable lesson
        // resets the mobile-data permission and is played from disk or opened through a sticky
        // event before this screen exits. An unbought lesson shows a dialog whose left button
        // opens the resource menu and whose right button opens the chapter for purchase.
        PlatformResource r;
        LessonResource lessonResource;
        if (isOffLine) {
            r = ResourcePlugin.findOfflineResource(resource, Long.valueOf(courseInfo.getCourseId()));
            if (r == null) {
                showMessage(getString(R.string.res_not_download));
                return;
            }
            lessonResource = (LessonResource) r.getExData().get(LessonResource.TAG);
        } else {
            lessonResource = ResourcePlugin.findOnlineNextResource(resource);
            if (lessonResource == null) {
                return;
            }
            r = null;
        }
        if (lessonResource != null) {
            if (lessonResource.isHasBuy()) {
                if (!CommonUtils.isNetworkConnected(this)) {
                    DownloadTask task = null;
                    if (r != null) {
                        task = DownloadTaskLookup.getTask(r.getType(), r.getResourceId());
                    }

                    //判断离线缓存是否有下载
                    if (null == task || !task.isCompleted()) {
                        ToastUtil.show(AppContextHolder.getContext().getString(R.string.no_net_and_no_res));
                        DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                            @Override
                            public DialogFragment build() {
                                return ResourceMenuDialogFragment.newInstance(null, resource, courseInfo, isOffLine);
                            }
                        }, "ResourceMenuDialogFragment");
                        return;
                    }
                }
                if (canPlayResource(getSupportFragmentManager(), r, lessonResource)) {
                    AssistSettings.isMobilePlayAllowed = false;
                    if (isOffLine) {
                        playDownloadedResource(lessonResource);
                    } else {
                        EventBus.postSticky("EVENT_ON_OPEN_RESOURCE", lessonResource);
                        exitLive();
                    }

                }
            } else {
                CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContextHolder.getString(R.string.reminder),
                        AppContextHolder.getString(R.string.next_resource_is_not_buy),
                        AppContextHolder.getString(R.string.cancel),
                        AppContextHolder.getString(R.string.open_now));
                final LessonResource nextLesson = lessonResource;
                dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
                    @Override
                    public void onLeftBtnCallBack() {
                        dialog.dismiss();
                        DialogHelper.show(getSupportFragmentManager(),
                                new DialogHelper.DialogBuilder<DialogFragment>() {
                                    @Override
                                    public DialogFragment build() {
                                        return ResourceMenuDialogFragment.newInstance(null, resource, courseInfo, isOffLine);
                                    }
                                }, "ResourceMenuDialogFragment");
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        long catalodId = nextLesson.getCatalogId();
                        ResourcePlugin.openChapter(RecordVideoActivity.this, catalodId);

                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "CommonDialogFragment");
            }

        }
    }

    /**
     * 播放下载课程
     *
     * @param lessonResource
     */
    private void playDownloadedResource(LessonResource lessonResource) {
        // Plays a downloaded lesson: the task must be completed and every file must still exist,
        // otherwise the task is removed and a message shown. A recorded session (marked in the
        // first resource's extra data) relaunches this activity with the course, resource and
        // local path rebuilt from the repository JSON. Any other courseware gets IS_FINISHED
        // written into its repository data and goes to CoursePlayer. This screen then exits.
        DownloadTask task = DownloadTaskLookup.getTask(lessonResource.convertType(), "" + lessonResource.getResourceId());
        if (null == task || task.getStatus() == null || task.getStatus() != DownloadStatus.STATUS_COMPLETED) {
            showMessage(getString(R.string.res_not_download));
            return;
        }
        List<DownloadResource> resources = task.getResources();
        //文件系统中不存在
        if (null == resources) {
            showMessage(getString(R.string.resource_removed));
            return;
        }
        for (DownloadResource downloadResource : resources) {
            if (!StoreUtil.fileIsExists(downloadResource.getLocalPath())) {
                DownloadManager.getInstance().removeTask(task.getTaskId(), true);
                showMessage(getString(R.string.resource_removed));
                return;
            }
        }
        //录播的特殊处理
        DownloadResource downloadResource = resources.get(0);
        if (!TextUtils.isEmpty(downloadResource.getExtraData()) && downloadResource.getExtraData().equals("gensee_record")) {//录播
            try {
                Intent intent = new Intent(RecordVideoActivity.this, RecordVideoActivity.class);
                JSONObject repoExtraDataObj = new JSONObject(downloadResource.getRepository().getExtraData());
                PlatformCourseInfo courseInfo = DownloadTaskLookup.getObjectMapper().readValue(repoExtraDataObj.getString("repoExtraDataPlatformCourseInfo"), PlatformCourseInfo.class);
                PlatformResource resource = DownloadTaskLookup.getObjectMapper().readValue(repoExtraDataObj.getString("repoExtraDataPlatformResource"), PlatformResource.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PLATFORM_COURSE", courseInfo);
                bundle.putSerializable("PLATFORM_RESOURCE", resource);
                bundle.putBoolean("IS_OFF_LINE", isOffLine);
                bundle.putInt("IS_FINISHED", lessonResource.getIsFinished());
                bundle.putString(LOCAL_PATH_VOD_ID, resources.get(0).getLocalPath());
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {//普通课件
            try {
                ResourceRepository repository = (ResourceRepository) task.getRepositories().get(0);
                String extraData = repository.getExtraData();
                JSONObject extraDataObj = new JSONObject(extraData);
                extraDataObj.put("IS_FINISHED", lessonResource.getIsFinished());
                repository.setExtraData(extraDataObj.toString());
                repository.save();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            coursePlayer.play(new CoursePlayer.Builder().setTask(task).setAutoPlay(true).build());
        }

        exitLive();
    }

    /**
     * Decides whether a next lesson may start now. Offline mode plays the download itself and
     * returns false. A completed download returns true. On mobile data without permission it shows
     * a prompt, whose continue button allows mobile play and opens the lesson, and returns false.
     * Otherwise it returns true.
     */
    private boolean canPlayResource(FragmentManager fragmentManager, PlatformResource resource, LessonResource lesson) {
        if (isOffLine) {
            playDownloadedResource(lesson);
            return false;
        }
        if (resource != null) {
            DownloadTask downloadTask = DownloadTaskLookup.getTask(resource.getType(), resource.getResourceId());

            if (null != downloadTask && downloadTask.isCompleted()) {
                return true;
            }
        }
        SettingInfo info = PersonalInfoCache.loadRemindInfo();
        if (CommonUtils.isMobile(AppContextHolder.getContext()) && !info.isAllowSeeVideo()) {
            DialogHelper.show(fragmentManager,
                    new DialogHelper.DialogBuilder<DialogFragment>() {
                        @Override
                        public DialogFragment build() {
                            CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContextHolder.getString(R.string.net_tip),
                                    AppContextHolder.getString(R.string.see_video_net_notify_content),
                                    AppContextHolder.getString(R.string.cancel),
                                    AppContextHolder.getString(R.string.continue_play));

                            dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
                                @Override
                                public void onLeftBtnCallBack() {

                                }

                                @Override
                                public void onRightBtnCallBack() {
                                    AssistSettings.isMobilePlayAllowed = true;
                                    EventBus.postSticky("EVENT_ON_OPEN_RESOURCE", lesson);
                                    exitLive();
                                }
                            });
                            return dialog;
                        }
                    },
                    "DOWNLOAD_DIALOG");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Marks a drag in progress so player position updates do not move the thumb.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * The seek is applied only once the player exists; the flag set at drag start is cleared by
     * the next position message.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (vodPlayer != null) {
            onSeekFinished(seekBar);
        }
    }

    /**
     * The bar's maximum is the duration in milliseconds (message 1), so its progress is passed on
     * as a millisecond position.
     */
    private void onSeekFinished(SeekBar seekBar) {
        int pos = seekBar.getProgress();
        Log.i(tag, "onStopTrackingTouch pos = " + pos);
        updatePlayerProgress(pos);
    }

    /**
     * Posts the accumulated chat list for the chat tab.
     */
    private void publishChatList() {
        EventBus.post("UPDATE_CHAT_LIST", chatMessages);
    }

    /**
     * Seeks to a millisecond position, also on the UPDATE_PLAYER_PROGRESS event. Targets within 2
     * s of the end are ignored once ended, otherwise pulled back, e.g. 600 s turns 599500 into
     * 598000. Before the player is ready the position is only cached for message 1. After the end
     * the session is replayed and the position cached so message 1 seeks there. Chat is cleared
     * after any seek.
     */
    @ReceiveEvents(name = "UPDATE_PLAYER_PROGRESS")
    private void updatePlayerProgress(int position) {
        if (vodPlayer != null) {
            if (position >= (durationSeconds * 1000 - 2000)) {
                if (PLAYSTATE_END == playState) {
                    return;
                } else {
                    position = durationSeconds * 1000 - 2000;
                }
            }

            if (playState == PLAYSTATE_PAUSE && !isPlaybackReady) {
                ProgressCache.saveProgress(progressKey, position);
                return;
            }
            if (PLAYSTATE_END == playState) {
                videoReplay();
                ProgressCache.saveProgress(progressKey, position);
            } else {
                Log.i(tag, "seekTo position:" + position);
                vodPlayer.seekTo(position);
            }

            chatMessages.clear();
            publishChatList();
        }
    }

    /**
     * Runs player events on the thread that created it (the UI thread in initViews). It holds the
     * activity weakly so queued messages, such as the 4-second auto-hide, do not keep a closed
     * activity alive, and it ignores messages once the activity is gone.
     */
    private static class PlaybackHandler extends Handler {
        private final WeakReference<RecordVideoActivity> activityRef;

        public PlaybackHandler(RecordVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordVideoActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Position updates are dropped while the user drags the seek bar; otherwise
                    // they fall through to the seek-result handling.
                    case 3:
                        if (activity.isSeeking) {
                            return;
                        }
                        // 位置更新与跳转结果按同样方式处理
                    case 6:
                        activity.isSeeking = false;
                        // The message carries milliseconds: the bar takes the raw value and
                        // playPosition keeps seconds, e.g. 125400 ms gives bar progress 125400 and
                        // position 125.
                        activity.playPosition = (Integer) msg.obj;
                        activity.progressSeekBar.setProgress(activity.playPosition);
                        activity.playPosition = activity.playPosition / 1000;

                        // Within 2 seconds of the end, e.g. position 598 of 600, the lesson is
                        // marked finished and saved, seeking is disabled, the next-resource dialog
                        // shown and the button switched to replay.
                        if (activity.playPosition >= activity.durationSeconds - 2) {
                            Log.i(activity.tag, activity.playPosition + "-" + activity.durationSeconds);
                            activity.finishStatus = 1;
                            activity.updateStudyButtons();
                            activity.saveStudyProgress();
                            activity.progressSeekBar.setEnabled(false);
                            activity.showNextResourceDialog();
                            activity.playStatusButton.setImageResource(R.drawable.video_replay_selector);
                            activity.playState = PLAYSTATE_END;
                        } else {
                            if (!activity.progressSeekBar.isEnabled()) {
                                activity.progressSeekBar.setEnabled(true);
                            }
                            // A seek result while paused pauses the player again so a paused
                            // session stays paused.
                            if (msg.what == 6 && PLAYSTATE_RESUME == activity.playState) {
                                activity.playStatusButton.setImageResource(R.drawable.bg_video_play);
                                activity.vodPlayer.pause();
                            }
                        }
                        Log.d(RecordVideoActivity.class.getSimpleName(), "anyposition:" + activity.playPosition);
                        // Times are shown as hh:mm:ss, e.g. 125 seconds as 00:02:05.
                        activity.playTimeText.setText(String.format(activity.getString(R.string.video_play_time), activity.formatTime(activity.playPosition), activity.formatTime(activity.durationSeconds)));
                        activity.videoPlayTimeText.setText("" + activity.formatTime(activity.playPosition));
                        break;
                    // Delayed auto-hide: toggleControls flips the bars' visibility.
                    case 100:
                        activity.toggleControls();
                        break;
                    // Selects the chapter whose timestamp equals the new page's position exactly;
                    // the first match wins, and no match leaves the selection unchanged.
                    case 5:
                        int timeStamp = (Integer) msg.obj;
                        int size = activity.chapters.size();
                        for (int i = 0; i < size; i++) {
                            DocChapter chapter = activity.chapters.get(i);
                            if (chapter.getTimeStamp() == timeStamp) {
                                activity.chapterIndex = i;
                                EventBus.post("UPDATE_SELECTION_CHAPTER", i);
                                activity.updateChapterButtons();
                                break;
                            }
                        }
                        break;
                    // Maps player error codes to message resources, with any other code using the
                    // generic message, shows it and reports it as "RECORD_" plus the code with the
                    // course details when known.
                    case 8:
                        int errorCode = (Integer) msg.obj;
                        int messageResId;
                        switch (errorCode) {
                            case 1:
                                messageResId = R.string.record_play_fail;
                                break;
                            case 2:
                                messageResId = R.string.record_pause_fail;
                                break;
                            case 3:
                                messageResId = R.string.record_resume_fail;
                                break;
                            case 4:
                                messageResId = R.string.record_stop_fail;
                                break;
                            case 5:
                                messageResId = R.string.record_progress_change_fail;
                                break;
                            case 12:
                                messageResId = R.string.record_is_full_retry_later;
                                break;
                            default:
                                messageResId = R.string.unknow_errow;
                        }
                        ToastUtil.showById(messageResId);

                        String detail = "";
                        if (liveCourseDetail != null) {
                            detail = liveCourseDetail.toString();
                        }
                        ErrorReporter.report("RECORD_" + errorCode, AppContextHolder.getString(messageResId), detail);
                        break;
                    // Paused: the state becomes RESUME and the button shows play.
                    case 9:
                        activity.playState = PLAYSTATE_RESUME;
                        activity.playStatusButton.setImageResource(R.drawable.bg_video_play);
                        break;
                    // Resumed: the state becomes PAUSE and the button shows pause.
                    case 10:
                        activity.playState = PLAYSTATE_PAUSE;
                        activity.playStatusButton.setImageResource(R.drawable.bg_video_pause);
                        break;
                    case 11:
                        activity.publishChatList();
                        break;
                    // Trial time is over: playback pauses, the open-course banner replaces the
                    // bottom hint and bar, and the title bar stays so the user can leave.
                    case 12:
                        activity.vodPlayer.pause();
                        activity.auditionBottomLayout.setVisibility(View.GONE);
                        activity.auditionMiddleLayout.setVisibility(View.VISIBLE);
                        activity.bottomBar.setVisibility(View.GONE);
                        activity.titleBar.setVisibility(View.VISIBLE);
                        activity.isAuditionEnded = true;
                        break;
                    // Player ready: enables the controls, uses the millisecond duration as the bar
                    // maximum and keeps seconds in durationSeconds, puts the document large and
                    // the video small, resumes at any cached position, offers the guide and marks
                    // the player ready.
                    case 1:
                        activity.loadingBar.setVisibility(View.GONE);
                        activity.progressSeekBar.setEnabled(true);
                        activity.playStatusButton.setEnabled(true);
                        activity.hideVideoButton.setEnabled(true);
                        activity.durationSeconds = msg.getData().getInt("DURATION");
                        activity.progressSeekBar.setMax(activity.durationSeconds);
                        activity.durationSeconds = activity.durationSeconds / 1000;
                        activity.playTimeText.setText(String.format(activity.getString(R.string.video_play_time), activity.formatTime(0), activity.formatTime(activity.durationSeconds)));
                        activity.playStatusButton.setImageResource(R.drawable.bg_video_pause);
                        activity.toggleVideoSwap();

                        int pos = ProgressCache.getProgress(activity.progressKey);
                        if (pos > 0) {
                            activity.progressSeekBar.setProgress(pos);
                            activity.vodPlayer.seekTo(pos);
                        }
                        Log.i(activity.tag, activity.progressKey + "_" + pos + "!get");
                        activity.videoTotalTimeText.setText("" + activity.formatTime(activity.durationSeconds));

                        activity.showGuideIfNeeded();
                        activity.isPlaybackReady = true;
                        break;
                }

            }
            // Called after the switch; a position update dropped during dragging returns earlier
            // and skips it.
            super.handleMessage(msg);
        }

        /**
         * 老师的课件不包含问题的那些课件
         */
        public void filterChapters(List<DocChapter> docInfos) {

            // Removes chapters whose document name is only digits, then keeps just the first page
            // of each run of pages from the same document, e.g. A, A, "123", B, A becomes A, B, A.
            // Only consecutive repeats collapse, so a document that appears again later stays.
            if (docInfos != null && docInfos.size() > 0) {

                for (Iterator<DocChapter> iterator = docInfos.iterator(); iterator.hasNext(); ) {
                    DocChapter doc = iterator.next();
                    if (isDigitsOnly(doc.getDocName())) {
                        iterator.remove();
                    }
                }
                if (docInfos.size() > 0) {
                    String previousDocName = "";
                    for (Iterator<DocChapter> iterator = docInfos.iterator(); iterator.hasNext(); ) {
                        DocChapter doc = iterator.next();
                        if (doc.getDocName().equals(previousDocName)) {
                            iterator.remove();
                        } else {
                            previousDocName = doc.getDocName();
                        }
                    }
                }
            }
        }

        /**
         * 判断字符窜中的字符是否全部是数字
         */
        private boolean isDigitsOnly(String str) {
            // Null or empty text is not numeric; otherwise the whole string must be digits, e.g.
            // "0042" is true and "4a" false.
            if (TextUtils.isEmpty(str)) {
                return false;
            } else {
                Pattern p = Pattern.compile("[0-9]*");
                Matcher m = p.matcher(str);
                if (m.matches()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * The next-resource dialog is only offered in landscape.
     */
    private void showNextResourceDialog() {
        if (!isLandscape()) {
            return;
        }

        DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return NextResourceDialogFragment.newInstance(courseInfo, resource);
            }
        }, "NextResourceDialogFragment");
    }


    /**
     * Formats seconds as zero-padded hours, minutes and seconds, e.g. 3725 gives 01:02:05; hours
     * are not capped, so 360000 gives 100:00:00.
     */
    private String formatTime(int var) {
        int hour = var / 3600;
        int minute = (var % 3600) / 60;
        int second = (var % 3600) % 60;
        return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
    }

    /**
     * 保存当前进度
     */
    private void saveStudyProgress() {
        // Reports study progress for the course; audition and hot items always report position 0.
        // The finish flag is 1 once the position passes 80% of the length or the lesson is already
        // marked finished, e.g. for 600 s after 480 s.
        if (null == courseInfo) {
            return;
        }
        if (isAudition || isHot) {
            playPosition = 0;
        }
        StudyProgressHelper.INSTANCE.updateStudyProgress(Long.valueOf(courseInfo.getCourseId()), resourceType, mainId,
                resource.getTitle(), playPosition, playPosition > durationSeconds * 0.8 || finishStatus == 1 ? 1 : 0,
                Long.parseLong(resource.getResourceId()));
    }

    /**
     * Leaves the screen, also on the CLOSE_LIVE_VIDEO event: saves study progress, stops and
     * releases the player and caches the resume position in milliseconds, or 0 when near the end,
     * in audition or for a hot item. It then calls the base onBackPressed directly, bypassing this
     * class's override.
     */
    @ReceiveEvents(name = "CLOSE_LIVE_VIDEO")
    private void exitLive() {
        saveStudyProgress();
        if (null != vodPlayer) {
            vodPlayer.stop();
            vodPlayer.release();
            vodPlayer = null;
            Log.i(tag, progressKey + "_" + progressSeekBar.getProgress() + "!save");

            if (playPosition > durationSeconds - 2 || isAudition || isHot) {
                ProgressCache.saveProgress(progressKey, 0);
            } else {
                ProgressCache.saveProgress(progressKey, progressSeekBar.getProgress());
            }
        }
        super.onBackPressed();
    }

    /**
     * Resumes only when shouldResume was set and playback has not reached the last 2 seconds; the
     * flag is cleared either way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (vodPlayer != null && shouldResume) {
            if (playPosition < durationSeconds - 2) {
                vodPlayer.resume();
            }
        }

        shouldResume = false;
    }

    /**
     * Shows the bars with a dimmed overlay and schedules the 4-second auto-hide, keeping the
     * bottom bar hidden after a trial ends. Hiding cancels the pending auto-hide but is skipped
     * while the seek overlay is visible; the overlay colour changes before that check. The chapter
     * buttons then follow the title bar.
     */
    private void toggleControls() {
        if (View.GONE == titleBar.getVisibility()) {
            controlArea.setBackgroundColor(getResources().getColor(R.color.black_20));
            bottomShadowView.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            if (!isAuditionEnded) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            handler.sendEmptyMessageDelayed(100, 4000);

        } else {
            controlArea.setBackgroundColor(getResources().getColor(R.color.tran));
            if (seekLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            handler.removeMessages(100);
            titleBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            bottomShadowView.setVisibility(View.GONE);
        }
        updateChapterButtons();
    }

    /**
     * Chapter arrows appear only with the title bar and never in audition. With several chapters,
     * the first shows only "next", the last only "previous", a middle one both, and index -1
     * neither.
     */
    private void updateChapterButtons() {
        if (titleBar.getVisibility() != View.VISIBLE || isAudition) {
            lastSectionView.setVisibility(View.GONE);
            nextSectionView.setVisibility(View.GONE);
            return;
        }
        if (null != chapters && chapters.size() > 1) {
            if (chapterIndex == 0) {
                lastSectionView.setVisibility(View.GONE);
                nextSectionView.setVisibility(View.VISIBLE);
            } else if (chapters.size() - 1 == chapterIndex) {
                lastSectionView.setVisibility(View.VISIBLE);
                nextSectionView.setVisibility(View.GONE);
            } else if (chapterIndex > 0 && chapterIndex < chapters.size()) {
                lastSectionView.setVisibility(View.VISIBLE);
                nextSectionView.setVisibility(View.VISIBLE);
            } else {
                lastSectionView.setVisibility(View.GONE);
                nextSectionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gestures are ignored after the trial ends, while the guide is shown and while loading. A
     * horizontal drag seeks; in landscape a vertical drag on the right third changes volume and on
     * the left third brightness. The first gesture kind stays locked until ACTION_UP applies or
     * hides it and resets all gesture fields.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAuditionEnded) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (videoGuideLayout != null && videoGuideLayout.getVisibility() == View.VISIBLE) {
                    break;
                }

                if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
                    break;
                }

                // The first MOVE of a gesture only records the anchor and screen size; movement is
                // measured from the next event on.
                if (screenWidth == 0) {
                    touchStartX = (int) event.getX();
                    touchStartY = (int) event.getY();

                    int[] wh = MixedUtils.getScreenDimention(this);
                    screenWidth = wh[0];
                    screenHeight = wh[1];
                } else {
                    int xOffset = (int) event.getX() - touchStartX;
                    int yOffset = (int) event.getY() - touchStartY;
                    if (Math.abs(xOffset) > Math.abs(yOffset)) {
                        if (gestureMode == 2 || gestureMode == 3) {
                            break;
                        }
                        if (playPosition > durationSeconds) {
                            break;
                        }

                        if (gestureMode == 0) {
                            gestureMode = 1;
                            startSeekGesture();
                        }
                        if (gestureMode == 1) {
                            seekOffset += xOffset;
                        }
                        // Small horizontal jitter under 50 pixels does not move the seek target.
                        if (Math.abs(seekOffset) >= 50) {
                            seekByOffset(xOffset);
                        }
                    } else {
                        if (isLandscape()) {
                            if (yOffset > 0) {
                                // Zones split the width in thirds, e.g. at 1920 pixels above 1280
                                // is volume and below 640 brightness; the middle third does
                                // nothing, and up and down use the same zones.
                                if (touchStartX > screenWidth * 2 / 3) {
                                    if (gestureMode == 0) {
                                        gestureMode = 2;
                                        startVolumeGesture();
                                    }
                                } else if (touchStartX < screenWidth / 3) {
                                    if (gestureMode == 0) {
                                        gestureMode = 3;
                                        startBrightnessGesture();
                                    }
                                }
                            } else {
                                if (touchStartX > screenWidth * 2 / 3) {
                                    if (gestureMode == 0) {
                                        gestureMode = 2;
                                        startVolumeGesture();
                                    }
                                } else if (touchStartX < screenWidth / 3) {
                                    if (gestureMode == 0) {
                                        gestureMode = 3;
                                        startBrightnessGesture();
                                    }
                                }
                            }

                            // The anchor moves with each event, so verticalOffset adds up
                            // per-event deltas into the total movement of this gesture.
                            touchStartX = (int) event.getX();
                            touchStartY = (int) event.getY();
                            verticalOffset += yOffset;
                            int sub = Math.abs(verticalOffset);
                            if (sub >= 50) {
                                if (gestureMode == 2) {
                                    adjustVolume(verticalOffset);
                                } else if (gestureMode == 3) {
                                    adjustBrightness(verticalOffset);
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (videoGuideLayout != null && videoGuideLayout.getVisibility() == View.VISIBLE) {
                    hideVideoGuide();
                    break;
                }

                if (gestureMode == 1) {
                    finishSeekGesture();
                } else if (gestureMode == 2) {
                    hideVolumeLayout();
                } else if (gestureMode == 3) {
                    hideBrightnessLayout();
                }
                seekOffset = 0;
                verticalOffset = 0;
                touchStartX = 0;
                touchStartY = 0;
                gestureMode = 0;
                screenWidth = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applies the position seekByOffset put into the bar, the same way as a seek-bar drag.
     */
    private void finishSeekGesture() {
        seekLayout.setVisibility(View.GONE);
        onSeekFinished(progressSeekBar);
    }

    /**
     * If the bars are hidden, the delayed toggle is queued, which shows them when it fires if they
     * are still hidden; the overlay starts at the current position.
     */
    private void startSeekGesture() {
        if (titleBar != null && View.GONE == titleBar.getVisibility()) {
            handler.sendEmptyMessageDelayed(100, 4000);
        }

        if (seekLayout != null) {
            seekLayout.setVisibility(View.VISIBLE);
        }
        updateTimeText(playPosition, playPosition);
    }

    /**
     * 音量调整
     */
    private void startVolumeGesture() {
        // Captures the starting volume and range so adjustVolume can add the drag to a fixed base.
        maxVolume = volumeController.getMaxVolume();
        startVolume = volumeController.getCurrentVolume();
        volumeProgressBar.setProgress(startVolume);

        volumeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Captures the starting brightness as the base for adjustBrightness.
     */
    private void startBrightnessGesture() {
        startBrightness = Brightness.INSTANCE.getBrightness(this);
        if (brightnessProgressBar != null) {
            brightnessProgressBar.setProgress(startBrightness);
        }

        if (brightnessLayout != null) {
            brightnessLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dragging up raises brightness by the share of the usable height (screen height minus 112
     * dp), e.g. maximum 255, usable 744 px and a drag of -372 px adds 127; a base of 100 gives
     * 227, kept within the min and max.
     */
    private void adjustBrightness(int distance) {
        float changValue = (-1 * distance) * Brightness.INSTANCE.getMaxValue() / ((float) screenHeight - MixedUtils.dpToPx(this, 112.0F));
        float brightness = startBrightness + changValue;
        int value = Math.min(Math.max((int) brightness, Brightness.INSTANCE.getMinValue()), Brightness.INSTANCE.getMaxValue());
        Brightness.INSTANCE.setBrightness(this, value);
        brightnessProgressBar.setProgress(value);
    }

    /**
     * Same scaling as brightness using the start volume, e.g. maximum 15, usable 744 px and a drag
     * of -372 px adds 7.5, so 5 becomes 12 after clamping to 0..max and truncating.
     */
    private void adjustVolume(int distance) {
        float percent = (-1 * distance) * maxVolume / ((float) screenHeight - MixedUtils.dpToPx(this, 112.0F));
        int maxVolume = volumeController.getMaxVolume();
        float volume = startVolume + percent;
        if (volume < 0) {
            volume = 0;
        }
        if (volume > maxVolume) {
            volume = maxVolume;
        }

        int v = (int) volume;
        volumeController.setVolume(v);
        volumeProgressBar.setProgress(v);
    }

    /**
     * Four bar widths of drag cover the whole length, e.g. 300 px on a 900 px bar for 600 s gives
     * 180000 / 3600 = 50 s; the target is clamped to 0..duration and the bar set in milliseconds.
     */
    private void seekByOffset(int distance) {
        float offset = Math.abs(distance) * durationSeconds / (progressSeekBar.getWidth() * 4);
        seekTarget = (int) (playPosition + offset * (distance > 0 ? 1 : -1));
        if (seekTarget > durationSeconds) {
            seekTarget = durationSeconds;
        }
        if (seekTarget < 0) {
            seekTarget = 0;
        }
        updateTimeText(playPosition, seekTarget);
        progressSeekBar.setProgress(seekTarget * 1000);
    }

    /**
     * The enabled state marks forward (target not earlier than start) versus backward seeks for
     * styling; the text shows target and total time.
     */
    private void updateTimeText(int startTime, int endTime) {
        final String SEPERATOR = " / ";
        if (timeText == null) {
            return;
        }
        timeText.setEnabled(endTime >= startTime);
        String time = formatTime(endTime);
        String totalTime = formatTime(durationSeconds);
        SpannableStringBuilder timeSpan = TextFormatUtil.buildTimeSpan(this, time, totalTime, SEPERATOR);
        timeText.setText(timeSpan);
    }

    private void hideVolumeLayout() {
        if (volumeLayout == null) {
            return;
        }
        volumeLayout.setVisibility(View.GONE);
    }


    private void hideBrightnessLayout() {
        if (brightnessLayout == null) {
            return;
        }
        brightnessLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the gesture guide once per user and orientation, remembered in the "gs_video_guide"
     * cache. It checks the orientation 2 seconds later when it runs, and landscape also shows the
     * left and right hints.
     */
    private void showGuideIfNeeded() {
        final String nameLandscape = AssistModule.INSTANCE.getUserState().getUserId() + "_landscape";
        final String namePortrait = AssistModule.INSTANCE.getUserState().getUserId() + "_portrait";
        final ObjectCache<String, Boolean> cache = new ObjectCache<>(AppContextHolder.getContext(), "gs_video_guide", Boolean.class);

        videoGuideLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLandscape() && !cache.get(nameLandscape, false)) {
                    cache.put(nameLandscape, true);
                    leftGuideLayout.setVisibility(View.VISIBLE);
                    rightGuideLayout.setVisibility(View.VISIBLE);
                    videoGuideLayout.setVisibility(View.VISIBLE);
                } else if (!isLandscape() && !cache.get(namePortrait, false)) {
                    cache.put(namePortrait, true);
                    videoGuideLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);
    }

    private void hideVideoGuide() {
        videoGuideLayout.setVisibility(View.GONE);
    }

    /**
     * Returning false leaves horizontal page changes at the document edge to the document view.
     */
    @Override
    public boolean onEndHDirection(IGSDocView gsDocView, int nextPage, int step) {
        return false;
    }

    /**
     * Result 1001 comes back from the purchase screen: the chapters are reloaded to unlock the
     * trial and playback resumes at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1001) {
            refreshChapters();
            vodPlayer.resume();
        }
    }

    /**
     * Fetches the course chapters, stores them and then lifts the trial restrictions; a failure
     * only shows the message.
     */
    private void refreshChapters() {
        final Long courseId = Long.valueOf(courseInfo.getCourseId());
        ChapterRequest newChapterRequest = new ChapterRequest(courseId);
        postAction(newChapterRequest, new RequestCallback<Chapter>() {
            @Override
            public void onSuccess(Chapter response) {
                LessonDataStore.saveChapter(response, courseId);
                unlockAudition();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Clears both trial flags and banners and shows the menu again; playback is resumed by
     * onActivityResult, not here.
     */
    private void unlockAudition() {
        isAudition = false;
        isAuditionEnded = false;
        auditionMiddleLayout.setVisibility(View.GONE);
        auditionBottomLayout.setVisibility(View.GONE);

        menuButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the purchase screen for result 1001, after logging the click to two analytics
     * services. It builds the pay info from the CourseInfo in the course extra data and the stored
     * Chapter for that course, using the first cover as the image when there is one.
     */
    public void openCoursePurchase(long currentBuyId) {
        MobclickAgent.onEvent(this, "AUDITION_OPEN_COURSE_CLICK");
        AnalyticsAgent.onLabelEvent("AUDITION_OPEN_COURSE_CLICK");
        CourseInfo info_t = (CourseInfo) courseInfo.getExData().get(CourseInfo.TAG);
        Chapter response = LessonDataStore.getChapter(info_t.getCourseId());

        CoursePayInfo payInfo = new CoursePayInfo();
        payInfo.setPriceStrategy(info_t.getPriceStrategy());
        payInfo.setType(info_t.getType());
        payInfo.setBuyChapterIds(info_t.getBuyChapterIds());
        payInfo.setCourseId(info_t.getCourseId());
        payInfo.setChapters(response.getFeeCollectChapterList());
        payInfo.setCourseTitle(courseInfo.getTitle());
        payInfo.setProductType(info_t.getProductType());
        if (!info_t.getCovers().isEmpty()) {
            payInfo.setCourseUrl(((Cover) info_t.getCovers().get(0)).getUrl());
        }

        if (info_t.getPriceStrategy() != null) {
            payInfo.setHasPackage(info_t.getPriceStrategy().isHasPackage());
        }

        payInfo.setCurrentBuyId(currentBuyId);

        Intent intent = new Intent(AppContextHolder.getContext(), CourseBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_PAY_INFO", payInfo);
        bundle.putBoolean("IS_OPEN_AUDITION_COURSE", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    /**
     * Back first closes the guide, then leaves landscape, and only in portrait exits through
     * exitLive.
     */
    @Override
    public void onBackPressed() {
        if (videoGuideLayout != null && videoGuideLayout.getVisibility() == View.VISIBLE) {
            hideVideoGuide();
            return;
        }
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exitLive();
        }
    }

    /**
     * Removes the network listener added in bindListeners and stops the foreground playback
     * service.
     */
    @Override
    protected void onDestroy() {
        NetworkChangeMonitor.getInstance().removeListener(this);
        stopService(new Intent(this, PlayForegroundService.class));
        super.onDestroy();

    }

    /**
     * Removes the sticky event so it is not delivered again, then submits the answers for that
     * vote id.
     */
    @ReceiveEvents(name = "SUBMIT_VOTE_GROUP")
    private void submitVoteGroup(BKVoteGroup group) {
        EventBus.removeStickyEvents(new String[]{"SUBMIT_VOTE_GROUP"});
        voteManager.submitAnswers(group.getVoteId(), 3);
    }

    /**
     * Closes the exercise panel and shows the portrait entry again.
     */
    @ReceiveEvents(name = "VOTE_PAGE_CLOSE")
    private void onCloseVotePage() {
        voteEntryPortrait.setVisibility(View.VISIBLE);
        voteContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab buttons in step with pager pages 0 to 2.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                switchTabGroup.check(R.id.rb_left);
                break;
            case 1:
                switchTabGroup.check(R.id.rb_right);
                break;
            case 2:
                switchTabGroup.check(R.id.rb_teacher_answer);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Moves the pager to the page matching the checked tab.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_left == checkedId) {
            recordPager.setCurrentItem(0);
        } else if (R.id.rb_right == checkedId) {
            recordPager.setCurrentItem(1);
        } else if (R.id.rb_teacher_answer == checkedId) {
            recordPager.setCurrentItem(2);
        }
    }


    /**
     * Inner listener that reaches the activity's field and orientation request.
     */
    public class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        /**
         * Only active in portrait; once the device is within 20 degrees of upright it disables
         * itself and hands rotation back to the sensor.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            if ((orientation > 340 || orientation < 20) && orientationListener != null) {
                orientationListener.disable();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Prompts only on a change into mobile data, not on repeated mobile reports; every type is
     * remembered.
     */
    @Override
    public void onChange(NetworkType type) {
        if (type == NetworkType.TypeMobile) {
            if (networkType != type) {//网络刚切换到移动网络才提示
                checkMobileNetworkPause();
            }
        }
        networkType = type;
    }

    /**
     * Pauses and asks before streaming over mobile data when the setting and the session flag both
     * disallow it, a player exists, playback is not local and Wi-Fi is off. Continuing sets the
     * flag and resumes. Returns true when it paused, so the play button skips its own resume.
     */
    private boolean checkMobileNetworkPause() {
        if (false == settingInfo.isAllowSeeVideo()//不允许在用流量的情况下播放视频
                && !AssistSettings.isMobilePlayAllowed
                && vodPlayer != null
                && !isLocalPlayback
                && !CommonUtils.isWifi(this)) {
            vodPlayer.pause();
            DialogHelper.show(getSupportFragmentManager(),
                    new DialogHelper.DialogBuilder<DialogFragment>() {
                        @Override
                        public DialogFragment build() {
                            CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContextHolder.getString(R.string.net_tip),
                                    AppContextHolder.getString(R.string.see_video_net_notify_content),
                                    AppContextHolder.getString(R.string.cancel),
                                    AppContextHolder.getString(R.string.continue_play));

                            dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
                                @Override
                                public void onLeftBtnCallBack() {

                                }

                                @Override
                                public void onRightBtnCallBack() {
                                    AssistSettings.isMobilePlayAllowed = true;
                                    vodPlayer.resume();
                                }
                            });
                            return dialog;
                        }
                    },
                    "DOWNLOAD_DIALOG");
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The exercise entry is shown in the form that fits the current orientation.
     */
    @Override
    public void onGroupsLoaded(BKVoteGroupWrapper groupWrapper) {
        if (isLandscape()) {
            voteEntryLandscape.setVisibility(View.VISIBLE);
        } else {
            voteEntryPortrait.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecordInfo(long movieDuration, long movieSize, long pageCount) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    public void onLayoutSet(int layout, int position) {

    }

    /**
     * The vod id is handed to the UI thread, where the player is created.
     */
    @Override
    public void onVodObject(final String vodId) {
        Log.i(tag, "onVodObject vodId = " + vodId);
        runOnUiThread(() -> startPlayback(vodId));
    }

    /**
     * Starts the player with the id returned by the VOD request.
     */
    private void startPlayback(String vodId) {
        playVodById(vodId);
    }

    /**
     * Only the start time is kept; the other values are read and ignored.
     */
    @Override
    public void onVodDetail(VodObject vodObject) {
        Log.i(tag, "onVodDetail " + vodObject);
        if (vodObject != null) {
            vodObject.getDuration();
            vodObject.getEndTime();
            vodStartTime = vodObject.getStartTime();
            vodObject.getStorage();
        }
    }

    @Override
    public void onChatHistory(String code, List<ChatMsg> chatMsgs, int pageIndex, boolean more) {
        Log.i(tag, "onChatHistory ");
    }

    @Override
    public void onQaHistory(String code, List<QAMsg> qaMsgs, int pageIndex, boolean more) {
        Log.i(tag, "onQaHistory ");
    }

    /**
     * Handled on the UI thread, since it shows a message and touches views.
     */
    @Override
    public void onVodErr(int errorCode) {
        runOnUiThread(() -> reportVodError(errorCode));
    }

    /**
     * Shows the SDK message, posts error event 2 so the spinner hides, and reports "RECORD_" plus
     * the code with the course details when known.
     */
    private void reportVodError(int errorCode) {
        String msg = errorMessage(errorCode);
        showMessage(msg);
        handleRecordError(2);

        String detail = "";
        if (liveCourseDetail != null) {
            detail = liveCourseDetail.toString();
        }
        ErrorReporter.report("RECORD_" + errorCode, msg, detail);
    }

    /**
     * 点播错误码对应的提示
     */
    private String errorMessage(int errorCode) {
        // Maps VOD SDK error codes to user-facing text; any code not listed returns an empty
        // string.
        String errorMessage = "";
        switch (errorCode) {

            case -100:
                errorMessage = "domain 不正确";
                break;
            case -101:
                errorMessage = "超时";
                break;
            case -103:
                errorMessage = "站点不可用";
                break;
            case -104:
                errorMessage = "无网络请检查网络连接";
                break;
            case -105:
                errorMessage = "数据过期";
                break;
            case -106:
                errorMessage = "请检查填写的serviceType";
                break;
            case -107:
                errorMessage = "请检查参数";
                break;
            case -201:
                errorMessage = "请先调用getVodObject";
                break;
            case 14:
                errorMessage = "调用getVodObject失败";
                break;
            case 15:
                errorMessage = "点播编号不存在或点播不存在";
                break;
            case 16:
                errorMessage = "点播密码错误";
                break;
            case 17:
                errorMessage = "登录帐号或登录密码错误";
                break;
            case 18:
                errorMessage = "不支持移动设备";
                break;
        }
        return errorMessage;
    }

    /**
     * Only the first call creates the player, so later calls are ignored. It keeps the id for
     * replay, attaches the video and document views, starts playback with this activity as
     * listener, starts network monitoring and the foreground service.
     */
    private void playVodById(String vodId) {
        if (vodPlayer == null) {
            this.vodId = vodId;
            vodPlayer = new VODPlayer();
            vodPlayer.setGSVideoView(videoView);
            vodPlayer.setGSDocViewGx(docView);
            vodPlayer.play(vodId, this, "", false);
            NetworkChangeMonitor.getInstance().start(this);
            startPlaybackService();
        }
    }

    /**
     * Starts the foreground playback service with the lesson title; ContextCompat uses
     * startForegroundService where the platform requires it.
     */
    private void startPlaybackService() {
        Intent intent = new Intent(this, PlayForegroundService.class);
        intent.putExtra("title", resource.getTitle());
        ContextCompat.startForegroundService(this, intent);
    }
}
