/*
 * Shows a full-screen dialog listing the courses of the current package, lets the user pick one,
 * and sends advertisement taps to a course screen. setUp binds the views, the recycler and the
 * listeners, then fills the list from two sources: a local loader that returns stored Course rows
 * through onLoadFinished, and a network fetch in loadCourses. Both sources end in refreshList,
 * which replaces the contents of the shared courses list that the adapter reads. Error panels
 * replace the list only while courses is empty. Picking a course updates currentCourse, may join
 * that course, and closes the dialog.
 */
package com.hy.up91.android.edu.select.bank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.nd.hy.android.hermes.assist.base.BizException
import com.hy.up91.android.edu.select.CourseSelectListener
import com.hy.up91.android.edu.select.CourseSelectManager
import com.hy.up91.android.edu.select.SpecialRecord
import com.hy.up91.android.edu.service.cache.UserStudyRecord
import com.hy.up91.android.edu.service.facade.CourseJoinService
import com.hy.up91.android.edu.service.model.Course
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog
import com.nd.android.lesson.ad.AdvertisementLoader
import com.nd.android.lesson.course.detail.CourseDetailActivityV2
import com.nd.android.lesson.service.api.AppClient
import com.nd.android.lesson.view.study.CourseStudyActivity
import com.nd.hy.android.commons.util.SafeAsyncTask
import com.nd.hy.android.commons.view.dialog.DialogHelper
import com.nd.hy.android.hermes.assist.AssistModule
import com.nd.hy.android.hermes.assist.AssistSession
import com.nd.hy.android.hermes.assist.ad.AdConfig
import com.nd.hy.android.hermes.assist.ad.AdView
import com.nd.hy.android.hermes.assist.listener.AdActionListener
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener
import com.nd.hy.android.hermes.assist.util.CommonUtils
import com.nd.hy.android.hermes.assist.util.MixedUtils
import com.nd.hy.android.hermes.assist.view.layoutmanager.WrappableLinearLayoutManager
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.nd.hy.android.hermes.frame.loader.BasicListLoader
import com.nd.hy.android.hermes.frame.loader.NoteLoaderCallback
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams
import com.up591.android.R
import java.util.ArrayList
import java.util.HashMap

