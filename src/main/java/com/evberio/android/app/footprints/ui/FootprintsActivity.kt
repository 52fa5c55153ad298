/*
 * Shows a grid of footprints from FootprintsViewModel, lets the user pick one and hands the chosen
 * id back to the screen that launched it. The launcher passes the user name, user id and current
 * footprint id as intent extras. The view model's LiveData drive the screen: the network status
 * switches between list, spinner and retry view, and the footprint list fills the grid. A selected
 * id becomes the activity result, and footprintSelected closes the screen. Grid taps reach the
 * view model through onFootprintSelected, and retry taps reach it through onRetryClick.
 */
package com.evberio.android.app.footprints.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.core.ui.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.NetworkStatus
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.footprints.data.model.FootprintDom
import dagger.android.AndroidInjection
import app.databinding.ActivityFootprintsBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import javax.inject.Inject

class FootprintsActivity : BaseActivity(), FootprintsAdapter.FootprintReactor {

    private lateinit var binding: ActivityFootprintsBinding
    /**
     * Lazy, so the view model is first built in observeViewModel, after injection has set
     * viewModelFactory. Reading the lateinit factory earlier would throw.
     */
    private val viewModel by lazy { ViewModelProvider(this, viewModelFactory).get(FootprintsViewModel::class.java) }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var remoteConfig: RemoteConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the injected fields are set before anything in the base
        // class or the lazy view model can read them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityFootprintsBinding.inflate(
                layoutInflater)
        setContentView(binding.root)

        initViews()
        observeViewModel()
    }

    private fun initViews() {
        // Falls back to the app name when the launcher passed no user name.
        val userName = intent.extras?.getString(ARG_USER_NAME) ?: getString(R.string.app_name)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            title = userName
            setDisplayShowHomeEnabled(false)
            setHomeActionContentDescription(2132019665)
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun showFootprints(footprints: List<FootprintDom>) {
        // Any value from remote config that is not positive falls back to 3 columns. For example,
        // 0 gives 3 and 4 gives 4.
        val spanCount = remoteConfig.getFootprintGridviewColumns().takeIf { it > 0 } ?: 3
        binding.recyclerView.apply {
            clipToPadding = false
            addItemDecoration(SpacingItemDecoration(baseContext, 24))
            setHasFixedSize(false)
            isNestedScrollingEnabled = false

            layoutManager = GridLayoutManager(this@FootprintsActivity, spanCount)
            adapter = FootprintsAdapter(this@FootprintsActivity).apply {
                submitList(footprints)
            }
        }
    }

    /**
     * NOT_STARTED and SUCCESS both show the list view, and only LOADING and FAILURE replace it.
     */
    private fun showStatus(status: NetworkStatus) {
        when (status) {
            NetworkStatus.NOT_STARTED -> showOnly(binding.footprintsNestedScrollView)
            NetworkStatus.LOADING -> showOnly(binding.footprintsProgress)
            NetworkStatus.SUCCESS -> showOnly(binding.footprintsNestedScrollView)
            NetworkStatus.FAILURE -> showOnly(binding.footprintsRetry)
        }
    }

    /**
     * Hides all three views first, so exactly one of list, spinner and retry view is visible
     * afterwards.
     */
    private fun showOnly(view: View) {
        binding.run {
            footprintsNestedScrollView.setGone()
            footprintsProgress.setGone()
            footprintsRetry.setGone()
        }
        view.setVisible()
    }

    private fun observeViewModel() {
        viewModel.run {
            footprints.observe(this@FootprintsActivity) { handleFootprints(it) }
            networkStatus.observe(this@FootprintsActivity) { handleNetworkStatus(it) }
            footprintSelected.observe(this@FootprintsActivity) { handleClosed(it) }
            selectedFootprintId.observe(this@FootprintsActivity) { footprintId ->
                footprintId?.let { handleResultFootprintId(it) }
            }
        }
        binding.footprintsRetry.setOnClickListener { retryClick() }
    }

    private fun handleFootprints(footprints: List<FootprintDom>?) {
        footprints?.let { showFootprints(it) }
    }

    private fun handleNetworkStatus(status: NetworkStatus?) {
        status?.let { showStatus(it) }
    }

    /**
     * Any non-null value, true or false, closes the screen.
     */
    private fun handleClosed(footprintSelected: Boolean?) {
        if (footprintSelected != null) {
            finish()
        }
    }

    private fun handleResultFootprintId(footprintId: String) {
        // Uses the custom code FOOTPRINTS_RESULT_FOOTPRINT_ID, not RESULT_OK, so the caller must
        // check for that code to read RESULT_FOOTPRINT_ID.
        setResult(FOOTPRINTS_RESULT_FOOTPRINT_ID, Intent().apply {
            putExtra(RESULT_FOOTPRINT_ID, footprintId)
        })
    }

    private fun retryClick() {
        viewModel.onRetryClick()
    }

    override fun onFootprintSelected(clickedFootprint: FootprintDom) {
        // Without a user id the tap is ignored and the view model is never called.
        val userId = intent.extras?.getString(ARG_USER_ID) ?: return
        // A missing current footprint id does not block the tap, unlike a missing user id.
        val currentFootprintId = intent.extras?.getString(ARG_CURRENT_FOOTPRINT_ID) ?: ""

        viewModel.onFootprintClick(clickedFootprint, currentFootprintId, userId)
    }

    /**
     * Keys for the extras the launcher must supply, plus the extra and result code used to return
     * the chosen footprint.
     */
    companion object {
        const val ARG_USER_NAME = "ARG_USER_NAME"
        const val ARG_USER_ID = "ARG_USER_ID"
        const val ARG_CURRENT_FOOTPRINT_ID = "ARG_CURRENT_FOOTPRINT_ID"
        const val RESULT_FOOTPRINT_ID = "RESULT_FOOTPRINT_ID"
        const val FOOTPRINTS_RESULT_FOOTPRINT_ID = 5861
    }
}
