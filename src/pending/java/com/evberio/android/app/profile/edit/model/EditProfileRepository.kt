/*
 * Loads the signed-in user's profile and turns a ProfileDom into the ordered ProfileListItem rows
 * of the profile screen. getMyProfile fetches the profile, stores its albums, tries to attach
 * linked profiles, and then saves the result through the account data source; the other calls to
 * the service pass edit and delete requests straight through. The get… builders each return one
 * section of rows. The rows' integer types come from the small private helpers, which pick one of
 * two numbers based on isMyOwnProfile, so a caller builds a screen by calling these builders in
 * the order it wants the sections to appear.
 */
package com.evberio.android.app.profile.edit.model

import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PRLocation
import com.evberio.android.app.content.model.profile.PersonalInformation
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.model.ProfileListItem
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.model.data.UpdateProfileRequest
import com.evberio.android.app.profile.model.data.VerificationInfoDom
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.paging.LoadedPage
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.R
import accountdata.AccountProvider
import albumdata.AlbumDataSource
import profileapi.ProfileApi
import profilemapper.toProfileDom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import javax.inject.Inject

/**
 * Holds no mutable state of its own, so each builder is a pure function of its arguments plus the
 * injected radarItemFactory; the only side effects happen in getMyProfile, through albumDataSource
 * and accountDataSource.
 */
