package com.solvotro.common.model.domain.js

/**
 * The answer to a page's command: cmd names it, m is the page's callback, r is 1 on success;
 * errorCode and error tell a failure.
 */
class JsReturn {
    var cmd: String? = null
    var m: String? = null
    var r: Int = 0
    var errorCode: Int = 0
    var error: String? = null
    var data: Any? = null
}

/**
 * A page hands over a login: a token and userId to refresh the session with, or an external
 * site's mob_site and domain for its cookie.
 */
class TokenModelEvent(
    val token: String? = null,
    val userId: String? = null,
    val mobSite: String? = null,
    val domain: String? = null
)
