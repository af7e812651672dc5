/*
 * Hands out one ToolbarStrategy for the whole process, so every web screen shares the activity and
 * toolbars it holds between attach and onDestroy.
 */
package com.solvotro.common.manager.toolbar

import com.solvotro.common.strategy.toolbar.ToolbarStrategy
import com.solvotro.common.strategy.toolbar.ToolbarStrategyBase

/** Holds the web screens' toolbar strategy. */
class ToolbarStrategyManager private constructor() {
    companion object instance {
        private val strategy: ToolbarStrategyBase = ToolbarStrategy()

        fun getInstance() = strategy
    }
}
