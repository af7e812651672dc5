/*
 * Defines the login operations every backend must supply and hands out one shared implementation.
 * On first access the companion getter reads ModuleConfigInfo, picks a subclass and caches it, so
 * later calls return that same object even if the configuration changes.
 */
package com.solvotro.common.login

import com.solvotro.common.config.ModuleConfigInfo
import com.solvotro.common.module.login.callback.BindCallback
import com.solvotro.common.module.login.callback.BindStateCallback
import com.solvotro.common.module.login.callback.LoginCallback2
import com.solvotro.common.module.login.callback.VerifyCodeCallback
import com.solvotro.common.model.request.BindingRequest
import com.solvotro.common.model.request.QueryBindingStatusRequest

abstract class LoginCompat  {

    companion object {


        /**
         * Cache filled by the loginCompat getter; null until the first access.
         */
        private var instance: LoginCompat? = null

        // Picks the login implementation once, based on the module configuration
        val loginCompat: LoginCompat
            get() {
                if (instance != null) return instance!!

                // Flags are tested in a fixed order, so with both remote and Wx login enabled,
                // remote wins and the Wx checks never run.
                if (ModuleConfigInfo.getInstance().isRemoteLogin()) {
                    instance = LoginRemoteDataSource()
                    return instance!!
                }

                if (ModuleConfigInfo.getInstance().isWxLogin()) {
                    instance = WxLoginRepository()
                    return instance!!
                }

                if (ModuleConfigInfo.getInstance().isWxVerifyCodeLogin()) {
                    instance = WxLoginVerifyCodeSender()
                    return instance!!
                }
                // Fallback when none of the three flags is set.
                instance = LoginRepository()
                return instance!!
            }
    }

    /**
     * Callbacks here and in the methods below are nullable, so callers may pass null when they
     * don't need the result.
     */
    abstract fun login(userName: String, pwd: String, type: String, loginCallback: LoginCallback2?)

    abstract fun bind(params: BindingRequest, bindCallback: BindCallback?)

    abstract fun loginWithToken(token: String, callback: LoginCallback2?)


    abstract fun requestVerifyCode(phoneNum: String, verityCodeCallback: VerifyCodeCallback?)

    /**
     * Reports through LoginCallback2 like the other login paths, while the two code-sending
     * methods use VerifyCodeCallback.
     */
    abstract fun loginByVerifyCode(phoneNum: String, verifyStr: String, loginVerifyCallback: LoginCallback2?)

    abstract fun sendVerifyCode(phoneNumberStr: String, sendVerifyCallback: VerifyCodeCallback?)

    abstract fun queryBindingStatus(request: QueryBindingStatusRequest, bindCallback: BindStateCallback?)
}
