/*
 * Builds each server endpoint and page address on every call by joining AppConstants.serverUrl to
 * a fixed path, so a changed serverUrl shows up from the next call on. getInstance returns one
 * shared registry.
 */
package com.solvotro.common.module.config

import com.solvotro.common.constant.AppConstants

/**
 * The common module's server and page addresses: each is AppConstants.serverUrl plus a path.
 */
class EnvironmentRegistry private constructor() {

    private fun url(path: String) = AppConstants.serverUrl + path

    fun getLoginUrl() = url("/api/member/login")
    fun getTokenLoginUrl() = url("/api/member/tokenLogin")
    fun getVerifyCodeUrl() = url("/api/sms/send")
    fun getVerifyCodeLoginUrl() = url("/api/member/codeLogin")
    fun getBindUrl() = url("/api/member/bind")
    fun getBindStatusUrl() = url("/api/member/bindStatus")
    fun getUserInfoUrl() = url("/api/member/info")
    fun getAppVersionUrl() = url("/api/app/version")
    fun getContactUrl() = url("/api/app/contact")
    fun getHomeUrl() = url("/#/index/home")
    fun getMsgUrl() = url("/#/message")
    fun getFeedbackBaseUrl() = url("/#/feedback/")

    companion object instance {
        private val registry = EnvironmentRegistry()

        fun getInstance() = registry
    }
}
