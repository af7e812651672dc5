package com.solvotro.common.utils

import com.google.gson.Gson

object GsonUtils {
    /** null for a body that does not parse into the type. */
    fun <T> fromJson(json: String?, type: Class<T>): T? = try {
        Gson().fromJson(json, type)
    } catch (e: Exception) {
        null
    }
}
