/*
 * Shows a screen where the user types a query and picks a suggested place, acting as the view for
 * PlacesAutocompletePresenter. Text edits are debounced and forwarded to the presenter, which
 * calls back the show methods to switch between the loading, list, empty and error panels. Picking
 * a place or going back ends the screen with a result, and parseResult turns that result intent
 * back into a Place. Subscriptions go into the injected CompositeDisposable, which is disposed
 * after the presenter is stopped in onDestroy.
 */
package com.evberio.android.app.location.geocoder.ui

import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.evberio.android.app.R
import com.evberio.android.app.location.geocoder.domain.model.Place
import com.evberio.android.app.utils.DimensionUtils
import dagger.android.AndroidInjection
import databinding.PlacesAutocompleteBinding
import decoration.SpaceItemDecoration
import extensions.ViewVisibility
import extensions.getDoubleExtraOrNull
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger
import placesautocomplete.PlacesAutocompletePresenter
import placesautocomplete.PlacesAutocompleteView
import rxtext.textChanges
import schedulers.RxSchedulers
import suggestions.PlacesAdapter

class PlacesAutocompleteActivity : AppCompatActivity(), PlacesAutocompleteView {
    @Inject
    lateinit var presenter: PlacesAutocompletePresenter

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    private lateinit var binding: PlacesAutocompleteBinding

    /**
     * This method reference is handed to the adapter, so a tapped row is routed into
     * presenter.onPlaceClicked.
     */
    private val onPlaceSelected: (Place) -> Unit = ::selectPlace

    private val layoutManager: LinearLayoutManager = LinearLayoutManager(this)

    private val adapter = PlacesAdapter(onPlaceSelected)

    private fun bindListeners() {
        // A query is emitted only after 500 ms without further edits, so typing "par" quickly
        // gives one onQueryChanged call with "par" rather than three. Debounce emits on RxJava's
        // computation scheduler, hence the hop back to the main thread before the presenter can
        // touch views.
        textChanges(binding.editTextQuery)
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(RxSchedulers.mainThread())
            .subscribeBy(
                onNext = ::onQueryChanged,
                onError = ::logSearchError
            )
            .addTo(compositeDisposable)

        binding.buttonRemoveQuery.setOnClickListener(::onRemoveQueryClick)
        binding.root.setOnClickListener(::onBackgroundClick)
        binding.buttonBack.setOnClickListener(::onBackClick)
    }

    private fun selectPlace(place: Place) =
        presenter.onPlaceClicked(place)

    private fun logSearchError(throwable: Throwable) =
        Logger.tag("PlacesAutocompleteActi").error(throwable)

    private fun onQueryChanged(query: CharSequence) =
        presenter.onQueryChanged(query.toString())

    private fun onRemoveQueryClick(view: View) =
        presenter.onRemoveQueryClicked()

    private fun onBackgroundClick(view: View) =
        presenter.onBackgroundClicked()

    private fun onBackClick(view: View) =
        finishWithoutResult()

    private fun buildResultIntent(place: Place): Intent =
        Intent()
            .putExtra("KEY_NAME", place.name)
            .putExtra("KEY_ADDRESS", place.address)
            .putExtra("KEY_LATITUDE", place.latitude)
            .putExtra("KEY_LONGITUDE", place.longitude)

