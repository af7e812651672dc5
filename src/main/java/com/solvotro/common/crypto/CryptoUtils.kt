package com.solvotro.common.crypto

import com.solvotro.sc.zjs.codec.CipherUtils

/** Encrypts what the login requests carry, as the app's own requests do. */
object CryptoUtils {
    fun encrypt(text: String): String = CipherUtils.encrypt(text)
}
