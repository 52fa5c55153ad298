/*
 * The rows of the location picker: a placeholder when there are no results, or an address with
 * coordinates. They are Parcelable so that a chosen Address can travel in a Bundle.
 */
package com.evberio.android.app.authentication.signup.choose_location.location_picker

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class LocationAddressAdapterItem : Parcelable {
    @Parcelize
    object NoAddress : LocationAddressAdapterItem()

    @Parcelize
    data class Address(val address: String, val latitude: Double, val longitude: Double) :
        LocationAddressAdapterItem()
}
