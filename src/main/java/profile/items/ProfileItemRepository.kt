/*
 * Turns a ProfileDom into the ordered list of ProfileListItem rows for a profile and forwards
 * album, linked-profile and profile fetches to ProfileService. getFullProfile fetches the full
 * profile and merges the caller's travel location into it with applyTravelLocation. It then builds
 * both the ProfileInfoItem and the row list through getProfileItems. Each section helper turns
 * absent or sentinel fields into nulls through takeIf, and buildItems drops them at the end. A
 * section whose header labelText is in the user's stored tag set is reduced to one header item,
 * and the page size read at construction caps both the album row and the linked-profile grid.
 */
package profile.items

import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.AlbumPaginatedResponse
import com.evberio.android.app.profile.data.model.PRLocation
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.ProfileResponse
import com.evberio.android.app.profile.data.model.personal_information.Concision
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import com.evberio.android.app.profile.data.model.toDom
import app.profile.navigation.ProfileStat.*
import com.evberio.android.app.profile.ui.ProfileListItem
import com.evberio.android.app.profile.ui.ProfileListItem.*
import app.radar.adapter.RadarItemFactory
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import javax.inject.Inject
import kotlin.Triple

/**
 * Implements ProfileDataSource; ProfileFormatter supplies the page size and the age, height,
 * weight and location text, while RadarItemFactory builds the cells of the linked-profile grid.
 */
