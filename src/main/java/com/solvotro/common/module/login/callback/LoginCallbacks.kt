package com.solvotro.common.module.login.callback

interface LoginCallback2 {
    fun onSuccess()
    fun onFailure()
}

interface BindCallback {
    fun onSuccess()
    fun onFailure()
}

interface BindStateCallback {
    fun onBound()
    fun onUnbound()
    fun onFailure()
}

/** Hears only that the code was sent; failures are shown as toasts. */
interface VerifyCodeCallback {
    fun onSuccess()
}
