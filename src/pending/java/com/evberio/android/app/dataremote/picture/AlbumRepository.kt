/*
 * Keeps a local Room database of albums, pictures and quick-sharing limits in step with the remote
 * picture and profile services. Most write methods call a service first and chain the matching
 * local change after it with andThen, concat or flatMap, so the local step is subscribed only once
 * the remote call succeeds. Several flows end in updateProfilePicture, which refetches the
 * profile, rewrites every album and picture row from it and stores the profile in the account data
 * source. The album-list and rejected-picture streams are built lazily, cached in two fields and
 * dropped by clearObservables. Two sorting helpers put the profile, unsorted and quick-sharing
 * albums first, and the list index then becomes each album's stored position.
 */
package com.evberio.android.app.dataremote.picture

import albumdb.asAlbumEntity
import albumdb.asPRAlbum
import albumremote.AlbumResponse
import albumremote.toEntity
import albumsource.AlbumDataSource
import com.evberio.android.app.R
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.datalocal.picture.PictureEntity
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.picturemanagement.UploadCallbacks
import com.evberio.android.app.profile.model.data.UpdateProfileRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import jsonparsing.JsonParser
import limitsdb.mapToLimitsEntity
import mf.q_2
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import picturedb.mapToPictureDom
import profileremote.mapToProfileDom
import responsehandling.ResponseHandler
import roomdb.RoomDbHolder
import services.PictureService
import services.ProfileService
import timber.log.Timber
import uploadbody.CountingRequestBody

