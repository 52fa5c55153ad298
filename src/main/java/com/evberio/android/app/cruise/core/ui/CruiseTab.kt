/*
 * Maps each cruise tab to its index; findByTabIndex returns null when no tab matches.
 */
package com.evberio.android.app.cruise.core.ui

enum class CruiseTab(val tabIndex: Int) {
    VISITORS(0),
    VISITED(1),
    LIKES(2),
    ;

    companion object {
        fun findByTabIndex(tabIndex: Int): CruiseTab? = entries.firstOrNull { it.tabIndex == tabIndex }
    }
}
