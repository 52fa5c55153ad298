/*
 * Numbers three cruise tabs 0 to 2; fromTabIndex returns null otherwise.
 */
package com.evberio.android.app.cruise

enum class CruiseTab(val tabIndex: Int) {
    VISITORS(0), VISITED(1), LIKES(2);

    companion object {
        fun fromTabIndex(index: Int): CruiseTab? = CruiseTab.entries.firstOrNull { it.tabIndex == index }
    }
}
