/*
 * Keeps one integer position that applySettings decrements and resetSettings increments, and
 * returns it as the view type. It writes and reads only that integer through a Parcel, so a copy
 * rebuilt by CREATOR gets the same position.
 */
package com.evberio.android.app.profile.interview.usecases

import android.os.Parcel
import android.os.Parcelable

/**
 Holds and applies view configuration parameters.
 */
data class StatsInterviewViewSettings(private var position: Int = 0) : StatsInterviewContract.ViewSettings, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StatsInterviewViewSettings> = StatsInterviewViewSettings.Creator()
    }

    override fun applySettings() {
        // There is no bound, so from the default 0 one call makes getViewType return -1.
        position--
    }

    override fun resetSettings() {
        position++
    }

    override fun getViewType(): Int = position

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
    }

    /**
     * Reads back the single int that writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this(parcel.readInt())

    class Creator : Parcelable.Creator<StatsInterviewViewSettings> {
        override fun createFromParcel(parcel: Parcel): StatsInterviewViewSettings {
            return StatsInterviewViewSettings(parcel)
        }

        override fun newArray(size: Int): Array<StatsInterviewViewSettings?> {
            return arrayOfNulls(size)
        }
    }
}
