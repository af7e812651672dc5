package com.solvotro.common.network2.model

import com.google.gson.annotations.SerializedName

/** The common server's answer: code 0 means success, msg says why not. */
open class BaseBean {
    var code: Int = -1
    var msg: String? = null
}

/** A login answer: data is the signed-in member's LoginInfo. */
class LoginBean : BaseBean() {
    var data: Any? = null
}

class BindingStateBean : BaseBean() {
    var data: BindingState? = null

    class BindingState {
        @SerializedName("isBind")
        private var bind: Int = 0
        var memberInfoResForm: Any? = null

        /** 1 when the account is bound. */
        fun isBind() = bind
    }
}
