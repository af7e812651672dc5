package com.solvotro.common.login

import com.google.gson.JsonObject
import com.solvotro.common.module.config.EnvironmentRegistry
import com.solvotro.common.module.login.callback.VerifyCodeCallback
import com.solvotro.common.network2.XServer
import com.solvotro.common.crypto.CryptoUtils

/*
 *  微信登录获取验证码
 */
class WxLoginVerifyCodeSender : LoginRepository() {

    /**
     * Stores the callback before enqueueing because the shared verifyCodeCallBack reports
     * to it. Unlike sendVerifyCode, the phone number is encrypted here.
     */
    override fun requestVerifyCode(phone: String, verityCodeCallback: VerifyCodeCallback?) {
        this.verityCodeCallback = verityCodeCallback
        val params = JsonObject()
        params.addProperty("cellPhone", CryptoUtils.encrypt(phone))
        params.addProperty("busType", "WXLOGIN")
        params.addProperty("code", "110029")
        XServer.getService().postJson(EnvironmentRegistry.getInstance().getVerifyCodeUrl(), params)
            .enqueue(this.verifyCodeCallBack)
    }
}
