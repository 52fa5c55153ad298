package app.profile.search

import com.evberio.android.app.talvotia.core.data.model.RadarItem

/**
 * The screen a [ProfileSearchContract] shows its search results on.
 */
interface ProfileSearchView {

    fun close()

    fun showItems(itemList: List<RadarItem>)

    fun clearItems()

    /** While loading the old results are dropped and the empty state shows. */
    fun setLoading(loading: Boolean)
}
