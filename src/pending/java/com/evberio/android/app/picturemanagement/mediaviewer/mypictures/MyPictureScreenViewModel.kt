/*
 * Backs a screen that shows one album's pictures and acts on the picture the user selects. Setting
 * an album id starts a fetch, and its result fills pictureList and reaches the LiveData holders
 * the UI observes. The selected index then picks the picture that delete, set-as-profile-picture
 * and caption update act on. Each request is given Schedulers.io() and the Android main thread
 * through the scheduler helpers, and its failures go through responseHandler. Every subscription
 * joins the injected CompositeDisposable, which onCleared disposes.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.mypictures

import albums.AlbumDataSource

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import responses.ResponseHandler

import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashReporter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import accounts.AccountProvider

import reactive.applyCompletableSchedulers
import reactive.applyObservableSchedulers

/**
 * Most actions need albumId; while it is null, the album methods return null and send no request.
 */
class MyPictureScreenViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val crashlytics: CrashReporter,
    private val accountProvider: AccountProvider,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
) : ViewModel() {

    /**
     * Gets a Compose snapshot copy of pictureList on each fetch, so later edits to pictureList do
     * not show up here until the next fetch.
     */
    private val picturesState = MutableLiveData<SnapshotStateList<PictureDom>>()
    /**
     * Starts from the account's current profile and is replaced once a profile picture has been
     * set.
     */
    private val profileState = MutableLiveData<ProfileDom>()

    private val album = MutableLiveData<PRAlbum>()
    fun getPicturesState(): LiveData<SnapshotStateList<PictureDom>> = picturesState
    fun getAlbum(): LiveData<PRAlbum> = album
    /**
     * Driven by showSuccessDialog: true while the dialog shows, false three seconds later.
     */
    private val successDialogState = MutableLiveData<Boolean>()
    fun getSuccessDialogState(): LiveData<Boolean> = successDialogState

    /**
     * An index into the filtered pictureList, not into the raw album response; it is never checked
     * against the list size.
     */
    private var selectedIndex = 0
    private var albumId: String? = null
    /**
     * Holds only the non-null pictures of the last fetched album, in response order.
     */
    private val pictureList: ArrayList<PictureDom> = ArrayList()

    init {
        // Read from the account provider once, during construction.
        profileState.p(accountProvider.currentProfile())
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /**
     * Starts a fetch at once; passing null clears the id, and the fetch then does nothing.
     */
    fun setAlbumId(id: String?) {
        albumId = id
        fetchPicturesForAlbum()
    }

    fun getAlbumId(): String? = albumId

    /**
     * Throws IndexOutOfBoundsException when no fetch has filled the list or the index is past its
     * end, e.g. index 0 with an empty list.
     */
    fun getSelectedPicture(): PictureDom {
        return pictureList[selectedIndex]
    }

    fun getProfileStateLiveData(): LiveData<ProfileDom> = profileState

    /**
     * The returned Disposable is also held by compositeDisposable, so it is cancelled with the
     * ViewModel.
     */
    fun fetchPicturesForAlbum(): Disposable? {
        // Each emission replaces pictureList: pictures [a, null, b] leave [a, b], so index 1 then
        // selects b; a null pictures list leaves it empty.
        return albumId?.let { albumId ->
            albumDataSource.fetchAlbum(albumId)
                .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        responseHandler.handleError(
                            it,
                            R.string.error_general
                        )
                        if (it is ApiException.PrException) {
                            // Every error shows the general message, but only PrException failures
                            // also go to crash reporting.
                            crashlytics.logException(Throwable("MyPictureScreenViewModel fetchPicturesForAlbum id ${getAlbumId()} onFailure", it))
                        }
                    },
                    onNext = {
                        pictureList.clear()
                        it.pictures?.map { picture ->
                            picture?.let { pictureList.add(it) }
                        }
                        picturesState.p(pictureList.toMutableStateList())
                        album.p(it)
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    /**
     * Deletes only the selected picture, sent as a one-element id array for the current album; it
     * reads pictureList at call time, so the index must be valid.
     */
    fun deletePictureFromAlbum(): Disposable? {
        return albumId?.let {
            albumDataSource.deletePictures(
                arrayOf(pictureList[selectedIndex].id),
                albumId = it
            )
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        responseHandler.handleError(it, R.string.error_general)
                        if (it is ApiException.PrException) {
                            // As in the fetch, only PrException reaches crash reporting, after the
                            // general message.
                            crashlytics.logException(
                                Throwable(
                                    "MyPictureScreenViewModel deletePictureFromAlbum id onFailure for album id ${getAlbumId()}",
                                    it
                                )
                            )
                        }
                    },
                    onComplete = {}
                )
                .addTo(compositeDisposable)
        }
    }


    /**
     * Needs a set albumId and a valid selectedIndex; on completion it shows the success dialog and
     * gives profileState a new ProfileDom, reading pictureList at selectedIndex again at that
     * moment.
     */
    fun setProfilePicture(): Disposable? {
        return albumId?.let { albumId ->
            albumDataSource.setProfilePicture(pictureList[selectedIndex].id, albumId)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        if (it is ApiException.PrException) {
                            // Here the failure is logged before the user message is chosen.
                            crashlytics.logException(
                                Throwable(
                                    "MyPictureScreenViewModel setProfilePicture onFailure",
                                    it
                                )
                            )
                        }

                        if (it is ApiException.PictureUnderReviewException) {
                            // PictureUnderReviewException gets its own message,
                            // error_pic_under_review; any other error shows error_general.
                            responseHandler.handleError(
                                it,
                                R.string.error_pic_under_review
                            )
                        } else {
                            responseHandler.handleError(
                                it,
                                R.string.error_general
                            )
                        }
                    },
                    onComplete = {
                        showSuccessDialog()
                        val profileDom = accountProvider.currentProfile()
                        // A fresh profile carrying only the account's identity and the new picture
                        profileState.p(ProfileDom(
                            who = profileDom.who,
                            display = profileDom.display,
                            pictureDom = pictureList[selectedIndex]
                        ))
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    /**
     * Ignores albumId, so it runs even with no album set, but it still reads pictureList at
     * selectedIndex and needs a fetched list. Success only shows update_successful; no local state
     * changes.
     */
    fun updatePhotoCaption(
        photoCaption: String
    ): Disposable {
        return albumDataSource.updateCaption(pictureList[selectedIndex].id, photoCaption)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(
                        it,
                        R.string.error_general
                    )
                    if (it is ApiException.PrException) {
                        crashlytics.logException(
                            Throwable(
                                "MyPictureScreenViewModel updatePhotoCaption onFailure",
                                it
                            )
                        )
                    }
                },
                onComplete = {
                    responseHandler.showMessage(R.string.update_successful)
                }
            )
            .addTo(compositeDisposable)
    }

    // Shows the success dialog and hides it again after three seconds
    private fun showSuccessDialog() {
        successDialogState.p(true)
        // The timer's single item is ignored; its completion after three seconds hides the dialog.
        Observable.timer(3, TimeUnit.SECONDS)
            .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {},
                onComplete = { successDialogState.p(false) }
            )
            .addTo(compositeDisposable)
    }


    override fun onCleared() {
        super.onCleared()
        // After dispose, the CompositeDisposable disposes anything added to it later, so requests
        // started after clearing are cancelled at once.
        compositeDisposable.dispose()
    }
}
