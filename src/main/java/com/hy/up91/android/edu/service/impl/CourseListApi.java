/*
 * Loads a package's course list, marks each course with the user's buy state and any share
 * discount, stores the list locally and emits it. The special comes from an async request. The
 * join-status and share checks are synchronous calls made inside the same flatMap step, so they
 * run on the thread that delivers that response. A missing special or an empty course list ends
 * the stream with an error.
 */
package com.hy.up91.android.edu.service.impl;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.ServiceRegistry;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.CourseJoinedStatus;
import com.hy.up91.android.edu.service.model.CourseSpecial;
import com.hy.up91.android.edu.service.model.race.HasJoinBody;
import com.nd.android.lesson.model.ShareResult;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.AssistStore;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CourseListApi extends BaseApi implements ServiceRegistry.CourseListProvider {
    @Override
    public Observable<List<Course>> fetchCourses(final int packageId) {
          return getApi().getCourseSpecial(packageId, true, true, AppConfig.CLIENT_TYPE)
                  .flatMap(new Func1<BaseEntry<CourseSpecial>, Observable<List<Course>>>() {
                      @Override
                      public Observable<List<Course>> call(BaseEntry<CourseSpecial> courseSpecialBaseEntry) {
                          CourseSpecial special = courseSpecialBaseEntry.getDataOrError();
                          // The user id is kept as a string for the stored rows and the local
                          // query, and parsed back to a Long for the join-status request body.
                          String userId = String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
                          List<Course> uiList = null;
                          if (special != null) {
                              List<Course> courseList = new ArrayList<>();
                              List<Integer> courseIds = new ArrayList<>();
                              List<Long> userIds = new ArrayList<>();
                              userIds.add(Long.valueOf(userId));
                              // Copies into a fresh list; the loop below tags every course with
                              // the user id and package id so the scoped save further down matches
                              // them.
                              courseList.addAll(special.getCourses());
                              if (courseList.size() > 0) {
                                  uiList = courseList;
                                  List<Integer> discountCourseIds = new ArrayList<>();
                                  for (Course course : uiList) {
                                      course.setUserId(userId);
                                      int courseId = course.getCourseId();
                                      courseIds.add(courseId);
                                      course.setPackageId(packageId);
                                      // Only courses that support discounts are sent to the share
                                      // check.
                                      if(course.isDiscountSupport()){
                                          discountCourseIds.add(courseId);
                                      }
                                  }
                                  // 查询用户购买情况
                                  ArrayList<CourseJoinedStatus> infos = getApi().getJoinStatus(new HasJoinBody(userIds , courseIds)).getDataOrError();

                                  // Courses with no matching status entry keep the status they
                                  // came with; because of the break, each entry updates just the
                                  // first course with that id.
                                  for(CourseJoinedStatus info : infos){
                                      int id = info.getCourseId();
                                      for(Course course : uiList){
                                          if (course.getCourseId() == id) {
                                              int statu = info.getJoinStatus();
                                              // Checked in this order: 6 or 7 gives 4 when the
                                              // discount price is above 0, else 0; then 1, 8 or a
                                              // zero discount price gives 1; then 9 gives 3;
                                              // anything else gives 2. For example, status 9 with
                                              // discount price 30 gives 3, but status 9 with price
                                              // 0 gives 1.
                                              if(statu == 6 || statu == 7 ){
                                                  if(course.getDisPrice() > 0){
                                                      course.setStatu(4);
                                                  }else{
                                                      course.setStatu(0);
                                                  }
                                              }else if(statu == 1 || statu == 8 || course.getDisPrice() == 0){
                                                  course.setStatu(1);
                                              }else if(statu == 9){
                                                  course.setStatu(3);
                                              }else{//其它
                                                  course.setStatu(2);
                                              }
                                              course.setUpdateTime(System.currentTimeMillis());
                                              break;
                                          }
                                      }
                                  }
                                  // A failed share check is only printed, so the courses are still
                                  // saved and emitted, lacking whatever share changes had not yet
                                  // been made.
                                  try{
                                      applyShareDiscount(uiList,discountCourseIds);
                                  }catch (Exception e){
                                      e.printStackTrace();
                                  }
                                  // The save is scoped to this user and this package.
                                  LoaderParams params = new LoaderParams("userId", userId).and("packageId",packageId);
                                  new AssistStore<>(Course.class, params.getWhereClause(), params.getWhereArgs()).save(uiList);

                              } else {
                                  // Thrown inside the flatMap function, so RxJava delivers it to
                                  // the subscriber as an error.
                                  throw new RuntimeException("course list is isEmpty");
                              }
                              return Observable.just(uiList);
                          }
                          return Observable.error(new RuntimeException("course special is null"));
                      }
                  });
    }
    /**
     * Copies the ids into an int array for one batch call and does nothing when the list is empty.
     * Courses change just for results with discountShared equal to 1. Each matching course is
     * marked shared. It then loses discount support when buyFlag is 1; otherwise its discount
     * price is halved, so 80 becomes 40.
     */
    private void applyShareDiscount(List<Course> courses,List<Integer> ids){
        if(ids.isEmpty()){
            return;
        }
        int[] mIds = new int[ids.size()];
        for(int i=0;i<ids.size();i++){
            mIds[i] = ids.get(i);
        }
        List<ShareResult> results = getShareApi().checkDiscountShare(mIds);
        for(ShareResult result : results){
            if(result.getDiscountShared() == 1){
                for(Course course : courses){
                    if(result.getCourseId() == course.getCourseId()){
                        course.setHasShared(true);
                        if(result.getBuyFlag() == 1){//1是已经买
                            course.setDiscountSupport(false);
                        }else{
                            course.setDisPrice(course.getDisPrice()/2);
                        }
                    }
                }
            }
        }
    }
}
