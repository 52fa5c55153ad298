/*
 * Shows a paged list of chat partners backed by ChatListViewModel and renders it through
 * ChatListAdapter, whose item callbacks open profile dialogs, open chats or delete chats.
 * onViewCreated fetches the view model and registers observers before setting up the recycler view
 * and swipe refresh. The view model's chats feed the adapter, and the adapter's load states drive
 * the spinner, the empty state and markLoaded. A nullable scrollPosition, written by onPause,
 * refresh and the load-state collector and read on every page update, holds a pending scroll
 * target until enough items exist. Search state is mirrored to a parent menu controller as a
 * PRMenuItem.
 */
package com.evberio.android.app.messenger.chatlist

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.messenger.MessengerFragment
import com.evberio.android.app.prmenubar.PRMenuItem
import com.evberio.android.app.utils.DialogUtils
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import databinding.FragmentChatListBinding
import navigation.LinkDialogUtils

class ChatListFragment :
    Fragment(),
    HasAndroidInjector,
    ChatListAdapter.Listener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var binding: FragmentChatListBinding? = null

    private lateinit var viewModel: ChatListViewModel

    private var menuItem: PRMenuItem? = null

    // list position to restore, saved when the fragment is paused
    private var scrollPosition: Int? = null

    private var menuController: MessengerFragment.MenuListener? = null

    override fun onReportChatPartner(chatPartner: ProfileDom) {
        LinkDialogUtils.reportProfile(activity, chatPartner)
    }

    override fun onBlockChatPartner(chatPartner: ProfileDom) {
        LinkDialogUtils.blockProfile(activity, chatPartner)
    }

    override fun onViewProfile(chatPartner: ProfileDom) {
        LinkDialogUtils.openProfile(this, chatPartner, -1)
    }

    override fun onChatPartnerChat(chatPartner: ProfileDom) {
        LinkDialogUtils.openChat(activity, chatPartner)
    }

    /**
     * Action values of 2 and above ask for confirmation before deleting, and any smaller value,
     * including negatives, deletes at once; for example, action 1 deletes without asking.
     */
    override fun onChatPartnerActionSelected(chatPartner: ProfileDom, action: Int) {
        when {
            action >= 2 -> showConfirmDialog(chatPartner.id)

            else -> viewModel.deleteChat(chatPartner.id)
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * The adapter belongs to the fragment rather than the view, so it outlives view recreation and
     * is released only in onDestroy.
     */
    private val adapter by lazy { ChatListAdapter(this) }

    /**
     * Reads the lateinit viewModel, so it must not be accessed before onViewCreated has assigned
     * it.
     */
    val currentQuery: String?
        get() = viewModel.searchQuery.value

    fun setMenuController(callback: MessengerFragment.MenuListener) {
        menuController = callback
    }

    /**
     * Returns true only for the search id, after toggling search and reloading the pages; other
     * ids return false so the caller can handle them.
     */
    fun onMenuItemSelected(item: Int): Boolean = when (item) {
        R.id.menu_messenger_chatlist_search -> {
            viewModel.toggleSearch()
            adapter.refresh()
            true
        }

        else -> false
    }

    /**
     * Setting scrollPosition to 0 makes the list jump to the top when the refreshed pages arrive
     * through restoreScrollPosition.
     */
    fun refresh() {
        viewModel.refresh()
        scrollPosition = 0
    }

    /**
     * After the query is applied, the search item is unchecked in the parent menu and the adapter
     * reloads.
     */
    fun setSearchQuery(query: String?) {
        viewModel.search(query)

        menuController?.setItemChecked(R.id.menu_messenger_chatlist_search, false)
        adapter.refresh()
    }

    private fun registerObservers() {
        // submitData is bound to the view lifecycle, so paging for a destroyed view stops with it.
        viewModel.chats.observe(viewLifecycleOwner) {
            adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }

        adapter.addOnPagesUpdatedListener {
            restoreScrollPosition()
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // collectLatest drops work on an older load state when a newer one arrives.
            adapter.loadStateFlow.collectLatest { state ->
                val isNotLoading = state.append is LoadState.NotLoading
                // The empty state shows only once appending has finished at the end of the data
                // with no items, for example a search with no matches.
                showEmptyState(isNotLoading && state.append.endOfPaginationReached && adapter.itemCount < 1)
                val isLoading = state.refresh is LoadState.Loading || state.append is LoadState.Loading

                binding?.swipeRefresh?.isRefreshing = isLoading

                // markLoaded runs on every non-loading state, so it can be called repeatedly.
                if (!isLoading) viewModel.markLoaded()

                updateScrollPosition(isLoading, state.append.endOfPaginationReached)
            }
        }

        viewModel.isRefreshing.observe(viewLifecycleOwner) {
            binding?.swipeRefresh?.isRefreshing = it
        }

        viewModel.isSearchActive.observe(viewLifecycleOwner) {
            updateMenuItem(it)
        }
    }

    private fun updateScrollPosition(isLoading: Boolean, isEnd: Boolean) {
        // Records 0 only when nothing is pending, loading has finished, all pages are in and the
        // first visible item is index 0, so the next page update keeps the list pinned to the top.
        if (scrollPosition == null && !isLoading && isEnd) {
            // check if we are scrolled to top, and store the position
            (binding?.recyclerView?.layoutManager as LinearLayoutManager).run {
                if (findFirstVisibleItemPosition() == 0) {
                    scrollPosition = 0
                }
            }
        }
    }

    private fun restoreScrollPosition() {
        // A pending position waits until the snapshot holds more items than its value. For
        // example, position 30 with 20 loaded items waits for a later page; the position is then
        // cleared so it applies only once.
        scrollPosition?.let {
            if (it < adapter.snapshot().items.size) {
                binding?.recyclerView?.scrollToPosition(it)
                scrollPosition = null
            }
        }
    }

    private fun updateMenuItem(findActive: Boolean) {
        // The item is built once with the current search state, and after that only its selected
        // flag changes.
        when (val menuItem = menuItem) {
            null -> {
                this.menuItem = PRMenuItem.createItem(
                    R.id.menu_messenger_chatlist_search, 0, findActive, false,
                    g.a_2.b(requireContext(), R.drawable.ic_menu_find),
                    PRMenuItem.ENTRY_POSITION.MENU_RIGHT
                )
            }
            else -> {
                menuItem.selected = findActive
            }
        }

        menuController?.apply {
            // Both search ids are removed before the item is re-added, so the controller holds a
            // single search entry.
            removeItem(R.id.menu_messenger_chatlist_search)
            removeItem(R.id.menu_messenger_find)
            onItemAdded(this@ChatListFragment.menuItem)
        }
    }

    private fun setupSwipeRefresh() {
        binding?.swipeRefresh?.setOnRefreshListener {
            refresh()
        }
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.recyclerView?.adapter = adapter
        // PREVENT_WHEN_EMPTY holds back restoring the saved scroll state until pages have
        // delivered items.
        binding?.recyclerView?.adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    private fun showConfirmDialog(chatPartnerId: String): Dialog {
        return DialogUtils.showConfirmationDialog(
            activity, R.string.messenger_alert_delete_chat_confirm,
            object : DialogUtils.ConfirmationListener {
                override fun onResult(confirmed: Boolean) {
                    // Declining leaves the chat in place.
                    if (confirmed) {
                        viewModel.deleteChat(chatPartnerId)
                    }
                }
            }
        )
    }

    private fun showEmptyState(show: Boolean) {
        binding?.swipeRefresh?.visibility = if (show) View.GONE else View.VISIBLE
        binding?.emptyState?.container?.visibility = if (show) View.VISIBLE else View.GONE
        binding?.emptyState?.icon?.visibility = if (show) View.VISIBLE else View.GONE
        binding?.emptyState?.title?.setText(R.string.messenger_chat_list_empty)
        binding?.emptyState?.title?.visibility = if (show) View.VISIBLE else View.GONE
        // The view toggles above still run after detachment, but expanding the app bar is skipped
        // once the fragment is no longer added.
        if (!isAdded) return
        if (show) {
            menuController?.expandAppBar()
        }
    }

    override fun onAttach(context: Context) {
        V5.a_2.b(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChatListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        adapter.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Clearing the binding turns later binding?. calls into no-ops once the view is gone.
        binding = null

        menuItem?.let { menuController?.removeItem(it.id) }
        // The controller is dropped with the view, so setMenuController must be called again for a
        // new view.
        menuController = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Saves the last fully visible index, which restoreScrollPosition reapplies on the next
        // page update after returning.
        scrollPosition = (binding?.recyclerView?.layoutManager as LinearLayoutManager)
            .findLastCompletelyVisibleItemPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model must be assigned before registerObservers, which reads it.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(ChatListViewModel::class.java)
        registerObservers()
        updateMenuItem(false)
        setupRecyclerView()
        setupSwipeRefresh()
    }

    companion object
}
