/*
 * Shows a paged list of chat threads in a swipe-refreshable RecyclerView, driven by a
 * ChatListViewModel created in onViewCreated. Paging data flows from the view model into
 * ChatListAdapter. The adapter's load-state flow then switches between the list and the empty
 * state, drives the refresh spinner, and asks for a message sync once loading stops. A search
 * toggle sits in a parent-owned menu bar reached through MenuBarCallback, which must be set with
 * setCallback before updateMenuItem can add it. The scroll position is saved on pause and
 * re-applied after page updates once enough rows are loaded.
 */
package com.evberio.android.app.messages.ui.chatlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.prmenubar.PRMenuItem
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.messages.ui.MessengerFragment
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.RefreshableListBinding
import injection.FragmentInjector
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import app.core.support.Navigator2

class ChatListFragment : Fragment(), HasAndroidInjector, ChatListAdapter.ChatItemListener {
    private var binding: RefreshableListBinding? = null
    private var mCallback: MessengerFragment.MenuBarCallback? = null
    private var menuItem: PRMenuItem? = null
    /**
     * Null means no restore is pending; it is set on pause, by refreshChats or by
     * trackScrollPosition, and cleared once applied.
     */
    private var savedScrollPosition: Int? = null
    /**
     * Lazy, so one adapter serves the fragment across view recreations; its listener is dropped
     * only in onDestroy.
     */
    private val adapter: ChatListAdapter by lazy {
        ChatListAdapter(this)
    }

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: ChatListViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onProfileClick(chatPartner: ProfileDom) = Navigator2.openFootprints(requireActivity(), chatPartner)

    override fun onChatClick(chatPartner: ProfileDom) = Navigator2.openOwnOrOtherProfile(requireActivity(), chatPartner)

    override fun onItemMenuClick(chatPartner: ProfileDom, menuId: Int) {
        // Every row asks for confirmation before deleting the thread.
        showConfirmDialog(chatPartner.id)
    }

    /**
     * Returns true only for the search action; the view model's search state then reaches
     * updateMenuItem through the observer, and refresh reloads pages with the new filter.
     */
    fun onMenuItemSelected(menuItemId: Int): Boolean {
        when (menuItemId) {
            R.id.action_search -> {
                viewModel.toggleSearchActive()
                adapter.refresh()
                return true
            }
            else -> return false
        }
    }

    fun getSearchQuery(): String? = viewModel.getSearchQuery().value

    /**
     * A saved position of 0 makes the next page update scroll back to the top once at least one
     * row is loaded.
     */
    fun refreshChats() {
        viewModel.refreshMessages()
        savedScrollPosition = 0
    }

    override fun onFavoriteClick(chatPartner: ProfileDom) = Navigator2.openViewProfile(requireActivity(), chatPartner)

    /**
     * After the query is applied the search item is shown unselected and the pages are reloaded.
     */
    fun applySearchQuery(query: String?) {
        viewModel.updateSearchQuery(query)
        mCallback?.setItemSelected(R.id.action_search, false)
        adapter.refresh()
    }

    override fun onRemoveClick(chatPartner: ProfileDom) = Navigator2.openEditContact(this, chatPartner, -1)

    override fun onAttach(context: Context) {
        // Fields are injected before super.onAttach, so viewModelFactory is ready by
        // onViewCreated.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RefreshableListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        adapter.clearListener()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The search item is removed from the parent bar and the callback dropped, so a new view
        // needs setCallback again.
        binding = null
        menuItem?.let { mCallback?.removeItem(it.id) }
        mCallback = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Saves the last fully visible row; with rows 0 to 7 fully shown, 7 is saved.
        with(binding?.recyclerView?.layoutManager as LinearLayoutManager) {
            savedScrollPosition = findLastCompletelyVisibleItemPosition()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment's own store, so the view model outlives a view recreation.
        viewModel = ViewModelProvider(this.viewModelStore, viewModelFactory)[ChatListViewModel::class.java]
        registerObservers()
        updateMenuItem(false)
        setupRecyclerView()
        setupSwipeRefresh()
    }

    fun setCallback(callback: MessengerFragment.MenuBarCallback) {
        mCallback = callback
    }

    private fun registerObservers() {
        viewModel.getPagingData().observe(viewLifecycleOwner) { data ->
            adapter.submitData(viewLifecycleOwner.lifecycle, data)
        }
        // Every page update retries the pending scroll restore.
        adapter.addOnPagesUpdatedListener { onAdapterDataChanged() }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            adapter.loadStateFlow.collectLatest { loadStates ->
                val emptyGoodFetch = loadStates.append is LoadState.NotLoading &&
                    loadStates.append.endOfPaginationReached && adapter.itemCount < 1
                updateViewVisibility(emptyGoodFetch)
                val refreshing = loadStates.refresh is LoadState.Loading || loadStates.append is LoadState.Loading
                binding?.refreshLayout?.isRefreshing = refreshing
                if (!refreshing) {
                    // Requested on every non-loading emission, so a sync can be asked for several
                    // times.
                    viewModel.syncMessages()
                }
                // endOfPaginationReached is passed as fromStart.
                trackScrollPosition(refreshing, loadStates.append.endOfPaginationReached)
            }
        }
        viewModel.getSyncing().run {
            observe(viewLifecycleOwner) { onRefreshingChanged(it) }
        }
        viewModel.getSearchActive().run {
            observe(viewLifecycleOwner) { onMenuStateChanged(it) }
        }
    }

