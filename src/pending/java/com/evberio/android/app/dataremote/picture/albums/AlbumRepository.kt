/*
 * Keeps a local Room cache of the user's albums, pictures and quick-sharing limits in step with
 * the picture and profile services, exposing everything as RxJava streams. Most writes call the
 * server first and only then apply the same change through the DAOs with andThen, so a failed
 * request leaves the database untouched. Several writes end by re-fetching the own profile and
 * re-saving its albums. Reads come straight from DAO Observables, and two of them are memoized in
 * fields until clearCache resets them. Album display order is stored as a position index, computed
 * by moving the Profile, Unsorted and Shared albums to the front.
 */
package com.evberio.android.app.dataremote.picture.albums

import accountsource.AccountDataSource
import albumdb.toDom
import albumdb.toEntity
import albumsource.AlbumDataSource
import com.evberio.android.app.R
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.datalocal.picture.PictureEntity
import com.evberio.android.app.dataremote.limits.toLimitsEntity
import com.evberio.android.app.dataremote.picture.PictureDuplicateResponse
import com.evberio.android.app.dataremote.picture.PictureUpdateRequest
import com.evberio.android.app.dataremote.picture.albums.model.AlbumUpdateRequest
import com.evberio.android.app.dataremote.picture.albums.model.PRAlbumResponse
import com.evberio.android.app.dataremote.picture.albums.model.toPRAlbumEntity
import com.evberio.android.app.dataremote.picture.toDuplicatePictureDom
import com.evberio.android.app.dataremote.picture.toLocalPictureEntity
import com.evberio.android.app.dataremote.picture.toPictureEntity
import com.evberio.android.app.dataremote.profile.toProfileDom
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.services.PictureService
import com.evberio.android.app.network.api.services.ProfileService
import com.evberio.android.app.profile.model.data.UpdateProfileRequest
import errorhandling.ResponseHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import json.JsonParser
import logging.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import picturedb.toPictureDom
import requestbody.CountingRequestBody
import reverification.ReverificationRequestBody
import roomdb.RoomDbHolder
import upload.UploadCallbacks

