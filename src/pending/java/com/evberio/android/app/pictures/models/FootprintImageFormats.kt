/*
 * Holds the circular and rectangular image formats of a footprint picture as one parcelable value.
 */
package com.evberio.android.app.pictures.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import x9.c_2

@Parcelize
data class FootprintImageFormats(
    @c_2("circular")
    val circular: ImageFormatResponse,
    @c_2("rectangular")
    val rectangular: ImageFormatResponse
) : Parcelable
