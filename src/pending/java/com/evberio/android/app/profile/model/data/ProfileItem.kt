/*
 * Models each row of a profile screen as a sealed subtype. Each row carries a display kind, a
 * title resource, its selectable options and a mutable results array that holds the current
 * answer. Data moves in two steps: loadFromProfile reads one field of a ProfileDom into results
 * and returns the same instance, and applyToRequest later reads results back and writes it into an
 * UpdateProfileRequest, usually as an enum name string. Because many subtypes read results[0]
 * directly, results must be filled, by loading or by editing, before applyToRequest is called. The
 * sexual and hobby section rows share an enabled flag with the stats under them, so the order in
 * which items are applied decides the final flag.
 */
package com.evberio.android.app.profile.model.data

import androidx.annotation.StringRes
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.GenderOrientation
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.model.profile.profiledata.AnalPosition
import com.evberio.android.app.content.model.profile.profiledata.Beard
import com.evberio.android.app.content.model.profile.profiledata.BodyHair
import com.evberio.android.app.content.model.profile.profiledata.BodyType
import com.evberio.android.app.content.model.profile.profiledata.Concision
import com.evberio.android.app.content.model.profile.profiledata.DickSize
import com.evberio.android.app.content.model.profile.profiledata.DirtySex
import com.evberio.android.app.content.model.profile.profiledata.Ethnicity
import com.evberio.android.app.content.model.profile.profiledata.EyeColor
import com.evberio.android.app.content.model.profile.profiledata.Fetish
import com.evberio.android.app.content.model.profile.profiledata.Fisting
import com.evberio.android.app.content.model.profile.profiledata.Food
import com.evberio.android.app.content.model.profile.profiledata.Gender
import com.evberio.android.app.content.model.profile.profiledata.GoingOut
import com.evberio.android.app.content.model.profile.profiledata.HairColor
import com.evberio.android.app.content.model.profile.profiledata.HairLength
import com.evberio.android.app.content.model.profile.profiledata.Interests
import com.evberio.android.app.content.model.profile.profiledata.LookingFor
import com.evberio.android.app.content.model.profile.profiledata.Music
import com.evberio.android.app.content.model.profile.profiledata.Orientation
import com.evberio.android.app.content.model.profile.profiledata.Piercing
import com.evberio.android.app.content.model.profile.profiledata.Profession
import com.evberio.android.app.content.model.profile.profiledata.Relationship
import com.evberio.android.app.content.model.profile.profiledata.Religion
import com.evberio.android.app.content.model.profile.profiledata.SaferSex
import com.evberio.android.app.content.model.profile.profiledata.Sm
import com.evberio.android.app.content.model.profile.profiledata.Smoker
import com.evberio.android.app.content.model.profile.profiledata.SpokenLanguages
import com.evberio.android.app.content.model.profile.profiledata.Sports
import com.evberio.android.app.content.model.profile.profiledata.SteppedValues
import com.evberio.android.app.content.model.profile.profiledata.TargetAge
import com.evberio.android.app.content.model.profile.profiledata.Tattoo
import com.evberio.android.app.content.model.profile.profiledata.Travel

/**
 * Abstract class for a single information entity of the profile.
 *
 * [type] specifies how the content is represented on the UI.
 * [statTitle] specifies the title of this stat shown in UI.
 * [maximumSelection] specifies the maximum stats that can be selected if [StatType.MULTI_SELECTION_GRID] is used.
 * [enabled] indicates if the whole section should be enabled for editing or not. (Only for section items
 * which have an .enabled property on the api profile object).
 * [standAloneTitle] title for the selection screen. Defaults to [statTitle].
 */
