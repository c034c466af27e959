/*
 * Shows an enterprise WeChat contact for a special teacher, built like the personal variant but
 * with less on screen. There is no WeChat id text and no clipboard copy, so the user scans the QR
 * code. onCreateContent binds the views, then fills them from assistantVo, which is restored from
 * the "ASSISTANT_INFO" arguments the activity forwards. The open button builds its label from an
 * HTML string resource and starts the regular WeChat app's launcher activity.
 */
package com.hy.up91.android.edu.view.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.nd.hy.android.commons.data.Restore
import com.nd.hy.android.hermes.assist.model.AssisttantVo
import com.nd.hy.android.hermes.assist.view.base.BaseFragment
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.up591.android.R

import jp.wasabeef.glide.transformations.ColorFilterTransformation
import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * 描述：加特殊老师
 */
class AddEnterpriseWxFragment : BaseFragment() {

    /**
     * Uses the same key as the activity and the personal fragment, so all three read one
     * serialized assistant.
     */
    @Restore("ASSISTANT_INFO")
    private lateinit var assistantVo: AssisttantVo

    private lateinit var nickNameView: TextView

    private lateinit var addWxDescView: TextView

    private lateinit var openWxView: TextView

    private lateinit var wxFaceView: ImageView
    private lateinit var qrCodeView: ImageView

    override fun getLayoutId(): Int = R.layout.fragment_add_enterprise_wx

    override fun onCreateContent(bundle: Bundle?) {
        super.onCreateContent(bundle)
        // bindViews must run before fillData, which assigns text and images into the lateinit
        // views set there.
        bindViews()

        assistantVo?.also { fillData() }

    }

    private fun bindViews() {
        run {
            setTitle(getString(R.string.add_special_teacher))
        }

        nickNameView = getViewById<View>(R.id.tv_nick_name) as TextView
        addWxDescView = getViewById<View>(R.id.tv_add_wx_des) as TextView

        openWxView = getViewById<View>(R.id.tv_open_wx) as TextView

        wxFaceView = getViewById<View>(R.id.iv_wx_face) as ImageView
        qrCodeView = getViewById<View>(R.id.iv_qr_code) as ImageView

        // The listener is attached before any data is filled, so the button works even while the
        // images are still loading.
        openWxView.setOnClickListener { launchWeChat() }
    }

    /**
     * No clipboard copy happens here, unlike the personal variant; the contact is reached through
     * the QR image alone.
     */
    private fun fillData() {
        // Inside this block nickName, description, avatar and wxQr resolve against assistantVo.
        // The avatar is circle-cropped and tinted, while the QR code is shown untinted. Both
        // images are cached on disk.
        with(assistantVo) {

            nickNameView.text = nickName
            addWxDescView.text = description

            // Html.fromHtml turns markup in add_enterprise_wx_btn_des into styled spans, so the
            // button can mix formats in one label.
            openWxView.text = Html.fromHtml(AppContextHolder.getString(R.string.add_enterprise_wx_btn_des))

            //头像
            Glide.with(activity).load(avatar)
                    .bitmapTransform(CropCircleTransformation(Glide.get(activity).bitmapPool), ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).bitmapPool, ThemeManager.getThemeColor(com.nd.android.lesson.R.attr.common_trans_black_40)))
                    .placeholder(ThemeManager.getThemeResourceId(com.nd.android.lesson.R.attr.ic_teacher_header))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(wxFaceView)

            //微信二维码
            Glide.with(activity)
                    .load(wxQr)
                    .placeholder(ThemeManager.getThemeResourceId(com.nd.android.lesson.R.attr.ic_teacher_header))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(qrCodeView)
        }
    }

    /**
     * Opens the regular WeChat package "com.tencent.mm" just as the personal variant does, falling
     * back to open_wx_failed_message when no launch intent exists.
     */
    private fun launchWeChat() {
        run {
            val context = AppContextHolder.getContext()
            val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
            if (null == intent) {
                showMessage(getString(R.string.open_wx_failed_message))
                return
            }
            // Only the resolved component is reused, inside a new MAIN/LAUNCHER intent with
            // NEW_TASK, so WeChat starts in its own task from its entry screen.
            val mainIntent = Intent("android.intent.action.MAIN")
            mainIntent.addCategory("android.intent.category.LAUNCHER")
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mainIntent.component = intent.component
            startActivity(mainIntent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
