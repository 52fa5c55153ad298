/*
 * Hosts a paged grid of one user's friends under a toolbar, with Dagger filling the fields in
 * onAttach. onViewCreated first attaches the grid and adapter, then, if the arguments hold
 * "key_user_id", starts the RxJava paging stream, sets the toolbar and watches load states. Each
 * PagingData from FriendsViewModel goes into FriendsPagingAdapter, which shows skeleton cells
 * until then. A failed refresh replaces the content with one empty-state item in a single column,
 * and onDestroyView clears subscriptions and releases the binding.
 */
package com.evberio.android.app.profile.friends_list.ui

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
import app.databinding.RecyclerToolbarBinding
import com.evberio.android.app.R
import com.evberio.android.app.talvotia.core.data.model.EmptyUserListItem
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import injection.FragmentInjector
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.radar.adapter.RadarItemClickListener
import response.ResponseHandler

class FriendsListFragment : Fragment(R.layout.recycler_toolbar), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    @Named("viewprofile")
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var responseHandler: ResponseHandler

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: RecyclerToolbarBinding? = null

    private val binding: RecyclerToolbarBinding
        get() = _binding!!

    /**
     * Created on first use and held by the fragment, so the same adapter is reattached if the view
     * is recreated.
     */
    private val adapter: FriendsPagingAdapter by lazy(::createAdapter)

    /**
     * Scoped to the activity's ViewModelStore, so the instance outlives this fragment's view.
     */
    private val viewModel: FriendsViewModel by lazy(::createViewModel)

    override fun androidInjector(): AndroidInjector<Any> = injector

    fun loadFriends(userId: String) {
        // The subscription is held in compositeDisposable so onDestroyView can end it; each
        // emission is submitted against the view lifecycle.
        compositeDisposable.add(viewModel.getFriendsPagingData(userId).subscribe { pagingData ->
            adapter.submitPagingData(viewLifecycleOwner.lifecycle, pagingData)
        })
    }

    private fun setupLoadingStateListener() {
        // Runs in the view's lifecycle scope, so collection stops when the view is destroyed;
        // collectLatest abandons handling of a state once a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest { loadState ->
                if (loadState.refresh is LoadState.Error) {
                    responseHandler.handleError((loadState.refresh as LoadState.Error).error, R.string.toast_no_network)
                    // Replace the list with a single empty-state item spanning the whole row
                    adapter.submitPagingData(
                        viewLifecycleOwner.lifecycle,
                        PagingData.from<RadarItem>(listOf(EmptyUserListItem()))
                    )
                    binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 1)
                }
            }
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        binding.toolbar.title = getString(R.string.friends)
    }

    private fun setupRecyclerView(savedState: Parcelable?) {
        val columns = UserListColumnType.GRID_SMALL.getColumnCount(requireContext())
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), columns)
        savedState?.let {
            binding.recyclerView.layoutManager?.onRestoreInstanceState(it)
        }
        binding.recyclerView.adapter = adapter.apply { setSpanCount(columns) }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before any later
        // callback reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RecyclerToolbarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the paging subscription so no further PagingData reaches an adapter whose view is
        // gone.
        compositeDisposable.clear()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView(savedInstanceState)

        // Without this argument nothing is loaded and the toolbar is not set up, so the adapter
        // keeps showing its skeleton cells.
        arguments?.getString("key_user_id")?.let {
            loadFriends(it)
            setupToolbar()
            setupLoadingStateListener()
        }
    }

    private fun onNavigationClick(v: View) {
        requireActivity().onBackPressed()
    }

    private fun createAdapter(): FriendsPagingAdapter {
        // Throws ClassCastException if the host activity does not implement
        // RadarItemClickListener.
        val listener = requireActivity() as RadarItemClickListener
        return FriendsPagingAdapter(
            UserListViewHolderFactory(listener)
        )
    }

    private fun createViewModel(): FriendsViewModel {
        return ViewModelProvider(requireActivity(), viewModelFactory).get(FriendsViewModel::class.java)
    }

    companion object
}
