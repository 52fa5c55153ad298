/*
 * Carries the header, image, body and tracking data for the dialog across a Parcel. writeToParcel
 * and the private constructor must keep the same field order. The tracking enum is stored by its
 * name, and only screenName may be null when reading.
 */
package com.evberio.android.app.core.ui.dialogs.buy_plus_dialog

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes

import com.evberio.android.app.core.analytics.TrackingSource

/**
 * DOM object to pass parameters to the [ValdaZoDialog].
 */
data class ValdaZoDialogDom(
    val headerText: String,
    @DrawableRes val drawableRes: Int,
    val bodyText: String,
    val trackingSource: TrackingSource = TrackingSource.PICTURE_EXCEEDED,
    val screenName: String? = null
) : Parcelable {

    /**
     * The non-null assertions require that the first, second-string and tracking fields were
     * written non-null, which the non-null properties guarantee.
     */
    private constructor(p: Parcel) : this(
        p.readString()!!,
        p.readInt(),
        p.readString()!!,
        TrackingSource.valueOf(p.readString()!!),
        p.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(headerText)
        writeInt(drawableRes)
        writeString(bodyText)
        // Stored by name, so renaming a TrackingSource constant makes valueOf throw when an older
        // parcel is read back.
        writeString(trackingSource.name)
        writeString(screenName)
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ValdaZoDialogDom> {
        override fun createFromParcel(parcel: Parcel): ValdaZoDialogDom {
            return ValdaZoDialogDom(parcel)
        }

        override fun newArray(size: Int): Array<ValdaZoDialogDom?> {
            return arrayOfNulls(size)
        }
    }
}