    private fun restoreScrollPosition() {
        savedScrollPosition?.let { position ->
            if (adapter.snapshot().items.size > position) {
                binding?.recyclerView?.scrollToPosition(position)
                savedScrollPosition = null
            }
        }
    }

    private fun trackScrollPosition(refreshing: Boolean, fromStart: Boolean) {
        // With nothing pending, loading done and the list at row 0, position 0 is pinned so later
        // page updates keep the list at the top.
        if (savedScrollPosition == null && !refreshing && fromStart) {
            with(binding?.recyclerView?.layoutManager as LinearLayoutManager) {
                if (findFirstVisibleItemPosition() == 0) {
                    savedScrollPosition = 0
                }
            }
        }
    }

    private fun updateMenuItem(active: Boolean) {
        // The item is built once; later calls only change its selected state.
        if (menuItem == null) {
            menuItem = PRMenuItem.withIcon(
                R.id.action_search,
                0,
                active,
                false,
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_search_white),
                PRMenuItem.ENTRY_POSITION.MENU_RIGHT
            )
        } else menuItem!!.selected = active
        mCallback?.run {
            // Removing search and reply before adding keeps a single search item in the bar.
            removeItem(R.id.action_search)
            removeItem(R.id.action_reply)
            addMenuItem(menuItem)
        }
    }

    private fun setupSwipeRefresh() {
        binding?.refreshLayout?.setOnRefreshListener { onSwipeRefreshed() }
    }

    private fun onSwipeRefreshed() {
        refreshChats()
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.recyclerView?.adapter = adapter
        // PREVENT_WHEN_EMPTY holds back restored RecyclerView state until the adapter has rows.
        binding?.recyclerView?.adapter?.setStateRestorationPolicy(
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        )
    }

    private fun onAdapterDataChanged() = restoreScrollPosition()

    /**
     * Deletes only on confirmation, using the chat partner's id as the thread id.
     */
    private fun showConfirmDialog(threadId: String) =
        UiMessageHelper.showConfirmDialogByResId(activity, R.string.text_add_contact_delete_chat, object : UiMessageHelper.ConfirmationListener {
            override fun onResult(confirmed: Boolean) {
                if (confirmed) viewModel.deleteThread(threadId)
            }
        })

    /**
     * Sync state is a second source for the spinner besides the load-state collector.
     */
    private fun onRefreshingChanged(refreshing: Boolean) {
        binding?.refreshLayout?.setRefreshing(refreshing)
    }

    private fun onMenuStateChanged(active: Boolean) = updateMenuItem(active)

    private fun updateViewVisibility(isEmpty: Boolean) {
        // The refresh layout and the empty state are shown exclusively; when empty and still
        // added, the parent is asked to expand the app bar.
        val visibility = if (isEmpty) View.VISIBLE else View.GONE
        val visibilityInverted = if (isEmpty) View.GONE else View.VISIBLE
        binding?.run {
            refreshLayout?.visibility = visibilityInverted
            emptyState?.content?.visibility = visibility
            emptyState?.icon?.visibility = visibility
            emptyState?.label?.setText(R.string.no_chat_messages_found)
            emptyState?.label?.visibility = visibility
        }
        if (isAdded && isEmpty) {
            mCallback?.expandAppBar()
        }
    }

    companion object
}
