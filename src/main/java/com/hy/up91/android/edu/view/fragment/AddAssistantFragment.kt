/*
 * Shows a personal WeChat contact for a special teacher and helps the user add it. onCreateContent
 * binds the views first and then fills them from assistantVo, restored from the "ASSISTANT_INFO"
 * arguments that the host activity copies in. fillData puts the WeChat id on the clipboard as soon
 * as the page fills, with no tap needed, so it can be pasted straight into WeChat. The open button
 * starts WeChat's launcher activity, or shows a message when no launch intent can be found.
 */
package com.hy.up91.android.edu.view.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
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
class AddAssistantFragment : BaseFragment() {

    /**
     * Key must match the one the activity puts in its intent extras, since those extras become
     * this fragment's arguments.
     */
    @Restore("ASSISTANT_INFO")
    private lateinit var assistantVo: AssisttantVo

    private lateinit var nickNameView: TextView

    private lateinit var wxNumberHeaderView: TextView
    private lateinit var wxNumberFooterView: TextView
    private lateinit var addWxDescView: TextView

    private lateinit var openWxView: TextView

    private lateinit var wxFaceView: ImageView
    private lateinit var qrCodeView: ImageView

    override fun getLayoutId(): Int = R.layout.fragment_add_assistant

    override fun onCreateContent(bundle: Bundle?) {
        super.onCreateContent(bundle)
        // Must precede fillData, which writes into the lateinit view fields that bindViews
        // assigns.
        bindViews()

        assistantVo?.also { fillData() }

    }

    private fun bindViews() {
        run {
            setTitle(getString(R.string.add_special_teacher))
        }

        nickNameView = getViewById<View>(R.id.tv_nick_name) as TextView

        wxNumberHeaderView = getViewById<View>(R.id.tv_wx_number_header) as TextView
        wxNumberFooterView = getViewById<View>(R.id.tv_wx_number_footer) as TextView
        addWxDescView = getViewById<View>(R.id.tv_add_wx_des) as TextView

        openWxView = getViewById<View>(R.id.tv_open_wx) as TextView

        wxFaceView = getViewById<View>(R.id.iv_wx_face) as ImageView
        qrCodeView = getViewById<View>(R.id.iv_qr_code) as ImageView

        openWxView.setOnClickListener { launchWeChat() }
    }

    private fun fillData() {
        // Runs on every fill, so each creation of the content replaces whatever the user had on
        // the clipboard with the assistant's wxId.
        run { copyWxId() }

        // Besides the text, this block loads the avatar cropped to a circle and tinted by the
        // theme's translucent black, and the QR image untinted; both cache on disk and show the
        // teacher-header placeholder until loaded.
        with(assistantVo) {
            nickNameView.text = nickName
            // The same wxId goes into two templates, wx_code_style_1 above the QR code area and
            // wx_code_style_2 below it.
            wxNumberHeaderView.text = AppContextHolder.formatString(R.string.wx_code_style_1, wxId)
            wxNumberFooterView.text = AppContextHolder.formatString(R.string.wx_code_style_2, wxId)
            addWxDescView.text = description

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
     * 复制微信号
     */
    private fun copyWxId() {
        run {
            // Throws NullPointerException if the fragment is no longer attached, because context
            // is then null.
            val clipboardManager = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is null; only the wxId text is copied.
            val clipData = ClipData.newPlainText(null, assistantVo.wxId)
            clipboardManager.setPrimaryClip(clipData)
        }
    }

    private fun launchWeChat() {
        run {
            val context = AppContextHolder.getContext()
            // getLaunchIntentForPackage returns null when WeChat is not installed or has no
            // launcher activity, which leads to the message below.
            val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
            if (null == intent) {
                showMessage(getString(R.string.open_wx_failed_message))
                return
            }
            // A fresh MAIN/LAUNCHER intent with only the component copied opens WeChat as a
            // home-screen tap would; NEW_TASK puts it in its own task.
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
