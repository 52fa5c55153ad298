/*
 * Base fragment that shows a paged grid of radar items, taking its data from a UserListViewModel
 * and routing user actions and decisions through a presenter of type T. On attach it injects its
 * dependencies. On create it runs initFeatures, resolves the list behaviour from arguments or
 * saved state, and configures the presenter with it. On view creation it binds views, rebuilds the
 * grid layout manager with any saved scroll state, wires swipe-to-refresh, and asks the presenter
 * to load more. The RadarNavigator overrides navigate, resize columns, start searches or register
 * LiveData observers. View settings, layout state and behaviour are saved into the bundle and read
 * back on recreation.
 */
package com.evberio.android.app.talvotia.core.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.core.utils.UiErrorHandler
import com.evberio.android.app.home.ui.HomeActivityViewModel
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.talvotia.list.ui.RadarUserListBehaviour
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.imageformat.ConsumableValue
import injection.FragmentInjector
import javax.inject.Inject
import app.core.support.Navigator2
import app.radar.adapter.RadarListAdapter
import app.radar.adapter.RadarNavigator
import app.radar.adapter.UserListViewModel

/**
 * Base fragment for user lists driven by a presenter of type [T].
 *
 * A [BaseUserListFragment] uses a [RadarListAdapter] to populate the recycler
 * view items on the screen via pagination.
 *
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseUserListFragment<T : UserListView>(layoutId: Int = R.layout.radar_list) : Fragment(layoutId), HasAndroidInjector, RadarNavigator {

    /**
     * EXTRA_ keys are read from the fragment arguments. KEY_ keys are written in
     * onSaveInstanceState and read back in onCreate and onViewCreated.
     */
    companion object {
        private const val EXTRA_NEW_BEHAVIOUR = "extra_new_behaviour"
        private const val EXTRA_USER_LIST_BEHAVIOUR = "extra_user_list_behaviour"
        private const val KEY_USERLIST = "saved_user_list_behaviour"
        private const val KEY_VIEW_SETTINGS = "saved_view_settings"
        private const val KEY_LAYOUT_MANAGER = "saved_layout_manager"
    }

    /**
     * Filled by FragmentInjector in onAttach and returned from androidInjector for child
     * injection.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Used by switchBehaviour to build both the fragment-scoped list view model and the
     * activity-scoped HomeActivityViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned only in switchBehaviour and read in showEmptyState, so switchBehaviour must have
     * found a view model class before showEmptyState runs.
     */
    lateinit var homeActivityViewModel: HomeActivityViewModel

    /**
     * Null until bindViews runs in onViewCreated, which is why most uses go through safe calls.
     */
    open var recyclerView: RecyclerView? = null

    private var swipeRefresh: SwipeRefreshLayout? = null

    private var toolBar: PRToolBar? = null

    /**
     * Supplies viewSettings and behaviour and is the dependency of the lazily built adapter.
     */
    abstract val presenter: T

    /**
     * View model providing the paged list of radar items and its loading state.
     *
     */
    abstract val userListViewModel: UserListViewModel

    /**
     * Called in onCreate before the behaviour is resolved and the presenter configured.
     */
    abstract fun initFeatures()

    abstract fun bindViewModel(userListViewModel: UserListViewModel)

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    /**
     * Reads the behaviour from the arguments when a new behaviour is requested or the
     * saved state is empty or missing, otherwise from the saved state. Falls back to a default
     * [RadarUserListBehaviour].
     *
     */
    private fun restoreBehaviourFromArgs(savedInstanceState: Bundle?): UserListBehaviour =
        if (arguments?.getBoolean(EXTRA_NEW_BEHAVIOUR) == true || (savedInstanceState?.isEmpty != false)) {
            // Worked cases: on a first launch savedInstanceState is null, so `isEmpty != false`
            // holds and the arguments win. With a non-empty saved bundle and no new-behaviour
            // flag, the saved KEY_USERLIST entry is used instead.
            arguments?.getParcelable<UserListBehaviour>(EXTRA_USER_LIST_BEHAVIOUR) ?: RadarUserListBehaviour()
        } else {
            savedInstanceState?.getParcelable<UserListBehaviour>(KEY_USERLIST) ?: RadarUserListBehaviour()
        }

    /**
     * Resolves the behaviour to apply to this user list.
     *
     * @param savedInstanceState  if the arguments carry no behaviour, tries to restore it from this bundle.
     *
     */
    private fun resolveBehaviour(savedInstanceState: Bundle?): UserListBehaviour {
        // The argument path is only consulted when the arguments carry the behaviour key.
        // Otherwise the saved bundle or a default RadarUserListBehaviour is used.
        return if (arguments?.containsKey(EXTRA_USER_LIST_BEHAVIOUR) == true) {
            restoreBehaviourFromArgs(savedInstanceState)
        } else {
            savedInstanceState?.getParcelable<UserListBehaviour>(KEY_USERLIST) ?: RadarUserListBehaviour()
        }
    }

    /**
     * requireView throws if there is no view yet, so this must run from onViewCreated or later.
     */
    private fun bindViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)
        swipeRefresh = requireView().findViewById(R.id.fragment_radar_list_swipe_refresh)
        toolBar = requireView().findViewById(R.id.fragment_radar_tool_bar)
    }

    private fun setupSwipeRefresh() {
        swipeRefresh?.apply {
            setColorSchemeResources(
                R.color.colorSecondaryVariant700,
                R.color.colorAccent,
                R.color.colorSecondary300,
                R.color.colorAccent
            )
            // Pull-to-refresh only asks the presenter to show progress. The spinner itself is
            // switched through setLoading.
            setOnRefreshListener {
                onRefreshData()
            }
        }
    }

    private fun onRefreshData() {
        presenter.showProgress()
    }

    private fun submitList(items: PagedList<RadarItem>) {
        adapter.submitPagedList(items)
    }

    private fun handleLoadingState(loadingState: PageLoadingState) {
        presenter.updatePageLoadingState(loadingState)
    }

    private fun handleRefreshState(refreshState: ConsumableValue<Boolean>) {
        // Only a taken value of true hides the refresh indicator. False or null leaves it
        // unchanged.
        if (refreshState.take() == true) {
            presenter.hideSwipeRefresh()
        }
    }

    /**
     * Created on first access with the presenter, so the presenter must be available by then.
     */
    protected val adapter: RadarListAdapter by lazy { RadarListAdapter(UserListViewHolderFactory(presenter)) }

    /**
     * Recomputed on every read from the presenter's current column type. requireContext throws
     * while the fragment is detached.
     */
    protected val spanCount get() = presenter.viewSettings.columnType.getColumnCount(requireContext())

    /**
     * A null profile returns without navigating. addToFavorites, blockUser and openChat follow the
     * same pattern.
     */
    override fun openProfile(profile: ProfileDom?) {
        Navigator2.openFootprints(requireContext(), profile ?: return)
    }

    /**
     * The toolbar setup is skipped while toolBar is null, that is, before bindViews.
     */
    override fun openUserList(behaviour: UserListBehaviour, radarTabSelectedOnStart: RadarTab, gridType: UserListColumnType) {
        toolBar?.let {
            behaviour.setupToolbar(requireContext(), it, radarTabSelectedOnStart, gridType, presenter)
        }
    }

    override fun addToFavorites(profile: ProfileDom?) {
        Navigator2.openEditContact(this, profile ?: return, -1)
    }

    /**
     * The column type is stored on the adapter even without a context. Span counts update only
     * when attached: if getColumnCount returns 3, the adapter and the grid both get 3 spans.
     */
    override fun changeColumnType(gridType: UserListColumnType) {
        adapter.columnType = gridType
        val myContext = context ?: return
        adapter.spanCount = gridType.getColumnCount(myContext)
        (recyclerView?.layoutManager as GridLayoutManager?)?.spanCount = adapter.spanCount
    }

    override fun openSearchResults(searchRequest: SearchRequest, listBehaviourViewSettings: UserListBehaviourViewSettings, showNoUsersIfEmpty: Boolean) {
        // The search runs only when no paged list has been loaded yet or the caller forces it.
        // Otherwise the current list stays.
        if (userListViewModel.getPagedList().value == null || showNoUsersIfEmpty) {
            userListViewModel.search(searchRequest, listBehaviourViewSettings)
        }
    }

    /**
     * Reassigns the same lazily created adapter instance to the recycler view.
     */
    override fun reloadList() {
        attachAdapter()
    }

    /**
     * Looks up the "userlistviewmodel" class in the behaviour's map. If it is absent nothing is
     * bound and homeActivityViewModel stays unassigned.
     */
    override fun switchBehaviour(behaviour: UserListBehaviour) {
        (behaviour.getFragmentClasses()["userlistviewmodel"] as Class<ViewModel>?)
            ?.let {
                bindViewModel(ViewModelProvider(this, viewModelFactory).get(it) as UserListViewModel)
                homeActivityViewModel =
                    ViewModelProvider(requireActivity(), viewModelFactory)
                        .get(HomeActivityViewModel::class.java)
            }
    }

    override fun goToPayment(trackingSource: TrackingSource, trackingEventLabel: String) {
        Navigator2.openBillingDialogWithLabel(requireContext(), trackingSource, trackingEventLabel)
    }

    override fun blockUser(profile: ProfileDom?) {
        Navigator2.openOwnOrOtherProfile(requireContext(), profile ?: return)
    }

    override fun showFilters() {
        UiErrorHandler.showMessage(context, R.string.todo_not_yet_implemented)
    }

    override fun openChat(profile: ProfileDom?) {
        Navigator2.openViewProfile(requireContext(), profile ?: return)
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they stop with the view. Each call
     * registers a new set.
     */
    override fun showEmptyState() {
        userListViewModel.getPagedList().observe(
            viewLifecycleOwner,
            { items: PagedList<RadarItem> -> submitList(items) }
        )

        userListViewModel.getLoadingState().observe(
            viewLifecycleOwner,
            { loadingState: PageLoadingState -> handleLoadingState(loadingState) }
        )

        homeActivityViewModel.getDialogEvents().observe(
            viewLifecycleOwner,
            { refreshState: ConsumableValue<Boolean> -> handleRefreshState(refreshState) }
        )
    }

    /**
     * Scrolls the list back to its first item.
     */
    override fun hideKeyboard() {
        recyclerView?.scrollToPosition(0)
    }

    open fun onItemSelected(position: Int) {
        presenter.onActionItemClicked(position)
    }

    /**
     * The result comes straight from presenter.onOverflowItemSelected for that position.
     */
    open fun isPositionLoaded(position: Int): Boolean {
        return presenter.onOverflowItemSelected(position)
    }

    /**
     * The non-null cast throws unless the recycler view exists and has a GridLayoutManager, which
     * restoreLayout installs before calling this.
     */
    protected open fun setupSpanSizeLookup() {
        val gridLayoutManager = recyclerView?.layoutManager as GridLayoutManager

        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items that are not loaded yet take a single column.
                return adapter.currentList?.get(position)?.getSpanSize(spanCount) ?: 1
            }
        }

        )
    }

    open fun attachAdapter() {
        recyclerView?.adapter = adapter
    }

    /**
     * The order matters: the adapter is attached, then a fresh layout manager is built from the
     * column type, returning early without a context. Saved scroll state is applied to that new
     * manager, then the span lookup and span counts are set on it. Restoring before replacement
     * would lose the state.
     */
    protected open fun restoreLayout(savedInstanceLayoutManager: Parcelable?) {
        attachAdapter()
        recyclerView?.layoutManager = presenter.viewSettings.columnType.getLayoutManager(
            context ?: return
        )
        savedInstanceLayoutManager?.let {
            recyclerView?.layoutManager?.onRestoreInstanceState(savedInstanceLayoutManager)
        }
        setupSpanSizeLookup()
        changeColumnType(presenter.viewSettings.columnType)
    }

    /**
     * Injection happens before super.onAttach so the injected fields are ready when onCreate uses
     * the presenter.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFeatures()

        val behaviour = resolveBehaviour(savedInstanceState)
        // The saved view settings are null on a first launch and are passed alongside the resolved
        // behaviour.
        presenter.configure(
            savedInstanceState?.getParcelable<UserListContract.ViewSettings>(KEY_VIEW_SETTINGS),
            behaviour
        )
    }

    /**
     * Removes the paged-list and loading-state observers before the view lifecycle ends.
     */
    override fun onDestroyView() {
        val viewModel = userListViewModel
        viewModel.getPagedList().removeObservers(viewLifecycleOwner)
        viewModel.getLoadingState().removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        presenter.showEmptyState()
    }

    /**
     * Stores the three entries read back in onCreate and onViewCreated. The layout state is null
     * when there is no recycler view or layout manager.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_VIEW_SETTINGS, presenter.viewSettings)
        val layoutManager = recyclerView?.layoutManager?.onSaveInstanceState()
        outState.putParcelable(KEY_LAYOUT_MANAGER, layoutManager)
        outState.putParcelable(KEY_USERLIST, presenter.behaviour)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        // Bundle.get returns Any?, so the saved layout state is cast to Parcelable? before
        // restoreLayout applies it.
        restoreLayout(savedInstanceState?.get(KEY_LAYOUT_MANAGER) as Parcelable?)
        setupSwipeRefresh()
        // Loading starts only after the layout, adapter and refresh listener are in place.
        presenter.onLoadMore()
    }

    /**
     * Drives the swipe refresh spinner directly. The call does nothing while the view is unbound.
     */
    override fun setLoading(loading: Boolean) {
        swipeRefresh?.isRefreshing = loading
    }
}
