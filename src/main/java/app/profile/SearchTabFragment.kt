/*
 * Hosts the three search tabs in a ViewPager2 and supplies their search text, which lives in the
 * injected presenter. The text and selected tab are written to saved state and restored in
 * onViewCreated; on a fresh start they come from arguments. updateSearchText stores the new text,
 * reports the current tab to the presenter, then tells each RadarFragment child to reload its
 * query.
 */
package app.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.evberio.android.app.R
import app.databinding.TabbedPagerBinding
import app.imageformat.AppUtils2
import injection.FragmentInjector
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class SearchTabFragment : Fragment(), RadarFragment.SearchTextProvider, HasAndroidInjector {

  companion object {
    private const val SELECTED_TAB_POSITION = "tab_selected_position"
    private const val INITIAL_SEARCH_TEXT = "initial_search_text"
    private const val INITIALIZE_HASHTAG = "initialize_hashtag"
  }

  @Inject lateinit var injector: DispatchingAndroidInjector<Any>
  /**
   * Injected in onAttach; getSearchText and updateSearchText check isInitialized because they can
   * be called before injection.
   */
  @Inject lateinit var presenter: ProfileDataSource

  private var _binding: TabbedPagerBinding? = null
  private val binding: TabbedPagerBinding get() = _binding!!
  lateinit var adapter: SearchTabsAdapter
  /**
   * Follows the pager through its page-change callback, so the saved value matches the page being
   * shown.
   */
  private var selectedTab = 0

  override fun androidInjector(): AndroidInjector<Any> = injector

  override fun onAttach(context: Context) {
    FragmentInjector.inject(this)
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppUtils2.shareViaFirebase(requireActivity(), "search")
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    _binding = TabbedPagerBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt(SELECTED_TAB_POSITION, selectedTab)
    outState.putString(INITIAL_SEARCH_TEXT, presenter.getText())
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Saved state takes priority over arguments; missing arguments give the username tab and empty
    // text.
    if (savedInstanceState != null) {
      selectedTab = savedInstanceState.getInt(SELECTED_TAB_POSITION, 0)
      presenter.setText(savedInstanceState.getString(INITIAL_SEARCH_TEXT) ?: "")
    } else {
      val initializeHashtag = arguments?.getBoolean(INITIALIZE_HASHTAG) ?: false
      presenter.setText(arguments?.getString(INITIAL_SEARCH_TEXT) ?: "")
      // The hashtag flag opens the second tab, which has the hashtag title.
      if (initializeHashtag) {
        selectedTab = 1
      }
    }

    setupViewPager()
  }

  private fun setupViewPager() {
    val tabs = listOf(
        getString(R.string.own_profile_search_tab_username),
        getString(R.string.own_profile_search_tab_hashtag),
        getString(R.string.search_tab_text)
    )

    adapter = SearchTabsAdapter(this, tabs)

    binding.pager.adapter = adapter
    // With three pages and a limit of 2, every page is within reach of any current page, so all
    // three fragments stay alive and refreshChildFragments can reach them.
    binding.pager.offscreenPageLimit = 2

    binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        setSelectedTab(position)
      }
    })

    binding.tabLayout.tabGravity = TabLayout.GRAVITY_FILL

    TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
      configureTab(tab, position)
    }.attach()

    // Set after the mediator is attached so the tab strip and pager both open on the restored tab.
    binding.pager.currentItem = selectedTab
  }

  private fun configureTab(tab: TabLayout.Tab, position: Int) {
    tab.text = adapter.getTabTitle(position)
  }

  private fun setSelectedTab(position: Int) {
    selectedTab = position
  }

  private fun refreshChildFragments() {
    // The index is reported before the children reload, so the tracker records the tab the search
    // was made from.
    presenter.setIndex(selectedTab)

    val fragmentList = childFragmentManager.fragments
    fragmentList.forEach {
      if (it is RadarFragment)
        it.reloadWithSearchText()
    }
  }

  override fun getSearchText() = if (::presenter.isInitialized) presenter.getText() else ""

  fun updateSearchText(text: String) {
    if (::presenter.isInitialized) {
      presenter.setText(text)
      refreshChildFragments()
    }
  }

}
