package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.hy.up91.android.edu.network.GetPersonalInfoRequest;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.hy.up91.android.edu.view.activity.CommunityActivity;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.nd.ui.activity.SettingsActivity;
import com.hy.up91.android.edu.view.adapter.MyFragmentAdapter;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.listener.ThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.umeng.analytics.MobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.action.AdDisplayRequest;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.RecordUploadRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with a profile header, menu entries with an unread-message count, and one ad placed
 * either below the list or inside it.
 */
public class MyFragment extends AssistFragment implements MyFragmentAdapter.ItemClickListener, CourseJumpListener, ThirdAdListener {
    /**
     * Set in onAttach. The attaching activity must implement MyFragmentHost, or the cast throws
     * ClassCastException.
     */
    private MyFragmentHost host;

    private MyFragmentAdapter adapter;
    private PersonalInfo personalInfo;
    private String personalInfoCacheKey;
    private int menuIndex;

    private int adCount = 6;
    private int pageOffset = 0;
    private int pageLimit = 10;
    private boolean loadAll = true;
    private int adPosition = 7;

    private SharedPreferences prefs;
    private String unreadCacheKey;
    private int unreadCount;

    RecyclerView recyclerView;
    AdWebView thirdAdWebView;
    AdView adBanner;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        recyclerView = (RecyclerView) findView(R.id.rv_my_item);
        thirdAdWebView = (AdWebView) findView(R.id.third_ad_banner);
        adBanner = (AdView) findView(R.id.ad_banner);

        //取出未读消息数，如果大于0，代表有信息未看
        initUnreadCache();

