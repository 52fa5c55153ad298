/*
 * Holds nine boolean permissions for what the current user may do with a profile and carries them
 * across Android Parcel boundaries. writeToParcel stores each flag as an int, 1 for true and 0 for
 * false, and CREATOR.createFromParcel reads them back in the same fixed order, treating any
 * nonzero int as true. Both methods must list the flags in identical order, because changing the
 * order in only one of them shifts every later value.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A class that holds the information about which interactions with a profile the current user can do.
 */
class InteractionInformationDom(
        val canSendGiftPlus: Boolean = false,
        val canSendFootprint: Boolean = true,
        val canBlockProfile: Boolean = true,
        val canGrantQuickshare: Boolean = true,
        val canRequestQuickshare: Boolean = true,
        val canSendLinkRequest: Boolean = true,
        val canSendMessage: Boolean = true,
        val canViewProfile: Boolean = true,
        val canReactToPictures: Boolean = true
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InteractionInformationDom> = object : Parcelable.Creator<InteractionInformationDom> {
            // Each readInt consumes the next slot in the parcel, and Kotlin evaluates named
            // arguments in the order they are written, so the order of this argument list is the
            // read order.
            override fun createFromParcel(parcel: Parcel): InteractionInformationDom {
                return InteractionInformationDom(
                        canSendGiftPlus = parcel.readInt() != 0,
                        canSendFootprint = parcel.readInt() != 0,
                        canBlockProfile = parcel.readInt() != 0,
                        canGrantQuickshare = parcel.readInt() != 0,
                        canRequestQuickshare = parcel.readInt() != 0,
                        canSendLinkRequest = parcel.readInt() != 0,
                        canSendMessage = parcel.readInt() != 0,
                        canViewProfile = parcel.readInt() != 0,
                        canReactToPictures = parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<InteractionInformationDom?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes must match the argument order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (canSendGiftPlus) 1 else 0)
        dest.writeInt(if (canSendFootprint) 1 else 0)
        dest.writeInt(if (canBlockProfile) 1 else 0)
        dest.writeInt(if (canGrantQuickshare) 1 else 0)
        dest.writeInt(if (canRequestQuickshare) 1 else 0)
        dest.writeInt(if (canSendLinkRequest) 1 else 0)
        dest.writeInt(if (canSendMessage) 1 else 0)
        dest.writeInt(if (canViewProfile) 1 else 0)
        dest.writeInt(if (canReactToPictures) 1 else 0)
    }
}
