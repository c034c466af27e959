/*
 * Decides where a tap on a live course leads, fetching course data with Rx on IO threads and
 * acting on the main thread. enterLiveRoom loads the course info: an open course goes on to
 * openLiveResource, which scans the chapters for a bought resource that is live now and enters it
 * through LiveEntryHelper, falling back to the study screen, while a course that is not open shows
 * its detail page. purchaseAndStudy loads info and chapters, places zero-amount orders for free
 * chapters where needed, marks the target resource as bought and free, then enters live or study.
 * Outcomes reach the caller through LiveStateListener.
 */
package com.nd.android.lesson.live;

import androidx.fragment.app.FragmentActivity;

import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.util.LiveEntryHelper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.android.lesson.service.api.order.OrderApi;
import com.nd.android.lesson.view.adapter.Up91UserRecordPolicy;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LiveRoomLauncher {
    private static String JOIN_TAG = "JoinLivingRoomBragie";
    /**
     * Used as messages of exceptions thrown inside purchaseAndStudy to leave its chain early; its
     * error handler chooses a screen only by whether course info was loaded, not by these
     * messages.
     */
    private static String DETAIL_TAG = "go_detail";
    private static String STUDY_TAG = "go_study";

    /**
     * A non-null listener gets either hideLoading or showError on every path, so a caller can show
     * a progress bar before calling. A course that is not open leads to its detail page instead of
     * the room.
     */
    public static void enterLiveRoom(final FragmentActivity activity, final int courseId, final long resourceId, final LiveStateListener listener) {
        CourseApi.getCourseInfo(courseId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseInfo>() {
                    @Override public void call(CourseInfo courseInfo) {
                        if (courseInfo.isOpen()) {
                            openLiveResource(activity,courseId,resourceId,listener,courseInfo);
                        } else {
                            if (listener != null) listener.hideLoading();
                            CourseDetailActivityV2.start(activity, courseId, courseInfo.getTitle());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        if (listener != null) listener.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * Uses resId as the course id and passes -1 as the resource id, so openLiveResource accepts
     * the first live resource it finds.
     */
    public static void enterLiveRoomById(FragmentActivity activity, int resId,LiveStateListener listener) {
        enterLiveRoom(activity,resId,-1,listener);
    }


    /**
     * Null chapters, or no matching live resource, fall back to the study screen; on a match the
     * live room opens and the study screen does not.
     */
    private static void openLiveResource(final FragmentActivity activity,final int courseId,final long resourceId,final LiveStateListener listener,final CourseInfo courseInfo) {
        CourseApi.getCourseChapters(courseId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Chapter>() {
                    @Override public void call(Chapter chapter) {
                        if(chapter == null || chapter.getChapters() == null) {
                            if (listener != null) listener.hideLoading();
                            CourseStudyActivity.start(activity, courseId, false);
                            return;
                        }
                        // Searches only chapters the user has bought (hasBuy 1), in order, and
                        // enters the first resource that is type 101, currently LIVING and equal
                        // to resourceId unless resourceId is -1.
                        for (Chapter child : chapter.getChapters()) {
                            if (child.getHasBuy() == 1 && child.getLessonResources() != null) {
                                for (LessonResource res : child.getLessonResources()) {
                                    // 101: live resource
                                    if (res.getResourceType() == 101
                                            && res.getLiveStatus().equals(LessonResource.LiveStatus.LIVING)) {
                                        if (resourceId != -1 && resourceId != res.getResourceId())
                                            continue;
                                        // Copies the chapter's preview and purchase state onto the
                                        // resource and marks it free when the chapter tree's price
                                        // is 0, before handing it to LiveEntryHelper.
                                        res.setAllowPreview(child.isAllowPreview());
                                        res.setHasBuy(child.getHasBuy() == 1);
                                        res.setFree(chapter.getPrice() == 0);
                                        LiveEntryHelper.enterLive(activity, courseInfo, res);
                                        if (listener != null) listener.hideLoading();
                                        return;
                                    }
                                }
                            }
                        }
                        if (listener != null) listener.hideLoading();
                        CourseStudyActivity.start(activity, courseId, false);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                       if(listener != null) listener.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * Receives the launcher's outcome; every call in this class comes from a subscriber observed
     * on the main thread, so implementations may touch views directly.
     */
    public interface LiveStateListener {
        void showError(String errorMsg);
        void hideLoading();
    }


    /**
     * Does the info and chapter work inside flatMap on an IO thread, where the synchronous
     * loadCourseChapters calls run; a one-element array carries the course info out of that
     * function to the main-thread callbacks.
     */
    public static void purchaseAndStudy(final FragmentActivity activity,final int courseId,final long resourceId,final LiveStateListener listener){
        final CourseInfo[] infoHolder = new CourseInfo[1];
        CourseApi.getCourseInfo(courseId).flatMap(new Func1<CourseInfo, Observable<LessonResource>>() {
            @Override public Observable<LessonResource> call(CourseInfo courseInfo) {
                if (courseInfo == null) throw new RuntimeException(LiveRoomLauncher.DETAIL_TAG);
                infoHolder[0] = courseInfo;
                PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
                boolean isPublic = courseInfo.isOpen();
                // A course that is not open goes on only if it has a price strategy whose sale
                // type is not 3 and whose minimum price is 0; otherwise the chain fails and the
                // error handler opens the detail page.
                if (!isPublic && (priceStrategy == null || priceStrategy.getSaleType() == 3 || priceStrategy.getMinPrice() > 0)) {
                    throw new RuntimeException(LiveRoomLauncher.DETAIL_TAG);
                }
                Chapter chapter;
                // A failed chapter load is treated like an empty result and ends the chain with an
                // error, which the handler turns into openCourseOrStudy.
                try {
                    chapter = CourseApi.loadCourseChapters(courseId);
                } catch (BizException e) {
                    e.printStackTrace();
                    chapter = null;
                }
                if (chapter == null) throw new RuntimeException(LiveRoomLauncher.STUDY_TAG);
                // The chapter tree is saved to LessonDataStore before searching for the resource.
                LessonDataStore.saveChapter(chapter,courseId);
                List<Chapter> chapterList = chapter.getChapters();
                if (chapterList == null || chapterList.isEmpty()) throw new RuntimeException(LiveRoomLauncher.STUDY_TAG);
                for (Chapter childChp : chapterList) {
                    List<LessonResource> resources = childChp.getLessonResources();
                    if (resources == null || resources.isEmpty()) continue;
                    // Finds the resource by id across all chapters; if none matches, a null result
                    // reaches the subscriber, which opens the course or its study page.
                    for (LessonResource resource : resources) {
                        if (resource.getResourceId() == resourceId) {
                            // An unbought chapter is settled before access is granted. In an open
                            // course it must be free or the chain fails. In a course that is not
                            // open with maxPrice 0, the whole course is ordered at zero amount;
                            // otherwise the chapter itself must be free, the course's free
                            // chapters are ordered, and the chapter tree is reloaded and saved
                            // again.
                            if (childChp.getHasBuy() == 0) {
                                if (isPublic) {
                                    if (childChp.getPrice() != 0)
                                        throw new RuntimeException(LiveRoomLauncher.STUDY_TAG);
                                } else {
                                    if (priceStrategy.getMaxPrice() == 0) { //所有小节的价格为0
                                        orderFreeChapters(null, courseId, 1);
                                    } else { //有不免费的小节
                                        List<Chapter> freeChapterList = chapter.getFreeChapterList();
                                        if (childChp.getPrice() != 0 || freeChapterList == null || freeChapterList.isEmpty())
                                            throw new RuntimeException(LiveRoomLauncher.DETAIL_TAG);
                                        orderFreeChapters(freeChapterList, courseId, 0);
                                        try {
                                            Chapter chapterAfterReport = CourseApi.loadCourseChapters(courseId);
                                            if (chapterAfterReport != null) LessonDataStore.saveChapter(chapterAfterReport,courseId);
                                        } catch (BizException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Marks the chapter as bought and the resource as bought, previewable
                            // and free in memory before emitting it.
                            childChp.setHasBuy(1);
                            resource.setAllowPreview(true);
                            resource.setHasBuy(true);
                            resource.setFree(true);
                            return Observable.just(resource);
                        }
                    }
                }

                return Observable.just((LessonResource) null);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<LessonResource>() {
                    @Override public void call(LessonResource resource) {
                        CourseInfo info = infoHolder[0];
                        info.setHot(true);
                        // A null resource means none matched resourceId: open courses go to study
                        // and others to the detail page. A Gensee resource first has the download
                        // filter and doc type set from Up91UserRecordPolicy, then enters live;
                        // other resources open the study screen.
                        if (resource == null) {
                            if (info != null) openCourseOrStudy(activity, courseId, info.isOpen());
                        } else {
                            if (resource.isGenseeResource()) {
                                Up91UserRecordPolicy up91Policy = new Up91UserRecordPolicy(courseId);
                                DownloadTaskLookup.setTaskFilter(up91Policy.getTaskFilter());
                                DownloadTaskLookup.setDocType(up91Policy.getDocType());
                                LiveEntryHelper.enterLive(activity, info, resource);
                            } else {
                                CourseStudyActivity.start(activity, courseId, false);
                            }
                            listener.hideLoading();
                        }
                    }
                }, new Action1<Throwable>() {
                    // Any error once course info was stored, including the tag exceptions, falls
                    // back to openCourseOrStudy; an error before that, such as a failed or empty
                    // info request, goes to showError.
                    @Override public void call(Throwable throwable) {
                        CourseInfo info = infoHolder[0];
                        if (info != null) {
                            openCourseOrStudy(activity, courseId,info.isOpen());
                            listener.hideLoading();
                        } else{
                            listener.showError(throwable.getMessage());
                        }
                    }
                });

    }

    /**
     * Open courses go straight to the study screen; others to the detail page with an empty title.
     */
    private static void openCourseOrStudy(FragmentActivity activity, int id,boolean isPublic) {
        if (isPublic) {
            CourseStudyActivity.start(activity, id, false);
        } else {
            CourseDetailActivityV2.start(activity, id, "");
        }
    }

    /**
     * Builds an order for course resId with the given type, amount 0 and the catalog ids of
     * freeChapters (an empty list when null), then submits it through OrderApi.
     */
    private static void orderFreeChapters(List<Chapter> freeChapters, int resId, int type) {
        OrderInfoRequest orderInfoRequest = new OrderInfoRequest();
        List<Long> catalogs = new ArrayList<>();
        if (freeChapters != null) {
            for (Chapter chapterItem : freeChapters) {
                catalogs.add(chapterItem.getCatalogId());
            }
        }
        orderInfoRequest.setResSubIds(catalogs);
        orderInfoRequest.setResId(resId);
        orderInfoRequest.setResType(type);
        orderInfoRequest.setAmount(0);
        OrderApi.submitOrder(orderInfoRequest);
    }


}
