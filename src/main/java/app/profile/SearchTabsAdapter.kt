package app.profile

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Creates one RadarFragment per tab title, passing the tab's position; the item count is the
 * number of titles.
 */
class SearchTabsAdapter(
    fragment: Fragment,
    private val tabs: List<String>
) : FragmentStateAdapter(fragment) {

  override fun getItemCount(): Int = tabs.size

  override fun createFragment(position: Int): Fragment = RadarFragment.newInstance(position)

  /**
   * Throws for a position outside the title list.
   */
  fun getTabTitle(position: Int): String = tabs[position]

}
