/*
 * Wraps the validation errors the API returns under the "errors" key, and makes them Parcelable
 * with a format that tells a null list apart from an empty one. writeToParcel and createFromParcel
 * must agree on the sequence of presence flag, size and then each error in turn. isEmpty treats a
 * missing list and an empty list alike.
 */
package com.evberio.android.app.authentication.models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.authentication.models.ApiValidationError

data class ValidationResponse(
    @SerializedName("errors")
    val errors: List<ApiValidationError>?
) : Parcelable {
    val isEmpty: Boolean
        get() = errors == null || errors.isEmpty()

    // A leading 0 marks a null list; otherwise 1, the size and each error follow.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the compiler treat the list as non-null inside the else branch.
        val errors = errors
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errors.size)
            for (error in errors) {
                error.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ValidationResponse> {
        override fun createFromParcel(parcel: Parcel): ValidationResponse {
            val errors: ArrayList<ApiValidationError>?
            if (parcel.readInt() == 0) {
                errors = null
            } else {
                val size = parcel.readInt()
                errors = ArrayList(size)
                var i = 0
                // The loop runs exactly size times, so a size of 0 gives an empty but non-null
                // list, and an empty list comes back empty rather than null.
                while (i != size) {
                    errors.add(ApiValidationError.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            return ValidationResponse(errors)
        }

        override fun newArray(size: Int) = arrayOfNulls<ValidationResponse>(size)
    }
}
