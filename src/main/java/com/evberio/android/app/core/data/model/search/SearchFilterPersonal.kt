/*
 * Holds the personal-attribute part of a search filter: age, height and weight ranges, a
 * gender/orientation sub-filter, free profile text, two flags and a set of optional string-array
 * choice lists. Gson maps the fields through their serialized names, while getFilterMap turns the
 * same state into request parameters under "filter[personal][...]" keys and leaves out anything
 * unset or at its default. The object is mutable and moves between Android components as a
 * Parcelable, so writeToParcel and the Parcel constructor must keep the same field order. copy
 * gives an independent instance for editing, and mergeFrom folds another filter's chosen values
 * into this one.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.search.SearchFilterAge.Companion.AGE_MAX
import com.evberio.android.app.core.data.model.search.SearchFilterAge.Companion.AGE_MIN
import com.evberio.android.app.core.data.model.search.SearchFilterHeight.Companion.HEIGHT_MAX
import com.evberio.android.app.core.data.model.search.SearchFilterHeight.Companion.HEIGHT_MIN
import com.evberio.android.app.core.data.model.search.SearchFilterWeight.Companion.WEIGHT_MAX
import com.evberio.android.app.core.data.model.search.SearchFilterWeight.Companion.WEIGHT_MIN
import com.evberio.android.app.core.network.RetrofitHashMap

import java.util.Arrays
import java.util.HashMap

/**
 * Equality and hashing compare the array fields by content, so two filters holding the same
 * selections in separate arrays are equal and hash alike.
 */
class SearchFilterPersonal : Parcelable {

    /**
     * The range filters start at their full min–max span; getFilterMap and mergeFrom ask isDefault
     * to decide whether a range counts as a constraint. Only age can be reassigned from outside,
     * while height and weight are set only inside this class.
     */
    @SerializedName("age")
    var age: SearchFilterAge
    @SerializedName("height")
    var height: SearchFilterHeight
        private set
    @SerializedName("weight")
    var weight: SearchFilterWeight
        private set
    /**
     * Each choice list stays null until set. getFilterMap treats null and an empty array alike as
     * "no constraint", but mergeFrom does not: an incoming empty array replaces the current one,
     * while an incoming null keeps it.
     */
    @SerializedName("looking_for")
    private var lookingFor: Array<String>? = null
    /**
     * Never null; blank text is left out of the query map.
     */
    @SerializedName("profile_text")
    private var profileText: String = ""
    @SerializedName("beard")
    private var beard: Array<String>? = null
    @SerializedName("body_hair")
    private var bodyHair: Array<String>? = null
    /**
     * Sent to the server only when true; false is the same as leaving it out.
     */
    @SerializedName("speaks_my_languages")
    private var speaksMyLanguage = false
    @SerializedName("body_type")
    private var bodyType: Array<String>? = null
    @SerializedName("ethnicity")
    private var ethnicity: Array<String>? = null
    @SerializedName("eye_color")
    private var eyeColor: Array<String>? = null
    @SerializedName("hair_length")
    private var hairLength: Array<String>? = null
    @SerializedName("hair_color")
    private var hairColor: Array<String>? = null
    @SerializedName("relationship")
    private var relationship: Array<String>? = null
    /**
     * Always present, defaulting to a freshly built sub-filter, and its parameters are always
     * added to the query map.
     */
    @SerializedName("gender_orientation")
    var genderOrientation: SearchFilterGenderOrientation
        private set
    @SerializedName("smoker")
    private var smoker: Array<String>? = null
    @SerializedName("piercing")
    private var piercing: Array<String>? = null
    @SerializedName("tattoo")
    private var tattoo: Array<String>? = null
    @SerializedName("spoken_languages")
    private var spokenLanguages: Array<String>? = null
    @SerializedName("age_targeted")
    private var ageTargeted = false

