/*
 * Shows a presenter-driven user list in a RecyclerView, with a grid layout, swipe-to-refresh and a
 * toolbar, and restores it across recreation. onAttach injects fields, onCreate resolves the
 * behaviour from arguments, saved state or a default and hands it to the presenter, and
 * onViewCreated binds the views and rebuilds the layout manager. The presenter then drives the
 * screen through the View callbacks: setBehaviour creates the view models, showLoading subscribes
 * to the paged list and loading state, and setColumnType resizes the grid. onSaveInstanceState
 * writes the view settings, layout manager state and behaviour under the keys that onCreate and
 * onViewCreated read back.
 */
package com.evberio.android.app.radar.ui

import app.core.support.Navigator2
import app.imageformat.ConsumableValue
import app.radar.adapter.RadarListAdapter
import app.radar.adapter.UserListViewModel
import injection.FragmentInjector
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
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.PRToolBar
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import com.evberio.android.app.talvotia.core.ui.UserListContract
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.talvotia.list.ui.RadarUserListBehaviour
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

abstract class UserListFragment<T : UserListContract.Presenter> @JvmOverloads constructor(
    layoutId: Int = R.layout.fragment_event_list
) : Fragment(layoutId), HasAndroidInjector, UserListContract.View {

    /**
     * Filled by FragmentInjector.inject in onAttach and returned from androidInjector, so
     * dagger.android lookups from child fragments resolve through it.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Both members come from the subclass; injectDependencies runs in onCreate before presenter is
     * read there.
     */
    abstract val presenter: T
    abstract fun injectDependencies()

    /**
     * The view references are nullable and set in initViews, so the methods that use them do
     * nothing before the view exists or when an id is missing.
     */
    open var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var userListToolbar: PRToolBar? = null

    /**
     * Builds both the fragment-scoped and the activity-scoped view models in setBehaviour.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Replaced in setBehaviour and read by showLoading, showSearchResults and onDestroyView.
     */
    abstract var viewModel: UserListViewModel
    /**
     * Assigned only in setBehaviour when the behaviour names a view model class; showLoading reads
     * it, so that call needs such a setBehaviour first.
     */
    lateinit var homeActivityViewModel: HomeActivityViewModel

    //region User List / PagedListAdapter

    protected val adapter: RadarListAdapter by lazy { createAdapter(this) }

    /**
     * Recomputed on every call from the presenter's current settings; requireContext throws once
     * the fragment is detached.
     */
    protected val columnCount get() = presenter.getViewSettings().columnType.getColumnCount(requireContext())

    /**
     * The adapter's column type changes first; with no context the method returns before the span
     * count changes, so the adapter and layout manager keep their old span.
     */
    override fun setColumnType(gridType: UserListColumnType) {
        adapter.columnType = gridType
        adapter.spanCount = context?.let { gridType.getColumnCount(it) } ?: return
        (recyclerView?.layoutManager as GridLayoutManager?)?.spanCount = adapter.spanCount
    }

    override fun showEmptyState() {
        attachAdapter()
    }

    /**
     * Looks up the "userlistviewmodel" entry of the behaviour's class map; when it is absent, both
     * view models stay as they were.
     */
    @Suppress("UNCHECKED_CAST")
    override fun setBehaviour(behaviour: UserListBehaviour) {
        val viewModelClass =
            behaviour.getFragmentClasses()["userlistviewmodel"] as Class<ViewModel>?
        if (viewModelClass != null) {
            // Scoped to this fragment, so the same instance comes back after a configuration
            // change and keeps its paged list.
            viewModel = ViewModelProvider(
                this,
                viewModelFactory
            ).get(viewModelClass) as UserListViewModel

            // Scoped to the activity, so every fragment of the activity that uses this factory
            // shares one instance.
            homeActivityViewModel = ViewModelProvider(
                requireActivity(),
                viewModelFactory
            ).get(HomeActivityViewModel::class.java)
        }
    }

    /**
     * A null profile returns without navigating.
     */
    override fun showProfileDetails(profile: ProfileDom?) {
        Navigator2.openEditContact(this, profile ?: return, -1)
    }

    /**
     * Observers are bound to viewLifecycleOwner: pages go to the adapter, loading states to the
     * presenter, and dialog events become presenter.onResume through handleRefreshEvent.
     */
    override fun showLoading() {
        viewModel.run {
            getPagedList().observe(viewLifecycleOwner, { submitList(this@UserListFragment, it) })
            getLoadingState().observe(viewLifecycleOwner, { handleLoadingState(this@UserListFragment, it) })
        }
        homeActivityViewModel.getDialogEvents().observe(viewLifecycleOwner, { handleRefreshEvent(this@UserListFragment, it) })
    }

    /**
     * Shows the list error text through UiErrorHandler.
     */
    override fun hideLoading() {
        UiErrorHandler.showMessage(context, R.string.text_list_error)
    }

    /**
     * Needs a GridLayoutManager, because the cast is not nullable; a null currentList or an
     * unloaded placeholder (PagedList.get gives null) takes one span, and other items size
     * themselves from columnCount.
     */
    protected open fun setupGridSpanSizeLookup() {

        (recyclerView?.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return adapter.currentList?.get(position)?.getSpanSize(columnCount) ?: 1
                }
            }
    }

    //endregion

    open fun isPositionEnabled(position: Int) = presenter.isPositionEnabled(position)

    open fun onItemClicked(position: Int) {
        presenter.onItemClicked(position)
    }

    /**
     * Each call sets the same lazily built adapter.
     */
    open fun attachAdapter() {
        recyclerView?.adapter = adapter
    }

    /**
     * The return inside run exits restoreLayout itself, so with no context the scroll state, span
     * lookup and column type steps are skipped; scroll state must be applied after the new layout
     * manager is set, because it is restored onto that manager.
     */
    protected open fun restoreLayout(restoredLayoutManager: Parcelable?) {
        attachAdapter()

        recyclerView?.run {
            layoutManager = presenter.getViewSettings().columnType.getLayoutManager(
                this@UserListFragment.context ?: return
            )
        }

        // restore scroll state
        restoredLayoutManager?.let { recyclerView?.layoutManager?.onRestoreInstanceState(it) }
        // setup grid layout span size lookups
        setupGridSpanSizeLookup()
        // re-set column type from restored settings
        setColumnType(presenter.getViewSettings().columnType)
    }

    //region Status updates

    override fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout?.isRefreshing = refreshing
    }

    override fun showRetry() {
        // Retry only scrolls the list back to the first item.
        recyclerView?.scrollToPosition(0)
    }

    /**
     * Like the neighbouring Navigator2 calls, a null profile returns without navigating, and
     * requireContext throws when detached.
     */
    override fun openProfile(profile: ProfileDom?) {
        Navigator2.openFootprints(requireContext(), profile ?: return)
    }

    override fun showMessage(profile: ProfileDom?) {
        Navigator2.openViewProfile(requireContext(), profile ?: return)
    }

    override fun showBlockedProfile(profile: ProfileDom?) {
        Navigator2.openOwnOrOtherProfile(requireContext(), profile ?: return)
    }

    override fun showSearchResults(
        searchRequest: SearchRequest,
        listBehaviourViewSettings: UserListBehaviourViewSettings,
        forceRefresh: Boolean
    ) {
        // The search runs only when the view model has no list yet or forceRefresh is set, so a
        // recreated fragment reuses the list it already has.
        if (viewModel.getPagedList().value == null || forceRefresh) {
            viewModel.search(searchRequest, listBehaviourViewSettings)
        }
    }

    override fun openSearch(trackingSource: TrackingSource, trackingEventLabel: String) {
        Navigator2.openBillingDialogWithLabel(requireContext(), trackingSource, trackingEventLabel)
    }

    override fun setupTab(behaviour: UserListBehaviour, radarTabSelectedOnStart: RadarTab, gridType: UserListColumnType) {
        // Does nothing when the layout has no toolbar; the presenter is passed by name to
        // setupToolbar.
        userListToolbar?.run {
            behaviour.setupToolbar(requireContext(),
                this,
                radarTabSelectedOnStart,
                gridType,
                presenter = presenter
            )
        }
    }

    //endregion

    //region Lifecycle methods

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach, so injector and viewModelFactory are set before any
        // later lifecycle step reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    /**
     * picks the behaviour from the arguments, the saved state or the default
     */
    private fun restoreBehaviour(savedInstanceState: Bundle?): UserListBehaviour {
        // Step 1: arguments carrying a behaviour are resolved together with the saved state
        if ((arguments?.containsKey(EXTRA_USER_LIST_BEHAVIOUR) == true)) {
            return readBehaviourFromArguments(savedInstanceState)
        } else {
            // Step 2: there are no such arguments, so a saved behaviour means we're having recreation
            savedInstanceState?.getParcelable<UserListBehaviour>(SAVED_USER_LIST_BEHAVIOUR)?.run {
                return this
            } ?: run {
                // no arguments and no saved instance state, so create the default behaviour
                return RadarUserListBehaviour()
            }
        }
    }

    /**
     * The EXTRA_NEW_BEHAVIOUR flag or an empty or missing saved bundle makes the arguments win.
     * Otherwise the saved behaviour is kept, with RadarUserListBehaviour as fallback when the value
     * is missing.
     */
    private fun readBehaviourFromArguments(savedInstanceState: Bundle?): UserListBehaviour {
        // in case of a new behaviour (indicated from the arguments)
        // or if the savedInstanceState is empty or null, read the behaviour from argument
        // otherwise stick to the saved behaviour
        return if (arguments?.getBoolean(EXTRA_NEW_BEHAVIOUR) == true ||
                false != savedInstanceState?.isEmpty
        )
            // The condition is true for a null bundle (null != false) or an empty one, so first
            // creation takes the argument behaviour, falling back to RadarUserListBehaviour when
            // the argument is missing.
            arguments?.getParcelable<UserListBehaviour>(EXTRA_USER_LIST_BEHAVIOUR) ?: RadarUserListBehaviour()
        else
            savedInstanceState?.getParcelable<UserListBehaviour>(SAVED_USER_LIST_BEHAVIOUR) ?: RadarUserListBehaviour()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before presenter is first read below.
        injectDependencies()

        // restore behaviour based on input
        val behaviour = restoreBehaviour(savedInstanceState)

        // Extract the saved ViewSettings, if any
        val savedViewSettings =
            savedInstanceState?.getParcelable<UserListContract.ViewSettings>(SAVED_VIEW_SETTINGS)

        // Apply the ViewSettings together with the behaviour
        presenter.applyViewSettings(savedViewSettings, behaviour)
    }

    /*
        this method removes the observers bound to the view lifecycle
     */
    override fun onDestroyView() {
        // viewLifecycleOwner is still valid here, before super.onDestroyView, so these observers
        // can be removed by owner.
        with(viewModel) {
            getPagedList().removeObservers(viewLifecycleOwner)
            getLoadingState().removeObservers(viewLifecycleOwner)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one.
        presenter.onLoadMore()
    }

    /**
     * Each key here is read back: view settings in onCreate, layout manager state in
     * onViewCreated, and behaviour in restoreBehaviour; the layout manager state is null when
     * there is no view.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(SAVED_VIEW_SETTINGS, presenter.getViewSettings())
        outState.putParcelable(SAVED_LAYOUT_MANAGER, recyclerView?.layoutManager?.onSaveInstanceState())
        outState.putParcelable(SAVED_USER_LIST_BEHAVIOUR, presenter.behaviour)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first, since restoreLayout and setupSwipeRefresh use the fields it sets.
        initViews()

        // A missing entry gives null, and restoreLayout then skips the scroll restore.
        restoreLayout(savedInstanceState?.get(SAVED_LAYOUT_MANAGER) as Parcelable?)

        setupSwipeRefresh()

        presenter.onPause()
    }

    private fun initViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)
        swipeRefreshLayout = requireView().findViewById(R.id.swiperefresh_events)
        userListToolbar = requireView().findViewById(R.id.user_list_toolbar)
    }

    private fun setupSwipeRefresh() {
        // The progress spinner cycles through the four colours, and a swipe reaches
        // presenter.onRefresh through refreshList.
        swipeRefreshLayout?.run {
            setColorSchemeResources(
                R.color.blue_light,
                R.color.blue_dark,
                R.color.green_dark,
                R.color.blue_dark
            )
            setOnRefreshListener {
                refreshList(this@UserListFragment)
            }
        }
    }

    //endregion

    companion object {
        /**
         * SAVED_ keys go in the saved-state bundle and EXTRA_ keys in the fragment arguments.
         */
        const val SAVED_LAYOUT_MANAGER = "saved_layout_manager"
        const val SAVED_USER_LIST_BEHAVIOUR = "saved_user_list_behaviour"
        const val SAVED_VIEW_SETTINGS = "saved_view_settings"
        const val EXTRA_USER_LIST_BEHAVIOUR = "extra_user_list_behaviour"
        const val EXTRA_NEW_BEHAVIOUR = "extra_new_behaviour"

        const val TRANSITION_MOVE_FAB = "TRANSITION_MOVE_FAB"

        //region Adapter

        private fun createAdapter(fragment: UserListFragment<*>) = RadarListAdapter(
            UserListViewHolderFactory(fragment.presenter)
        )

        private fun refreshList(fragment: UserListFragment<*>) {
            fragment.presenter.onRefresh()
        }

        /**
         * A null list is passed on to the adapter as is.
         */
        private fun submitList(fragment: UserListFragment<*>, pagedList: PagedList<RadarItem>?) {
            fragment.adapter.submitPagedList(pagedList)
        }

        private fun handleLoadingState(fragment: UserListFragment<*>, pageLoadingState: PageLoadingState) {
            fragment.presenter.onLoadingStateChanged(pageLoadingState)
        }

        private fun handleRefreshEvent(fragment: UserListFragment<*>, event: ConsumableValue<Boolean>) {
            // Only a take() result of true triggers presenter.onResume; false or null does
            // nothing.
            if (event.take() == true) {
                fragment.presenter.onResume()
            }
        }

        //endregion

    }
}
