/*
 * Holds a titled group of footprints as Gson parses it from a network response, matching the
 * "title" and "items" JSON keys.
 */
package com.evberio.android.app.footprints.data.remote.model

import com.google.gson.annotations.SerializedName

internal data class FootprintGroupResponse(@SerializedName("title") val title: String,
                                           @SerializedName("items") val items: List<FootprintResponse>)
