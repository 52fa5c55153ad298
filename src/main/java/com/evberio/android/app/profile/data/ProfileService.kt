package com.evberio.android.app.profile.data

import com.evberio.android.app.contacts.data.contacts.remote.model.BlockContactRequest
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.network.RetrofitHashMap
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.profile.data.model.AlbumPaginatedResponse
import com.evberio.android.app.profile.data.model.BedAndBreakfastRequest
import com.evberio.android.app.profile.data.model.BedBreakfast
import com.evberio.android.app.profile.data.model.ProfileResponse
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import com.evberio.android.app.report_and_block.data.model.ReportProfileRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * retrofit service that deals with profiles
 */
interface ProfileService {

    /**
     * edits the own profile
     *
     * @param request UpdateProfileRequest, the modified user profile
     * @return success or fail
     */
    @PUT("v4/profiles/me")
    fun editMyProfile(@Body request: UpdateProfileRequest): Completable

    /**
     * Reports the profile with the given id
     *
     * @param id String of the profile
     * @param request the report
     * @return success or fail
     */
    @POST("v4/profiles/{id}/report")
    fun createReportProfile(@Path("id") id: String, @Body request: ReportProfileRequest): Completable

    /**
     * Gets the full data of the requested profile
     *
     * @param id String of the requested profile ID
     * @param expand What to expand in this response
     * @return full user profile data
     */
    @GET("v4/profiles/{userId}/full")
    fun fetchFullProfile(@Path("userId") id: String,
                         @Query("expand") expand: String? = "partner,linked_profiles,shared_album_grant_status,albums,bed_and_breakfast,interactions,travel_locations"): Single<ProfileResponse>

    /**
     * Gets the basic data of the requested profile
     *
     * @param id String of the requested profile ID
     * @param expand What to expand in this response
     * @return basic user profile data
     */
    @GET("v4/profiles/{userId}")
    fun fetchBasicProfile(@Path("userId") id: String,
                          @Query("expand") expand: String? = "interactions"): Single<ProfileResponse>


    /**
     * Gets the requested profiles
     *
     * @param ids IDs of the requested profiles
     * @param expand What to expand in this response
     * @return basic user profile data
     */
    @GET("v4/profiles/list")
    fun fetchProfilesList(@Query(encoded = false, value = "ids[]") ids: List<String>,
                          @Query("expand") expand: String? = "*.interactions"): Single<List<ProfileResponse>>

    /**
     * gets paginated normal profiles from the global profiles endpoint
     *
     * @param options RetrofitHashMap containing any query parameters and values
     * @return page of profiles
     */
    @GET("v4/profiles/")
    fun fetchProfiles(@QueryMap options: RetrofitHashMap): Single<PagedResponse<ProfileResponse>>

    /**
     * gets paginated popular profiles
     *
     * @param options RetrofitHashMap containing any query parameters and values
     * @return page of profiles
     */
    @GET("v4/profiles/popular/")
    fun fetchPopularProfiles(@QueryMap options: RetrofitHashMap): Single<PagedResponse<ProfileResponse>>

    /**
     * gets paginated linked profiles for a specific user
     *
     * @param userId user id to get linked profiles for
     * @param cursor cursor to return results from
     * @param length number of results per page
     * @return page of linked profiles
     */
    @GET("v4/profiles/{id}/linked")
    fun fetchLinkedProfiles(@Path("id") userId: String,
                            @Query("cursor") cursor: String? = null,
                            @Query("length") length: Int = 30): Single<PagedResponse<ProfileResponse>>
    /**
     * gets blocked contacts pages
     *
     * @return page of blocked contacts
     */
    @GET("v4/profiles/blocked")
    fun fetchBlockedContactsPage(@Query("length") size: Int,
                                 @Query("cursor") pageToken: String?): Single<PagedResponse<ProfileResponse>>

    /**
     * blocks a contact
     *
     * @param contact contact to block
     * @return completion of the request
     */
    @POST("v4/profiles/blocked")
    fun blockContact(@Body contact: BlockContactRequest): Completable

    /**
     * unblocks a blocked contact
     *
     * @param id id of the contact
     * @return completion of the request
     */
    @DELETE("v4/profiles/blocked/{id}")
    fun unblockContact(@Path("id") id: String): Completable

    /**
     * Requests the access to the albums
     *
     * @param id     id of the profile to which the access is being requested
     * @param expand What to expand in this response
     * @return QuickSharingAccessDescriptor which defines whether the request was successful
     */
    @POST("v4/profiles/{id}/albums/shared/requests")
    fun createRequestQuickshare(@Path("id") id: String,
                                @Query("expand") expand: String? = "limits"): Single<QuickSharingAccessDescriptor>

    /**
     * Gets a list of the pictures in the album
     *
     * @param userId user id of the album
     * @param albumId id of the album
     * @param cursor cursor of the page
     * @param length number of elements it contains
     * @return page of pictures
     */
    @GET("v4/profiles/v2/{userId}/albums/{albumsId}/pictures")
    fun fetchAlbumPictures(@Path("userId") userId: String,
                           @Path("albumsId") albumId: String,
                           @Query("cursor") cursor: String? = null,
                           @Query("length") length: Int = 30): Single<PagedResponse<PictureResponse>>

    /**
     * Gets a list of the albums the user has
     *
     * @param userId user id of the albums
     * @param cursor cursor of the page
     * @param length number of elements it contains
     * @param expand What to expand in this response
     * @return page of albums
     */
    @GET("v4/profiles/v2/{userId}/albums")
    fun fetchProfileAlbums(@Path("userId") userId: String,
                           @Query("cursor") cursor: String? = null,
                           @Query("length") length: Int = 30,
                           @Query("expand") expand: String? = "items.*.pictures"): Single<PagedResponse<AlbumPaginatedResponse>>

    /**
     * Fetches the information of your own user
     *
     * @return own profile data
     */
    @GET("v4/profiles/me")
    fun fetchMyProfile(@Query("expand") expand: String? = "albums,bed_and_breakfast"): Single<ProfileResponse>

    /**
     * creates a bed and breakfast object
     *
     * @param bedAndBreakfast the bed and breakfast object to be created
     * @return success or fail
     */
    @POST("v4/profiles/me/bedandbreakfast")
    fun createBedAndBreakfast(@Body bedAndBreakfast: BedAndBreakfastRequest): Single<BedBreakfast>

    /**
     * edits a bed and breakfast object
     *
     * @param bedAndBreakfast the bed and breakfast object to be edited
     * @return success or fail
     */
    @PUT("v4/profiles/me/bedandbreakfast")
    fun editBedAndBreakfast(@Body bedAndBreakfast: BedAndBreakfastRequest): Single<BedBreakfast>

    /**
     * deletes the bed and breakfast of the user
     *
     * @return success or fail
     */
    @DELETE("v4/profiles/me/bedandbreakfast")
    fun deleteBedAndBreakfast(): Completable

    /**
     * requests to be rechecked for the profile
     *
     * @return success or fail
     */
    @POST("v4/profiles/me/recheck")
    fun requestRejectedProfileRecheck(): Completable

    companion object
}
