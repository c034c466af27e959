/*
 * Screen for a race's evaluation result. It reads a Race or FinishRace from the saved state or the
 * intent extras to get a title and race id. With network access it fetches the user's race state
 * on an io thread. It then either counts down to the statistics timeout plus 5 seconds, showing
 * the result tabs when the countdown ends, or shows the tabs at once. The countdown path also
 * requests an ad. Failures switch between the loading bar, a network-failure layout and a
 * load-failure layout. A tap on the load-failure layout, or onResume while a failure layout is
 * visible, retries the state fetch. The RadioGroup tabs and the ViewPager are kept in step through
 * each other's listeners.
 */
package com.up91.android.exercise.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.manager.AdService;
import com.up91.android.exercise.service.manager.RaceService;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.adapter.EvaluationRusultAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EvaluationResultActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener
{

    /**
     * Set in onUserStateLoaded and used by startCountdown as the countdown length.
     */
    private long remainingMillis;
    /**
     * Kept as a field so onDestroy and onFinish can cancel it.
     */
    private RaceCountdownTimer countdownTimer;
    /**
     * Captured in afterCreate and taken again whenever the user state arrives, so each countdown
     * computation, including retries, uses a current value.
     */
    private long serverTime;
    /**
     * Taken from the race or finish_race extra. 0 means neither gave an id, and no state fetch is
     * made.
     */
    @Restore
    private int raceId;

    public RadioGroup tabGroup;
    public ViewPager contentPager;
    public RelativeLayout notFinishLayout;
    public LinearLayout raceFinishLayout;
    public TextView timeText;
    public ProgressBarCircularIndeterminate loadingBar;
    private RelativeLayout loadFailLayout;
    public EvaluationRusultAdapter adapter;
    public View headerBottomLine;
    private RelativeLayout networkFailLayout;
    AdView adBanner;
    private AdWebView thirdAdBanner;
    private Race race;
    private FinishRace finishRace;
    /**
     * Never assigned in this class, so the ad request always sends 0.
     */
    private int adPlatformId;
    private int reservedCount = 3;
    private int reservedSize = 16;
    /**
     * Fixed arguments for AdService.getAdvertisement. adItemCount is also passed to showAds.
     */
    private int adSpaceId = 6;
    private int adType = 10;
    private boolean adEnabled = true;
    private int adItemCount = 5;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_evaluation_result;
    }

    @Override
    protected void afterCreate(Bundle bundle)
    {
        super.afterCreate(bundle);
        // Views are bound first because the error and loading methods called below use them.
        initViews();
        if (bundle == null)
        {
            // On a first launch there is no saved state, so the intent extras supply the race
            // data.
            bundle = getIntent().getExtras();
        }
        serverTime = AssistSession.getInstance().getServerTime();
        initHeader();
        initTitle(bundle);
        loadRaceData(bundle);
        // The state fetch is skipped when no race id was found. In that case the screen stays as
        // inflated.
        if (raceId != 0)
        {
            if (CommonUtils.isNetworkConnected(this))
            {
                loadUserState();
            }
            else
            {
                showNetworkError();
            }
        }
    }

    private void initTitle(Bundle bundle){
        if(bundle != null){
            String title = null;
            // Race takes priority over finish_race. When neither gives a title, the
            // evaluation_result string is used.
            if(bundle.containsKey("race")){
				Race race=(Race) bundle.getSerializable("race");
				title = race.getTitle();
            }else if(bundle.containsKey("finish_race")){
            	FinishRace finishRace=(FinishRace) bundle.getSerializable("finish_race");
            	if(finishRace != null){
            		title=finishRace.getTitle();
            	}

            }
            if(null != title){
            	setHeaderTitle(title);
            }else{
            	setHeaderTitle(getResources().getString(R.string.evaluation_result));
            }
        }
    }

    private void loadRaceData(Bundle bundle){
        // Unlike initTitle, this needs a non-null bundle. If both extras are present, finishRace's
        // id wins because it is assigned last.
        race = (Race) bundle.getSerializable("race");
        finishRace = (FinishRace) bundle.getSerializable("finish_race");
        if (race != null)
        {
            raceId = race.getRaceId();
        }
        if(finishRace != null){
            raceId = finishRace.getRaceId();
        }
    }

    private void showNetworkError()
    {
        // Shows only the network-failure layout, hiding loading, load-failure and result views.
        if(loadingBar.getVisibility()==View.VISIBLE)
        {
            loadingBar.hide();
        }
        if(loadFailLayout.getVisibility()==View.VISIBLE)
        {
            loadFailLayout.setVisibility(View.GONE);
        }
        networkFailLayout.setVisibility(View.VISIBLE);
        raceFinishLayout.setVisibility(View.GONE);
    }

    private void initViews()
    {
        tabGroup = (RadioGroup) findViewById(R.id.rg_header_tab);
        contentPager = (ViewPager) findViewById(R.id.vp_evaluation_content);
        notFinishLayout = (RelativeLayout) findViewById(R.id.rl_not_finish);
        raceFinishLayout = (LinearLayout) findViewById(R.id.ll_race_finish);
        timeText = (TextView) findViewById(R.id.tv_time);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        loadingBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        loadFailLayout.setOnClickListener(this);
        adBanner = (AdView) findViewById(R.id.ad_bander);
        thirdAdBanner = (AdWebView) findViewById(R.id.third_ad_banner);
        headerBottomLine = findViewById(R.id.header_bottom_line);
        headerBottomLine.setVisibility(View.GONE);
    }

    private void startCountdown()
    {
        raceFinishLayout.setVisibility(View.GONE);
        notFinishLayout.setVisibility(View.VISIBLE);
        // Ticks every second for remainingMillis. Each start replaces the timer field with a new
        // instance.
        countdownTimer = new RaceCountdownTimer(remainingMillis, 1000);
        countdownTimer.start();
        loadAdvertisement();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 显示加载失败页面时，网络恢复后自动显示结果
        if((networkFailLayout!=null && networkFailLayout.getVisibility() == View.VISIBLE)
                ||(loadFailLayout!=null && loadFailLayout.getVisibility() == View.VISIBLE))
        {
            if (CommonUtils.isNetworkConnected(this))
            {
                networkFailLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                loadUserState();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops further ticks after the screen is gone.
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    private class RaceCountdownTimer extends CountDownTimer
    {
        private long remainingSeconds;

        public RaceCountdownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            remainingSeconds = millisUntilFinished / 1000;
            // Splits the seconds into hours, minutes and seconds. 3,725,000 ms gives 3725 s, which
            // shows as "01  :  02  :  05".
            timeText.setText(String.format("%02d  :  %02d  :  %02d", remainingSeconds / 60 / 60, remainingSeconds / 60 % 60, remainingSeconds % 60));
        }

        @Override
        public void onFinish()
        {
            // Cancels the timer and then switches to the result tabs.
            countdownTimer.cancel();
            showResult();
        }
    }

    private void initTabs()
    {
        tabGroup.setOnCheckedChangeListener(this);
        // Runs on every showResult, so each call creates and attaches a new adapter.
        adapter = new EvaluationRusultAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        contentPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Tab ids map to pages: the ability analysis tab is page 0 and the rank tab is page 1.
        // onPageSelected maps them back the other way.
        if (R.id.rb_ability_analysys == checkedId)
        {
            contentPager.setCurrentItem(0);
        }
        else if (R.id.rb_rank == checkedId)
        {
            contentPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position)
    {
        switch (position)
        {
            case 0:
                tabGroup.check(R.id.rb_ability_analysys);
                break;
            case 1:
                tabGroup.check(R.id.rb_rank);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // This listener is only registered on loadFailLayout, so a click there is a retry.
        if (CommonUtils.isNetworkConnected(this))
        {
            loadFailLayout.setVisibility(View.GONE);
            loadUserState();
        }
        else
        {
            showNetworkError();
        }
    }

    private void showResult()
    {
        notFinishLayout.setVisibility(View.GONE);
        if(raceFinishLayout.getVisibility()==View.GONE)
        {
            raceFinishLayout.setVisibility(View.VISIBLE);
        }
        // The tabs are built only once the result is shown, so the pager stays empty while the
        // countdown runs.
        initTabs();
    }

    private void loadUserState()
    {
        // defer makes the fetch run at subscription on the io scheduler, and results are delivered
        // on the main thread.
        Observable.defer(this::fetchUserState)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onUserStateLoaded, this::onUserStateError);
    }

    private Observable<UserRaceState> fetchUserState()
    {
        UserRaceState state;
        try
        {
            state = RaceService.getUserRaceState(AssistModule.INSTANCE.getUserState().getUserId(), raceId);
        }
        catch (BizException e)
        {
            // Rethrowing as unchecked lets the error surface through defer to onUserStateError.
            throw new RuntimeException(e.getMessage());
        }
        return Observable.just(state);
    }

    private void onUserStateLoaded(UserRaceState state)
    {
        loadingBar.hide();
        if (state != null) {
            serverTime = AssistSession.getInstance().getServerTime();
            // Example: a timeout of 1,000,000 and a server time of 990,000 give 15,000 ms of
            // countdown. A timeout 20,000 ms in the past gives -15,000, so the result shows at
            // once. Exactly 0 still starts a countdown.
            remainingMillis = state.getFormalStatTimeout() - serverTime + 5000; // 在统计截止时间上再多等5秒
            if (remainingMillis >= 0) {
                startCountdown();
            } else {
                showResult();
            }
        }
        else
        {
            // A null state is treated the same as a failed request.
            showLoadFailure();
        }
    }

    private void onUserStateError(Throwable throwable)
    {
        throwable.getMessage();
        showLoadFailure();
    }

    /**
     * Swaps to the load-failure layout, whose click handler retries.
     */
    private void showLoadFailure()
    {
        loadingBar.hide();
        networkFailLayout.setVisibility(View.GONE);
        raceFinishLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载广告
     */
    private void loadAdvertisement()
    {
        // Uses the same threading as loadUserState. ignoreError drops any error, so ad problems
        // never touch the result screen.
        Observable.defer(this::fetchAdvertisement)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::showAdvertisement, EvaluationResultActivity::ignoreError);
    }

    private Observable<Advertisement> fetchAdvertisement()
    {
        Advertisement advertisement = null;
        try
        {
            // Both checked exceptions are logged and swallowed, so the stream emits null instead
            // of failing.
            advertisement = AdService.getAdvertisement(adSpaceId, adPlatformId, adType, adEnabled, adItemCount);
        }
        catch (BizException e)
        {
            e.printStackTrace();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return Observable.just(advertisement);
    }

    private void showAdvertisement(Advertisement advertisement)
    {
        // Null or item-less ads are ignored. Otherwise this only attaches a listener, and the
        // banner is shown or hidden when the Advertisement reports through it.
        if (advertisement != null && advertisement.getItems() != null && advertisement.getItems().size() > 0)
        {
            advertisement.setiLoadAdListener(new AdLoadListener()
            {
                @Override
                public void onAdLoaded(Advertisement advertisement)
                {
                    adBanner.showAds(advertisement.getItems(), adItemCount);
                    adBanner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoadFailed()
                {
                    adBanner.setVisibility(View.GONE);
                }
            });
        }
    }

    private static void ignoreError(Throwable throwable)
    {
    }

}
