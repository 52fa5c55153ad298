/*
 * Shows one search tab's paged grid of radar items and forwards the parent's search text to a view
 * model scoped to this fragment. onAttach injects dependencies and finds the parent that supplies
 * the text. onViewCreated registers observers, passes the tab position, builds the layout and
 * adapter, and sets up pull-to-refresh. The query is re-sent on resume, when hidden state changes,
 * and when the parent calls reloadWithSearchText. Each one-shot profile event from the view model
 * opens a screen and is then cleared.
 */
package app.profile

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import com.evberio.android.app.R
import app.core.support.Navigator2
import app.databinding.SwipeListBinding
import injection.FragmentInjector
import app.radar.adapter.RadarListAdapter
import response.ResponseHandler
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class RadarFragment : Fragment(), HasAndroidInjector {

  companion object {
    private const val TAB_POSITION_KEY = "tab_position_arg"
    private const val TAB_SEARCH_LAYOUT_MANAGER_STATE_KEY = "search_layout_manager_saved_state"

    /**
     * The position is stored in arguments so it survives recreation; onViewCreated reads it back
     * and falls back to 0.
     */
    fun newInstance(position: Int) = RadarFragment().apply {
      arguments = bundleOf(TAB_POSITION_KEY to position)
    }
  }

  /**
   * Implemented by the parent fragment, which owns the search text shared by all tabs.
   */
  interface SearchTextProvider {
    fun getSearchText(): String
  }

  @Inject lateinit var injector: DispatchingAndroidInjector<Any>
  @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
  @Inject lateinit var tracker: ResponseHandler

  /**
   * Created on first access and scoped to this fragment, so each tab has its own instance; it is
   * first read after onAttach, once the factory has been injected.
   */
  val viewModel by lazy { createViewModel() }
  private lateinit var adapter: RadarListAdapter
  private var _binding: SwipeListBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
   */
  private val binding: SwipeListBinding get() = _binding!!

  /**
   * Stays null when the parent is not a provider; every query then falls back to an empty string.
   */
  private var searchProvider: SearchTextProvider? = null

  override fun androidInjector(): AndroidInjector<Any> = injector

  override fun onAttach(context: Context) {
    // Injection runs before anything else in attach so the lateinit fields are set before later
    // lifecycle steps read them.
    FragmentInjector.inject(this)
    super.onAttach(context)
    findSearchProvider()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    _binding = SwipeListBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropping the binding stops this fragment from holding the destroyed view; it is rebuilt in
    // the next onCreateView.
    _binding = null
  }


  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    viewModel.onSearchChanged(hidden, searchProvider?.getSearchText() ?: "")
  }

  override fun onResume() {
    super.onResume()
    val text = searchProvider?.getSearchText() ?: ""
    // Re-sending the text on each resume lets a tab pick up a search that changed while it was
    // paused.
    viewModel.setQuery(text)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Saves the layout state only while the view exists.
    _binding?.let { outState.putParcelable(TAB_SEARCH_LAYOUT_MANAGER_STATE_KEY, it.recyclerView.layoutManager?.onSaveInstanceState()) }
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // LiveData delivers values only once the view lifecycle is started, which is after
    // restoreLayout below has created the adapter that updateList uses.
    observeViewModel()

    val position = arguments?.getInt(TAB_POSITION_KEY, 0) ?: 0
    viewModel.setPosition(position)

    restoreLayout(savedInstanceState?.getParcelable(TAB_SEARCH_LAYOUT_MANAGER_STATE_KEY))

    binding.swipeRefresh.setOnRefreshListener {
      refreshData()
    }

    binding.swipeRefresh.setColorSchemeResources(R.color.pr_blue_material, R.color.pr_pink_material, R.color.pr_purple_material, R.color.pr_pink_material)
  }

  /**
   * A fresh layout manager is installed by setColumnType before the saved state is restored, so
   * the state reaches the manager that is actually used; a null parcelable on first creation is
   * passed through unchanged.
   */
  private fun restoreLayout(parcelable: Parcelable?) {
    adapter = RadarListAdapter(UserListViewHolderFactory(viewModel))
    setColumnType(viewModel.gridType)
    binding.recyclerView.layoutManager?.onRestoreInstanceState(parcelable)
    binding.recyclerView.adapter = adapter
  }

  private fun refreshData() {
    viewModel.refresh()
  }

  /**
   * If the fragment has no context, only the adapter's column type changes and the existing layout
   * manager is kept.
   */
  private fun setColumnType(columnType: UserListColumnType) {
    adapter.columnType = columnType

    // Only the decoration at index 0 is removed, so a second call does not stack decorations when
    // there is at most one.
    if (binding.recyclerView.itemDecorationCount > 0) {
      binding.recyclerView.removeItemDecorationAt(0)
    }

    context?.let { context ->
      val layoutManager = columnType.getLayoutManager(context)
      // Each item chooses its own width from the column count; for example, an item that returns 3
      // in a 3-column grid fills a whole row, while positions not yet loaded or out of range take
      // 1 span.
      layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          val item = viewModel.getPagedList().value?.getOrNull(position)
          return item?.getSpanSize(columnType.getColumnCount(requireContext())) ?: 1
        }
      }
      binding.recyclerView.layoutManager = layoutManager
      layoutManager.isItemPrefetchEnabled = false
      // The adapter is given the same column count that the span lookup uses, so its layout agrees
      // with the grid.
      adapter.spanCount = columnType.getColumnCount(context)
    }
  }

  private fun observeViewModel() {
    // Observers are bound to the view lifecycle and removed in onDestroyView; each new view
    // registers them again.
    viewModel.getPagedList().observe(viewLifecycleOwner, Observer { updateList(it) })
    viewModel.loading.observe(viewLifecycleOwner, Observer { onLoadingChanged(it) })
    viewModel.profileClicked.observe(viewLifecycleOwner, Observer { onProfileFavorited(it) })
    viewModel.profileMessaged.observe(viewLifecycleOwner, Observer { onProfileMessaged(it) })
    viewModel.profileFavourited.observe(viewLifecycleOwner, Observer { onProfileBlocked(it) })
    viewModel.profileVisited.observe(viewLifecycleOwner, Observer { onProfileViewed(it) })
    viewModel.refreshEvent.observe(viewLifecycleOwner, Observer { onRadarScrolled(it) })
  }

  /**
   * The event is cleared after it is handled because LiveData hands the last value to a newly
   * registered observer, which would otherwise reopen the screen after view recreation.
   */
  private fun onProfileViewed(it: ProfileDom?) {
    if (it != null) {
      openProfile(it)
      viewModel.clearProfileVisited()
    }
  }

  /**
   * The payload is ignored; every emission opens the billing dialog tagged with the radar-scroll
   * source.
   */
  private fun onRadarScrolled(it: Unit?) {
    Navigator2.openBillingDialog(requireContext(), TrackingSource.RADAR_SCROLL)
  }

  private fun updateList(it: PagedList<RadarItem>?) {
    adapter.submitPagedList(it)
  }

  private fun onLoadingChanged(it: Boolean?) {
    // A null loading value counts as not refreshing.
    setRefreshing(it == true)
  }

  private fun onProfileFavorited(it: ProfileDom?) {
    if (it != null) {
      openProfileAlbum(it)
      viewModel.clearProfileClicked()
    }
  }

  private fun onProfileMessaged(it: ProfileDom?) {
    if (it != null) {
      openRadarProfile(it)
      viewModel.clearProfileMessaged()
    }
  }

  private fun onProfileBlocked(it: ProfileDom?) {
    if (it != null) {
      openProfileForResult(it)
      viewModel.clearProfileFavourited()
    }
  }

  private fun createViewModel(): UserSearchViewModel {
    return ViewModelProvider(this, viewModelFactory).get(UserSearchViewModel::class.java)
  }

  private fun openRadarProfile(profile: ProfileDom) {
    Navigator2.openViewProfile(requireContext(), profile)
  }

  private fun openProfileForResult(profile: ProfileDom) {
    Navigator2.openEditContact(this, profile, -1)
  }

  private fun openProfile(profile: ProfileDom) {
    Navigator2.openFootprints(requireContext(), profile)
  }

  private fun openProfileAlbum(profile: ProfileDom) {
    Navigator2.openOwnOrOtherProfile(requireContext(), profile)
  }

  private fun setRefreshing(refreshing: Boolean) {
    binding.swipeRefresh.setRefreshing(refreshing)
  }

  /**
   * Hidden tabs are skipped; they pick up the text later through onHiddenChanged or onResume.
   */
  fun reloadWithSearchText() {
    if (!isHidden) {
      val text = searchProvider?.getSearchText() ?: ""
      viewModel.setQuery(text)
    }
  }

  /**
   * Only the parent fragment is checked, not the activity.
   */
  private fun findSearchProvider() {
    val provider = parentFragment
    if (provider is SearchTextProvider) {
      this.searchProvider = provider
    }
  }

}
