/*
 * Holds one user profile, filled by Gson from JSON keys named in the SerializedName annotations,
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * form a matched pair that writes and reads the fields in one shared order. Enums travel as boxed
 * ordinals so null survives, booleans as 0/1 ints, and lists as typed lists. The album accessors
 * derive from the albums list, and buildProfileItems merges item maps from the personal, hobby and
 * sexual sections with fixed stat entries.
 */
package com.evberio.android.app.content.model.profile

import util.AlbumTitleFormatter
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PRLocation
import com.evberio.android.app.content.model.PartnerLinkStatus
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.ProfileType
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.content.model.profile.profiledata.BedBreakfast
import com.evberio.android.app.data.contacts.ContactDom
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.model.data.VerificationInfoDom
import com.evberio.android.app.travel.model.TravelLocation
import java.util.HashMap

/**
 * Properties without SerializedName, such as isHidden, bedBreakfast, searchable and
 * travelLocations, are matched by Gson under their own property names. When built in code, the
 * three info sections default to fresh empty instances, and friendsCount defaults to -1.
 */
class ProfileDom(
    @SerializedName("id")
    val id: String,
    @SerializedName("partner")
    var partner: ProfileDom? = null,
    @SerializedName("type")
    val type: ProfileType? = null,
    @SerializedName("online_status")
    val onlineStatus: OnlineStatus? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("headline")
    val headline: String? = null,
    @SerializedName("personal")
    val personal: PersonalInformation? = PersonalInformation(),
    @SerializedName("sexual")
    val sexual: SexualInformation? = SexualInformation(),
    @SerializedName("hobby")
    val hobby: HobbyInformation? = HobbyInformation(),
    @SerializedName("known_by")
    val knownBy: PRKnownByInformation = PRKnownByInformation(),
    @SerializedName("linked_profiles")
    var linkedProfiles: MutableList<ProfileDom>? = null,
    @SerializedName("friends_count")
    var friendsCount: Int = -1,
    @SerializedName("display_options")
    val displayOptions: DisplayOptions = DisplayOptions(),
    private val isHidden: Boolean = false,
    val bedBreakfast: BedBreakfast? = null,
    @SerializedName("albums")
    var albums: MutableList<PRAlbum>? = null,
    @SerializedName("location")
    var location: PRLocation? = null,
    @SerializedName("status")
    val partnerLinkStatus: PartnerLinkStatus? = null,
    @SerializedName("preview_pic")
    var previewPic: PictureDom? = null,
    @SerializedName("contact_info")
    var contactInfo: ContactDom? = null,
    @SerializedName("footprintId")
    val footprintId: Int? = null,
    @SerializedName("footprint_obj")
    var footprintObj: PRProfileFootprint? = null,
    @SerializedName("last_login")
    val lastLogin: String? = null,
    @SerializedName("date_visited")
    val dateVisited: String? = null,
    @SerializedName("creation_date")
    val creationDate: String? = null,
    @SerializedName("deletion_date")
    val deletionDate: String? = null,
    @SerializedName("details_summary")
    private val detailsSummary: String? = null,
    @SerializedName("shared_album_grant_status")
    var sharedAlbumGrantStatus: QuickSharingAccessDescriptor? = null,
    @SerializedName("blocked")
    var blocked: Boolean = false,
    @SerializedName("non_contactable")
    private val nonContactable: Boolean = false,
    @SerializedName("can_video_call")
    private val canVideoCall: Boolean = false,
    @SerializedName("is_new")
    val isNew: Boolean = false,
    @SerializedName("is_deactivated")
    val isDeactivated: Boolean = false,
    @SerializedName("is_official")
    val isOfficial: Boolean = false,
    var searchable: Boolean = false,
    var interactionInfo: InteractionInformationDom? = null,
    val verificationInfo: VerificationInfoDom? = null,
    val travelLocations: List<TravelLocation>? = null
) : Parcelable {

    // Recomputed on every read, because it passes the current profileAlbum and previewPic to
    // AlbumTitleFormatter. It is null when no profile album exists.
    val albumWithPreview: PRAlbum?
        get() = profileAlbum?.let { AlbumTitleFormatter.applyPreviewPicture(it, previewPic) }

    // Scans albums on every read and returns the first album whose id equals "PROFILE". It yields
    // null when albums is null or no album has that id.
    val profileAlbum: PRAlbum?
        get() = albums?.find { it.id == "PROFILE" }

    // Like albumWithPreview, this builds a new value on each access and is null whenever
    // profileAlbum is null.
    val profileAlbumSummary: PRAlbum?
        get() = profileAlbum?.let { AlbumTitleFormatter.summarize(it) }

    // Keys are the simple class names of the item types. Because putAll overwrites, a key present
    // in several sections keeps the sexual section's value over hobby's, and hobby's over
    // personal's.
    fun buildProfileItems(): HashMap<String, ProfileItem> {
        val profileItems = HashMap<String, ProfileItem>()
        // A null section is replaced by a default instance, so its default items are still
        // contributed rather than skipped.
        profileItems.putAll((personal ?: PersonalInformation()).profileItems)
        profileItems.putAll((hobby ?: HobbyInformation()).buildProfileItems())
        profileItems.putAll((sexual ?: SexualInformation()).profileItems)
        // Added after the sections are merged, so this entry replaces any SelectPictureStat a
        // section might have put under the same key.
        profileItems[ProfileItem.SelectPictureStat::class.java.simpleName] =
            ProfileItem.SelectPictureStat()
        // Only a non-null empty headline adds HeadlineStat. For "" the test is true; for null,
        // null?.isEmpty() gives null, which is not == true; for "Hi" it is false.
        if (headline?.isEmpty() == true) {
            profileItems[ProfileItem.HeadlineStat::class.java.simpleName] =
                ProfileItem.HeadlineStat()
        }
        return profileItems
    }

    // Returns true only when deletionDate is non-null and has at least one character, so both null
    // and "" give false.
    fun hasDeletionDate() = !deletionDate.isNullOrEmpty()

    override fun describeContents() = 0

    // Every write here must match a read at the same position in the Parcel constructor. Adding,
    // removing or reordering a line on one side only shifts every later field and corrupts the
    // result.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeParcelable(partner, 0)
        // writeValue boxes the ordinal, so a null enum is written as null rather than as a number.
        // The reader maps the int back by indexing values() of the same enum.
        writeValue(type?.ordinal)
        writeValue(onlineStatus?.ordinal)
        writeString(name)
        writeString(headline)
        writeParcelable(personal, 0)
        writeParcelable(sexual, 0)
        writeParcelable(hobby, 0)
        writeParcelable(knownBy, 0)
        // The list is written with each element's own writeToParcel, and the reader rebuilds it
        // through CREATOR, which nests this same layout for every linked profile.
        writeTypedList(linkedProfiles)
        writeInt(friendsCount)
        writeParcelable(displayOptions, 0)
        // Booleans are stored as ints, and the reader treats only 1 as true.
        writeInt((if (isHidden) 1 else 0))
        writeParcelable(bedBreakfast, 0)
        writeTypedList(albums)
        writeParcelable(location, 0)
        writeValue(partnerLinkStatus?.ordinal)
        writeParcelable(previewPic, 0)
        writeParcelable(contactInfo, 0)
        // footprintId is a nullable Int, so it goes through writeValue to keep null distinct from
        // 0.
        writeValue(footprintId)
        writeParcelable(footprintObj, 0)
        writeString(lastLogin)
        writeString(dateVisited)
        writeString(creationDate)
        writeString(deletionDate)
        writeString(detailsSummary)
        writeParcelable(sharedAlbumGrantStatus, 0)
        // The seven flags from blocked to searchable are written consecutively and read back in
        // this exact order.
        writeInt((if (blocked) 1 else 0))
        writeInt((if (nonContactable) 1 else 0))
        writeInt((if (canVideoCall) 1 else 0))
        writeInt((if (isNew) 1 else 0))
        writeInt((if (isDeactivated) 1 else 0))
        writeInt((if (isOfficial) 1 else 0))
        writeInt((if (searchable) 1 else 0))
        writeParcelable(interactionInfo, 0)
        writeParcelable(verificationInfo, 0)
        // travelLocations is the last field, matching the reader's final createTypedArrayList
        // call.
        writeTypedList(travelLocations)
    }

    // Reads the fields in the same order as writeToParcel writes them.
    constructor(source: Parcel) : this(
        id = source.readString()!!,
        partner = source.readParcelable(ProfileDom::class.java.classLoader),
        type = (source.readValue(Int::class.java.classLoader) as Int?)?.let { ProfileType.values()[it] },
        onlineStatus = (source.readValue(Int::class.java.classLoader) as Int?)?.let { OnlineStatus.values()[it] },
        name = source.readString(),
        headline = source.readString(),
        personal = source.readParcelable(PersonalInformation::class.java.classLoader),
        sexual = source.readParcelable(SexualInformation::class.java.classLoader),
        hobby = source.readParcelable(HobbyInformation::class.java.classLoader),
        knownBy = source.readParcelable(PRKnownByInformation::class.java.classLoader) ?: PRKnownByInformation(),
        linkedProfiles = source.createTypedArrayList(CREATOR),
        friendsCount = source.readInt(),
        displayOptions = source.readParcelable(DisplayOptions::class.java.classLoader) ?: DisplayOptions(),
        isHidden = 1 == source.readInt(),
        bedBreakfast = source.readParcelable<BedBreakfast>(BedBreakfast::class.java.classLoader),
        albums = source.createTypedArrayList(PRAlbum.CREATOR),
        location = source.readParcelable<PRLocation>(PRLocation::class.java.classLoader),
        partnerLinkStatus = (source.readValue(Int::class.java.classLoader) as Int?)?.let { PartnerLinkStatus.values()[it] },
        previewPic = source.readParcelable<PictureDom>(PictureDom::class.java.classLoader),
        contactInfo = source.readParcelable<ContactDom>(ContactDom::class.java.classLoader),
        footprintId = source.readValue(Int::class.java.classLoader) as Int?,
        footprintObj = source.readParcelable<PRProfileFootprint>(PRProfileFootprint::class.java.classLoader),
        lastLogin = source.readString(),
        dateVisited = source.readString(),
        creationDate = source.readString(),
        deletionDate = source.readString(),
        detailsSummary = source.readString(),
        sharedAlbumGrantStatus = source.readParcelable<QuickSharingAccessDescriptor>(QuickSharingAccessDescriptor::class.java.classLoader),
        blocked = 1 == source.readInt(),
        nonContactable = 1 == source.readInt(),
        canVideoCall = 1 == source.readInt(),
        isNew = 1 == source.readInt(),
        isDeactivated = 1 == source.readInt(),
        isOfficial = 1 == source.readInt(),
        searchable = 1 == source.readInt(),
        interactionInfo = source.readParcelable<InteractionInformationDom>(InteractionInformationDom::class.java.classLoader),
        verificationInfo = source.readParcelable<VerificationInfoDom>(VerificationInfoDom::class.java.classLoader),
        travelLocations = source.createTypedArrayList(TravelLocation.CREATOR)
    )

    // Android looks up CREATOR as a static field, which the JvmField annotation exposes on the
    // class.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileDom> =
            object : Parcelable.Creator<ProfileDom> {
                // Delegates to the secondary constructor that reads the Parcel in write order.
                override fun createFromParcel(source: Parcel) = ProfileDom(source)
                // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
                override fun newArray(size: Int) = arrayOfNulls<ProfileDom>(size)
            }

        // Builds a profile from only an id. Every other field takes its default: empty info
        // sections, friendsCount -1, all flags false, and null lists and references.
        fun create(id: String): ProfileDom = ProfileDom(id = id)
    }
}
