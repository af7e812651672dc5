/*
 * Sends password, token and SMS-code logins, verify-code requests, account binding and
 * binding-status queries as asynchronous JSON POSTs through XServer, with URLs taken from
 * EnvironmentRegistry. Each public method stores its caller's callback in a field before
 * enqueuing, and the Retrofit callbacks read that field when the reply arrives. A successful
 * login, bind or bound status takes the same steps: the response data is saved through
 * UserSessionManager, the loading dialog is dismissed, a LoginSuccessEvent is posted on the
 * default EventBus, and then the stored callback is told. Failures show a toast and call the
 * stored callback's failure method where it has one.
 */
package com.solvotro.common.login

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solvotro.common.R
import com.solvotro.common.crypto.CryptoUtils
import com.solvotro.common.constant.AppConstants
import com.solvotro.common.controller.session.UserSessionManager
import com.solvotro.common.config.ModuleConfigInfo
import com.solvotro.common.module.config.EnvironmentRegistry
import com.solvotro.common.module.login.callback.BindCallback
import com.solvotro.common.module.login.callback.BindStateCallback
import com.solvotro.common.module.login.callback.LoginCallback2
import com.solvotro.common.module.login.callback.VerifyCodeCallback
import com.solvotro.common.model.event.LoginSuccessEvent
import com.solvotro.common.model.request.BindingRequest
import com.solvotro.common.model.request.QueryBindingStatusRequest
import com.solvotro.common.network2.XServer
import com.solvotro.common.network2.model.BaseBean
import com.solvotro.common.network2.model.BindingStateBean
import com.solvotro.common.network2.model.LoginBean
import com.solvotro.common.utils.DeviceUtils
import com.solvotro.common.utils.GsonUtils
import com.solvotro.common.utils.LoadingDialogUtils
import com.solvotro.common.utils.ResourceUtils
import com.solvotro.common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 描述 : 账号密码、令牌、验证码登录以及第三方绑定相关请求
 */
