/*
 * Holds the state of the place autocomplete screen: which panel is shown, the current query and
 * the suggested places. ViewSetting can be written to a Parcel and rebuilt from one, with its
 * fields read back in the same order they are written.
 */
package com.evberio.android.app.location.geocoder

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.location.geocoder.domain.model.Place

class PlacesAutocompleteContract {
    enum class Page {
        NOTHING,
        LIST,
        EMPTY_LIST,
        LOADING,
        NETWORK_ERROR,
        OTHER_ERROR
    }

    data class ViewSetting(
        var query: String,
        var page: Page,
        var suggestions: List<Place>
    ) : Parcelable {
        /**
         * Reads fields in the exact order writeToParcel writes them; the page comes back by its
         * enum name, so an unknown name makes valueOf throw.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            Page.valueOf(parcel.readString()!!),
            mutableListOf<Place>().apply {
                val size = parcel.readInt()

                for (i in 0 until size) {
                    add(Place.CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(query)
            dest.writeString(page.name)
            // The count is written before the places so the parcel constructor knows how many
            // places to read.
            dest.writeInt(suggestions.size)

            suggestions.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ViewSetting> {
            override fun createFromParcel(parcel: Parcel): ViewSetting {
                return ViewSetting(parcel)
            }

            override fun newArray(size: Int): Array<ViewSetting?> {
                return arrayOfNulls(size)
            }
        }
    }
}
