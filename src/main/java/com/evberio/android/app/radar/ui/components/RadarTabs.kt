/*
 * Lists three radar tabs in declaration order, each giving its title string resource through
 * TitleResProvider; NEARBY and ACTIVITY use the swipe and wall strings.
 */
package com.evberio.android.app.radar.ui.components

import com.evberio.android.app.R
import app.radar.compose.TitleResProvider

enum class RadarTabs: TitleResProvider {
    DISCOVER {
        override fun getTitleRes(): Int = R.string.radar_tabs_discover_text
    },
    NEARBY {
        override fun getTitleRes(): Int = R.string.radar_tabs_swipe_text
    },
    ACTIVITY {
        override fun getTitleRes(): Int = R.string.radar_tabs_wall_text
    }
}