class AlbumRepository @Inject constructor(
    private val pictureService: PictureService,
    private val profileService: ProfileService,
    private val roomDbHolder: RoomDbHolder,
    private val responseHandler: ResponseHandler,
    private val accountDataSource: AccountDataSource
) : AlbumDataSource {

    /**
     * Cached stream from createAlbumsObservable, so repeated getAlbums calls share one instance;
     * it is null before the first call and after clearObservables.
     */
    private var albumsObservable: q_2<List<PRAlbum>>? = null
    /**
     * Cached stream from createHasRejectedPicturesObservable, reset the same way as
     * albumsObservable.
     */
    private var hasRejectedObservable: q_2<Boolean>? = null

    /**
     * Only the remote patch skips UNSORTED; local positions are written for every request by list
     * index. For example, [A, UNSORTED, B] patches A and B, then stores A=0, UNSORTED=1, B=2.
     */
    override fun updateAlbums(folderList: List<AlbumUpdateRequest>): Completable {
        val requests = pictureService.patchAlbums(folderList.filter { it.albumId != "UNSORTED" })

        // A null albumId is written under the empty string.
        val mapped = folderList.mapIndexed { index, request ->
            roomDbHolder.getAlbumDao().updateAlbumPosition(request.albumId ?: "", index)
        }
        // mergeArray subscribes all position updates at once, so their relative order is not
        // fixed.
        val albumsReorderedRequest = Completable.mergeArray(*mapped.toTypedArray())
        return requests.andThen(albumsReorderedRequest)
    }

    /**
     * Ids are sent as a map keyed by position, so ["p1","p2"] becomes {ids[0]=p1, ids[1]=p2}. The
     * local cleanup is deferred until the remote delete completes. doOnError logs and reports the
     * failure but still passes it on to the subscriber.
     */
    override fun deletePictures(pictureIds: Array<String>, albumId: String): Completable {
        return pictureService.deletePictures(pictureIds.mapIndexed { index, id -> "ids[$index]" to id }.toMap())
            .subscribeOn(Schedulers.io())
            .andThen(Completable.defer { removePicturesFromAlbum(pictureIds, albumId) })
            .doOnError(this::onPictureDeleteFailure)
    }

    /**
     * The album's pictureEntity becomes the first of its pictures whose id is not in
     * deletedPictureIds, and the row is reinserted with its profileId. For example, pictures
     * [p1,p2,p3] with p1 deleted gives p2. If every picture was deleted, pictureEntity becomes
     * null.
     */
    private fun updateAlbum(albumId: String, deletedPictureIds: Array<String>): Completable {
        return roomDbHolder.getAlbumDao().getAlbum(albumId)
            .i()
            .flatMapCompletable { updateRequestAlbum ->
                // the album keeps the first of its pictures that was not deleted
                val pictureId = updateRequestAlbum?.pictures?.firstOrNull { !deletedPictureIds.contains(it.id) }?.id
                val updatedAlbum = updateRequestAlbum?.copy(pictureEntity = pictureId)
                    ?.asPRAlbum()
                    ?.asAlbumEntity(updateRequestAlbum.profileId)
                updatedAlbum?.let {
                    roomDbHolder.getAlbumDao().insertAlbum(it)
                }
            }
    }

    /**
     * concat runs the three steps in order and stops at the first error. If the move into PROFILE
     * fails, the server is never told about the new profile picture. No move is needed when the
     * picture is already in PROFILE.
     */
    override fun setProfilePicture(profilePicId: String, sourceAlbumId: String): Completable {
        val moveCompletable = if (sourceAlbumId != "PROFILE") {
            movePictures(sourceAlbumId, "PROFILE", listOf(profilePicId))
        } else Completable.complete()

        val setProfilePicRequest = profileService.updateProfile(UpdateProfileRequest(profilePictureId = profilePicId))
        val profilePictureLocalUpdateRequest = updateProfilePicture()

        return Completable.concat(
            listOf(
                moveCompletable,
                setProfilePicRequest,
                profilePictureLocalUpdateRequest
            )
        )
    }

    /**
     * When the fetched profile has albums, saveAlbums replaces all local album and picture rows
     * before the profile goes to accountDataSource. When albums is null, the local tables stay
     * untouched. Only completion is reported.
     */
    private fun updateProfilePicture(): Completable {
        return profileService.getProfile()
            .map { mapToProfileDom(it) }
            .flatMap { profileDom ->
                profileDom.albums?.let { albums ->
                    saveAlbums(albums).toSingleDefault(profileDom)
                } ?: Single.just(profileDom)
            }
            .flatMap { profile ->
                accountDataSource.saveProfile(profile)
            }
            .ignoreElement()
    }

    /**
     * Each step uses toSingleDefault to pass the same response list on. Limits are saved first,
     * then album rows, then picture rows.
     */
    override fun refreshAlbumList(): Completable {
        return pictureService.getAlbums(true)
            .flatMap { it.saveQuickSharingLimits().toSingleDefault(it) }
            .flatMap { deleteAndInsertAlbums(it).toSingleDefault(it) }
            .flatMapCompletable { deleteAndInsertPictures(it) }
    }

    /**
     * The remote delete uses the true flag, and local pictures are removed before the album row.
     */
    override fun deleteAlbumWithPictures(albumId: String): Completable {
        return pictureService.deleteAlbum(albumId, true)
            .andThen(roomDbHolder.getPictureDao().deletePicturesByAlbumId(albumId))
            .andThen(roomDbHolder.getAlbumDao().deleteAlbum(albumId))
    }

    /**
     * The next getAlbums or hasRejectedPictures call builds a fresh stream.
     */
    override fun clearObservables() {
        albumsObservable = null
        hasRejectedObservable = null
    }

    /**
     * A null entity maps to an empty PRAlbum() rather than an error.
     */
    override fun getAlbum(albumId: String): q_2<PRAlbum> {
        return roomDbHolder.getAlbumDao().getAlbum(albumId)
            .r { albumEntity ->
                albumEntity?.asPRAlbum() ?: PRAlbum()
            }
    }

    /**
     * An already canceled upload calls cancel and completes without any network call. Otherwise
     * the file is wrapped in CountingRequestBody, so uploadCallbacks.onProgress receives upload
     * progress.
     */
    fun uploadPicture(
        albumId: String?,
        sourceAlbumId: String?,
        file: File,
        uploadCallbacks: UploadCallbacks
    ): Completable {
        if (uploadCallbacks.isCanceled) {
            uploadCallbacks.cancel()
            return Completable.complete()
        }

        val contentType = "multipart/form-date".toMediaTypeOrNull()
        // A null albumId gives a null part, while a null sourceAlbumId is sent as an empty body.
        val albumIdRequest = albumId?.toRequestBody(contentType)
        val sourceAlbumIdRequest = sourceAlbumId.orEmpty().toRequestBody(contentType)
        val fileReqBody = file.asRequestBody(contentType)
        val fileBody = MultipartBody.Part.createFormData(
            "picture",
            file.name,
            CountingRequestBody(fileReqBody, uploadCallbacks::onProgress)
        )

        // The stored picture goes under albumId, or UNSORTED when that is null. onSuccess fires
        // only after the local insert. doOnError sees errors from the upload and the insert, but
        // not from the profile refresh that follows.
        return pictureService.uploadPicture(fileBody, albumIdRequest, sourceAlbumIdRequest)
            .map { it.toPictureEntity(albumId ?: "UNSORTED") }
            .flatMap { saveUploadedPicture(it).toSingleDefault(it) }
            .doOnSuccess { uploadCallbacks.onSuccess(mapToPictureDom(it)) }
            .doOnError { onUploadError(it, uploadCallbacks) }
            .flatMapCompletable { updateProfilePicture() }
    }

    private fun saveUploadedPicture(entity: PictureEntity): Completable {
        return roomDbHolder.getPictureDao().insertPictures(listOf(entity))
    }

    /**
     * After the remote edit, the whole album list is refetched instead of patching the single
     * local row.
     */
    override fun editAlbum(albumId: String, updateRequest: AlbumUpdateRequest): Completable {
        return pictureService.editAlbum(albumId, updateRequest)
            .andThen(refreshAlbumList())
    }

    /**
     * The false flag keeps the pictures, and locally only the album row is deleted.
     */
    override fun deleteAlbum(albumId: String): Completable {
        return pictureService.deleteAlbum(albumId, false)
            .andThen(roomDbHolder.getAlbumDao().deleteAlbum(albumId))
    }

    /**
     * Both patch requests are built from local rows. The source keeps its ids minus the moved
     * ones, and the destination gets the moved ids appended. For example, source [a,b,c],
     * destination [d] and moving [b] gives [a,c] and [d,b]. sourceRequest is assigned in the first
     * flatMap and read only in the later flatMapCompletable, so it is always set by then.
     */
    override fun movePictures(sourceAlbumId: String, destinationAlbumId: String, pictureIds: List<String>): Completable {
        lateinit var sourceRequest: AlbumUpdateRequest

        return roomDbHolder.getAlbumDao().getAlbum(sourceAlbumId)
            .r { AlbumUpdateRequest(it?.albumId, pictures = it?.pictures?.filter { !pictureIds.contains(it.id) }?.map { it.id }?.toTypedArray()) }
            .i()
            .flatMap { album ->
                sourceRequest = album
                // The destination row is read only after the source request has been captured.
                roomDbHolder.getAlbumDao().getAlbum(destinationAlbumId)
                    .r { AlbumUpdateRequest(it?.albumId, pictures = it?.pictures?.map { it.id }?.plus(pictureIds)?.toTypedArray()) }
                    .i()
            }
            .flatMapCompletable { destinationRequest ->
                pictureService.patchAlbums(listOfNotNull(sourceRequest, destinationRequest).filter { it.albumId != "UNSORTED" })
            }
            .andThen(roomDbHolder.getPictureDao().movePictures(pictureIds, sourceAlbumId, destinationAlbumId))
            .andThen(updateProfilePicture())
    }

    /**
     * The comment changes locally only after the server accepts it.
     */
    override fun editPicture(pictureId: String, comment: String): Completable {
        return pictureService.editPicture(pictureId, PictureUpdateRequest(comment))
            .andThen(roomDbHolder.getPictureDao().updateComment(pictureId, comment))
    }

    override fun getPicture(pictureId: String): Single<PictureDom> {
        return roomDbHolder.getPictureDao().getPicture(pictureId)
            .map { mapToPictureDom(it) }
    }

    /**
     * Limits in the returned descriptor are stored locally, and a null list inserts an empty one.
     * The descriptor is then emitted unchanged.
     */
    override fun requestQuickshare(userId: String): Single<QuickSharingAccessDescriptor> {
        return profileService.requestQuickshare(userId)
            .flatMap { qsAccessDescriptor ->
                roomDbHolder.getLimitsDao()
                    .insertLimits(qsAccessDescriptor.limits?.map { mapToLimitsEntity(it) }.orEmpty())
                    .toSingleDefault(qsAccessDescriptor)
            }
    }

    /**
     * Albums are stored in sortAlbums order, with the index as position. Pictures come from the
     * unsorted input; null entries are skipped and each picture is tagged with its album id. The
     * try/catch turns an exception thrown while building the Completables into an error
     * Completable instead of throwing to the caller.
     */
    override fun saveAlbums(albums: List<PRAlbum>): Completable {
        return try {
            val sortedAlbums = sortAlbums(albums)
            val albumCompletable = roomDbHolder.getAlbumDao().replaceAlbums(sortedAlbums.mapIndexed { index, prAlbum -> prAlbum.asAlbumEntity(index) })

            val pictureEntities = albums.flatMap { album ->
                album.pictures?.mapNotNull { it?.asPictureEntity(album.id) }.orEmpty()
            }
            val picturesCompletable = roomDbHolder.getPictureDao().replacePictures(pictureEntities)
            // Album rows are replaced before picture rows.
            Completable.concat(listOf(albumCompletable, picturesCompletable))
        } catch (throwable: Throwable) {
            Completable.error(throwable)
        }
    }

    override fun saveAlbumResponses(albumResponse: List<AlbumResponse>): Completable {
        return deleteAndInsertAlbums(albumResponse).andThen(deleteAndInsertPictures(albumResponse))
    }

    /**
     * The created album is stored at the caller's albumIndex, not at a computed position.
     */
    override fun addAlbum(updateRequest: AlbumUpdateRequest, albumIndex: Int): Completable {
        return pictureService.addAlbum(updateRequest)
            .flatMapCompletable { albumResponse -> roomDbHolder.getAlbumDao().insertAlbum(albumResponse.toEntity(albumIndex)) }
    }

    /**
     * Same limit handling as requestQuickshare, but the call goes through pictureService.
     */
    override fun grantQuickshare(userId: String): Single<QuickSharingAccessDescriptor> {
        return pictureService.grantQuickshare(userId)
            .flatMap { qsAccessDescriptor ->
                roomDbHolder.getLimitsDao()
                    .insertLimits(qsAccessDescriptor.limits?.map { mapToLimitsEntity(it) }.orEmpty())
                    .toSingleDefault(qsAccessDescriptor)
            }
    }

    override fun getAlbums(): q_2<List<PRAlbum>> {
        return albumsObservable ?: createAlbumsObservable()
    }

    /**
     * Matching uses the access policy's toString form.
     */
    override fun getAlbumIdByAccessPolicy(accessPolicy: AccessPolicy): q_2<String> {
        return roomDbHolder.getAlbumDao().getAlbumByAccessPolicy(accessPolicy.toString())
            .r { it.albumId }
    }

    override fun hasRejectedPictures(): q_2<Boolean> {
        return hasRejectedObservable ?: createHasRejectedPicturesObservable()
    }

    private fun createAlbumsObservable(): q_2<List<PRAlbum>> {
        val observable = roomDbHolder.getAlbumDao().getAlbums()
            .r { it.map { entity -> entity.asPRAlbum() } }
        albumsObservable = observable
        return observable
    }

    /**
     * Emits true when at least one picture is rated REJECTED, BLACKLISTED or ILLEGAL.
     */
    private fun createHasRejectedPicturesObservable(): q_2<Boolean> {
        val observable = roomDbHolder.getPictureDao()
            .countPicturesByRatings(arrayOf(RatingPicture.REJECTED.name, RatingPicture.BLACKLISTED.name, RatingPicture.ILLEGAL.name))
            .r { it > 0 }
        hasRejectedObservable = observable
        return observable
    }

    /**
     * The position stored for each album is its index after sortAlbumResponses.
     */
    private fun deleteAndInsertAlbums(albumResponses: List<AlbumResponse>): Completable {
        val sortedAlbums = sortAlbumResponses(albumResponses)
        return roomDbHolder.getAlbumDao()
            .replaceAlbums(
                sortedAlbums.mapIndexed { index, response -> response.toEntity(index) }
            )
    }

    /**
     * Pictures of an album with a null id are filed under UNSORTED, and an album with null
     * pictures adds none.
     */
    private fun deleteAndInsertPictures(albumResponses: List<AlbumResponse>): Completable {
        val pictures = albumResponses.flatMap { album ->
            album.pictures?.map { it.toPictureEntity(album.id ?: "UNSORTED") } ?: emptyList()
        }

        return roomDbHolder.getPictureDao().replacePictures(pictures)
    }

    /**
     * Every error is logged. A duplicate upload is not passed to responseHandler; any other error
     * goes to both the callback and the handler with the generic message.
     */
    private fun onUploadError(throwable: Throwable, uploadCallbacks: UploadCallbacks) {
        Timber.e(throwable)

        if (throwable is ApiException.DuplicatePictureUploadException) {
            handleDuplicatePictureUpload(throwable, uploadCallbacks)
        } else {
            uploadCallbacks.onError(throwable)
            responseHandler.handle(throwable, R.string.error_unknown_internal)
        }
    }

    /**
     * If the JSON in the exception parses, the caller gets the existing picture through
     * onDuplicateUpload. If not, onError is called with the original exception.
     */
    private fun handleDuplicatePictureUpload(
        throwable: ApiException.DuplicatePictureUploadException,
        uploadCallbacks: UploadCallbacks
    ) {
        // we actually parse the picture object from the exception to return it as if nothing had happened
        val parsedPicture = JsonParser.parse(throwable.pictureJsonString, PictureJson::class.java)
        if (parsedPicture == null) {
            uploadCallbacks.onError(throwable)
        } else {
            val pictureDom = parsedPicture.toPictureDom()
            uploadCallbacks.onDuplicateUpload(pictureDom)
        }
    }

    /**
     * Only the first album whose descriptor has non-null limits is used. With none, the method
     * completes without writing anything.
     */
    private fun List<AlbumResponse>.saveQuickSharingLimits(): Completable {
        return firstOrNull { it.descriptor?.limits != null }
            ?.let { albumWithLimits ->
                roomDbHolder.getLimitsDao()
                    .insertLimits(albumWithLimits.descriptor?.limits?.map { mapToLimitsEntity(it) }.orEmpty())
            }
            ?: Completable.complete()
    }

    /**
     * The album's cover is recomputed and the profile refreshed before the picture rows are
     * deleted.
     */
    private fun removePicturesFromAlbum(pictureIds: Array<String>, albumId: String): Completable {
        return updateAlbum(albumId, pictureIds)
            .andThen(updateProfilePicture())
            .andThen(roomDbHolder.getPictureDao().deletePicturesByIds(pictureIds))
    }

    private fun onPictureDeleteFailure(throwable: Throwable) {
        Timber.e(throwable)
        responseHandler.handle(throwable, R.string.error_unknown_internal)
    }

    /**
     * Moves the PROFILE album, the UNSORTED album and the first quick-sharing album to the front,
     * in that order; the others keep their relative order. For example, [X, UNSORTED, Q, PROFILE],
     * with Q quick sharing, becomes [PROFILE, UNSORTED, Q, X]. Albums that are absent are skipped
     * by listOfNotNull.
     */
    fun sortAlbums(albums: List<PRAlbum>): List<PRAlbum> {
        val mutableAlbums = albums.toMutableList()

        //first we take all "static" albums like profile, unsorted and quick sharing
        val specialAlbums = listOfNotNull(
            mutableAlbums.find { it.id == "PROFILE" },
            mutableAlbums.find { it.id == "UNSORTED" },
            mutableAlbums.find { it.isQuickSharing }
        )
        mutableAlbums.removeAll(specialAlbums)
        mutableAlbums.addAll(0, specialAlbums)

        return mutableAlbums
    }

    /**
     * Same reordering as sortAlbums, but here a null id marks the unsorted album and
     * AccessPolicy.SHARED marks the quick-sharing one.
     */
    fun sortAlbumResponses(responses: List<AlbumResponse>): List<AlbumResponse> {
        val sortedList = responses.toMutableList()

        //first we take all "static" albums like profile, unsorted and quick sharing
        val specialAlbums = listOfNotNull(
            sortedList.find { it.id == "PROFILE" },
            sortedList.find { it.id == null },
            sortedList.find { it.accessPolicy == AccessPolicy.SHARED }
        )

        sortedList.removeAll(specialAlbums)
        sortedList.addAll(0, specialAlbums)

        return sortedList
    }

    companion object
}
