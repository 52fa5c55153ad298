package com.evberio.android.app.profile.data;

import Y7.b_2;
import Y7.f_2;
import Y7.o_2;
import Y7.p_2;
import Y7.s_2;
import Y7.t_2;
import Y7.u_2;

import com.evberio.android.app.contacts.data.contacts.remote.model.BlockContactRequest;
import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.core.network.RetrofitHashMap;
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse;
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor;
import com.evberio.android.app.profile.data.model.AlbumPaginatedResponse;
import com.evberio.android.app.profile.data.model.BedAndBreakfastRequest;
import com.evberio.android.app.profile.data.model.BedBreakfast;
import com.evberio.android.app.profile.data.model.ProfileResponse;
import com.evberio.android.app.profile.data.model.UpdateProfileRequest;
import com.evberio.android.app.report_and_block.data.model.ReportProfileRequest;

import e7.y_2;

import java.util.List;

/**
 * retrofit service that deals with profiles
 */
public interface ProfileService {

    /**
     * edits the own profile
     *
     * @param request UpdateProfileRequest, the modified user profile
     * @return success or fail
     */
    @p_2("v4/profiles/me")
    e7.a_2 editMyProfile(@Y7.a_2 UpdateProfileRequest request);

    /**
     * Reports the profile with the given id
     *
     * @param id String of the profile
     * @param request the report
     * @return success or fail
     */
    @o_2("v4/profiles/{id}/report")
    e7.a_2 createReportProfile(@s_2("id") String id, @Y7.a_2 ReportProfileRequest request);

    /**
     * Gets the full data of the requested profile
     *
     * @param id String of the requested profile ID
     * @param expand What to expand in this response
     * @return full user profile data
     */
    @f_2("v4/profiles/{userId}/full")
    y_2<ProfileResponse> fetchFullProfile(@s_2("userId") String id,
                                          @t_2("expand") String expand);

    /**
     * Gets the basic data of the requested profile
     *
     * @param id String of the requested profile ID
     * @param expand What to expand in this response
     * @return basic user profile data
     */
    @f_2("v4/profiles/{userId}")
    y_2<ProfileResponse> fetchBasicProfile(@s_2("userId") String id,
                                           @t_2("expand") String expand);


    /**
     * Gets the requested profiles
     *
     * @param ids IDs of the requested profiles
     * @param expand What to expand in this response
     * @return basic user profile data
     */
    @f_2("v4/profiles/list")
    y_2<List<ProfileResponse>> fetchProfilesList(@t_2(encoded = false, value = "ids[]") List<String> ids,
                                                 @t_2("expand") String expand);

    /**
     * gets paginated normal profiles from the global profiles endpoint
     *
     * @param options RetrofitHashMap containing any query parameters and values
     * @return page of profiles
     */
    @f_2("v4/profiles/")
    y_2<PagedResponse<ProfileResponse>> fetchProfiles(@u_2 RetrofitHashMap options);

    /**
     * gets paginated popular profiles
     *
     * @param options RetrofitHashMap containing any query parameters and values
     * @return page of profiles
     */
    @f_2("v4/profiles/popular/")
    y_2<PagedResponse<ProfileResponse>> fetchPopularProfiles(@u_2 RetrofitHashMap options);

    /**
     * gets paginated linked profiles for a specific user
     *
     * @param userId user id to get linked profiles for
     * @param cursor cursor to return results from
     * @param length number of results per page
     * @return page of linked profiles
     */
    @f_2("v4/profiles/{id}/linked")
    y_2<PagedResponse<ProfileResponse>> fetchLinkedProfiles(@s_2("id") String userId,
                                                            @t_2("cursor") String cursor,
                                                            @t_2("length") int length);
    /**
     * gets blocked contacts pages
     *
     * @return page of blocked contacts
     */
    @f_2("v4/profiles/blocked")
    y_2<PagedResponse<ProfileResponse>> fetchBlockedContactsPage(@t_2("length") int size,
                                                                 @t_2("cursor") String pageToken);

