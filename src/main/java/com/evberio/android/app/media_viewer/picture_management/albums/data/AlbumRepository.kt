package com.evberio.android.app.media_viewer.picture_management.albums.data

import app.account.AccountDataSource
import com.evberio.android.app.R
import com.evberio.android.app.core.data.limits.remote.model.toPRLimitsEntity
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PRAlbumEntity
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PictureEntity
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.toPRAlbum
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.toPRAlbumEntity
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.toPictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.PRAlbumResponse
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.PictureDuplicateResponse
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.ProgressRequestBody
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.toPRAlbumEntity
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.toPictureDom
import com.evberio.android.app.media_viewer.picture_management.data.PictureService
import com.evberio.android.app.media_viewer.picture_management.data.model.AlbumUpdateRequest
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureUpdateRequest
import com.evberio.android.app.media_viewer.picture_management.data.model.PostPictureVerificationResponse
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.media_viewer.picture_management.data.model.toPictureEntity
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import com.evberio.android.app.profile.data.model.toDom
import app.database.DatabaseHolder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.core.support.JsonHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import response.ResponseHandler
import timber.log.Timber
import java.io.File

/**
 * Repository for albums and pictures.
 *
 * Albums and pictures are fetched from the backend and saved in the local database.
 *
 * Reads are served from the database.
 *
 */
