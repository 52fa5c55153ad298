package com.evberio.android.app.profile.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.contacts.data.contacts.remote.model.ContactResponse
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.PRAlbumResponse
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * A user profile. Apart from the id, every field may be missing and then falls back to its default value.
 */
data class ProfileResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("partner") val partner: PartnerResponse? = null,
    @SerializedName("type") val type: ProfileType? = null,
    @SerializedName("online_status") val onlineStatus: OnlineStatus? = null,

    @SerializedName("name") val name: String? = null,
    @SerializedName("headline") val headline: String? = null,
    @SerializedName("personal") val personalInformation: PersonalInformation? = PersonalInformation(),
    @SerializedName("sexual") val sexualInformation: SexualInformation? = SexualInformation(),
    @SerializedName("hobby") val hobbyInformation: HobbyInformation? = HobbyInformation(),
    @SerializedName("known_by") val knownBy: PRKnownByInformation? = PRKnownByInformation(),
    @SerializedName("linked_profiles") val linkedProfiles: PagedResponse<ProfileResponse>? = null,
    @SerializedName("display_options") val displayOptions: DisplayOptions? = null,

    @SerializedName("bed_and_breakfast") val bedBreakfast: BedAndBreakFastWrapper? = null,

    @SerializedName("albums") val albumResponses: List<PRAlbumResponse>? = null,
    @SerializedName("location") val location: PRLocation? = null,
    @SerializedName("status") val partnerLinkStatus: PartnerLinkStatus? = null,

    @SerializedName("preview_pic") val previewPictureResponse: PictureResponse? = null,

    @SerializedName("contact_info") val contactInfo: ContactResponse? = null,

    @SerializedName("footprint") val footprintWrapper: FootprintWrapper? = null,

    @SerializedName("last_login") val lastLogin: String? = null,
    @SerializedName("date_visited") val dateVisited: String? = null,
    @SerializedName("creation_date") val dateCreated: String? = null,
    @SerializedName("deletion_date") val deletionDate: String? = null,

    @SerializedName("details_summary") val detailsSummary: String? = null,

    @SerializedName("shared_album_grant_status") val sharedAlbumGrantStatus: QuickSharingAccessDescriptor? = null,

    // boolean flags, might not always be present
    @SerializedName("blocked") val isBlocked: Boolean = false,
    @SerializedName("non_contactable") val isNonContactable: Boolean = false,
    @SerializedName("is_new") val isNew: Boolean = false,
    @SerializedName("is_deactivated") val isDeactivated: Boolean = false,
    @SerializedName("is_official") val isOfficial: Boolean = false,
    @SerializedName("email_verified") val emailVerified: Boolean = true,
    @SerializedName("rejection_state") val rejectionState: String? = null,

    @SerializedName("interactions") val interactionsResponse: InteractionsResponse? = null,

    @SerializedName("travel_locations") val travelLocations: List<TravelLocation>? = null,

    // full profile object might not be present
    @SerializedName("profile") val fullProfile: ProfileResponse? = null
)
