/*
 * Backs a screen that pages through one album's pictures and lets the user delete pictures, edit
 * captions and set a profile picture. initialize builds a cached paging flow whose mapping step
 * copies each newly seen picture into a snapshot list, and every later action looks up and edits
 * that list by picture id. Each server call runs on the io scheduler and is observed on the main
 * thread. Each one posts an Event wrapping a DataResource to one of four LiveData results and is
 * added to the injected CompositeDisposable. initialize must run before itemsFlow is read, because
 * that is where it is assigned.
 */
package com.evberio.android.app.mediaviewer.mypictures

import rx.applySchedulers
import errorhandling.ResponseHandler
import albums.AlbumDataSource
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.evberio.android.app.R
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.Event
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tracking.MediaViewerFeedTracker
import schedulers.RxSchedulers
import paging.PicturePagingSource

class MyPictureScreenViewModel @Inject constructor(
  private val albumDataSource: AlbumDataSource,
  private val compositeDisposable: CompositeDisposable,
  private val crashlytics: CrashlyticsInterface,
  private val mediaViewerFeedTracker: MediaViewerFeedTracker,
  private val responseHandler: ResponseHandler,
) : ViewModel() {

  private val captionResult = MutableLiveData<Event<DataResource<String>>>()
  /**
   * Carries the loading, success and error states of deletePicture.
   */
  private val ratingResult = MutableLiveData<Event<DataResource<Unit>>>()
  private val profilePictureResult = MutableLiveData<Event<DataResource<String>>>()
  /**
   * Shared by both reload paths, so observers cannot tell an unsorted reload from an album
   * refresh.
   */
  private val refreshResult = MutableLiveData<Event<DataResource<Unit>>>()

  /**
   * Grows only through the itemsFlow mapping in initialize. It shrinks on delete or
   * profile-picture set and is emptied by reloadPictures. Lookups match on dom?.id, so items with
   * a null dom never match any picture id.
   */
  private val pictures = mutableStateListOf<PictureItem>()
  private val picturesView: SnapshotStateList<PictureItem> = pictures

  private var userId: String? = null
  /**
   * Starts as "", so the first initialize call with any non-empty id builds the flow.
   */
  private var albumId = ""

  /**
   * Each value is the Boolean produced by the side-effecting map in initialize, not the picture
   * itself.
   */
  lateinit var itemsFlow: Flow<PagingData<Boolean>>

  private fun findCaptionForPicture(pictureId: String): String? =
    pictures.find { it.dom?.id == pictureId }?.caption?.value

  /**
   * Falls back to NEUTRAL when the picture is not in the list or has no dom.
   */
  private fun findRatingForPicture(pictureId: String): RatingPicture =
    pictures.find { it.dom?.id == pictureId }?.dom?.rating ?: RatingPicture.NEUTRAL

  private fun createPagingSource(albumId: String): PicturePagingSource =
    PicturePagingSource(
      albumDataSource = albumDataSource,
      albumId = albumId
    )

  /**
   * Compares captions by emptiness only. For example, null to "hi" is added, "hi" to "" is
   * removed, "a" to "b" is changed, and "a" to "a" also counts as changed. Two empty or null
   * captions track nothing.
   */
  private fun trackRatingChange(oldCaption: String?, newCaption: String?) {
    when {
      oldCaption.isNullOrEmpty() && !newCaption.isNullOrEmpty() -> mediaViewerFeedTracker.trackCaptionAdded()
      !oldCaption.isNullOrEmpty() && newCaption.isNullOrEmpty() -> mediaViewerFeedTracker.trackCaptionRemoved()
      !oldCaption.isNullOrEmpty() && !newCaption.isNullOrEmpty() -> mediaViewerFeedTracker.trackCaptionChanged()
      else -> Unit
    }
  }

  fun trackFeedExit() {
    mediaViewerFeedTracker.trackFeedExit()
  }

  fun setUserId(userId: String?) {
    this.userId = userId
  }

  fun getRatingResult(): LiveData<Event<DataResource<Unit>>> = ratingResult

  fun getCaptionResult(): LiveData<Event<DataResource<String>>> = captionResult

  fun getPictures(): SnapshotStateList<PictureItem> = picturesView

  fun getRefreshResult(): LiveData<Event<DataResource<Unit>>> = refreshResult

  fun getProfilePictureResult(): LiveData<Event<DataResource<String>>> = profilePictureResult

  fun initialize(albumId: String, userId: String?) {
    // Repeated calls for the same album keep the cached flow and ignore the new userId.
    if (albumId != this.albumId) {
      this.userId = userId
      this.albumId = albumId

      // Every loaded picture is also collected into the snapshot list
      items@ itemsFlow = Pager(
        createPagingConfig()
      ) {
        // Pager calls this factory for every new paging generation, so each refresh or
        // invalidation gets a fresh source.
        createPagingSource(albumId)
      }
        .flow
        .map { pagingData ->
          pagingData.map { dom ->
            if (pictures.none { it.dom?.id == dom.id }) pictures.add(PictureItem(dom)) else true
          }
        }
        .cachedIn(viewModelScope)
    }
  }

  fun deletePicture(pictureId: String) {
    // Read before the request, because onPictureDeleted removes the item and a later lookup would
    // yield NEUTRAL.
    val rating = findRatingForPicture(pictureId)
    ratingResult.postValue(Event(DataResource.DataResourceLoading))
    albumDataSource.deletePictures(arrayOf(pictureId), albumId)
      .applySchedulers(Schedulers.io(), RxSchedulers.mainThread())
      .subscribeBy(
        onError = ::onDeletePictureError,
        onComplete = { onPictureDeleted(rating, pictureId) }
      ).addTo(compositeDisposable)
  }

  private fun onPictureDeleted(picture: RatingPicture, pictureId: String) {
    pictures.removeIf { item: PictureItem ->
      item.dom?.id == pictureId
    }
    ratingResult.postValue(Event(DataResource.DataResourceSuccess()))
    // Any rating other than REJECTED, including the NEUTRAL fallback, is tracked as approved.
    if (picture == RatingPicture.REJECTED) {
        mediaViewerFeedTracker.trackPictureRejected()
    } else {
        mediaViewerFeedTracker.trackPictureApproved()
    }
  }

  private fun onDeletePictureError(
    throwable: Throwable
  ) {
    responseHandler.handleError(
      throwable,
      R.string.server_error
    )
    ratingResult.postValue(
      Event(
        DataResource.ErrorState(
          errorResId = R.string.server_error
        )
      )
    )
    // Only PrException failures reach Crashlytics; other errors go only through responseHandler
    // and the posted result.
    if (throwable is ApiException.PrException) {
      crashlytics.logException(
        Throwable("MyPictureScreenViewModel deletePictureFromAlbum id onFailure for album id $albumId", throwable)
      )
    }
  }

  /**
   * False only when viewing the "PROFILE" album and the picture id equals userId. With userId "u1"
   * in PROFILE, "u1" gives false and "p2" gives true; in any other album it is always true.
   */
  fun isNotOwnPicture(pictureId: String?): Boolean = albumId != "PROFILE" || pictureId != userId

  fun updateCaption(caption: String?, pictureId: String) {
    // Captured before the request so tracking can compare against the caption as it was.
    val oldCaption = findCaptionForPicture(pictureId)

    albumDataSource.updateCaption(
      imageId = pictureId,
      caption = caption ?: ""
    )
      .applySchedulers(Schedulers.io(), RxSchedulers.mainThread())
      .subscribeBy(
        onError = ::onUpdateCaptionError,
        onComplete = { onCaptionUpdated(caption, oldCaption, pictureId) }
      ).addTo(compositeDisposable)
  }

  private fun onUpdateCaptionError(
    throwable: Throwable
  ) {
    responseHandler.handleError(
      throwable,
      R.string.server_error
    )
    captionResult.postValue(
      Event(
        DataResource.ErrorState(
          errorResId = R.string.server_error
        )
      )
    )
    if (throwable is ApiException.PrException) {
      crashlytics.logException(Throwable("MyPictureScreenViewModel updatePhotoCaption onFailure", throwable))
    }
  }

  private fun onCaptionUpdated(
    newCaption: String?,
    oldCaption: String?,
    pictureId: String
  ) {
    // If the picture has left the list, only the list update is skipped; success is still posted
    // and tracked.
    val item = pictures.find { it.dom?.id == pictureId }
    item?.caption?.value = newCaption
    captionResult.postValue(
      Event(
        DataResource.DataResourceSuccess(
          result = newCaption
        )
      )
    )
    trackRatingChange(oldCaption, newCaption)
  }

  fun isProfileAlbum(): Boolean =
    albumId == "PROFILE"

  fun reloadPictures() {
    // Emptied before reloading. Neither reload path adds pictures itself; the list refills only as
    // the paging flow emits again.
    pictures.clear()
    // The "UNSORTED" album is fetched through its own endpoint; every other album id is reloaded
    // by id.
    if (albumId == "UNSORTED") {
      loadUnsortedPictures()
    } else {
      refreshPictureList()
    }
  }

  private fun refreshPictureList() {
    albumDataSource.loadAlbumPictures(albumId)
      .applySchedulers(Schedulers.io(), RxSchedulers.mainThread())
      .subscribeBy(
        onError = ::onRefreshError,
        onComplete = ::onRefreshComplete
      ).addTo(compositeDisposable)
  }

  private fun onRefreshError(
    throwable: Throwable
  ) {
    refreshResult.postValue(
      Event(
        DataResource.ErrorState(
          errorResId = R.string.server_error
        )
      )
    )
    responseHandler.handleError(
      throwable,
      R.string.server_error
    )
    if (throwable is ApiException.PrException) {
      crashlytics.logException(
        Throwable("MyPictureScreenViewModel refreshPictureList onFailure for album id $albumId", throwable)
      )
    }
  }

  private fun onRefreshComplete() {
    refreshResult.postValue(
      Event(
        DataResource.DataResourceSuccess()
      )
    )
  }

  private fun loadUnsortedPictures() {
    albumDataSource.fetchUnsortedPictures()
      .applySchedulers(Schedulers.io(), RxSchedulers.mainThread())
      .subscribeBy(
        onError = ::onUnsortedError,
        onComplete = ::onUnsortedComplete
      ).addTo(compositeDisposable)
  }

  private fun onUnsortedError(
    throwable: Throwable
  ) {
    refreshResult.postValue(
      Event(
        DataResource.ErrorState(
          errorResId = R.string.server_error
        )
      )
    )
    responseHandler.handleError(
      throwable,
      R.string.server_error
    )
    if (throwable is ApiException.PrException) {
      // Uses the same message text as refresh failures, so Crashlytics reports from both paths
      // read alike.
      crashlytics.logException(
        Throwable("MyPictureScreenViewModel refreshPictureList onFailure for album id $albumId", throwable)
      )
    }
  }

  private fun onUnsortedComplete() {
    refreshResult.postValue(
      Event(
        DataResource.DataResourceSuccess()
      )
    )
  }

  /**
   * Loads 60 items first (two pages of 30), then fetches the next page when within 2 items of a
   * loaded edge. Placeholders let the list size reflect unloaded items.
   */
  private fun createPagingConfig(): PagingConfig =
    PagingConfig(
      pageSize = 30,
      prefetchDistance = 2,
      enablePlaceholders = true,
      initialLoadSize = 60
    )

  fun setProfilePicture(pictureId: String) {
    profilePictureResult.postValue(Event(DataResource.DataResourceLoading))
    albumDataSource.setProfilePicture(pictureId, albumId)
      .applySchedulers(Schedulers.io(), RxSchedulers.mainThread())
      .subscribeBy(
        onError = ::onSetProfilePictureError,
        onComplete = { onProfilePictureSet(pictureId) }
      ).addTo(compositeDisposable)
  }

  private fun onSetProfilePictureError(throwable: Throwable) {
    responseHandler.handleError(
      throwable,
      R.string.server_error
    )
    if (throwable is ApiException.PrException) {
      crashlytics.logException(Throwable("MyPictureScreenViewModel setProfilePicture onFailure", throwable))
    }
    // A picture still under review gets the generic error text; every other failure gets the
    // server error text.
    if (throwable is ApiException.PictureUnderReviewException) {
      profilePictureResult.postValue(Event(DataResource.ErrorState(errorResId = R.string.an_error_occurred)))
    } else {
      profilePictureResult.postValue(Event(DataResource.ErrorState(errorResId = R.string.server_error)))
    }
  }

  private fun onProfilePictureSet(pictureId: String) {
    // Outside the PROFILE album the chosen picture leaves this list; inside it the picture stays.
    if (albumId != "PROFILE") {
      pictures.removeIf { item -> item.dom?.id == pictureId }
    }
    profilePictureResult.postValue(Event(DataResource.DataResourceSuccess(pictureId)))
    mediaViewerFeedTracker.trackProfilePictureSet()
  }
}
