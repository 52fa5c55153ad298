/*
 * Runs a place search screen. Text typed into the search field is debounced and passed to the
 * presenter, which then drives the screen through the view methods below. Each show method maps to
 * one set of visible views through updateVisibility. Picking a place or cancelling sets the
 * activity result and finishes, and callers read a picked place back with parsePlace, which uses
 * the same extra keys as createResultIntent. onDestroy stops the presenter and disposes the query
 * subscription.
 */
package com.evberio.android.app.location.places.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.InputListBinding
import app.imageformat.AppUtils2
import app.util.extensions.getDoubleExtraOrNull
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.jakewharton.rxbinding4.widget.textChanges
import com.evberio.android.app.R
import com.evberio.android.app.location.data.model.Place
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import autocomplete.PlacesAdapter
import autocomplete.PlacesAutocompletePresenter
import autocomplete.PlacesAutocompleteView
import autocomplete.SpacingItemDecoration
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PlacesAutocompleteActivity : AppCompatActivity(), PlacesAutocompleteView {
    @Inject
    lateinit var presenter: PlacesAutocompletePresenter

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    private lateinit var binding: InputListBinding
    /**
     * Reads presenter only when an item is clicked, so creating this lambda before injection in
     * onCreate does not touch the lateinit field.
     */
    private val onItemClick: (Place) -> Unit = { presenter.onPlaceClicked(it) }
    private val layoutManager = LinearLayoutManager(this)
    private val adapter = PlacesAdapter(onItemClick)

    private fun setUpListeners() {
        // debounce emits only after the text has stayed unchanged for QUERY_WAIT_TIME_MS, so
        // typing several characters within 500 ms sends one query; it delivers on a background
        // scheduler, hence observeOn before the presenter is called.
        val query = binding.searchEdit
            .textChanges()
            .debounce(QUERY_WAIT_TIME_MS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())

        // The subscription is added to compositeDisposable so onDestroy can end it; errors are
        // only logged, and after an error the stream ends, so no further queries reach the
        // presenter.
        query
            .subscribeBy(
                onError = { Timber.tag("PlacesAutocompleteActi").e(it) },
                onNext = { presenter.onQueryChanged(it.toString()) }
            ).addTo(compositeDisposable)

        binding.trailingImage.setOnClickListener { presenter.onRemoveQueryClicked() }
        binding.frameContainer.setOnClickListener { presenter.onCurrentLocationClicked() }
        binding.footerImage.setOnClickListener { cancel() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before setUpListeners, because the listeners
        // and presenter.start read the injected fields.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = InputListBinding.inflate(layoutInflater)
        setContentView(binding.frameContainer)
        setUpListeners()
        presenter.start()
        binding.searchEdit.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()
        compositeDisposable.dispose()
    }

    override fun getLocale(): Locale {
        return AppUtils2.getCurrentLocale(this)
    }

    override fun animateSearchIcon(show: Boolean) {
        val icon = binding.trailingImage
        // Captured before the visibility change so the animation starts only when the icon goes
        // from gone to visible, not when it was already shown; hiding resets the drawable so the
        // next show plays from the start.
        val gone = icon.isGone
        if (show) {
            icon.setVisible()
        } else {
            icon.setGone()
        }
        (icon.drawable as? AnimatedVectorDrawable)?.let {
            if (show && gone) {
                it.start()
            }
            if (!show) {
                it.reset()
            }
        }
    }

    override fun finishWithPlace(selected: Place) {
        // The result is set before finishing so the caller receives it; parsePlace reads it back.
        setResult(Activity.RESULT_OK, createResultIntent(selected))
        finishAfterTransition()
    }

    override fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finishAfterTransition()
    }

    override fun setQuery(newQuery: String) {
        binding.searchEdit.setText(newQuery)
        updateVisibility()
    }

    override fun showNetworkError() {
        updateVisibility(showNetworkError = true)
    }

    override fun showEmptyList() {
        updateVisibility(showProgress = true)
    }

    override fun showOtherError() {
        updateVisibility(showError = true)
    }

    override fun showSuggestions(newList: List<Place>) {
        val recyclerView = binding.recyclerView
        // the list is set up lazily on the first results
        if (recyclerView.adapter == null && recyclerView.layoutManager == null) {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    recyclerView.resources.getDimensionPixelSize(
                        R.dimen.rd_paddingSmallSpacing
                    )
                )
            )
        }

        updateVisibility(showList = true)
        adapter.submitPlaces(newList)
    }

    override fun showLoading() {
        updateVisibility(showLoading = true)
    }

    override fun showNothing() {
        updateVisibility()
    }

    /**
     * Each flag shows one view and hides it otherwise, and the divider shows if any flag is set;
     * calling with no arguments, as setQuery and showNothing do, hides all of them.
     */
    private fun updateVisibility(
        showError: Boolean = false,
        showLoading: Boolean = false,
        showProgress: Boolean = false,
        showList: Boolean = false,
        showNetworkError: Boolean = false
    ) {
        binding.dividerView.visibility = if (showError || showLoading || showProgress || showList || showNetworkError)
            View.VISIBLE else View.GONE

        binding.groupA.visibility =
            if (showLoading) View.VISIBLE else View.GONE
        binding.progressBar.visibility =
            if (showProgress) View.VISIBLE else View.GONE
        binding.recyclerView.visibility =
            if (showList) View.VISIBLE else View.GONE
        binding.groupB.visibility =
            if (showError) View.VISIBLE else View.GONE
        binding.thirdText.visibility =
            if (showNetworkError) View.VISIBLE else View.GONE
    }

    private fun createResultIntent(place: Place): Intent {
        return Intent()
            .putExtra(KEY_NAME, place.name)
            .putExtra(KEY_ADDRESS, place.address)
            .putExtra(KEY_LATITUDE, place.latitude)
            .putExtra(KEY_LONGITUDE, place.longitude)
    }

    companion object {
        private const val QUERY_WAIT_TIME_MS = 500L
        private const val KEY_NAME = "KEY_NAME"
        private const val KEY_ADDRESS = "KEY_ADDRESS"
        private const val KEY_LATITUDE = "KEY_LATITUDE"
        private const val KEY_LONGITUDE = "KEY_LONGITUDE"

        /**
         * Reverses createResultIntent: a missing name or address becomes an empty string, but a
         * missing latitude or longitude makes error throw IllegalStateException.
         */
        fun parsePlace(data: Intent): Place {
            return Place(
                name = data.getStringExtra(KEY_NAME) ?: "",
                address = data.getStringExtra(KEY_ADDRESS) ?: "",
                latitude = data.getDoubleExtraOrNull(KEY_LATITUDE) ?: error("invalid data"),
                longitude = data.getDoubleExtraOrNull(KEY_LONGITUDE) ?: error("invalid data"),
            )
        }
    }
}
