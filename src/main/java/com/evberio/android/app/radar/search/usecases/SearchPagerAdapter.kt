/*
 * Supplies ViewPager2 with one UserSearchTabFragment per entry in tabs and passes the page
 * position so each fragment knows its tab; getTab returns the label for a position.
 */
package com.evberio.android.app.radar.search.usecases

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evberio.android.app.radar.search.ui.UserSearchTabFragment

/**
 * The pager adapter to display the different tabs
 */
class SearchPagerAdapter(
    fragment: Fragment,
    private val tabs: List<String>
) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int) = UserSearchTabFragment.newInstance(position)
    override fun getItemCount() = tabs.size

    fun getTab(position: Int) = tabs[position]
}
