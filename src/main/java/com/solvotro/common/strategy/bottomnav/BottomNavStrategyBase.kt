package com.solvotro.common.strategy.bottomnav

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.smtt.sdk.WebView

/**
 * A web screen's bottom navigation strategy: binds the navigation to the web view and follows the
 * pages it loads. currentUrl is the tab page on screen.
 */
abstract class BottomNavStrategyBase {
    private var bottomNavigationView: BottomNavigationView? = null
    private var webView: WebView? = null
    private var currentUrl: String? = null

    fun getBottomNavigationView() = bottomNavigationView
    fun getWebView() = webView
    fun getCurrentUrl() = currentUrl
    fun setCurrentUrl(url: String?) {
        currentUrl = url
    }

    fun attach(bottomNavigationView: BottomNavigationView?, webView: WebView?) {
        bindNavigation(bottomNavigationView, webView)
    }

    open fun bindNavigation(bottomNavigationView: BottomNavigationView?, webView: WebView?) {
        this.bottomNavigationView = bottomNavigationView
        this.webView = webView
    }

    fun onUrlChanged(url: String?) {
        if (!url.isNullOrEmpty()) {
            onPageFinished(url)
        }
    }

    open fun onPageFinished(finishUrl: String) {
    }

    fun onDestroy() {
        bottomNavigationView = null
        webView = null
    }
}
