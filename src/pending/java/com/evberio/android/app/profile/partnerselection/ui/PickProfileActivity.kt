/*
 * Shows a searchable three-column grid of profiles and lets the user pick one, which is handed
 * back to the calling activity as its result. Search text goes to the injected presenter after a
 * 500 ms debounce. The presenter answers through the ProfileView methods to show items, clear
 * them, show the empty state or close the screen. Tapping a grid item opens a confirmation dialog.
 * Only on confirmation is the presenter told, and the profile is then returned under EXTRA_USER
 * with RESULT_OK. The presenter is disposed in onDestroy.
 */
package com.evberio.android.app.profile.partnerselection.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import account.AccountProvider
import base.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.radar.ProfilesViewBehaviour
import com.evberio.android.app.radar.ProfilesViewBehaviourImpl
import com.evberio.android.app.radar.RadarSpanCount
import com.evberio.android.app.radar.grid.RadarAdapter
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolderFactory
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.utils.DialogUtils
import dagger.android.AndroidInjection
import databinding.ActivityPickProfileBinding
import extensions.hide
import extensions.show
import pickprofile.ProfilePresenter
import pickprofile.ProfileView
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PickProfileActivity : BaseActivity(), ProfileView, UserGridAdapterCallback {
    @Inject
    lateinit var presenter: ProfilePresenter

    @Inject
    lateinit var accountProvider: AccountProvider

    private lateinit var binding: ActivityPickProfileBinding

    private var viewBehaviour: ProfilesViewBehaviour? = null

    private val radarAdapter = RadarAdapter(RadarViewHolderFactory(this))

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so presenter and accountProvider are set before
        // any of the setup below uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityPickProfileBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupSearch()

        // A layout manager state saved under SAVED_LAYOUT_MANAGER is passed to the view behaviour.
        // On a fresh start it stays null.
        var lastUsedLayoutManagerParcelable: Parcelable? = null
        if (savedInstanceState != null) {
            lastUsedLayoutManagerParcelable = savedInstanceState.getParcelable(SAVED_LAYOUT_MANAGER)
        }

        viewBehaviour = ProfilesViewBehaviourImpl(
                this,
                binding.recyclerView,
                radarAdapter,
                RadarSpanCount(radarAdapter),
                lastUsedLayoutManagerParcelable
        )

        val listType = UserListColumnType.GRID_SMALL
        viewBehaviour?.initialize(listType, this)

        binding.recyclerView.adapter = radarAdapter

        binding.emptyLayout.emptyText.text = getString(R.string.pick_profile_empty)

        binding.recyclerView.layoutManager?.setItemPrefetchEnabled(false)

        // The grid is set to three columns after the view behaviour's initialize call, so this
        // layout manager is the one the list ends up using. The adapter's column count is given
        // the same value.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        radarAdapter.setColumnCount(3)
        radarAdapter.setType(listType)
    }

    private fun setupSearch() {
        // Changes to the query text are debounced by 500 milliseconds, and then each one is passed
        // to presenter.onSearchQueryChanged.
        b2.a_2.a(binding.searchPartner).d(500L, TimeUnit.MILLISECONDS).x(q6.b_2.f()).B(object : t6.e_2<CharSequence> {
            private fun onQueryChanged(query: CharSequence) {
                presenter.onSearchQueryChanged(query)
            }

            override fun accept(charSequence: CharSequence) {
                onQueryChanged(charSequence)
            }
        }).isDisposed
        // Closing the search view sets the query to empty without submitting it and clears the
        // grid. Returning true from clearSearch tells SearchView to skip its own default close
        // handling.
        binding.searchPartner.setOnCloseListener { clearSearch() }
        radarAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        finish()
    }

    override fun closeView() {
        super.finish()
    }

    /**
     * An empty result also clears the adapter, so old items are not left behind the empty layout.
     * A non-empty result only hides the layout, and the items arrive separately through showItems.
     */
    override fun showEmptyView(empty: Boolean) {
        if (empty) {
            radarAdapter.clearItems()
            binding.emptyLayout.root.show()
        } else {
            binding.emptyLayout.root.hide()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            u(false)
            s(true)
        }
    }

    /**
     * The profile may be null and is put into the result intent as it is, before the activity
     * finishes.
     */
    fun returnSelection(profile: ProfileDom?) {
        val returnIntent = Intent()
        returnIntent.putExtra(EXTRA_USER, profile)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    fun confirmSelection(profile: ProfileDom?) {
        // Declining the dialog does nothing, so the activity stays open and no result is set.
        DialogUtils.showConfirmationDialog(this, R.string.pick_profile_confirm_title, object : DialogUtils.ConfirmationListener {
            override fun onResult(confirmed: Boolean) {
                if (confirmed) {
                    presenter.onProfileSelected(profile)
                    returnSelection(profile)
                }
            }
        })
    }
    private fun clearSearch(): Boolean {
        binding.searchPartner.setQuery("", false)
        clearItems()
        return true
    }

    override fun clearItems() {
        radarAdapter.clearItems()
        radarAdapter.notifyDataSetChanged()
    }

    override fun showItems(itemList: List<RadarItem>) {
        radarAdapter.setItems(itemList, false)
    }

    /**
     * The result is set only by returnSelection, once the user confirms.
     */
    override fun onUserAction(radarItem: RadarItem?, position: Int) {
        // A null item gives a null profile to confirm. An item of any other RadarItem type would
        // make this cast throw.
        confirmSelection((radarItem as RadarUserItem?)?.user)
    }

    companion object {
        private const val EXTRA_USER = "EXTRA_USER"
        private const val SAVED_LAYOUT_MANAGER = "SAVED_LAYOUT_MANAGER"
    }
}