        setupRecyclerView();
        loadAds();
    }

    private void initUnreadCache() {
        // The key carries the uid and is built only here, so a user change after creation keeps
        // the old key. A missing entry counts as 0.
        prefs = AppContextHolder.getContext().getSharedPreferences("CACHE_XN_UNREAD_MSG", getActivity().MODE_PRIVATE);
        unreadCacheKey = "CACHE_XN_UNREAD_MSG" + AssistModule.INSTANCE.getUserState().getUid();
        unreadCount = prefs.getInt(unreadCacheKey, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This must run before the profile is shown. The adapter is only created in
        // refreshMenuAdapter, and refreshPersonalInfoView writes to it.
        refreshMenuAdapter();
        // Unregistered users get no profile, cached or fetched.
        if (!AssistModule.INSTANCE.isNoneRegisterState()) {
            // The profile is kept per user. A cache hit
            // skips the network, so fresh data then comes only through onActivityResult.
            loadCachedPersonalInfo();
            if (personalInfo != null) {
                refreshPersonalInfoView();
            } else {
                loadPersonalInfo();
            }
        }

        // Hides the soft keyboard if the window was set to show it.
        if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams
                .SOFT_INPUT_STATE_VISIBLE) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void refreshPersonalInfoView() {
        adapter.setPersonalInfo(personalInfo);
        // Position 0 holds the profile header.
        adapter.notifyItemChanged(0);
    }

    private void loadPersonalInfo() {
        // When offline, nothing is fetched and any profile already shown stays.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            postAction(new GetPersonalInfoRequest(), new RequestCallback<PersonalInfo>() {
                @Override
                public void onSuccess(PersonalInfo personalInfo) {
                    if (personalInfo != null) {
                        // The uid is stamped on the object before it is cached under the uid-based
                        // key.
                        personalInfo.setUid(AssistModule.INSTANCE.getUserState().getUid());
                        PersonalInfoProvider.save(personalInfo);
                        MyFragment.this.personalInfo = personalInfo;
                        refreshPersonalInfoView();
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                }
            });
        }
    }

    private void loadAds() {
        postAction(new AdvertisementRequest(adCount, pageOffset, pageLimit, loadAll, adPosition), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {
                if (advertisement != null) {
                    // The banner stays hidden until the ad reports a load. A null response or a
                    // failed request leaves no ad.
                    adBanner.setVisibility(View.GONE);
                    if (advertisement.getItems() != null && advertisement.getItems().size() > 0) {
                        advertisement.setiLoadAdListener(new AdLoadListener() {
                            @Override
                            public void onAdLoaded(Advertisement advertisements) {
                                if (isBottomSpaceTooSmall()) {
                                    adapter.setAdvertisement(advertisements);
                                } else {
                                    adBanner.showAds(advertisements.getItems(), adPosition);
                                    adBanner.setiJump2CourseDetailsListener(MyFragment.this);
                                    adBanner.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAdLoadFailed() {
                                adBanner.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Third-party ads are tried only when the own-ad list is empty.
                        loadThirdAd();
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    private void loadThirdAd() {
        postAction(new AdDisplayRequest(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult adResDealResult) {
                // A null or empty list shows no ad.
                if (adResDealResult != null && adResDealResult.getAdDisplayDataList() != null && adResDealResult.getAdDisplayDataList().size() > 0) {
                    if (isBottomSpaceTooSmall()) {
                        adapter.setThirdAdResult(adResDealResult);
                        adapter.setThirdAdListener(MyFragment.this);
                    } else {
                        thirdAdWebView.setVisibility(View.VISIBLE);
                        thirdAdWebView.showAd(adResDealResult, adPosition);
                        thirdAdWebView.setiThirdAdListener(MyFragment.this);

                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    // True when the space below the last list item is smaller than the banner, so the ad goes into the list
    private boolean isBottomSpaceTooSmall() {
        // With no layout manager or no visible rows the result is false, and the bottom banner is
        // used.
        boolean isSmall = true;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            int[] lastViewLoc = new int[2];
            recyclerView.getChildAt(layoutManager.getChildCount() - 1).getLocationOnScreen(lastViewLoc);
            lastViewLoc[1] += recyclerView.getChildAt(layoutManager.getChildCount() - 1).getHeight();
            int[] screenSize = ScreenUtil.getScreenSize(getActivity());
            // The banner height is 0.1875 of screenSize[0], so 1080 gives 202 px. A further 56 dp,
            // 168 px at density 3, is subtracted from the bottom.
            int adHeight = (int) (screenSize[0] * 0.1875f);
            // Example: screenSize[1] is 1920 and the last row ends at 1700. 1920 - 168 - 1700 =
            // 52, which is below 202, so the ad goes into the list.
            if (screenSize[1] - DensityUtil.dpToPx(getActivity(), 56.0f) - lastViewLoc[1] >= adHeight) {
                isSmall = false;
            }
        } else {
            isSmall = false;
        }
        return isSmall;
    }

    /**
     * No adapter is set here; refreshMenuAdapter attaches one on the first onResume.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadCachedPersonalInfo() {
        // The key is per user, so one account never loads another account's cached profile.
        personalInfoCacheKey = "PERSONAL_INFO_CACHE_" + AssistModule.INSTANCE.getUserState().getUid();
        personalInfo = PersonalInfoProvider.get();
    }

    private void submitRecords(List<String> recordUploadPara) {
        // The cast needs an ArrayList at runtime, or it throws ClassCastException. The upload
        // outcome is ignored.
        postAction(new RecordUploadRequest((ArrayList) recordUploadPara), new RequestCallback<None>() {
            @Override
            public void onSuccess(None None) {
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (MyFragmentHost) context;
    }

    /**
     * On first use this attaches the adapter to recyclerView, so it must not be called before
     * afterCreate has found the view.
     */
    public void setMenuIndex(int type) {
        menuIndex = type;
        refreshMenuAdapter();
    }

    private void refreshMenuAdapter() {
        if (adapter == null) {
            adapter = new MyFragmentAdapter(getActivity(), this);
            adapter.setMenuIndex(menuIndex);
            recyclerView.setAdapter(adapter);
        } else {
            // After reset, the menu index and unread count are applied again. unreadCount is the
            // value read in initUnreadCache, and 0 leaves the count unset.
            adapter.reset();
            adapter.setMenuIndex(menuIndex);
            if (unreadCount > 0) {
                adapter.setUnreadCount(unreadCount);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPositionClick(int type) {
        // Only type 0 is handled; any other type does nothing. Unregistered users get the register
        // dialog instead.
        switch (type) {
            case 0: {
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    NetworkUtil.showRegisterDialog(getChildFragmentManager());
                } else {
                    startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), 1);
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(final String title) {
        // Entries are matched by their displayed string resources, so changing a string changes
        // which branch runs. An empty or unknown title does nothing, and the counsel entry has no
        // action.
        if (!TextUtils.isEmpty(title)) {
            if (title.equals(getString(R.string.wealth))) {
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    NetworkUtil.showRegisterDialog(getChildFragmentManager());
                } else {
                    startActivity(WealthActivity.class, null, false);
                }
            } else if (title.equals(getString(R.string.community))) {
                startActivity(CommunityActivity.class, null, false);
            } else if (title.equals(getString(R.string.counsel))) {

            } else if (title.equals(getString(R.string.off_line_course))) {
                MobclickAgent.onEvent(getContext(), "MY_DOWNLOAD_COURSE_CLICK");
                ContainerActivity.start(getActivity(),MenuFragmentTag.OffLineCourseFragment, null);
            } else if (title.equals(getString(R.string.news))) {
                startActivity(MyMsgActivity.class, null, false);
                setMenuIndex(0);
                adapter.notifyDataSetChanged();

            } else if (title.equals(getString(R.string.night))) {
                openNightMode();
            } else if (title.equals(getString(R.string.settings))) {
                startActivity(SettingsActivity.class, null, false);
            } else if (title.equals(getString(R.string.recommend_to_friend))) {
                ShareFragment shareFragment = new ShareFragment();
                shareFragment.show(getChildFragmentManager(), ShareFragment.TAG);
                ShareSDK.initSDK(AppContextHolder.getContext());
            } else if (title.equals(getString(R.string.expressage))) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.experess_check));
                bundle.putString("url","http://www.tutor.example/Express/Index");
                startActivity(AdvertisementActivity.class,bundle,false);

            }
        }

    }

    private void openNightMode() {
        ThemeManager.toggleTheme();
        ThemeManager.applyTheme(getActivity());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every request and result code, including a cancelled edit. It saves under
        // the key set by the last onResume.
        loadPersonalInfo();
    }

    @Override
    public void reportShow(List<String> recordUploadPara) {
        submitRecords(recordUploadPara);
    }

    @Override
    public void reportClick(List<String> recordUploadPara) {
        submitRecords(recordUploadPara);
    }

    @Override
    public void jump2CourseDetails(final long courseId, String courseTitle, String imgUrl, AdActionListener adActionListener) {
        postAction(new CourseStatusRequest(courseId),
                new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bool) {
                        if (bool != null) {
                            // true opens the study page and false the course detail page; null
                            // does nothing. The int cast narrows ids above Integer.MAX_VALUE.
                            if (bool) {
                                CourseStudyActivity.start(MyFragment.this.getContext(), (int) courseId, false);
                            } else {
                                Intent intent = new Intent(getActivity(), CourseDetailActivityV2.class);
                                intent.putExtra("COURSE_ID", courseId);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        MyFragment.this.showMessage(error.getMessage());
                    }
                });
    }

    /**
     * Declares no methods; onAttach only checks that the activity implements it.
     */
    public interface MyFragmentHost {

    }

    @ReceiveEvents(name = "UNREAD_MSG_COUNT_HAS_CHANGED")
    public void resetMUnreadCounselMsgCount() {
        // This reads the count fresh from prefs and does not update the unreadCount field. Before
        // the adapter exists, the event is dropped.
        if (adapter != null) {
            adapter.setUnreadCount(prefs.getInt(unreadCacheKey, 0));
            adapter.notifyDataSetChanged();
        }
    }

    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int position) {
        // Only close events for this fragment's ad slot remove the in-list ad; other positions are
        // ignored.
        if (adPosition == position) {
            adapter.removeAd();
        }
    }

}