class ProfileItemRepository @Inject constructor(
        private val profileService: ProfileService,
        private val radarItemFactory: RadarItemFactory,
        private val userPreferences: AppPreferences,
        private val dataWrapper: ProfileFormatter
) : ProfileDataSource {

    /**
     * Evaluated once when the repository is constructed and stored, so every list built by this
     * instance uses the same page size.
     */
    private val pageSize = dataWrapper.getPageSize()

    /**
     * The order of the plus calls is the order of the returned list: albums, bed-breakfast, basic
     * info, sexual, looking-for, hobby, profile text, travel, then linked profiles. Helpers may
     * return nulls from takeIf, and the final filterNotNull is what removes those hidden rows.
     */
    private fun buildItems(profile: ProfileDom, visibleTags: Set<String>): List<ProfileListItem> = listOf<ProfileListItem?>()
            .plus(albumItems(profile))
            .plus(pictureItems(profile))
            .plus(basicInfoItems(profile, visibleTags))
            .plus(sexualItems(profile, visibleTags))
            .plus(lookingForItems(profile, visibleTags))
            .plus(hobbyItems(profile, visibleTags))
            .plus(profileTextItems(profile, visibleTags))
            .plus(travelItems(profile, visibleTags))
            .plus(similarProfileItems(profile))
            .filterNotNull()

    /**
     * Used when the viewer may not see the profile: a padding row plus the profile text section,
     * which itself is empty when the text is blank or missing.
     */
    private fun limitedItems(profile: ProfileDom, visibleTags: Set<String>): List<ProfileListItem> = listOf<ProfileListItem?>()
            .plus(ProfileListItem.PaddingItem())
            .plus(profileTextItems(profile, visibleTags))
            .filterNotNull()

    private fun similarProfileItems(profile: ProfileDom): List<ProfileListItem?> {
        // The grid holds at most pageSize * 2 linked profiles; with pageSize 10 and 25 linked
        // profiles it holds 20 cells and hasMoreProfiles reports true. The lambda parameter
        // shadows the outer profile.
        val gridItems = profile.linkedProfiles?.take(pageSize * 2)?.map { profile ->
            radarItemFactory.createRadarUserItem(profile, false, radarPlusDisplayLimitsUsed = false)
        }
        // The section heading appears only for a non-empty list. The grid is absent when
        // linkedProfiles is null, and ProfileHeaderItem is always added.
        return listOf(
                ProfileStatProgressItem(4, ToggleSectionStat(hasMoreProfiles(profile)).loadFromProfile(profile)).takeIf { profile.linkedProfiles.isNullOrEmpty().not() },
                gridItems?.let { RadarUsersItem(21, it) },
                ProfileHeaderItem(25, profile = profile)
        )
    }

    private fun basicInfoItems(profile: ProfileDom, visibleTags: Set<String>): List<ProfileListItem?> {
        // When HeaderSectionStat's labelText is in visibleTags, the section is a single header
        // built with false, or null when personalInformation is missing. Otherwise each row is
        // kept only when its field is present, and age, height and weight also treat -1 as absent.
        if (visibleTags.contains(HeaderSectionStat().labelText)) return listOf(
                ProfileStatProgressItem(3, HeaderSectionStat(false)).takeIf { profile.personalInformation != null }
        )
        // Every item, its loadFromProfile call and the formatted value are built before takeIf
        // checks the field, so these run even for rows that are then dropped.
        return listOf(
                ProfileStatProgressItem(3, HeaderSectionStat()).takeIf { profile.personalInformation != null },
                ProfileStatValueItem(30, AgeStat(), value = formatAge(profile)).takeIf { profile.personalInformation?.age != null && profile.personalInformation?.age != -1 },
                ProfileStatValueItem(30, HeightStat(), value = formatHeight(profile)).takeIf { profile.personalInformation?.height != null && profile.personalInformation?.height != -1 },
                ProfileStatValueItem(30, WeightStat(), value = formatWeight(profile)).takeIf { profile.personalInformation?.weight != null && profile.personalInformation?.weight != -1 },
                ProfileStatItem(5, BodyTypeStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.bodyType != null },
                ProfileStatItem(5, EthnicityStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.ethnicity != null },
                ProfileStatItem(5, HairLengthStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.hairLength != null },
                ProfileStatItem(5, HairColorStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.hairColor != null },
                ProfileStatItem(5, BeardStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.beard != null },
                ProfileStatItem(5, EyeColorStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.eyeColor != null },
                ProfileStatItem(5, BodyHairStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.bodyHair != null },
                ProfileStatsListItem(
                        26,
                        profileItems = listOf(
                                GenderStat().loadFromProfile(profile),
                                OrientationStat().loadFromProfile(profile)),
                        columns = R.string.gender_orientation).takeIf { profile.personalInformation?.genderOrientation != null },
                ProfileStatItem(5, SmokerStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.smoker != null },
                ProfileStatItem(5, TattooStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.tattoo != null },
                ProfileStatItem(5, PiercingStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.piercing != null },
                ProfileStatItem(5, SpokenLanguagesStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.getLanguages() != null },
                ProfileStatItem(5, RelationshipStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.relationship != null },
                ProfileStatItem(13, PartnerIdStat().loadFromProfile(profile)).takeIf { profile.partner != null })
                .filterNotNull()
                .let {
                    // A list that keeps a single item is discarded. A header with no rows under it
                    // gives no section, and so does a lone partner row when personalInformation is
                    // null and the header is therefore missing.
                    if (it.size == 1) {
                        emptyList()
                    } else {
                        it
                    }
                }
    }

    private fun hobbyItems(profile: ProfileDom, visibleTags: Set<String>): List<ProfileListItem?> {
        if (visibleTags.contains(HobbySectionStat().labelText)) return listOf(
                ProfileStatProgressItem(3, HobbySectionStat(false).loadFromProfile(profile))
        )
        // The four detail rows at the end are hidden when their value is null or exactly -1.0f;
        // for example clubbing = 0.5f is shown and clubbing = -1.0f is not.
        return listOf(
                ProfileStatProgressItem(3, HobbySectionStat().loadFromProfile(profile)).takeIf { profile.hobbyInformation != null },
                ProfileStatItem(5, GoingOutStat().loadFromProfile(profile)).takeIf { profile.hobbyInformation?.goingOut != null },
                ProfileStatItem(5, MusicStat().loadFromProfile(profile)).takeIf { profile.hobbyInformation?.music != null },
                ProfileStatItem(5, SportsStat().loadFromProfile(profile)).takeIf { profile.hobbyInformation?.sports != null },
                ProfileStatItem(5, InterestsStat().loadFromProfile(profile)).takeIf { profile.hobbyInformation?.interests != null },
                ProfileStatItem(5, TravelStat().loadFromProfile(profile)).takeIf { profile.hobbyInformation?.travel != null },
                ProfileStatItem(5, FoodStat().loadFromProfile(profile)).takeIf { profile.hobbyInformation?.food != null },
                ProfileStatItem(5, ProfessionStat().loadFromProfile(profile)).takeIf { profile.hobbyInformation?.profession != null },
                ProfileStatItem(5, ReligionStat().loadFromProfile(profile)).takeIf { profile.hobbyInformation?.religion != null },
                ProfileStatDetailItem(14, profileStat = ClubbingStat().loadFromProfile(profile), 2132019336, 2132019335, false).takeUnless { (profile.hobbyInformation?.clubbing ?: -1.0f) == -1.0f },
                ProfileStatDetailItem(14, profileStat = TidinessStat().loadFromProfile(profile), 2132019380, 2132019379, true).takeUnless { (profile.hobbyInformation?.tidiness ?: -1.0f) == -1.0f },
                ProfileStatDetailItem(14, profileStat = PlanningStat().loadFromProfile(profile), 2132019361, 2132019360, true).takeUnless { (profile.hobbyInformation?.planning ?: -1.0f) == -1.0f },
                ProfileStatDetailItem(14, profileStat = CommunicationStat().loadFromProfile(profile), 2132019338, 2132019337, false).takeUnless { (profile.hobbyInformation?.communication ?: -1.0f) == -1.0f }
        ).filterNotNull()
                .let {
                    // Same single-item rule as basicInfoItems: a hobbyInformation whose fields are
                    // all empty leaves only the header, which is dropped here.
                    if (it.size == 1) {
                        emptyList()
                    } else {
                        it
                    }
                }
    }

    private fun lookingForItems(profile: ProfileDom, visibleTags: Set<String>): List<ProfileListItem?> {
        if (visibleTags.contains(LookingForStat().labelText)) return listOf(
                ProfileStatProgressItem(3, LookingForStat(false).loadFromProfile(profile))
        )
        // The header needs both personalInformation and its genderOrientation. A profile with only
        // lookingFor set and no genderOrientation yields a one-item list, which the size check
        // below discards.
        return listOf(
                ProfileStatProgressItem(3, LookingForStat()).takeIf { profile.personalInformation != null && profile.personalInformation?.genderOrientation != null },
                ProfileStatItem(5, LookingForStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.lookingFor != null },
                ProfileStatItem(7, TargetAgeStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.targetAge != null },
                ProfileStatItem(5, GenderPreferenceStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.genderOrientation?.lookingForGender != null },
                ProfileStatItem(5, OrientationPreferenceStat().loadFromProfile(profile)).takeIf { profile.personalInformation?.genderOrientation?.lookingForOrientation != null }
        ).filterNotNull()
                .let {
                    if (it.size == 1) {
                        emptyList()
                    } else {
                        it
                    }
                }
    }

    private fun sexualItems(profile: ProfileDom, visibleTags: Set<String>): List<ProfileListItem?> {
        if (visibleTags.contains(EnabledSectionStat().labelText)) return listOf(
                ProfileStatProgressItem(3, EnabledSectionStat(false).loadFromProfile(profile)).takeIf { profile.sexualInformation != null }
        ).filterNotNull()
        // The size row combines DickSizeStat and ConcisionStat and appears when either value
        // differs from NO_ENTRY; a missing sexualInformation counts as NO_ENTRY for both.
        return listOf(
                ProfileStatProgressItem(3, EnabledSectionStat().loadFromProfile(profile)).takeIf { profile.sexualInformation != null },
                ProfileStatItem(5, AnalPositionOptionStat().loadFromProfile(profile)).takeIf { profile.sexualInformation?.analPosition != null },
                ProfileStatsListItem(
                        20,
                        profileItems = listOf(
                                DickSizeStat().loadFromProfile(profile),
                                ConcisionStat().loadFromProfile(profile)
                        ),
                        columns = R.string.tags_DickSize
                ).takeIf { (profile.sexualInformation?.dickSize ?: DickSize.NO_ENTRY) != DickSize.NO_ENTRY || (profile.sexualInformation?.concision ?: Concision.NO_ENTRY) != Concision.NO_ENTRY },
                ProfileStatItem(5, AlbumSectionStat2().loadFromProfile(profile)).takeIf { profile.sexualInformation?.fetish != null },
                ProfileStatItem(5, DirtySexStat().loadFromProfile(profile)).takeIf { profile.sexualInformation?.dirtySex != null },
                ProfileStatItem(5, ToggleSectionStat2().loadFromProfile(profile)).takeIf { profile.sexualInformation?.fisting != null },
                ProfileStatItem(5, SmStat().loadFromProfile(profile)).takeIf { profile.sexualInformation?.sm != null },
                ProfileStatItem(9, SaferSexStat().loadFromProfile(profile)).takeIf { profile.sexualInformation?.saferSex != null }
        ).filterNotNull()
                .let {
                    if (it.size == 1) {
                        emptyList()
                    } else {
                        it
                    }
                }
    }

    private fun profileTextItems(profile: ProfileDom, visibleTags: Set<String>): List<ProfileListItem?> {
        // Blank or missing text yields no section at all, and this check runs before the tag-set
        // check, so not even the single header is produced.
        if (profile.personalInformation?.profileText.isNullOrBlank()) return emptyList()
        if (visibleTags.contains(ProfileTextStat().labelText)) return listOf(
                ProfileStatProgressItem(3, ProfileTextStat(false).loadFromProfile(profile))
        )
        // The early return above guarantees profileText is present and not blank, so the header's
        // takeIf always keeps it; the label row carries the text loaded by ProfileTextStat.
        return listOf(
                ProfileStatProgressItem(3, ProfileTextStat()).takeIf { profile.personalInformation?.profileText?.isNotEmpty()!! },
                ProfileStatLabelItem(1, ProfileTextStat().loadFromProfile(profile), R.string.received_messages_details, 10000)
        ).filterNotNull()
    }

    private fun travelItems(profile: ProfileDom, visibleTags: Set<String>): List<ProfileListItem?> {
        // Missing or empty travelLocations means no section, even when TravelStat's label is in
        // the tag set.
        if (profile.travelLocations.isNullOrEmpty()) return emptyList()

        if (visibleTags.contains(TravelStat().labelText)) return listOf(
                ProfileStatProgressItem(3, TravelStat(false).loadFromProfile(profile))
        )

        // Counts every travel location that isActiveAfterFirstDay, including ended ones, and each
        // shown row receives that same count. Example: with three locations, one with hasEnded and
        // two active after the first day, the list holds the header plus two TravelLocationItem
        // rows, each given 2.
        val context = (profile.travelLocations?.count { it.isActiveAfterFirstDay() } ?: 0)
        return listOf<ProfileListItem>(
                ProfileStatProgressItem(3, TravelStat().loadFromProfile(profile)),
        ).plus(profile.travelLocations
                ?.filterNot { it.hasEnded }
                ?.map { TravelLocationItem(it, context) } ?: listOf())

    }

    /**
     * Only the bed-breakfast row is built here; it is null, and later dropped, when
     * profile.bedBreakfast is null.
     */
    private fun pictureItems(profile: ProfileDom): List<ProfileListItem?> = listOf(
            BedBreakfastItem(17, bedBreakfast = profile.bedBreakfast).takeIf { profile.bedBreakfast != null },
    )

    /**
     * At most one shared album that has items goes first, followed by the albums accepted by
     * isUserAlbum, cut to pageSize in total. With pageSize 10, one shared album and 12 user
     * albums, the row holds the shared album and the first 9 user albums. isUserAlbum rejects
     * shared albums, so the shared one cannot appear twice.
     */
    private fun albumItems(profileDom: ProfileDom): List<ProfileListItem?> = (listOfNotNull(profileDom.albums?.find { it.isShared && it.hasItems }) +
            (profileDom.albums?.filter { isUserAlbum(it) } ?: emptyList()))
            .take(pageSize)
            .takeIf { it.isNotEmpty() }
            ?.let {
                // The header is created with visible = false and comes directly before the album
                // list row; when there are no albums, neither row is produced.
                listOf<ProfileListItem>(
                        ProfileStatProgressItem(4, AlbumSectionStat(2132019331).loadFromProfile(profileDom), visible = false),
                        AlbumListItem(18, it)
                )
            } ?: emptyList()

    /**
     * Single.create defers the work, so the tag set is read and the items are built on each
     * subscription, on the subscribing thread unless a scheduler is applied.
     */
    override fun getProfileItems(profileDom: ProfileDom): Single<List<ProfileListItem>> =
            Single.create { emit -> emitItems(profileDom, emit) }

    /**
     * A missing name or headline becomes an empty string, hasPhoto depends only on previewPicture
     * being present, and the location text comes from the formatter.
     */
    override fun createProfileInfoItem(profileDom: ProfileDom): ProfileInfoItem =
            ProfileInfoItem(
                    16,
                    userId = profileDom.id,
                    location = profileDom.location,
                    locationText = dataWrapper.formatLocation(profileDom.location),
                    profileName = profileDom.name ?: "",
                    headline = profileDom.headline ?: "",
                    hasPhoto = profileDom.previewPicture != null,
                    isBlocked = profileDom.isBlocked,
                    isNew = profileDom.isNew,
                    album = profileDom.profileAlbum())

    override fun fetchAlbums(profileId: String, after: String?): Single<PagedResponse<AlbumPaginatedResponse>> =
            profileService.fetchProfileAlbums(profileId, after)

    /**
     * Converts each ProfileResponse on the page to a ProfileDom and copies the cursors and both
     * totals unchanged, so paging continues with the same cursors.
     */
    override fun fetchProfiles(userId: String, after: String?): Single<PagedResponse<ProfileDom>> =
            profileService.fetchLinkedProfiles(userId, after).map {
                PagedResponse(
                        cursors = it.cursors,
                        items = it.items.map { profileResponse: ProfileResponse -> profileResponse.toDom() },
                        itemsTotal = it.itemsTotal,
                        itemsLimited = it.itemsLimited
                )
            }

    override fun getProfile(userId: String): Single<ProfileDom> {
        return profileService.fetchBasicProfile(userId).map { it.toDom() }
    }

    /**
     * The passed profile contributes only its id and its location's travel location; everything
     * else comes from the full fetch. Items are built after applyTravelLocation, so the info item
     * and the rows both see the merged location, and a failure in the fetch or the build reaches
     * the subscriber as an error of the returned Single.
     */
    override fun getFullProfile(profile: ProfileDom): Single<Triple<ProfileDom, ProfileInfoItem, List<ProfileListItem>>> {
        return profileService.fetchFullProfile(profile.id)
                .map { applyTravelLocation(it.toDom(), profile) }
                .flatMap { profileTravelLinked ->
                    getProfileItems(profileTravelLinked).map { itemList ->
                        Triple(profileTravelLinked, createProfileInfoItem(profileTravelLinked), itemList)
                    }
                }
    }

    /**
     * Returns an empty string when personalInformation is null; otherwise the raw age, which may
     * be null or -1, is handed to the formatter. The height and weight helpers below follow the
     * same pattern.
     */
    private fun formatAge(profile: ProfileDom) = profile.personalInformation?.let { dataWrapper.formatAge(it.age) } ?: ""

    private fun formatHeight(profile: ProfileDom) = profile.personalInformation?.let { dataWrapper.formatHeight(it.height) } ?: ""

    private fun formatWeight(profile: ProfileDom) = profile.personalInformation?.let { dataWrapper.formatWeight(it.weight) } ?: ""

    /**
     * True only when there are more linked profiles than the grid shows: 21 with pageSize 10 gives
     * true, exactly 20 gives false.
     */
    private fun hasMoreProfiles(profile: ProfileDom) = (profile.linkedProfiles?.size ?: 0) > pageSize * 2

    private fun applyTravelLocation(profileDom: ProfileDom, rawProfile: ProfileDom): ProfileDom {
        // The profile is returned untouched only when it has no location and the raw profile has
        // no travel location either.
        if (profileDom.location === null && rawProfile.location?.travelLocation == null) {
            return profileDom
        }

        // Searches the full profile's travel locations for the one whose id matches the raw
        // profile's current travel location; when none matches, the full profile's own
        // travelLocation is kept below.
        val travelLocation = profileDom.travelLocations?.find { it.getId() == rawProfile.location?.travelLocation?.getId().orEmpty() }

        // The location is rebuilt and assigned onto profileDom itself. An empty name and country,
        // distance 0 and sensor false fill in for a missing location, so a profile that had only a
        // raw travel location gains a location object.
        profileDom.location = PRLocation(
                profileDom.location?.name.orEmpty(),
                profileDom.location?.country.orEmpty(),
                profileDom.location?.distance ?: 0,
                profileDom.location?.sensor ?: false,
                travelLocation ?: profileDom.location?.travelLocation)

        return profileDom
    }

    private fun emitItems(profile: ProfileDom, emit: SingleEmitter<List<ProfileListItem>>) {
        val visibleTags = userPreferences.tagSet
        // Only an explicit false limits the list; a null interactionInformation or a null flag
        // gets the full list. onSuccess is called exactly once per subscription.
        if (profile.interactionInformation?.canViewProfile == false)
            emit.onSuccess(limitedItems(profile, visibleTags))
        else
            emit.onSuccess(buildItems(profile, visibleTags))
    }

    private fun isUserAlbum(album: PRAlbum): Boolean {
        // An album counts as a user album when it has items, is not shared and its id is neither
        // PROFILE nor UNSORTED, compared case-sensitively with equals.
        return album.itemCount > 0 && !album.id.equals("PROFILE") && !album.id.equals("UNSORTED") && !album.isShared
    }

    companion object
}
