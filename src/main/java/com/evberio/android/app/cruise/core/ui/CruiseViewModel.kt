/*
 * Backs the cruise tabs. Tab selection and leave events only send analytics. The four clear or
 * mark actions each log an analytics event, run a data-source Completable on the IO scheduler and
 * publish Loading, then Success or Error, through the shared state LiveData. Errors also go to the
 * response handler with a general error message.
 */
package com.evberio.android.app.cruise.core.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import response.ResponseHandler
import app.util.extensions.applyCompletableSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.likes.paging.LikesRepository
import app.core.ui.ApiResult
import ralratia.RalraTiaAnalytics
import app.visited.VisitedDataSource
import cruise.visitors.paging.VisitorsDataSource

class CruiseViewModel
    @Inject
    constructor(
        private val likesDataSource: LikesRepository,
        private val visitorsDataSource: VisitorsDataSource,
        private val visitedDataSource: VisitedDataSource,
        private val compositeDisposable: CompositeDisposable,
        private val responseHandler: ResponseHandler,
        private val ralraTiaTracker: RalraTiaAnalytics,
    ) : ViewModel() {
        // Only changeState writes this, and state exposes it read-only. Because it sets value, the
        // public actions must be called on the main thread. Results are observed on
        // AndroidSchedulers.mainThread(), so the later updates also stay on that thread.
        private val mutableState = MutableLiveData<ApiResult<Unit>>()
        val state: LiveData<ApiResult<Unit>> = mutableState

        // A null tab, such as findByTabIndex returns for an unknown index, falls to else and
        // tracks nothing.
        fun selectTab(tab: CruiseTab?) {
            when (tab) {
                CruiseTab.VISITORS -> ralraTiaTracker.trackCruiseVisitorsTapped()
                CruiseTab.VISITED -> ralraTiaTracker.trackCruiseVisitedTapped()
                CruiseTab.LIKES -> ralraTiaTracker.trackCruiseRalraTiaTapped()
                else -> Unit
            }
        }

        // The state goes to Loading, then to Success once clearAllLikes completes, and only then
        // is likesUpdated set to true. On failure likesUpdated is not touched, and state carries
        // the throwable's message, which may be null.
        fun clearLikes() {
            changeState(ApiResult.Loading)
            ralraTiaTracker.trackClearListRalraTia()
            // The subscription is added to the injected CompositeDisposable and lives until that
            // container is cleared or disposed.
            likesDataSource
                .clearAllLikes()
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        changeState(ApiResult.Success())
                        likesDataSource.likesUpdated().value = true
                    },
                    {
                        changeState(ApiResult.Error(it.message))
                        responseHandler.handleError(it, R.string.user_bar_status_error_msg_general)
                    },
                ).addTo(compositeDisposable)
        }

        // Follows the same Loading, Success and Error flow as clearLikes, but marks unseen likes
        // as seen instead of deleting them.
        fun hideNewLikes() {
            changeState(ApiResult.Loading)
            ralraTiaTracker.trackMarkRalraTiaAsRead()
            likesDataSource
                .markAllUnseenLikesSeen()
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        changeState(ApiResult.Success())
                        likesDataSource.likesUpdated().value = true
                    },
                    {
                        changeState(ApiResult.Error(it.message))
                        responseHandler.handleError(it, R.string.user_bar_status_error_msg_general)
                    },
                ).addTo(compositeDisposable)
        }

        fun onLeaveVisited() {
            ralraTiaTracker.trackCheckWhosAroundFromVisited()
        }

        fun onLeaveVisitors() {
            ralraTiaTracker.trackCheckWhosAroundFromVisitors()
        }

        // Only tracks an analytics event; no like data changes here.
        fun markLikesSeen() {
            ralraTiaTracker.trackCheckWhosAroundFromRalraTia()
        }

        // Unlike the likes actions, success here sets no update flag; only state changes.
        fun clearVisitors() {
            changeState(ApiResult.Loading)
            ralraTiaTracker.trackClearListVisitors()
            visitorsDataSource
                .deleteVisitors()
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        changeState(ApiResult.Success())
                    },
                    {
                        changeState(ApiResult.Error(it.message))
                        responseHandler.handleError(it, R.string.user_bar_status_error_msg_general)
                    },
                ).addTo(compositeDisposable)
        }

        // Mirrors clearVisitors for the visited list.
        fun clearVisits() {
            changeState(ApiResult.Loading)
            ralraTiaTracker.trackClearListVisited()
            visitedDataSource
                .deleteVisits()
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        changeState(ApiResult.Success())
                    },
                    {
                        changeState(ApiResult.Error(it.message))
                        responseHandler.handleError(it, R.string.user_bar_status_error_msg_general)
                    },
                ).addTo(compositeDisposable)
        }

        private fun changeState(newState: ApiResult<Unit>) {
            mutableState.value = newState
        }
    }
