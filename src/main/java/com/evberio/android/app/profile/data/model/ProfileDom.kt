/*
 * Holds one user profile, filled from JSON through Gson field names and sent between Android
 * components as a hand-written Parcelable. writeToParcel writes each field in a fixed order, and
 * the Parcel constructor below reads them back in that same order, so both lists must change
 * together. Enums travel as nullable ordinals and booleans as 1/0 ints. buildStats merges stat
 * maps from the personal, hobby and sexual sub-objects, and the album helpers pick out the album
 * whose id is "PROFILE".
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.contacts.data.contacts.model.ContactDom
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import app.profile.navigation.ProfileStat
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import app.util.extensions.withCover
import app.util.extensions.withoutRestrictedPictures

class ProfileDom(@SerializedName("id") val id: String,
                      @SerializedName("partner") var partner: ProfileDom? = null,
                      @SerializedName("type") val type: ProfileType? = null,
                      @SerializedName("online_status") val onlineStatus: OnlineStatus? = null,
                      @SerializedName("name") var name: String? = null,
                      @SerializedName("headline") val headline: String? = null,
                      @SerializedName("personal") val personalInformation: PersonalInformation? = PersonalInformation(),
                      @SerializedName("sexual") val sexualInformation: SexualInformation? = SexualInformation(),
                      @SerializedName("hobby") val hobbyInformation: HobbyInformation? = HobbyInformation(),
                      @SerializedName("known_by") val knownBy: PRKnownByInformation = PRKnownByInformation(),
                      @SerializedName("linked_profiles") var linkedProfiles: List<ProfileDom>? = null,
                      @SerializedName("friends_count") var linkedProfilesCount: Int = -1,
                      @SerializedName("display_options") val displayOptions: DisplayOptions = DisplayOptions(),
                      val hasBedBreakfast: Boolean = false,
                      val bedBreakfast: BedBreakfast? = null,
                      @SerializedName("albums")var albums: List<PRAlbum>? = null,
                      @SerializedName("location")var location: PRLocation? = null,
                      @SerializedName("status")var partnerLinkStatus: PartnerLinkStatus? = null,
                      @SerializedName("preview_pic")var previewPicture: PictureDom? = null,
                      @SerializedName("contact_info")var contactInfo: ContactDom? = null,
                      @SerializedName("footprintId")val footprint: Int? = null,
                      @SerializedName("footprint_obj")var footPrintDetails: PRProfileFootprint? = null,
                      @SerializedName("last_login")val lastLogin: String? = null,
                      @SerializedName("date_visited")val dateVisited: String? = null,
                      @SerializedName("creation_date")val dateCreated: String? = null,
                      @SerializedName("deletion_date")val deletionDate: String? = null,
                      @SerializedName("details_summary")val detailsSummary: String? = null,
                      @SerializedName("shared_album_grant_status")var sharedAlbumGrantStatus: QuickSharingAccessDescriptor? = null,
                      @SerializedName("blocked")var isBlocked: Boolean = false,
                      @SerializedName("non_contactable")val isNonContactable: Boolean = false,
                      @SerializedName("can_video_call")val canVideoCall: Boolean = false,
                      @SerializedName("is_new")val isNew: Boolean = false,
                      @SerializedName("is_deactivated")val isDeactivated: Boolean = false,
                      @SerializedName("is_official")val isOfficial: Boolean = false,
                      var hasMessages: Boolean = false,
                      var interactionInformation: InteractionInformationDom? = null,
                      val verificationInfo: VerificationInfoDom? = null,
                      val travelLocations: List<TravelLocation>? = null) : Parcelable {

    /**
     * builds a map of current stats
     */
    fun buildStats(): HashMap<String, ProfileStat> {
        // Keys are class simple names, so each stat type appears at most once in the result.
        val statsMap = HashMap<String, ProfileStat>()
        // A null sub-object is replaced by a fresh default instance, so its stats are still built
        // instead of skipped. Because putAll overwrites, a key that appears in more than one map
        // keeps the value from the later call (sexual, then hobby, then personal).
        statsMap.putAll((personalInformation ?: PersonalInformation()).buildFilterMap())
        statsMap.putAll((hobbyInformation ?: HobbyInformation()).buildInfoMap())
        statsMap.putAll((sexualInformation ?: SexualInformation()).toFilterMap())

        // PROFILE
        val selectProfilePictureStat = ProfileStat.SelectPictureStat()
        // Always added, whatever the profile contains.
        statsMap[ProfileStat.SelectPictureStat::class.java.simpleName] = selectProfilePictureStat

        // A HeadlineStat is added only when headline is non-null and empty. With "" the stat is
        // added. With null or "Hi" it is not.
        headline?.let {
            // generate headline stat if we don't have one
            if (headline.isEmpty()) {
                val headlineStat = ProfileStat.HeadlineStat()
                statsMap[ProfileStat.HeadlineStat::class.java.simpleName] = headlineStat
            }
        }

        return statsMap
    }

    fun profileAlbum(): PRAlbum? {
        // Returns the first album with id "PROFILE". It returns null when albums is null or no
        // album matches.
        return albums?.firstOrNull { album ->
            album.id == "PROFILE"
        }
    }

    fun profileAlbumWithCover(): PRAlbum? {
        // Returns null without calling withCover when there is no profile album. previewPicture is
        // passed even if it is null.
        return profileAlbum()?.withCover(previewPicture)
    }

    fun profileAlbumWithoutRestricted(): PRAlbum? {
        // Same null handling as profileAlbumWithCover, but it applies withoutRestrictedPictures to
        // the album instead.
        return profileAlbum()?.withoutRestrictedPictures()
    }

    fun hasDeletionDate(): Boolean {
        // Both a null and an empty deletionDate count as no deletion date.
        return !deletionDate.isNullOrEmpty()
    }

    // region Parcel

    override fun describeContents() = 0

    /**
     * Body used for writing data to parcel and reading via CREATOR
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Every write below must stay in the same position as its matching read in the Parcel
        // constructor. Adding, removing or reordering one shifts every later field.
        dest.writeString(id)
        // A nested partner is written recursively through its own writeToParcel, so a partner
        // chain is written to its full depth.
        dest.writeParcelable(partner, 0)
        // writeValue on a nullable ordinal keeps null distinct from 0. Reading indexes values(),
        // so reordering ProfileType constants changes which type a parcelled ordinal maps back to.
        dest.writeValue(type?.ordinal)
        dest.writeValue(onlineStatus?.ordinal)
        dest.writeString(name)
        dest.writeString(headline)
        dest.writeParcelable(personalInformation, 0)
        dest.writeParcelable(sexualInformation, 0)
        dest.writeParcelable(hobbyInformation, 0)
        // The reader substitutes a new PRKnownByInformation if this reads back null, which keeps
        // knownBy non-null.
        dest.writeParcelable(knownBy, 0)
        // Written as a count followed by the items. A null list round-trips as null through
        // createTypedArrayList, and each element uses ProfileDom's own writeToParcel.
        dest.writeTypedList(linkedProfiles)
        // Plain int, so the -1 default survives the round trip unchanged.
        dest.writeInt(linkedProfilesCount)
        // As with knownBy, a null read falls back to a new DisplayOptions().
        dest.writeParcelable(displayOptions, 0)
        // Booleans are stored as ints. The reader treats only 1 as true.
        dest.writeInt((if (hasBedBreakfast) 1 else 0))
        dest.writeParcelable(bedBreakfast, 0)
        dest.writeTypedList(albums)
        dest.writeParcelable(location, 0)
        // Same ordinal scheme as type. The reader maps it back through PartnerLinkStatus.values().
        dest.writeValue(partnerLinkStatus?.ordinal)
        dest.writeParcelable(previewPicture, 0)
        dest.writeParcelable(contactInfo, 0)
        // writeValue keeps a null footprint distinct from 0. The reader casts the value back to
        // Int?.
        dest.writeValue(footprint)
        dest.writeParcelable(footPrintDetails, 0)
        dest.writeString(lastLogin)
        dest.writeString(dateVisited)
        dest.writeString(dateCreated)
        dest.writeString(deletionDate)
        dest.writeString(detailsSummary)
        dest.writeParcelable(sharedAlbumGrantStatus, 0)
        // The seven flags from here to hasMessages are written in declaration order and must be
        // read back in exactly this order.
        dest.writeInt((if (isBlocked) 1 else 0))
        dest.writeInt((if (isNonContactable) 1 else 0))
        dest.writeInt((if (canVideoCall) 1 else 0))
        dest.writeInt((if (isNew) 1 else 0))
        dest.writeInt((if (isDeactivated) 1 else 0))
        dest.writeInt((if (isOfficial) 1 else 0))
        dest.writeInt((if (hasMessages) 1 else 0))
        dest.writeParcelable(interactionInformation, 0)
        dest.writeParcelable(verificationInfo, 0)
        // Last field written. The explicit Unit that follows makes the with block, and so this
        // override, return Unit.
        dest.writeTypedList<TravelLocation>(travelLocations)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileDom> = object : Parcelable.Creator<ProfileDom> {
            // Delegates to the secondary constructor, so reading follows that constructor's field
            // order.
            override fun createFromParcel(source: Parcel): ProfileDom =
                ProfileDom(source)

            // Produces an array of nulls of the requested size, as Parcelable.Creator requires for
            // typed arrays.
            override fun newArray(size: Int): Array<ProfileDom?> = arrayOfNulls(size)
        }

        /**
         * Builds a profile that carries only the id. Every other property takes its default, for
         * example linkedProfilesCount = -1 and fresh info objects.
         */
        fun fromId(id: String): ProfileDom {
            return ProfileDom(id)
        }
    }

    /**
     * Reading data and filling properties.
     * Parcel has to follow same order like writeToParcel
     */
    constructor(source: Parcel) : this(
        source.readString()!!, // id
        source.readParcelable<ProfileDom>(ProfileDom::class.java.classLoader), // partner
        source.readValue(Int::class.java.classLoader)?.let { ProfileType.values()[it as Int] }, // type
        source.readValue(Int::class.java.classLoader)?.let { OnlineStatus.values()[it as Int] }, // status
        source.readString(), // name
        source.readString(), // headline
        source.readParcelable<PersonalInformation>(PersonalInformation::class.java.classLoader), // personalInformation
        source.readParcelable<SexualInformation>(SexualInformation::class.java.classLoader), // sexualInformation
        source.readParcelable<HobbyInformation>(HobbyInformation::class.java.classLoader), // hobbyInformation
        source.readParcelable(PRKnownByInformation::class.java.classLoader) ?: PRKnownByInformation(), // knownBy
        source.createTypedArrayList<ProfileDom>(CREATOR), // linkedProfiles
        source.readInt(), //linkedProfilesCount
        source.readParcelable(DisplayOptions::class.java.classLoader) ?: DisplayOptions(), // displayOptions
        1 == source.readInt(), // hasBedBreakfast
        source.readParcelable(BedBreakfast::class.java.classLoader), // bedBreakfast
        source.createTypedArrayList(PRAlbum.CREATOR), // albums
        source.readParcelable(PRLocation::class.java.classLoader), // location
        source.readValue(Int::class.java.classLoader)?.let { PartnerLinkStatus.values()[it as Int] },  // partnership
        source.readParcelable(PictureDom::class.java.classLoader), // previewPicture
        source.readParcelable(ContactDom::class.java.classLoader), // contactInfo
        source.readValue(Int::class.java.classLoader) as Int?, // footprint
        source.readParcelable(PRProfileFootprint::class.java.classLoader), // footPrintDetails
        source.readString(), // lastLogin
        source.readString(), // dateVisited
        source.readString(), // dateCreated
        source.readString(), // deletionDate
        source.readString(), // detailsSummary
        source.readParcelable(QuickSharingAccessDescriptor::class.java.classLoader), // sharedAlbumGrantStatus
        1 == source.readInt(), // isBlocked
        1 == source.readInt(), // isNonContactable
        1 == source.readInt(), // canVideoCall
        1 == source.readInt(), // isNew
        1 == source.readInt(), // isDeactivated
        1 == source.readInt(), // isOfficial
        1 == source.readInt(), // hasMessages
        source.readParcelable<InteractionInformationDom>(InteractionInformationDom::class.java.classLoader), // interactionInformation
        source.readParcelable(VerificationInfoDom::class.java.classLoader), // verificationInfo
        source.createTypedArrayList(TravelLocation.CREATOR)// travelLocations
    )

    // endregion
}
