/*
 * Lets the user search profiles and pick one, returning it to the calling activity. Text typed in
 * the search view is debounced and sent to the presenter. The presenter then drives the list
 * through showItems, clearItems, setLoading and close. Tapping a grid item opens a confirmation
 * dialog. Only a positive answer tells the presenter and finishes with RESULT_OK and the profile
 * under "EXTRA_USER". onDestroy disposes both the search subscription and the presenter, so no
 * search reaches the presenter after that.
 */
package com.evberio.android.app.profile.pick_profile.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import app.core.ui.BaseActivity
import com.jakewharton.rxbinding4.appcompat.queryTextChanges
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.AndroidInjection
import app.account.db.AccountProvider
import app.databinding.SearchListBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.radar.grid.RadarAdapter
import app.profile.search.ProfileSearchContract
import app.profile.search.ProfileSearchView
import search.RadarSpanSizeLookup
import search.UserListLayoutController
import search.UserListLayoutControllerImpl

/**
 * returns selected profile
 */
class PickProfileActivity() : BaseActivity(), ProfileSearchView, RadarItemClickListener {

    @Inject
    lateinit var presenter: ProfileSearchContract

    @Inject
    lateinit var tracker: AccountProvider

    private val adapter = RadarAdapter(UserListViewHolderFactory(this))
    private lateinit var binding: SearchListBinding
    private lateinit var layoutController: UserListLayoutController
    private var searchDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, as Dagger's Android setup expects, so presenter
        // and tracker are set before anything else in the activity uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // inflate layout
        binding = SearchListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupSearch()

        // setup layout controller
        val savedLayoutParams = savedInstanceState?.getParcelable<Parcelable>("SAVED_LAYOUT_MANAGER")
        layoutController = UserListLayoutControllerImpl(this, binding.recyclerView, adapter, RadarSpanSizeLookup(adapter), savedLayoutParams)
        // The controller sets up the small-grid layout first; the lines below then set the adapter
        // and layout manager directly on the recycler view.
        layoutController.trySwitchLayout(UserListColumnType.GRID_SMALL, this)

        // setup recycler view
        binding.recyclerView.adapter = adapter

        binding.emptyState.label.text = getString(R.string.button_choose_from_list)

        val lm = binding.recyclerView.layoutManager

        lm?.let {
            it.setItemPrefetchEnabled(false)
        }
        // The grid gets 3 spans, and the adapter's column count and type below are set to match
        // it.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)

        adapter.setColumnCount(3)
        adapter.setType(UserListColumnType.GRID_SMALL)
    }

    override fun onDestroy() {
        super.onDestroy()
        searchDisposable?.dispose()
        presenter.dispose()
        finish()
    }

    override fun close() {
        super.finish()
    }

    override fun showItems(itemList: List<RadarItem>) {
        adapter.setItems(itemList, false)
    }

    override fun onRadarItemClick(item: RadarItem?, position: Int) {
        // A null item stays null, but a non-null RadarItem of another subtype makes this cast
        // throw ClassCastException.
        val userItem = item as RadarUserItem?
        // The result is set only by returnProfile, once the user confirms.
        confirmSelection(userItem?.user)
    }

    override fun clearItems() {
        adapter.clearItems()
        adapter.notifyDataSetChanged()
    }

    /**
     * The caller reads the profile back under "EXTRA_USER". A null profile is still returned with
     * RESULT_OK.
     */
    fun returnProfile(profile: ProfileDom?) {
        val intent = Intent()
        intent.putExtra("EXTRA_USER", profile)

        setResult(RESULT_OK, intent)
        finish()
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            // Items are cleared without a notify call, and the empty-state view labelled
            // button_choose_from_list is shown in their place.
            adapter.clearItems()
            binding.emptyState.root.setVisible()
        } else {
            binding.emptyState.root.setGone()
        }
    }

    fun confirmSelection(profile: ProfileDom?) {
        // Declining the dialog does nothing, so the activity stays open for another choice.
        UiMessageHelper.showConfirmDialogByResId(this, R.string.dialog_confirm_selected_radar_item, object : UiMessageHelper.ConfirmationListener {
            override fun onResult(positive: Boolean) {
                if (positive) {
                    // The presenter hears about the selection before the result is set and the
                    // activity finishes.
                    presenter.onProfileSelected(profile)
                    returnProfile(profile)
                }
            }
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayShowHomeEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setupSearch() {
        // For example, typing "ab" quickly produces one search("ab") 500 ms after the last
        // keystroke. debounce emits on a background scheduler, so observeOn moves presenter calls
        // back to the main thread.
        searchDisposable = binding.searchView.queryTextChanges()
            .debounce(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { presenter.search(it) }

        // clearSearch returns true, which tells SearchView the close was handled, so its default
        // behaviour is skipped and the query and list are cleared here instead.
        binding.searchView.setOnCloseListener { clearSearch(this) }

        adapter.notifyDataSetChanged()
    }

    private fun clearSearch(activity: PickProfileActivity): Boolean {
        activity.binding.searchView.setQuery("", false)
        activity.clearItems()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
