/*
 * Gives the screen the paged liked-pictures feed and passes user actions and load errors to the
 * tracker. handleError both tracks an error and shows it to the user. setScreenName should be
 * called before handleError, or errors are tracked under an empty screen name.
 */
package com.evberio.android.app.calvoto.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.picturesiliked.data.PicturesILikedDataSource
import com.evberio.android.app.picturesiliked.tracking.PictureILikedTracker
import kotlinx.coroutines.flow.Flow
import response.ResponseHandler
import javax.inject.Inject

class PicturesILikedViewModel @Inject constructor(
    private val dataSource: PicturesILikedDataSource,
    private val responseHandler: ResponseHandler,
    private val tracker: PictureILikedTracker
) : ViewModel() {

    private var screenName = ""

    /**
     * cachedIn keeps loaded pages across collector restarts, such as configuration changes, for as
     * long as this ViewModel lives.
     */
    val pagingData: Flow<PagingData<PictureILikedUiModel>> =
        dataSource.getPagedLikedPictures().cachedIn(viewModelScope)

    fun refresh() {
        dataSource.refresh()
    }

    fun handleError(error: Throwable) {
        when (error) {
            is ApiException.PrException -> tracker.trackError(screenName, error.errorCode)
            else -> {
                // Other errors are tracked by their cause's message, not their own, so an error
                // with no cause is reported as "Unknown error".
                val message = error.cause?.message ?: "Unknown error"
                tracker.trackError(screenName, message)
            }
        }
        responseHandler.showError(error, R.string.error_page_header)
    }

    fun setScreenName(screenName: String) {
        this.screenName = screenName
    }

    fun trackPageShown() {
        tracker.pageShown()
    }

    fun trackScrollEnd() {
        tracker.scrollEnd()
    }

    fun onPictureClicked() {
        tracker.trackPictureClick()
    }

    fun trackExit() {
        tracker.exit()
    }

}
