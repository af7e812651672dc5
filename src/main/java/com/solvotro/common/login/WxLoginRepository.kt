/*
 * Sends the same verify-code request as the inherited sendVerifyCode, but with the WXLOGIN
 * business type. It reuses the verityCodeCallback field and verifyCodeCallBack from
 * LoginRepository, so success and failure are handled the same way.
 */
package com.solvotro.common.login

import com.google.gson.JsonObject
import com.solvotro.common.crypto.CryptoUtils
import com.solvotro.common.module.config.EnvironmentRegistry
import com.solvotro.common.module.login.callback.VerifyCodeCallback
import com.solvotro.common.network2.XServer

/**
 * 描述 : 微信登录，发送验证码时使用微信登录业务类型
 */
class WxLoginRepository : LoginRepository() {
    override fun requestVerifyCode(phone: String, verityCodeCallback: VerifyCodeCallback?) {
        // Stored here because this override skips sendVerifyCode, which would otherwise store it.
        this.verityCodeCallback = verityCodeCallback
        val requestBody = JsonObject()
        requestBody.addProperty("cellPhone", CryptoUtils.encrypt(phone))
        requestBody.addProperty("busType", "WXLOGIN") //微信登录业务类型
        requestBody.addProperty("code", "110029")
        val requestCall =
            XServer.getService().postJson(EnvironmentRegistry.getInstance().getVerifyCodeUrl(), requestBody)
        requestCall.enqueue(verifyCodeCallBack)
    }
}
