/*
 * Two native toolbars, each inflating its own layout into itself and looking up its child views
 * once at construction. Some views are public for callers to change directly; the rest sit behind
 * setTitle and the listener setters.
 */
package com.solvotro.common.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solvotro.common.R

/** The sheep pages' toolbar: the Bluetooth connection on the left, the title, and home on the right. */
class SheepToolBar(context: Context?) : FrameLayout(context!!) {
    /**
     * Public, so callers can handle home taps and set the left message text and icon themselves.
     */
    val homeLayout: View
    val leftMsgText: TextView
    val leftIcon: ImageView
    private val leftLayout: View
    private val titleText: TextView

    init {
        // requireViewById throws if the layout lacks one of these ids, so a mismatched layout
        // fails at construction instead of later.
        LayoutInflater.from(context).inflate(R.layout.toolbar_sheep, this, true)
        homeLayout = requireViewById(R.id.sheep_home)
        leftMsgText = requireViewById(R.id.sheep_left_msg)
        leftIcon = requireViewById(R.id.sheep_left_icon)
        leftLayout = requireViewById(R.id.sheep_left)
        titleText = requireViewById(R.id.sheep_title)
    }

    fun setTitle(title: String?) {
        titleText.text = title
    }

    fun setLeftClickListener(listener: View.OnClickListener) {
        leftLayout.setOnClickListener(listener)
    }
}

/** The list tab's toolbar: scan on the left, the title, the push switch and messages on the right. */
class SwitchScanMsgToolBar(context: Context?) : FrameLayout(context!!) {

    interface ClickListener {
        fun onScanClick()
        fun onMsgClick()
        fun onSwitchClick()
    }

    /**
     * Public so its visibility can be changed from outside. ToolbarStrategyBase.prepareToolBar
     * sets it from the push flag.
     */
    val switchView: View
    private val titleText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.toolbar_switch_scan_msg, this, true)
        switchView = requireViewById(R.id.toolbar_switch)
        titleText = requireViewById(R.id.toolbar_title)
    }

    fun setTitle(title: String?) {
        titleText.text = title
    }

    /**
     * Looks up the scan and message views on each call and replaces any listeners set earlier.
     */
    fun setClickListener(listener: ClickListener) {
        requireViewById<View>(R.id.toolbar_scan).setOnClickListener { listener.onScanClick() }
        requireViewById<View>(R.id.toolbar_msg).setOnClickListener { listener.onMsgClick() }
        switchView.setOnClickListener { listener.onSwitchClick() }
    }
}
