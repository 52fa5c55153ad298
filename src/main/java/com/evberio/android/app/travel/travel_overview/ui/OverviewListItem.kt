/*
 * Carries one overview list entry (view type, title and optional position) across a Parcel.
 * writeToParcel and ParcelCreator.createFromParcel must use the same order: int, string, then a
 * 0/1 flag, followed by the GeoPosition only when the flag is 1.
 */
package com.evberio.android.app.travel.travel_overview.ui

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.core.data.model.search.GeoPosition

data class OverviewListItem(
        val viewType: Int,
        val title: String,
        val geoPosition: GeoPosition? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(viewType)
            writeString(title)
            // Without the flag, the reader could not tell whether a GeoPosition follows, and would
            // read the next bytes as one.
            if (geoPosition == null) {
                writeInt(0)
            } else {
                writeInt(1)
                geoPosition.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents() = 0

    class ParcelCreator : Parcelable.Creator<OverviewListItem> {
        /**
         * Arguments are evaluated in the same order as the writes. readString()!! throws if the
         * parcel holds a null title.
         */
        override fun createFromParcel(source: Parcel): OverviewListItem = OverviewListItem(
                source.readInt(),
                source.readString()!!,
                if (source.readInt() == 0) null else GeoPosition.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int): Array<OverviewListItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OverviewListItem> = ParcelCreator()
    }
}
