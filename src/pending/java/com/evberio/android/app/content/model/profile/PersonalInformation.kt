/*
 * Holds a profile's personal attributes, which Gson fills using the SerializedName keys and which
 * Android passes between components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. Enum attributes travel as nullable ordinals, so a
 * null field comes back as null. The profileItems getter turns the current field values into a
 * fresh map of ProfileItem entries keyed by class simple name. Entries for languages, looking-for
 * and gender orientation are always added; the others are added mostly when the matching attribute
 * has no usable value.
 */
package com.evberio.android.app.content.model.profile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.profile.profiledata.Beard
import com.evberio.android.app.content.model.profile.profiledata.BodyHair
import com.evberio.android.app.content.model.profile.profiledata.BodyType
import com.evberio.android.app.content.model.profile.profiledata.Ethnicity
import com.evberio.android.app.content.model.profile.profiledata.EyeColor
import com.evberio.android.app.content.model.profile.profiledata.HairColor
import com.evberio.android.app.content.model.profile.profiledata.HairLength
import com.evberio.android.app.content.model.profile.profiledata.LookingFor
import com.evberio.android.app.content.model.profile.profiledata.OrientationOld
import com.evberio.android.app.content.model.profile.profiledata.Piercing
import com.evberio.android.app.content.model.profile.profiledata.Relationship
import com.evberio.android.app.content.model.profile.profiledata.Smoker
import com.evberio.android.app.content.model.profile.profiledata.SpokenLanguages
import com.evberio.android.app.content.model.profile.profiledata.TargetAge
import com.evberio.android.app.content.model.profile.profiledata.Tattoo
import com.evberio.android.app.profile.model.data.ProfileItem

import java.util.HashMap

/**
 * Age, weight and height are non-null Ints that use -1 for "not set". Every other field uses null
 * for that, and profileItems tests each kind accordingly.
 */
