/*
 * A screen fragment that shows a menu list and one ad, and reports ad shows and clicks.
 * afterCreate finds the views, builds the RecyclerView with a MoreFragmentAdapter, then asks for
 * the app's own ads. If that result has no items, it asks for a third-party ad instead. Either ad
 * goes into the adapter or into a banner view below the list, depending on isBottomSpaceTooSmall.
 * onResume and the "eCourseChanged" event refetch question counts for the adapter; banner
 * callbacks come back through jump2CourseDetails, reportShow and reportClick.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.hy.up91.android.edu.action.QuestionCountRequest;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.race.QuestionCountResult;
import com.hy.up91.android.edu.view.activity.MyCollectionActivity;
import com.hy.up91.android.edu.view.activity.MyNoteActivity;
import com.hy.up91.android.edu.view.adapter.MoreFragmentAdapter;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.listener.ThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.action.AdDisplayRequest;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.RecordUploadRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment implements MoreFragmentAdapter.ItemClickListener, CourseJumpListener, ThirdAdListener {

    public static final String TAG = MoreFragment.class.getSimpleName();

    /**
     * These three views are only assigned in afterCreate, so every other method depends on
     * afterCreate having run first.
     */
    AdView adBanner;
    AdWebView adWebBanner;
    RecyclerView recyclerView;

    private MoreFragmentAdapter menuAdapter;
    /**
     * Replaced each time setupRecyclerView runs; isBottomSpaceTooSmall reads the RecyclerView's
     * own manager, not this field.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * These five values go to AdvertisementRequest; adPosition is also passed to showAds and showAd when an
     * ad is displayed.
     */
    private int adCount = 6;
    private int pageOffset = 0 ;
    private int pageLimit = 10;
    private boolean loadAll = true;
    private int adPosition = 7;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        adBanner = (AdView) findView(R.id.ad_banner);
        adWebBanner = (AdWebView) findView(R.id.ad_web_bander);
        recyclerView = (RecyclerView) findView(R.id.my_recycler_view);
        Log.i("@@", "more + after");

        // The list is set up before the ad request, so the adapter exists when an ad result is
        // routed into it.
        setupRecyclerView();
        loadAdBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // afterCreate has normally set the manager already, so this rebuilds the list only if the
        // RecyclerView has none, which avoids resetting the adapter on every resume.
        if (recyclerView.getLayoutManager() == null) {
            setupRecyclerView();
        }
        refreshCounts();
    }

    private void loadAdBanner() {

        // A failed request does nothing, and a null result is ignored, so the banner keeps its
        // layout state in both cases.
        postAction(new AdvertisementRequest(adCount, pageOffset, pageLimit, loadAll, adPosition), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {
                if (advertisement != null) {
                    // The banner stays hidden until the attached listener reports the ad as loaded
                    // and there is enough room below the list; a load failure keeps it hidden.
                    adBanner.setVisibility(View.GONE);
                    if (advertisement.getItems() != null && advertisement.getItems().size() > 0) {


                        advertisement.setiLoadAdListener(new AdLoadListener() {
                            @Override
                            public void onAdLoaded(Advertisement advertisements) {
                                if (isBottomSpaceTooSmall()) {
                                    menuAdapter.setAdvertisement(advertisements);
                                } else {
                                    adBanner.showAds(advertisements.getItems(), adPosition);
                                    adBanner.setiJump2CourseDetailsListener(MoreFragment.this);
                                    adBanner.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAdLoadFailed() {
                                adBanner.setVisibility(View.GONE);
                            }
                        });


                    } else {
                        // An ad result with a null or empty item list falls through to the
                        // third-party ad request.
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
                // Only a non-null result with at least one display entry is used; otherwise
                // neither the adapter nor the web banner changes.
                if (adResDealResult != null && adResDealResult.getAdDisplayDataList() != null && adResDealResult.getAdDisplayDataList().size() > 0) {
                    if (isBottomSpaceTooSmall()) {
                        // The fragment is registered as listener on whichever view shows the ad,
                        // so its show and click reports reach reportShow and reportClick.
                        menuAdapter.setThirdAdResult(adResDealResult);
                        menuAdapter.setThirdAdListener(MoreFragment.this);
                    } else {
                        adWebBanner.setVisibility(View.VISIBLE);
                        adWebBanner.showAd(adResDealResult, adPosition);
                        adWebBanner.setiThirdAdListener(MoreFragment.this);

                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    private void submitRecords(List<String> recordUploadPara) {
        // The list is cast to ArrayList before it is passed on, so callers must supply an
        // ArrayList or the cast throws. Success and failure are both ignored.
        postAction(new RecordUploadRequest((ArrayList)recordUploadPara), new RequestCallback<None>() {
            @Override
            public void onSuccess(None none) {
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
            }
        });
    }

    private void refreshCounts() {
        // Without a network connection no request is sent and the adapter keeps its previous
        // counts.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            postAction(new QuestionCountRequest(0, 1, -1),
                    new RequestCallback<QuestionCountResult>() {
                        @Override
                        public void onSuccess(QuestionCountResult result) {
                            if (result != null) {
                                // Counts are added in the order error, collect, note before being
                                // handed to the adapter.
                                List<Integer> list = new ArrayList<>();
                                list.add(result.getErrorQuestionCount());
                                list.add(result.getCollectQuestionCount());
                                list.add(result.getNoteQuestionCount());
                                // New counts are applied and redrawn only when an adapter already
                                // exists; in the null branch a fresh adapter is created and the
                                // counts are not set on it.
                                if (menuAdapter == null) {
                                    menuAdapter = new MoreFragmentAdapter(getActivity(),
                                            MoreFragment.this);
                                } else {
                                    menuAdapter.setQuestionCounts(list);
                                    menuAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFail(RequestCallback.RequestError error) {
                            showMessage(error.getMessage());
                        }
                    });
        }
    }

    /**
     * Fixed size is set because the menu items do not change the RecyclerView's own size; the
     * adapter gets this fragment as its click listener.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        menuAdapter = new MoreFragmentAdapter(getActivity(), this);
        recyclerView.setAdapter(menuAdapter);
    }

    private void openWealth() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DISPLAY_TYPE", 0);
        startActivity(WealthActivity.class, null, false);
    }

    /**
     * Runs on the "eCourseChanged" bus event; the course argument is not used, only a count
     * refresh is triggered.
     */
    @ReceiveEvents(name = "eCourseChanged")
    private void onCourseChanged(Course course) {
        refreshCounts();
    }

    @Override
    public void onItemClick(int type) {
        // Types 0 to 3 map to the wealth screen, collections, notes and a please-wait message; any
        // other type does nothing.
        switch (type) {
            case 0:
                openWealth();
                break;
            case 1:
                startActivity(MyCollectionActivity.class, null, false);
                break;
            case 2:
                startActivity(MyNoteActivity.class, null, false);
                break;
            case 3:
                showMessage(getString(R.string.please_wait));
                break;
        }

    }

    // True when the space below the last list item is smaller than the banner, so the ad goes into the list
    private boolean isBottomSpaceTooSmall() {
        // Without a layout manager or with no laid-out children, the result is false, so the ad
        // goes to the separate banner.
        boolean isSmall = true;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            int[] lastViewLoc = new int[2];
            // The last visible child's top position on screen plus its height gives the bottom
            // edge of the list content.
            recyclerView.getChildAt(layoutManager.getChildCount() - 1).getLocationOnScreen
                    (lastViewLoc);
            lastViewLoc[1] += recyclerView.getChildAt(layoutManager.getChildCount() - 1)
                    .getHeight();
            int[] screenSize = ScreenUtil.getScreenSize(getActivity());
            // The ad height is 0.1875 of the screen width. Example: width 1080 gives 202 px. With
            // height 1920, 56 dp at density 3 (168 px) and a list bottom at 1400, the free space
            // is 1920 - 168 - 1400 = 352, which is at least 202, so the result is false.
            int adHeight = (int) (screenSize[0] * 0.1875f);
            if (screenSize[1] - DensityUtil.dpToPx(getActivity(), 56.0f) - lastViewLoc[1] >= adHeight) {
                isSmall = false;
            }
        }else {
            isSmall = false;
        }
        return isSmall;
    }

    @Override
    public void jump2CourseDetails(final long courseId, final String courseTitle, String imgUrl, AdActionListener adActionListener) {

        // The request result picks the screen to open: true opens the study screen, false opens
        // the course detail page with id and title extras, and null opens nothing.
        postAction(new CourseStatusRequest(courseId),

                new RequestCallback<Boolean>() {

                    @Override

                    public void onSuccess(Boolean bool) {
                        if (bool != null) {
                            if (bool) {
                                // The long id is cast to int here, so ids beyond the int range
                                // would wrap to a different value.
                                CourseStudyActivity.start(getContext(), (int)courseId ,  false);
                            } else {
                                Intent intent = new Intent(getActivity(), CourseDetailActivityV2.class);
                                intent.putExtra("COURSE_ID", courseId);
                                intent.putExtra("course_title", courseTitle);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override

                    public void onFail(RequestCallback.RequestError error) {
                        // Both this failure and a failed count refresh show the request error's
                        // message to the user.
                        showMessage(error.getMessage());
                    }
                });
    }

    @Override
    public void reportShow(List<String> recordUploadPara) {
        submitRecords(recordUploadPara);
    }

    @Override
    public void reportClick(List<String> recordUploadPara) {
        submitRecords(recordUploadPara);
    }
}