    /**
     * blocks a contact
     *
     * @param contact contact to block
     * @return completion of the request
     */
    @o_2("v4/profiles/blocked")
    e7.a_2 blockContact(@Y7.a_2 BlockContactRequest contact);

    /**
     * unblocks a blocked contact
     *
     * @param id id of the contact
     * @return completion of the request
     */
    @b_2("v4/profiles/blocked/{id}")
    e7.a_2 unblockContact(@s_2("id") String id);

    /**
     * Requests the access to the albums
     *
     * @param id     id of the profile to which the access is being requested
     * @param expand What to expand in this response
     * @return QuickSharingAccessDescriptor which defines whether the request was successful
     */
    @o_2("v4/profiles/{id}/albums/shared/requests")
    y_2<QuickSharingAccessDescriptor> createRequestQuickshare(@s_2("id") String id,
                                                              @t_2("expand") String expand);

    /**
     * Gets a list of the pictures in the album
     *
     * @param userId user id of the album
     * @param albumId id of the album
     * @param cursor cursor of the page
     * @param length number of elements it contains
     * @return page of pictures
     */
    @f_2("v4/profiles/v2/{userId}/albums/{albumsId}/pictures")
    y_2<PagedResponse<PictureResponse>> fetchAlbumPictures(@s_2("userId") String userId,
                                                           @s_2("albumsId") String albumId,
                                                           @t_2("cursor") String cursor,
                                                           @t_2("length") int length);

    /**
     * Gets a list of the albums the user has
     *
     * @param userId user id of the albums
     * @param cursor cursor of the page
     * @param length number of elements it contains
     * @param expand What to expand in this response
     * @return page of albums
     */
    @f_2("v4/profiles/v2/{userId}/albums")
    y_2<PagedResponse<AlbumPaginatedResponse>> fetchProfileAlbums(@s_2("userId") String userId,
                                                                  @t_2("cursor") String cursor,
                                                                  @t_2("length") int length,
                                                                  @t_2("expand") String expand);

    /**
     * Fetches the information of your own user
     *
     * @return own profile data
     */
    @f_2("v4/profiles/me")
    y_2<ProfileResponse> fetchMyProfile(@t_2("expand") String expand);

    /**
     * creates a bed and breakfast object
     *
     * @param bedAndBreakfast the bed and breakfast object to be created
     * @return success or fail
     */
    @o_2("v4/profiles/me/bedandbreakfast")
    y_2<BedBreakfast> createBedAndBreakfast(@Y7.a_2 BedAndBreakfastRequest bedAndBreakfast);

    /**
     * edits a bed and breakfast object
     *
     * @param bedAndBreakfast the bed and breakfast object to be edited
     * @return success or fail
     */
    @p_2("v4/profiles/me/bedandbreakfast")
    y_2<BedBreakfast> editBedAndBreakfast(@Y7.a_2 BedAndBreakfastRequest bedAndBreakfast);

    /**
     * deletes the bed and breakfast of the user
     *
     * @return success or fail
     */
    @b_2("v4/profiles/me/bedandbreakfast")
    e7.a_2 deleteBedAndBreakfast();

    /**
     * requests to be rechecked for the profile
     *
     * @return success or fail
     */
    @o_2("v4/profiles/me/recheck")
    e7.a_2 requestRejectedProfileRecheck();

    // The following methods apply the default arguments whose bits are set in the mask