class AlbumRepository @Inject constructor(
        private val pictureService: PictureService,
        private val profileService: ProfileService,
        private val roomDbHolder: RoomDbHolder,
        private val responseHandler: ResponseHandler,
        private val accountDataSource: AccountDataSource
) : AlbumDataSource {

    /**
     * Memoized by createAlbumsObservable on the first getAlbums call and reset to null by
     * clearCache, so callers share one Observable instance in between.
     */
    private var albumsObservable: Observable<List<PRAlbum>>? = null
    private var hasRejectedPicturesObservable: Observable<Boolean>? = null

    /**
     * Each step re-emits the same response list through toSingleDefault, so limits, album rows and
     * preview pictures all come from one fetch. If any step fails, the whole Completable errors
     * and the later steps do not run.
     */
    override fun refreshAlbums(): Completable =
            pictureService.fetchAlbums(true)
                    .flatMap { saveQuickSharingLimits(it).toSingleDefault(it) }
                    .flatMap { cacheAlbumEntities(it).toSingleDefault(it) }
                    .flatMapCompletable(::cachePictureEntities)

    /**
     * Pictures outside any album are stored under the album id "UNSORTED", and
     * replaceAlbumPictures swaps out exactly that album's rows.
     */
    override fun fetchUnsortedPictures(): Completable =
            pictureService.fetchUnsortedPictures().map { it.map { it.toPictureEntity("UNSORTED") } }.flatMapCompletable {
                roomDbHolder.pictureDao().replaceAlbumPictures(it, "UNSORTED")
            }


    /**
     * Pages through the cached pictures of one album by index and limit, mapping each entity to
     * its domain model.
     */
    override fun getAlbumPictures(albumId: String, index: Int, limit: Int) = roomDbHolder.pictureDao().getPictures(albumId, index, limit).map { it.map { it.toPictureDom() } }

    /**
     * The local album row is deleted only after the server call completes. Unlike
     * removeAlbumWithPictures, its local picture rows are not touched here.
     */
    override fun removeAlbum(albumId: String) = pictureService.deleteAlbum(albumId, false)
            .andThen(roomDbHolder.albumDao().deleteAlbumById(albumId))

    override fun removeAlbumWithPictures(albumId: String): Completable = pictureService.deleteAlbum(albumId, true)
            .andThen(roomDbHolder.pictureDao().deleteAlbumPictures(albumId))
            .andThen(roomDbHolder.albumDao().deleteAlbumById(albumId))

    /**
     * Stores the returned limits, or an empty list when there are none, and then re-emits the
     * original response. getPictureQuickSharingAccess does the same using the picture service.
     */
    override fun getProfileQuickSharingAccess(userId: String) = profileService.getLimitations(userId).flatMap { limit ->
        roomDbHolder.limitsDao().insertLimits(limit.limits?.map { it.toLimitsEntity() } ?: emptyList()).toSingleDefault(
                limit
        )
    }

    override fun getPictureQuickSharingAccess(userId: String) = pictureService.getLimitations(userId).flatMap { limit ->
        roomDbHolder.limitsDao().insertLimits(limit.limits?.map { it.toLimitsEntity() } ?: emptyList()).toSingleDefault(
                limit
        )
    }

    /**
     * Builds both patch requests from the current local snapshot. Example: source [a,b,c] and
     * destination [x] with pictureIds [b] give source [a,c] and destination [x,b]. Then it moves
     * the local picture rows and syncs the profile.
     */
    override fun movePictures(sourceAlbumId: String, destinationAlbumId: String, pictureIds: List<String>): Completable {
        lateinit var sourceRequest: AlbumUpdateRequest

        return roomDbHolder.albumDao()
                .observeAlbum(sourceAlbumId).map {
                    // If the album has no picture list, pictureIds stays null and no id array is
                    // sent for it.
                    AlbumUpdateRequest(id = it.id, pictureIds = it.pictures?.filter { picture ->
                        !pictureIds.contains(picture.id)
                    }?.map { picture -> picture.id }?.toTypedArray())
                }
                .firstOrError()
                .flatMap {
                    sourceRequest = it

                    roomDbHolder.albumDao().observeAlbum(destinationAlbumId).map { album ->
                        val currentCoverId = album.pictures?.map { picture -> picture.id }
                        // The union keeps the destination's existing order, appends the moved ids
                        // and drops duplicates. It is null when the destination has no picture
                        // list.
                        val newCoverList = currentCoverId?.union(pictureIds)

                        AlbumUpdateRequest(id = album.id, pictureIds = newCoverList?.toTypedArray())
                    }.firstOrError()
                }
                .flatMapCompletable {
                    // Any request for the "UNSORTED" album is dropped, so moving to or from it
                    // patches only the other album on the server.
                    val param = listOfNotNull(sourceRequest, it)
                            .filter {
                                it.id != "UNSORTED"
                            }

                    pictureService.patchAlbums(param)
                }
                .andThen(roomDbHolder.pictureDao().updatePicturesAlbum(pictureIds, sourceAlbumId, destinationAlbumId))
                .andThen(syncProfileCompletable())
    }

    /**
     * The album is cached with the caller's position, using the response returned by the server
     * rather than the request.
     */
    override fun addAlbum(updateRequest: AlbumUpdateRequest, position: Int): Completable =
            pictureService.createAlbum(updateRequest).flatMapCompletable {
                roomDbHolder.albumDao().insertAlbum(it.toPRAlbumEntity(position))
            }

    /**
     * The server receives the list without "UNSORTED", but local positions use each entry's index
     * in the full list. Example: [PROFILE, UNSORTED, A] stores positions 0, 1 and 2, while the
     * server gets only PROFILE and A. A null id is written as "".
     */
    override fun patchAlbums(folderList: List<AlbumUpdateRequest>): Completable {
        val patchServer = pictureService.patchAlbums(folderList.filter {
            it.id != "UNSORTED"
        })
        val patchDb = folderList.mapIndexed { index, albumUpdateRequest ->
            roomDbHolder.albumDao().updatePosition(albumUpdateRequest.id
                    ?: "", index)
        }

        // The position updates run merged, with no fixed order among them, and only start once the
        // server patch completes.
        return patchServer.andThen(Completable.mergeArray(*patchDb.toTypedArray()))
    }

    /**
     * Each album's stored position is its index after sortAlbumResponses.
     */
    private fun cacheAlbumEntities(it: List<PRAlbumResponse>): Completable {
        val sortedList = sortAlbumResponses(it)

        return roomDbHolder.albumDao().insertAlbums(
                sortedList.mapIndexed { index, album ->
                    album.toPRAlbumEntity(index)
                }
        )
    }

    // put the Profile, Unsorted and Shared Album first for displaying them on top, and the rest
    // in the order they have in the response
    fun sortAlbumResponses(responses: List<PRAlbumResponse>): List<PRAlbumResponse> {
        // In server responses the Unsorted album is the one with a null id, not "UNSORTED".
        // Example: [A, B(shared), P(PROFILE), U(null)] gives newOrder [P, U, B] and the result [P,
        // U, B, A].
        var myList = responses.toMutableList()
        val newOrder = listOfNotNull(
                myList.find { it.id == "PROFILE" }, /*Profile Album*/
                myList.find { it.id == null }, /*Unsorted*/
                myList.find { it.accessPolicy == AccessPolicy.SHARED } /*Shared Album*/
        )

        myList.removeAll(newOrder)
        myList.addAll(0, newOrder)

        return myList
    }

    /**
     * Only each album's previewPictures are cached. An album with a null id files its pictures
     * under "UNSORTED", and a null preview list contributes nothing.
     */
    private fun cachePictureEntities(it: List<PRAlbumResponse>): Completable {
        val entityList = ArrayList<PictureEntity>()

        it.forEach {
            entityList.addAll(it.previewPictures?.map { dto ->
                dto.toPictureEntity(it.id
                        ?: "UNSORTED")
            }
                    ?: emptyList())
        }

        return roomDbHolder.pictureDao().insertPictures(entityList)
    }

    // stores the limits of the first album that comes with quick sharing limits
    private fun saveQuickSharingLimits(albums: List<PRAlbumResponse>): Completable =
            albums.find { it.quickSharingAccess?.limits != null }?.let { album ->
                roomDbHolder.limitsDao().insertLimits(
                        album.quickSharingAccess?.limits?.map { it.toLimitsEntity() } ?: emptyList()
                )
            } ?: Completable.complete()

    /**
     * A cancel request made before the call returns at once, with no network request. Progress is
     * reported through the CountingRequestBody wrapper around the file body, and a missing comment
     * is sent as an empty string.
     */
    fun uploadPicture(albumId: String?, commentId: String?, file: File, uploadCallbacks: UploadCallbacks): Completable {
        if (uploadCallbacks.isCanceled()) {
            uploadCallbacks.onCanceled()
            return Completable.complete()
        }
        val mediaType = "multipart/form-date".toMediaTypeOrNull()
        val album = albumId?.let { albumId.toRequestBody(mediaType) }
        val comment = (commentId ?: "").toRequestBody(mediaType)
        val fileRequestBody = file.asRequestBody(mediaType)
        val fileBody = MultipartBody.Part.createFormData(
                "picture",
                file.name,
                CountingRequestBody(fileRequestBody, uploadCallbacks::onProgress)
        )
        // doOnError sits before the profile sync, so callbacks hear only about upload or insert
        // failures. A sync failure still errors the Completable, but only after onSuccess has
        // already fired.
        return pictureService.addPicture(fileBody, album, comment)
                .map { it.toPictureEntity(albumId ?: "UNSORTED") }
                .flatMap { entity -> insertSinglePicture(entity).toSingleDefault(entity) }
                .doOnSuccess { uploadCallbacks.onSuccess(it.toPictureDom()) }
                .doOnError { onUploadError(it, uploadCallbacks) }
                .flatMapCompletable { syncProfileCompletable() }
    }

    /**
     * Duplicate uploads go only to the callbacks. Every other error also reaches the global
     * response handler with a generic message.
     */
    private fun onUploadError(it: Throwable, callbacks: UploadCallbacks) {
        Logger.e(it)

        if (it is ApiException.DuplicatePictureUploadException) {
            handleDuplicateUpload(it, callbacks)
        } else {
            callbacks.onError(it)
            responseHandler.handleError(it, R.string.Error_Failed)
        }
    }

    /**
     * The duplicate's details come from JSON carried in the exception. If parsing yields null, the
     * callbacks get onError with the original exception instead.
     */
    private fun handleDuplicateUpload(duplicatePictureUploadException: ApiException.DuplicatePictureUploadException, callbacks: UploadCallbacks) {
        val duplicateResponse = JsonParser.fromJson(
                duplicatePictureUploadException.getPictureJsonString(),
                PictureDuplicateResponse::class.java
        )
        duplicateResponse?.let {
            callbacks.onDuplicate(duplicateResponse.toDuplicatePictureDom())
        } ?: kotlin.run {
            callbacks.onError(duplicatePictureUploadException)
        }
    }

    /**
     * Uses upsert rather than insert, so re-uploading a picture with an existing id overwrites
     * that row.
     */
    private fun insertSinglePicture(entity: PictureEntity) = roomDbHolder.pictureDao().upsertPictures(listOf(entity))

    /**
     * Subscribers already holding the old Observables keep them. Only the next getAlbums or
     * hasRejectedPictures call builds fresh ones.
     */
    override fun clearCache() {
        albumsObservable = null
        hasRejectedPicturesObservable = null
    }

    /**
     * The server's full picture list replaces the local one. A null list becomes empty, which
     * clears the album's cached pictures.
     */
    override fun refreshAlbum(albumId: String) = pictureService.fetchAlbum(albumId)
        .map { it.pictures?.map { it.toPictureEntity(albumId) }?: emptyList() }
        .flatMapCompletable { roomDbHolder.pictureDao().replaceAlbumPictures(it, albumId) }

    /**
     * Ids are sent as indexed keys. Example: ["p1","p2"] becomes {"ids[0]"="p1", "ids[1]"="p2"}.
     * defer postpones building the local deletion until the server call has completed. Errors are
     * logged and shown, then still propagate.
     */
    override fun removePictures(pictureIds: Array<out String>, albumId: String): Completable {
        val idMap = pictureIds.mapIndexed { index, s -> "ids[$index]" to s }

        return pictureService
                .deletePictures(idMap.toMap())
                .subscribeOn(Schedulers.io())
                .andThen(Completable.defer { deletePicturesFromAlbum(pictureIds, albumId) })
                .doOnError(::showError)
    }

    /**
     * The cover is updated while the pictures still exist locally, then the profile is synced, and
     * only then are the picture rows deleted.
     */
    private fun deletePicturesFromAlbum(ids: Array<out String>, albumId: String) =
            moveAlbumPictures(albumId, ids)
                    .andThen(syncProfileCompletable())
                    .andThen(roomDbHolder.pictureDao().deletePicturesByIds(ids))

    // points the album's latest image to its first picture that is not among the given ids
    private fun moveAlbumPictures(albumId: String, ids: Array<out String>): Completable {
        // Takes one snapshot of the album instead of following later changes.
        val getCurrentAlbum = roomDbHolder.albumDao().observeAlbum(albumId).firstOrError()

        return getCurrentAlbum.flatMapCompletable {
            // When every picture in the album is being removed, no cover is found and
            // latestImageId becomes null.
            val cover = it.pictures.find { picture -> !ids.contains(picture.id) }

            val copiedAlbum = it.copy(
                    latestImageId = cover?.id
            ).toDom()

            roomDbHolder.albumDao().insertAlbum(copiedAlbum?.toEntity(it.position)!!)
        }
    }

    /**
     * The local comment changes only after the server edit succeeds.
     */
    override fun updatePictureComment(pictureId: String, comment: String) =
            pictureService.editPicture(pictureId, PictureUpdateRequest(comment)).andThen(
                    roomDbHolder.pictureDao().updateComment(pictureId, comment)
            )

    override fun getAlbums(): Observable<List<PRAlbum>> = albumsObservable ?: createAlbumsObservable()

    private fun createAlbumsObservable(): Observable<List<PRAlbum>> {
        val albumsObservable = roomDbHolder.albumDao().observeAlbums().map { it.map { albumEntity -> albumEntity.toDom() } }

        this.albumsObservable = albumsObservable
        return albumsObservable
    }

    private fun showError(it: Throwable) {
        Logger.e(it)

        responseHandler.handleError(it, R.string.Error_Failed)
    }

    /**
     * Not memoized, unlike getAlbums. An entity whose domain mapping is null is emitted as a
     * default PRAlbum.
     */
    override fun getAlbum(albumId: String): Observable<PRAlbum> {
        val getAlbum = roomDbHolder.albumDao()
                .observeAlbum(albumId).map { entity -> entity.toDom() ?: PRAlbum() }

        return getAlbum
    }

    /**
     * Emits true while at least one cached picture has any of the three statuses counted below.
     */
    override fun hasRejectedPictures(): Observable<Boolean> =
            hasRejectedPicturesObservable ?: createHasRejectedPicturesObservable()

    /**
     * After the edit, all albums are re-fetched and re-cached through refreshAlbums, rather than
     * patching just this one locally.
     */
    override fun updateAlbum(albumId: String, updateRequest: AlbumUpdateRequest): Completable =
            pictureService
                    .editAlbum(albumId, updateRequest)
                    .andThen(refreshAlbums())

    private fun createHasRejectedPicturesObservable(): Observable<Boolean> {
        val hasRejectedPicturesObservable = roomDbHolder
                .pictureDao()
                .countPicturesWithStatus(
                        arrayOf(
                                "REJECTED",
                                "BLACKLISTED",
                                "ILLEGAL"
                        )
                )
                .map { it > 0 }

        this.hasRejectedPicturesObservable = hasRejectedPicturesObservable
        return hasRejectedPicturesObservable
    }

    /**
     * The policy is matched by its toString value, and each emission is the matching album's id.
     */
    override fun getAlbumIdByAccessPolicy(accessPolicy: AccessPolicy): Observable<String> =
            roomDbHolder.albumDao().observeAlbumByAccessPolicy(accessPolicy.toString()).map { it.id }

    /**
     * Saves the profile's albums first when present, then the profile itself. The emitted value is
     * discarded, so callers only see completion or error.
     */
    private fun syncProfileCompletable(): Completable {
        val syncAlbums = profileService
                .getMyProfile()
                .map { it.toProfileDom() }
                .flatMap { profile ->
                    profile.albums?.let { albums ->
                        saveAlbums(albums).toSingleDefault(profile)
                    } ?: Single.just(profile)
                }
                .flatMap { profile -> accountDataSource.saveProfile(profile) }

        return syncAlbums.ignoreElement()
    }

    // put the Profile, Unsorted and Shared Album first for displaying them on top, and the rest
    // in the order they have in the given list
    fun sortAlbums(albums: List<PRAlbum>): List<PRAlbum> {
        val myList = albums.toMutableList()
        val newOrder = listOfNotNull(
                myList.find { it.id == "PROFILE" }, /*Profile Album*/
                myList.find { it.id == "UNSORTED" }, /*Unsorted*/
                myList.find { it.isShared } /*Shared Album*/
        )

        myList.removeAll(newOrder)
        myList.addAll(0, newOrder)

        return myList
    }

    /**
     * The try/catch turns exceptions thrown while building the inserts into an error Completable,
     * instead of throwing to the caller. Albums are inserted before pictures, because concat runs
     * them one after another.
     */
    override fun saveAlbums(albums: List<PRAlbum>): Completable {
        try {
            val sortedAlbumsList = sortAlbums(albums)

            val caches = roomDbHolder.albumDao().insertAlbums(
                    sortedAlbumsList.mapIndexed { i, album ->
                        album.toEntity(i)
                    }
            )

            val entities = ArrayList<PictureEntity>()
            albums.forEach { album ->
                album.pictures?.forEach { picture ->
                    val entity = picture?.toLocalPictureEntity(album.id)
                    entity?.let {
                        entities.add(it)
                    }
                }
            }
            val saveAlbumRequests = listOf(
                    caches,
                    roomDbHolder.pictureDao().insertPictures(entities)
            )
            return Completable.concat(saveAlbumRequests)
        } catch (e: Throwable) {
            return Completable.error(e)
        }
    }

    /**
     * When the picture is not already in "PROFILE", it is first moved there, and that move syncs
     * the profile itself. Then the profile image is set and the profile is synced again, all in
     * sequence.
     */
    override fun setProfilePicture(profilePicId: String, sourceAlbumId: String): Completable {
        val albumChanged = sourceAlbumId != "PROFILE"

        return Completable.concat(listOf(
                if (albumChanged)
                    movePictures(sourceAlbumId = sourceAlbumId, destinationAlbumId = "PROFILE", pictureIds = mutableListOf(profilePicId))
                else
                    Completable.complete(),
                profileService.editMyProfile(UpdateProfileRequest(profileImage = profilePicId)),
                syncProfileCompletable()
        ))
    }

    /**
     * Repeats the album and picture caching steps of refreshAlbums for an already fetched
     * response, without saving limits.
     */
    override fun cacheAlbums(albumResponse: List<PRAlbumResponse>): Completable =
            cacheAlbumEntities(albumResponse).andThen(cachePictureEntities(albumResponse))

    override fun requestReverification(securityToken: String, authToken: String): Completable =
        pictureService.createReverification(
                ReverificationRequestBody(
                        token = securityToken,
                        code = authToken,
                        type = "GOOGLE_RECAPTCHA"
                )
        )

    /**
     * Passes the request straight to the profile service. Nothing is cached locally.
     */
    override fun getUserAlbumPictures(userId: String, albumId: String, cursor: String?) =
            profileService.getAlbumPictures(userId, albumId, cursor)

    companion object {
        const val DEFAULT_PICTURE_UPLOAD_LIMIT = 10000
    }
}