class AlbumRepository @Inject constructor(
    private val pictureService: PictureService,
    private val profileService: ProfileService,
    private val roomDbHolder: DatabaseHolder,
    private val responseHandler: ResponseHandler,
    private val accountDataSource: AccountDataSource
) : AlbumDataSource {

    /**
     * Kept so repeated getAlbums calls share one database stream instead of building a new query
     * each time; clearCache resets it.
     */
    private var cachedAlbums: Observable<List<PRAlbum>>? = null
    private var cachedHasIllegal: Observable<Boolean>? = null

    private fun createAlbumsStream(): Observable<List<PRAlbum>> {
        // Each database emission is mapped in full to PRAlbum, so subscribers get the whole album
        // list again on every change.
        val albums = roomDbHolder.albumDao().getAllAlbumsWithPictures().map { albums ->
            albums.map { it.toPRAlbum() }
        }.toObservable()
        cachedAlbums = albums
        return albums
    }

    private fun createHasIllegalStream(): Observable<Boolean> {
        // Emits true while at least one stored picture has one of these three statuses, for
        // example a count of 2 gives true and 0 gives false.
        val hasIllegal = roomDbHolder.pictureDao()
            .countIllegalPictures(arrayOf("REJECTED", "BLACKLISTED", "ILLEGAL")).map { it > 0 }
        cachedHasIllegal = hasIllegal
        return hasIllegal
    }

    /**
     * Saves [PRAlbumResponse] items as [PRAlbumEntity] into the database.
     *
     * This function makes sure that the order of the albums is maintained
     * while saving into the database.
     */
    private fun saveAlbumResponses(responses: List<PRAlbumResponse>): Completable {
        // Sorting happens before indexing because the index becomes the stored list position:
        // profile 0, unsorted 1, shared 2, when all three exist.
        val mappedAlbums = sortAlbumResponses(responses)
        return roomDbHolder.albumDao().replaceAlbums(mappedAlbums.mapIndexed { index, album ->
            album.toPRAlbumEntity(index)
        })
    }

    /**
     * Saves [PRAlbumResponse] pictures as [PictureEntity] into the database.
     */
    private fun savePictureResponses(responses: List<PRAlbumResponse>): Completable {
        // Flattens the pictures of every album into one list; an album with null pictures adds
        // nothing.
        val pictures: List<PictureEntity> = responses.fold(mutableListOf()) { targetList, albumResponse ->
            targetList.apply {
                // A response with a null id is the unsorted album, so its pictures are stored
                // under the same "UNSORTED" key that uploads and fetchUnsortedPictures use.
                addAll(albumResponse.items?.map { it.toPictureEntity(albumResponse.id ?: "UNSORTED") }
                    ?: emptyList())
            }
        }
        return roomDbHolder.pictureDao().savePictures(pictures)
    }

    /**
     * Sorts the albums so that albums always appear in the correct
     * order.
     *
     * Order:
     * 1) Profile picture album
     * 2) Unsorted album
     * 3) Shared album
     * 4) All other albums in whichever order they appeared in initially.
     *
     * @param albums the list of [PRAlbum] to sort
     * @return the sorted albums.
     */
    fun sortAlbums(albums: List<PRAlbum>): List<PRAlbum> {
        // make the albums mutable, else removal will cause errors.
        val mutableAlbums = albums.toMutableList()

        // The array order fixes the order at the front of the list; filterNotNull drops absent
        // special albums so they leave no gap.
        val specialAlbums = arrayOf(
            mutableAlbums.firstOrNull { it.id == "PROFILE" },
            mutableAlbums.firstOrNull { it.id == "UNSORTED" },
            mutableAlbums.firstOrNull { it.isShared }
        ).filterNotNull()

        // Remove them from list first to maintain indexing
        // of albums that already exist.
        mutableAlbums.removeAll(specialAlbums)
        // Inserting at index 0 keeps the special albums in fixed order and the others in their
        // original relative order, for example [A, UNSORTED, B, PROFILE] becomes [PROFILE,
        // UNSORTED, A, B].
        mutableAlbums.addAll(0, specialAlbums)

        return mutableAlbums
    }

    /**
     * Sorts the albums responses returned from the api.
     *
     * The unsorted album is the one without an id.
     *
     * @param responses the list of [PRAlbumResponse] to sort
     * @return the sorted albums.
     */
    fun sortAlbumResponses(responses: List<PRAlbumResponse>): List<PRAlbumResponse> {
        // make the albums mutable, else removal will cause errors.
        val mutableAlbums = responses.toMutableList()

        // Same rule as sortAlbums, but here the unsorted album has a null id and the shared album
        // is found by its access policy.
        val specialAlbums = arrayOf(
            mutableAlbums.firstOrNull { it.id == "PROFILE" },
            mutableAlbums.firstOrNull { it.id == null },
            mutableAlbums.firstOrNull { it.accessPolicy == AccessPolicy.SHARED }
        ).filterNotNull()

        // remove them from list first to maintain indexing
        // of albums that exist.
        mutableAlbums.removeAll(specialAlbums)
        mutableAlbums.addAll(0, specialAlbums)

        return mutableAlbums
    }

    /**
     * Wraps the picture in a [MultipartBody.Part] object
     * and posts it to the backend service.
     *
     * @param albumId the album to add the picture into
     * @param description the picture description
     * @param file the picture file
     * @param callback a callback that provides upload updates
     */
    fun uploadPicture(
        albumId: String?,
        description: String?,
        file: File,
        callback: UploadCallback
    ): Completable {
        // A canceled upload is reported and completes at once, without any network call.
        if (callback.isCanceled) {
            callback.onCanceled()
            return Completable.complete()
        }

        val mediaType = "multipart/form-date".toMediaTypeOrNull()
        // With no album id no album part is sent, and the stored picture goes under "UNSORTED".
        val albumPart = albumId?.let { it.toRequestBody(mediaType) }
        // A description part is always sent; a null description becomes an empty body.
        val descriptionPart = (description ?: "").toRequestBody(mediaType)
        val rawFilePart = file.asRequestBody(mediaType)

        // Wraps the file body so that writing it reports progress to the callback.
        val progressRequest = ProgressRequestBody(rawFilePart) { progress ->
            callback.onProgress(progress)
        }

        val filePart = MultipartBody.Part.createFormData("picture", file.name, progressRequest)

        // Order: upload, store the picture locally, notify onUploaded, then sync profile albums.
        // The error handler sits before the sync, so only upload and insert errors reach the
        // callback; sync errors only reach the subscriber.
        return pictureService.addPicture(filePart, albumPart, descriptionPart)
            .map { it.toPictureEntity(albumId ?: "UNSORTED") }
            .flatMap { insertPictureEntity(it).toSingleDefault(it) }
            .doOnSuccess { callback.onUploaded(toPictureDom(it)) }
            .doOnError { handleUploadError(it, callback) }
            .flatMapCompletable { syncProfileAlbums() }
    }

    /**
     * Fetches an album from the backend and stores its pictures in the database for that album.
     */
    override fun deleteAlbum(albumId: String): Completable =
        pictureService.fetchAlbum(albumId)
            .map { prAlbumResponse -> prAlbumResponse.items?.map { it.toPictureEntity(albumId) } ?: emptyList() }
            .flatMapCompletable { pictures ->
                roomDbHolder.pictureDao().savePicturesForAlbum(pictures, albumId)
            }

    /**
     * Returns a page of the pictures of an album stored in the database.
     */
    override fun getPictures(albumId: String, limit: Int, offset: Int): Single<List<PictureDom>> =
        roomDbHolder.pictureDao().getPictures(albumId, limit, offset).map { pictures -> pictures.map { toPictureDom(it) } }

    /**
     * Deletes pictures on the backend, then removes them from the album in the database
     * and syncs profile albums.
     *
     * @param pictureIds the pictures to delete
     * @param albumId the id of the album that holds the pictures
     */
    override fun addPicturesToAlbum(
        pictureIds: Array<String>,
        albumId: String
    ): Completable {
        // Ids are sent as indexed keys, for example ["a", "b"] becomes {ids[0]=a, ids[1]=b}.
        return pictureService.deletePictures(pictureIds.mapIndexed { index, id -> "ids[$index]" to id }.toMap())
            .subscribeOn(Schedulers.io())
            .andThen(Completable.defer {
                // Deferred so the local removal is built only after the backend delete has
                // completed.
                removePicturesFromAlbum(pictureIds, albumId)
            })
            .doOnError { reportError(it) }
    }

    /**
     * Makes [profilePicId] the profile picture: moves it into the profile album if it is
     * in another album, updates the profile and syncs profile albums.
     */
    override fun removePicture(profilePicId: String, sourceAlbumId: String): Completable {
        // Concat runs the steps one after another and stops at the first error: the move into the
        // profile album is skipped when the picture is already there, the profile is edited after
        // the move, and the sync comes last.
        return Completable.concat(
            listOf(
                if (sourceAlbumId != "PROFILE") {
                    shareAlbum(sourceAlbumId, "PROFILE", listOf(profilePicId))
                } else Completable.complete(),
                profileService.editMyProfile(UpdateProfileRequest(previewPicId = profilePicId)),
                syncProfileAlbums()
            )
        )
    }

    /**
     * Albums are fetched again after the edit so the database reflects the backend.
     */
    override fun updateAlbum(albumId: String, updateRequest: AlbumUpdateRequest): Completable =
        pictureService.editAlbum(albumId, updateRequest).andThen(refreshAlbums())

    /**
     * Fetches the list of Albums and their Pictures from the network.
     * Upon fetching them, the sharing limits, albums and pictures are inserted into the repository.
     *
     * @return a Completable indicating success or failure.
     */
    override fun refreshAlbums(): Completable =
        pictureService.fetchAlbums(true)
            .flatMap { albumResponses -> saveSharedAlbumLimits(albumResponses).toSingleDefault(albumResponses) }
            .flatMap { responses -> saveAlbumResponses(responses).toSingleDefault(responses) }
            .flatMapCompletable { savePictureResponses(it) }

    /**
     * Fetches the unsorted album's pictures from the network and inserts them into the repository.
     *
     * @return a Completable indicating success or failure.
     */
    override fun fetchUnsortedPictures(): Completable {
        // Stored under "UNSORTED", the key used elsewhere for pictures without an album id.
        return pictureService.fetchUnsortedPictures()
            .map { pictures -> pictures.map { it.toPictureEntity("UNSORTED") } }
            .flatMapCompletable { pictures -> roomDbHolder.pictureDao().savePicturesForAlbum(pictures, "UNSORTED") }
    }

    /**
     * Returns an [Observable] of the albums stored in the database; the stream is created once and cached.
     */
    override fun getAlbums(): Observable<List<PRAlbum>> = cachedAlbums ?: createAlbumsStream()

    /**
     * Deletes an album on the backend and removes it and its pictures from the database.
     */
    override fun unshareAlbum(albumId: String): Completable =
        pictureService.deleteAlbum(albumId, true)
            .andThen(roomDbHolder.pictureDao().deletePicturesOfAlbum(albumId))
            .andThen(roomDbHolder.albumDao().deleteAlbumById(albumId))

    /**
     * Drops the cached streams so that they are created again on the next request.
     */
    override fun clearCache() {
        // Existing subscribers keep the old streams; only the next getAlbums or hasAlbums call
        // builds new ones.
        cachedAlbums = null
        cachedHasIllegal = null
    }

    /**
     * Gets the album with [albumId] from the database, or an empty album if it can't be mapped.
     */
    override fun getAlbum(albumId: String): Observable<PRAlbum> =
        roomDbHolder.albumDao().findAlbum(albumId).map { it.toPRAlbum() ?: PRAlbum() }.toObservable()

    /**
     * Retrieves a specific page of user pictures from the back-end.
     * @param userId of the user to retrieve the pictures from
     * @param albumId of the album to get the pictures from
     * @param pageToken the token to request the page with
     * @return a single containing a response paged with tokens.
     */
    override fun getPicturesPage(
        userId: String,
        albumId: String,
        pageToken: String?
    ): Single<PagedResponse<PictureResponse>> =
        profileService.fetchAlbumPictures(userId, albumId, pageToken)

    /**
     * Deletes an album on the backend and removes the album from the database.
     */
    override fun removeAlbumPictures(albumId: String): Completable {
        // Unlike unshareAlbum this passes false and leaves the album's stored pictures
        // in the database.
        return pictureService.deleteAlbum(albumId, false).andThen(roomDbHolder.albumDao().deleteAlbumById(albumId))
    }

    /**
     * Creates a new album on the backend, then inserts it into the repository
     * as an album entity at a specific position.
     *
     * @param albumCreateRequest the desired properties of the new album
     * @param position the position of the new album
     */
    override fun updateAlbumAt(albumCreateRequest: AlbumUpdateRequest, position: Int): Completable {
        // The given position becomes the stored list position of the new album.
        return pictureService.createAlbum(albumCreateRequest)
            .flatMapCompletable { albumResponse ->
                roomDbHolder.albumDao().insertAlbum(albumResponse.toPRAlbumEntity(position))
            }
    }

    /**
     * Removes selected pictures from the source album & adds them to
     * the destination album.
     *
     * @param sourceAlbumId source album to remove the picture from
     * @param destinationAlbumId destination album to move the picture into
     * @param pictureIds the pictures that are to be moved
     */
    override fun shareAlbum(
        sourceAlbumId: String,
        destinationAlbumId: String,
        pictureIds: List<String>
    ): Completable {
        // Holds the source request from the first step so the patch can send source and
        // destination together; it is set before the patch step runs.
        lateinit var sourceRequest: AlbumUpdateRequest
        // The source request keeps every picture except the moved ones. firstOrError reads only
        // the current stored album and fails if the stream ends without a value.
        return roomDbHolder.albumDao()
            .findAlbum(sourceAlbumId).map { album ->
                AlbumUpdateRequest(
                    id = album.albumId,
                    item_ids = album.items?.filterNot { pictureIds.contains(it.id) }?.map { it.id }?.toTypedArray()
                )
            }.firstOrError()
            .flatMap { source ->
                sourceRequest = source
                // The union drops duplicates, for example [1, 2] with moved [2, 3] gives [1, 2,
                // 3]. The local move and the profile sync run only after the backend patch
                // succeeds.
                roomDbHolder.albumDao().findAlbum(destinationAlbumId)
                .map { albumDestination ->
                    AlbumUpdateRequest(
                        id = albumDestination.albumId,
                        item_ids = albumDestination.items?.map { it.id }?.union(pictureIds)?.toTypedArray()
                    )
                }.firstOrError() }
            .flatMapCompletable { folders ->
                // The unsorted album is not patched on the backend.
                pictureService.patchAlbums(listOfNotNull(sourceRequest, folders).filter { it.id != "UNSORTED" })
            }
            .andThen(roomDbHolder.pictureDao().movePictures(pictureIds, sourceAlbumId, destinationAlbumId))
            .andThen(syncProfileAlbums())
    }

    /**
     * Sets a new comment on the picture with [pictureId] and performs the same update
     * to the repository.
     *
     * @param pictureId the id of the picture to update the comment
     * @param comment the new comment
     */
    override fun setAlbumCover(pictureId: String, comment: String): Completable =
        pictureService.editPicture(pictureId, PictureUpdateRequest(comment)).andThen(
            roomDbHolder.pictureDao().updatePictureComment(pictureId, comment)
        )

    /**
     * Queries the backend for the quick sharing access of a specific user and stores its limits.
     */
    override fun getQuickSharingAccess(userId: String): Single<QuickSharingAccessDescriptor> {

        // Limits are saved before the descriptor is emitted; null limits are saved as an empty
        // list.
        return profileService.createRequestQuickshare(userId)
            .flatMap { access -> roomDbHolder.limitsDataSource().saveLimits(access.limits?.map { it.toPRLimitsEntity() }.orEmpty()).toSingleDefault(access) }
    }

    /**
     * PATCH an array of albums on the backend, then update the positions of all the albums locally.
     */
    override fun patchAlbums(folderList: List<AlbumUpdateRequest>): Completable {
        // the unsorted album is not patched on the backend
        return pictureService.patchAlbums(folderList.filter { it.id != "UNSORTED" })
            .andThen(Completable.mergeArray(*folderList.mapIndexed { index, album ->
                roomDbHolder.albumDao().updateAlbumPosition(album.id ?: "", index)
            }.toTypedArray()))
    }

    /**
     * Takes in all albums for the user as a list and
     * replaces all current albums in db with given albums.
     */
    override fun saveAlbums(albums: List<PRAlbum>): Completable {
        // Exceptions thrown while mapping or sorting are returned as an error Completable instead
        // of being thrown to the caller.
        return try {
            // Sorting only sets the stored positions; pictures are collected from the unsorted
            // input, where order does not matter.
            val sortedAlbums = sortAlbums(albums)
            val albumsCompletable =
                roomDbHolder.albumDao().replaceAlbums(sortedAlbums.mapIndexed { i, album -> album.toPRAlbumEntity(i) })
            val pictures = mutableListOf<PictureEntity>()
            albums.forEach { album ->
                pictures.addAll(album.items?.mapNotNull {
                    // Null pictures are skipped.
                    it?.toPictureEntity(album.id)
                } ?: emptyList())
            }
            // Albums are replaced before pictures are saved, and the pictures are not saved if
            // that fails.
            Completable.concat(
                listOf(
                    albumsCompletable,
                    roomDbHolder.pictureDao().savePictures(pictures)
                )
            )
        } catch (t: Throwable) {
            Completable.error(t)
        }
    }

    /**
     * Returns the id of the album with matching [accessPolicy]
     */
    override fun getAccessPolicyName(accessPolicy: AccessPolicy): Observable<String> =
        roomDbHolder.albumDao().findAlbumsByAccessPolicy(accessPolicy.toString()).map { it.albumId }.toObservable()

    /**
     * Whether any stored picture is rejected, blacklisted or illegal; the stream is created once and cached.
     */
    override fun hasAlbums(): Observable<Boolean> = cachedHasIllegal ?: createHasIllegalStream()

    /**
     * Caches albums and their pictures locally.
     */
    override fun cacheAlbums(albumResponse: List<PRAlbumResponse>): Completable {
        // Albums are saved first, then their pictures.
        return saveAlbumResponses(albumResponse).andThen(savePictureResponses(albumResponse))
    }

    /**
     * Requests a picture reverification with the given reCAPTCHA tokens.
     */
    override fun moveAlbum(securityToken: String, authToken: String): Completable {
        // The token provider is always sent as "GOOGLE_RECAPTCHA".
        return pictureService.createReverification(
            PostPictureVerificationResponse(
                securityToken,
                authToken,
                "GOOGLE_RECAPTCHA"
            )
        )
    }

    /**
     * Queries the picture backend for the quick sharing status of a specific user and stores its limits.
     */
    override fun getQuickSharingStatus(userId: String): Single<QuickSharingAccessDescriptor> =
        pictureService.createGrantQuickshare(userId, "limits").flatMap { response -> roomDbHolder.limitsDataSource().saveLimits(response.limits?.map { it.toPRLimitsEntity() }.orEmpty()).toSingleDefault(response) }

    private fun removePicturesFromAlbum(pictureIds: Array<String>, albumId: String): Completable {
        // Order: update the album preview, sync profile albums, then delete the pictures from the
        // database.
        return removePictureFromAlbumCompletable(albumId, pictureIds)
            .andThen(syncProfileAlbums())
            .andThen(roomDbHolder.pictureDao().deletePicturesById(pictureIds))
    }

    /**
     * Sets the album's preview picture to its first picture that is not among [pictureIds].
     */
    private fun removePictureFromAlbumCompletable(album: String, pictureIds: Array<String>): Completable =
        roomDbHolder.albumDao().findAlbum(album).firstOrError()
            .flatMapCompletable {
                // The preview becomes the first picture not being removed, and null when every
                // picture is removed. The stored list position is kept.
                roomDbHolder.albumDao()
                    .insertAlbum(
                        it.copy(previewPictureId = it.items.firstOrNull { !pictureIds.contains(it.id) }?.id)?.toPRAlbum()
                            ?.toPRAlbumEntity(it.listPosition)!!
                    )
            }

    /**
     * Fetches the own profile, saves its albums when present, then syncs the account profile; only
     * completion or error is emitted.
     */
    private fun syncProfileAlbums(): Completable {
        return profileService.fetchMyProfile().map { it.toDom() }.flatMap { myProfile ->
            (myProfile.albums?.let { albums ->
                saveAlbums(albums).toSingleDefault(myProfile)
            } ?: Single.just(myProfile))
        }.flatMap { accountDataSource.syncProfile(it) }.ignoreElement()
    }

    private fun saveSharedAlbumLimits(responses: List<PRAlbumResponse>): Completable {
        // Only the first response that carries limits is saved; if several do, the later ones are
        // ignored.
        responses.find { it.sharingAccess?.limits != null }?.let {
            return roomDbHolder.limitsDataSource().saveLimits(it.sharingAccess?.limits?.map { it.toPRLimitsEntity() } ?: emptyList())
        }
        // No response carries limits, so nothing is saved.
        return Completable.complete()
    }

    private fun insertPictureEntity(pictureEntity: PictureEntity): Completable = roomDbHolder.pictureDao().insertPictures(listOf(pictureEntity))

    /**
     * Logs the error and shows a generic message.
     */
    private fun reportError(throwable: Throwable) {
        Timber.e(throwable)
        responseHandler.showError(throwable, R.string.error_response_unknown)
    }

    private fun handleUploadError(
        throwable: Throwable,
        callback: UploadCallback
    ) {
        Timber.e(throwable)
        // Duplicate uploads get their own callback; every other error goes to onError and shows a
        // generic message.
        when (throwable) {
            is ApiException.DuplicatePictureUploadException -> handleDuplicateUpload(throwable, callback)
            else -> {
                callback.onError(throwable)
                responseHandler.showError(throwable, R.string.error_response_unknown)
            }
        }
    }

    private fun handleDuplicateUpload(
        throwable: ApiException.DuplicatePictureUploadException,
        callback: UploadCallback
    ) {
        // The existing picture is read from the error body; a null parse result falls back to
        // onError.
        JsonHelper.fromJson(
            throwable.pictureJsonString,
            PictureDuplicateResponse::class.java
        )?.also { callback.onDuplicate(it.toPictureDom()) } ?: callback.onError(throwable)
    }
}
