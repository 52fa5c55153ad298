/*
 * Holds a profile's personal details, with JSON key names given per field, and reports which of
 * those details are unset as a map of ProfileStat entries keyed by each stat class's simple name.
 * The same object moves through an Android Parcel: writeToParcel writes the fields in a fixed
 * sequence and the Parcel constructor reads them back in that same sequence, so the two must
 * always be edited together. Enum fields travel as nullable ordinals, so reordering any enum's
 * constants changes what an existing parcel decodes to. Age, weight and height use INVALID (-1) to
 * mean unset.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.data.model.personal_information.Beard
import com.evberio.android.app.profile.data.model.personal_information.BodyHair
import com.evberio.android.app.profile.data.model.personal_information.BodyType
import com.evberio.android.app.profile.data.model.personal_information.Ethnicity
import com.evberio.android.app.profile.data.model.personal_information.EyeColor
import com.evberio.android.app.profile.data.model.personal_information.HairColor
import com.evberio.android.app.profile.data.model.personal_information.HairLength
import com.evberio.android.app.profile.data.model.personal_information.LookingFor
import com.evberio.android.app.profile.data.model.personal_information.OrientationOld
import com.evberio.android.app.profile.data.model.personal_information.Piercing
import com.evberio.android.app.profile.data.model.personal_information.Relationship
import com.evberio.android.app.profile.data.model.personal_information.Smoker
import com.evberio.android.app.profile.data.model.personal_information.SpokenLanguages
import com.evberio.android.app.profile.data.model.personal_information.Tattoo
import com.evberio.android.app.profile.ui.TargetAge
import app.profile.navigation.ProfileStat

/**
 * Every constructor parameter has a default, so an instance can be created with no arguments and
 * filled in field by field.
 */
