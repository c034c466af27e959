/*
 * Shows how a user did on today's clock-in task and offers the next step through two buttons.
 * newInstance serializes the user stat, the task and an optional completion result into the
 * arguments, under keys that the @Restore fields name. bindViews fills each stat row only when the
 * task rule sets a positive limit for it. It then sets the button actions: by default both buttons
 * just close the dialog. If the user may clock in, the left button shares the task, and the right
 * button either opens DailyTaskActivity (custom rule) or MyClockInActivity (normal rule). onResume
 * makes the dialog non-cancelable and fixes its width.
 */
package com.nd.android.bk.clock.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.nd.android.bk.clock.R
import com.nd.android.bk.clock.data.CompleteResult
import com.nd.android.bk.clock.data.DailyTaskUserStat
import com.nd.android.bk.clock.data.DailyTaskVO
import com.nd.android.bk.clock.my.MyClockInActivity
import com.nd.android.bk.clock.share.ShareTaskActivity
import com.nd.android.bk.clock.task.DailyTaskActivity
import com.nd.hy.android.commons.data.Restore
import com.nd.hy.android.commons.util.display.DensityUtils
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment
import com.nd.hy.android.hermes.frame.base.AppContextHolder

/**
 * 打卡任务做题时长、正确率、做题数量
 */
class TaskProcessDialog : AssistDialogFragment() {

    //做题数量
    private lateinit var mTvAnswerCount: TextView
    //做题时长
    private lateinit var mTvAnswerDuration: TextView
    //正确率
    private lateinit var mTvCorrectRate: TextView
    //右部说明
    private lateinit var mTvPublishDes: TextView
    //左按钮
    private lateinit var mTvLeft: TextView
    //右按钮
    private lateinit var mTvRight: TextView

    //任务数据
    @Restore("DAILY_TASK_VO")
    private var mDailyTaskVO: DailyTaskVO? = null

    //打卡任务用户统计
    @Restore("DAILY_TASK_USER_STAT")
    private var mDailyTaskUserStat: DailyTaskUserStat? = null

    //完成结果
    @Restore("COMPLETE_RESULT")
    private var mCompleteResult: CompleteResult? = null

