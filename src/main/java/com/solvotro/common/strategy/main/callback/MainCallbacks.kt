/*
 * Single-method fun interfaces, so Kotlin callers can pass lambdas for the main screen's version,
 * unread-count and switch answers.
 */
package com.solvotro.common.strategy.main.callback

fun interface NewVersionCallback {
    fun onNewVersion(hasNewVersion: Boolean)
}

fun interface NoReadMsgCallback {
    fun onNoReadMsg(count: Int)
}

fun interface SwitchBtnCallback {
    fun onSwitch(enabled: Boolean)
}
