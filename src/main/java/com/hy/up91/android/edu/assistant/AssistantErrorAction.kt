/*
 * Error callback for loadAssistant that only prints the throwable's stack trace.
 */
package com.hy.up91.android.edu.assistant

import rx.functions.Action1

object AssistantErrorAction : Action1<Throwable> {

    override fun call(t: Throwable?) {
        printError(t!!)
    }

    private fun printError(e: Throwable) {
        e.printStackTrace()
    }

}
