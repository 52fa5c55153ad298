/*
 * Declares the profile endpoints: one's own, basic, full, linked, listed, popular and blocked
 * profiles, album and picture pages, and also edits, bed-and-breakfast entries, reports, blocking
 * and quick-share requests. Paged methods take a cursor and a length or page size, while the
 * popular and general searches take all their parameters from a RetrofitHashMap. The static
 * $default helpers mirror Kotlin default arguments: each one checks the marker, replaces the
 * masked parameters with fixed values such as page size 30 or a comma-separated expand list, and
 * then calls the interface method on the service it is given.
 */
package com.evberio.android.app.network.api.services;

import bedandbreakfast.BedAndBreakfastRequest;

import blocking.BlockContactRequest;

import com.evberio.android.app.content.model.QuickSharingAccessDescriptor;
import com.evberio.android.app.content.model.ReportProfileRequest;
import com.evberio.android.app.content.model.profile.profiledata.BedBreakfast;
import com.evberio.android.app.dataremote.picture.PictureResponse;
import com.evberio.android.app.dataremote.picture.albums.model.AlbumPaginatedResponse;
import com.evberio.android.app.dataremote.profile.ProfileResponse;
import com.evberio.android.app.profile.model.data.UpdateProfileRequest;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import j7.a_2;
import j7.b_2;
import j7.f_2;
import j7.o_2;
import j7.p_2;
import j7.s_2;
import j7.t_2;
import j7.u_2;

import java.util.List;

import r6.y_2;

public interface ProfileService {
    /**
     * Points at Holder.INSTANCE. Holder's constructor is private, so no code outside Holder can
     * make another one.
     */
    public static final Holder HOLDER = Holder.INSTANCE;

    @o_2("v4/profiles/blocked")
    r6.a_2 blockContact(@a_2 BlockContactRequest request);

    @o_2("v4/profiles/me/bedandbreakfast")
    y_2<BedBreakfast> createBedAndBreakfast(@a_2 BedAndBreakfastRequest bedAndBreakfast);

    @o_2("v4/profiles/{id}/report")
    r6.a_2 createReportProfile(@s_2("id") String id, @a_2 ReportProfileRequest request);

    @o_2("v4/profiles/{id}/albums/shared/requests")
    y_2<QuickSharingAccessDescriptor> createRequestQuickshare(@s_2("id") String id, @t_2("expand") String expand);

    @b_2("v4/profiles/me/bedandbreakfast")
    r6.a_2 deleteBedAndBreakfast();

    @p_2("v4/profiles/me/bedandbreakfast")
    y_2<BedBreakfast> editBedAndBreakfast(@a_2 BedAndBreakfastRequest bedAndBreakfast);

    @p_2("v4/profiles/me")
    r6.a_2 editMyProfile(@a_2 UpdateProfileRequest profileRequest);

    /**
     * The path uses the v4/profiles/v2 prefix and fills both userId and albumsId into it; pageSize
     * is bound to the name length.
     */
    @f_2("v4/profiles/v2/{userId}/albums/{albumsId}/pictures")
    y_2<PagedResponse<PictureResponse>> fetchAlbumPictures(@s_2("userId") String userId, @s_2("albumsId") String albumId, @t_2("cursor") String cursor, @t_2("length") int pageSize);

    /**
     * The basic and full fetches differ only in the /full path suffix and in the default expand
     * lists their helpers supply below.
     */
    @f_2("v4/profiles/{userId}")
    y_2<ProfileResponse> fetchBasicProfile(@s_2("userId") String userId, @t_2("expand") String expand);

    /**
     * length comes before cursor here, the reverse of fetchLinkedProfiles, so calls that pass
     * arguments by position must follow this signature.
     */
    @f_2("v4/profiles/blocked")
    y_2<PagedResponse<ProfileResponse>> fetchBlockedContactsPage(@t_2("length") int length, @t_2("cursor") String cursor);

    @f_2("v4/profiles/{userId}/full")
    y_2<ProfileResponse> fetchFullProfile(@s_2("userId") String userId, @t_2("expand") String expand);

    @f_2("v4/profiles/{id}/linked")
    y_2<PagedResponse<ProfileResponse>> fetchLinkedProfiles(@s_2("id") String id, @t_2("cursor") String cursor, @t_2("length") int length);

    @f_2("v4/profiles/me")
    y_2<ProfileResponse> fetchMyProfile(@t_2("expand") String expand);

    /**
     * The trailing slash is part of the path, and every search parameter comes from the map.
     */
    @f_2("v4/profiles/popular/")
    y_2<PagedResponse<ProfileResponse>> fetchPopularProfiles(@u_2 RetrofitHashMap params);

    @f_2("v4/profiles/v2/{userId}/albums")
    y_2<PagedResponse<AlbumPaginatedResponse>> fetchProfileAlbums(@s_2("userId") String id, @t_2("cursor") String cursor, @t_2("length") int pageSize, @t_2("expand") String expand);

