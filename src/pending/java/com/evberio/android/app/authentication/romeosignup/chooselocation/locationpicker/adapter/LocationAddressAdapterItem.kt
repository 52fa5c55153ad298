/*
 * Models the rows of a location address list as either one shared no-address entry or an address
 * with coordinates, each able to pass through a Parcel. Each subtype writes its own fields and is
 * rebuilt by its own CREATOR, so a parcel must be read back by the creator of the subtype that
 * wrote it.
 */
package com.evberio.android.app.authentication.romeosignup.chooselocation.locationpicker.adapter

import android.os.Parcel
import android.os.Parcelable

sealed class LocationAddressAdapterItem : Parcelable {

    class NoAddress private constructor() : LocationAddressAdapterItem() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The creator reads this one int back, which keeps the parcel's read position in step
            // with what was written.
            parcel.writeInt(1)
        }

        companion object {

            @JvmField
            val INSTANCE = NoAddress()

            @JvmField
            val CREATOR = object : Parcelable.Creator<NoAddress> {
                override fun createFromParcel(parcel: Parcel): NoAddress? {
                    parcel.readInt() // marker only, there is a single instance
                    // Returning the shared instance keeps NoAddress a singleton after
                    // unparcelling, so identity checks against INSTANCE still hold.
                    return INSTANCE
                }

                override fun newArray(size: Int): Array<NoAddress?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class Address(val address: String, val latitude: Double, val longitude: Double) :
        LocationAddressAdapterItem() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(address)
            out.writeDouble(latitude)
            out.writeDouble(longitude)

        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Address> {

                // Reads run in the same order writeToParcel writes: address, latitude, longitude.
                // A null address string throws here.
                override fun createFromParcel(source: Parcel) = Address(
                    source.readString()!!,
                    source.readDouble(),
                    source.readDouble()
                )

                override fun newArray(size: Int) = arrayOfNulls<Address>(size)
            }
        }
    }
}
