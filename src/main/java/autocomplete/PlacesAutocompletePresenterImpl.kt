/*
 * Runs a place search as the user types and keeps the screen's state in viewSetting.
 * onQueryChanged trims the text and, when it differs from the stored query, cancels any pending
 * search and either shows the empty page or searches on the io scheduler. The result, cut to five
 * places, comes back on the ui scheduler and sets the page through showResults or handleError.
 * start redraws the stored page, and stop ends all subscriptions.
 */
package autocomplete

import com.evberio.android.app.R
import com.evberio.android.app.location.data.model.Place
import com.evberio.android.app.location.places.ui.PlacesAutocompleteContract
import com.evberio.android.app.location.places.ui.PlacesAutocompleteContract.Page
import response.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.ConnectException
import javax.inject.Inject
import logging.Logger
import places.PlaceSearch

class PlacesAutocompletePresenterImpl(
    private val view: PlacesAutocompleteView,
    private val useCase: PlaceSearch,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val uiScheduler: Scheduler,
    private val ioScheduler: Scheduler
) : PlacesAutocompletePresenter {

    /**
     * Production constructor: the primary one takes the schedulers as parameters so they can be
     * replaced, while this one fixes them to the Android main thread and the io pool.
     */
    @Inject
    constructor(
        view: PlacesAutocompleteView,
        useCase: PlaceSearch,
        responseHandler: ResponseHandler,
        compositeDisposable: CompositeDisposable
    ) : this(
        view,
        useCase,
        responseHandler,
        compositeDisposable,
        AndroidSchedulers.mainThread(),
        Schedulers.io()
    )

    // only the first five suggestions are shown
    private object ListTruncator : Function<List<Place>, List<Place>> {
        // A list of eight places yields its first five; shorter lists pass through unchanged.
        override fun apply(t: List<Place>): List<Place> {
            return t.take(5)
        }
    }

    companion object {
        private val TAG = PlacesAutocompletePresenterImpl::class.java.simpleName
    }

    /**
     * Starts at an empty query on the NOTHING page, and start redraws whatever it holds.
     */
    val viewSetting = PlacesAutocompleteContract.ViewSetting("", Page.NOTHING, emptyList())

    private var searchDisposable: Disposable? = null

    private fun showNothing() {
        viewSetting.page = Page.NOTHING
        view.showNothing()
    }

    private fun search(query: String) {
        viewSetting.page = Page.LOADING
        view.showLoading()

        // map runs after observeOn, so truncation happens on the ui scheduler; once stop has
        // disposed the composite, addTo disposes each new search at once.
        searchDisposable = useCase.search(query, view.getLocale())
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .map(ListTruncator)
            .subscribeBy(
                onError = ::onSearchError,
                onSuccess = ::onSearchResult
            )
            .addTo(compositeDisposable)
    }

    private fun onSearchError(error: Throwable) {
        handleError(error)
    }

    private fun onSearchResult(places: List<Place>) {
        showResults(places)
    }


    private fun updateQuery(query: String, action: () -> Unit) = with(viewSetting) {
        // Removing the previous search from the composite also disposes it, so a slow earlier
        // response cannot overwrite the page for the new query.
        searchDisposable?.let { compositeDisposable.remove(it) }
        this.query = query
        suggestions = emptyList()
        action.invoke()
    }

    private fun handleError(throwable: Throwable) {
        Logger.forTag(TAG).error(throwable, "Something went wrong when fetching new query")
        responseHandler.showError(throwable, R.string.location_service_error)

        // Both cases report through responseHandler first; only a ConnectException leads to the
        // network error page, any other throwable to the generic error page.
        if (throwable is ConnectException) {
            viewSetting.page = Page.NETWORK_ERROR
            view.showNetworkError()
        }
        else {
            viewSetting.page = Page.OTHER_ERROR
            view.showOtherError()
        }
    }

    private fun showResults(places: List<Place>) {
        if (places.isEmpty()) {
            showPage(emptyList(), Page.EMPTY_LIST)
        }
        else {
            showPage(places, Page.LIST)
        }
    }

    private fun showPage(location: List<Place>, page: Page) {
        viewSetting.page = page
        viewSetting.suggestions = location
        view.run {
            if (location.isEmpty()) {
                showEmptyList()
            }
            else {
                showSuggestions(location)
            }
        }
    }

    override fun stop() {
        compositeDisposable.dispose()
    }

    override fun onQueryChanged(query: String) {
        // The icon follows the untrimmed text, so a query of only spaces still counts as non-empty
        // here.
        view.animateSearchIcon(query.isNotEmpty())

        val trimmedQuery = query.trim()
        // Typing " paris" after "paris" starts no new search, and a blank query at first matches
        // the initial empty query and does nothing.
        if (trimmedQuery != viewSetting.query) {
            if (trimmedQuery.isBlank()) {
                updateQuery(trimmedQuery) { showNothing() }
            }
            else {
                updateQuery(trimmedQuery) { search(trimmedQuery) }
            }
        }
    }

    override fun onCurrentLocationClicked() {
        view.cancel()
    }

    override fun onPlaceClicked(location: Place) {
        view.finishWithPlace(location)
    }

    override fun start() {
        // set the view new state by page
        when (viewSetting.page) {
            Page.NOTHING -> view.showNothing()
            Page.LIST -> view.showSuggestions(viewSetting.suggestions)
            Page.LOADING -> view.showLoading()
            Page.NETWORK_ERROR -> view.showNetworkError()
            Page.EMPTY_LIST -> view.showEmptyList()
            Page.OTHER_ERROR -> view.showOtherError()
        }
    }

    override fun onRemoveQueryClicked() {
        view.setQuery("")
    }
}
