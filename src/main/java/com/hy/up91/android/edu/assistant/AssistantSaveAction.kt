/*
 * Success callback for loadAssistant: it empties AssistantCache, then stores a non-null result
 * both there and in the AssistSession singleton; a null result leaves the cache empty.
 */
package com.hy.up91.android.edu.assistant

import com.nd.hy.android.hermes.assist.AssistSession
import com.nd.hy.android.hermes.assist.model.AssisttantVo
import rx.functions.Action1

object AssistantSaveAction : Action1<AssisttantVo> {

    override fun call(vo: AssisttantVo?) {
        save(vo)
    }

    private fun save(vo: AssisttantVo?) {
        AssistantCache.assistants.clear()
        if (vo != null) {
            AssistantCache.assistants.add(vo)
            val session = AssistSession.getInstance()
            session.setAssistant(vo)
        }
    }

}
