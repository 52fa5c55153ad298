/*
 * A parcelable list row with an ID, a title, a subtitle, an optional location and optional extra
 * text.
 */
package com.evberio.android.app.travel.model

import android.os.Parcel
import android.os.Parcelable

class TravelLocationListItem(
  val itemId: Int,
  val title: String,
  val subTitle: String,
  val location: TravelLocation? = null,
  val extraInfo: String? = null
  ) : Parcelable {

  /**
   * Builds a row from a location. The title is its display name, or empty when the location is
   * null; the subtitle is empty and there is no extra info.
   */
  constructor(
    itemId: Int,
    location: TravelLocation?
  ) : this(itemId, location?.displayName() ?: "", "", location)

  /**
   * Reads in the order writeToParcel writes. A null title or subtitle comes back as an empty
   * string, while extraInfo may stay null.
   */
  constructor(source: Parcel) : this(
      source.readInt(),
      source.readString() ?: "",
      source.readString() ?: "",
      source.readParcelable(TravelLocation::class.java.classLoader),
      source.readString())

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(itemId)
    writeString(title)
    writeString(subTitle)
    writeParcelable(location, 0)
    writeString(extraInfo)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TravelLocationListItem> = TravelLocationListItemCreator()
  }
}
