/*
 * Shows a QR code image loaded from a URL in a dialog and lets the user save it to storage.
 * newInstance stores the URL in the arguments under "QC_CODE_URL", the same key that the @Restore
 * annotation on mQcCodeUrl names. initData binds the views and starts a Glide load, and that load
 * keeps the finished bitmap in a field. The save button first asks for write-storage permission.
 * Once permission is granted, BitmapSaver writes the kept bitmap. On success the URL-to-path pair
 * goes to QrCodeCache, the dialog closes and callback gets true; on failure a toast is shown,
 * callback gets false and the dialog stays open.
 */
package com.nd.android.bk.clock.dialog

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.nd.android.bk.clock.R
import com.nd.android.bk.clock.qrcache.QrCodeCache
import com.nd.android.bk.qa.view.util.BitmapSaver
import com.nd.hy.android.commons.data.Restore
import com.nd.hy.android.commons.util.display.DensityUtils
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.nd.sdp.android.common.permission.outinterface.OnPermissionSuccessCallBack
import com.nd.sdp.android.common.permission.outinterface.PermissionExternalUseUtils
import com.nd.smartcan.frame.util.AppContextUtils

/**
 *
 * 用于显示添加微信二维码的业务弹窗
 *
 */

class AddTeacherWxDialog : AssistDialogFragment() {
    /**
     * 工作人员二维码图片
     */
    private lateinit var mIvQcCode: ImageView


    /**
     * 取消按钮
     */
    private lateinit var mTvCancel: TextView
    /**
     * 保存图片按钮
     */
    private lateinit var mTvSaveImage: TextView

    /**
     * 图片准备显示后，将其保存以备保存图片功能使用
     */
    private var bitmap: Bitmap? = null

    /**
     * 用于保存图片执行结果的回调
     */
    var callback: ResultCallback? = null

    /**
     * Receives the result of a save attempt: true after a successful save, false after a failure,
     * and no call at all if the activity is already gone.
     */
    interface ResultCallback {
        fun onCallBack(isSuccess: Boolean)
    }

    /**
     * Holds the image URL; the key string here must match the one newInstance puts into the
     * arguments.
     */
    @Restore("QC_CODE_URL")
    private var mQcCodeUrl: String? = null

    companion object Factory {
        /**
         * Builds the dialog with the URL in its arguments rather than in a constructor.
         */
        fun newInstance(qcCodeUrl: String): AddTeacherWxDialog {
            val dialog = AddTeacherWxDialog()
            val args = Bundle()
            args.putString("QC_CODE_URL", qcCodeUrl)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_add_teacher_wx
    }


    /**
     * Called by the base class once the layout is ready, so findView can locate the views.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initViews()
    }

    private fun initViews() {
        mIvQcCode = findView(R.id.iv_wx_qr_code)
        mTvCancel = findView(R.id.tv_cancel)
        mTvSaveImage = findView(R.id.tv_save_image)

        mTvCancel.setOnClickListener { dismissAllowingStateLoss() }
        // The save button only asks for permission; the actual save runs inside the permission
        // success callback.
        mTvSaveImage.setOnClickListener { requestWriteStoragePermission() }

        //获取工作人员二维码图片
        Glide.with(AppContextUtils.getContext())
                .load(mQcCodeUrl)
                .asBitmap()
                .placeholder(com.nd.android.lesson.R.drawable.ic_teacher_header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    // Until this fires, bitmap stays null, and a save after permission is granted
                    // does nothing: no toast and no callback.
                    override fun onResourceReady(resource: Bitmap?, animation: GlideAnimation<in Bitmap>?) {
                        bitmap = resource
                        mIvQcCode.setImageBitmap(resource)
                    }
                })
    }


    /**
     * Saving waits for a granted WRITE_EXTERNAL_STORAGE permission; nothing in this method handles
     * a refused request.
     */
    private fun requestWriteStoragePermission() {
        PermissionExternalUseUtils.requestPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                object : OnPermissionSuccessCallBack{
                    override fun onSuccess() {
                        // run makes the loaded bitmap the receiver, so this inside the block is
                        // the Bitmap that BitmapSaver writes.
                        bitmap?.run {
                            BitmapSaver.save(
                                    AppContextHolder.getContext(),
                                    this,
                                    object : BitmapSaver.SaveCallback {
                                        // BitmapSaver may report back off the main thread. UI work
                                        // and the callback are therefore posted with
                                        // runOnUiThread.
                                        override fun onSaved(path: String) {
                                            // The activity is read when the save result arrives,
                                            // and if the fragment has detached by then, nothing is
                                            // cached, shown or reported.
                                            val activity = this@AddTeacherWxDialog.activity
                                            activity?.run {
                                                // Caches the URL-to-path pair before the UI post;
                                                // saveQrCode skips a null URL.
                                                QrCodeCache.saveQrCode(mQcCodeUrl, path)
                                                runOnUiThread {
                                                    showToast(getString(R.string.save_successful))
                                                    dismissAllowingStateLoss()
                                                    callback?.onCallBack(true)
                                                }
                                            }
                                        }

                                        // The dialog is not dismissed here, so the user can press
                                        // save again.
                                        override fun onFailed() {
                                            val activity = this@AddTeacherWxDialog.activity
                                            activity?.run {
                                                runOnUiThread {
                                                    showToast(getString(R.string.save_fail_try_agin))
                                                    callback?.onCallBack(false)
                                                }
                                            }
                                        }
                                    }
                            )
                        }
                    }
                }
        )
    }


    /**
     * Width is the first value from getScreenSize minus 32 dp, and the height is kept as it is;
     * for example, a value of 1080 with dpToPx giving 96 yields 984.
     */
    override fun onResume() {
        super.onResume()

        dialog?.let {
            val screentDim = com.nd.hy.android.commons.util.display.ScreenUtils.getScreenSize(activity)
            // The !! throws if the window or its attributes are missing while the dialog exists.
            it.window?.setLayout(screentDim[0] - DensityUtils.dpToPx(activity, 32f), it.window?.attributes?.height!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getAnimationStyle(): Int {
        return R.style.DialogAnimFromBottom
    }
}
