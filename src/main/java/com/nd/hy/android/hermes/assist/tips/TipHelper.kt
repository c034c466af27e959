/*
 * Top-level toast helpers compiled into a Java class named TipHelper; show defaults to the
 * sensitive-word message, which showSensitiveWordTip relies on.
 */
@file:JvmName("TipHelper")

package com.nd.hy.android.hermes.assist.tips

import com.nd.hy.android.hermes.assist.R
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil
import com.nd.hy.android.hermes.frame.base.AppContextHolder

private val sensitiveWordTip = AppContextHolder.getString(R.string.content_contain_sensitive_word)

/**
 * 显示提示内容
 * @param tip 提示内容
 */
fun show(tip: String = AppContextHolder.getString(R.string.content_contain_sensitive_word)) {
    ToastUtil.show(tip)
}

/**
 * 显示包含敏感词提示
 */
fun showSensitiveWordTip() {
    // Called with no argument, so the default parameter looks up the sensitive-word string again
    // on each call.
    show()
}

/**
 * 内容合法性检查，目前始终返回 false
 */
fun checkContent(level:String,content:String) = false
