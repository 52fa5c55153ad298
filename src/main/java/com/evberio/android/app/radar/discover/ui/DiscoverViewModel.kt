/*
 * Drives the discover screen by loading several content lanes and exposing each as its own
 * LiveData of ApiResult, which starts as Loading. setPositionAndReload stores a new position and
 * calls loadLanes, which starts one request per lane named in the remote config. Each request's
 * error handler sets Error, and its success handler sets Success, padding non-empty lists with
 * spacers first. No lane loads until a non-null position has been set, even the blog lane, which
 * needs only the locale. The track methods only forward taps to DiscoverTracker.
 */
package com.evberio.android.app.radar.discover.ui

import app.account.AccountDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.ui.ApiResult
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.radar.discover.data.model.DiscoverLane
import app.crashlytics.CrashlyticsInterface
import app.discover.DiscoverDataSource
import app.feed.FeedItem
import app.travel.lane.DiscoverTracker
import app.util.extensions.applySingleSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

/**
 * Every subscription is added to the injected CompositeDisposable, so all pending requests can be
 * disposed together.
 */
class DiscoverViewModel @Inject constructor(
    private val discoverDataSource: DiscoverDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val remoteConfig: RemoteConfig,
    private val accountDataSource: AccountDataSource,
    private val discoverTracker: DiscoverTracker,
    private val crashlyticsInterface: CrashlyticsInterface
) : ViewModel() {

    /**
     * A reload does not reset this to Loading, so observers keep the previous result until the new
     * request finishes.
     */
    private val _blogs = MutableLiveData<ApiResult<List<FeedItem.BlogItem>>>(ApiResult.Loading)
    val blogs: LiveData<ApiResult<List<FeedItem.BlogItem>>>
        get() = _blogs

    private val _newLanes =
        MutableLiveData<ApiResult<List<FeedItem>>>(ApiResult.Loading)
    val newLanes: LiveData<ApiResult<List<FeedItem>>>
        get() = _newLanes

    private val _travellersArriving =
        MutableLiveData<ApiResult<List<FeedItem>>>(ApiResult.Loading)
    val travellersArriving: LiveData<ApiResult<List<FeedItem>>>
        get() = _travellersArriving

    private val _eyecandyLanes =
        MutableLiveData<ApiResult<List<FeedItem>>>(ApiResult.Loading)
    val eyecandyLanes: LiveData<ApiResult<List<FeedItem>>>
        get() = _eyecandyLanes

    private val _picturesILiked = MutableLiveData<ApiResult<List<FeedItem>>>(ApiResult.Loading)
    val picturesILiked: LiveData<ApiResult<List<FeedItem>>>
        get() = _picturesILiked

    /**
     * This is null until setPositionAndReload receives a non-null position. While it is null,
     * loadLanes does nothing.
     */
    private var lastPosition: GeoPosition? = null

    /**
     * This is read from the remote config on every access, so each loadLanes call uses the current
     * lane list.
     */
    val lanes: List<DiscoverLane>
        get() = remoteConfig.getDiscoverLanes()

    /**
     * Pads the list with placeholders up to the first threshold that is not smaller than its size;
     * if there is no such threshold the list stays as it is.
     * @return a list of common FeedItems with the added placeholders if necessary
     */
    private fun padWithPlaceholders(
        data: MutableList<FeedItem>,
        pagesWhichFailedBegin: List<Int>
    ): List<FeedItem> {
        // With thresholds 3 and 6, a size of 4 picks 6 and adds two spacers, and a size of 3 picks
        // 3 and adds none. A size of 7 finds no threshold, so the fallback to data.size gives a
        // count of zero.
        val firstPageSize = pagesWhichFailedBegin.find { data.size <= it }
        // This mutates the list passed in; callers pass a copy made with toMutableList.
        return data.apply {
            repeat((firstPageSize ?: data.size) - data.size) {
                add(FeedItem.SpacerItem)
            }
        }.toList()
    }

    private fun loadBlogs(locale: Locale) {
        // The language code of the locale selects which blog posts are requested. The results are
        // delivered on the main thread, which is required when assigning LiveData.value.
        discoverDataSource.getBlogPosts(locale.language)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { onBlogsError(it) }, onSuccess = {onBlogsLoaded(it)} )
            .addTo(compositeDisposable)
    }

    /**
     * Only ApiException.PrException is reported to Crashlytics. Every error, including one that is
     * not reported, still sets the Error state.
     */
    private fun onBlogsError(it: Throwable) {
        if (it is ApiException.PrException) {
            val logMessage = "DiscoverScreenViewModel fetching blog posts loadData error: $it"
            crashlyticsInterface.recordNonFatalException(Throwable(logMessage, it))
        }
        _blogs.value = ApiResult.Error()
    }

    private fun onBlogsLoaded(blogs: List<FeedItem.BlogItem>) {
        _blogs.value = ApiResult.Success(blogs)
    }

    private fun loadEyecandyLanes(geoPosition: GeoPosition) {
        discoverDataSource.getEyecandy(geoPosition)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { onEyecandyError(it) }, onSuccess = { onEyecandyLoaded(it) })
            .addTo(compositeDisposable)
    }

    private fun onEyecandyError(it: Throwable) {
        if (it is ApiException.PrException) {
            val logMessage = "DiscoverScreenViewModel fetching eyecandy lane loadData error: $it"
            crashlyticsInterface.recordNonFatalException(Throwable(logMessage, it))
        }
        _eyecandyLanes.value = ApiResult.Error()
    }

    /**
     * An empty response stays an empty Success list, because padding is skipped when there are no
     * items.
     */
    private fun onEyecandyLoaded(it: List<FeedItem>) {
        val result = mutableListOf<FeedItem>()
        if (it.isNotEmpty()) {
            // Rows are filled to a length of 3 or 6. For example, 5 items become 5 items followed
            // by 1 SpacerItem.
            result.addAll(padWithPlaceholders(it.toMutableList(), listOf(3, 6)))
        }
        _eyecandyLanes.value = ApiResult.Success(result)
    }

    private fun loadNewLanes(geoPosition: GeoPosition) {
        discoverDataSource.getNewLane(geoPosition)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { onNewLanesError(it) }, onSuccess = { onNewLanesLoaded(it) })
            .addTo(compositeDisposable)
    }

    private fun onNewLanesError(it: Throwable) {
        if (it is ApiException.PrException) {
            val logMessage = "DiscoverScreenViewModel fetching new lane loadData error: $it"
            crashlyticsInterface.recordNonFatalException(Throwable(logMessage, it))
        }
        _newLanes.value = ApiResult.Error()
    }

    private fun onNewLanesLoaded(it: List<FeedItem>) {
        val result = mutableListOf<FeedItem>()
        if (it.isNotEmpty()) {
            result.addAll(padWithPlaceholders(it.toMutableList(), listOf(3, 6)))
        }
        _newLanes.value = ApiResult.Success(result)
    }

    private fun loadPicturesILiked() {
        discoverDataSource.getPicturesILiked()
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { onPicturesILikedError(it) }, onSuccess = { onPicturesILikedLoaded(it) } )
            .addTo(compositeDisposable)
    }

    /**
     * Unlike the other lanes, this one also records a lane-missing event with the tracker for
     * every failure.
     */
    private fun onPicturesILikedError(it: Throwable) {
        if (it is ApiException.PrException) {
            // For PrException, the tracked reason is its errorCode.
            discoverTracker.trackLaneMissingError("discover", it.errorCode)
            val logMessage = "DiscoverScreenViewModel fetching picture I liked lane error:"
            crashlyticsInterface.recordNonFatalException(Throwable(logMessage, it))
        } else {
            // For other errors, the tracked reason is the message of the cause. If the cause or
            // its message is null, "Unknown error" is tracked instead.
            discoverTracker.trackLaneMissingError("discover", it.cause?.message ?: "Unknown error")
        }
        _picturesILiked.value = ApiResult.Error()
    }

    /**
     * Padding works the same way as in the other lanes: 2 items become 2 items and 1 spacer.
     */
    private fun onPicturesILikedLoaded(it: List<FeedItem>) {
        val result = mutableListOf<FeedItem>()
        if (it.isNotEmpty()) {
            result.addAll(padWithPlaceholders(it.toMutableList(), listOf(3, 6)))
        }
        _picturesILiked.value = ApiResult.Success(result)
    }

    private fun loadTravellersArriving(geoPosition: GeoPosition) {
        discoverDataSource.getTravellersArriving(geoPosition)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { onTravellersArrivingError(it) }, onSuccess = {onTravellersArrivingLoaded(it)})
            .addTo(compositeDisposable)
    }

    private fun onTravellersArrivingError(it: Throwable) {
        if (it is ApiException.PrException) {
            val logMessage = "DiscoverScreenViewModel fetching travellers arriving loadData error: $it"
            crashlyticsInterface.recordNonFatalException(Throwable(logMessage, it))
        }
        _travellersArriving.value = ApiResult.Error()
    }

    private fun onTravellersArrivingLoaded(it: List<FeedItem>) {
        val result = mutableListOf<FeedItem>()
        if (it.isNotEmpty()) {
            result.addAll(padWithPlaceholders(it.toMutableList(), listOf(3, 6)))
        }
        _travellersArriving.value = ApiResult.Success(result)
    }

    /**
     * Loads the lanes configured in the remote config, if a position is known
     *
     * @param locale Its language selects the blog posts
     */
    fun loadLanes(locale: Locale) {
        // Calling this several times starts a new request for each lane each time, and earlier
        // requests are not cancelled here.
        lastPosition?.let { geoPosition ->
            lanes.forEach { lane ->
                when (lane) {
                    // The blog lane does not use the position, but it is still skipped while
                    // lastPosition is null.
                    DiscoverLane.BLOG -> loadBlogs(locale)
                    DiscoverLane.NEW -> {
                        loadNewLanes(geoPosition)
                    }
                    DiscoverLane.TRAVELLERS_ARRIVING -> {
                        loadTravellersArriving(geoPosition)
                    }
                    DiscoverLane.EYECANDY -> {
                        loadEyecandyLanes(geoPosition)
                    }
                    // This lane is loaded without the position.
                    DiscoverLane.CALVOTO -> {
                        loadPicturesILiked()
                    }
                }
            }
        }
    }

    /**
     * The clicked blog URL is forwarded unchanged to the tracker.
     */
    fun trackUrl(url: String) {
        discoverTracker.trackBlogClicked(url)
    }
    fun trackFirstAction() {
        discoverTracker.trackGuyCandyTapped()
    }

    fun trackSecondAction() {
        discoverTracker.trackByNewestTapped()
    }

    fun trackThirdAction() {
        discoverTracker.trackPicturesILikedTapped()
    }

    fun trackFourthAction() {
        discoverTracker.trackPicturesILikedMoreTapped()
    }

    fun trackFifthAction() {
        discoverTracker.trackTravellersTapped()
    }

    /**
     * Passing null clears lastPosition, and the following loadLanes call then does nothing, so the
     * lanes keep their last values.
     */
    fun setPositionAndReload(newSearchGeoPosition: GeoPosition?, locale: Locale) {
        // Positions are compared with equals, so an equal position does not trigger a reload, and
        // neither does a changed locale on its own.
        if(lastPosition != newSearchGeoPosition) {
            lastPosition = newSearchGeoPosition
            loadLanes(locale)
        }
    }
}
