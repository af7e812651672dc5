/*
 * Builds two toolbars when the strategy is attached to an activity and a web view, then swaps
 * which one fills the lowest layer as pages finish loading. SheepToolBar shows the connection
 * status from leftMsg, and its home area loads the home tab. SwitchScanMsgToolBar offers the scan
 * and message actions. The toolbars exist only after attach runs initToolbars, and onMessage
 * changes the status they show.
 */
package com.solvotro.common.strategy.toolbar

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.solvotro.common.R
import com.solvotro.common.constant.ModuleConstants
import com.solvotro.common.config.ModuleConfigInfo
import com.solvotro.common.module.config.EnvironmentRegistry
import com.solvotro.common.ui.activity.bluetooth.BluetoothConnectListActivityV2
import com.solvotro.common.ui.view.SheepToolBar
import com.solvotro.common.ui.view.SwitchScanMsgToolBar
import com.solvotro.common.utils.ResourceUtils
import com.tencent.smtt.sdk.WebView

/**
 * 顶部工具栏策略实现
 */
class ToolbarStrategy : ToolbarStrategyBase() {

    /**
     * Runs from attach after the base attach call, so getActivity() and getWebView() are read only
     * once the base class has received them.
     */
    private fun initToolbars() {
        setSheepToolBar(SheepToolBar(getActivity()))
        getSheepToolBar()?.homeLayout?.setOnClickListener {
            getWebView()?.loadUrl(ModuleConstants.Sheep.MAP_TAB_ID_URL[R.id.navigation_home])
        }
        setSwitchScanMsgToolBar(SwitchScanMsgToolBar(getActivity()))
        // The switch control is hidden, which is why onSwitchClick is left empty.
        getSwitchScanMsgToolBar()?.switchView?.visibility = View.GONE
        getSwitchScanMsgToolBar()?.setClickListener(object : SwitchScanMsgToolBar.ClickListener {
            override fun onScanClick() {
                openScan()
            }

            override fun onMsgClick() {
                getWebView()?.loadUrl(EnvironmentRegistry.getInstance().getMsgUrl())
            }

            override fun onSwitchClick() {

            }

        })

        getSheepToolBar()?.setLeftClickListener { v ->
            getActivity()?.apply {
                BluetoothConnectListActivityV2.start(this, true)
            }

        }
        updateStatusText()
    }

    private fun updateStatusText() {
        // Both branches use the same colour and icon, and only the label text differs: an empty
        // message shows the fixed not-connected text.
        if (TextUtils.isEmpty(leftMsg)) {
            getSheepToolBar()?.leftMsgText?.text = "未连接"
            getSheepToolBar()?.leftMsgText?.setTextColor(ResourceUtils.getColor(R.color.gray))
            getSheepToolBar()?.leftIcon?.setImageResource(R.drawable.sheep_unconnect)
        } else {
            getSheepToolBar()?.leftMsgText?.text = "$leftMsg"
            getSheepToolBar()?.leftMsgText?.setTextColor(ResourceUtils.getColor(R.color.gray))
            getSheepToolBar()?.leftIcon?.setImageResource(R.drawable.sheep_unconnect)
        }
    }


    override fun attach(activity: Activity, webView: WebView, lowestLayer: FrameLayout) {
        super.attach(activity, webView, lowestLayer)
        initToolbars()
    }


    override fun onMessage(msg: String) {
        super.onMessage(msg)
        // leftMsg lives in the companion object, so a toolbar created later by another instance
        // starts with the last message received.
        leftMsg = msg
        updateStatusText()
    }

    override fun onUrlChanged(finishUrl: String, title: String) {
        super.onUrlChanged(finishUrl, title)
        // Takes the second configured main tab, and throws if listMainTab has fewer than two
        // entries.
        val tabUrl = ModuleConfigInfo.getInstance().listMainTab[1]
        // The match uses endsWith, so a URL with a query or fragment after the tab path does not
        // match.
        if (finishUrl.endsWith(tabUrl)) {
            /*
              顶部栏标题展示
            */
            prepareToolBar()
            val validSwitchScanMsgToolBar = getSwitchScanMsgToolBar()
            validSwitchScanMsgToolBar?.apply {
                //title
                setTitle(title)
                //添加到导航栏
                getLowestLayer()?.removeAllViews()
                getLowestLayer()?.addView(this)
            }

        } else if (finishUrl.endsWith(".farm.example/#/index/base")) {
            val validSheepToolBar = getSheepToolBar()
            validSheepToolBar?.apply {
                //设置标题
                setTitle(title)
                //添加到导航栏
                getLowestLayer()?.removeAllViews()
                getLowestLayer()?.addView(this)
            }
        }
    }

    companion object {

        var leftMsg = ""
        var company = ""

    }
}