    static y_2 fetchAlbumPicturesDefault(ProfileService $this, String userId, String albumId,
                                         String cursor, int length, int i, Object x) {
        // A non-null x throws before any default is applied, so callers always pass null. Bits 1
        // and 2 are never checked, so userId and albumId are always required.
        if (x != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAlbumPictures");
        // Bit 4 marks cursor and bit 8 marks length. Mask 12 sends a null cursor with length 30.
        if ((i & 4) != 0) cursor = null;
        if ((i & 8) != 0) length = 30;
        return $this.fetchAlbumPictures(userId, albumId, cursor, length);
    }

    static y_2 fetchProfilesListDefault(ProfileService $this, List ids, String expand, int i, Object x) {
        // Throws for a non-null x. The ids list is always required.
        if (x != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchProfilesList");
        // Bit 2 replaces expand with "*.interactions". Without that bit, the passed expand is sent
        // unchanged, even if it is null.
        if ((i & 2) != 0) expand = "*.interactions";
        return $this.fetchProfilesList(ids, expand);
    }

    static y_2 createRequestQuickshareDefault(ProfileService $this, String id, String expand, int i, Object x) {
        // Throws for a non-null x.
        if (x != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createRequestQuickshare");
        // Bit 2 makes expand "limits". The id is always required.
        if ((i & 2) != 0) expand = "limits";
        return $this.createRequestQuickshare(id, expand);
    }

    static y_2 fetchMyProfileDefault(ProfileService $this, String expand, int i, Object x) {
        // Throws for a non-null x.
        if (x != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMyProfile");
        // expand is the only parameter, so bit 1 marks it. Mask 1 sends
        // "albums,bed_and_breakfast".
        if ((i & 1) != 0) expand = "albums,bed_and_breakfast";
        return $this.fetchMyProfile(expand);
    }

    static y_2 fetchProfileAlbumsDefault(ProfileService $this, String userId, String cursor, int length,
                                         String expand, int i, Object x) {
        // Throws for a non-null x. userId has no default.
        if (x != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchProfileAlbums");
        // Bits 2, 4 and 8 mark cursor, length and expand. Mask 14 sends a null cursor, length 30
        // and "items.*.pictures", while mask 4 replaces only length.
        if ((i & 2) != 0) cursor = null;
        if ((i & 4) != 0) length = 30;
        if ((i & 8) != 0) expand = "items.*.pictures";
        return $this.fetchProfileAlbums(userId, cursor, length, expand);
    }

    static y_2 fetchFullProfileDefault(ProfileService $this, String id, String expand, int i, Object x) {
        // Throws for a non-null x.
        if (x != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchFullProfile");
        // Bit 2 sends the full expand list, which covers partner, linked profiles, grant status,
        // albums, bed and breakfast, interactions and travel locations.
        if ((i & 2) != 0) expand = "partner,linked_profiles,shared_album_grant_status,albums,bed_and_breakfast,interactions,travel_locations";
        return $this.fetchFullProfile(id, expand);
    }

    static y_2 fetchBasicProfileDefault(ProfileService $this, String id, String expand, int i, Object x) {
        // Throws for a non-null x.
        if (x != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchBasicProfile");
        // Bit 2 sends only "interactions", a far smaller expansion than the full profile default.
        if ((i & 2) != 0) expand = "interactions";
        return $this.fetchBasicProfile(id, expand);
    }

    static y_2 fetchLinkedProfilesDefault(ProfileService $this, String userId, String cursor, int length,
                                          int i, Object x) {
        // Throws for a non-null x. userId has no default.
        if (x != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchLinkedProfiles");
        // Bit 2 marks cursor and bit 4 marks length. Mask 6 sends a null cursor with length 30.
        if ((i & 2) != 0) cursor = null;
        if ((i & 4) != 0) length = 30;
        return $this.fetchLinkedProfiles(userId, cursor, length);
    }

    /**
     * A nested class in an interface is implicitly public and static. The private constructor
     * limits it to the single instance below.
     */
    final class ProfileServiceCompanion {

        static final ProfileServiceCompanion instance = new ProfileServiceCompanion();

        private ProfileServiceCompanion() { }

    }

    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * instance.
     */
    final ProfileServiceCompanion companion = ProfileServiceCompanion.instance;

}