    /**
     * Every flag defaults to false, so each caller names only the panel it wants and all others
     * are hidden; the content container is visible when any panel is. For example, showLoading
     * leaves only viewContent and viewLoading visible, and a call with no arguments hides
     * everything including the container.
     */
    private fun updateVisibility(
        loading: Boolean = false,
        emptyList: Boolean = false,
        networkError: Boolean = false,
        list: Boolean = false,
        otherError: Boolean = false
    ) {
        val content = loading || emptyList || networkError || list || otherError

        binding.viewContent.visibility = if (content) View.VISIBLE else View.GONE
        binding.viewEmptyList.visibility = if (emptyList) View.VISIBLE else View.GONE
        binding.viewLoading.visibility = if (loading) View.VISIBLE else View.GONE
        binding.viewNetworkError.visibility = if (networkError) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (list) View.VISIBLE else View.GONE
        binding.viewOtherError.visibility = if (otherError) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens first because bindListeners and presenter.start below use the injected
        // presenter and disposable.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = PlacesAutocompleteBinding.inflate(layoutInflater)

        setContentView(binding.root)
        bindListeners()
        // The presenter starts only after the binding is set and the listeners are bound, so its
        // first view calls find the views already inflated.
        presenter.start()
        binding.editTextQuery.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()
        // Disposing stops debounced query events from reaching the presenter once the screen is
        // gone.
        compositeDisposable.dispose()
    }

    override fun setRemoveQueryButtonVisible(visible: Boolean) {
        // This is read before showing or hiding, since it decides whether this call counts as the
        // button reappearing.
        val hidden = binding.buttonRemoveQuery.visibility == View.GONE

        if (visible) ViewVisibility.show(binding.buttonRemoveQuery)
        else ViewVisibility.hide(binding.buttonRemoveQuery)

        // The icon animates only when the button appears after being gone
        when (val drawable = binding.buttonRemoveQuery.drawable) {
            is AnimatedVectorDrawable -> {
                if (visible && hidden) {
                    drawable.start()
                }
                if (!visible) {
                    // Resetting on hide lets the animation replay from the start the next time the
                    // button appears.
                    drawable.reset()
                }
            }
        }
    }

    override fun showLoading() {
        updateVisibility(loading = true)
    }

    override fun showSuggestions(newList: List<Place>) {
        binding.recyclerView.apply {
            // The adapter, layout manager and spacing decoration are attached only on the first
            // call; later calls skip this block, so the decoration is not added again and the
            // spacing does not accumulate.
            if (adapter == null && layoutManager == null) {
                adapter = this@PlacesAutocompleteActivity.adapter
                layoutManager = this@PlacesAutocompleteActivity.layoutManager

                addItemDecoration(
                    SpaceItemDecoration(
                        resources.getDimensionPixelSize(R.dimen.spacing_14)
                    )
                )

            }
        }

        updateVisibility(list = true)
        adapter.setPlaces(newList)
    }

    override fun showNetworkError() {
        updateVisibility(networkError = true)
    }

    override fun showOtherError() {
        updateVisibility(otherError = true)
    }

    override fun showEmptyList() {
        updateVisibility(emptyList = true)
    }

    override fun showNothing() {
        updateVisibility()
    }

    override fun setQuery(newQuery: String) {
        binding.editTextQuery.setText(newQuery)
        // Replacing the query also hides every panel and the content container.
        updateVisibility()
    }

    override fun finishWithoutResult() {
        setResult(RESULT_CANCELED)
        finishAfterTransition()
    }

    override fun finishWithPlace(selected: Place) {
        // The result intent uses the same extra keys that parseResult reads.
        setResult(RESULT_OK, buildResultIntent(selected))
        finishAfterTransition()
    }

    override fun getDeviceLocale(): Locale = DimensionUtils.getDeviceLocale(this)

    companion object {
        // Rebuilds the Place returned by finishWithPlace. A missing name or address becomes an
        // empty string, so a Place sent with a null address comes back with an empty one. A
        // missing latitude or longitude throws IllegalStateException.
        fun parseResult(data: Intent): Place {
            return Place(
                data.getStringExtra("KEY_NAME") ?: "",
                data.getStringExtra("KEY_ADDRESS") ?: "",
                data.getDoubleExtraOrNull("KEY_LATITUDE") ?: throw IllegalStateException("invalid data"),
                data.getDoubleExtraOrNull("KEY_LONGITUDE") ?: throw IllegalStateException("invalid data")
            )
        }
    }
}