    /**
     * With every default taken this builds an empty filter: full ranges, no choice lists, empty
     * text and both flags false. Arrays and range objects are stored as given rather than copied,
     * so a caller that later edits a passed-in array also changes this filter.
     */
    constructor(
        age: SearchFilterAge = SearchFilterAge(AGE_MIN, AGE_MAX),
        height: SearchFilterHeight = SearchFilterHeight(HEIGHT_MIN, HEIGHT_MAX),
        weight: SearchFilterWeight = SearchFilterWeight(WEIGHT_MIN, WEIGHT_MAX),
        lookingFor: Array<String>? = null,
        profileText: String = "",
        beard: Array<String>? = null,
        bodyHair: Array<String>? = null,
        speaksMyLanguage: Boolean = false,
        bodyType: Array<String>? = null,
        ethnicity: Array<String>? = null,
        eyeColor: Array<String>? = null,
        hairLength: Array<String>? = null,
        hairColor: Array<String>? = null,
        relationship: Array<String>? = null,
        genderOrientation: SearchFilterGenderOrientation = SearchFilterGenderOrientation(),
        smoker: Array<String>? = null,
        piercing: Array<String>? = null,
        tattoo: Array<String>? = null,
        spokenLanguages: Array<String>? = null,
        ageTargeted: Boolean = false
    ) {
        this.age = age
        this.height = height
        this.weight = weight
        this.lookingFor = lookingFor
        this.profileText = profileText
        this.beard = beard
        this.bodyHair = bodyHair
        this.speaksMyLanguage = speaksMyLanguage
        this.bodyType = bodyType
        this.ethnicity = ethnicity
        this.eyeColor = eyeColor
        this.hairLength = hairLength
        this.hairColor = hairColor
        this.relationship = relationship
        this.genderOrientation = genderOrientation
        this.smoker = smoker
        this.piercing = piercing
        this.tattoo = tattoo
        this.spokenLanguages = spokenLanguages
        this.ageTargeted = ageTargeted

        // fall back to the default ranges if null values were passed in
        if (age == null) {
            this.age = SearchFilterAge(AGE_MIN, AGE_MAX)
        }
        if (this.height == null) {
            this.height = SearchFilterHeight(HEIGHT_MIN, HEIGHT_MAX)
        }
        if (this.weight == null) {
            this.weight = SearchFilterWeight(WEIGHT_MIN, WEIGHT_MAX)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three ranges, lookingFor, text,
     * beard, bodyHair, the speaks flag, six lists, gender/orientation, four lists and the
     * ageTargeted flag. A missing range or sub-filter falls back to its default, a null string
     * becomes "", and an int flag is true only when it equals 1.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<SearchFilterAge>(SearchFilterAge::class.java.classLoader)
            ?: SearchFilterAge(AGE_MIN, AGE_MAX),
        source.readParcelable<SearchFilterHeight>(SearchFilterHeight::class.java.classLoader)
            ?: SearchFilterHeight(HEIGHT_MIN, HEIGHT_MAX),
        source.readParcelable<SearchFilterWeight>(SearchFilterWeight::class.java.classLoader)
            ?: SearchFilterWeight(WEIGHT_MIN, WEIGHT_MAX),
        source.createStringArray(),
        source.readString() ?: "",
        source.createStringArray(),
        source.createStringArray(),
        1 == source.readInt(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.readParcelable<SearchFilterGenderOrientation>(
            SearchFilterGenderOrientation::class.java.classLoader
        ) ?: SearchFilterGenderOrientation(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        1 == source.readInt()
    )

    fun setSpeaksMyLanguage(speaksMyLanguage: Boolean) {
        this.speaksMyLanguage = speaksMyLanguage
    }

    fun setTattoo(tattoo: Array<String>?) {
        this.tattoo = tattoo
    }

    /**
     * Builds new range objects from the current min and max and clones every array, so editing the
     * copy's ranges or lists leaves this instance untouched. The clones are shallow, which is
     * enough because the elements are immutable Strings; the sub-filter is copied through its
     * deepCopy property.
     */
    fun copy(): SearchFilterPersonal {
        val ageCopy = SearchFilterAge(age.getMin(), age.getMax())
        val heightCopy = SearchFilterHeight(height.getMin(), height.getMax())
        val weightCopy = SearchFilterWeight(weight.min, weight.max)
        return SearchFilterPersonal(
            ageCopy,
            heightCopy,
            weightCopy,
            lookingFor?.clone(),
            profileText,
            beard?.clone(),
            bodyHair?.clone(),
            speaksMyLanguage,
            bodyType?.clone(),
            ethnicity?.clone(),
            eyeColor?.clone(),
            hairLength?.clone(),
            hairColor?.clone(),
            relationship?.clone(),
            genderOrientation.deepCopy,
            smoker?.clone(),
            piercing?.clone(),
            tattoo?.clone(),
            spokenLanguages?.clone(),
            ageTargeted
        )
    }

    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SearchFilterPersonal) {
            return false
        }
        val that = other

        // Checks the fields in declaration order and stops at the first difference. Arrays.equals
        // treats two null arrays as equal but null and an empty array as different, so a filter
        // with beard = null is not equal to one with beard = arrayOf(), even though both produce
        // the same query map.
        return if (age != that.age) false else if (height != that.height) false else if (weight != that.weight) false else if (!Arrays.equals(lookingFor, that.lookingFor)) false else if (profileText != that.profileText) false else if (!Arrays.equals(beard, that.beard)) false else if (!Arrays.equals(bodyHair, that.bodyHair)) false else if (speaksMyLanguage != that.speaksMyLanguage) false else if (!Arrays.equals(bodyType, that.bodyType)) false else if (!Arrays.equals(ethnicity, that.ethnicity)) false else if (!Arrays.equals(eyeColor, that.eyeColor)) false else if (!Arrays.equals(hairLength, that.hairLength)) false else if (!Arrays.equals(hairColor, that.hairColor)) false else if (!Arrays.equals(relationship, that.relationship)) false else if (genderOrientation != that.genderOrientation) false else if (!Arrays.equals(smoker, that.smoker)) false else if (!Arrays.equals(piercing, that.piercing)) false else if (!Arrays.equals(tattoo, that.tattoo)) false else if (!Arrays.equals(spokenLanguages, that.spokenLanguages)) false else ageTargeted == that.ageTargeted
    }

    /**
     * Folds the same fields that equals compares, in the same order, with the usual 31 multiplier;
     * a field added to equals must be added here as well. A null array contributes 0, and Int
     * overflow simply wraps. Example: with age hash 5 and height hash 7, result goes from 5 to
     * 31*5+7 = 162 before weight is folded in.
     */
    override fun hashCode(): Int {
        var result = age.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + weight.hashCode()
        result = 31 * result + (if (lookingFor != null) Arrays.hashCode(lookingFor) else 0)
        result = 31 * result + profileText.hashCode()
        result = 31 * result + (if (beard != null) Arrays.hashCode(beard) else 0)
        result = 31 * result + (if (bodyHair != null) Arrays.hashCode(bodyHair) else 0)
        result = 31 * result + speaksMyLanguage.hashCode()
        result = 31 * result + (if (bodyType != null) Arrays.hashCode(bodyType) else 0)
        result = 31 * result + (if (ethnicity != null) Arrays.hashCode(ethnicity) else 0)
        result = 31 * result + if (eyeColor != null) Arrays.hashCode(eyeColor) else 0
        result = 31 * result + if (hairLength != null) Arrays.hashCode(hairLength) else 0
        result = 31 * result + if (hairColor != null) Arrays.hashCode(hairColor) else 0
        result = 31 * result + if (relationship != null) Arrays.hashCode(relationship) else 0
        result = 31 * result + genderOrientation.hashCode()
        result = 31 * result + if (smoker != null) Arrays.hashCode(smoker) else 0
        result = 31 * result + if (piercing != null) Arrays.hashCode(piercing) else 0
        result = 31 * result + if (tattoo != null) Arrays.hashCode(tattoo) else 0
        result = 31 * result + if (spokenLanguages != null) Arrays.hashCode(spokenLanguages) else 0
        result = 31 * result + ageTargeted.hashCode()
        return result
    }

    /**
     * Adds a range's parameters only when it differs from its default, each list only when it is
     * non-null and non-empty, and each flag only when true, as the string "true". Example:
     * profileText "  " is blank and left out; lookingFor = arrayOf("x") adds key
     * "filter[personal][looking_for]" with the array itself as its value. Being a HashMap, the
     * result keeps no key order.
     */
    fun getFilterMap(): RetrofitHashMap {
        val filterMap = HashMap<String, Any>()

        if (!age.isDefault()) {
            filterMap.putAll(age.toQueryParams())
        }
        if (!height.isDefault()) {
            filterMap.putAll(height.toQueryParams())
        }
        if (!weight.isDefault()) {
            // Weight builds its parameters through its own toWeightParams rather than
            // toQueryParams.
            filterMap.putAll(weight.toWeightParams())
        }
        if (profileText.isNotBlank()) {
            filterMap["filter[personal][$PROFILE_TEXT]"] = profileText
        }
        // The safe-call check is false for both null and empty arrays, and the !! below relies on
        // it having passed.
        if (lookingFor?.isNotEmpty() == true) {
            filterMap["filter[personal][$LOOKING_FOR]"] = lookingFor!!
        }
        if (speaksMyLanguage) {
            filterMap["filter[personal][$SPEAKS_MY_LANGUAGES]"] =
                speaksMyLanguage.toString()
        }
        if (beard?.isNotEmpty() == true) {
            filterMap["filter[personal][$BEARD]"] = beard!!
        }
        if (bodyHair?.isNotEmpty() == true) {
            filterMap["filter[personal][$BODY_HAIR]"] = bodyHair!!
        }
        if (bodyType?.isNotEmpty() == true) {
            filterMap["filter[personal][$BODY_TYPE]"] = bodyType!!
        }
        if (ethnicity?.isNotEmpty() == true) {
            filterMap["filter[personal][$ETHNICITY]"] = ethnicity!!
        }
        if (eyeColor?.isNotEmpty() == true) {
            filterMap["filter[personal][$EYE_COLOR]"] = eyeColor!!
        }
        if (hairLength?.isNotEmpty() == true) {
            filterMap["filter[personal][$HAIR_LENGTH]"] = hairLength!!
        }
        if (hairColor?.isNotEmpty() == true) {
            filterMap["filter[personal][$HAIR_COLOR]"] = hairColor!!
        }
        if (relationship?.isNotEmpty() == true) {
            filterMap["filter[personal][$RELATIONSHIP]"] = relationship!!
        }

        // this is a sub-category of personal, generating now
        filterMap.putAll(genderOrientation.toQueryParams())

        if (smoker?.isNotEmpty() == true) {
            filterMap["filter[personal][$SMOKER]"] = smoker!!
        }
        if (piercing?.isNotEmpty() == true) {
            filterMap["filter[personal][$PIERCING]"] = piercing!!
        }
        if (tattoo?.isNotEmpty() == true) {
            filterMap["filter[personal][$TATTOO]"] = tattoo!!
        }
        if (spokenLanguages?.isNotEmpty() == true) {
            filterMap["filter[personal][$SPOKEN_LANGUAGES]"] = spokenLanguages!!
        }
        if (ageTargeted) {
            filterMap["filter[personal][$AGE_TARGETED]"] = ageTargeted.toString()
        }
        // The plain map is wrapped into the RetrofitHashMap type the network layer takes.
        return RetrofitHashMap(filterMap)
    }

    /**
     * Ranges are updated in place through updateFrom, and only when the incoming range is not at
     * its default. A list is replaced only when the incoming list is non-null. Example: current
     * beard ["a"] with incoming null keeps ["a"], while incoming arrayOf() clears it. profileText
     * and ageTargeted are always overwritten, so blank incoming text clears the current text.
     * Incoming arrays are assigned by reference and stay shared with the source filter.
     */
    fun mergeFrom(searchFilterPersonal: SearchFilterPersonal) {
        if (!searchFilterPersonal.age.isDefault()) {
            age.updateFrom(searchFilterPersonal.age)
        }
        if (!searchFilterPersonal.height.isDefault()) {
            height.updateFrom(searchFilterPersonal.height)
        }
        if (!searchFilterPersonal.weight.isDefault()) {
            weight.updateFrom(searchFilterPersonal.weight)
        }
        lookingFor = searchFilterPersonal.lookingFor ?: lookingFor
        profileText = searchFilterPersonal.profileText
        beard = searchFilterPersonal.beard ?: beard
        bodyHair = searchFilterPersonal.bodyHair ?: bodyHair
        bodyType = searchFilterPersonal.bodyType ?: bodyType
        ethnicity = searchFilterPersonal.ethnicity ?: ethnicity
        eyeColor = searchFilterPersonal.eyeColor ?: eyeColor
        hairLength = searchFilterPersonal.hairLength ?: hairLength
        hairColor = searchFilterPersonal.hairColor ?: hairColor
        relationship = searchFilterPersonal.relationship ?: relationship
        smoker = searchFilterPersonal.smoker ?: smoker
        piercing = searchFilterPersonal.piercing ?: piercing
        tattoo = searchFilterPersonal.tattoo ?: tattoo
        spokenLanguages = searchFilterPersonal.spokenLanguages ?: spokenLanguages
        ageTargeted = searchFilterPersonal.ageTargeted
    }

    fun setAgeTargeted(ageTargeted: Boolean) {
        this.ageTargeted = ageTargeted
    }

    fun setBeard(beard: Array<String>?) {
        this.beard = beard
    }

    fun setBodyHair(bodyHair: Array<String>?) {
        this.bodyHair = bodyHair
    }

    fun setBodyType(bodyType: Array<String>?) {
        this.bodyType = bodyType
    }

    fun setEthnicity(ethnicity: Array<String>?) {
        this.ethnicity = ethnicity
    }

    fun setHairColor(hairColor: Array<String>?) {
        this.hairColor = hairColor
    }

    /**
     * Arrays print through Arrays.toString so their contents appear, and a null list prints as
     * "null".
     */
    override fun toString(): String {
        return "SearchFilterPersonal(age=" + this.age +
                ", height=" + this.height +
                ", weight=" + this.weight +
                ", lookingFor=" + Arrays.toString(this.lookingFor) +
                ", profileText=" + profileText +
                ", beard=" + Arrays.toString(this.beard) +
                ", bodyHair=" + Arrays.toString(this.bodyHair) +
                ", speaksMyLanguage=" + this.speaksMyLanguage +
                ", bodyType=" + Arrays.toString(this.bodyType) +
                ", ethnicity=" + Arrays.toString(this.ethnicity) +
                ", eyeColor=" + Arrays.toString(this.eyeColor) +
                ", hairLength=" + Arrays.toString(this.hairLength) +
                ", hairColor=" + Arrays.toString(this.hairColor) +
                ", relationship=" + Arrays.toString(this.relationship) +
                ", genderOrientation=" + this.genderOrientation +
                ", smoker=" + Arrays.toString(this.smoker) +
                ", piercing=" + Arrays.toString(this.piercing) +
                ", tattoo=" + Arrays.toString(this.tattoo) +
                ", spokenLanguages=" + Arrays.toString(this.spokenLanguages) +
                ", ageTargeted=" + this.ageTargeted +
                ')'
    }

    fun setHairLength(hairLength: Array<String>?) {
        this.hairLength = hairLength
    }

    fun setLookingFor(lookingFor: Array<String>?) {
        this.lookingFor = lookingFor
    }

    fun setPiercing(piercing: Array<String>?) {
        this.piercing = piercing
    }

    /**
     * Must write fields in the same order the Parcel constructor reads them; any field added or
     * moved has to change on both sides. Booleans are stored as 1 or 0, nested parcelables are
     * written with flags 0, and writeStringArray records a null array so that createStringArray
     * reads it back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(age, 0)
        dest.writeParcelable(height, 0)
        dest.writeParcelable(weight, 0)
        dest.writeStringArray(lookingFor)
        dest.writeString(profileText)
        dest.writeStringArray(beard)
        dest.writeStringArray(bodyHair)
        dest.writeInt(if (speaksMyLanguage) 1 else 0)
        dest.writeStringArray(bodyType)
        dest.writeStringArray(ethnicity)
        dest.writeStringArray(eyeColor)
        dest.writeStringArray(hairLength)
        dest.writeStringArray(hairColor)
        dest.writeStringArray(relationship)
        dest.writeParcelable(genderOrientation, 0)
        dest.writeStringArray(smoker)
        dest.writeStringArray(piercing)
        dest.writeStringArray(tattoo)
        dest.writeStringArray(spokenLanguages)
        dest.writeInt(if (ageTargeted) 1 else 0)
    }

    fun setRelationship(relationship: Array<String>?) {
        this.relationship = relationship
    }

    fun setSmoker(smoker: Array<String>?) {
        this.smoker = smoker
    }

    /**
     * Parameter names placed inside the "filter[personal][...]" query keys; most match the
     * serialized field names above.
     */
    companion object {
        const val OTHER = "OTHER"
        const val LOOKING_FOR = "looking_for"
        const val LOOKING_FOR_MY_GENDER = "looking_for_my_gender"
        const val LOOKING_FOR_MY_ORIENTATION = "looking_for_my_orientation"
        const val PROFILE_TEXT = "profile_text"
        const val BEARD = "beard"
        const val BODY_HAIR = "body_hair"
        const val SPEAKS_MY_LANGUAGES = "speaks_my_languages"
        const val BODY_TYPE = "body_type"
        const val ETHNICITY = "ethnicity"
        const val EYE_COLOR = "eye_color"
        const val HAIR_LENGTH = "hair_length"
        const val HAIR_COLOR = "hair_color"
        const val RELATIONSHIP = "relationship"
        const val GENDER = "gender"
        const val ORIENTATION = "orientation"
        const val SMOKER = "smoker"
        const val PIERCING = "piercing"
        const val TATTOO = "tattoo"
        const val SPOKEN_LANGUAGES = "spoken_languages"
        const val AGE_TARGETED = "age_targeted"

        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterPersonal> =
            object : Parcelable.Creator<SearchFilterPersonal> {
                override fun createFromParcel(source: Parcel): SearchFilterPersonal {
                    return SearchFilterPersonal(source)
                }

                // Returns an array of nulls for the framework to fill with instances built by
                // createFromParcel.
                override fun newArray(size: Int): Array<SearchFilterPersonal?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