    companion object Factory {
        /**
         * result may be null; it is still put into the arguments under its key.
         */
        fun newInstance(dailyTaskUserStat: DailyTaskUserStat, dailyTaskVO: DailyTaskVO, result: CompleteResult?): TaskProcessDialog {
            return TaskProcessDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("DAILY_TASK_USER_STAT", dailyTaskUserStat)
                    putSerializable("DAILY_TASK_VO", dailyTaskVO)
                    putSerializable("COMPLETE_RESULT", result)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_task_complete
    }

    override fun initData(savedInstanceState: Bundle?) {
        bindViews()
    }

    private fun bindViews() {
        mTvAnswerCount = findView(R.id.tv_answer_count)
        mTvAnswerDuration = findView(R.id.tv_answer_time)
        mTvCorrectRate = findView(R.id.tv_correct_rate)
        mTvPublishDes = findView(R.id.tv_go_publish_experience_des)
        mTvLeft = findView(R.id.tv_left)
        mTvRight = findView(R.id.tv_right)
        // All three of the user stat, the task and its rule must be non-null, or every stat row
        // keeps its layout contents. Unqualified names inside resolve to the innermost receiver
        // that has them: first the rule, then the task, then the user stat.
        mDailyTaskUserStat?.run {
            mDailyTaskVO?.run {
                questionBankRule?.run {
                    // A limit of zero or less hides its row entirely. For example, with
                    // dailyCorrectRateMin at 0 the rate row is GONE whatever correctRate holds. At
                    // 60, the row shows the formatted rate followed by "%".
                    if (dailyAnswerDurationTime > 0) {
                        mTvAnswerDuration.text = AppContextHolder.formatString(R.string.answer_duration, answerDuration)
                    } else {
                        mTvAnswerDuration.visibility = View.GONE
                    }
                    if (dailyAnswerCountMin > 0) {
                        mTvAnswerCount.text = AppContextHolder.formatString(R.string.answer_count, answerCount)
                    } else {
                        mTvAnswerCount.visibility = View.GONE
                    }
                    if (dailyCorrectRateMin > 0) {
                        mTvCorrectRate.text = AppContextHolder.formatString(R.string.answer_correct_rate, correctRate) + "%"
                    } else {
                        mTvCorrectRate.visibility = View.GONE
                    }
                }
            }

        }

        mDailyTaskVO?.run {
            // The local copies let the rule and the user stat be named plainly inside the user
            // stat's run, where isCanClockIn needs the rule as its argument.
            val questionBankRule = questionBankRule
            val mDailyTaskUserStat = mDailyTaskUserStat
            val isCanClockIn: Boolean? = mDailyTaskUserStat?.run {
                isCanClockIn(questionBankRule)
            }
            // A null value means there was no user stat, which is treated the same as not being
            // allowed to clock in. In that case both buttons only close the dialog, and the texts stay
            // as the layout defines them.
            mTvLeft.setOnClickListener(View.OnClickListener { dismissAllowingStateLoss() })
            mTvRight.setOnClickListener(View.OnClickListener { dismissAllowingStateLoss() })
            // isCanClockIn is a nullable Boolean, so it is compared against null before its value
            // is used.
            if (isCanClockIn != null && isCanClockIn) {
                //允许打卡
                if (isEnableCustomRule) {
                    //自定义打卡规则
                    mTvRight.text = AppContextHolder.getString(R.string.go_publish_experience)
                    //去发布经验
                    mTvRight.setOnClickListener(View.OnClickListener {
                        // Qualified with this@TaskProcessDialog so the fragment's own fields are
                        // passed, not names from the task scope; the request code goes through
                        // unchanged.
                        DailyTaskActivity.start(activity, this@TaskProcessDialog.mDailyTaskVO, this@TaskProcessDialog.mDailyTaskUserStat, 10002)
                        dismissAllowingStateLoss()
                    })

                    mTvLeft.setOnClickListener(View.OnClickListener {
                        // this@run is the task itself, so the share screen gets the same task the
                        // dialog shows.
                        ShareTaskActivity.starter.start(mTvLeft.context, this@run)
                        dismissAllowingStateLoss()
                    })

                } else {
                    //普通打卡
                    mTvRight.text = AppContextHolder.getString(R.string.complete_clock_in)
                    // Only the normal-rule branch replaces the description text; the custom-rule
                    // branch leaves it as the layout sets it.
                    mTvPublishDes.text = getString(R.string.today_clock_in_task_complete)
                    mTvRight.setOnClickListener(View.OnClickListener {
                        // taskId comes from the task scope, and mCompleteResult may be null if
                        // newInstance got no result.
                        MyClockInActivity.start(activity, taskId, mCompleteResult)
                        dismissAllowingStateLoss()
                    })

                    mTvLeft.setOnClickListener(View.OnClickListener {
                        ShareTaskActivity.starter.start(mTvLeft.context, this@run)
                        dismissAllowingStateLoss()
                    })
                }
            }
        }


    }


    override fun onResume() {
        super.onResume()

        // Set on each resume, this keeps back presses and outside taps from closing the dialog, so
        // only the buttons dismiss it.
        isCancelable = false
        //弹窗宽度限制
        dialog?.let {
            val screentDim = com.nd.hy.android.commons.util.display.ScreenUtils.getScreenSize(activity)
            // Same width rule as elsewhere: the first getScreenSize value minus 32 dp, with the
            // height unchanged; the !! throws if the window attributes are missing.
            it.window?.setLayout(screentDim[0] - DensityUtils.dpToPx(activity, 32f), it.window?.attributes?.height!!)
        }

    }


    override fun getAnimationStyle(): Int {
        return R.style.DialogAnimFromBottom
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
