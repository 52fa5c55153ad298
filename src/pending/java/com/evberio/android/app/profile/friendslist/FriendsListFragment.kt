/*
 * Shows a grid of users for the user id passed in the fragment arguments. onViewCreated sets up
 * the grid, then reads the id, asks the activity-scoped UserSearchDataSource for friendsPaging,
 * and sends each emitted PagingData into UserGridAdapter. A coroutine watches the adapter's load
 * state; if the refresh fails, it reports the error and swaps the grid for one empty item in a
 * single column. The view binding and the Rx subscription exist only between onCreateView and
 * onDestroyView.
 */
package com.evberio.android.app.profile.friendslist

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import com.evberio.android.app.R
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.EmptyUserListItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolderFactory
import com.evberio.android.app.radar.usecases.UserListColumnType
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.FragmentFriendsListBinding
import injection.FragmentInjection
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import network.ResponseHandler
import userlist.UserGridAdapter
import userlist.UserSearchDataSource

class FriendsListFragment : Fragment(R.layout.fragment_friends_list), HasAndroidInjector {

    /**
     * Non-null only from onCreateView until onDestroyView; reading getBinding outside that window
     * throws.
     */
    private var binding: FragmentFriendsListBinding? = null
    /**
     * Built lazily on first use, which needs an attached activity that implements
     * UserGridAdapterCallback.
     */
    private val adapter: UserGridAdapter by lazy { createAdapter() }
    private val getBinding: FragmentFriendsListBinding
        get() = binding!!

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>
    @Inject
    @field:Named("viewprofile")
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var compositeDisposable: CompositeDisposable
    @Inject
    lateinit var responseHandler: ResponseHandler
    /**
     * Lazy, so the factory must already be injected when it is first read; it is scoped to the
     * host activity, not to this fragment.
     */
    private val viewModel: UserSearchDataSource by lazy { createViewModel() }


    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injects the fields before super.onAttach, so they are set before any later lifecycle
        // callback reads them.
        FragmentInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFriendsListBinding.inflate(inflater, group, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the paging subscription but leaves the container usable, so a recreated
        // view can add a new one.
        compositeDisposable.clear()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(savedInstanceState)
        // Without a user id argument nothing is loaded, the toolbar keeps its defaults and load
        // errors go unobserved.
        arguments?.getString(KEY_USER_ID)?.let {
            loadFriends(it)
            setupToolbar()
            observeLoadingState()
        }
    }

    fun loadFriends(userId: String) {
        // Each emission replaces the adapter's data, tied to the view's lifecycle; the
        // subscription ends when onDestroyView clears the container.
        compositeDisposable.add(viewModel.friendsPaging(userId)
            .subscribe { adapter.submitData(viewLifecycleOwner.lifecycle, it) })
    }

    fun setupRecyclerView(savedInstanceState: Parcelable?) {
        // The same count goes to both the layout manager and the adapter, so they agree on the row
        // width.
        val columnCount = UserListColumnType.GRID_SMALL.getColumnCount(requireContext())

        getBinding.recyclerView.layoutManager =
            GridLayoutManager(requireContext(), columnCount)
        // Restores the layout manager state, such as the scroll position, when a saved state is
        // passed in.
        savedInstanceState?.let {
            getBinding.recyclerView.layoutManager?.onRestoreInstanceState(it)
        }
        val recyclerview = getBinding.recyclerView

        adapter.setColumnCount(columnCount)
        recyclerview.adapter = adapter
    }

    fun setupToolbar() {
        getBinding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        getBinding.toolbar.title = getString(R.string.friends_list_title)
    }

    private fun observeLoadingState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects until the view lifecycle is destroyed, when lifecycleScope cancels the
            // coroutine.
            adapter.loadStateFlow.collect { loadState ->
                // this means that loading isnt possible
                if (loadState.refresh is LoadState.Error) {
                    // Only a failed refresh is handled here; append or prepend errors do not
                    // trigger this.
                    responseHandler.handleError(
                        (loadState.refresh as LoadState.Error).error,
                        R.string.error_try_again
                    )
                    // the loading failed, and therefore the recycler view needs to reset
                    adapter.submitData(viewLifecycleOwner.lifecycle, PagingData.from(listOf(EmptyUserListItem())))

                    // Drops from the GRID_SMALL column count, say 3, to 1, so the single empty
                    // item fills the full width.
                    getBinding.recyclerView.layoutManager =
                        GridLayoutManager(requireContext(), 1)
                }
            }
        }
    }

    private fun onNavigationClick(view: View?) {
        requireActivity().onBackPressed()
    }

    private fun createViewModel(): UserSearchDataSource {
        // Activity scope means other fragments of the same activity that use this factory get the
        // same instance.
        return ViewModelProvider(requireActivity(), viewModelFactory).get(
            UserSearchDataSource::class.java
        )
    }

    private fun createAdapter(): UserGridAdapter {
        // The cast throws ClassCastException if the host activity does not implement
        // UserGridAdapterCallback.
        val itemViewHolderFactory = RadarViewHolderFactory(
            this.requireActivity() as UserGridAdapterCallback
        )
        return UserGridAdapter(itemViewHolderFactory)
    }

    companion object {
        /**
         * onViewCreated reads the user id string from the arguments under this key.
         */
        const val KEY_USER_ID = "key_user_id"
    }
}
