/*
 * Shows up to two social-group join entries built from the GuideVo passed in the arguments. For
 * each of the first two guide items it sets a description, loads the join QR code through Glide,
 * sets up a copy button for the join account and a start-study label, and then shows a welfare
 * image. Each Glide callback caches the bitmap it loads. Long-pressing a QR image asks for
 * write-storage permission, and only after it is granted does it save the cached bitmap and report
 * the result on the UI thread.
 */
package com.nd.android.lesson.view.fragment

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.nd.android.bk.qa.view.util.BitmapSaver
import com.nd.android.lesson.R
import com.nd.android.lesson.model.GuideItemVo
import com.nd.android.lesson.model.GuideVo
import com.nd.hy.android.commons.data.Restore
import com.nd.hy.android.hermes.assist.view.base.AssistFragment
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.nd.sdp.android.common.permission.outinterface.OnPermissionSuccessCallBack
import com.nd.sdp.android.common.permission.outinterface.PermissionExternalUseUtils
import com.nd.smartcan.commons.util.language.StringUtils
import com.nd.smartcan.frame.util.AppContextUtils

/**
 * 添加课程入群
 */
class AddCourseGroupFragment : AssistFragment(), View.OnLongClickListener {

    //view
    private lateinit var llGroupType1: LinearLayout
    private lateinit var llGroupType2: LinearLayout
    private lateinit var tvStartStudy1: TextView
    private lateinit var tvStartStudy2: TextView
    private lateinit var ivQrCode1: ImageView
    private lateinit var ivQrCode2: ImageView
    private lateinit var tvCopy1: TextView
    private lateinit var tvCopy2: TextView
    private lateinit var llWelfare: LinearLayout
    private lateinit var ivWelfare: ImageView

    //data
    private var qrBitmap1: Bitmap? = null
    /**
     * Both QR bitmaps stay null until Glide delivers them; a long press before that passes null,
     * and nothing is saved.
     */
    private var qrBitmap2: Bitmap? = null

    /**
     * The key must match the one newInstance writes into the arguments bundle.
     */
    @Restore("GUIDE_VO")
    private lateinit var mGuideVo: GuideVo

    /**
     * Ends up as the welfarePic of the last rendered item: index 1 when two or more items exist,
     * else index 0, even when that value is empty.
     */
    private var welfarePic: String? = ""

    private var cachedViews: HashMap<Any, Any>? = null

    /**
     * 通过对象创建实例
     */
    companion object {
        fun newInstance(guideVo: GuideVo): AddCourseGroupFragment {
            val fragment = AddCourseGroupFragment()

            //构建数据
            val bundle = Bundle()
            // putSerializable stores the GuideVo under GUIDE_VO, the key the Restore annotation on
            // mGuideVo names.
            bundle.putSerializable("GUIDE_VO", guideVo);
            //设置参数
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_sub_fragment_add_group
    }

    /**
     * The views must be bound before setListeners touches the lateinit QR image fields; swapping
     * these calls would throw UninitializedPropertyAccessException.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        //初始化视图
        initViews()
        //设置监听器
        setListeners()
    }

    /**
     * 设置事件
     */
    private fun setListeners() {
        //保存二维码
        ivQrCode1.setOnLongClickListener(this)
        ivQrCode2.setOnLongClickListener(this)
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        //findViewById
        view?.apply {
            // Each !! throws if the layout lacks that ID, and when view is null no field is bound,
            // so the next access to any of them throws.
            llGroupType1 = findViewById<LinearLayout>(R.id.ll_add_group_type_1)!!
            llGroupType2 = findViewById<LinearLayout>(R.id.ll_add_group_type_2)!!
            tvStartStudy1 = findViewById<TextView>(R.id.tv_add_start_study_1)!!
            tvStartStudy2 = findViewById<TextView>(R.id.tv_add_start_study_2)!!
            ivQrCode1 = findViewById<ImageView>(R.id.iv_qr_code_1)!!
            ivQrCode2 = findViewById<ImageView>(R.id.iv_qr_code_2)!!
            tvCopy1 = findViewById<TextView>(R.id.tv_copy_1)!!
            tvCopy2 = findViewById<TextView>(R.id.tv_copy_2)!!
            llWelfare = findViewById<LinearLayout>(R.id.ll_welfare)!!
            ivWelfare = findViewById<ImageView>(R.id.iv_welfare)!!
        }

        val guideItemVos = mGuideVo.guideItemVos
        // With exactly one item the second block is hidden; with zero items the loop below does
        // nothing and neither block is hidden.
        if (guideItemVos.size == 1) {
            llGroupType2.visibility = View.GONE
        }
        // Only indices 0 and 1 are rendered; any further items are ignored.
        for (i in guideItemVos.indices) {
            val guideItemVo: GuideItemVo
            if (i == 0) {
                //渲染第1个平台
                guideItemVo = guideItemVos[i]

                //开始上课： 基于不同的
                tvStartStudy1.text = guideItemVo.guideDescription
                //二维码
                Glide.with(AppContextUtils.getContext()).load(guideItemVo.joinQrCode).asBitmap()
                    .placeholder(R.drawable.ic_teacher_header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into<SimpleTarget<Bitmap>>(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            // Kept so onLongClick can save the exact bitmap shown.
                            qrBitmap1 = resource
                            //显示二维码
                            ivQrCode1.setImageBitmap(resource)
                        }
                    })
                //复制
                if (StringUtils.isEmpty(guideItemVo.joinAccount)) {
                    tvCopy1.visibility = View.GONE
                } else {
                    setCopyButton(guideItemVo, tvCopy1)
                }

                //开始学习 或者 进群开始学习
                if (guideItemVos.size == 1) {
                    setStartStudyText(guideItemVo, tvStartStudy1)
                } else {
                    val group1 = getString(R.string.add_group_type_1)
                    setStartStudyText(guideItemVo, tvStartStudy1, group1)
                }
                welfarePic = guideItemVo.welfarePic
            } else if (i == 1) {
                //渲染第2个平台
                guideItemVo = guideItemVos[i]

                //开始上课： 基于不同的
                tvStartStudy2.text = guideItemVo.guideDescription
                //二维码
                Glide.with(AppContextUtils.getContext()).load(guideItemVo.joinQrCode).asBitmap()
                    .placeholder(R.drawable.ic_teacher_header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into<SimpleTarget<Bitmap>>(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            qrBitmap2 = resource
                            //显示二维码
                            ivQrCode2.setImageBitmap(resource)
                        }
                    })
                //复制
                if (StringUtils.isEmpty(guideItemVo.joinAccount)) {
                    tvCopy2.visibility = View.GONE
                } else {
                    setCopyButton(guideItemVo, tvCopy2)
                }

                //开始学习 或者 进群开始学习
                val group2 = getString(R.string.add_group_type_2)
                setStartStudyText(guideItemVo, tvStartStudy2, group2)
                welfarePic = guideItemVo.welfarePic
            }

        }

