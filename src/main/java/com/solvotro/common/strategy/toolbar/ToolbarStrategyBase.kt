package com.solvotro.common.strategy.toolbar

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.solvotro.common.ui.view.SheepToolBar
import com.solvotro.common.ui.view.SwitchScanMsgToolBar
import com.solvotro.common.utils.ToastUtils
import com.tencent.smtt.sdk.WebView

/**
 * A web screen's toolbar strategy: which native toolbar, if any, covers the title bar for the
 * page on screen. The toolbars go into the screen's custom toolbar layer (lowestLayer).
 */
abstract class ToolbarStrategyBase {
    private var activity: Activity? = null
    private var webView: WebView? = null
    private var lowestLayer: FrameLayout? = null
    private var sheepToolBar: SheepToolBar? = null
    private var switchScanMsgToolBar: SwitchScanMsgToolBar? = null
    private var pushEnabled = false

    fun getActivity() = activity
    fun getWebView() = webView
    fun getLowestLayer() = lowestLayer
    fun getSheepToolBar() = sheepToolBar
    fun setSheepToolBar(toolBar: SheepToolBar?) {
        sheepToolBar = toolBar
    }

    fun getSwitchScanMsgToolBar() = switchScanMsgToolBar
    fun setSwitchScanMsgToolBar(toolBar: SwitchScanMsgToolBar?) {
        switchScanMsgToolBar = toolBar
    }

    open fun attach(activity: Activity, webView: WebView, lowestLayer: FrameLayout) {
        this.activity = activity
        this.webView = webView
        this.lowestLayer = lowestLayer
        lowestLayer.removeAllViews()
    }

    /** A page with no toolbar of its own shows the plain title bar. */
    open fun onUrlChanged(finishUrl: String, title: String) {
        lowestLayer?.removeAllViews()
    }

    open fun onMessage(msg: String) {
    }

    /** Shows or hides the push switch of the list tab's toolbar. */
    fun setPushEnabled(enabled: Boolean) {
        pushEnabled = enabled
        prepareToolBar()
    }

    fun prepareToolBar() {
        switchScanMsgToolBar?.switchView?.visibility = if (pushEnabled) View.VISIBLE else View.GONE
    }

    /** Scanning is done by a barcode scanner app. */
    fun openScan() {
        try {
            activity?.startActivity(Intent(SCAN_ACTION))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show("未找到扫码应用")
        }
    }

    fun onDestroy() {
        lowestLayer?.removeAllViews()
        activity = null
        webView = null
        lowestLayer = null
        sheepToolBar = null
        switchScanMsgToolBar = null
    }

    companion object {
        const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
    }
}
