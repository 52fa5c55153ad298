/*
 * Shows a paged grid of albums and pictures through a view binding that exists only between
 * onCreateView and onDestroyView. onViewCreated sets the order: view settings from the arguments
 * go into the view model before the lazy adapter is first created, then the grid, the data
 * collection, the toolbar and the load-state observer are set up. PagingData flows from getAlbums
 * into the adapter, and the adapter's load states drive the progress bar and the swipe-refresh
 * spinner. The fragment also acts as the adapter's RalroTecCallbacks, sending clicks to
 * MediaViewerActivity and quick-share requests to the view model, whose state either refreshes the
 * list or opens a limit dialog.
 */
package com.evberio.android.app.picturemanagement.ralrotec.show.ui

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import app.crashlytics.CrashlyticsInterface
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickShareState
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecViewSettings
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.picturemanagement.ralrotec.show.usecases.RetryLoadStateAdapter
import com.evberio.android.app.picturemanagement.ralrotec.show.usecases.RalroTecAdapter
import com.evberio.android.app.picturemanagement.ralrotec.show.usecases.ShowRalroTecViewModel
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import databinding.SectionedAlbumBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.limits.data.AlbumViewModel
import ralrotec.RalroTecCallbacks
import response.ResponseHandler

class ShowRalroTecFragment :
    Fragment(),
    HasAndroidInjector,
    RalroTecCallbacks {

    /**
     * Returned from androidInjector so that child fragments can be injected through this fragment.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var limitsDataSource: AlbumViewModel
    @Inject
    lateinit var crashlyticsInterface: CrashlyticsInterface
    @Inject
    lateinit var responseHandler: ResponseHandler

    /**
     * Scoped to the activity, so other fragments in the same activity share it and it outlives
     * this fragment's view. It needs viewModelFactory, so it may only be read after injection in
     * onAttach.
     */
    private val albumViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(
            ShowRalroTecViewModel::class.java
        )
    }

    /**
     * Reads albumViewModel.viewSettings once, on first access, so those settings must be assigned
     * before that access. It is kept for the fragment's lifetime, so after the view is recreated
     * the same adapter is attached again.
     */
    private val adapter by lazy {
        RalroTecAdapter(this, limitsDataSource, crashlyticsInterface, albumViewModel.viewSettings)
    }

    private var _binding: SectionedAlbumBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private fun observeLoadingState() {
        // Runs in the view lifecycle, so collection stops with the view and never reaches a
        // cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest { loadState: CombinedLoadStates ->
                when (loadState.refresh) {
                    is LoadState.Loading -> {
                        // Each refresh, including the first load and every adapter.refresh(),
                        // hides the list behind the progress bar until it ends.
                        binding.albumProgress.visibility = View.VISIBLE
                        binding.swipeRefreshLayout.visibility = View.GONE
                    }
                    else -> {
                        binding.albumProgress.visibility = View.GONE
                        binding.swipeRefreshLayout.visibility = View.VISIBLE
                    }
                }
                // Either finished outcome stops the pull-to-refresh spinner; while a refresh is
                // loading the spinner is left as it is.
                when (loadState.refresh) {
                    is LoadState.Error -> {
                        responseHandler.handleError(
                            (loadState.refresh as LoadState.Error).error,
                            R.string.error_could_not_get_friends
                        )
                        binding.swipeRefreshLayout.isRefreshing = false
                    }
                    is LoadState.NotLoading -> {
                        binding.swipeRefreshLayout.isRefreshing = false
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.toolbar.title = getString(R.string.title_pictures)
    }

    private fun loadAlbums() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the pending submitData when a new PagingData arrives, so only
            // the newest stream feeds the adapter.
            albumViewModel.getAlbums().collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
    }

    fun setupRecyclerView(state: Parcelable?) {
        val spanCount = UserListColumnType.GRID_SMALL.getColumnCount(requireContext())
        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // View types 0, 2 and 3 span the full row, all others take one cell
                override fun getSpanSize(position: Int): Int =
                    when (adapter.getItemViewType(position)) {
                        // For example, with spanCount 3 a type 0 item fills the whole row, while
                        // three type 1 items share one row.
                        0, 2, 3 -> spanCount
                        else -> 1
                    }
            }
        }
        binding.recyclerView.layoutManager = gridLayoutManager
        // savedInstanceState is null on first creation, so nothing is restored then.
        state?.let { binding.recyclerView.layoutManager?.onRestoreInstanceState(it) }
        binding.recyclerView.setHasFixedSize(true)
        // The footer's retry action re-runs the adapter's failed load.
        binding.recyclerView.adapter = adapter.withLoadStateFooter(RetryLoadStateAdapter { adapter.retry() })
        binding.recyclerView.addItemDecoration(
                TopMarginDecoration(resources.getDimensionPixelSize(R.dimen.album_top_margin))
        )
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the fields are set before any lazy property
        // can read them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the root view itself.
        _binding = SectionedAlbumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so only the binding is dropped here.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        albumViewModel.viewSettings = RalroTecViewSettings.fromBundle(arguments)
        setupRecyclerView(savedInstanceState)
        loadAlbums()
        setupToolbar()
        observeLoadingState()

        // A granted quick share reloads the list, an exceeded limit opens the upsell dialog with
        // that limit, and any other state is ignored.
        albumViewModel.getQuickShareState().observe(viewLifecycleOwner) { quickShareState ->
            when (quickShareState) {
                is QuickShareState.QuickShareGranted -> adapter.refresh()
                is QuickShareState.QuickShareLimitExceeded -> {
                    showQuickShareDialog(quickShareState.quickShareLimit)
                }
                else -> Unit
            }
        }
        // Reloads from the start; the load-state observer turns the spinner off once the refresh
        // finishes or fails.
        binding.swipeRefreshLayout.setOnRefreshListener {
            adapter.refresh()
        }
    }

    /**
     * The count is formatted into the dialog body string.
     */
    fun showQuickShareDialog(capitalLetters: Int) {
        UiMessageHelper.createValdaZoDialog(
            ValdaZoDialogDom(
                getString(R.string.plus_quickshare_header),
                R.drawable.plus_quickshare,
                getString(R.string.plus_quickshare_body, capitalLetters),
                TrackingSource.QUICKSHARE,
                "album"
            )
        ).show(parentFragmentManager, "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog")
    }

    /**
     * The adapter gets its countdown LiveData from the view model.
     */
    override fun getAlbumCount(countdownMinutes: Long): LiveData<Int> {
        return albumViewModel.observeQuickShareCountdown(countdownMinutes)
    }

    override fun onRetry() {
        // The result comes back through the getQuickShareState observer set up in onViewCreated.
        albumViewModel.requestQuickShare()
    }

    override fun onLoadMore() {
        // Reloads the whole list rather than appending a page.
        adapter.refresh()
    }

    override fun onAlbumClick(album: PRAlbum) {
        MediaViewerActivity.startAlbumPictures(requireActivity(), album)
    }

    override fun onPictureClick(
        picture: PictureDom,
        album: PRAlbum
    ) {
        MediaViewerActivity.startTheirPicture(requireActivity(), album, picture.id)
    }

    /**
     * Gives every item except the one at adapter position 0 a top offset in pixels; with a margin
     * of 16 every later item has a 16-pixel gap above it.
     */
    class TopMarginDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The first adapter position gets no top gap. Every other album section is pushed
            // down by margin.
            outRect.top =
                if (parent.getChildAdapterPosition(view) == 0) 0 else margin

        }
    }

    companion object {
        /**
         * arguments may be null, and RalroTecViewSettings.fromBundle receives them as given.
         */
        fun newInstance(arguments: Bundle?): ShowRalroTecFragment {
            return ShowRalroTecFragment().apply {
                // The arguments are read back in onViewCreated to build the view settings.
                setArguments(arguments)
            }
        }
    }
}
