/*
 * Opens the "add special teacher" flow, either as a WeChat mini program or as an in-app screen.
 * Launcher.launch checks AppConfig.USE_MINI_PROGRAM. When it is set, launch sends a
 * WXLaunchMiniProgram request built from the current AssistSession, or shows a toast if the
 * installed WeChat reports too low an API level. Otherwise launch starts this activity with the
 * assistant stored under "ASSISTANT_INFO". The activity and both fragments all read that key
 * through @Restore.
 */
package com.hy.up91.android.edu.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.hy.up91.android.edu.base.constants.AppConfig
import com.hy.up91.android.edu.view.fragment.AddAssistantFragment
import com.hy.up91.android.edu.view.fragment.AddEnterpriseWxFragment
import com.nd.hy.android.commons.data.Restore
import com.nd.hy.android.hermes.assist.AssistSession
import com.nd.hy.android.hermes.assist.model.AssisttantVo
import com.nd.hy.android.hermes.assist.view.base.AssistFragment
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity
import com.nd.smartcan.commons.util.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.up591.android.R

import java.io.Serializable

/**
 * 描述：加特殊老师
 */
class AddAssistantActivity : AssistSingleFragmentActivity<Fragment>() {

    /**
     * Must be filled from the "ASSISTANT_INFO" extra before createFragment runs; reading this
     * lateinit field earlier throws UninitializedPropertyAccessException.
     */
    @Restore("ASSISTANT_INFO")
    private lateinit var assistantVo: AssisttantVo

    override fun createFragment(): Fragment = createAssistFragment()

    protected fun createAssistFragment(): AssistFragment {
        // isEnterpriseWx true gives the enterprise layout without WeChat id text, false gives the
        // personal layout with copyable id.
        val fragment = if (assistantVo.isEnterpriseWx)
            AddEnterpriseWxFragment()
        else
            AddAssistantFragment()

        // The whole extras bundle is passed on so the fragment's own @Restore("ASSISTANT_INFO")
        // field resolves to the same assistant.
        fragment.arguments = intent.extras
        return fragment
    }

    companion object Launcher {
        fun launch(context: Context, assistantVo: AssisttantVo) {
            if (AppConfig.USE_MINI_PROGRAM) {
                val api = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID)
                // 微信版本需支持打开小程序
                if (api.wxAppSupportAPI >= 620756993) {
                    val req = WXLaunchMiniProgram.Req().also {
                        it.userName = "<MINI_PROGRAM_USER_NAME>"
                        val assistSession = AssistSession.getInstance()
                        // The path carries only the session's special id, for example id 12 gives
                        // "pages/assistant/index?specialId=12"; assistantVo does not enter this
                        // request.
                        it.path = "pages/assistant/index?specialId=${assistSession.getSpecialId()}"
                        //可选打开 开发版，体验版和正式版
                        it.miniprogramType = 0
                    }
                    Logger.i("AddAssistantActivity", "open miniProgram path:${req.path}")
                    api.sendReq(req)
                } else
                    Toast.makeText(context, R.string.open_wx_not_support, Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(context, AddAssistantActivity::class.java).apply {
                    // The cast throws ClassCastException unless AssisttantVo implements
                    // Serializable.
                    putExtra("ASSISTANT_INFO", assistantVo as Serializable)
                }
                context.startActivity(intent)
            }
        }
    }
}