open class LoginRepository :
    LoginCompat() {

    /**
     * Each callback field holds the last one passed in. A new call replaces it, so a late response
     * from an earlier call reaches the newest callback. A login of one kind clears the other two
     * login callbacks.
     */
    var loginCallback: LoginCallback2? = null
    var loginSyCallback: LoginCallback2? = null
    var bindStateCallback: BindStateCallback? = null
    var verityCodeCallback: VerifyCodeCallback? = null
    var loginVerityCodeCallback: LoginCallback2? = null
    var bindCallback: BindCallback? = null
    override fun bind(bindingRequest: BindingRequest, bindCallback: BindCallback?) {
        this.bindCallback = bindCallback
        // Set before toJsonTree so that the serialized body carries the current device id.
        bindingRequest.deviceId = DeviceUtils.getDeviceId()
        val jsonElement = Gson().toJsonTree(bindingRequest)
        val requestBody = jsonElement.asJsonObject
        val requestCall = XServer.getService().postJson(EnvironmentRegistry.getInstance().getBindUrl(), requestBody)
        requestCall.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                this@LoginRepository.bindCallback?.onFailure()
                ToastUtils.show("登录未完成，请稍后重试")
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // The body is parsed from its string form, and a result that cannot be parsed
                // counts as a failure.
                val loginBean =
                    GsonUtils.fromJson(response.body().toString(), LoginBean::class.java)
                if (loginBean == null) {
                    this@LoginRepository.bindCallback?.onFailure()
                    ToastUtils.show("登录未完成，请稍后重试")
                    return
                }
                // Code 0 is success, code 1114 shows the phone_had_binding string, and any other
                // code shows the server's msg; every non-zero code ends in onFailure.
                when (loginBean.code) {
                    0 -> {
                        // The data is serialized and parsed again with fastjson, so saveLoginInfo
                        // receives a fastjson JSONObject whatever type data has.
                        val memberInfo = JSON.parseObject(JSON.toJSONString(loginBean.data))
                        // The session is saved before the event is posted and the callback runs,
                        // so listeners that read the session find the new login.
                        UserSessionManager.saveLoginInfo(memberInfo)
                        LoadingDialogUtils.dismiss()
                        EventBus.getDefault().post(LoginSuccessEvent())
                        this@LoginRepository.bindCallback?.onSuccess()
                    }
                    1114 -> {
                        ToastUtils.show(ResourceUtils.getString(R.string.phone_had_binding))
                        this@LoginRepository.bindCallback?.onFailure()
                    }
                    else -> {
                        ToastUtils.show(loginBean.msg)
                        this@LoginRepository.bindCallback?.onFailure()
                    }
                }
            }
        })
    }

    /**
     * Delegates to sendVerifyCode in this class, so a subclass that overrides only
     * requestVerifyCode leaves sendVerifyCode sending the MSGLOGIN type.
     */
    override fun requestVerifyCode(phone: String, verityCodeCallback: VerifyCodeCallback?) {
        sendVerifyCode(phone, verityCodeCallback)
    }

    override fun sendVerifyCode(phone: String, verityCodeCallback: VerifyCodeCallback?) {
        // verifyCodeCallBack uses this field only for onSuccess; its failure paths show a toast
        // and never notify the caller.
        this.verityCodeCallback = verityCodeCallback
        val requestBody = JsonObject()
        requestBody.addProperty("cellPhone", CryptoUtils.encrypt(phone))
        requestBody.addProperty("busType", "MSGLOGIN") //短信登录业务类型
        requestBody.addProperty("code", "110029")
        val requestCall =
            XServer.getService().postJson(EnvironmentRegistry.getInstance().getVerifyCodeUrl(), requestBody)
        requestCall.enqueue(verifyCodeCallBack)
    }

    override fun login(
        name: String, password: String, loginType: String,
        loginCallback: LoginCallback2?
    ) {
        // Clearing the other two login callbacks makes the shared loginCallBack notify only this
        // caller.
        this.loginCallback = loginCallback
        loginSyCallback = null
        loginVerityCodeCallback = null
        val requestBody = JsonObject()
        requestBody.addProperty("source", "APP")
        requestBody.addProperty("isRemember", "0")
        requestBody.addProperty("custModel", loginType)
        requestBody.addProperty("loginName", CryptoUtils.encrypt(name))
        requestBody.addProperty("deviceId", DeviceUtils.getDeviceId())
        // The login name and password are encrypted, while the device id is sent unencrypted.
        requestBody.addProperty("loginPwd", CryptoUtils.encrypt(password))
        val requestCall =
            XServer.getService().postJson(EnvironmentRegistry.getInstance().getLoginUrl(), requestBody)
        requestCall.enqueue(loginCallBack)
    }

    override fun loginWithToken(token: String, callback: LoginCallback2?) {
        this.loginSyCallback = callback
        loginCallback = null
        loginVerityCodeCallback = null
        val requestBody = JsonObject()
        // The token is sent unencrypted, unlike the credentials in the other two logins, together
        // with the appId and appKey from ModuleConfigInfo.
        requestBody.addProperty("accessToken", token)
        requestBody.addProperty("appId", ModuleConfigInfo.getInstance().appId)
        requestBody.addProperty("appKey", ModuleConfigInfo.getInstance().appKey)
        val requestCall =
            XServer.getService().postJson(EnvironmentRegistry.getInstance().getTokenLoginUrl(), requestBody)
        requestCall.enqueue(loginCallBack)
    }

    override fun loginByVerifyCode(
        phone: String, verifyCode: String,
        loginVerifyCallback: LoginCallback2?
    ) {
        this.loginVerityCodeCallback = loginVerifyCallback
        loginCallback = null
        loginSyCallback = null
        val requestBody = JsonObject()
        requestBody.addProperty("busType", "MSGLOGIN")
        requestBody.addProperty("loginName", CryptoUtils.encrypt(phone))
        // Both the phone number and the entered code are encrypted before they are sent.
        requestBody.addProperty("identifyingCode", CryptoUtils.encrypt(verifyCode))
        requestBody.addProperty("deviceId", DeviceUtils.getDeviceId())

        val requestCall =
            XServer.getService().postJson(EnvironmentRegistry.getInstance().getVerifyCodeLoginUrl(), requestBody)
        requestCall.enqueue(loginCallBack)
    }

    override fun queryBindingStatus(
        request: QueryBindingStatusRequest,
        bindStateCallback: BindStateCallback?
    ) {
        // Unlike the login methods, this uses its own inline callback, so it does not touch the
        // login callback fields.
        this.bindStateCallback = bindStateCallback
        val requestBody = JsonObject()
        requestBody.addProperty("channel", request.channel)
        requestBody.addProperty("extId", request.extId)
        requestBody.addProperty("extendExtId", request.extendExtId)
        val requestCall = XServer.getService().postJson(
            EnvironmentRegistry.getInstance().getBindStatusUrl(),
            requestBody
        )
        requestCall.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                this@LoginRepository.bindStateCallback?.onFailure()
                ToastUtils.show("登录未完成，请稍后重试")
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                val bindingStateBean =
                    GsonUtils.fromJson(response.body().toString(), BindingStateBean::class.java)
                if (bindingStateBean == null) {
                    this@LoginRepository.bindStateCallback?.onFailure()
                    ToastUtils.show("登录未完成，请稍后重试")
                    return
                }
                when (bindingStateBean.code) {
                    0 -> {
                        // A bound account needs isBind() to be exactly 1. A null data gives null
                        // == 1, which is false, so the caller gets onUnbound rather than
                        // onFailure.
                        if (bindingStateBean.data?.isBind() == 1) {
                            val memberInfo =
                                JSON.parseObject(JSON.toJSONString(bindingStateBean.data?.memberInfoResForm))
                            UserSessionManager.saveLoginInfo(memberInfo)
                            LoadingDialogUtils.dismiss()
                            EventBus.getDefault().post(LoginSuccessEvent())
                            this@LoginRepository.bindStateCallback?.onBound()
                        } else {
                            this@LoginRepository.bindStateCallback?.onUnbound()
                        }
                    }
                    else -> {
                        // Any non-zero code reports failure and shows the server's msg.
                        this@LoginRepository.bindStateCallback?.onFailure()
                        ToastUtils.show(bindingStateBean.msg)
                    }
                }
            }
        })
    }

    /**
     * This is shared by login, loginWithToken and loginByVerifyCode. Each of them clears the other
     * two callbacks, so an outcome reaches only the callback of the latest login. A null field is
     * skipped.
     */
    val loginCallBack = object : Callback<JsonObject> {
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            this@LoginRepository.loginCallback?.onFailure()
            this@LoginRepository.loginSyCallback?.onFailure()
            this@LoginRepository.loginVerityCodeCallback?.onFailure()
            ToastUtils.show("登录未完成，请稍后重试")
        }

        // Three outcomes: a body that cannot be parsed, a non-zero code, and success. Each outcome
        // calls every login callback that is not null.
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            val loginBean =
                GsonUtils.fromJson(response.body().toString(), LoginBean::class.java)
            if (loginBean == null) {
                this@LoginRepository.loginCallback?.onFailure()
                this@LoginRepository.loginSyCallback?.onFailure()
                this@LoginRepository.loginVerityCodeCallback?.onFailure()
                ToastUtils.show("登录失败")
                return
            }
            if (loginBean.code != 0) {
                this@LoginRepository.loginCallback?.onFailure()
                this@LoginRepository.loginSyCallback?.onFailure()
                this@LoginRepository.loginVerityCodeCallback?.onFailure()
                ToastUtils.show(loginBean.msg)
                return
            }
            val memberInfo = JSON.parseObject(JSON.toJSONString(loginBean.data))
            UserSessionManager.saveLoginInfo(memberInfo)
            // Only this login path sets AppConstants.isInitialized. The bind and binding-status
            // successes save the session without setting it.
            AppConstants.isInitialized = true
            LoadingDialogUtils.dismiss()
            EventBus.getDefault().post(LoginSuccessEvent())
            this@LoginRepository.loginCallback?.onSuccess()
            this@LoginRepository.loginSyCallback?.onSuccess()
            this@LoginRepository.loginVerityCodeCallback?.onSuccess()
        }
    }

    /**
     * Shared by sendVerifyCode and by subclasses such as WxLoginRepository, which enqueue it after
     * storing verityCodeCallback.
     */
    val verifyCodeCallBack = object : Callback<JsonObject> {
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            ToastUtils.show("获取验证码未完成，请稍后重试")
        }

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            val baseBean = GsonUtils.fromJson(response.body().toString(), BaseBean::class.java)
            if (baseBean == null) {
                ToastUtils.show("获取验证码未完成，请稍后重试")
                return
            }
            // A non-zero code shows the server's msg and returns without notifying the caller.
            if (baseBean.code != 0) {
                ToastUtils.show(baseBean.msg)
                return
            }
            this@LoginRepository.verityCodeCallback?.onSuccess()
        }
    }
}
