/*
 * Supplies the fragments and tab titles for a five-page ViewPager2. The page count comes from the
 * title list, and each page asks createFragment for a new fragment.
 */
package app.debug.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evberio.android.app.debug.ui.DsMediaViewerFragment

class PlaygroundPagerAdapter(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {

    companion object {
        private val TAB_TITLES = listOf("Likes", "Toolbar", "Compose", "MediaViewer", "MediaViewer V2")
    }

    override fun getItemCount(): Int = TAB_TITLES.size

    /**
     * Positions 0 to 2 each get their own fragment, and any other position, here 3 and 4, gets a
     * DsMediaViewerFragment.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> InjectedComposeFragment()
        1 -> DsComposeFragment()
        2 -> PlaygroundScreenFragment()
        else -> DsMediaViewerFragment()
    }

    /**
     * Throws for a position outside 0 to 4.
     */
    fun getTitle(position: Int): String = TAB_TITLES[position]
}
