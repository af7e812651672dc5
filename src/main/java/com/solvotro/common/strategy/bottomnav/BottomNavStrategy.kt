/*
 * Connects a bottom navigation view to a WebView: tapping a tab loads that tab's mapped URL, or
 * reloads the page when that URL is already the current one. Each finished page load then decides
 * whether the bar is shown and which item is checked. The base class holds the view, the web view
 * and the current URL, and both methods read the view back through getBottomNavigationView() after
 * calling the base class.
 */
package com.solvotro.common.strategy.bottomnav

import android.view.MenuItem
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvotro.common.R
import com.solvotro.common.constant.ModuleConstants
import com.solvotro.common.utils.Utils
import com.tencent.smtt.sdk.WebView

/**
 * 底部导航策略实现
 */
class BottomNavStrategy : BottomNavStrategyBase() {
    override fun bindNavigation(bottomNavigationView: BottomNavigationView?, webView: WebView?) {
        super.bindNavigation(bottomNavigationView, webView)
        val validBottomNavigationView = getBottomNavigationView()
        validBottomNavigationView?.apply {
            visibility = View.VISIBLE
            // 设置底部导航选项的点击监听
            setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
                override fun onNavigationItemSelected(item: MenuItem): Boolean {
                    // Item ids are looked up in MAP_TAB_ID_URL, and an id with no entry gives
                    // null.
                    val url = ModuleConstants.Sheep.MAP_TAB_ID_URL[item.itemId]
                    // A reload happens only when the tapped URL equals the stored current URL and
                    // both are non-empty; for example, tapping home while already on home reloads
                    // it instead of starting a new load.
                    if (url != null && !url.isEmpty() &&
                        getCurrentUrl() != null && !getCurrentUrl()!!.isEmpty() && url == getCurrentUrl()
                    ) {
                        getWebView()?.reload()
                        return true
                    }
                    // Every other tap loads the mapped URL.
                    getWebView()?.loadUrl(url)
                    return true
                }
            })
        }
    }

    override fun onPageFinished(finishUrl: String) {
        super.onPageFinished(finishUrl)
        val validBottomNavigationView = getBottomNavigationView()
        validBottomNavigationView?.apply {
            if (Utils.isTabUrl(finishUrl)) {
                //管理页面，隐藏底部导航栏
                if (finishUrl.startsWith(ModuleConstants.Sheep.MAP_TAB_ID_URL[R.id.navigation_manage]!!)) {
                    validBottomNavigationView.visibility = View.GONE
                } else {
                    // Only tab pages other than manage become the current URL that a later tap
                    // compares against.
                    setCurrentUrl(finishUrl)
                    validBottomNavigationView.visibility = View.VISIBLE
                }
                // Checking an item needs an exact URL match, so a tab URL with an extra path
                // checks no item.
                for (entry in ModuleConstants.Sheep.MAP_TAB_ID_URL.entries) {
                    val value = entry.value
                    if (value != finishUrl) {
                        continue
                    }
                    val id = entry.key
                    validBottomNavigationView.menu.findItem(id).isChecked = true
                    break
                }
            } else {
                // Pages that are not tab pages hide the bar.
                validBottomNavigationView.visibility = View.GONE
            }
        }
    }
}