sealed class ProfileItem(val type: StatType = StatType.NONE,
                         val statTitle: Int = -1,
                         val items: List<Any> = mutableListOf(),
                         var results: Array<Any> = emptyArray(),
                         val minimumSelection: Int = 0,
                         val maximumSelection: Int = -1,
                         val enabled: Boolean = true,
                         val standAloneTitle: Int = statTitle,
                         val hasShowAll: Boolean = false) {
    /**
     * Fills results from the profile and returns this same instance, never a copy, so construction
     * and loading can be chained. Items with nothing to load return this untouched and keep their
     * empty results.
     */
    abstract fun loadFromProfile(profile: ProfileDom): ProfileItem
    /**
     * Copies the current results into the request. Many subtypes read results[0] with a hard cast,
     * so an empty results array throws an index error and a value of another type throws a cast
     * error. Items with nothing to save leave the request as it was.
     */
    abstract fun applyToRequest(profile: UpdateProfileRequest)

    /**
     * Gives the numeric resource id as decimal text, not the resolved title. An item built with
     * the default title yields "-1".
     */
    val statTitleAsString: String
        get() = statTitle.toString()

    /**
     * True once results holds at least one element. Loaders that store a fallback such as
     * NO_ENTRY, -1 or "" still count as having results. Among loaders that assign results, only
     * the multi-value ones and the partner loader can leave it empty.
     */
    val hasResults: Boolean
        get() = results.isNotEmpty()

    /**
     * Equality does not look at the concrete subtype or at the option contents. It matches on
     * type, both titles, option count, selection bounds, enabled and hasShowAll. Results are
     * compared with ==, which for Kotlin arrays is reference identity, so results must be the very
     * same array instance for two items to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ProfileItem) {
            if (type == other.type &&
                    statTitle == other.statTitle &&
                    items.size == other.items.size &&
                    results == other.results &&
                    minimumSelection == other.minimumSelection &&
                    maximumSelection == other.maximumSelection &&
                    enabled == other.enabled &&
                    standAloneTitle == other.standAloneTitle &&
                    hasShowAll == other.hasShowAll) {
                return true
            }
        }
        return false
    }

    /**
     * Combines fields with the usual multiply-by-31 scheme, starting from the hash of type.
     * standAloneTitle and hasShowAll do not take part.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + statTitle
        result = 31 * result + items.hashCode()
        // Arrays hash by identity, so every load that assigns a new results array also changes
        // this hash, even when the contents are the same.
        result = 31 * result + results.hashCode()
        result = 31 * result + minimumSelection
        result = 31 * result + maximumSelection
        // enabled contributes 1 when true and 0 when false.
        result = 31 * result + (if (enabled) 1 else 0)
        return result
    }

    /**
     * Header row with title 0. It loads and saves nothing, so its results stay empty.
     */
    class WelcomeStat : ProfileItem(StatType.WELCOME, 0) {
        override fun loadFromProfile(profile: ProfileDom) = this

        override fun applyToRequest(profile: UpdateProfileRequest) {
        }
    }

    /**
     * Section header whose title is supplied by the caller. No profile data sits behind it, so
     * both load and save are no-ops.
     */
    class SectionUneditableStat(@StringRes title: Int) : ProfileItem(StatType.SECTION, title) {
        override fun loadFromProfile(profile: ProfileDom) = this

        override fun applyToRequest(profile: UpdateProfileRequest) {
        }
    }

    /**
     * Header for personal data. enabled is fixed by the caller at construction, because loading
     * leaves the item as it is.
     */
    class SectionPersonalStat(enabled: Boolean = true) : ProfileItem(StatType.SECTION, R.string.personal_information, enabled = enabled) {
        override fun loadFromProfile(profile: ProfileDom) = this

        override fun applyToRequest(profile: UpdateProfileRequest) {
        }
    }

    /**
     * Single choice among all EyeColor values. A profile without personal data or without an eye
     * colour loads NO_ENTRY. Saving writes the enum name, so an untouched NO_ENTRY goes back as
     * the string NO_ENTRY.
     */
    class EyeColorStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.eyeColor,
            EyeColor.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val eyeColor = profile.personal?.eyeColor ?: EyeColor.NO_ENTRY
                    results = arrayOf(eyeColor)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.eyeColor = (results[0] as EyeColor).name
        }
    }

    /**
     * Bar input for height. -1 stands for a missing value and is written back unchanged if results
     * is not edited before saving.
     */
    class HeightStat : ProfileItem(StatType.BAR_SELECTION, R.string.height) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.personal?.height ?: -1)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.height = results[0] as Int
        }
    }

    /**
     * Same pattern as HeightStat: weight or -1, saved with a hard Int cast.
     */
    class WeightStat : ProfileItem(StatType.BAR_SELECTION, R.string.weight) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.personal?.weight ?: -1)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.weight = results[0] as Int
        }
    }

    /**
     * Grid variant of the single-choice pattern: all BodyType values, NO_ENTRY when absent, and
     * the enum name on save.
     */
    class BodyTypeStat : ProfileItem(StatType.SINGLE_SELECTION_GRID, R.string.bodytype,
            BodyType.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val bodyType = profile.personal?.bodyType ?: BodyType.NO_ENTRY
                    results = arrayOf(bodyType)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.bodyType = (results[0] as BodyType).name
        }
    }

    class EthnicityStat : ProfileItem(StatType.SINGLE_SELECTION_GRID, R.string.ethnicity,
            Ethnicity.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val ethnicity = profile.personal?.ethnicity ?: Ethnicity.NO_ENTRY
                    results = arrayOf(ethnicity)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.ethnicity = (results[0] as Ethnicity).name
        }
    }

    class HairColorStat : ProfileItem(StatType.SINGLE_SELECTION_GRID, R.string.haircolor,
            HairColor.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val hairColor = profile.personal?.hairColor ?: HairColor.NO_ENTRY
                    results = arrayOf(hairColor)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.hairColor = (results[0] as HairColor).name
        }
    }

    class HairLengthStat : ProfileItem(StatType.SINGLE_SELECTION_GRID, R.string.hairlength,
            HairLength.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val hairLength = profile.personal?.hairLength ?: HairLength.NO_ENTRY
                    results = arrayOf(hairLength)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.hairLength = (results[0] as HairLength).name
        }
    }

    /**
     * Same load and save pattern as EyeColorStat, for body hair, shown as a plain single-choice
     * list.
     */
    class BodyHairStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.bodyhair,
            BodyHair.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val bodyHair = profile.personal?.bodyHair ?: BodyHair.NO_ENTRY
                    results = arrayOf(bodyHair)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.bodyHair = (results[0] as BodyHair).name
        }
    }

    class BeardStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.beard,
            Beard.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val beard = profile.personal?.beard ?: Beard.NO_ENTRY
                    results = arrayOf(beard)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.beard = (results[0] as Beard).name
        }
    }

    class PiercingStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.piercing,
            Piercing.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val piercing = profile.personal?.piercing ?: Piercing.NO_ENTRY
                    results = arrayOf(piercing)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.piercing = (results[0] as Piercing).name
        }
    }

    class TattooStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.tattoo,
            Tattoo.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val tattoo = profile.personal?.tattoo ?: Tattoo.NO_ENTRY
                    results = arrayOf(tattoo)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.tattoo = (results[0] as Tattoo).name
        }
    }

    class SmokerStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.smoker,
            Smoker.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val smoker = profile.personal?.smoker ?: Smoker.NO_ENTRY
                    results = arrayOf(smoker)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.smoker = (results[0] as Smoker).name
        }
    }

    /**
     * Same single-choice pattern as the rows above, for relationship status.
     */
    class RelationshipStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.relationship,
            Relationship.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val relationship = profile.personal?.relationship ?: Relationship.NO_ENTRY
                    results = arrayOf(relationship)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.relationship = (results[0] as Relationship).name
        }
    }

    /**
     * genderOrientation is the value the caller had when building the item, not the one loaded
     * later. Saving uses it to decide whether the orientation must be reset.
     */
    class GenderStat(private val genderOrientation: GenderOrientation? = null) : ProfileItem(StatType.SINGLE_SELECTION, R.string.gender,
            Gender.values().asList(), standAloneTitle = R.string.edit_gender_and_orientation) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    // Missing personal data and missing genderOrientation both fall back to
                    // Gender.NO_ENTRY.
                    val gender = profile.personal?.genderOrientation?.gender ?: Gender.NO_ENTRY
                    results = arrayOf(gender)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // A result of any other type writes nothing, so gender and orientation in the request
            // stay as they were.
            if (results[0] is Gender) {
                val selectedGender = results[0] as Gender
                // If the request has no genderOrientation object, the ?. call skips this write and
                // the orientation reset below.
                profile.personalInformation.genderOrientation?.gender = selectedGender.name

                // True when the chosen gender is among the straight-compatible ones.
                val hideOrientation = Gender.straightCompatibleGenders().contains(selectedGender)
                val isStraight = genderOrientation?.orientation == Orientation.STRAIGHT

                // Example: a gender outside that list, with a construction-time orientation of
                // STRAIGHT, sends orientation "NO_ENTRY". A listed gender, any other orientation,
                // or a null genderOrientation leaves the orientation alone.
                if (!hideOrientation && isStraight) {
                    profile.personalInformation.genderOrientation?.orientation = "NO_ENTRY"
                }
            }
        }
    }

    /**
     * The options are whatever Orientation.forGender returns for the gender known at construction.
     * Without a genderOrientation, null is passed.
     */
    class OrientationStat(private val genderOrientation: GenderOrientation? = null) : ProfileItem(StatType.SINGLE_SELECTION, R.string.orientation,
            Orientation.forGender(genderOrientation?.gender), standAloneTitle = R.string.edit_orientation) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val orientation = profile.personal?.genderOrientation?.orientation
                            ?: Orientation.NO_ENTRY
                    results = arrayOf(orientation)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Non-Orientation results write nothing. If this item is applied after GenderStat on
            // the same request, its value replaces any NO_ENTRY reset written there.
            if (results[0] is Orientation) {
                profile.personalInformation.genderOrientation?.orientation = (results[0] as Orientation).name
            }
        }
    }

    /**
     * Date row whose result is the profile's birthdate or "".
     */
    class BirthdateStat : ProfileItem(StatType.DATE, R.string.birthdate) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val date = profile.personal?.birthdate ?: "" // Empty string => Indicate there is no birthdate
                    results = arrayOf(date)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // An unedited missing birthdate is sent back as "". A non-String result throws a cast
            // error.
            profile.personalInformation.birthdate = results[0] as String
        }
    }

    /**
     * Shares the DATE kind with BirthdateStat. results holds the profile's age or an empty string.
     */
    class AgeStat : ProfileItem(StatType.DATE, R.string.age) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.personal?.age ?: "") // Empty string => Indicate there is no age
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Only an Int result is written. A profile without an age loads "" and leaves age as it was.
            (results[0] as? Int)?.let { profile.personalInformation.age = it }
        }
    }

    /**
     * Multi-select grid that needs at least one and at most five languages. These bounds are only
     * stored in minimumSelection and maximumSelection; neither loading nor saving here checks
     * them.
     */
    class LanguagesStat : ProfileItem(StatType.MULTI_SELECTION_GRID, R.string.spoken_languages,
            SpokenLanguages.values().asList(), emptyArray(), minimumSelection = 1, maximumSelection = 5) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    // Spreading copies the profile's array into a fresh array, so editing results
                    // does not change the ProfileDom's own array. A profile with no languages
                    // gives empty results.
                    results = arrayOf(*(profile.personal?.spokenLanguages ?: emptyArray()))
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Only SpokenLanguages entries survive the filter, in their current order. For
            // example, results holding two languages and one String become an array of two names.
            profile.personalInformation.spokenLanguages = results.filterIsInstance(SpokenLanguages::class.java).map { it.name }.toTypedArray()
        }
    }

    /**
     * Header for the looking-for group. It has no data of its own.
     */
    class SectionLookingForStat(enabled: Boolean = true) : ProfileItem(StatType.SECTION, R.string.looking_for, enabled = enabled) {
        override fun loadFromProfile(profile: ProfileDom) = this

        override fun applyToRequest(profile: UpdateProfileRequest) {}
    }

    /**
     * Multiple choice over all LookingFor values. It uses the same copy-on-load and filter-on-save
     * steps as LanguagesStat, without selection bounds.
     */
    class LookingForStat : ProfileItem(StatType.MULTIPLE_SELECTION, R.string.lookforHeaderTitle,
            LookingFor.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(*(profile.personal?.lookingFor ?: emptyArray()))
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.lookingFor = results.filterIsInstance(LookingFor::class.java).map { it.name }.toTypedArray()
        }
    }

    /**
     * The options are all Gender values, which include NO_ENTRY. The standalone screen title
     * differs from the row title.
     */
    class LookingForGenderStat : ProfileItem(StatType.MULTIPLE_SELECTION, R.string.looking_for_gender,
            Gender.values().asList(), standAloneTitle = R.string.looking_for_edit_gender) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(*(profile.personal?.genderOrientation?.lookingForGenders
                            ?: emptyArray()))
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Reads lookingForGenders from the profile but writes lookingForGender on the request.
            // With no genderOrientation on the request, nothing is written.
            profile.personalInformation.genderOrientation?.lookingForGender = results.filterIsInstance(Gender::class.java).map { it.name }.toTypedArray()
        }
    }

    /**
     * Unlike OrientationStat, the options here are every Orientation value, not a gender-dependent
     * subset.
     */
    class LookingForOrientationStat : ProfileItem(StatType.MULTIPLE_SELECTION, R.string.looking_for_orientation,
            Orientation.values().asList(), standAloneTitle = R.string.looking_for_edit_orientation) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(*(profile.personal?.genderOrientation?.lookingForOrientations
                            ?: emptyArray()))
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.genderOrientation?.lookingForOrientation = results.filterIsInstance(Orientation::class.java).map { it.name }.toTypedArray()
        }
    }

    /**
     * Range row with no title resource (-1) and one default TargetAge as its only option. results
     * holds one TargetAge, either the profile's or a new default. Saving hands that same object to
     * the request.
     */
    class TargetAgeStat : ProfileItem(StatType.RANGE, -1,
            mutableListOf(TargetAge())) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val age = profile.personal?.targetAge ?: TargetAge()
                    results = arrayOf(age)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.targetAge = results[0] as TargetAge
        }
    }

    /**
     * Headline lives at the top level of both the profile and the request, not in the personal
     * group. It is "" when absent.
     */
    class HeadlineStat : ProfileItem(StatType.SIMPLE_TEXT, R.string.headline) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.headline ?: "")
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.headline = results[0] as String
        }
    }

    /**
     * Uses every constructor default: type NONE, title -1, no options and no selection cap.
     * Loading and saving do nothing.
     */
    class FoundationMember : ProfileItem() {
        override fun loadFromProfile(profile: ProfileDom) = this

        override fun applyToRequest(profile: UpdateProfileRequest) {}
    }

    /**
     * Header for the profile text group. It has no data of its own.
     */
    class SectionProfileText(enabled: Boolean = true) : ProfileItem(StatType.SECTION, R.string.section_profile_text, enabled = enabled) {
        override fun loadFromProfile(profile: ProfileDom) = this

        override fun applyToRequest(profile: UpdateProfileRequest) {}
    }

    /**
     * Free text; an unedited missing text goes back as "".
     */
    class ProfileTextStat : ProfileItem(StatType.SIMPLE_TEXT, R.string.profiletext) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.personal?.profileText ?: "") // Empty String => Indicate there is no profile text
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.personalInformation.profileText = results[0] as String
        }
    }

    /**
     * Unlike the personal header, this one loads the sexual group's enabled flag into results,
     * with true when the group is absent. Its constructor argument stays separate, in enabled.
     */
    class SectionSexualStat(enabled: Boolean = true) : ProfileItem(StatType.SECTION, R.string.sexual, enabled = enabled) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.sexual?.enabled ?: true)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Any result other than true saves false. Every sexual stat below forces enabled to
            // true, so the value that reaches the request depends on whether this item is applied
            // before or after them.
            profile.sexualInformation.enabled = results[0] == true
        }
    }

    /**
     * Single choice for SM. It follows the single-choice pattern but also switches the sexual
     * group on when saved.
     */
    class SmStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.sm_safety,
            Sm.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val sm = profile.sexual?.sm ?: Sm.NO_ENTRY
                    results = arrayOf(sm)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.sexualInformation.sm = (results[0] as Sm).name
            // Saving any sexual detail, even NO_ENTRY, sets the group to enabled.
            profile.sexualInformation.enabled = true
        }
    }

    /**
     * Reads fetishes but writes fetish. maximumSelection keeps its default of -1.
     */
    class FetishStat : ProfileItem(StatType.MULTI_SELECTION_GRID, R.string.fetish,
            Fetish.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(*(profile.sexual?.fetishes ?: emptyArray()))
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.sexualInformation.fetish = results.filterIsInstance(Fetish::class.java).map { it.name }.toTypedArray()
            // As with the single-choice sexual stats, saving sets the group to enabled, even when
            // no fetish is selected.
            profile.sexualInformation.enabled = true
        }
    }

    /**
     * Grid choice; the group enable rule is the same as for SmStat.
     */
    class ConcisionStat : ProfileItem(StatType.SINGLE_SELECTION_GRID, R.string.concision,
            Concision.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val concision = profile.sexual?.concision ?: Concision.NO_ENTRY
                    results = arrayOf(concision)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.sexualInformation.concision = (results[0] as Concision).name
            profile.sexualInformation.enabled = true
        }
    }

    class SaferSexStat : ProfileItem(StatType.SINGLE_SELECTION_GRID, R.string.safer_sex_practices,
            SaferSex.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val saferSex = profile.sexual?.saferSex ?: SaferSex.NO_ENTRY
                    results = arrayOf(saferSex)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.sexualInformation.saferSex = (results[0] as SaferSex).name
            profile.sexualInformation.enabled = true
        }
    }

    /**
     * Grid choice for fisting: NO_ENTRY when absent, enum name on save, group forced on.
     */
    class FistingStat : ProfileItem(StatType.SINGLE_SELECTION_GRID, R.string.fisting,
            Fisting.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val fisting = profile.sexual?.fisting ?: Fisting.NO_ENTRY
                    results = arrayOf(fisting)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.sexualInformation.fisting = (results[0] as Fisting).name
            profile.sexualInformation.enabled = true
        }
    }

    class AnalPositionStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.anal_position,
            AnalPosition.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val analPosition = profile.sexual?.analPosition ?: AnalPosition.NO_ENTRY
                    results = arrayOf(analPosition)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.sexualInformation.analPosition = (results[0] as AnalPosition).name
            profile.sexualInformation.enabled = true
        }
    }

    /**
     * Same field as AnalPositionStat, but it offers only AnalPosition.interviewOptions(). A loaded
     * value outside that list still ends up in results and is saved unchanged.
     */
    class AnalPositionInterviewStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.anal_position,
            AnalPosition.interviewOptions()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val analPosition = profile.sexual?.analPosition ?: AnalPosition.NO_ENTRY
                    results = arrayOf(analPosition)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.sexualInformation.analPosition = (results[0] as AnalPosition).name
            profile.sexualInformation.enabled = true
        }
    }

    /**
     * Uses the stepped bar with text labels. Its steps are the DickSize values, including
     * NO_ENTRY.
     */
    class DickSizeStat : ProfileItem(StatType.STEPPED_BAR_TEXTS, R.string.dick_size,
            DickSize.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val dickSize = profile.sexual?.dickSize ?: DickSize.NO_ENTRY
                    results = arrayOf(dickSize)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.sexualInformation.dickSize = (results[0] as DickSize).name
            profile.sexualInformation.enabled = true
        }
    }

    /**
     * Single choice for dirty sex; the group enable rule is the same as for SmStat.
     */
    class DirtySexStat : ProfileItem(StatType.SINGLE_SELECTION, R.string.dirty_sex,
            DirtySex.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val dirtySex = profile.sexual?.dirtySex ?: DirtySex.NO_ENTRY
                    results = arrayOf(dirtySex)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.sexualInformation.dirtySex = (results[0] as DirtySex).name
            profile.sexualInformation.enabled = true
        }
    }

    /**
     * Loads the hobby group's enabled flag, true when the group is absent, just as the sexual
     * header does.
     */
    class SectionHobbyStat(enabled: Boolean = true) : ProfileItem(StatType.SECTION, R.string.hobby, enabled = enabled) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.hobby?.enabled ?: true)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Any result other than true saves false. The hobby stats below set enabled to true,
            // so the order of applying these items decides the final flag.
            profile.hobbyInformation.enabled = results[0] == true
        }
    }

    /**
     * Grid choice for religion within the hobby group. Saving also switches that group on.
     */
    class ReligionStat : ProfileItem(StatType.SINGLE_SELECTION_GRID, R.string.group_religion,
            Religion.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val religion = profile.hobby?.religion ?: Religion.NO_ENTRY
                    results = arrayOf(religion)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.religion = (results[0] as Religion).name
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Grid choice for profession; same save rule as ReligionStat.
     */
    class ProfessionStat : ProfileItem(StatType.SINGLE_SELECTION_GRID, R.string.profession,
            Profession.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    val profession = profile.hobby?.profession ?: Profession.NO_ENTRY
                    results = arrayOf(profession)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.profession = (results[0] as Profession).name
            profile.hobbyInformation.enabled = true
        }
    }

    class InterestsStat : ProfileItem(StatType.MULTI_SELECTION_GRID, R.string.interests,
            Interests.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    // toList().toTypedArray<Any>() yields a fresh array, just like the spread that
                    // SportsStat uses.
                    results = (profile.hobby?.interests?.toList() ?: emptyList()).toTypedArray<Any>()
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.interests = results.filterIsInstance(Interests::class.java).map { it.name }.toTypedArray()
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Multi-select grid without a cap. Only Sports entries are saved, and the hobby group is
     * switched on.
     */
    class SportsStat : ProfileItem(StatType.MULTI_SELECTION_GRID, R.string.sports,
            Sports.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(*(profile.hobby?.sports ?: emptyArray()))
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.sports = results.filterIsInstance(Sports::class.java).map { it.name }.toTypedArray()
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Same multi-select pattern as SportsStat, for food.
     */
    class FoodStat : ProfileItem(StatType.MULTI_SELECTION_GRID, R.string.food,
            Food.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(*(profile.hobby?.food ?: emptyArray()))
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.food = results.filterIsInstance(Food::class.java).map { it.name }.toTypedArray()
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Same multi-select pattern as InterestsStat, for travel.
     */
    class TravelStat : ProfileItem(StatType.MULTI_SELECTION_GRID, R.string.travel,
            Travel.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = (profile.hobby?.travel?.toList() ?: emptyList()).toTypedArray<Any>()
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.travel = results.filterIsInstance(Travel::class.java).map { it.name }.toTypedArray()
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Same multi-select pattern as InterestsStat, for music.
     */
    class MusicStat : ProfileItem(StatType.MULTI_SELECTION_GRID, R.string.music,
            Music.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = (profile.hobby?.music?.toList() ?: emptyList()).toTypedArray<Any>()
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.music = results.filterIsInstance(Music::class.java).map { it.name }.toTypedArray()
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Same multi-select pattern as SportsStat, for going out.
     */
    class GoingOutStat : ProfileItem(StatType.MULTI_SELECTION_GRID, R.string.goingout,
            GoingOut.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(*(profile.hobby?.goingOut ?: emptyArray()))
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.goingOut = results.filterIsInstance(GoingOut::class.java).map { it.name }.toTypedArray()
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Stepped bar whose steps are the SteppedValues and whose result is a Float. -1f stands for no
     * answer and is saved as it is.
     */
    class TidinessStat : ProfileItem(StatType.STEPPED_BAR_SELECTION_LIST, R.string.tidiness,
            SteppedValues.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.hobby?.tidiness ?: -1f) // Negative value => Indicate there is no result
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // A result that is not a Float, for example an Int or a Double, throws a cast error.
            profile.hobbyInformation.tidiness = results[0] as Float
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Same Float and -1f handling as TidinessStat.
     */
    class CommunicationStat : ProfileItem(StatType.STEPPED_BAR_SELECTION_LIST,
            R.string.communication, SteppedValues.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.hobby?.communication ?: -1f) // Negative value => Indicate there is no result
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.communication = results[0] as Float
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Same Float and -1f handling as TidinessStat.
     */
    class ClubbingStat : ProfileItem(StatType.STEPPED_BAR_SELECTION_LIST, R.string.clubbing,
            SteppedValues.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.hobby?.clubbing ?: -1f) // Negative value => Indicate there is no result
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.clubbing = results[0] as Float
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Same Float and -1f handling as TidinessStat.
     */
    class PlanningStat : ProfileItem(StatType.STEPPED_BAR_SELECTION_LIST, R.string.planning,
            SteppedValues.values().asList()) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.hobby?.planning ?: -1f) // Negative value => Indicate there is no result
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.hobbyInformation.planning = results[0] as Float
            profile.hobbyInformation.enabled = true
        }
    }

    /**
     * Shows a show-all control by default. results holds the friend count, and nothing is saved.
     */
    class SectionFriends(enabled: Boolean = true, hasShowAll: Boolean = true) : ProfileItem(StatType.SECTION, R.string.friends, enabled = enabled, hasShowAll = hasShowAll) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.friendsCount)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {}
    }

    /**
     * Album count, 0 when the profile has no album list. For example, three albums load results
     * [3]. Nothing is saved.
     */
    class SectionAlbums(@StringRes title: Int) : ProfileItem(StatType.SECTION, title, hasShowAll = true) {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.albums?.size ?: 0)
                }

        override fun applyToRequest(profile: UpdateProfileRequest) {}
    }

    /**
     * results holds the partner ProfileDom when one is present and stays empty otherwise, so
     * hasResults tells whether a partner is linked.
     */
    class LinkingPartnerStat : ProfileItem(StatType.SIMPLE_TEXT, R.string.link_partner) {
        override fun loadFromProfile(profile: ProfileDom) =
            apply {
                // stores an optional array containing a potential profile link partner
                profile.partner?.let {
                    // The assignment makes the lambda return Unit, which is non-null, so the elvis
                    // branch below runs only when partner is null.
                    results = arrayOf(it)
                } ?: apply {
                    results = emptyArray()
                }
            }

        override fun applyToRequest(profile: UpdateProfileRequest) {
            // set partner id to '0' if no partner exists, else to given id
            profile.partnerId = (results.getOrNull(0) as? ProfileDom)?.id ?: "0"
        }
    }

    /**
     * results holds the name, or "" when it is missing, followed by the preview picture, which
     * falls back to PictureDom.placeholder. as binds tighter than ?:, so the Any cast applies only
     * to the placeholder.
     */
    class SelectPictureStat : ProfileItem(StatType.SELECT_PICTURE, R.string.profile_picture)  {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.name ?: "", profile.previewPic ?: PictureDom.placeholder as Any)
                }

        override fun applyToRequest(profile: UpdateProfileRequest){
            // do nothing, no UpdateProfileRequest entity will be updated
        }
    }

    /**
     * Loads the same name and picture data as SelectPictureStat and differs only in its display
     * kind.
     */
    class PreviewPictureStat : ProfileItem(StatType.PREVIEW_PICTURE, R.string.profile_picture)  {
        override fun loadFromProfile(profile: ProfileDom) =
                apply {
                    results = arrayOf(profile.name ?: "", profile.previewPic ?: PictureDom.placeholder as Any)
                }

        override fun applyToRequest(profile: UpdateProfileRequest){
            // do nothing, no UpdateProfileRequest entity will be updated
        }
    }

    /**
     * Header for travel plans. It has no data of its own, so loading and saving do nothing.
     */
    class SectionTravelPlans(enabled: Boolean = true) : ProfileItem(StatType.SECTION, R.string.travel_plans, enabled = enabled) {
        override fun loadFromProfile(profile: ProfileDom) = this

        override fun applyToRequest(profile: UpdateProfileRequest) {}
    }
}
