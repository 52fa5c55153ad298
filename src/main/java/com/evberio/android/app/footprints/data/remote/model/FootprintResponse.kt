/*
 * Holds one footprint as Gson parses it from the network, with JSON keys "id" and "title".
 */
package com.evberio.android.app.footprints.data.remote.model

import com.google.gson.annotations.SerializedName

internal data class FootprintResponse(@SerializedName("id") val id: String,
                                      @SerializedName("title") val title: String)
