package com.evberio.android.app.profile.data.model

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import kotlinx.parcelize.Parcelize

/**
 * Holds either a plain bed and breakfast flag or a full [BedBreakfast] object,
 * see [BedAndBreakfastWrapperGsonAdapter].
 */
@JsonAdapter(BedAndBreakfastWrapperGsonAdapter::class)
@Parcelize
data class BedAndBreakFastWrapper(val hasBedAndBreakfast: Boolean? = null, val bedAndBreakfast: BedBreakfast? = null) : Parcelable
