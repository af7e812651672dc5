/*
 * Provides one lazily built Retrofit service that posts a Gson JsonObject to the full URL it is
 * given and parses the reply as a JsonObject. Callbacks of enqueued calls run on the main thread.
 */
package com.solvotro.common.network2

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.solvotro.common.constant.AppConstants
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The common module's server: JSON posted to a full URL, the answer handed back on the UI thread.
 */
object XServer {

    interface Service {
        @POST
        fun postJson(@Url url: String, @Body body: JsonObject): Call<JsonObject>
    }

    private val retrofitService: Service by lazy {
        // Posting each callback to the main looper lets callers update views directly from
        // onResponse and onFailure.
        val mainThread = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(AppConstants.serverUrl + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(Service::class.java)
    }

    fun getService(): Service = retrofitService
}