class EditProfileRepository @Inject constructor(
    private val service: ProfileApi,
    private val albumDataSource: AlbumDataSource,
    private val accountProvider: AccountProvider,
    private val accountDataSource: AccountDataSource,
    private val radarItemFactory: RadarItemFactory
) : EditProfileDataSource {
    /**
     * Works in strict order: map the API model, save albums, add linked profiles, then save the
     * profile. The albums write therefore finishes before the account save starts, and any error
     * from the fetch, the albums save or the profile save fails the whole Single.
     */
    override fun getMyProfile(): Single<ProfileDom> {
        return service.fetchMyProfile()
            .map {
                it.toProfileDom()
            }.flatMap {
                // myProfile and it are the same object here, so the albums read from it belong to
                // the profile that is passed on.
                it.let { myProfile ->
                    val albums = it.albums
                    if (albums != null)
                        // Waits for the albums to be saved and then emits the same profile. A
                        // profile whose albums are null skips the save entirely.
                        albumDataSource.saveAlbums(albums).toSingleDefault(myProfile) ?: Single.just(myProfile)
                    else Single.just(myProfile)
                }.flatMap { myProfile ->
                    fetchLinkedProfiles(myProfile.name)
                        .map { page ->
                            myProfile.linkedProfiles = page.items
                            // Mutates the profile in place, so the object that reaches saveProfile
                            // carries the first page of linked profiles and the total reported by
                            // the server, not a full list.
                            myProfile.linkedProfilesTotal = page.itemsTotal
                            myProfile
                        }
                        .onErrorReturn { myProfile }
                }.flatMap {
                        // Whatever the Single from saveProfile emits is what subscribers of
                        // getMyProfile finally receive.
                        accountDataSource.saveProfile(it)
                    }
            }
    }

    override fun editBedAndBreakfast(bedAndBreakfastRequest: BedAndBreakfastRequest): Completable {
        // ignoreElement drops the response value, so callers learn only about success or error.
        // createBedAndBreakfast does the same.
        return service.editBedAndBreakfast(bedAndBreakfastRequest).ignoreElement()
    }

    override fun deleteBedAndBreakfast(): Completable {
        // Passed through unchanged, with no local state updated afterwards. updateProfile below
        // behaves the same way.
        return service.deleteBedAndBreakfast()
    }

    override fun updateProfile(request: UpdateProfileRequest): Completable {
        return service.updateProfile(request)
    }

    override fun createBedAndBreakfast(bedAndBreakfastRequest: BedAndBreakfastRequest): Completable {
        return service.createBedAndBreakfast(bedAndBreakfastRequest).ignoreElement()
    }

    /**
     * Always returns exactly five rows, with no hasValues check, unlike the hobby and sexual
     * sections. Unset fields still produce rows and are left to fromProfile to fill.
     */
    override fun getLookingForStats(isMyOwnProfile: Boolean, profile: ProfileDom): List<ProfileListItem> =
        listOf(
            ProfileListItem.StatItem(3, ProfileItem.SectionLookingForStat()),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.LookingForStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.LookingForGenderStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.LookingForOrientationStat().fromProfile(profile)),
            ProfileListItem.StatItem(targetAgeType(isMyOwnProfile), ProfileItem.TargetAgeStat().fromProfile(profile))
        )

    override fun getHobbyStats(isMyOwnProfile: Boolean, profile: ProfileDom): List<ProfileListItem> {

        // A null hobbyInformation counts the same as one without values, and either case yields
        // only the single section row.
        return if (profile.hobbyInformation?.hasValues == true) {
            // Full form: nine StatItems followed by four RangeStatItems, thirteen rows in all. The
            // range rows pass min/max label resources and a boolean that is true for tidiness and
            // planning and false for clubbing and communication.
            listOf(
                ProfileListItem.StatItem(
                    3,
                    ProfileItem.SectionHobbyStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.GoingOutStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.InterestsStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.SportsStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.FoodStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.TravelStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.MusicStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.ProfessionStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.ReligionStat().fromProfile(profile)
                ),
                ProfileListItem.RangeStatItem(
                    rangeStatType(isMyOwnProfile),
                    ProfileItem.ClubbingStat().fromProfile(profile),
                    R.string.profile_clubbing_min,
                    R.string.profile_clubbing_max,
                    false
                ),
                ProfileListItem.RangeStatItem(
                    rangeStatType(isMyOwnProfile),
                    ProfileItem.TidinessStat().fromProfile(profile),
                    R.string.profile_tidiness_min,
                    R.string.profile_tidiness_max,
                    true
                ),
                ProfileListItem.RangeStatItem(
                    rangeStatType(isMyOwnProfile),
                    ProfileItem.PlanningStat().fromProfile(profile),
                    R.string.profile_planning_min,
                    R.string.profile_planning_max,
                    true
                ),
                ProfileListItem.RangeStatItem(
                    rangeStatType(isMyOwnProfile),
                    ProfileItem.CommunicationStat().fromProfile(profile),
                    R.string.profile_communication_min,
                    R.string.profile_communication_max,
                    false
                )
            )
        } else {
            // The section row keeps the same type and content as in the full list, so the header
            // stays on screen when the details are hidden.
            listOf(
                ProfileListItem.StatItem(
                    3,
                    ProfileItem.SectionHobbyStat().fromProfile(profile)
                )
            )
        }
    }

    override fun getAlbumItems(profile: ProfileDom): List<ProfileListItem> {
        // Only the first pinned album is used. isRegularAlbum excludes every pinned album, so the
        // pinned one cannot appear twice.
        val first = profile.albums?.firstOrNull { it.isPinned }

        // Example: pinned P plus albums A (PROFILE), B (3 pictures) and C (0 pictures) gives [P,
        // B]. A is dropped by its type and C because it has no pictures.
        val albums = listOfNotNull(first) + (profile.albums?.filter { isRegularAlbum(it) }
            ?: emptyList())

        // With [P, B] the result is one SectionItem, two AlbumItems of type 18 and one trailing
        // AlbumItem of type 19 built on P, so four rows. Five or more candidates still give at
        // most three album rows plus the trailing one.
        val relevantAlbums = albums.take(3)
        return if (relevantAlbums.isNotEmpty()) {
            listOf(
                ProfileListItem.SectionItem(
                    4,
                    null,
                    R.string.profile_albums
                )
            ) +
                relevantAlbums.map {
                    // Each of the up to three albums becomes its own row. The extra type-19 row
                    // after the map always reuses the first album in the list.
                    ProfileListItem.AlbumItem(
                        18,
                        it
                    )
                } + ProfileListItem.AlbumItem(
                19,
                relevantAlbums.first()
            )
        } else {
            // A profile with no qualifying albums contributes no rows at all, not even the section
            // header.
            emptyList()
        }
    }

    override fun getAboutItem(isMyOwnProfile: Boolean, profile: ProfileDom): ProfileListItem {
        // For the user's own profile an AboutItem is always returned, even when about is null. The
        // EmptyItem branch applies only to other users' profiles.
        return if (isMyOwnProfile) {
            ProfileListItem.AboutItem(22, profile.about)
        } else if (profile.about == null) {
            ProfileListItem.EmptyItem(23)
        } else {
            ProfileListItem.AboutItem(17, profile.about)
        }
    }

    /**
     * Nulls from the two let blocks are removed by filterNotNull, so the list always ends with
     * ProfileFriendsItem. Null friends gives just that one row.
     */
    override fun getFriendItems(profile: ProfileDom): List<ProfileListItem> =
        listOf(
            profile.friends?.let {
                // An empty friends list suppresses only the section header. The FriendsItem below
                // is still created, built from the empty list.
                if (it.isEmpty()) {
                    null
                } else {
                    ProfileListItem.SectionItem(
                        4,
                        ProfileItem.SectionFriends().fromProfile(profile)
                    )
                }
            },
            profile.friends?.let {
                // createItems is called with false on every call from here, so each friend row is
                // built the same way whether or not this is the user's own profile.
                ProfileListItem.FriendsItem(
                    21,
                    radarItemFactory.createItems(it, false)
                )
            },
            ProfileListItem.ProfileFriendsItem(25, profile)
        ).filterNotNull()

    /**
     * listOfNotNull drops the rows whose takeIf fails. The foundation row appears only for
     * foundation members, and exactly one of the last two linking-partner rows survives, depending
     * on whether linkedPartner is set.
     */
    override fun getPersonalStats(isMyOwnProfile: Boolean, profile: ProfileDom): List<ProfileListItem> =
        listOfNotNull(
            ProfileListItem.StatItem(3, ProfileItem.SectionPersonalStat()),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.BodyTypeStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.EthnicityStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.HairLengthStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.HairColorStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.BeardStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.EyeColorStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.BodyHairStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.GenderStat(profile.personalInformation?.gender).fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.OrientationStat(profile.personalInformation?.gender).fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.SmokerStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.TattooStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.PiercingStat().fromProfile(profile)),
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.LanguagesStat().fromProfile(profile)),
            ProfileListItem.StatItem(24, ProfileItem.FoundationMember()).takeIf { profile.membership.isFoundationMember },
            ProfileListItem.StatItem(defaultStatType(isMyOwnProfile), ProfileItem.RelationshipStat().fromProfile(profile)),
            ProfileListItem.StatItem(13, ProfileItem.LinkingPartnerStat().fromProfile(profile)).takeIf { profile.linkedPartner != null },
            ProfileListItem.StatItem(linkingPartnerType(isMyOwnProfile), ProfileItem.LinkingPartnerStat().fromProfile(profile)).takeIf { profile.linkedPartner == null })

    override fun getSexualStats(
        isMyOwnProfile: Boolean,
        profile: ProfileDom
    ): List<ProfileListItem> {
        // Same pattern as getHobbyStats: a null or empty sexualInformation yields only the section
        // row. Otherwise there are nine rows, and only the safer-sex row uses its own type helper.
        return if (profile.sexualInformation?.hasValues == true) {
            listOf(
                ProfileListItem.StatItem(
                    3,
                    ProfileItem.SectionSexualStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.DickSizeStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.ConcisionStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.AnalPositionStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.FistingStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    saferSexType(isMyOwnProfile),
                    ProfileItem.SaferSexStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.SmStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.DirtySexStat().fromProfile(profile)
                ),
                ProfileListItem.StatItem(
                    defaultStatType(isMyOwnProfile),
                    ProfileItem.FetishStat().fromProfile(profile)
                )
            )
        } else {
            // The section row is identical to the first row of the full form.
            listOf(
                ProfileListItem.StatItem(
                    3,
                    ProfileItem.SectionSexualStat().fromProfile(profile)
                )
            )
        }
    }

    /**
     * Each helper below maps the own-profile flag to one of two view-type numbers, and the own
     * profile gets the larger one; for example, defaultStatType(true) is 6 and
     * defaultStatType(false) is 5.
     */
    private fun subHeadlineType(isMyOwnProfile: Boolean): Int = if (isMyOwnProfile) 2 else 1

    private fun linkingPartnerType(isMyOwnProfile: Boolean): Int = if (isMyOwnProfile) 12 else 11

    private fun saferSexType(isMyOwnProfile: Boolean): Int = if (isMyOwnProfile) 10 else 9

    private fun rangeStatType(isMyOwnProfile: Boolean): Int = if (isMyOwnProfile) 15 else 14

    private fun defaultStatType(isMyOwnProfile: Boolean): Int = if (isMyOwnProfile) 6 else 5

    private fun targetAgeType(isMyOwnProfile: Boolean): Int = if (isMyOwnProfile) 8 else 7

    /**
     * Albums that contain pictures and are neither the profile, the unsorted nor a pinned album
     */
    private fun isRegularAlbum(album: PRAlbum): Boolean {
        // The type comparisons are exact and case-sensitive, so an album type in any other casing
        // counts as regular if it has pictures and is not pinned.
        return album.pictureCount > 0 && album.albumType != "PROFILE" && album.albumType != "UNSORTED" && !album.isPinned
    }

    /**
     * Converts each item of the API page with toProfileDom and copies cursors, itemsTotal and
     * itemsLimited unchanged. A null nickname is passed on to the service as it is.
     */
    private fun fetchLinkedProfiles(nickName: String?) =
        service.fetchLinkedProfiles(nickName).map { page ->
            LoadedPage(
                page.cursors,
                page.items.map { it.toProfileDom() },
                page.itemsTotal,
                page.itemsLimited
            )
        }

    override fun createProfileHeader(
        profile: ProfileDom,
        verification: VerificationInfoDom?,
        locationName: String
    ): ProfileListItem.HeaderItem {
        // duplicateProfile is the same object as profile, and aboutMe, lookingFor and interests
        // all point to the same personalInformation; they differ only in which field is read.
        return profile.let { duplicateProfile ->
            val location: PRLocation? = profile.location
            // A missing headline becomes an empty string, and a missing personalInformation turns
            // age, height and weight each into -1.
            val headline: String? = profile.headline
            val aboutMe: PersonalInformation? = profile.personalInformation
            val lookingFor: PersonalInformation? = profile.personalInformation
            val interests: PersonalInformation? = profile.personalInformation
            // A verification passed by the caller takes precedence over the one stored on the
            // profile. Only when the argument is null is verificationInfo used.
            ProfileListItem.HeaderItem(
                16,
                duplicateProfile.name,
                verification ?: duplicateProfile.verificationInfo,
                location?.coordinates,
                headline ?: "",
                locationName,
                aboutMe?.age ?: -1,
                lookingFor?.height ?: -1,
                interests?.weight ?: -1,
                duplicateProfile.onlineStatus
            )
        }
    }

    /**
     * Shares its row type with getHeadlineItem through subHeadlineType. It differs in its hint and
     * in its limit number, 10000 here against 50 there, and it passes no error resource.
     */
    override fun getProfileTextItem(isMyOwnProfile: Boolean, profile: ProfileDom): ProfileListItem {
        return ProfileListItem.TextBlock(
            subHeadlineType(isMyOwnProfile),
            ProfileItem.ProfileTextStat().fromProfile(profile),
            R.string.profile_statement_hint,
            10000
        )
    }

    /**
     * Unlike the profile text, this row also passes R.string.error_text_too_long as a fifth
     * argument.
     */
    override fun getHeadlineItem(isMyOwnProfile: Boolean, profile: ProfileDom): ProfileListItem {
        return ProfileListItem.TextBlock(
            subHeadlineType(isMyOwnProfile),
            ProfileItem.HeadlineStat().fromProfile(profile), R.string.headline_hint, 50, R.string.error_text_too_long
        )
    }

    /**
     * Exposes the injected account data source itself, so callers reach the same instance that
     * getMyProfile saves into.
     */
    fun getAccountDataSource() = accountDataSource

    companion object
}
