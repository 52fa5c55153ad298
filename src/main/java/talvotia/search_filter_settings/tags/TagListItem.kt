package talvotia.search_filter_settings.tags

import androidx.annotation.StringRes
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag

/**
 * a simple object containing the items to be assigned to [TagsAdapter]
 * 3 items exist, 1 represent the header item,2nd represent the list of tags,3rd represents an empty item
 */

sealed class TagListItem {
    /**
     * the header item
     */
    data class TagsHeader(@StringRes val title: Int) : TagListItem()

    /**
     * wrapper for each category list and whether the user is a Plus user or not
     */
    data class TagsList(val tags: List<Tag>, val isUserPlus: Boolean) : TagListItem()

    /**
     * an empty item
     */
    object EmptyItem : TagListItem()
}