    @f_2("v4/profiles/")
    y_2<PagedResponse<ProfileResponse>> fetchProfiles(@u_2 RetrofitHashMap params);

    /**
     * profileIds is bound to the name ids[] with encoded = false. Its helper below supplies a
     * list-wide expand default.
     */
    @f_2("v4/profiles/list")
    y_2<List<ProfileResponse>> fetchProfilesList(@t_2(encoded = false, value = "ids[]") List<String> profileIds, @t_2("expand") String expand);

    @o_2("v4/profiles/me/recheck")
    r6.a_2 requestRejectedProfileRecheck();

    @b_2("v4/profiles/blocked/{id}")
    r6.a_2 unblockContact(@s_2("id") String id);

    /**
     * The constructor is private, so INSTANCE is the only Holder made in this code.
     */
    public static final class Holder {
        static final Holder INSTANCE = new Holder();

        private Holder() {
        }
    }

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 createRequestQuickshare$default(final ProfileService profileService, final String id, String expand, final int mask, final Object marker) {
        // A non-null marker stands for a super call with defaults and is rejected in every helper
        // below as well.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createRequestQuickshare");
        }
        // Mask 2 gives expand "limits", the same default that
        // PictureService.createGrantQuickshare$default uses.
        if ((mask & 2) != 0) {
            expand = "limits";
        }
        return profileService.createRequestQuickshare(id, expand);
    }

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 fetchProfilesList$default(final ProfileService profileService, final List profileIds, String expand, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchProfilesList");
        }
        // Mask 2 gives "*.interactions", unlike the plain "interactions" that
        // fetchBasicProfile$default supplies.
        if ((mask & 2) != 0) {
            expand = "*.interactions";
        }
        return profileService.fetchProfilesList(profileIds, expand);
    }

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 fetchBasicProfile$default(final ProfileService profileService, final String userId, String expand, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchBasicProfile");
        }
        if ((mask & 2) != 0) {
            expand = "interactions";
        }
        return profileService.fetchBasicProfile(userId, expand);
    }

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 fetchFullProfile$default(final ProfileService profileService, final String userId, String expand, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchFullProfile");
        }
        // The default for the full profile names seven comma-separated parts, so editing this
        // string changes what every defaulted call asks for.
        if ((mask & 2) != 0) {
            expand = "partner,linked_profiles,shared_album_grant_status,albums,bed_and_breakfast,interactions,travel_locations";
        }
        return profileService.fetchFullProfile(userId, expand);
    }

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 fetchAlbumPictures$default(final ProfileService profileService, final String userId, final String albumId, final String cursor, final int pageSize, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAlbumPictures");
        }
        // userId and albumId have no defaults; bit 4 stands for cursor and bit 8 for pageSize.
        // Mask 12 calls fetchAlbumPictures(userId, albumId, null, 30).
        final String resolvedCursor = (mask & 4) != 0 ? null : cursor;
        final int resolvedPageSize = (mask & 8) != 0 ? 30 : pageSize;
        return profileService.fetchAlbumPictures(userId, albumId, resolvedCursor, resolvedPageSize);
    }

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 fetchProfileAlbums$default(final ProfileService profileService, final String id, final String cursor, final int pageSize, String expand, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchProfileAlbums");
        }
        // Bit 2 sets cursor to null, bit 4 sets page size 30 and bit 8 sets expand
        // "items.*.pictures". With mask 14 all three apply, and id is the only argument the caller
        // must give.
        final String resolvedCursor = (mask & 2) != 0 ? null : cursor;
        final int resolvedPageSize = (mask & 4) != 0 ? 30 : pageSize;
        if ((mask & 8) != 0) {
            expand = "items.*.pictures";
        }
        return profileService.fetchProfileAlbums(id, resolvedCursor, resolvedPageSize, expand);
    }

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 fetchLinkedProfiles$default(final ProfileService profileService, final String id, final String cursor, final int length, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchLinkedProfiles");
        }
        // Bit 2 sets cursor to null and bit 4 sets length 30, so mask 6 calls
        // fetchLinkedProfiles(id, null, 30).
        final String resolvedCursor = (mask & 2) != 0 ? null : cursor;
        final int resolvedLength = (mask & 4) != 0 ? 30 : length;
        return profileService.fetchLinkedProfiles(id, resolvedCursor, resolvedLength);
    }

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 fetchMyProfile$default(final ProfileService profileService, String expand, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMyProfile");
        }
        // expand is the only parameter, so its bit is 1 rather than 2. Mask 1 gives
        // "albums,bed_and_breakfast".
        if ((mask & 1) != 0) {
            expand = "albums,bed_and_breakfast";
        }
        return profileService.fetchMyProfile(expand);
    }
}
