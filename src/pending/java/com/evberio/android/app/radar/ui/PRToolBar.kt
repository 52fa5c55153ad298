/*
 * A Toolbar that hosts a tab strip with faded horizontal edges, a search field that collapses to
 * an icon, and an overflow menu item that opens a popup list. The tab strip, the search view and
 * the overflow items are built lazily on first access. Building the tab strip also adds it to this
 * toolbar, so the first call that touches it attaches it. Tab, search and overflow events leave
 * through three listener interfaces, which ToolBarPresenter combines. searchOpen and tabChanged
 * survive state saving in a Bundle that wraps the superclass state, and query changes arrive
 * through a subscription that is started by startSearchObservation and disposed on close or
 * detach.
 */
package com.evberio.android.app.radar.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.evberio.android.app.radar.model.RadarTab
import com.evberio.android.app.utils.DensityUtils
import io.reactivex.rxjava3.disposables.Disposable
import rxschedulers.RxSchedulers
import rxviews.SearchViewObservables
import viewutils.ViewVisibility
import java.util.concurrent.TimeUnit

class PRToolBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, i: Int = 2130969993) :
    Toolbar(context, attributeSet, i) {
    interface OnMenuListener {
        /**
         * Receives the overflow menu item's id, not the id of a list row.
         */
        fun onOverflowMenuDismissed(i: Int)
        /**
         * Receives the chosen row's item id. showOverflowMenu ignores the Boolean result.
         */
        fun onOverflowItemSelected(i: Int): Boolean
    }

    interface SearchViewListener {
        fun onSearchOpened()
        /**
         * The search subscription passes only the text, so z is always false on that path.
         */
        fun onTextChanged(str: String, z: Boolean = false)
        fun onSearchClosed()
    }

    interface TabListener {
        /**
         * tab is the previously selected tab, which is null on the first selection, and tab2 is
         * the newly selected one.
         */
        fun onTabChanged(tab: TabLayout.Tab?, tab2: TabLayout.Tab)
        fun onTabReselected()
    }

    interface ToolBarPresenter : SearchViewListener, TabListener, OnMenuListener
    var menuListener: OnMenuListener? = null
    private var previouslySelected: TabLayout.Tab? = null
    private var searchOpen = false
    private var searchViewDisposable: Disposable? = null
    private var searchViewListener: SearchViewListener? = null
    private var tabChanged = false
    var tabListener: TabListener? = null
    private val overflowItems: List<PRToolbarItem> by lazy { createOverflowItems() }
    /**
     * Read only when overflowItems is first built, so setShouldShowOverflowMenu has an effect only
     * if it is called before that.
     */
    private var shouldShowOverFlowMenu = true
    /**
     * On first access this inflates the strip, removes the navigation icon and adds the strip as a
     * child view.
     */
    private val tabLayout: TabLayout by lazy { createTabLayout() }
    private val searchView: SearchView? by lazy { createSearchView() }

    private fun createOverflowItems(): List<PRToolbarItem> {
        if (shouldShowOverFlowMenu) {
            addOverflowMenuItem()
        }
        return ArrayList()
    }

    private fun createTabLayout(): TabLayout {
        // Inflated with attachToRoot false and added explicitly in the last step, once it is
        // configured.
        val layout = LayoutInflater.from(context).inflate(2131558711, this, false) as TabLayout
        layout.tabMode = 0
        layout.tabGravity = 1
        layout.tabTextColors = ContextCompat.getColorStateList(context, 2131099743)
        layout.setBackgroundResource(2131099760)
        layout.isHorizontalFadingEdgeEnabled = true
        // The 32 dp fade length is converted to pixels for the screen density.
        layout.setFadingEdgeLength(DensityUtils.dpToPx(context, 32))
        layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tabListener?.onTabReselected()
            }

            // The listener is called before previouslySelected is updated, so it sees the old tab
            // and the new one.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabListener?.onTabChanged(previouslySelected, tab)
                previouslySelected = tab
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
        setNavigationIcon(null)
        addView(layout)
        return layout
    }

    private fun addOverflowMenuItem() {
        // Group 2 is OVERFLOW_MENU_GROUP and order 1 places the item after the search item, which
        // uses order 0.
        val add = menu.add(2, 2131362806, 1, "")
        add.setShowAsAction(2)
        add.setIcon(2131231193)
        add.setOnMenuItemClickListener { menuItem ->
            val view: View = findViewById(menuItem.itemId)
            view.setSelected(true)
            onOverflowButtonClick(view)
            true
        }
    }

    fun setShouldShowOverflowMenu(shouldShowOverFlowMenu: Boolean) {
        this.shouldShowOverFlowMenu = shouldShowOverFlowMenu
    }

    /**
     * Shows or hides the overflow item through its group without removing it from the menu.
     */
    fun setOverflowGroupVisible(visible: Boolean) {
        menu.setGroupVisible(2, visible)
    }

    private fun onOverflowButtonClick(view: View) {
        showOverflowMenu(view, overflowItems)
    }

    /**
     * Each call builds a new popup and adapter over the same list, so each row's isSelected flag
     * is what carries selection between openings.
     */
    private fun showOverflowMenu(view: View?, list: List<PRToolbarItem>) {
        if (view == null) {
            return
        }
        val popupWindow = ListPopupWindow(context, null, 2130968584)
        popupWindow.B(view)
        val from = LayoutInflater.from(context)
        val pRToolbarAdapter = PRToolbarAdapter(list, from)
        popupWindow.D(context.resources.getDimensionPixelSize(2131166071))
        popupWindow.d(DensityUtils.dpToPx(context, 40) * -1)
        popupWindow.setAdapter(pRToolbarAdapter)
        popupWindow.H(true)
        popupWindow.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                itemView: View?,
                i: Int,
                j: Long
            ) {
                // j is the adapter's item id, which is the item's itemId. dismiss() runs the
                // dismiss listener, so the listener gets onOverflowItemSelected before
                // onOverflowMenuDismissed, and the selection flags are updated last.
                menuListener?.onOverflowItemSelected(j.toInt())
                popupWindow.dismiss()
                updateOverflowSelection(j.toInt())
            }
        })
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                menuListener?.onOverflowMenuDismissed(2131362806)
                // Undoes the setSelected(true) from the menu click handler, then invalidates the
                // view so it redraws.
                view.setSelected(false)
                view.invalidate()
            }
        })
        popupWindow.show()
    }

    private fun createSearchView(): SearchView {
        val searchView2 = SearchView(context, null, 2130969708)
        val searchView = searchView2
        // The view starts collapsed to its icon, and the unlimited max width lets it grow across
        // the toolbar when expanded.
        searchView2.setIconifiedByDefault(true)
        searchView.setElevation(getElevation())
        searchView.setMaxWidth(Int.MAX_VALUE)
        return searchView
    }

    /**
     * Throws when no tab is selected: getSelectedTabPosition is then -1, so getTabAt returns null.
     */
    val activeTab: TabLayout.Tab
        get() = tabLayout.getTabAt(tabLayout.getSelectedTabPosition())!!

    fun selectTabByTag(obj: Any?) {
        // Every tab whose tag equals obj is selected in turn, so when tags repeat the last match
        // stays selected.
        for (i in 0 until tabLayout.getTabCount()) {
            val tabAt = tabLayout.getTabAt(i)
            if (tabAt?.getTag() == obj) {
                selectTabAndScroll(tabAt!!)
            }
        }
    }

    fun setupSearchView(searchViewListener: SearchViewListener?, hint: String) {
        this.searchViewListener = searchViewListener
        // Each call adds another search item to the menu, so this is meant to run once per
        // toolbar.
        val add = menu.add(0, 2131362815, 0, 2132018098)
        val view = searchView!!
        add.setActionView(view)
        add.setIcon(2131231230).setShowAsAction(2)
        add.isChecked = false
        view.setQueryHint(hint)
        view.setOnSearchClickListener { clickedView: View? -> onSearchClick(clickedView) }
    }

    private fun onSearchClick(view: View?) {
        if (searchViewListener != null) {
            searchViewListener!!.onSearchOpened()
        }
    }

    private fun wasSearchInProgress(bundle: Bundle): Boolean {
        return bundle.getBoolean("SEARCH_IN_PROGRESS", false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here stops query callbacks once the view leaves the window.
        cancelSearchSubscription()
    }

    /**
     * Only a Bundle is unpacked, and any other state goes to the superclass unchanged. A search
     * that was open is reported through onSearchOpened only if a listener is already set. Query
     * updates resume only when startSearchObservation is called again.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        if (parcelable is Bundle) {
            tabChanged = parcelable.getBoolean("TAB_CHANGED")
            if (wasSearchInProgress(parcelable)) {
                searchOpen = true
                if (searchViewListener != null) {
                    searchViewListener!!.onSearchOpened()
                }
            }
            // The superclass gets back exactly the state it produced, which onSaveInstanceState
            // nested under this key.
            super.onRestoreInstanceState(parcelable.getParcelable("SUPER_STATE"))
        } else {
            super.onRestoreInstanceState(parcelable)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState())
        bundle.putBoolean("TAB_CHANGED", tabChanged)
        bundle.putBoolean("SEARCH_IN_PROGRESS", searchOpen)
        return bundle
    }

    fun updateOverflowSelection(i: Int) {
        for (pRToolbarItem in overflowItems) {
            // Items whose itemId equals i become selected and every other item is cleared; with no
            // match, nothing stays selected.
            pRToolbarItem.isSelected = pRToolbarItem.itemId == i
        }
    }

    private fun cancelSearchSubscription() {
        if (searchViewDisposable != null) {
            searchViewDisposable!!.dispose()
            searchViewDisposable = null
        }
    }

    fun startSearchObservation() {
        // searchOpen is set first, so state saved from this point on records the search as open.
        searchOpen = true
        // Query changes are debounced and delivered on the main thread
        searchViewDisposable =
            SearchViewObservables.textChanges(searchView!!)
                .M()
                .d(500, TimeUnit.MILLISECONDS)
                .x(RxSchedulers.mainThread())
                .B { newText: CharSequence ->
                    searchViewListener?.onTextChanged(newText.toString())
                }
        // Closing through the view ends the subscription and notifies the listener via
        // onSearchClose.
        searchView!!.setOnCloseListener { this.onSearchClose() }
    }

    private fun onSearchClose(): Boolean {
        searchOpen = false
        cancelSearchSubscription()
        if (searchViewListener != null) {
            searchViewListener!!.onSearchClosed()
        }
        // Returning false lets SearchView carry on with its own close handling.
        return false
    }

    fun addTab2(radarTab: RadarTab) {
        tabLayout.addTab(
            tabLayout.newTab().setText(radarTab.title).setTag(radarTab.tag)
        )
    }


    fun showSearchWithQuery(str: String) {
        ViewVisibility.show(searchView!!)
        // Passing false sets the text without submitting it, and setIconified(false) then expands
        // the field.
        searchView!!.setQuery(str, false)
        searchView!!.setIconified(false)
    }

    fun closeSearch() {
        // Does nothing unless a search is open, and state and subscription are cleared before the
        // view is reset.
        if (searchOpen) {
            searchOpen = false
            cancelSearchSubscription()
            searchView!!.setQuery("", false)
            searchView!!.setIconified(true)
        }
    }

    fun showTabLayout() {
        tabLayout.visibility = View.VISIBLE
    }

    fun showSearchView() {
        searchView!!.visibility = View.VISIBLE
    }

    fun hideTabLayout() {
        // INVISIBLE keeps the strip's space in the layout, while hideSearchView uses GONE and
        // frees it.
        tabLayout.visibility = View.INVISIBLE
    }

    fun hideSearchView() {
        searchView!!.visibility = View.GONE
    }

    private fun selectTabAndScroll(tab: TabLayout.Tab) {
        tab.select()
        // Handler() binds to the calling thread's looper, so this must run on a looper thread. The
        // scroll is delayed 100 ms, after select() has taken effect.
        Handler().postDelayed({ scrollToSelectedTab() }, 100)
    }

    private fun scrollToSelectedTab() {
        // Scrolls the strip to the selected tab and also updates the indicator.
        tabLayout.setScrollPosition(tabLayout.getSelectedTabPosition(), 0.0f, true)
    }

    companion object {
        /**
         * These keys match the string literals used in onSaveInstanceState and
         * onRestoreInstanceState.
         */
        const val KEY_SEARCH_IN_PROGRESS = "SEARCH_IN_PROGRESS"
        const val KEY_SUPER_STATE = "SUPER_STATE"
        const val KEY_TAB_CHANGED = "TAB_CHANGED"
        /**
         * These group ids match the groups passed to menu.add for the overflow item and the search
         * item.
         */
        const val OVERFLOW_MENU_GROUP = 2
        const val SEARCH_GROUP = 0
    }
}
