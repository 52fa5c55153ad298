/*
 * Shows a paged grid of one album's pictures and opens a picture in the media viewer when it is
 * tapped. newInstance packs the user id, album and user name into the arguments. onViewCreated
 * reads them, gives the album to an activity-scoped view model, sets up the toolbar, grid,
 * load-state observer and swipe refresh, and then starts sending paging data into the adapter. The
 * adapter's refresh load state controls the progress view, the refresh indicator and error
 * reporting. After each page update, the loaded pictures are copied into the view model.
 */
package com.evberio.android.app.picturemanagement.ralrotec.show.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.picturemanagement.ralrotec.show.usecases.RetryFooterItem
import com.evberio.android.app.picturemanagement.ralrotec.show.usecases.ShowAlbumPicturesViewModel
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import databinding.FragmentShowAlbumPicturesBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import response.ResponseHandler
import pictures.AlbumPicturesAdapter
import pictures.PictureClickListener

/**
 * Fragment to show pictures for album by given album id.
 */
class ShowAlbumPicturesFragment : Fragment(), HasAndroidInjector, PictureClickListener {

    /**
     * Filled by AndroidSupportInjection in onAttach and returned from androidInjector, so child
     * components can be injected through this fragment.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var responseHandler: ResponseHandler

    /**
     * Set in onCreateView; every setup method dereferences it with !!, so they may only run after
     * the view is inflated.
     */
    private var binding: FragmentShowAlbumPicturesBinding? = null
    /**
     * The owner's name from the arguments, set in onViewCreated.
     */
    private lateinit var userName: String

    /**
     * Scoped to the activity rather than the fragment, so it lives as long as the activity. It is
     * lazy because viewModelFactory only exists after injection in onAttach.
     */
    private val viewModel: ShowAlbumPicturesViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(ShowAlbumPicturesViewModel::class.java)
    }

    /**
     * Uses this fragment as its PictureClickListener, so picture taps arrive at openPicture.
     */
    private val adapter: AlbumPicturesAdapter by lazy {
        AlbumPicturesAdapter(this)
    }

    override fun onAttach(context: Context) {
        // Injects before super.onAttach so the injected fields are ready for every later lifecycle
        // callback.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentShowAlbumPicturesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // Each missing argument throws IllegalStateException with its own message. A missing
            // bundle throws at the elvis operator below.
            val album: PRAlbum = checkNotNull(getParcelable(ARG_ALBUM)) { "Album cannot be null" }
            val userId: String = checkNotNull(getString(ARG_USER_ID)) { "User id cannot be null" }
            userName = checkNotNull(getString(ARG_USER_NAME)) { "User name cannot be null" }

            // Must run before any tap, because openPicture reads the album back through getAlbum.
            viewModel.setAlbum(album)

            setupToolbar()
            setupRecyclerView()
            setupLoadingStateListener()
            // The load-state and page-update listeners are registered before loadAlbumPictures
            // starts submitting data.
            setupSwipeRefresh()
            loadAlbumPictures(userId, album.id)
        } ?: throw IllegalStateException("Album cannot be null")
    }

    override fun openPicture(picture: PictureDom) {
        MediaViewerActivity.startTheirPicture(
            requireActivity(),
            viewModel.getAlbum(),
            picture.id
        )
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    private fun setupToolbar() {
        binding!!.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        binding!!.toolbar.setTitle(getString(R.string.title_pictures))
    }

    private fun onNavigationClick(v: View) {
        requireActivity().onBackPressed()
    }

    private fun setupRecyclerView() {
        // The column count comes from the small grid type for the current context.
        val columns = UserListColumnType.GRID_SMALL.getColumnCount(requireContext())

        val layoutManager = GridLayoutManager(requireContext(), columns)
        // Every position, including the retry footer, spans one column, so the footer fills a
        // single cell rather than the full row.
        layoutManager.setSpanSizeLookup(SingleSpanSizeLookup())

        with(binding!!.recyclerView) {
            this.layoutManager = layoutManager
            setHasFixedSize(true)

            // Retrying asks the paging adapter to repeat the load that failed.
            val reloadRetryFooterItem = RetryFooterItem {
                this@ShowAlbumPicturesFragment.adapter.retry()
            }

            // The list shows the paging adapter followed by a footer that reflects its append load
            // state.
            adapter = this@ShowAlbumPicturesFragment.adapter.withLoadStateFooter(reloadRetryFooterItem)
        }
    }

    private fun setupSwipeRefresh() {
        binding!!.swipeRefreshLayout.setOnRefreshListener { refreshAlbum() }
        adapter.addOnPagesUpdatedListener {
            // The snapshot holds null placeholders for unloaded positions. filterNotNull drops
            // them, so only loaded pictures reach the view model.
            viewModel.addPictures(adapter.snapshot().filterNotNull())
        }
    }

    private fun refreshAlbum() {
        // Reloads paging from the start; the refresh state turns to Loading, which hides the list
        // behind the progress view.
        adapter.refresh()
    }

    private fun setupLoadingStateListener() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older state when a newer one arrives. A refresh
            // in Loading hides the swipe layout and shows progress; any other state reverses that.
            adapter.loadStateFlow.collectLatest { loadStates ->
                val refreshState = loadStates.refresh

                if (refreshState is LoadState.Loading) {
                    binding!!.albumPictureProgress.visibility = View.VISIBLE
                    binding!!.swipeRefreshLayout.visibility = View.GONE
                } else {
                    binding!!.albumPictureProgress.visibility = View.GONE
                    binding!!.swipeRefreshLayout.visibility = View.VISIBLE
                }

                // show error message and stop refreshing if loading fails
                if (refreshState is LoadState.Error) {
                    val exception = refreshState.error
                    // The exception goes to the response handler together with the string resource
                    // it may show.
                    responseHandler.handleError(
                        exception,
                        R.string.error_get_pictures_albums_id_grants_auth_not_enough_privileges
                    )
                    // Both Error and NotLoading stop the swipe indicator, so a finished or failed
                    // refresh never leaves it spinning.
                    binding!!.swipeRefreshLayout.isRefreshing = false
                } else if (refreshState is LoadState.NotLoading) {
                    binding!!.swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

    private fun loadAlbumPictures(userId: String, albumId: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // When the view model emits new PagingData, collectLatest cancels the pending
            // submitData, so only the newest paging generation is shown.
            viewModel.fetchAlbumPictures(userId, albumId).collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
    }

    private class SingleSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 1
        }
    }

    companion object {
        private const val ARG_USER_ID = "user_id_arg"
        private const val ARG_USER_NAME = "user_name_arg"
        private const val ARG_ALBUM = "album_arg"

        /**
         * The three values are stored under the keys that onViewCreated reads, and each of them is
         * required there.
         */
        fun newInstance(
            profileId: String,
            prAlbum: PRAlbum,
            userName: String
        ): ShowAlbumPicturesFragment {

            val fragment = ShowAlbumPicturesFragment()

            fragment.arguments = bundleOf(
                ARG_USER_ID to profileId,
                ARG_ALBUM to prAlbum,
                ARG_USER_NAME to userName
            )


            return fragment
        }
    }
}
