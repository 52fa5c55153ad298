/*
 * Shows one user's footprints as a list plus up to six preview thumbnails, with the data supplied
 * by a ViewModel built from an injected factory. onCreate injects dependencies, inflates the
 * binding, titles the toolbar from intent extras and then subscribes to the ViewModel's LiveData
 * streams. Taps on a list row or a preview go back to the ViewModel along with the user id and
 * current footprint id taken from the extras. The ViewModel's selected-id stream sets the activity
 * result, and its selection stream finishes the activity. Network status decides which one of the
 * progress, retry or content views is visible.
 */
package com.evberio.android.app.footprints

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.utils.NetworkStatus
import dagger.android.AndroidInjection
import databinding.ActivityFootprintsBinding
import imageloading.AvatarImageLoader
import imageloading.ImageSource
import javax.inject.Inject
import viewutils.hide
import viewutils.show

class FootprintsActivity : BaseActivity(), FootprintsAdapter.Listener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so the ViewModel is built on first use, after onCreate has injected viewModelFactory;
     * touching it earlier would read an uninitialised lateinit property.
     */
    private val viewModel: FootprintsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(FootprintsViewModel::class.java)
    }

    private lateinit var binding: ActivityFootprintsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate and before any use of viewModel, because the lazy
        // viewModel needs viewModelFactory.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        binding = ActivityFootprintsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        // Must run after the binding is set, since it attaches the retry click listener to a bound
        // view.
        observeViewModel()
    }

    private fun initViews() {
        val extras = intent.extras
        // Falls back to a placeholder title when no user name was passed
        val userName = extras?.getString("ARG_USER_NAME")
            ?: getString(R.string.str_inbox_unknown_user)

        setSupportActionBar(binding.footprintsToolbar)
        supportActionBar?.let { supportActionBar ->
            with(supportActionBar) {
                title = userName
                setDisplayShowHomeEnabled(false)
                setHomeActionContentDescription(R.string.str_navigate_up)
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowTitleEnabled(true)
            }
        }
    }

    private fun observeViewModel() {
        // Every observer is tied to this activity's lifecycle and ignores null emissions.
        viewModel.let { vm ->
            vm.footprints.observe(this, Observer { footprints ->
                footprints?.let { setupRecyclerView(it) }
            })
            vm.networkStatus.observe(this, Observer { networkStatus ->
                networkStatus?.let { updateViewState(it) }
            })
            vm.footprintSelected.observe(this, Observer { footprintSelected ->
                footprintSelected?.let {
                    // Only closes the screen; the result handed back is whatever
                    // setResultFootprintId last set, if anything.
                    finish()
                }
            })
            vm.selectedFootprintId.observe(this, Observer { selectedFootprintId ->
                selectedFootprintId?.let { setResultFootprintId(it) }
            })
            vm.mappedFootprints.observe(this, Observer {
                it?.let { showFootprints(it) }
            })

            // A retry tap is passed to the ViewModel, which is expected to push new network status
            // and footprint values through the observers above.
            binding.footprintsRetry.setOnClickListener { vm.onRetryClick() }
        }
    }

    private fun setupRecyclerView(footprints: List<Footprint>) {
        // A fresh adapter is created on every emission, so each new list replaces the RecyclerView
        // contents rather than being diffed against the previous list.
        val adapter = FootprintsAdapter(this)
        adapter.submitList(footprints)

        binding.footprintsRecyclerView.run {
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            this.adapter = adapter
        }
    }

    private fun updateViewState(networkStatus: NetworkStatus) = when (networkStatus) {
        NetworkStatus.LOADING -> showOnlyView(binding.footprintsProgress)
        NetworkStatus.FAILURE -> showOnlyView(binding.footprintsRetry)
        NetworkStatus.SUCCESS -> showOnlyView(binding.footprintsNestedScrollView)
        // NOT_STARTED shows the content view, the same as SUCCESS.
        NetworkStatus.NOT_STARTED -> showOnlyView(binding.footprintsNestedScrollView)
    }

    /**
     * Hides all three views first and then shows the given one, so exactly one of them is visible
     * after each call.
     */
    private fun showOnlyView(view: View) {
        binding.footprintsNestedScrollView.hide()
        binding.footprintsProgress.hide()
        binding.footprintsRetry.hide()

        view.show()
    }

    private fun showFootprints(footprints: List<Footprint>) {
        if (footprints.isEmpty()) {
            binding.footprintsPreviews.root.visibility = View.GONE
        } else {
            binding.footprintsPreviews.root.visibility = View.VISIBLE
            // Only indices 0 to 5 have an image view, so items from the seventh onward are
            // skipped; a list of 9 fills six slots.
            footprints.forEachIndexed { index, footprint ->
                when (index) {
                    0 -> bindFootprintImage(binding.footprintsPreviews.imageViewFootprint1, footprint)
                    1 -> bindFootprintImage(binding.footprintsPreviews.imageViewFootprint2, footprint)
                    2 -> bindFootprintImage(binding.footprintsPreviews.imageViewFootprint3, footprint)
                    3 -> bindFootprintImage(binding.footprintsPreviews.imageViewFootprint4, footprint)
                    4 -> bindFootprintImage(binding.footprintsPreviews.imageViewFootprint5, footprint)
                    5 -> bindFootprintImage(binding.footprintsPreviews.imageViewFootprint6, footprint)
                }
            }
        }
    }

    private fun bindFootprintImage(imageView: ImageView, footprint: Footprint) {
        imageView.visibility = View.VISIBLE
        // The thumbnail comes from the footprint's thumbnail hash, and null is passed as the first
        // argument.
        AvatarImageLoader.load(null, imageView, ImageSource.HashThumbnail(footprint.findThumbnailHash()))
        // A preview tap goes through the same path as a list row tap.
        imageView.setOnClickListener { onFootprintClicked(footprint) }
    }

    private fun setResultFootprintId(footprintId: String) {
        val intent = Intent()
        intent.putExtra("RESULT_FOOTPRINT_ID", footprintId)
        // The footprint id goes under RESULT_FOOTPRINT_ID with result code 5861, for the caller to
        // read when this activity finishes.
        setResult(5861, intent)
    }

    companion object

    override fun onFootprintClicked(clickedFootprint: Footprint) {
        // Does nothing if the intent has no extras or no ARG_USER_ID; a missing current footprint
        // id is passed as an empty string.
        intent.extras?.let {
            val userId = it.getString("ARG_USER_ID")
            userId?.let { id ->
                val footprintId = intent.extras?.getString("ARG_CURRENT_FOOTPRINT_ID") ?: ""
                viewModel.onFootprintClick(clickedFootprint, footprintId, id)
            }
        }
    }
}
