/*
 * Each profile entry is a sealed subclass that keeps its current data in the mutable values array
 * and moves it between a loaded ProfileDom and an outgoing UpdateProfileRequest. The flow is:
 * construct a stat, call loadFromProfile to fill values from the profile, let values be edited,
 * then call applyToRequest to write them into the request's personal, hobby or sexual block.
 * Constructor arguments fix the display kind, label, option list, bounds and flags, and values is
 * the only property that changes afterwards. Field stats write back by enum name, by primitive or
 * by object. Section, welcome, picture and empty stats load display data or nothing at all, and
 * they write nothing back.
 */
package app.profile.navigation

import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.profile.data.model.GenderOrientation
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import com.evberio.android.app.profile.data.model.personal_information.AnalPosition
import com.evberio.android.app.profile.data.model.personal_information.Beard
import com.evberio.android.app.profile.data.model.personal_information.BodyHair
import com.evberio.android.app.profile.data.model.personal_information.BodyType
import com.evberio.android.app.profile.data.model.personal_information.Concision
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import com.evberio.android.app.profile.data.model.personal_information.DirtySex
import com.evberio.android.app.profile.data.model.personal_information.Ethnicity
import com.evberio.android.app.profile.data.model.personal_information.EyeColor
import com.evberio.android.app.profile.data.model.personal_information.Fetish
import com.evberio.android.app.profile.data.model.personal_information.Fisting
import com.evberio.android.app.profile.data.model.personal_information.Food
import com.evberio.android.app.profile.data.model.personal_information.Gender
import com.evberio.android.app.profile.data.model.personal_information.GoingOut
import com.evberio.android.app.profile.data.model.personal_information.HairColor
import com.evberio.android.app.profile.data.model.personal_information.HairLength
import com.evberio.android.app.profile.data.model.personal_information.Interests
import com.evberio.android.app.profile.data.model.personal_information.LookingFor
import com.evberio.android.app.profile.data.model.personal_information.Music
import com.evberio.android.app.profile.data.model.personal_information.Orientation
import com.evberio.android.app.profile.data.model.personal_information.Piercing
import com.evberio.android.app.profile.data.model.personal_information.Profession
import com.evberio.android.app.profile.data.model.personal_information.Relationship
import com.evberio.android.app.profile.data.model.personal_information.Religion
import com.evberio.android.app.profile.data.model.personal_information.SaferSex
import com.evberio.android.app.profile.data.model.personal_information.Sm
import com.evberio.android.app.profile.data.model.personal_information.Smoker
import com.evberio.android.app.profile.data.model.personal_information.SpokenLanguages
import com.evberio.android.app.profile.data.model.personal_information.Sports
import com.evberio.android.app.profile.data.model.personal_information.SteppedValues
import com.evberio.android.app.profile.data.model.personal_information.Tattoo
import com.evberio.android.app.profile.data.model.personal_information.Travel
import com.evberio.android.app.profile.ui.StatType
import com.evberio.android.app.profile.ui.StatType.MULTI_SELECTION_GRID
import com.evberio.android.app.profile.ui.StatType.RANGE
import com.evberio.android.app.profile.ui.StatType.SECTION
import com.evberio.android.app.profile.ui.StatType.SIMPLE_TEXT
import com.evberio.android.app.profile.ui.StatType.SINGLE_SELECTION
import com.evberio.android.app.profile.ui.StatType.SINGLE_SELECTION_GRID
import com.evberio.android.app.profile.ui.StatType.STEPPED_BAR_TEXTS
import com.evberio.android.app.profile.ui.TargetAge

/**
 * A statistics entry of a profile. Contains both raw data as well as its features.
 *
 * @property type which [StatType] this stat is
 * @property labelResId the labels resource id
 * @property options all allowed options
 * @property values the actual data
 * @property minValue optional min value
 * @property maxValue optional max value
 * @property isDefaultEnabled whether this stat is enabled by default
 * @property extraResId an additional resource id, defaults to [labelResId]
 * @property isHeader whether this stat is a header
 */
