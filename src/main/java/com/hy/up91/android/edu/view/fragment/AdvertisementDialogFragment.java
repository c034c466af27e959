/*
 * Shows an ad dialog whose banner holds the items of the Advertisement passed under the argument
 * key "advertisement". The banner is sized to 4:3 at screen width and slides in from the bottom;
 * after that, the close button fades in and a line rises toward the banner. Course ads go through
 * jump2CourseDetails, which asks the server whether the course is open, then opens the study or
 * detail screen. Daily-task ads go through onHandle. The dialog dismisses on close, on an ad click
 * and after a successful jump.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nd.android.bk.clock.DailyTaskTransferActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.ad.AdActionHandler;
import com.nd.hy.android.hermes.assist.ad.AdInfo;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.up591.android.R;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class AdvertisementDialogFragment extends AssistDialogFragment implements View.OnClickListener,AdActionHandler,AdActionListener,CourseJumpListener {

    ImageView closeButton;

    AdView adBanner;

    View lineView;

    /**
     * 广告显示控制实体
     */
    private Advertisement advertisement;

    /**
     * 宽高比 分子
     */
    private int aspectNumerator = 4;

    /**
     * 宽高比
     */
    private int aspectDenominator = 3;

    /**
     * 课程状态查询的订阅
     */
    private Subscription courseCheckSubscription;

    /**
     * 获取布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advertisement;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        closeButton = (ImageView) findView(R.id.iv_ad_close);
        adBanner = (AdView) findView(R.id.ad_bander);
        lineView = findView(R.id.view_line);
        initListeners();
        // getArguments() must not be null. If the key is missing or holds null, the banner stays
        // empty and no entrance animation plays.
        advertisement = (Advertisement) getArguments().get("advertisement");
        if (advertisement != null) {

            List<Advertisement.AdvertisementItem> items = advertisement.getItems();
            adBanner.showAds(items, 1);
            adBanner.hideCloseButton();
            adBanner.hideDots();
            adBanner.setiJump2CourseDetailsListener(this);
            // This fragment is registered as the action handler for each item, keyed by its
            // picture URL.
            for (Advertisement.AdvertisementItem item : items) {
                adBanner.addActionHandler(item.getPicUrl(), this);
            }
            adBanner.adjustHeight((aspectNumerator * 1f) / aspectDenominator, MixedUtils.getScreenDimention(getActivity())[0], true);
            playEnterAnimation();
            
        }
    }

    /**
     * 事件的监听
     */
    private void initListeners() {

        closeButton.setOnClickListener(this);
        adBanner.setiAdClickListener(this);
    }

    @Override
    protected int getAnimationStyle() {
        // Returning 0 gives no window animation; the entrance is played by playEnterAnimation
        // instead.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    /***
     * 点击监听
     */
    @Override
    public void onClick(View v) {

        if (R.id.iv_ad_close == v.getId()) {
            // Allowing state loss lets the dialog close even after the activity has saved its
            // state.
            dismissAllowingStateLoss();
        }
    }

    /***
     * 一出来照样要做动画效果，就需要在这里添加动画
     */
    public void playEnterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ad_in_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeButton.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                AnimatorSet animatorSet = new AnimatorSet();
                int[] closePosition = new int[2];
                closeButton.getLocationOnScreen(closePosition);
                // The line's height is the distance from 42dp below the close button to the banner
                // top. For example, with the close button at y 300, 42dp as 126 px at density 3,
                // and the banner at y 600, the height is 600 - 426 = 174. The line then moves from
                // 0 to -174 while the close button fades in over 800 ms.
                closePosition[1] += DisplayUtil.dip2px(getActivity(), 42.0F);
                int[] bannerPosition = new int[2];
                adBanner.getLocationOnScreen(bannerPosition);
                ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
                layoutParams.height = bannerPosition[1] - closePosition[1];
                lineView.setLayoutParams(layoutParams);
                ObjectAnimator showAnimator = ObjectAnimator.ofFloat(closeButton, "alpha", 0f, 1f);
                ObjectAnimator lineAnimator = ObjectAnimator.ofFloat(lineView, "translationY", 0f, -(bannerPosition[1] - closePosition[1]));
                animatorSet.play(showAnimator).with(lineAnimator);
                animatorSet.setDuration(800);
                animatorSet.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        adBanner.startAnimation(animation);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        // A course check still running when the dialog closes or its screen goes is dropped.
        if (courseCheckSubscription != null) {
            courseCheckSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onAdClicked() {

        dismissAllowingStateLoss();

    }

    @Override
    public void jump2CourseDetails(final long courseId, final String courseTitle, String playToken, final AdActionListener listener) {

        // defer makes the course query run at subscription, on the computation scheduler, and the
        // result arrives on the main thread.
        courseCheckSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return  AppClient.INSTANCE.getApi().isCourseOpenAsync(courseId);
            }
        })
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean flag) {

                // A null answer leaves the dialog open and notifies no one.
                if (flag==null)
                {
                    return;
                }

                if (flag)
                {
                    //正在学习中,跳转到播放界面
                    CourseStudyActivity.start(getActivity(),(int)courseId,false);
                }
                else {
                    //未在学习中,跳转到课程详情
                    CourseDetailActivityV2.start(getActivity(),courseId,courseTitle);
                }
                if (listener!=null)
                {
                    listener.onAdClicked();
                }
                dismissAllowingStateLoss();
            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                showToast(throwable.getMessage());
                if (listener!=null)
                {
                    listener.onAdClicked();
                }
            }
        });
    }

    @Override
    public void onHandle(AdInfo adInfo) {
        AdInfo.AdType type = adInfo.getType();
        // Only daily-task ads are handled here; ads of any other type are ignored.
        if (AdInfo.AdType.DAILY_TASK.equals(type)) {
            DailyTaskTransferActivity.startByTaskId(getActivity(), (int) adInfo.getId());
            dismissAllowingStateLoss();
        }
    }
}
