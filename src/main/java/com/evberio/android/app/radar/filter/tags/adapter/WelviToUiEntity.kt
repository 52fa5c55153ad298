/*
 * Models the three row kinds of a tag list: a block of tags with a plus-user flag, a header
 * holding a string resource id, and a divider.
 */
package com.evberio.android.app.radar.filter.tags.adapter

import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag

sealed class WelviToUiEntity {
    data class TagsList(val tags: List<Tag>, val isUserPlus: Boolean) : WelviToUiEntity()
    data class TagsHeader(val title: Int) : WelviToUiEntity()
    object TagsDivider : WelviToUiEntity()
}