class PersonalInformation(
    @SerializedName("birthdate") var birthdate: String? = null,
    @SerializedName("beard") var beard: Beard? = null,
    @SerializedName("body_hair") var bodyHair: BodyHair? = null,
    @SerializedName("body_type") var bodyType: BodyType? = null,
    @SerializedName("ethnicity") var ethnicity: Ethnicity? = null,
    @SerializedName("eye_color") var eyeColor: EyeColor? = null,
    @SerializedName("hair_color") var hairColor: HairColor? = null,
    @SerializedName("spoken_languages") private var languages: Array<SpokenLanguages>? = null,
    @SerializedName("piercing") var piercing: Piercing? = null,
    @SerializedName("hair_length") var hairLength: HairLength? = null,
    @SerializedName("profile_text") var profileText: String? = null,
    @SerializedName("relationship") var relationship: Relationship? = null,
    @SerializedName("orientation") var orientationOld: OrientationOld? = null,
    @SerializedName("gender_orientation") var genderOrientation: GenderOrientation? = null,
    @SerializedName("smoker") var smoker: Smoker? = null,
    @SerializedName("tattoo") var tattoo: Tattoo? = null,
    @SerializedName("looking_for") var lookingFor: Array<LookingFor>? = null,
    @SerializedName("age") var age: Int = INVALID,
    @SerializedName("weight") var weight: Int = INVALID,
    @SerializedName("height") var height: Int = INVALID,
    @SerializedName("target_age") var targetAge: TargetAge? = null
) : Parcelable {

    /**
     * Returns the stored array reference itself, so changes to its elements show up in this
     * object.
     */
    fun getLanguages() = languages

    /**
     * Replaces the reference without copying; null is allowed and is treated as no languages by
     * buildFilterMap and writeToParcel.
     */
    fun setLanguages(languages: Array<SpokenLanguages>?) {
        this.languages = languages
    }

    /**
     * Builds a map of the details still missing, one entry per stat, keyed by the stat class's
     * simple name so a key appears at most once. Each single-choice field adds an empty stat only
     * when it is null or NO_ENTRY, so a fully filled profile yields only the always-present
     * entries.
     */
    fun buildFilterMap(): HashMap<String, ProfileStat> {
        val map: HashMap<String, ProfileStat> = hashMapOf()
        (if (beard == null || beard == Beard.NO_ENTRY) ProfileStat.BeardStat() else null)?.let {
            map[ProfileStat.BeardStat::class.java.simpleName] = it
        }
        (if (bodyHair == null || bodyHair == BodyHair.NO_ENTRY) ProfileStat.BodyHairStat() else null)?.let {
            map[ProfileStat.BodyHairStat::class.java.simpleName] = it
        }
        (if (bodyType == null || bodyType == BodyType.NO_ENTRY) ProfileStat.BodyTypeStat() else null)?.let {
            map[ProfileStat.BodyTypeStat::class.java.simpleName] = it
        }
        (if (ethnicity == null || ethnicity == Ethnicity.NO_ENTRY) ProfileStat.EthnicityStat() else null)?.let {
            map[ProfileStat.EthnicityStat::class.java.simpleName] = it
        }
        (if (eyeColor == null || eyeColor == EyeColor.NO_ENTRY) ProfileStat.EyeColorStat() else null)?.let {
            map[ProfileStat.EyeColorStat::class.java.simpleName] = it
        }
        (if (hairColor == null || hairColor == HairColor.NO_ENTRY) ProfileStat.HairColorStat() else null)?.let {
            map[ProfileStat.HairColorStat::class.java.simpleName] = it
        }
        (if (hairLength == null || hairLength == HairLength.NO_ENTRY) ProfileStat.HairLengthStat() else null)?.let {
            map[ProfileStat.HairLengthStat::class.java.simpleName] = it
        }
        (if (piercing == null || piercing == Piercing.NO_ENTRY) ProfileStat.PiercingStat() else null)?.let {
            map[ProfileStat.PiercingStat::class.java.simpleName] = it
        }
        (if (relationship == null || relationship == Relationship.NO_ENTRY) ProfileStat.RelationshipStat() else null)?.let {
            map[ProfileStat.RelationshipStat::class.java.simpleName] = it
        }
        (if (smoker == null || smoker == Smoker.NO_ENTRY) ProfileStat.SmokerStat() else null)?.let {
            map[ProfileStat.SmokerStat::class.java.simpleName] = it
        }
        (if (tattoo == null || tattoo == Tattoo.NO_ENTRY) ProfileStat.TattooStat() else null)?.let {
            map[ProfileStat.TattooStat::class.java.simpleName] = it
        }
        // Languages and looking-for are added whether or not they are set, carrying a new array
        // copy of the current values, or an empty array when the field is null.
        map[ProfileStat.SpokenLanguagesStat::class.java.simpleName] = ProfileStat.SpokenLanguagesStat().apply {
            values = languages?.toList()?.toTypedArray() ?: arrayOf()
        }
        map[ProfileStat.LookingForStat::class.java.simpleName] = ProfileStat.LookingForStat().apply {
            values = lookingFor?.toList()?.toTypedArray() ?: arrayOf()
        }
        (if (height == INVALID || weight == INVALID) ProfileStat.HeightStat() else null)?.let {
            map[ProfileStat.WeightStat::class.java.simpleName] = ProfileStat.WeightStat().apply { values = arrayOf(weight) }
            map[ProfileStat.HeightStat::class.java.simpleName] = it.apply { values = arrayOf(height) }
        }
        (if (targetAge == null || (targetAge?.maxAge == 99 && targetAge?.minAge == 18)) ProfileStat.TargetAgeStat() else null)?.let {
            targetAge?.let { ta -> it.values += ta }
            map[ProfileStat.TargetAgeStat::class.java.simpleName] = it
        }
        (if (profileText.isNullOrBlank()) ProfileStat.ProfileTextStat() else null)?.let {
            map[ProfileStat.ProfileTextStat::class.java.simpleName] = it
        }
        // Gender orientation entries are merged last, so any key they share with an earlier entry
        // overwrites it; a null orientation is replaced by a default-constructed one, so its
        // entries are merged even when unset.
        map.putAll((genderOrientation ?: GenderOrientation()).toParameterMap())
        return map
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null read from readValue
     * stays null, and otherwise the integer indexes the enum's values(), so an ordinal outside the
     * current constants throws. Parcelable arrays are cast element by element back to their typed
     * arrays.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readValue(Int::class.java.classLoader)?.let { Beard.values()[it as Int] },
            source.readValue(Int::class.java.classLoader)?.let { BodyHair.values()[it as Int] },
            source.readValue(Int::class.java.classLoader)?.let { BodyType.values()[it as Int] },
            source.readValue(Int::class.java.classLoader)?.let { Ethnicity.values()[it as Int] },
            source.readValue(Int::class.java.classLoader)?.let { EyeColor.values()[it as Int] },
            source.readValue(Int::class.java.classLoader)?.let { HairColor.values()[it as Int] },
            source.readParcelableArray(SpokenLanguages::class.java.classLoader)?.toList()?.map { it as SpokenLanguages }?.toTypedArray(),
            source.readValue(Int::class.java.classLoader)?.let { Piercing.values()[it as Int] },
            source.readValue(Int::class.java.classLoader)?.let { HairLength.values()[it as Int] },
            source.readString(),
            source.readValue(Int::class.java.classLoader)?.let { Relationship.values()[it as Int] },
            source.readValue(Int::class.java.classLoader)?.let { OrientationOld.values()[it as Int] },
            source.readParcelable(GenderOrientation::class.java.classLoader),
            source.readValue(Int::class.java.classLoader)?.let { Smoker.values()[it as Int] },
            source.readValue(Int::class.java.classLoader)?.let { Tattoo.values()[it as Int] },
            source.readParcelableArray(LookingFor::class.java.classLoader)?.toList()?.map { it as LookingFor }?.toTypedArray(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readParcelable(TargetAge::class.java.classLoader)
    )

    /**
     * Zero means the parcel content carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Nullable enums are written with writeValue so null survives the round trip, unlike writeInt;
     * ints for age, weight and height are written directly because they are never null and use
     * INVALID instead.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(birthdate)
        writeValue(beard?.ordinal)
        writeValue(bodyHair?.ordinal)
        writeValue(bodyType?.ordinal)
        writeValue(ethnicity?.ordinal)
        writeValue(eyeColor?.ordinal)
        writeValue(hairColor?.ordinal)
        // Both arrays are written with the caller's flags, while the two single parcelables below
        // are written with flags 0.
        writeParcelableArray(languages, flags)
        writeValue(piercing?.ordinal)
        writeValue(hairLength?.ordinal)
        writeString(profileText)
        writeValue(relationship?.ordinal)
        writeValue(orientationOld?.ordinal)
        writeParcelable(genderOrientation, 0)
        writeValue(smoker?.ordinal)
        writeValue(tattoo?.ordinal)
        writeParcelableArray(lookingFor, flags)
        writeInt(age)
        writeInt(weight)
        writeInt(height)
        writeParcelable(targetAge, 0)
    }

    companion object {
        /**
         * Sentinel for an unset number; buildFilterMap compares height and weight against it.
         */
        const val INVALID = -1
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PersonalInformation> = object : Parcelable.Creator<PersonalInformation> {
            override fun createFromParcel(source: Parcel): PersonalInformation = PersonalInformation(source)

            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            override fun newArray(size: Int): Array<PersonalInformation?> = arrayOfNulls(size)
        }
    }
}
