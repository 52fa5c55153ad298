/*
 * Holds a footprint either as a bare ID or as a full PRProfileFootprint. Gson handles it through
 * FootprintWrapperJsonAdapter, and parceling writes both fields.
 */
package com.evberio.android.app.content.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter

/**
 * Wraps either the ID of a footprint or the footprint object itself.
 */
@JsonAdapter(FootprintWrapperJsonAdapter::class)
data class FootprintWrapper(
  val receivedFootprintId: Int? = null,
  private val footprintObject: PRProfileFootprint? = null
) : Parcelable {
  /**
   * Reads in the order writeToParcel writes. readValue brings a null ID back as null, which a
   * plain readInt could not do.
   */
  constructor(parcel: Parcel) : this(
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readParcelable(PRProfileFootprint::class.java.classLoader)
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeValue(receivedFootprintId)
    parcel.writeParcelable(footprintObject, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FootprintWrapper> {
    override fun createFromParcel(parcel: Parcel): FootprintWrapper {
      return FootprintWrapper(parcel)
    }

    override fun newArray(size: Int): kotlin.Array<FootprintWrapper?> {
      return arrayOfNulls(size)
    }
  }
}