class PersonalInformation(

        @SerializedName("birthdate") var birthdate: String? = null,
        @SerializedName("beard") var beard: Beard? = null,
        @SerializedName("body_hair") var bodyHair: BodyHair? = null,
        @SerializedName("body_type") var bodyType: BodyType? = null,
        @SerializedName("ethnicity") var ethnicity: Ethnicity? = null,
        @SerializedName("eye_color") var eyeColor: EyeColor? = null,
        @SerializedName("hair_color") var hairColor: HairColor? = null,
        /**
         * List of spoken languages
         */
        @SerializedName("spoken_languages") var spokenLanguages: Array<SpokenLanguages>? = null,
        @SerializedName("piercing") var piercing: Piercing? = null,
        @SerializedName("hair_length") var hairLength: HairLength? = null,
        @SerializedName("profile_text") var profileText: String? = null,
        @SerializedName("relationship") var relationship: Relationship? = null,
        @SerializedName("orientation") var orientation: OrientationOld? = null,
        @SerializedName("gender_orientation") var genderOrientation: GenderOrientation? = null,
        @SerializedName("smoker") var smoker: Smoker? = null,
        @SerializedName("tattoo") var tattoo: Tattoo? = null,
        @SerializedName("looking_for") var lookingFor: Array<LookingFor>? = null,
        @SerializedName("age") var age: Int = -1,
        @SerializedName("weight") var weight: Int = -1,
        @SerializedName("height") var height: Int = -1,
        @SerializedName("target_age") var targetAge: TargetAge? = null
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is how the Android Parcelable
         * machinery finds it at runtime.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PersonalInformation> = object : Parcelable.Creator<PersonalInformation> {
            override fun createFromParcel(source: Parcel): PersonalInformation = PersonalInformation(source)
            // Returns an array whose slots are all null, sized for the framework to fill.
            override fun newArray(size: Int): Array<PersonalInformation?> = arrayOfNulls(size)
        }
    }

    // Each read must match the write at the same position in writeToParcel, so adding, removing or
    // reordering a field means changing both in step. readValue returns null where writeValue was
    // given null; otherwise the Int ordinal indexes values() of that enum. Because of this,
    // reordering an enum's constants between writer and reader changes which value comes back.
    // Parcelable arrays come back as Array<Parcelable> and are cast element by element to the
    // concrete type.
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
            source.readParcelable<GenderOrientation>(GenderOrientation::class.java.classLoader),
            source.readValue(Int::class.java.classLoader)?.let { Smoker.values()[it as Int] },
            source.readValue(Int::class.java.classLoader)?.let { Tattoo.values()[it as Int] },
            source.readParcelableArray(LookingFor::class.java.classLoader)?.toList()?.map { it as LookingFor }?.toTypedArray(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readParcelable<TargetAge>(TargetAge::class.java.classLoader)
    )

    // Returns 0 because no field carries a file descriptor.
    override fun describeContents() = 0

    // Enum fields are written as ordinal-or-null through writeValue, so each one costs a type tag
    // plus the value. Age, weight and height go through writeInt, so -1 survives the round trip
    // unchanged.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(birthdate)
        writeValue(beard?.ordinal)
        writeValue(bodyHair?.ordinal)
        writeValue(bodyType?.ordinal)
        writeValue(ethnicity?.ordinal)
        writeValue(eyeColor?.ordinal)
        writeValue(hairColor?.ordinal)
        writeParcelableArray(spokenLanguages, flags)
        writeValue(piercing?.ordinal)
        writeValue(hairLength?.ordinal)
        writeString(profileText)
        writeValue(relationship?.ordinal)
        writeValue(orientation?.ordinal)
        // writeParcelable writes a null marker when the value is null, and readParcelable in the
        // Parcel constructor turns that marker back into null.
        writeParcelable(genderOrientation, 0)
        writeValue(smoker?.ordinal)
        writeValue(tattoo?.ordinal)
        writeParcelableArray(lookingFor, flags)
        writeInt(age)
        writeInt(weight)
        writeInt(height)
        writeParcelable(targetAge, 0)
    }

    // Builds a new HashMap on every access, so changes made to a returned map never reach this
    // object. Keys are class simple names, so each ProfileItem type appears at most once.
    val profileItems: HashMap<String, ProfileItem>
        get() {
            val profileItems = HashMap<String, ProfileItem>()

            // Each stat starts out present and is cleared only when the attribute holds a real
            // value. For example, beard = null or Beard.NO_ENTRY keeps BeardStat in the map, while
            // any other Beard value leaves it out.
            var beardStat: ProfileItem.BeardStat? = ProfileItem.BeardStat()
            if (beard != null && beard != Beard.NO_ENTRY) {
                beardStat = null
            }
            beardStat?.let { profileItems[ProfileItem.BeardStat::class.java.simpleName] = it }

            var bodyHairStat: ProfileItem.BodyHairStat? = ProfileItem.BodyHairStat()
            if (bodyHair != null && bodyHair != BodyHair.NO_ENTRY) {
                bodyHairStat = null
            }
            bodyHairStat?.let { profileItems[ProfileItem.BodyHairStat::class.java.simpleName] = it }

            var bodyTypeStat: ProfileItem.BodyTypeStat? = ProfileItem.BodyTypeStat()
            if (bodyType != null && bodyType != BodyType.NO_ENTRY) {
                bodyTypeStat = null
            }
            bodyTypeStat?.let { profileItems[ProfileItem.BodyTypeStat::class.java.simpleName] = it }

            var ethnicityStat: ProfileItem.EthnicityStat? = ProfileItem.EthnicityStat()
            if (ethnicity != null && ethnicity != Ethnicity.NO_ENTRY) {
                ethnicityStat = null
            }
            ethnicityStat?.let { profileItems[ProfileItem.EthnicityStat::class.java.simpleName] = it }

            var eyeColorStat: ProfileItem.EyeColorStat? = ProfileItem.EyeColorStat()
            if (eyeColor != null && eyeColor != EyeColor.NO_ENTRY) {
                eyeColorStat = null
            }
            eyeColorStat?.let { profileItems[ProfileItem.EyeColorStat::class.java.simpleName] = it }

            var hairColorStat: ProfileItem.HairColorStat? = ProfileItem.HairColorStat()
            if (hairColor != null && hairColor != HairColor.NO_ENTRY) {
                hairColorStat = null
            }
            hairColorStat?.let { profileItems[ProfileItem.HairColorStat::class.java.simpleName] = it }

            var hairLengthStat: ProfileItem.HairLengthStat? = ProfileItem.HairLengthStat()
            if (hairLength != null && hairLength != HairLength.NO_ENTRY) {
                hairLengthStat = null
            }
            hairLengthStat?.let { profileItems[ProfileItem.HairLengthStat::class.java.simpleName] = it }

            var piercingStat: ProfileItem.PiercingStat? = ProfileItem.PiercingStat()
            if (piercing != null && piercing != Piercing.NO_ENTRY) {
                piercingStat = null
            }
            piercingStat?.let { profileItems[ProfileItem.PiercingStat::class.java.simpleName] = it }

            var relationshipStat: ProfileItem.RelationshipStat? = ProfileItem.RelationshipStat()
            if (relationship != null && relationship != Relationship.NO_ENTRY) {
                relationshipStat = null
            }
            relationshipStat?.let { profileItems[ProfileItem.RelationshipStat::class.java.simpleName] = it }

            var smokerStat: ProfileItem.SmokerStat? = ProfileItem.SmokerStat()
            if (smoker != null && smoker != Smoker.NO_ENTRY) {
                smokerStat = null
            }
            smokerStat?.let { profileItems[ProfileItem.SmokerStat::class.java.simpleName] = it }

            // Tattoo is the last attribute to follow this same present-unless-filled rule.
            var tattooStat: ProfileItem.TattooStat? = ProfileItem.TattooStat()
            if (tattoo != null && tattoo != Tattoo.NO_ENTRY) {
                tattooStat = null
            }
            tattooStat?.let { profileItems[ProfileItem.TattooStat::class.java.simpleName] = it }

            // add languages to a profileItem
            val languagesStat = ProfileItem.LanguagesStat()
            // LanguagesStat is added even when nothing is set. A null spokenLanguages gives an
            // empty results array. The spread copies into a new array, so later writes to results
            // do not touch spokenLanguages.
            languagesStat.results = arrayOf(*(spokenLanguages ?: emptyArray()))
            profileItems[ProfileItem.LanguagesStat::class.java.simpleName] = languagesStat

            // add looking for to a profileItem
            val lookingForStat = ProfileItem.LookingForStat()
            // Same as languages: a null lookingFor yields an empty results array, and the copy
            // stays separate from the field.
            lookingForStat.results = arrayOf(*(lookingFor ?: emptyArray()))
            profileItems[ProfileItem.LookingForStat::class.java.simpleName] = lookingForStat

            // add height and weight profileItems when either value is missing
            var heightStat: ProfileItem.HeightStat? = ProfileItem.HeightStat()
            // Both stats are dropped only when both values are set. For example, height = 180 and
            // weight = -1 keeps them, giving HeightStat [180] and WeightStat [-1].
            if (height != -1 && weight != -1) {
                heightStat = null
            }

            // Weight and height are added together or not at all. Each carries its raw value,
            // including -1 when that value is unset.
            heightStat?.let {
                val weightData = ProfileItem.WeightStat()
                weightData.results = arrayOf(weight)
                profileItems[ProfileItem.WeightStat::class.java.simpleName] = weightData
                it.results = arrayOf(height)
                profileItems[ProfileItem.HeightStat::class.java.simpleName] = it
            }

            // The stat survives when targetAge is null, or when maxAgeOrDefault is 99 and
            // minAgeOrDefault is 18. For example, min 18 and max 99 keeps it, while min 25 and max
            // 99 drops it.
            var targetAgeStat: ProfileItem.TargetAgeStat? = ProfileItem.TargetAgeStat()
            targetAge?.let {
                if (it.maxAgeOrDefault != 99) {
                    targetAgeStat = null
                } else if (it.minAgeOrDefault != 18) {
                    targetAgeStat = null
                }
            }

            targetAgeStat?.let {
                // When targetAge exists it is appended to results. When it is null, the stat is
                // still added, holding whatever results it was constructed with.
                targetAge?.let { age -> it.results += age }
                profileItems[ProfileItem.TargetAgeStat::class.java.simpleName] = it
            }

            var profileStat: ProfileItem.ProfileTextStat? = ProfileItem.ProfileTextStat()
            // A null, empty or whitespace-only profileText keeps ProfileTextStat. For a null text,
            // isNotBlank is skipped and the null result is not equal to true.
            if (profileText?.isNotBlank() == true) {
                profileStat = null
            }
            profileStat?.let {
                profileItems[ProfileItem.ProfileTextStat::class.java.simpleName] = it
            }
            // A null genderOrientation is replaced by a default GenderOrientation, so its items
            // are always merged. Because putAll runs last, its entries overwrite any earlier entry
            // with the same key.
            profileItems.putAll((genderOrientation
                    ?: GenderOrientation()).toProfileItems())
            return profileItems
        }
}
