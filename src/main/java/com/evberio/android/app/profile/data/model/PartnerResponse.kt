/*
 * Carries a partner's id, name, link status and preview picture from JSON and through Parcels. The
 * nullable name is written directly as a string, while the nullable status and picture each get a
 * 1 or 0 presence int first. CREATOR follows this order exactly.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.PictureDom

/**
 * A class that holds the information about the profile partner.
 */
data class PartnerResponse(@SerializedName("id") val id: String,
                           @SerializedName("name") val name: String?,
                           @SerializedName("status") val partnerLinkStatus: PartnerLinkStatus?,
                           @SerializedName("preview_pic") val previewPicture: PictureDom?) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PartnerResponse> = object : Parcelable.Creator<PartnerResponse> {
            override fun createFromParcel(parcel: Parcel): PartnerResponse {
                // The status is stored as its enum constant name and rebuilt with valueOf, which
                // throws if the name matches no PartnerLinkStatus constant. The id is read with
                // !!, so reading a null id throws.
                return PartnerResponse(
                        id = parcel.readString()!!,
                        name = parcel.readString(),
                        partnerLinkStatus = if (parcel.readInt() == 0) null else PartnerLinkStatus.valueOf(parcel.readString()!!),
                        previewPicture = if (parcel.readInt() == 0) null else PictureDom.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<PartnerResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        if (partnerLinkStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(partnerLinkStatus.name)
        }
        if (previewPicture == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The picture writes its own fields here, and PictureDom.CREATOR reads them back right
            // after the presence int.
            previewPicture.writeToParcel(dest, flags)
        }
    }
}
