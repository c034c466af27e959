/*
 * Shows a shareable check-in card for one daily task and lets the user either save the card as an
 * image or open a share dialog. The task arrives as a serialized intent extra written by start,
 * which must be in mTask before bindData reads it. bindData fills the card from that local copy
 * and the current user, then loadStats fetches the task again and overwrites mTask and the stats
 * views. Because shareTask reads mTask on each click, a share after the fetch uses the refreshed
 * day count.
 */
package com.nd.android.bk.clock.share

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.nd.android.bk.clock.R
import com.nd.android.bk.clock.data.DailyTaskVO
import com.nd.android.bk.clock.qrcache.ShareHelper
import com.nd.android.bk.clock.service.AppClient
import com.nd.android.bk.qa.view.util.BitmapSaver
import com.nd.android.lesson.course.info.PersonalInfoProvider
import com.nd.hy.android.commons.data.Restore
import com.nd.hy.android.hermes.assist.AssistSession
import com.nd.hy.android.hermes.assist.util.CommonUtils
import com.nd.hy.android.hermes.assist.util.TimeUtil
import com.nd.hy.android.hermes.assist.view.base.BaseActivity
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.nd.sdp.android.common.permission.outinterface.OnPermissionSuccessCallBack
import com.nd.sdp.android.common.permission.outinterface.PermissionExternalUseUtils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.functions.Action1
import java.io.Serializable
import jp.wasabeef.glide.transformations.CropCircleTransformation

class ShareTaskActivity : BaseActivity() {

    /**
     * The restore key is the same string that start uses for the intent extra, so the two must
     * stay in step.
     */
    @Restore("TASK_DATA")
    private lateinit var mTask: DailyTaskVO

    private lateinit var mTvDate: TextView
    private lateinit var mTvWeek: TextView
    private lateinit var mIvAvatar: ImageView
    private lateinit var mIvQrCode: ImageView
    private lateinit var mTvUserName: TextView
    private lateinit var mTvTaskName: TextView
    private lateinit var mTvClockDays: TextView
    private lateinit var mTvSuperRate: TextView
    private lateinit var mTvLeft: TextView
    private lateinit var mTvRight: TextView
    private lateinit var mLLContent: LinearLayout

    override fun afterCreate(savedInstanceState: Bundle?) {
        super.afterCreate(savedInstanceState)
        initViews()
        bindData()
        loadStats()
    }

    private fun initViews() {
        mTvDate = getView(R.id.tv_date) as TextView
        mTvWeek = getView(R.id.tv_week) as TextView
        mIvAvatar = getView(R.id.iv_avatar) as ImageView
        mIvQrCode = getView(R.id.iv_qr_code) as ImageView
        mTvUserName = getView(R.id.tv_user_name) as TextView
        mTvTaskName = getView(R.id.tv_task_name) as TextView
        mTvClockDays = getView(R.id.tv_clock_days) as TextView
        mTvSuperRate = getView(R.id.tv_clock_super) as TextView
        mTvLeft = getView(R.id.tv_left) as TextView
        mTvRight = getView(R.id.tv_right) as TextView
        mLLContent = getView(R.id.ll_content) as LinearLayout

        mTvLeft.setOnClickListener { captureContent() }
        mTvRight.setOnClickListener { shareTask() }
    }

    /**
     * The share text embeds the completed-day count and task title; the task id is handed on so
     * the dialog can address this task.
     */
    private fun shareTask() {
        val content = AppContextHolder.getString(R.string.clock_in_days_share_content_2, mTask.userStat.completeDays.toString(), mTask.title)
        val title = getString(R.string.clock_invite)
        ShareHelper.showShareDialog(title, content, mTask.taskId, supportFragmentManager)
    }

    /**
     * The card area is turned into a bitmap from what is on screen right now, including the stats
     * that loadStats may already have updated.
     */
    private fun captureContent() {
        saveBitmap(captureView(mLLContent))
    }

    private fun saveBitmap(bitmap: Bitmap?) {
        // Nothing is written unless the storage permission is granted, so a denial simply ends the
        // action with no message.
        PermissionExternalUseUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, object : OnPermissionSuccessCallBack {
            override fun onSuccess() {
                if (bitmap != null) {
                    // The save callbacks may not run on the main thread, so each message is posted
                    // with runOnUiThread and skipped once the activity is finishing.
                    BitmapSaver.save(AppContextHolder.getContext(), bitmap, object : BitmapSaver.SaveCallback {
                        override fun onSaved(path: String) {
                            if (!this@ShareTaskActivity.isFinishing) {
                                runOnUiThread(Runnable { showMessage(getString(R.string.save_successful)) })
                            }
                        }

                        override fun onFailed() {
                            if (!this@ShareTaskActivity.isFinishing) {
                                runOnUiThread(Runnable { showMessage(getString(R.string.save_fail_try_agin)) })
                            }

                        }
                    })
                }
            }
        })

    }

    private fun bindData() {
        // Date and weekday are taken from AssistSession's current time.
        val time = AssistSession.getInstance().currentTime
        // The pattern gives a two-digit month and day, for example the fifth of March appears as
        // 03 and 05 around the month and day characters.
        val date = TimeUtil.longConvertString(time, "MM月dd日")
        mTvDate.text = date
        mTvWeek.text = TimeUtil.getWeek(time)
        val info = PersonalInfoProvider.get()
        if (info != null) {

            mTvUserName.text = info.nickName
            Glide.with(AppContextHolder.getContext())
                    .load(info.imageUrl)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.drawable.ic_default_personal_center)
                    .bitmapTransform(CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                    .into(mIvAvatar)
        } else {
            // With no personal info there is no nickname or avatar, so the numeric user id is
            // shown as the name and the avatar keeps its layout image.
            mTvUserName.text = AssistSession.getInstance().userId.toString()
        }
        mTvTaskName.text = AppContextHolder.getString(R.string.share_clock_name_temp, mTask.title)
        mTvClockDays.text = mTask.userStat.completeDays.toString()
    }

    private fun loadStats() {
        // On failure the card keeps the values from bindData; the error is swallowed with no
        // message.
        AppClient.INSTANCE.api.getDailyTask(mTask.taskId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<DailyTaskVO> { task ->
                mTask = task
                val stat = task.userStat
                val rank = stat.rank
                val count = task.joinCount
                val rate: Double
                // A rank of -1 means no ranking and gives 0. Rank 1 gives 1.0. Otherwise the rate
                // is the share of participants ranked below the user, for example 200 joined and
                // rank 51 gives 149 / 200 = 0.745.
                if (rank != -1) {
                    rate = if (rank == 1) rank.toDouble() else (count - rank) / count.toDouble()

                } else {
                    rate = 0.0
                }
                // The rate is passed as a fraction with 0 as the second argument.
                mTvSuperRate.text = CommonUtils.formatPercentNumber(rate, 0)

                mTvClockDays.text = task.userStat.completeDays.toString()

            }, Action1<Throwable> { })
    }

    private fun captureView(view: View): Bitmap {
        // The bitmap matches the view's current laid-out size, so it is taken on click rather than
        // before layout.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Filling with white first keeps transparent parts of the card from being saved as
        // transparent pixels.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    override fun getLayoutId() = R.layout.activity_share_task

    companion object starter {
        fun start(context: Context, task: DailyTaskVO) {
            context.startActivity(Intent(context, ShareTaskActivity::class.java).apply {
                // The cast picks the Serializable overload of putExtra, which is the form the
                // restore of mTask reads back.
                putExtra("TASK_DATA", task as Serializable)
            })
        }

    }
}
