/*
 * Holds the liked-picture screen's picture, the signed-in profile read once at creation, and the
 * latest saved caption. Navigation sets the picture before the screen renders. Caption updates go
 * through the album data source, and results reach the screen as LiveData or through the response
 * handler. Each subscription joins one composite that is disposed when the view model is cleared.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.mypictures.likedpicture

import account.AccountProvider
import albums.AlbumDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import responsehandler.ResponseHandler
import rxextensions.applySchedulers

class LikedPictureScreenViewModel @Inject constructor(
    private val crashlytics: CrashReporter,
    private val responseHandler: ResponseHandler,
    private val accountProvider: AccountProvider,
    private val albumDataSource: AlbumDataSource,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * Plain field, not observable; it stays null until setPicture is called.
     */
    private var picture: PictureDom? = null

    fun getPicture(): PictureDom? = picture

    fun setPicture(picture: PictureDom?) {
        this.picture = picture
    }

    private val captionLiveData = MutableLiveData<String>()
    /**
     * Exposed as read-only LiveData; it holds no value until a caption update completes.
     */
    fun getCaption() = captionLiveData as LiveData<String>

    private val profileLiveData = MutableLiveData<ProfileDom>()
    fun getProfile() = profileLiveData as LiveData<ProfileDom>

    /**
     * The profile is read only here and is not refreshed if the account changes later.
     */
    init {
        profileLiveData.value = accountProvider.getCurrentAccount()
    }

    /**
     * Returns null and does nothing when albumId is null. Otherwise every error goes to the
     * response handler, only ApiException.PrException is also sent to the crash reporter, and on
     * completion the caption LiveData is set and a success message is shown.
     */
    fun updatePhotoCaption(caption: String, albumId: String?) =
        albumId?.let {
            albumDataSource.updatePhotoCaption(
                albumId, caption
            ).applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread()).subscribeBy(
                onError = { throwable ->
                    responseHandler.handleError(throwable, R.string.pictures_caption_failure)
                    if (throwable is ApiException.PrException) {
                        crashlytics.logException(
                            Throwable("MyPictureScreenViewModel updatePhotoCaption onFailure", throwable)
                        )
                    }
                },
                onComplete = {
                    captionLiveData.value = caption
                    responseHandler.showMessage(R.string.pictures_caption_success)
                },
            ).addTo(compositeDisposable)
        }

    override fun onCleared() {
        super.onCleared()
        // Once disposed, the composite disposes any subscription added to it afterwards right
        // away.
        compositeDisposable.dispose()
    }
}