sealed class ProfileStat(
    val type: StatType = StatType.NONE,
    val labelResId: Int = -1,
    val options: List<Any> = mutableListOf(),
    var values: Array<Any> = arrayOf(),
    val minValue: Int = 0,
    val maxValue: Int = -1,
    val isDefaultEnabled: Boolean = true,
    val extraResId: Int = labelResId,
    val isHeader: Boolean = false,
) {
    /**
     * The label resource id as text.
     */
    val labelText: String
        get() = "$labelResId"

    /**
     * To determine if this [ProfileStat] is empty or not.
     */
    val hasValues: Boolean
        get() = values.isNotEmpty()

    /**
     * Options are only compared by their size, values by reference.
     */
    override fun equals(other: Any?): Boolean {
        // A null or non-ProfileStat argument is unequal. The concrete subclass is never checked,
        // only the listed fields. Each loadFromProfile assigns a fresh array to values, so two
        // stats that loaded the same profile still compare unequal, while a stat compared with
        // itself stays equal.
        if (other !is ProfileStat) return false
        return (other.type == type
                && other.labelResId == labelResId
                && other.options.size == options.size
                && other.values == values
                && other.minValue == minValue
                && other.maxValue == maxValue
                && other.isDefaultEnabled == isDefaultEnabled
                && other.extraResId == extraResId
                && other.isHeader == isHeader
                )
    }

    /**
     * Starts from type's hash and folds in the label, options, values, both bounds and the enabled
     * flag with the usual 31 multiplier; the flag adds 1 when true and 0 when false. extraResId
     * and isHeader are not included, so stats that differ only in those share a hash. values
     * contributes the array's identity hash, so the result changes whenever values is reassigned.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + labelResId
        result = 31 * result + options.hashCode()
        result = 31 * result + values.hashCode()
        result = 31 * result + minValue
        result = 31 * result + maxValue
        result = 31 * result + if (isDefaultEnabled) 1 else 0
        return result
    }

    /**
     * Loads properties into the [values] of this [ProfileStat].
     * Returns itself.
     */
    abstract fun loadFromProfile(profile: ProfileDom): ProfileStat

    /**
     * Writes properties of [values] into a request object
     */
    abstract fun applyToRequest(profile: UpdateProfileRequest)

    /**
     * Represents the headline.
     */
    class HeadlineStat : ProfileStat(
        type = StatType.SIMPLE_TEXT,
        labelResId = R.string.title
    ) {
        // Needs values[0] to be a String. An empty values array fails on the index, and any other
        // element type fails the cast. loadFromProfile stores an empty string for a missing
        // headline, so an unedited missing headline is sent as an empty string rather than left
        // unset.
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.headline = values[0] as String
        }

        // apply returns this stat, so a load can be chained into other calls. Every load replaces
        // values with a new one-element array and does not mutate the old one.
        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.headline ?: "")
        }
    }

    /**
     * Age stored here.
     */
    class AgeStat : ProfileStat(
        type = StatType.DATE,
        labelResId = R.string.info_fragment_age_age_months_text
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // The age is written only when values[0] holds an Int. Loading stores an empty
            // string when the age is missing, and then nothing is written.
            (values[0] as? Int)?.let { profile.getOrCreatePersonal().age = it }
        }

        /**
         * The single element is either the Int age or the empty-string placeholder, so values has
         * mixed element types across profiles, and readers must check the type before using it as
         * a number.
         */
        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.age ?: "")
        }
    }

    /**
     * Birthdate will be stored here.
     */
    class BirthdateStat : ProfileStat(
        type = StatType.DATE,
        labelResId = R.string.birthdate
    ) {
        /**
         * Unlike the age, this does an unchecked cast. The empty-string placeholder from loading
         * is therefore written as the birthdate when the profile had none and the user entered
         * nothing.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().birthdate = values[0] as String
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.birthdate ?: "")
        }
    }

    /**
     * Height will be stored here.
     */
    class HeightStat : ProfileStat(
        type = StatType.BAR_SELECTION,
        labelResId = R.string.height
    ) {
        /**
         * A missing height loads as -1. If nothing edits values, the Int cast succeeds and -1 is
         * written back into the request.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().height = values[0] as Int
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.height ?: -1)
        }
    }

    /**
     * Weight will be stored here.
     */
    class WeightStat : ProfileStat(
        type = StatType.BAR_SELECTION,
        labelResId = R.string.weight
    ) {
        /**
         * Follows the same -1 placeholder round trip as HeightStat, so an unedited missing weight
         * is sent as -1.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().weight = values[0] as Int
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.weight ?: -1)
        }
    }

    /**
     * LookingFor will be stored here.
     */
    class LookingForStat(defaultEnabled: Boolean = true) : ProfileStat(
        type = StatType.MULTIPLE_SELECTION,
        labelResId = R.string.looking_for,
        options = LookingFor.values().asList(),
        isDefaultEnabled = defaultEnabled
    ) {
        /**
         * filterIsInstance keeps only LookingFor constants and drops any other element type, then
         * each constant is sent by its enum name. For example, two selected constants become a
         * two-element String array. An empty values array writes an empty array rather than
         * skipping the field.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().lookingFor =
                values.filterIsInstance<LookingFor>().map { it.name }.toTypedArray()
        }

        /**
         * The spread operator copies the profile's array into a new Array<Any>, so edits to values
         * do not reach the profile. A missing personal block or list yields an empty array, and
         * hasValues is then false.
         */
        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = profile.personalInformation?.lookingFor?.let { arrayOf<Any>(*it) } ?: arrayOf()
        }
    }

    /**
     * Preview picture token and preview picture.
     */
    class PreviewPictureStat : ProfileStat(
        type = StatType.PREVIEW_PICTURE,
        labelResId = R.string.album_profile_pictures
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        /**
         * values[0] holds the preview token, or an empty string when there is no preview picture,
         * and values[1] holds the picture or PictureDom.getEmptyPicture(). Both slots are always
         * filled, so hasValues is true after any load.
         */
        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(
                profile.previewPicture?.token ?: "",
                profile.previewPicture ?: PictureDom.getEmptyPicture()
            )
        }
    }

    /**
     * Loads exactly what PreviewPictureStat loads and also writes nothing. Only its type differs,
     * which makes the two unequal under equals.
     */
    class SelectPictureStat : ProfileStat(
        type = StatType.SELECT_PICTURE,
        labelResId = R.string.album_profile_pictures
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(
                profile.previewPicture?.token ?: "",
                profile.previewPicture ?: PictureDom.getEmptyPicture()
            )
        }
    }

    /**
     * One Float sits in values, and the SteppedValues constants serve only as options; the chosen
     * number itself is what gets stored.
     */
    class PlanningStat : ProfileStat(
        type = StatType.STEPPED_BAR_SELECTION_LIST,
        labelResId = R.string.planning,
        options = SteppedValues.values().asList()
    ) {
        /**
         * Writes the Float, then sets the hobby block's enabled flag, so saving this field
         * switches the hobby section on. If HobbySectionStat is applied after this stat, its
         * values[0] == true result replaces that flag, so the order of applyToRequest calls
         * decides the final value.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreateHobby().planning = values[0] as Float
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // -1f marks a missing value and is written back unchanged unless it is edited. The
            // element must stay a boxed Float, because a boxed Int would fail the cast in
            // applyToRequest.
            values = arrayOf(profile.hobbyInformation?.planning ?: -1f)
        }
    }

    class TidinessStat : ProfileStat(
        type = StatType.STEPPED_BAR_SELECTION_LIST,
        labelResId = R.string.tidiness,
        options = SteppedValues.values().asList()
    ) {
        /**
         * Same Float write and hobby-enable sequence as PlanningStat, but for the tidiness field.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreateHobby().tidiness = values[0] as Float
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // A missing hobby block or tidiness value loads as -1f.
            values = arrayOf(profile.hobbyInformation?.tidiness ?: -1f)
        }
    }

    class CommunicationStat : ProfileStat(
        type = StatType.STEPPED_BAR_SELECTION_LIST,
        labelResId = R.string.communication,
        options = SteppedValues.values().asList()
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Same Float write and hobby-enable sequence as PlanningStat, but for the
            // communication field.
            profile.getOrCreateHobby().communication = values[0] as Float
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.hobbyInformation?.communication ?: -1f)
        }
    }

    class ClubbingStat : ProfileStat(
        type = StatType.STEPPED_BAR_SELECTION_LIST,
        labelResId = R.string.clubbing,
        options = SteppedValues.values().asList()
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Same Float write and hobby-enable sequence as PlanningStat, but for the clubbing
            // field.
            profile.getOrCreateHobby().clubbing = values[0] as Float
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.hobbyInformation?.clubbing ?: -1f)
        }
    }

    class OrientationPreferenceStat : ProfileStat(
        type = StatType.MULTIPLE_SELECTION,
        labelResId = 2132018686,
        options = Orientation.values().asList(),
        extraResId = R.string.looking_for_orientation
    ) {
        /**
         * The ?.apply runs only when the personal block already has a genderOrientation object.
         * Otherwise nothing is written and no such object is created. Only Orientation constants
         * survive the filter, and they are sent by name.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().genderOrientation?.apply {
                lookingForOrientation =
                    values.filterIsInstance<Orientation>().map { it.name }.toTypedArray()
            }
        }

        /**
         * A missing personal block, genderOrientation or list loads as an empty array.
         */
        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = profile.personalInformation?.genderOrientation?.lookingForOrientation?.let { arrayOf<Any>(*it) }
                ?: arrayOf()
        }
    }

    class GenderPreferenceStat : ProfileStat(
        type = StatType.MULTIPLE_SELECTION,
        labelResId = 2132018677,
        options = Gender.values().asList(),
        extraResId = R.string.looking_for_gender
    ) {
        /**
         * Same null-guarded write as OrientationPreferenceStat, but it keeps Gender constants and
         * fills lookingForGender.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().genderOrientation?.apply {
                lookingForGender =
                    values.filterIsInstance<Gender>().map { it.name }.toTypedArray()
            }
        }

        /**
         * The array is copied by spreading, and any missing link in the chain gives an empty
         * array.
         */
        override fun loadFromProfile(profile: ProfileDom) = apply {
            values =
                profile.personalInformation?.genderOrientation?.lookingForGender?.let { arrayOf<Any>(*it) }
                    ?: arrayOf()
        }
    }

    /**
     * The constructor argument only sets isDefaultEnabled. Label, type and data handling are
     * fixed.
     */
    class ProfileTextStat(defaultEnabled: Boolean = true) : ProfileStat(
        type = StatType.SIMPLE_TEXT,
        labelResId = R.string.profile,
        isDefaultEnabled = defaultEnabled
    ) {
        /**
         * Needs a String in values[0]. A missing text loads as an empty string, so an unedited
         * missing text is written as an empty string.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().profileText = values[0] as String
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.profileText ?: "")
        }
    }

    /**
     * The only multi-selection stat here that sets minValue to 1 and maxValue to 5 instead of the
     * defaults 0 and -1. It also loads through getLanguages() rather than a plain field.
     */
    class SpokenLanguagesStat : ProfileStat(
        type = StatType.MULTI_SELECTION_GRID,
        labelResId = R.string.spoken_languages,
        options = SpokenLanguages.values().asList(),
        minValue = 1,
        maxValue = 5
    ) {
        /**
         * Non-SpokenLanguages elements are dropped. The remaining constants are sent by name, in
         * the order they sit in values.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().spokenLanguages =
                values.filterIsInstance<SpokenLanguages>().map { it.name }.toTypedArray()
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = profile.personalInformation?.getLanguages()?.let { arrayOf<Any>(*it) } ?: arrayOf()
        }
    }

    /**
     * Single-choice stats like this one hold exactly one enum constant in values. The request
     * receives the constant's name, not the constant itself.
     */
    class BodyTypeStat : ProfileStat(
        type = SINGLE_SELECTION_GRID,
        labelResId = R.string.body_type,
        options = BodyType.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().bodyType = (values[0] as BodyType).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // Falls back to BodyType.NO_ENTRY when the personal block or field is missing, so an
            // untouched empty profile writes NO_ENTRY's name.
            values = arrayOf(profile.personalInformation?.bodyType ?: BodyType.NO_ENTRY)
        }
    }

    class EthnicityStat : ProfileStat(
        type = SINGLE_SELECTION_GRID,
        labelResId = R.string.origin,
        options = Ethnicity.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // values[0] must be an Ethnicity, or the cast throws. A missing value loads as
            // Ethnicity.NO_ENTRY.
            profile.getOrCreatePersonal().ethnicity = (values[0] as Ethnicity).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.ethnicity ?: Ethnicity.NO_ENTRY)
        }
    }

    class HairLengthStat : ProfileStat(
        type = SINGLE_SELECTION_GRID,
        labelResId = R.string.hair_length,
        options = HairLength.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Same single-choice round trip as BodyTypeStat, applied to the hair length field.
            profile.getOrCreatePersonal().hairLength = (values[0] as HairLength).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.hairLength ?: HairLength.NO_ENTRY)
        }
    }

    class HairColorStat : ProfileStat(
        type = SINGLE_SELECTION_GRID,
        labelResId = R.string.hair_color,
        options = HairColor.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Same single-choice round trip as BodyTypeStat, applied to the hair color field.
            profile.getOrCreatePersonal().hairColor = (values[0] as HairColor).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.hairColor ?: HairColor.NO_ENTRY)
        }
    }

    /**
     * Uses SINGLE_SELECTION rather than the grid variant. Only the display kind differs, and
     * loading and writing work as in the grid stats.
     */
    class BeardStat : ProfileStat(
        type = SINGLE_SELECTION,
        labelResId = R.string.beard,
        options = Beard.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().beard = (values[0] as Beard).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.beard ?: Beard.NO_ENTRY)
        }
    }

    class BodyHairStat : ProfileStat(
        type = SINGLE_SELECTION,
        labelResId = R.string.body_hair,
        options = BodyHair.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().bodyHair = (values[0] as BodyHair).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.bodyHair ?: BodyHair.NO_ENTRY)
        }
    }

    class EyeColorStat : ProfileStat(
        type = SINGLE_SELECTION,
        labelResId = R.string.eye_color,
        options = EyeColor.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().eyeColor = (values[0] as EyeColor).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.eyeColor ?: EyeColor.NO_ENTRY)
        }
    }

    class TattooStat : ProfileStat(
        type = SINGLE_SELECTION,
        labelResId = R.string.tattoo,
        options = Tattoo.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Sends the Tattoo constant's name, with NO_ENTRY standing in when the profile had no
            // value.
            profile.getOrCreatePersonal().tattoo = (values[0] as Tattoo).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.tattoo ?: Tattoo.NO_ENTRY)
        }
    }

    class PiercingStat : ProfileStat(
        type = SINGLE_SELECTION,
        labelResId = R.string.piercing,
        options = Piercing.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().piercing = (values[0] as Piercing).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.piercing ?: Piercing.NO_ENTRY)
        }
    }

    class RelationshipStat : ProfileStat(
        type = SINGLE_SELECTION,
        labelResId = R.string.relationship,
        options = Relationship.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Sends the Relationship constant's name. A missing personal block loads as
            // Relationship.NO_ENTRY.
            profile.getOrCreatePersonal().relationship = (values[0] as Relationship).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.relationship ?: Relationship.NO_ENTRY)
        }
    }

    class SmokerStat : ProfileStat(
        type = SINGLE_SELECTION,
        labelResId = R.string.smoker,
        options = Smoker.values().asList(),
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreatePersonal().smoker = (values[0] as Smoker).name
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.personalInformation?.smoker ?: Smoker.NO_ENTRY)
        }
    }

    class PartnerIdStat : ProfileStat(
        type = SIMPLE_TEXT,
        labelResId = R.string.partner_id
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // With no partner loaded, values is empty. The safe cast yields null and "0" is sent.
            // An empty values array also yields "0".
            profile.partnerId = (values.getOrNull(0) as? ProfileDom)?.id ?: "0"
        }

        /**
         * Stores the whole partner ProfileDom, not its id; the id is only read when writing. The
         * !! follows the null check on the same property.
         */
        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = if (profile.partner != null) arrayOf(profile.partner!!) else arrayOf()
        }
    }

    /**
     * No label is passed, so labelResId stays -1, labelText reads "-1" and extraResId is also -1.
     * options holds one default TargetAge.
     */
    class TargetAgeStat : ProfileStat(
        type = RANGE,
        options = listOf(TargetAge())
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // The TargetAge instance itself goes into the request. Unless values was replaced,
            // that is the same object that was loaded from the profile, so changes to it are seen
            // through both.
            profile.getOrCreatePersonal().targetAge = values[0] as TargetAge
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // A missing personal block or target age loads a new default TargetAge, so values[0]
            // is never null after loading.
            values = arrayOf(profile.personalInformation?.targetAge ?: TargetAge())
        }
    }

    class SportsStat : ProfileStat(
        type = MULTI_SELECTION_GRID,
        labelResId = R.string.sports,
        options = Sports.values().asList()
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // An empty selection still writes an empty array and still enables the hobby block on
            // the next line.
            profile.getOrCreateHobby().sports = values.filterIsInstance<Sports>().map { it.name }.toTypedArray()
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = profile.hobbyInformation?.sports?.let { arrayOf<Any>(*it) } ?: arrayOf()
        }
    }

    class TravelStat(defaultEnabled: Boolean = true) : ProfileStat(
        type = MULTI_SELECTION_GRID,
        labelResId = R.string.travel,
        options = Travel.values().asList(),
        isDefaultEnabled = defaultEnabled
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreateHobby().travel = values.filterIsInstance<Travel>().map { it.name }.toTypedArray()
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // Copies the array through toList and toTypedArray. The result has the same contents
            // as the spread-based loads of the other list stats.
            values = (profile.hobbyInformation?.travel?.toList() ?: emptyList()).toTypedArray<Any>()
        }
    }

    class GoingOutStat : ProfileStat(
        type = MULTI_SELECTION_GRID,
        labelResId = R.string.going_out,
        options = GoingOut.values().asList()
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Writes GoingOut names and enables the hobby block, in the same order as the other
            // hobby list stats.
            profile.getOrCreateHobby().goingOut = values.filterIsInstance<GoingOut>().map { it.name }.toTypedArray()
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = profile.hobbyInformation?.goingOut?.let { arrayOf<Any>(*it) } ?: arrayOf()
        }
    }

    class InterestsStat : ProfileStat(
        type = MULTI_SELECTION_GRID,
        labelResId = R.string.interests,
        options = Interests.values().asList()
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreateHobby().interests = values.filterIsInstance<Interests>().map { it.name }.toTypedArray()
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // Missing hobby data or interests give an empty array.
            values = (profile.hobbyInformation?.interests?.toList() ?: emptyList()).toTypedArray<Any>()
        }
    }

    class ReligionStat : ProfileStat(
        type = SINGLE_SELECTION_GRID,
        labelResId = R.string.religion,
        options = Religion.values().asList()
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // A single-choice field stored in the hobby block, not the personal block. Writing it
            // also enables the hobby section.
            profile.getOrCreateHobby().religion = (values[0] as Religion).name
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.hobbyInformation?.religion ?: Religion.NO_ENTRY)
        }
    }

    class ProfessionStat : ProfileStat(
        type = SINGLE_SELECTION_GRID,
        labelResId = R.string.profession,
        options = Profession.values().asList()
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Same hobby single-choice write as ReligionStat, for the profession field.
            profile.getOrCreateHobby().profession = (values[0] as Profession).name
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.hobbyInformation?.profession ?: Profession.NO_ENTRY)
        }
    }

    class MusicStat : ProfileStat(
        type = MULTI_SELECTION_GRID,
        labelResId = R.string.music,
        options = Music.values().asList()
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Keeps only Music constants, sends their names and enables the hobby block.
            profile.getOrCreateHobby().music = values.filterIsInstance<Music>().map { it.name }.toTypedArray()
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = (profile.hobbyInformation?.music?.toList() ?: emptyList()).toTypedArray<Any>()
        }
    }

    class FoodStat : ProfileStat(
        type = MULTI_SELECTION_GRID,
        labelResId = R.string.food,
        options = Food.values().asList()
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreateHobby().food = values.filterIsInstance<Food>().map { it.name }.toTypedArray()
            profile.getOrCreateHobby().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // Copies the food array by spreading; a missing array yields an empty one.
            values = profile.hobbyInformation?.food?.let { arrayOf<Any>(*it) } ?: arrayOf()
        }
    }

    /**
     * Options are computed once at construction from the gender in the passed genderOrientation,
     * and a null argument passes a null gender. Later changes to the gender do not rebuild this
     * list.
     */
    class OrientationStat(private val genderOrientation: GenderOrientation? = null) : ProfileStat(
        type = SINGLE_SELECTION,
        labelResId = R.string.orientation,
        options = Orientation.getOrientationsFor(genderOrientation?.gender),
        extraResId = R.string.orientation_edit_screen_subtitle
    ) {
        /**
         * Skips the write unless values[0] is an Orientation, so a placeholder of another type
         * leaves the request untouched. Like the preference stats, it writes only into an existing
         * genderOrientation.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            if (values[0] is Orientation) {
                profile.getOrCreatePersonal().genderOrientation?.orientation =
                    (values[0] as Orientation).name
            }
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // Falls back to Orientation.NO_ENTRY when any link in the chain is null.
            values = arrayOf(profile.personalInformation?.genderOrientation?.orientation ?: Orientation.NO_ENTRY)
        }

    }

    /**
     * The genderOrientation argument is read only in applyToRequest, to find the orientation that
     * was current when the stat was built.
     */
    class GenderStat(private val genderOrientation: GenderOrientation? = null) : ProfileStat(
        type = SINGLE_SELECTION,
        labelResId = R.string.gender,
        options = Gender.values().asList(),
        extraResId = R.string.gender_edit_screen_subtitle
    ) {
        /**
         * Does nothing unless values[0] is a Gender. Otherwise it writes the gender's name into an
         * existing genderOrientation and may then reset the orientation.
         */
        override fun applyToRequest(profile: UpdateProfileRequest) {
            if (values[0] is Gender) {
                val gender = values[0] as Gender
                profile.getOrCreatePersonal().genderOrientation?.gender = gender.name
                val allowSexualAttraction = Gender.getStraightAllowedGenders().contains(gender)
                val straight = genderOrientation?.orientation == Orientation.STRAIGHT
                // Example: the stat was built with an orientation equal to Orientation.STRAIGHT
                // and is saved with a gender missing from getStraightAllowedGenders(). The
                // request's orientation then becomes the string NO_ENTRY. With a null argument,
                // straight is false and the orientation is left alone. The check reads the
                // constructor snapshot, not the orientation already in the request.
                if (!allowSexualAttraction && straight) {
                    profile.getOrCreatePersonal().genderOrientation?.orientation = "NO_ENTRY"
                }
            }
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // A missing chain loads Gender.NO_ENTRY, which passes the type check above and is then
            // written by name.
            values = arrayOf(profile.personalInformation?.genderOrientation?.gender ?: Gender.NO_ENTRY)
        }
    }

    /**
     * A pure heading. It neither loads nor writes, so values stays empty and hasValues is false.
     */
    class TitleSectionStat(defaultEnabled: Boolean = true) : ProfileStat(
        type  = SECTION,
        labelResId = R.string.edit_profile_section_name_basics,
        isDefaultEnabled = defaultEnabled
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // do nothing
        }
    }

    /**
     * Holds the on/off switch of the sexual information block as a Boolean in values[0].
     */
    class EnabledSectionStat(defaultEnabled: Boolean = true) : ProfileStat(
        type = SECTION,
        labelResId = R.string.options,
        isDefaultEnabled = defaultEnabled
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // The == comparison needs no cast, so false or any non-Boolean value turns the block
            // off. The sexual field stats also set this flag to true, so the final value depends
            // on whether this stat is applied before or after them.
            profile.getOrCreateSexual().enabled = values[0] == true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // A missing sexual block or flag loads as true, so the switch starts on.
            values = arrayOf(profile.sexualInformation?.enabled ?: true)
        }
    }

    class HobbySectionStat(defaultEnabled: Boolean = true) : ProfileStat(
        type = SECTION,
        labelResId = R.string.hobbies,
        isDefaultEnabled = defaultEnabled
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Same comparison as EnabledSectionStat, but it drives the hobby block, which every
            // hobby field stat also switches on when written.
            profile.getOrCreateHobby().enabled = values[0] == true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // A missing hobby block or flag loads as true.
            values = arrayOf(profile.hobbyInformation?.enabled ?: true)
        }
    }

    /**
     * A heading only, with an empty values array and no effect on the request.
     */
    class SeparatorSectionStat(defaultEnabled: Boolean = true) : ProfileStat(
        type = SECTION,
        labelResId = R.string.edit_profile_section_name_info,
        isDefaultEnabled = defaultEnabled
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // do nothing
        }

    }

    /**
     * A heading only. Apart from its label it behaves like SeparatorSectionStat.
     */
    class HeaderSectionStat(defaultEnabled: Boolean = true) : ProfileStat(
        type = SECTION,
        labelResId = R.string.about,
        isDefaultEnabled = defaultEnabled
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // do nothing
        }
    }

    /**
     * A heading only. It neither loads nor writes anything.
     */
    class FooterSectionStat(defaultEnabled: Boolean = true) : ProfileStat(
        type = SECTION,
        labelResId = R.string.private_photos,
        isDefaultEnabled = defaultEnabled
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // do nothing
        }
    }

    /**
     * Section header for albums, its value is the number of albums.
     */
    class AlbumSectionStat(titleResource: Int) : ProfileStat(
        type = SECTION,
        labelResId = titleResource,
        isHeader = true
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // Null albums count as 0. For example, a profile with three albums loads [3], and the
            // count is only shown, never written.
            values = arrayOf(profile.albums?.size ?: 0)
        }
    }

    /**
     * Sets labelResId to 0 instead of the -1 default. It holds no data, so hasValues stays false
     * unless values is assigned elsewhere.
     */
    class WelcomeStat : ProfileStat(
        type = StatType.WELCOME,
        labelResId = 0
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // do nothing
        }
    }

    /**
     * Stat with default settings only, holds no data.
     */
    class EmptyStat : ProfileStat() {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // do nothing
        }
    }

    /**
     * Loads the linked profiles count for display only. applyToRequest writes nothing back.
     */
    class ToggleSectionStat(defaultEnabled: Boolean = true, isHeader: Boolean = true) :
        ProfileStat(
            type = SECTION,
            isDefaultEnabled = defaultEnabled,
            isHeader = isHeader,
            labelResId = R.string.visit
        ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // do nothing
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            // Stored with no fallback, so values[0] is exactly whatever linkedProfilesCount holds.
            values = arrayOf(profile.linkedProfilesCount)
        }
    }

    /**
     * A multi-selection stat over Fetish constants in the sexual block. It writes their names and
     * then enables the sexual block, the same shape as the hobby list stats.
     */
    class AlbumSectionStat2 : ProfileStat(
        type = MULTI_SELECTION_GRID,
        options = Fetish.values().asList(),
        labelResId = R.string.fetishes
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreateSexual().fetish = values.filterIsInstance<Fetish>().map { it.name }.toTypedArray()
            profile.getOrCreateSexual().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = profile.sexualInformation?.fetish?.let { arrayOf<Any>(*it) } ?: arrayOf()
        }
    }

    class ToggleSectionStat2 : ProfileStat(
        type = SINGLE_SELECTION_GRID,
        options = Fisting.values().asList(),
        labelResId = R.string.fisting
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Single-choice Fisting value written by name; writing it also switches the sexual
            // block on.
            profile.getOrCreateSexual().fisting = (values[0] as Fisting).name
            profile.getOrCreateSexual().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.sexualInformation?.fisting ?: Fisting.NO_ENTRY)
        }
    }

    /**
     * Shown as stepped texts, yet values holds one DickSize constant, which is written by name
     * like the single-choice stats.
     */
    class DickSizeStat : ProfileStat(
        type = STEPPED_BAR_TEXTS,
        options = DickSize.values().asList(),
        labelResId = R.string.dick_size
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreateSexual().dickSize = (values[0] as DickSize).name
            profile.getOrCreateSexual().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.sexualInformation?.dickSize ?: DickSize.NO_ENTRY)
        }
    }

    class ConcisionStat : ProfileStat(
        type = SINGLE_SELECTION_GRID,
        options = Concision.values().asList(),
        labelResId = R.string.concision
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Needs a Concision constant in values[0]. A missing value loads as
            // Concision.NO_ENTRY.
            profile.getOrCreateSexual().concision = (values[0] as Concision).name
            profile.getOrCreateSexual().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.sexualInformation?.concision ?: Concision.NO_ENTRY)
        }
    }

    class SaferSexStat : ProfileStat(
        type = SINGLE_SELECTION_GRID,
        options = SaferSex.values().asList(),
        labelResId = R.string.safer_sex,
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Writes the SaferSex name, then enables the sexual block.
            profile.getOrCreateSexual().saferSex = (values[0] as SaferSex).name
            profile.getOrCreateSexual().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.sexualInformation?.saferSex ?: SaferSex.NO_ENTRY)
        }
    }

    class DirtySexStat : ProfileStat(
        type = SINGLE_SELECTION,
        options = DirtySex.values().asList(),
        labelResId = R.string.dirty_sex,
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Same sexual single-choice write, for the dirtySex field.
            profile.getOrCreateSexual().dirtySex = (values[0] as DirtySex).name
            profile.getOrCreateSexual().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.sexualInformation?.dirtySex ?: DirtySex.NO_ENTRY)
        }
    }

    class SmStat : ProfileStat(
        type = SINGLE_SELECTION,
        options = Sm.values().asList(),
        labelResId = R.string.sm,
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            // Same sexual single-choice write, for the sm field.
            profile.getOrCreateSexual().sm = (values[0] as Sm).name
            profile.getOrCreateSexual().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.sexualInformation?.sm ?: Sm.NO_ENTRY)
        }
    }

    /**
     * Offers every AnalPosition constant, while AnalPositionStat below offers a restricted list.
     * Both write the same analPosition field, so if both are applied to one request, the one
     * applied last decides the value.
     */
    class AnalPositionOptionStat : ProfileStat(
        type = SINGLE_SELECTION,
        options = AnalPosition.values().asList(),
        labelResId = R.string.anal_position
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreateSexual().analPosition = (values[0] as AnalPosition).name
            profile.getOrCreateSexual().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.sexualInformation?.analPosition ?: AnalPosition.NO_ENTRY)
        }
    }

    /**
     * Options are limited to AnalPosition.getSelectablePositions(). A loaded NO_ENTRY may fall outside
     * that list but is still written back by name.
     */
    class AnalPositionStat : ProfileStat(
        type = SINGLE_SELECTION,
        options = AnalPosition.getSelectablePositions(),
        labelResId = R.string.anal_position,
        isDefaultEnabled = true
    ) {
        override fun applyToRequest(profile: UpdateProfileRequest) {
            profile.getOrCreateSexual().analPosition = (values[0] as AnalPosition).name
            profile.getOrCreateSexual().enabled = true
        }

        override fun loadFromProfile(profile: ProfileDom) = apply {
            values = arrayOf(profile.sexualInformation?.analPosition ?: AnalPosition.NO_ENTRY)
        }
    }
}