        //福利
        if (StringUtils.isEmpty(welfarePic)) {
            llWelfare.visibility = View.GONE
        }
        Glide.with(AppContextUtils.getContext()).load(welfarePic).asBitmap()
            .placeholder(R.drawable.ic_teacher_header)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivWelfare)
    }

    /**
     * 设置复制功能
     */
    private fun setCopyButton(guideItemVo: GuideItemVo, tvCopy1: TextView) {
        val socialPlatform = guideItemVo.socialPlatform
        // Only the exact, case-sensitive value "wechat" selects the WeChat text; any other value,
        // null included, falls through to the QQ-group text.
        when (socialPlatform) {
            "wechat" -> {
                tvCopy1.text = AppContextHolder.getString(R.string.copy_assistant_wx)
                tvCopy1.setOnClickListener {
                    copyToClipboard(
                        guideItemVo.joinAccount
                    )
                }
            }
            else -> {
                tvCopy1.text = AppContextHolder.getString(R.string.copy_qq_group_number)
                tvCopy1.setOnClickListener {
                    copyToClipboard(
                        guideItemVo.joinAccount
                    )
                }
            }

        }
    }

    /**
     * 设置开始学习
     */
    private fun setStartStudyText(guideItemVo: GuideItemVo, targetView: TextView, type: String = "") {
        val socialPlatform = guideItemVo.socialPlatform
        when (socialPlatform) {
            "wechat" -> {
                //微信
                targetView.text = type + AppContextHolder.getString(R.string.join_wx_group_start_study)
            }
            else -> {
                //qq
                targetView.text = type + AppContextHolder.getString(R.string.join_qq_group_start_study)
            }
        }
    }

    /**
     * 复制到粘贴板
     */
    private fun copyToClipboard(content: String) {
        //空则不操作
        if (StringUtils.isEmpty(content)) {
            return
        }

        val cmb = AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is null; only the plain text content matters.
        cmb.setPrimaryClip(ClipData.newPlainText(null, content))
        showMessage("复制成功，请打开客户端粘贴并添加")
    }

    /**
     * 监听长按图片保存
     */
    override fun onLongClick(v: View?): Boolean {
        // Any view other than iv_qr_code_1, including a null view, saves qrBitmap2, which covers
        // ivQrCode2, the only other view wired to this listener.
        when (v?.id) {
            R.id.iv_qr_code_1 -> saveQrCode(qrBitmap1)
            else -> saveQrCode(qrBitmap2)
        }
        // Returning false leaves the long press unconsumed, so the view can go on with its default
        // long-click handling.
        return false
    }

    /**
     * 保存二维码
     */
    private fun saveQrCode(qrBitmap: Bitmap?) {
        // Saving happens only in the success callback; no callback is passed for a denied
        // permission.
        PermissionExternalUseUtils.requestPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            PermissionSuccessListener(qrBitmap)
        )
    }

    /**
     * 动态申请权限回调
     */
    private inner class PermissionSuccessListener constructor(private val qrBitmap: Bitmap?) :
        OnPermissionSuccessCallBack {


        override fun onSuccess() {
            // A null bitmap, i.e. a QR code that had not loaded yet, means nothing is saved and no
            // message is shown.
            qrBitmap?.let {
                BitmapSaver.save(AppContextHolder.getContext(), qrBitmap, QrSaveCallback())
            }
        }

        /**
         * 保存回调
         */
        private inner class QrSaveCallback : BitmapSaver.SaveCallback {

            override fun onSaved(path: String) {
                // The message is posted to the UI thread whatever thread BitmapSaver reports on;
                // if the fragment is no longer attached, activity is null and the message is
                // skipped.
                activity?.let { act -> act.runOnUiThread { showMessage(act.getString(R.string.save_success_open_client_add)) } }
            }

            override fun onFailed() {
                activity?.let { act -> act.runOnUiThread { showMessage(act.getString(R.string.save_fail_try_agin)) } }
            }

        }

    }

    fun clearCachedViews() {
        this.cachedViews?.clear()
    }

    /**
     * The view cache map is emptied after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.clearCachedViews()
    }
}
