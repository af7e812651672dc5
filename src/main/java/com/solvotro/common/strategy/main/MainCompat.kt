/*
 * Declares the three main-page display hooks and a cached instance whose concrete type is chosen
 * from module config on the first getInstance call. Bottom navigation takes priority over the
 * title bar, and the default version is used when neither is enabled.
 */
package com.solvotro.common.strategy.main

import com.solvotro.common.config.ModuleConfigInfo
import com.solvotro.common.strategy.main.callback.NewVersionCallback
import com.solvotro.common.strategy.main.callback.NoReadMsgCallback
import com.solvotro.common.strategy.main.callback.SwitchBtnCallback

/**
 * 主页面兼容方案
 */
abstract class MainCompat {

    abstract fun showNewVersion(newVersionCallback: NewVersionCallback?)

    abstract fun showNoReadMsg(noReadMsgCallback: NoReadMsgCallback?)

    abstract fun showSwitchButton(switchBtnCallback: SwitchBtnCallback?)

    companion object factory {

        private var mainCompat: MainCompat? = null

        fun getInstance(): MainCompat {
            // Once an instance is cached, later config changes do not change the returned type.
            if (mainCompat != null) {
                return mainCompat as MainCompat
            }
            // Because bottom navigation is checked first, a config that enables both options gets
            // BottomNavMainCompat.
            if (ModuleConfigInfo.getInstance().isShowBottomNav()) {
                //底部导航
                val compat = BottomNavMainCompat()
                mainCompat = compat
                return compat
            }
            if (ModuleConfigInfo.getInstance().isShowTitleBar()) {
                //标题栏
                val compat = TitleBarMainCompat()
                mainCompat = compat
                return compat
            }
            //默认
            val compat = DefaultMainCompat()
            mainCompat = compat
            return compat
        }
    }

}
