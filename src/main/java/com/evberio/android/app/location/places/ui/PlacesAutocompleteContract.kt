/*
 * Defines the screen's page modes and ViewSetting, a Parcelable holder for the query, page and
 * suggestions.
 */
package com.evberio.android.app.location.places.ui

import android.os.Parcelable
import com.evberio.android.app.location.data.model.Place
import kotlinx.parcelize.Parcelize

object PlacesAutocompleteContract {
    /**
     * Each ViewSetting carries exactly one of these six values in page.
     */
    enum class Page {
        NOTHING,
        LIST,
        EMPTY_LIST,
        LOADING,
        NETWORK_ERROR,
        OTHER_ERROR
    }

    // state of screen
    @Parcelize
    data class ViewSetting(
        var query: String,
        var page: Page,
        var suggestions: List<Place>
    ) : Parcelable
}
