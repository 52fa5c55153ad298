/*
 * Carries a new picture comment as a parcelable request body that Gson writes under the key
 * comment.
 */
package com.evberio.android.app.dataremote.picture

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
class PictureUpdateRequest(@SerializedName("comment") private val comment: String) : Parcelable
