/*
 * Carries the text, drawable and tracking data a dialog needs and makes them Parcelable by hand.
 * createFromParcel must read fields in the same order that writeToParcel writes them.
 */
package com.evberio.android.app.widget.valdaZoDialog

import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.analytics.TrackingSource

data class ValdaZoDialogDom(
    val headerText: String,
    val drawableRes: Int,
    val bodyText: String,
    val trackingSource: TrackingSource = TrackingSource.PICTURE_EXCEEDED,
    val screenName: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(headerText)
        dest.writeInt(drawableRes)
        dest.writeString(bodyText)
        // The enum travels by name, so valueOf throws if the name no longer matches a constant.
        dest.writeString(trackingSource.name)
        dest.writeString(screenName)
    }

    class ParcelCreator : Parcelable.Creator<ValdaZoDialogDom> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // The non-null assertions hold because header and body are always written non-null;
            // screenName may come back null.
            ValdaZoDialogDom(readString()!!, readInt(), readString()!!, TrackingSource.valueOf(readString()!!), readString())
        }

        override fun newArray(size: Int): Array<ValdaZoDialogDom?> = kotlin.arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValdaZoDialogDom> = ParcelCreator()
    }
}
