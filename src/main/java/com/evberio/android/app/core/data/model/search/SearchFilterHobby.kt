/*
 * Holds hobby search filter selections as five optional string arrays, one per category, and turns
 * them into request query entries. A null array means the category is unset: getQueryMap skips it
 * and mergeFrom keeps the current value. A non-null array, even an empty one, is sent and
 * overrides. The Parcel constructor and writeToParcel must keep the same field order, since Parcel
 * values are read by position, not by name. deepCopy gives a filter whose arrays can be edited
 * without touching this one.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.network.RetrofitHashMap

data class SearchFilterHobby(
    @SerializedName(GOING_OUT)
    private var goingOut: Array<String>? = null,
    @SerializedName(SOCIAL)
    private var interests: Array<String>? = null,
    @SerializedName(MUSIC)
    private var music: Array<String>? = null,
    @SerializedName(SPORTS)
    private var sports: Array<String>? = null,
    @SerializedName(TRAVEL)
    private var travel: Array<String>? = null
) : Parcelable {

    /**
     * Reads the five arrays in the exact order writeToParcel writes them; a null written there
     * comes back as null.
     */
    constructor(source: Parcel) : this(
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray()
    )

    /**
     * Clones each non-null array so the copy and this filter never share an array instance; only
     * the String elements are shared.
     */
    val deepCopy: SearchFilterHobby
        get() = SearchFilterHobby(
                if (goingOut == null) null else goingOut!!.clone(),
                if (interests == null) null else interests!!.clone(),
                if (music == null) null else music!!.clone(),
                if (sports == null) null else sports!!.clone(),
                if (travel == null) null else travel!!.clone()
        )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each key nests the category under filter[hobby], matching the serialized names. For example,
     * music = ["jazz"] with everything else null yields the single entry filter[hobby][music] ->
     * ["jazz"]. Empty arrays pass the null checks and are still included.
     */
    fun getQueryMap(): RetrofitHashMap {
        val hashMap = hashMapOf<String, Any>()
        if (goingOut != null) {
            hashMap["filter[hobby][going_out]"] = goingOut!!
        }
        if (interests != null) {
            hashMap["filter[hobby][interests]"] = interests!!
        }
        if (music != null) {
            hashMap["filter[hobby][music]"] = music!!
        }
        if (sports != null) {
            hashMap["filter[hobby][sports]"] = sports!!
        }
        if (travel != null) {
            hashMap["filter[hobby][travel]"] = travel!!
        }
        return RetrofitHashMap(hashMap)
    }

    // Values set in other replace the current ones; null values keep them.
    fun mergeFrom(other: SearchFilterHobby) {
        // An empty non-null array in other counts as set here, so it clears the current selection
        // rather than keeping it.
        goingOut = other.goingOut ?: goingOut
        interests = other.interests ?: interests
        music = other.music ?: music
        sports = other.sports ?: sports
        travel = other.travel ?: travel
    }

    fun setInterests(interests: Array<String>?) {
        this.interests = interests
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterHobby> = object : Parcelable.Creator<SearchFilterHobby> {
            override fun createFromParcel(source: Parcel): SearchFilterHobby {
                return SearchFilterHobby(source)
            }

            override fun newArray(size: Int): Array<SearchFilterHobby?> {
                return arrayOfNulls(size)
            }
        }

        const val GOING_OUT = "going_out"
        const val SOCIAL = "interests"
        const val MUSIC = "music"
        const val SPORTS = "sports"
        const val TRAVEL = "travel"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringArray(goingOut)
        dest.writeStringArray(interests)
        dest.writeStringArray(music)
        dest.writeStringArray(sports)
        dest.writeStringArray(travel)
    }
}
