/*
 * Carries a user's verification state, two degree counts and a PRKnownByInformation value between
 * Android components as a Parcel. writeToParcel and the nested Creator must handle fields in the
 * same order. knownBy is written by calling its own writeToParcel and read back through its
 * CREATOR, so no class name or null marker comes before it.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.profile.authenticity.ui.UserVerificationState

/**
 * Verification information of a user.
 */
data class VerificationInfoDom(
    val userId: String,
    val verificationState: UserVerificationState,
    val firstDegree: Int,
    val secondDegree: Int,
    val knownBy: PRKnownByInformation

) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(userId)
            writeParcelable(verificationState, flags)
            writeInt(firstDegree)
            writeInt(secondDegree)
            // Written inline without a type header, so the reader must call
            // PRKnownByInformation.CREATOR directly rather than readParcelable.
            knownBy.writeToParcel(this, flags)
        }
    }

    class Creator : Parcelable.Creator<VerificationInfoDom> {
        override fun createFromParcel(parcel: Parcel): VerificationInfoDom {
            return with(parcel) {
                VerificationInfoDom(
                    readString()!!,
                    readParcelable<UserVerificationState>(VerificationInfoDom::class.java.classLoader)!!,
                    readInt(),
                    readInt(),
                    PRKnownByInformation.CREATOR.createFromParcel(parcel))
            }
        }

        override fun newArray(size: Int): Array<VerificationInfoDom?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerificationInfoDom> = Creator()
    }

}
