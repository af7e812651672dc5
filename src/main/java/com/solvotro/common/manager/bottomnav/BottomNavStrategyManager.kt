/*
 * Hands out one BottomNavStrategy for the whole process, created when the companion is first used.
 * The private constructor stops callers from making their own manager.
 */
package com.solvotro.common.manager.bottomnav

import com.solvotro.common.strategy.bottomnav.BottomNavStrategy
import com.solvotro.common.strategy.bottomnav.BottomNavStrategyBase

/** Holds the web screens' bottom navigation strategy. */
class BottomNavStrategyManager private constructor() {
    companion object instance {
        private val strategy: BottomNavStrategyBase = BottomNavStrategy()

        fun getInstance() = strategy
    }
}
