/*
 * Sends login-related requests (SMS code, password login, code login, account binding and binding
 * status) as JSON POSTs through XServer to URLs from EnvironmentRegistry. Each public method first
 * stores the caller's callback in a field inherited from LoginRepository, builds a JsonObject of
 * parameters, then enqueues the call asynchronously. Password and code login share the inherited
 * loginCallBack handler, while bind and queryBindingStatus parse their own responses into
 * LoginBean. A successful bind or bound status saves the session, closes the loading dialog and
 * posts LoginSuccessEvent before notifying the callback.
 */
package com.solvotro.common.login

import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import com.solvotro.common.controller.session.UserSessionManager
import com.solvotro.common.module.config.EnvironmentRegistry
import com.solvotro.common.module.login.callback.BindCallback
import com.solvotro.common.module.login.callback.BindStateCallback
import com.solvotro.common.module.login.callback.LoginCallback2
import com.solvotro.common.module.login.callback.VerifyCodeCallback
import com.solvotro.common.model.event.LoginSuccessEvent
import com.solvotro.common.model.request.BindingRequest
import com.solvotro.common.model.request.QueryBindingStatusRequest
import com.solvotro.common.network2.XServer
import com.solvotro.common.network2.model.LoginBean
import com.solvotro.common.crypto.CryptoUtils
import com.solvotro.common.utils.DeviceUtils
import com.solvotro.common.utils.GsonUtils
import com.solvotro.common.utils.LoadingDialogUtils
import com.solvotro.common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginRemoteDataSource : LoginRepository() {


    /*
     * 发送短信验证码
     */
    override fun sendVerifyCode(phone: String, verityCodeCallback: VerifyCodeCallback?) {
        // The parameter itself is not passed to enqueue; the response goes to the inherited
        // verifyCodeCallBack, so the callback is kept in a field first.
        this.verityCodeCallback = verityCodeCallback
        val params = JsonObject()
        params.addProperty("phone", phone)
        params.addProperty("type", "1")
        XServer.getService().postJson(EnvironmentRegistry.getInstance().getVerifyCodeUrl(), params)
            .enqueue(this.verifyCodeCallBack)
    }
    /*
     * 登录
     */
    override fun login(
        name: String,
        password: String,
        loginType: String,
        loginCallback: LoginCallback2?
    ) {
        this.loginCallback = loginCallback
        // Password login and code login both enqueue the same loginCallBack, so the other two
        // login callback fields are cleared and only loginCallback stays set for this request.
        loginSyCallback = null
        loginVerityCodeCallback = null

        val params = JsonObject()
        params.addProperty("username", name)

        // If encryption throws, the error is only printed and the request still goes out with no
        // password property.
        try {
            params.addProperty("password", CryptoUtils.encrypt(password))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        XServer.getService().postJson(EnvironmentRegistry.getInstance().getLoginUrl(), params)
            .enqueue(this.loginCallBack)
    }

    /*
     * token登录
     */
    override fun loginWithToken(token: String, callback: LoginCallback2?) {
        this.loginCallback = callback
    }

    /*
     * 验证码登录
     */
    override fun loginByVerifyCode(
        phone: String,
        verifyCode: String,
        loginVerifyCallback: LoginCallback2?
    ) {
        this.loginVerityCodeCallback = loginVerifyCallback
        // Mirrors login: only loginVerityCodeCallback stays set, since this call also reports
        // through loginCallBack.
        loginCallback = null
        loginSyCallback = null

        val params = JsonObject()
        params.addProperty("phone", phone)
        params.addProperty("captcha", verifyCode)
        // A failure to read the IMEI is printed and swallowed, so the request is sent without the
        // imei field.
        try {
            params.addProperty("imei", DeviceUtils.getImei())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        XServer.getService().postJson(EnvironmentRegistry.getInstance().getVerifyCodeLoginUrl(), params)
            .enqueue(this.loginCallBack)
    }

    /*
     * 授权绑定
     */
    override fun bind(bindingRequest: BindingRequest, bindCallback: BindCallback?) {
        this.bindCallback = bindCallback
        val params = JsonObject()
        params.addProperty("phone", bindingRequest.phone)
        params.addProperty("captcha", bindingRequest.verifyCode)
        params.addProperty("id", bindingRequest.extendExtId)
        params.addProperty("platform", "1")
        // Nickname and avatar are nested in a separate object under the user key, beside the
        // top-level phone, captcha, id and platform fields.
        val user = JsonObject()
        user.addProperty("nickname", bindingRequest.nickname)
        user.addProperty("avatar", bindingRequest.avatar)
        params.add("user", user)
        XServer.getService().postJson(EnvironmentRegistry.getInstance().getBindUrl(), params)
            .enqueue(object : Callback<JsonObject?> {
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    this@LoginRemoteDataSource.bindCallback?.onFailure()
                    ToastUtils.show("登录未完成，请稍后重试")
                }

                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    // The body is turned back into JSON text and parsed into LoginBean; a null
                    // parse result is handled like a network failure, with the same toast and
                    // onFailure.
                    val loginBean: LoginBean? =
                        GsonUtils.fromJson("${response.body()}", LoginBean::class.java)

                    if (loginBean == null) {
                        this@LoginRemoteDataSource.bindCallback?.onFailure()
                        ToastUtils.show("登录未完成，请稍后重试")
                        return
                    }

                    // Only code 0 means success; any other code shows the server's msg and reports
                    // failure without touching the session.
                    if (loginBean.code != 0) {
                        ToastUtils.show(loginBean.msg)
                        this@LoginRemoteDataSource.bindCallback?.onFailure()
                    } else {
                        // loginBean.data is round-tripped through fastjson to get the JSONObject
                        // that saveLoginInfo takes; the session is saved before the success event
                        // is posted and before onSuccess runs.
                        UserSessionManager.saveLoginInfo(JSON.parseObject(JSON.toJSONString(loginBean.data)))
                        LoadingDialogUtils.dismiss()
                        EventBus.getDefault().post(LoginSuccessEvent())
                        this@LoginRemoteDataSource.bindCallback?.onSuccess()
                    }
                }
            })
    }

    /*
     * 查询授权状态
     */
    override fun queryBindingStatus(
        request: QueryBindingStatusRequest,
        bindStateCallback: BindStateCallback?
    ) {
        this.bindStateCallback = bindStateCallback
        val params = JsonObject()
        params.addProperty("id", request.extendExtId)
        params.addProperty("platform", "1")
        // Queries status through the same bind URL as bind, but sends only id and platform, with
        // no phone, captcha or user.
        XServer.getService().postJson(EnvironmentRegistry.getInstance().getBindUrl(), params)
            .enqueue(object : Callback<JsonObject?> {
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    ToastUtils.show("登录未完成，请稍后重试")
                    this@LoginRemoteDataSource.bindStateCallback?.onFailure()
                }

                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    val loginBean: LoginBean? =
                        GsonUtils.fromJson("${response.body()}", LoginBean::class.java)

                    if (loginBean == null) {
                        this@LoginRemoteDataSource.bindStateCallback?.onFailure()
                        ToastUtils.show("登录未完成，请稍后重试")
                        return
                    }
                    // 0 means already bound and logs the user in as bind does; -4 calls onUnbound
                    // without any toast; every other code shows msg and calls onFailure. For
                    // example, a reply with code -4 leaves the session untouched.
                    when (loginBean.code) {
                        0 -> {
                            UserSessionManager.saveLoginInfo(JSON.parseObject(JSON.toJSONString(loginBean.data)))
                            LoadingDialogUtils.dismiss()
                            EventBus.getDefault().post(LoginSuccessEvent())
                            this@LoginRemoteDataSource.bindStateCallback?.onBound()
                        }

                        -4 -> this@LoginRemoteDataSource.bindStateCallback?.onUnbound()
                        else -> {
                            ToastUtils.show(loginBean.msg)
                            this@LoginRemoteDataSource.bindStateCallback?.onFailure()
                        }
                    }
                }
            })
    }
}
