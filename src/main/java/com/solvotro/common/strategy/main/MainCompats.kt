/*
 * Supplies the web screen's native extras through callbacks: a version check against the server,
 * an unread-message count and the push switch state. DefaultMainCompat runs the network check,
 * reports zero unread and keeps the switch off. TitleBarMainCompat turns the switch on only for a
 * signed-in member, and BottomNavMainCompat adds nothing.
 */
package com.solvotro.common.strategy.main

import com.google.gson.JsonObject
import com.solvotro.common.controller.session.UserSessionManager
import com.solvotro.common.module.config.EnvironmentRegistry
import com.solvotro.common.network2.XServer
import com.solvotro.common.strategy.main.callback.NewVersionCallback
import com.solvotro.common.strategy.main.callback.NoReadMsgCallback
import com.solvotro.common.strategy.main.callback.SwitchBtnCallback
import com.solvotro.common.utils.DeviceUtils
import com.solvotro.common.utils.GsonUtils
import com.solvotro.sc.zjs.BuildConfig
import com.solvotro.sc.zjs.model.app.AppNewVersion
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The plain web screen: asks the server whether a newer version is out, and has no native unread
 * badge or push switch.
 */
open class DefaultMainCompat : MainCompat() {

    /**
     * Posts the installed version name with type Android. The answer arrives on the main thread
     * through XServer.
     */
    override fun showNewVersion(newVersionCallback: NewVersionCallback?) {
        val body = JsonObject()
        body.addProperty("verId", DeviceUtils.getAppVersion())
        body.addProperty("type", "Android")
        XServer.getService().postJson(EnvironmentRegistry.getInstance().getAppVersionUrl(), body)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val answer = response.body()
                    // Only r equal to 0 counts as an answer with data. An empty body, a different
                    // r or missing data leaves version null, and the callback hears false. For
                    // example, versionId 12 against VERSION_CODE 11 reports true, while 11 reports
                    // false.
                    val version = if (answer?.get("r")?.asInt == 0)
                        GsonUtils.fromJson(answer.get("data")?.toString(), AppNewVersion::class.java) else null
                    newVersionCallback?.onNewVersion(version != null && version.versionId > BuildConfig.VERSION_CODE)
                }

                // A network failure is reported the same way as no newer version.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    newVersionCallback?.onNewVersion(false)
                }
            })
    }

    override fun showNoReadMsg(noReadMsgCallback: NoReadMsgCallback?) {
        noReadMsgCallback?.onNoReadMsg(0)
    }

    override fun showSwitchButton(switchBtnCallback: SwitchBtnCallback?) {
        switchBtnCallback?.onSwitch(false)
    }
}

/** Title bar: its list-tab toolbar carries the push switch for a signed-in member. */
class TitleBarMainCompat : DefaultMainCompat() {
    override fun showSwitchButton(switchBtnCallback: SwitchBtnCallback?) {
        switchBtnCallback?.onSwitch(UserSessionManager.isLoggedIn())
    }
}

class BottomNavMainCompat : DefaultMainCompat()
