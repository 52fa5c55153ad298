/*
 * Holds a footprint reference that arrives either as a bare numeric id or as a full
 * PRProfileFootprint object, and passes it between Android components as a Parcelable. The
 * annotation sends JSON reading to FootprintWrapperGsonAdapter. Parceling writes each nullable
 * field as a 0/1 presence flag followed by its value, and CREATOR reads them back in the same
 * order.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(FootprintWrapperGsonAdapter::class)
data class FootprintWrapper(
        val receivedFootprintId: Int? = null,
        val footprintObject: PRProfileFootprint? = null
) : Parcelable {

    /**
     * The order here (id flag, id, object flag, object) must match createFromParcel exactly, or
     * every later value is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (receivedFootprintId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(receivedFootprintId)
        }

        if (footprintObject == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object's fields go inline with no extra header, so CREATOR rebuilds them
            // directly through PRProfileFootprint.CREATOR.
            footprintObject.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FootprintWrapper> {
            // Constructor arguments are evaluated left to right, so the reads follow write order;
            // for example, a parcel of 1, 5, 0 gives FootprintWrapper(5, null).
            override fun createFromParcel(parcel: Parcel): FootprintWrapper {
                return FootprintWrapper(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else PRProfileFootprint.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<FootprintWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
