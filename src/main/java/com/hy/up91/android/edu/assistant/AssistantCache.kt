/*
 * Caches the assistant fetched from the Java API: loadAssistant requests it off the main thread,
 * AssistantSaveAction fills the shared list, and getFirstAssistant reads it back.
 */
package com.hy.up91.android.edu.assistant

import com.hy.up91.android.edu.service.api.AppClient
import com.nd.hy.android.hermes.assist.model.AssisttantVo
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * des : 助教信息缓存
 */

object AssistantCache {

    internal val assistants = mutableListOf<AssisttantVo>()

    fun getFirstAssistant(): AssisttantVo? {
        return if (assistants.isNotEmpty()) {
            assistants.first()
        } else {
            null
        }
    }

    /**
     * Returns before the response arrives, so getFirstAssistant may still see the old entry or
     * null right after this call.
     */
    fun loadAssistant(id: Int) {
        AppClient.getJavaApi().getAssistant(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(AssistantSaveAction, AssistantErrorAction)
    }

}
