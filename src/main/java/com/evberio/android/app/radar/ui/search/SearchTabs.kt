/*
 * Lists the search tabs in display order, each exposing its string resource id as a title through
 * TitleResProvider.
 */
package com.evberio.android.app.radar.ui.search

import com.evberio.android.app.R
import app.radar.compose.TitleResProvider

enum class SearchTabs(private val titleRes: Int) : TitleResProvider {
    ROMEOS(R.string.tab_romeos),
    HASHTAGS(R.string.tab_hashtags),
    PROFILE_TEXT(R.string.tab_profile_text),
    ;

    override fun getTitleRes(): Int = titleRes
}
