package com.solvotro.common.strategy.theme

import android.app.Activity
import android.content.Context
import com.solvotro.common.R

/** The module's look on a screen: the status bar in the theme colour. */
class ThemeCompat private constructor() {

    fun apply(context: Context) {
        (context as? Activity)?.window?.statusBarColor = context.getColor(R.color.colorPrimary)
    }

    companion object factory {
        private val theme = ThemeCompat()

        fun getInstance() = theme
    }
}
