/*
 * Drives a place-search screen by turning each query change into either a blank page or a use-case
 * search whose result the view shows as a page. The search runs on ioScheduler and delivers on
 * uiScheduler. The result becomes a list, empty-list, network-error or other-error page. Query,
 * page and places are kept in viewSetting, so renderPage can redraw the last state without
 * searching again. searchDisposable holds the latest search, and a new or blank query cancels it
 * first.
 */
package com.evberio.android.app.location.geocoder

import com.evberio.android.app.location.geocoder.domain.model.Place
import errorhandling.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.ConnectException
import javax.inject.Inject
import timber.log.Timber
import usecase.PlacesAutocompleteUseCase

class PlacesAutocompletePresenter(
    private val view: PlacesAutocompleteView,
    private val usecase: PlacesAutocompleteUseCase,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val uiScheduler: Scheduler,
    private val ioScheduler: Scheduler
) : PlacesAutocompletePresenterContract {

    /**
     * Injected entry point, which passes the Android main-thread scheduler as uiScheduler and the
     * io pool as ioScheduler; only the primary constructor accepts other schedulers.
     */
    @Inject
    constructor(
        view: PlacesAutocompleteView,
        usecase: PlacesAutocompleteUseCase,
        responseHandler: ResponseHandler,
        compositeDisposable: CompositeDisposable
    ) : this(
        view,
        usecase,
        responseHandler,
        compositeDisposable,
        AndroidSchedulers.mainThread(),
        Schedulers.io()
    )

    companion object {
        private val TAG = PlacesAutocompletePresenter::class.java.simpleName
    }

    val viewSetting: PlacesAutocompleteContract.ViewSetting =
        PlacesAutocompleteContract.ViewSetting("", PlacesAutocompleteContract.Page.NOTHING, emptyList())

    /**
     * Holds the latest search only; applyQueryState cancels and clears it before any new query
     * state is stored.
     */
    private var searchDisposable: Disposable? = null

    override fun onPlaceSelected(selected: Place) {
        view.showSelectedPlace(selected)
    }

    override fun onDestroy() {
        // Cancels any running search; RxJava disposes anything later added to a disposed composite
        // at once, so searches started after this never deliver.
        compositeDisposable.dispose()
    }

    override fun onQueryChanged(query: String) {
        // Runs before the equality check, so the clear button follows the raw text even when
        // "Paris " trims to an already stored "Paris" and nothing else happens.
        view.setClearVisible(query.length > 0)

        val trimmedQuery = query.trim()
        when {
            trimmedQuery == viewSetting.query -> return
            // Blank text, such as three spaces trimmed to "", stops the old search and shows the
            // start page without calling the use case.
            trimmedQuery.isBlank() -> applyQueryState(trimmedQuery) {
                viewSetting.page = PlacesAutocompleteContract.Page.NOTHING
                view.showNothing()
            }
            else -> applyQueryState(trimmedQuery) {
                viewSetting.page = PlacesAutocompleteContract.Page.LOADING
                view.showLoading()
                searchDisposable = usecase.search(trimmedQuery, view.language)
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    // show at most five suggestions
                    .map { it.take(5) }
                    .subscribeBy(
                        onError = { handleError(it) },
                        onSuccess = { handleResults(it) }
                    )
                    .addTo(compositeDisposable)
            }
        }
    }

    override fun onClearClicked() {
        view.clearInput()
    }

    override fun renderPage() {
        when (viewSetting.page) {
            PlacesAutocompleteContract.Page.NOTHING -> view.showNothing()
            PlacesAutocompleteContract.Page.LIST -> view.showSuggestions(viewSetting.places)
            PlacesAutocompleteContract.Page.LOADING -> view.showLoading()
            PlacesAutocompleteContract.Page.NETWORK_ERROR -> view.showNetworkError()
            PlacesAutocompleteContract.Page.EMPTY_LIST -> view.showEmptyList()
            PlacesAutocompleteContract.Page.OTHER_ERROR -> view.showOtherError()
        }
    }

    override fun onClearText() {
        view.setQuery("")
    }

    private fun applyQueryState(query: String, onApplied: () -> Unit) {
        // CompositeDisposable.remove also disposes the search, so a slower earlier request cannot
        // overwrite the results of the new query.
        searchDisposable?.let { compositeDisposable.remove(it) }
        searchDisposable = null
        viewSetting.apply {
            this.query = query
            places = emptyList()
        }
        onApplied()
    }

    private fun handleError(e: Throwable) {
        Timber.tag(TAG).e(e, "Something went wrong when fetching new query")
        // second argument is a string resource id
        responseHandler.handle(e, 2132017722)

        // Only a ConnectException selects the network-error page; every other failure gives the
        // generic error page.
        if (e is ConnectException) {
            viewSetting.page = PlacesAutocompleteContract.Page.NETWORK_ERROR
            view.showNetworkError()
        } else {
            viewSetting.page = PlacesAutocompleteContract.Page.OTHER_ERROR
            view.showOtherError()
        }
    }

    private fun handleResults(list: List<Place>) {
        // An empty result is stored as EMPTY_LIST, so renderPage can show the empty message again
        // later.
        if (list.isEmpty()) {
            showPage(emptyList(), PlacesAutocompleteContract.Page.EMPTY_LIST)
        } else {
            showPage(list, PlacesAutocompleteContract.Page.LIST)
        }
    }

    private fun showPage(list: List<Place>, page: PlacesAutocompleteContract.Page) {
        viewSetting.page = page
        viewSetting.places = list

        when {
            list.isEmpty() -> view.showEmptyList()
            else -> view.showSuggestions(list)
        }
    }
}
