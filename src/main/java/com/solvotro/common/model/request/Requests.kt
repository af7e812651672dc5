package com.solvotro.common.model.request

/** Binds a third-party account (extendExtId) to a phone confirmed by its verify code. */
class BindingRequest {
    var phone: String? = null
    var verifyCode: String? = null
    var extendExtId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var deviceId: String? = null
}

class QueryBindingStatusRequest {
    var channel: String? = null
    var extId: String? = null
    var extendExtId: String? = null
}
