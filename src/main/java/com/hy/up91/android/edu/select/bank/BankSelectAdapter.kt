/*
 * Shows the list of course banks in a RecyclerView, with one BankHolder per row inflated from
 * item_course_switcher_course. On each bind the holder sets the title and highlights the row when
 * its courseId equals the current course id from UserStudyRecord. It also shows a price or opened
 * label based on disPrice, statu and bankType, and forwards a row click to the listener field.
 * That field is lateinit and is read only when a row is clicked, so it must be assigned before any
 * click.
 */
package com.hy.up91.android.edu.select.bank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hy.up91.android.edu.select.CourseSelectListener
import com.hy.up91.android.edu.service.cache.UserStudyRecord
import com.hy.up91.android.edu.service.model.Course
import com.nd.hy.android.hermes.assist.util.CommonUtils
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.up591.android.R

class BankSelectAdapter(private val context: Context?,
                        private val courses: List<Course>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 选中题库监听器 */
    lateinit var listener: CourseSelectListener

    inner class BankHolder(itemView: View) : AbsViewHolder<Course>(itemView) {

        private lateinit var titleView: TextView
        private lateinit var statusView: TextView
        private lateinit var rootLayout: RelativeLayout
        private lateinit var backgroundView: View


        /**
         * bindData relies on these four lateinit views having been set here first.
         */
        override fun initView(rootView: View) {
            titleView = findChild(rootView, R.id.tv_course_title) as TextView
            statusView = findChild(rootView, R.id.tv_open_status) as TextView
            rootLayout = findChild(rootView, R.id.rl_course_root) as RelativeLayout
            backgroundView = findChild(rootView, R.id.v_background)
        }

        override fun bindData(course: Course, position: Int) {
            bindStatus(course)
            titleView.text = course.title
            // The current course id is read on every bind, so the highlight changes only when rows
            // are rebound.
            if (course.courseId == UserStudyRecord.getCurrentCourseId()) {
                titleView.setTextColor(ThemeManager.getThemeColor(R.attr.color_primary_color_dark_blue))
                backgroundView.visibility = View.VISIBLE
            } else {
                titleView.setTextColor(ThemeManager.getThemeColor(R.attr.color_common_black87_text))
                backgroundView.visibility = View.GONE
            }
            // A new click listener is set on every bind, so a recycled row reports the course it
            // currently shows.
            rootLayout.setOnClickListener { listener.onCourseSelected(course) }
        }

        private fun bindStatus(course: Course) {
            // Courses with disPrice of zero or less hide the label entirely.
            if (course.disPrice > 0) {
                statusView.visibility = View.VISIBLE
                when (course.statu) {
                    // Only statu 2 or 3 shows the orange price text, built from the formatted
                    // disPrice and priceUnit; any other statu shows the opened label.
                    2,
                    3 -> {
                        statusView.text = AppContextHolder.getString(R.string.rmb_month, CommonUtils.subZeroAndDot(course.disPrice.toString()), course.priceUnit)
                        statusView.setTextColor(ThemeManager.getThemeColor(R.attr.price_orange))
                        statusView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_coure_switcher_no_opened_selector))
                    }
                    else -> {
                        statusView.text = AppContextHolder.getString(R.string.bank_has_opened)
                        statusView.setTextColor(ThemeManager.getThemeColor(R.attr.color_primary_color_dark_blue))
                        statusView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_coure_switcher_has_opened_selector))
                    }
                }
                // This replaces only the text set above, so the color and background still follow
                // statu.
                if (course.bankType == 1) {
                    statusView.text = AppContextHolder.getString(R.string.dedicated_bank)
                }
            } else {
                // Views are recycled, so the label must be hidden explicitly or a previous row's
                // label would remain.
                statusView.visibility = View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because createHolder only ever returns a BankHolder.
        bindHolder(holder as AbsViewHolder<Course>, i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createHolder(group, i)
    }

    override fun getItemCount() = courses.size

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<Course> {
        val inflater = LayoutInflater.from(context)
        return BankHolder(inflater.inflate(R.layout.item_course_switcher_course, parent, false))
    }

    fun bindHolder(holder: AbsViewHolder<Course>, position: Int) {
        holder.bindData(courses[position], position)
    }

}
