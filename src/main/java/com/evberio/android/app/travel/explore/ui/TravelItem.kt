/*
 * Holds one travel list entry: its position, display texts, optional location or place, and an
 * optional selection flag and tag.
 */
package com.evberio.android.app.travel.explore.ui

import com.evberio.android.app.location.data.model.Place
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

class TravelItem(
    val index: Int,
    val title: String,
    val subtitle: String?,
    var location: TravelLocation? = null,
    var place: Place? = null,
    val selected: Boolean? = null,
    val tag: String? = null,
) {
    /**
     * Title is the location's name, or empty when location is null; subtitle is empty, not null,
     * and place stays null.
     */
    constructor(index: Int, location: TravelLocation?) : this(
        index = index,
        title = location?.getName() ?: "",
        subtitle = "",
        location = location
    )

    /**
     * Same as above, but also keeps selected and tag.
     */
    constructor(index: Int, location: TravelLocation?, selected: Boolean?, tag: String?) : this(
        index = index,
        title = location?.getName() ?: "",
        subtitle = "",
        location = location,
        selected = selected,
        tag = tag
    )

    companion object
}
