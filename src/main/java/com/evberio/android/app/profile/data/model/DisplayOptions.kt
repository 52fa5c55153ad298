/*
 * Parcelable display flags that Gson reads from show_donation_badge and show_plus, each false by
 * default.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DisplayOptions(
    @SerializedName("show_donation_badge") val hasFoundationBadge: Boolean = false,
    @SerializedName("show_plus") val isPlus: Boolean = false
) : Parcelable
