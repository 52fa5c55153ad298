/*
 * Hosts a three-page ViewPager2 of search tabs with a TabLayout, and keeps the search query shared
 * by all tabs in the injected presenter. When the view is created, it first restores the selected
 * page and query from saved state. On a first creation it takes them from the arguments instead,
 * where the hashtag flag preselects page 1. Only then does it build the pager. Child tabs read the
 * query back through SearchTextCallback, while updateSearchText stores a new query and asks every
 * attached child tab to reload.
 */
package com.evberio.android.app.radar.search.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evberio.android.app.R
import com.evberio.android.app.radar.search.usecases.SearchPagerAdapter
import com.evberio.android.app.radar.search.usecases.UserSearchContract
import app.imageformat.AppUtils2
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import databinding.FragmentUserSearchBinding
import injection.FragmentInjector

class UserSearchFragment :
    Fragment(),
    UserSearchTabFragment.SearchTextCallback,
    HasAndroidInjector {

    @Inject
    internal lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    internal lateinit var presenter: UserSearchContract.Presenter

    private var _binding: FragmentUserSearchBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val binding get() = _binding!!

    /**
     * Current page index: written by the page-change callback, saved in onSaveInstanceState, used
     * by setupViewPager as the initial page and passed to the presenter in refreshChildFragments.
     */
    private var selectPosition = 0
    /**
     * Assigned only in setupViewPager, so reading it before onViewCreated throws.
     */
    lateinit var adapter: SearchPagerAdapter

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the presenter is set before any later callback,
        // including child tabs asking for the search text.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils2.shareViaFirebase(requireActivity(), "search")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUserSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupViewPager() {
        val tabLabels = listOf(
            getString(R.string.user_search_tab_title_online),
            getString(R.string.user_search_tab_title_hashtags),
            getString(R.string.user_search_tab_title_all)
        )

        adapter = SearchPagerAdapter(this, tabLabels)
        binding.viewPager.adapter = adapter
        // With three labelled pages, a limit of 2 keeps every other page within range of whichever
        // page is selected, so the child fragments stay created and refreshChildFragments can
        // reach them.
        binding.viewPager.offscreenPageLimit = 2

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeping the position here lets onSaveInstanceState persist the page the user is
                // on across recreation.
                selectPosition = position
            }
        })

        // Attach TabLayout to ViewPager
        binding.tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        // Titles come from the adapter by page index, so tab order follows the label list built
        // above.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = adapter.getTab(position)
        }.attach()

        // Select the initial tab
        binding.viewPager.setCurrentItem(selectPosition)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The query is read from the presenter, the single holder of the text, rather than from
        // any child tab.
        outState.putInt(TAB_SELECT_POSITION, selectPosition)
        outState.putString(INITIAL_SEARCH_TEXT, presenter.getQuery())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved state takes priority over arguments, so after rotation the user's page and query
        // win over the initial hashtag flag.
        if (savedInstanceState != null) {
            selectPosition = savedInstanceState.getInt(TAB_SELECT_POSITION, 0)
            presenter.setQuery(savedInstanceState.getString(INITIAL_SEARCH_TEXT).orEmpty())
        } else {
            val showHashTagTab = arguments?.getBoolean(ARG_INITIALIZE_HASHTAG) ?: false
            presenter.setQuery(arguments?.getString(INITIAL_SEARCH_TEXT).orEmpty())
            // When the flag is false, selectPosition keeps its default of 0, so the first page
            // shows.
            selectPosition = if (showHashTagTab) 1 else selectPosition
        }
        // Must run after selectPosition is set, because setupViewPager uses it to pick the
        // starting page.
        setupViewPager()
    }

    private fun refreshChildFragments() {
        // The presenter learns the active tab before the children reload.
        presenter.setTabIndex(selectPosition)
        // Only child fragments currently held by the child manager are reloaded; each one also
        // skips the reload while hidden.
        for (fragment in childFragmentManager.fragments) {
            if (fragment is UserSearchTabFragment) {
                fragment.reloadResults()
            }
        }
    }
    fun updateSearchText(text: String) {
        // Guards against calls before onAttach has injected the presenter; in that case the text
        // is silently dropped.
        if (::presenter.isInitialized) {
            presenter.setQuery(text)
            refreshChildFragments()
        }
    }

    /**
     * Returns an empty query until injection has happened.
     */
    override fun getSearchText(): String = if (::presenter.isInitialized) presenter.getQuery() else ""

    companion object {

        const val TAB_SELECT_POSITION = "tab_selected_position"
        /**
         * Used both as the argument key for the initial text and as the saved-state key for the
         * current query.
         */
        const val INITIAL_SEARCH_TEXT = "initial_search_text"
        const val ARG_INITIALIZE_HASHTAG = "initialize_hashtag"
    }
}