class BankSelectFragment : EduBaseFragmentDialog(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        CourseSelectListener, CourseJumpListener, NoteLoaderCallback<List<Course>> {
    private lateinit var mIvBack: ImageView
    private lateinit var mRlNetworkFail: RelativeLayout
    private lateinit var mRlLoadFail: RelativeLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSrl: SwipeRefreshLayout
    private lateinit var mTvTitle: TextView
    private lateinit var mBankSelectAdapter: BankSelectAdapter
    private lateinit var mAdView: AdView
    private var cachedViews: HashMap<Int, View>? = null
    /**
     * Holds the open-check request started by jumpToCourse, so that onDestroyView can unsubscribe
     * it before its callback reaches a destroyed view.
     */
    private var jumpSubscription: rx.Subscription? = null
    /**
     * Taken from EduBaseFragmentDialog.nextId() for each instance, so restartLoader in startLoader
     * replaces only this fragment's own loader.
     */
    private val loaderId = EduBaseFragmentDialog.nextId()
    /**
     * Read once at construction (no course, id 0, until the user chose one); later updated only by
     * onCourseSelected.
     */
    private var currentCourse: Course = UserStudyRecord.getCurrentCourse() ?: Course()
    private lateinit var mTvSpecialTitle: TextView
    /**
     * The adapter gets this same list object in setupRecycler, and refreshList changes it in place
     * before notifying, so the field must never be reassigned.
     */
    private val courses: MutableList<Course> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style takes effect only if it is set before the dialog is created, which is
        // why it is set here and not in setUp.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent_full_screen)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bank_select
    }

    override fun getAnimStyle(): Int {
        return R.style.DialogAnimFromRight
    }

    /**
     * bindViews must run first because every later step reads the lateinit views. setupRecycler
     * must run before any load, because refreshList notifies mBankSelectAdapter.
     */
    override fun setUp(bundle: Bundle?) {
        bindViews()
        setupRecycler()
        bindListeners()
        checkNetworkAndLoad()
        loadAdvertisement()
    }

    /**
     * Asks for advertisement slot 2 off the main thread and shows the banner only if the result
     * holds at least one item. The empty error handler ignores failures, so the banner keeps its
     * layout visibility.
     */
    private fun loadAdvertisement() {
        AdvertisementLoader.load(2)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ advertisement ->
                    advertisement?.run {
                        items?.run {
                            if (isNotEmpty()) {
                                val adConfig = AdConfig()
                                adConfig.position = advertisement.position
                                adConfig.adItems = this
                                adConfig.showClose = true
                                adConfig.cornerRadius = 0
                                adConfig.showDots = true
                                adConfig.pointSelectedRes = R.attr.ic_ad__lesson_point_selected
                                adConfig.width = MixedUtils.getScreenDimention(activity)[0]
                                mAdView.setData(adConfig)
                                // Taps on an advertisement come back through jump2CourseDetails on
                                // this fragment.
                                mAdView.setiJump2CourseDetailsListener(this@BankSelectFragment)
                                mAdView.visibility = View.VISIBLE
                            }
                        }
                    }
                }, { })
    }

    /**
     * At setUp, courses is still empty, so with no network only the network-fail panel shows and
     * nothing loads. Tapping that panel reaches the else branch of onClick, which calls
     * loadCourses but not startLoader.
     */
    private fun checkNetworkAndLoad() {
        if (courses.isEmpty() && !CommonUtils.isNetworkConnected(AppContextHolder.getContext())) {
            mRecyclerView.visibility = View.GONE
            mRlNetworkFail.visibility = View.VISIBLE
            mRlLoadFail.visibility = View.GONE
        } else {
            // Both the local loader and the network fetch start here. Each one delivers through
            // refreshList, so the list that arrives later replaces the earlier one.
            startLoader()
            loadCourses()
        }
    }

    /**
     * Starts the spinner and fetches the package's courses. On success, the list is replaced. On
     * failure, the message is shown, and the load-fail panel appears only if nothing is listed, so
     * a list loaded earlier stays visible.
     */
    private fun loadCourses() {
        postRefreshing(true)
        dataLayer.courseListApi.fetchCourses(AssistSession.getInstance().packageId)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ courses ->
                    postRefreshing(false)
                    refreshList(courses)
                }, { e ->
                    postRefreshing(false)
                    showError(e.message)
                    // Here courses is the field. The success lambda's parameter with the same name
                    // is not in scope in the error handler.
                    if (courses.isEmpty()) {
                        showLoadFail()
                    }
                })
    }

    private fun showLoadFail() {
        mRecyclerView.visibility = View.GONE
        mRlLoadFail.visibility = View.VISIBLE
        mRlNetworkFail.visibility = View.GONE
    }

    /**
     * Queries the stored Course rows, filtered by the current userId and packageId. The results
     * arrive later in onLoadFinished.
     */
    private fun startLoader() {
        val loader = BasicListLoader(Course::class.java, this)
        val pc = LoaderParams("userId", AssistModule.INSTANCE.userState.userId)
                .add("packageId", AssistSession.getInstance().packageId)
        loader.setSelection(pc.selection(), pc.selectionArgs())
        // If the fragment is detached, the loader is not restarted, and only the network fetch
        // fills the list.
        if (activity != null) {
            loaderManager.restartLoader(loaderId, null, loader)
        }
    }

    private fun bindViews() {
        mIvBack = getViewById(R.id.btn_back) as ImageView
        mRlLoadFail = getViewById(R.id.rl_load_fail) as RelativeLayout
        mRlNetworkFail = getViewById(R.id.rl_network_connet_fail) as RelativeLayout
        mRecyclerView = getViewById(R.id.rl_course_package) as RecyclerView
        mSrl = getViewById(R.id.swipe_refresh_widget) as SwipeRefreshLayout
        mTvTitle = getViewById(R.id.tv_header_title) as TextView
        mTvTitle.text = getString(R.string.all_bank)
        mTvSpecialTitle = getViewById(R.id.tv_special_name) as TextView
        mSrl.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow))
        mSrl.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg))
        mAdView = getViewById(R.id.ad_bottom) as AdView
        mTvSpecialTitle.text = SpecialRecord.INSTANCE.getCurrentSpecial()?.title
    }

    private fun setupRecycler() {
        mRecyclerView.layoutManager = WrappableLinearLayoutManager(context)
        mBankSelectAdapter = BankSelectAdapter(context, courses)
        mRecyclerView.adapter = mBankSelectAdapter
        mBankSelectAdapter.listener = this
    }

    private fun bindListeners() {
        mIvBack.setOnClickListener(this)
        mRlNetworkFail.setOnClickListener(this)
        mRlLoadFail.setOnClickListener(this)
        mSrl.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        loadCourses()
    }

    /**
     * The back button closes the dialog. The other registered views, the two fail panels, retry
     * through loadCourses.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> dismissAllowingStateLoss()
            else -> {
                loadCourses()
            }
        }
    }

    /**
     * A null or empty result from storage is ignored, so an empty store never clears a list that
     * is already showing.
     */
    override fun onLoadFinished(courseList: List<Course>?) {
        courseList?.let {
            if (it.isNotEmpty()) {
                // Re-select the current course when its status differs in the loaded list
                for (course in it) {
                    // Runs for a matching entry only while its status differs from the stored
                    // currentCourse, which then takes the loaded entry.
                    if (course.courseId == currentCourse.courseId && course.statu != currentCourse.statu) {
                        // Example: currentCourse has courseId 7 and statu 1, and the loaded entry
                        // has courseId 7 and statu 2. currentCourse then becomes the loaded entry
                        // and is selected again.
                        currentCourse = course
                        CourseSelectManager.selectCourse(course)
                    }
                }
                refreshList(it)
            }
        }
    }

    private fun refreshList(courseList: List<Course>) {
        // The error panels are hidden first, so the list becomes visible even when a fail panel
        // had replaced it.
        hideErrorViews()
        if (courses.isNotEmpty()) {
            courses.clear()
        }
        courses.addAll(courseList)
        mBankSelectAdapter.notifyDataSetChanged()
    }

    private fun hideErrorViews() {
        mRlNetworkFail.visibility = View.GONE
        mRlLoadFail.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
    }

    /**
     * Every call is posted with the same 50 ms delay, so true followed by false runs in that
     * order. If the layout is not shown when a post runs, that change is dropped.
     */
    fun postRefreshing(refreshing: Boolean) {
        mSrl.postDelayed({
            if (mSrl.isShown) {
                mSrl.isRefreshing = refreshing
            }
        }, 50)
    }

    /**
     * Courses are compared by id here, while onLoadFinished matches by courseId. Picking the
     * current course again only closes the dialog. A picked course with statu 1 is joined.
     * CourseSelectManager is told only while the fragment is visible.
     */
    override fun onCourseSelected(course: Course) {
        if (course.id != currentCourse.id) {
            currentCourse = course
            if (course.statu == 1) {
                joinCourse(course)
            }
            if (isVisible) {
                CourseSelectManager.selectCourse(course)
            }
            mBankSelectAdapter.notifyDataSetChanged()
        }
        dismissAllowingStateLoss()
    }

    private fun joinCourse(course: Course) {
        JoinStatusTask(course).execute()
    }

    /**
     * Because this is a nested class and not an inner one, it holds only the course and no
     * reference to the fragment. The value that joinCourse returns is discarded.
     */
    private class JoinStatusTask(private val course: Course) : SafeAsyncTask<Any>() {
        @Throws(BizException::class)
        override fun call(): Any {
            return CourseJoinService.joinCourse(course.id.toInt())
        }
    }

    /**
     * target and actionListener are not used. Only the id and the name reach jumpToCourse.
     */
    override fun jump2CourseDetails(id: Long, name: String?, target: String?, actionListener: AdActionListener?) {
        jumpToCourse(id, name)
    }

    /**
     * Asks whether course id is open. If it is open, the study screen starts. Otherwise, the
     * detail screen starts with the given name. Errors stop the spinner and show the message.
     */
    private fun jumpToCourse(id: Long, name: String?) {
        postRefreshing(true)
        jumpSubscription = AppClient.INSTANCE.api.isCourseOpenAsync(id)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ b: Boolean ->
                    postRefreshing(false)
                    if (b) {
                        // In this branch b is true, so the third argument is always false.
                        CourseStudyActivity.start(activity, id.toInt(), !b)
                    } else {
                        CourseDetailActivityV2.start(activity, id, name)
                    }
                }, { e ->
                    postRefreshing(false)
                    showError(e.message)
                })
    }

    fun clearCache() {
        if (cachedViews != null) {
            cachedViews!!.clear()
        }
    }

    /**
     * The request is unsubscribed once the view is gone, so its callback cannot start an activity
     * or touch mSrl.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        jumpSubscription?.unsubscribe()
        jumpSubscription = null
        clearCache()
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            // The builder creates a new fragment each time, and the tag passed is empty.
            DialogHelper.show(fragmentManager, DialogHelper.DialogBuilder<DialogFragment> { BankSelectFragment() }, "")
        }
    }

}
