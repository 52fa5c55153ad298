/*
 * Fetches the profile through ProfileService and turns a ProfileDom into the ProfileListItem rows
 * of a profile screen. loadProfileWithAlbums runs four steps in one Single: fetch, album save,
 * linked-profile lookup and account save. Callers therefore receive the profile only after it has
 * been stored. The build methods read only the ProfileDom they are given plus maxItems and never
 * call the service. Each takes an extended flag and passes it to the private index helpers, which
 * pick one of two numeric codes for each row kind. Profile edits and bed-and-breakfast create,
 * update and delete calls are forwarded to the service.
 */
package profile.repository

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import app.account.AccountDataSource
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.BedAndBreakfastRequest
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import com.evberio.android.app.profile.data.model.VerificationInfoDom
import com.evberio.android.app.profile.data.model.toDom
import profile.items.ProfileFormatter
import app.profile.navigation.ProfileStat
import com.evberio.android.app.profile.ui.ProfileListItem
import app.radar.adapter.RadarItemFactory
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * Dependencies are injected. dataWrapper is used only for the page size at construction, and
 * radarItemFactory is used only by buildRelatedItems.
 */
class ProfileRepository @Inject constructor(
    private val service: ProfileService,
    private val albumDataSource: AlbumDataSource,
    private val accountDataSource: AccountDataSource,
    private val radarItemFactory: RadarItemFactory,
    private val dataWrapper: ProfileFormatter
) {

    // read once when the repository is created
    private val maxItems = dataWrapper.getPageSize()

    /**
     * A failure while fetching the profile, saving albums or saving the profile fails the whole
     * Single. Only a failure of the linked-profile lookup is swallowed, and then the profile goes
     * on to be saved without the linked data.
     */
    fun loadProfileWithAlbums(): Single<ProfileDom> {
        // When albums is null the album store is skipped and the profile passes straight through.
        // Otherwise saveAlbums must complete before the same profile is emitted.
        return service.fetchMyProfile()
            .map { result -> result.toDom() }
            .flatMap { profile ->
                profile.albums?.let { albums ->
                    albumDataSource.saveAlbums(albums).toSingleDefault(profile)
                } ?: Single.just(profile)
            }
            .flatMap { profile ->
                loadProfiles(profile.id)
                    .map { result ->
                        profile.apply {
                            linkedProfiles = result.items
                            // The count comes from itemsTotal in the response, not from
                            // items.size.
                            linkedProfilesCount = result.itemsTotal
                        }
                    }
                    .onErrorReturn { profile }
                    .flatMap { accountDataSource.saveProfile(it) }
            }
    }

    /**
     * Maps each DTO item to its domain form and rebuilds a PagedResponse with cursors, itemsTotal
     * and itemsLimited copied unchanged. The caller passes the profile id as username.
     */
    private fun loadProfiles(username: String) = service.fetchLinkedProfiles(username).map { result ->
        PagedResponse(result.cursors, result.items.map { dto -> dto.toDom() }, result.itemsTotal, result.itemsLimited)
    }

    /**
     * Returns the service result directly; nothing is written to the account or album stores here.
     */
    fun editMyProfile(request: UpdateProfileRequest) = service.editMyProfile(request)

    fun removeBedAndBreakfast() = service.deleteBedAndBreakfast()

    /**
     * ignoreElement drops the service's success value, so callers see only completion or error.
     */
    fun createBedAndBreakfast(bedAndBreakfastRequest: BedAndBreakfastRequest) = service.createBedAndBreakfast(bedAndBreakfastRequest).ignoreElement()

    /**
     * Works like createBedAndBreakfast but goes through the edit endpoint.
     */
    fun updateBedAndBreakfast(bedAndBreakfastRequest: BedAndBreakfastRequest) = service.editBedAndBreakfast(bedAndBreakfastRequest).ignoreElement()

    /**
     * A non-null verificationInfoDomForum takes priority over the profile's own verification info.
     * locationName is shown as given, while travelLocation still comes from the profile.
     */
    fun buildProfileSummary(profile: ProfileDom, verificationInfoDomForum: VerificationInfoDom?, locationName: String): ProfileListItem.UserInfoItem {
        val location = profile.location
        // When personalInformation is null, age, height and weight all become -1 below, and a
        // missing name becomes an empty string, so none of these fields is null.
        val information = profile.personalInformation
        return ProfileListItem.UserInfoItem(16,
                userId = profile.id,
                verification = verificationInfoDomForum ?: profile.verificationInfo,
                travelLocation = location?.travelLocation,
                profileName = profile.name ?: "",
                location = locationName,
                age = information?.age ?: -1,
                height = information?.height ?: -1,
                weight = information?.weight ?: -1,
                profileAlbum = profile.profileAlbum())
    }

    fun buildRelatedItems(profile: ProfileDom): List<ProfileListItem> {
        // Rows come out in this order: optional progress item, radar users, header. The progress
        // item is dropped when linkedProfiles is null or empty, but an empty non-null list still
        // yields a RadarUsersItem with no users. Users are capped at twice maxItems, so a page
        // size of 10 allows at most 20. The inner lambda parameter shadows profile, so each
        // factory call receives the linked profile.
        return listOfNotNull(
                ProfileListItem.ProfileStatProgressItem(4, ProfileStat.ToggleSectionStat().loadFromProfile(profile)).takeUnless { profile.linkedProfiles.isNullOrEmpty() },
                profile.linkedProfiles?.let { relatedProfiles -> ProfileListItem.RadarUsersItem(21, relatedProfiles.take(maxItems * 2).map { profile -> radarItemFactory.createRadarUserItem(profile, false) }) },
                ProfileListItem.ProfileHeaderItem(25, profile)
        )
    }

    fun buildAlbumItems(profile: ProfileDom): List<ProfileListItem> {
        // find keeps only the first shared album. Any other shared album also fails isRegularAlbum
        // and is left out.
        val shareAlbum = profile.albums?.find { album -> album.isShared }
        val ownAlbums = profile.albums?.filter { album -> isRegularAlbum(album) }.orEmpty()
        // The shared album always comes first. For example, one shared album and four regular ones
        // become shared, regular1, regular2 after take(3).
        val sortedAlbums = listOfNotNull(shareAlbum) + ownAlbums
        val albums = sortedAlbums.take(3)
        return if (albums.isNotEmpty())
            // The result has albums.size plus two items. The final AlbumItem, with code 19,
            // repeats the first album of the trimmed list.
            listOf(
                ProfileListItem.ProfileStatProgressItem(4, null, 2132019331),
                *albums.map { album -> ProfileListItem.AlbumItem(18, album) }.toTypedArray(),
                ProfileListItem.AlbumItem(19, albums.first()))
        else emptyList()
    }

    fun buildPersonalItems(extended: Boolean, profile: ProfileDom): List<ProfileListItem> {
        // listOfNotNull lets the footer and one partner row drop out. The footer appears only with
        // hasFoundationBadge and sits between spoken languages and relationship. Exactly one
        // partner row is kept: code 13 when a partner exists, partnerRowIndex otherwise.
        return listOfNotNull(
                ProfileListItem.ProfileStatItem(3, ProfileStat.SeparatorSectionStat()),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.BodyTypeStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.EthnicityStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.HairLengthStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.HairColorStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.BeardStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.EyeColorStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.BodyHairStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.GenderStat(profile.personalInformation?.genderOrientation).loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.OrientationStat(profile.personalInformation?.genderOrientation).loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.SmokerStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.TattooStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.PiercingStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.SpokenLanguagesStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(24, ProfileStat.FooterSectionStat()).takeIf { profile.displayOptions.hasFoundationBadge },
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.RelationshipStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(13, ProfileStat.PartnerIdStat().loadFromProfile(profile)).takeIf { profile.partner != null },
                ProfileListItem.ProfileStatItem(partnerRowIndex(extended), ProfileStat.PartnerIdStat().loadFromProfile(profile)).takeIf { profile.partner == null }
                )
            }

    fun buildSexualItems(extended: Boolean, profile: ProfileDom): List<ProfileListItem> {
        val info = profile.sexualInformation
        // A null sexualInformation or a false enabled both count as disabled.
        val enabled = info?.enabled ?: false

        if (!enabled) {
            // When disabled, only the section row is returned, built the same way as the first row
            // of the full list.
            return listOf(ProfileListItem.ProfileStatItem(3, ProfileStat.EnabledSectionStat().loadFromProfile(profile)))
        }

        // When enabled, nine rows are returned. Safer sex uses its own index helper, and every
        // other detail row uses statRowIndex.
        return listOf(ProfileListItem.ProfileStatItem(3, ProfileStat.EnabledSectionStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.DickSizeStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.ConcisionStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.AnalPositionOptionStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.ToggleSectionStat2().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(saferSexRowIndex(extended), ProfileStat.SaferSexStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.SmStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.DirtySexStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.AlbumSectionStat2().loadFromProfile(profile))
        )
    }

    fun buildInfoItems(extended: Boolean, profile: ProfileDom): List<ProfileListItem> {
        // Always returns five rows whatever the profile holds. Only the target-age row uses its
        // own index helper.
        return listOf(
                ProfileListItem.ProfileStatItem(3, ProfileStat.HeaderSectionStat()),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.LookingForStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.GenderPreferenceStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.OrientationPreferenceStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(targetAgeRowIndex(extended), ProfileStat.TargetAgeStat().loadFromProfile(profile))
        )
    }

    fun buildHobbyItems(extended: Boolean, profile: ProfileDom): List<ProfileListItem> {
        // Same rule as buildSexualItems: a null hobbyInformation or a false enabled gives only the
        // section row.
        val enabled = profile.hobbyInformation?.enabled ?: false

        if (!enabled) {
            return listOf(ProfileListItem.ProfileStatItem(3, ProfileStat.HobbySectionStat().loadFromProfile(profile)))
        }

        // Thirteen rows in total. The last four are detail items, each with two numeric arguments
        // and a boolean that differs per stat, and they share detailRowIndex.
        return listOf(
                ProfileListItem.ProfileStatItem(3, ProfileStat.HobbySectionStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.ProfileTextStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.InterestsStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.SportsStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.FoodStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.TravelStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.MusicStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.ProfessionStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatItem(statRowIndex(extended), ProfileStat.ReligionStat().loadFromProfile(profile)),
                ProfileListItem.ProfileStatDetailItem(detailRowIndex(extended), ProfileStat.ClubbingStat().loadFromProfile(profile), 2132019336, 2132019335, false),
                ProfileListItem.ProfileStatDetailItem(detailRowIndex(extended), ProfileStat.TidinessStat().loadFromProfile(profile), 2132019380, 2132019379, true),
                ProfileListItem.ProfileStatDetailItem(detailRowIndex(extended), ProfileStat.PlanningStat().loadFromProfile(profile), 2132019361, 2132019360, true),
                ProfileListItem.ProfileStatDetailItem(detailRowIndex(extended), ProfileStat.CommunicationStat().loadFromProfile(profile), 2132019338, 2132019337, false)
        )
    }

    /**
     * Reads the same ProfileTextStat that buildHobbyItems shows, and takes its index from
     * viewIndex just as buildHeaderItem does.
     */
    fun buildCountItem(extended: Boolean, profile: ProfileDom) = ProfileListItem.ProfileStatLabelItem(viewIndex(extended), ProfileStat.ProfileTextStat().loadFromProfile(profile), 2132019375,
            10000)

    /**
     * In extended mode a BedBreakfastItem with code 22 is returned even when bedBreakfast is null.
     * In compact mode a missing bedBreakfast gives a separator, and a present one gives code 17.
     */
    fun buildPhotoItem(extended: Boolean, profile: ProfileDom) = if (extended) ProfileListItem.BedBreakfastItem(22, profile.bedBreakfast) else
        if (profile.bedBreakfast == null) ProfileListItem.SeparatorItem(23) else ProfileListItem.BedBreakfastItem(17, profile.bedBreakfast)

    /**
     * The headline label is built like buildCountItem, with the same viewIndex, but takes an extra
     * trailing numeric argument.
     */
    fun buildHeaderItem(extended: Boolean, profile: ProfileDom) = ProfileListItem.ProfileStatLabelItem(viewIndex(extended), ProfileStat.HeadlineStat().loadFromProfile(profile), 2132017845, 50,
            2132017710)

    /**
     * All four conditions must hold: at least one item, an id that is neither of the two reserved
     * strings, and not shared. An album with itemCount 0 is therefore left out even if every other
     * condition holds.
     */
    private fun isRegularAlbum(it: PRAlbum) = it.itemCount > 0 && it.id != "PROFILE" && it.id != "UNSORTED" && !it.isShared

    /**
     * Each index helper maps extended to its compact value plus one: 1/2, 5/6, 14/15, 7/8, 11/12
     * and 9/10. All rows of one kind therefore switch together when the flag changes.
     */
    private fun viewIndex(extended: Boolean) = if (extended) 2 else 1

    private fun statRowIndex(extended: Boolean) = if (extended) 6 else 5
    private fun detailRowIndex(extended: Boolean) = if (extended) 15 else 14
    private fun targetAgeRowIndex(extended: Boolean) = if (extended) 8 else 7
    private fun partnerRowIndex(extended: Boolean) = if (extended) 12 else 11
    private fun saferSexRowIndex(extended: Boolean) = if (extended) 10 else 9

    companion object
}
