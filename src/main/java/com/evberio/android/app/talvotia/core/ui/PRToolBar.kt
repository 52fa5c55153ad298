/*
 * Extends the AppCompat Toolbar with a scrollable tab strip, a collapsible search field and an
 * overflow button that opens a popup list. User actions reach a presenter through three callback
 * interfaces. The tab strip, search view and overflow list are built lazily, and the tab strip
 * adds itself to the toolbar on first use. Typed search text goes through a debounced Rx stream to
 * SearchCallbacks.onTextChanged. The stream runs from startSearchListening until the field closes,
 * clearSearch runs or the toolbar detaches. Only the tab-changed and search-in-progress flags
 * survive state saving, wrapped in a Bundle with the superclass state.
 */
package com.evberio.android.app.talvotia.core.ui

import com.evberio.android.app.radar.ui.PRToolbarAdapter
import app.radar.adapter.RadarToolbarItem
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.evberio.android.app.R
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import app.util.extensions.setVisible
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.jakewharton.rxbinding4.appcompat.queryTextChanges
import app.imageformat.AppUtils
import java.util.concurrent.TimeUnit

@SuppressLint("RestrictedApi")
class PRToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = androidx.appcompat.R.attr.toolbarStyle) : Toolbar(context, attrs, defStyle) {

    /**
     * The first read inflates the strip and adds it as a child of the toolbar, so addTab or
     * showTabLayout is what brings it on screen.
     */
    private val tabLayout: TabLayout by lazy { createTabLayout(context) }
    private val searchView: SearchView by lazy { createSearchView(context) }

    /**
     * The overflow button is added to the menu as a side effect of the first read of this list,
     * and only if overflowEnabled is true at that moment.
     */
    private val overflowItems: MutableList<RadarToolbarItem> by lazy {
        mutableListOf<RadarToolbarItem>().apply {
            if (overflowEnabled) {
                addOverflowMenuItem()
            }
        }
    }
    private var overflowEnabled = true

    /**
     * Last tab passed to onTabSelected. It becomes the previousTab argument of the next
     * onTabChanged and is null before the first selection.
     */
    private var activeTab: Tab? = null
    private var searchCallbacks: SearchCallbacks? = null
    private var tabCallbacks: TabCallbacks? = null
    private var menuCallbacks: MenuListener? = null

    private var tabChanged = false
    private var searchInProgress = false
    /**
     * Live query-text subscription from startSearchListening until the next close, clearSearch or
     * detach. It is null when none is active.
     */
    private var searchDisposable: Disposable? = null

    /**
     * Receives picks from the overflow popup, taps on items from addMenuItem, and an action-item
     * event each time the popup closes.
     */
    var menuListener: MenuListener?
        get() = menuCallbacks
        set(value) {
            menuCallbacks = value
        }

    var tabListener: TabCallbacks?
        get() = tabCallbacks
        set(value) {
            tabCallbacks = value
        }

    interface TabCallbacks {
        fun onTabChanged(previousTab: Tab?, currentTab: Tab?)
        fun onTabReselected()
    }

    interface MenuListener {
        fun onOverflowItemSelected(itemId: Int): Boolean
        fun onActionItemClicked(itemId: Int)
    }

    /**
     * Joins the three callback sets so one presenter can be passed to
     * UserListBehaviour.setupToolbar.
     */
    interface ToolBarCallbacks : SearchCallbacks, TabCallbacks, MenuListener

    interface SearchCallbacks {
        fun onSearchOpened()
        fun onSearchCleared()
        fun onTextChanged(text: String, searchClosed: Boolean = false)
    }

    /**
     * The text stream reports only to the callbacks stored here. The first call also builds the
     * search view and makes it the action view of an always-shown menu item.
     */
    fun setupSearch(searchCallbacks: SearchCallbacks?, searchQueryHint: String) {
        this.searchCallbacks = searchCallbacks

        val item = menu.add(Menu.NONE, R.id.menu_item_search, 0, 2132018091)
        item.actionView = searchView
        item
            .setIcon(2131231218)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.isChecked = false

        searchView.queryHint = searchQueryHint
        searchView.setOnSearchClickListener { onSearchOpenClicked(it) }
    }

    /**
     * Undoes the wrapping done by onSaveInstanceState. Any other Parcelable goes to the superclass
     * unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            tabChanged = state.getBoolean(TAB_CHANGED)

            // A search that was open at save time is reported again through onSearchOpened. If no
            // callbacks are set yet when restore runs, the notice is skipped.
            if (isSearchInProgress(state)) {
                searchInProgress = true
                searchCallbacks?.onSearchOpened()
            }

            super.onRestoreInstanceState(state.getParcelable(KEY_SUPER_STATE))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    private fun isSearchInProgress(bundle: Bundle): Boolean {
        return bundle.getBoolean(SEARCH_IN_PROGRESS, false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelSearchSubscription()
    }

    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState())
            putBoolean(TAB_CHANGED, tabChanged)
            putBoolean(SEARCH_IN_PROGRESS, searchInProgress)
        }
    }

    /**
     * The button sits in OVERFLOW_ITEMS_GROUP so setOverflowGroupVisible can hide it. Order 1
     * places it after order-0 items such as the search item.
     */
    private fun addOverflowMenuItem() {
        menu.add(OVERFLOW_ITEMS_GROUP, R.id.menu_item_overflow, 1, "").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setIcon(2131231181)
            setOnMenuItemClickListener { item ->
                onOverflowActionSelected(item)
            }
        }
    }

    /**
     * Anchors the popup to the view the menu draws for this id and keeps it marked selected while
     * open. Returning true consumes the click.
     */
    private fun onOverflowActionSelected(item: MenuItem): Boolean {
        val menuItem = findViewById<View>(item.itemId)
        menuItem.isSelected = true
        showOverflowMenuAt(menuItem)
        return true
    }

    private fun showOverflowMenuAt(menuItem: View) {
        showOverflowMenu(menuItem, overflowItems)
    }

    @SuppressLint("RestrictedApi")
    private fun showOverflowMenu(menuItem: View?, menuItems: MutableList<RadarToolbarItem>) {
        if (menuItem == null) {
            return
        }

        val popupMenu = ListPopupWindow(context, null, androidx.appcompat.R.attr.listPopupWindowStyle).apply {
            anchorView = menuItem

            val inflater = LayoutInflater.from(context)
            val adapter = PRToolbarAdapter(menuItems, inflater)

            setContentWidth(context.resources.getDimensionPixelSize(2131166062))
            // The negative offset moves the popup 40 dp up from its default spot below the anchor.
            verticalOffset = AppUtils.dpToPx(context, 40)*-1

            setAdapter(adapter)

            // Modal lets an outside touch dismiss the popup, which also runs the dismiss listener
            // below.
            isModal = true

            setOnItemClickListener { parent, view, position, id ->
                onOverflowItemClicked(parent, view, position, id)
            }

            setOnDismissListener {
                onOverflowDismissed(menuItem)
            }
        }

        popupMenu.show()
    }

    /**
     * The id comes from the adapter's item id, not the position. The listener hears the pick
     * first, dismiss then fires onOverflowDismissed, and only after that is the entry marked
     * selected.
     */
    private fun ListPopupWindow.onOverflowItemClicked(parent: AdapterView<*>, view: View, position: Int, mid: Long) {
        menuCallbacks?.onOverflowItemSelected(mid.toInt())
        dismiss()

        markSelectedOverflowItem(mid.toInt())
    }

    /**
     * Runs on every close, picked or not, so onActionItemClicked with the overflow id always
     * follows any onOverflowItemSelected. It also clears the anchor's selected look.
     */
    private fun onOverflowDismissed(menuItem: View) {
        menuCallbacks?.onActionItemClicked(R.id.menu_item_overflow)
        menuItem.isSelected = false
        menuItem.invalidate()
    }

    private fun onSearchOpenClicked(v: View?) {
        searchCallbacks?.onSearchOpened()
    }

    /**
     * Starts collapsed to an icon. The unlimited max width lets it span the toolbar when expanded,
     * and the elevation is copied only at creation.
     */
    private fun createSearchView(context: Context): SearchView {
        return SearchView(context, null, androidx.appcompat.R.attr.searchViewStyle).apply {
            setIconifiedByDefault(true)
            elevation = this@PRToolBar.elevation
            maxWidth = Int.MAX_VALUE
        }
    }

    private fun createTabLayout(context: Context): TabLayout {
        return LayoutInflater.from(context).inflate(2131558695, this, false).let {
            (it as TabLayout).apply {
                tabMode = TabLayout.MODE_SCROLLABLE
                tabGravity = TabLayout.GRAVITY_CENTER
                setTabTextColors(ContextCompat.getColorStateList(context, 2131099736))
                setBackgroundResource(2131099753)
                setHorizontalFadingEdgeEnabled(true)
                setFadingEdgeLength(AppUtils.dpToPx(context, 32))
                addOnTabSelectedListener(TabSelectionListener(this@PRToolBar))

                navigationIcon = null
                this@PRToolBar.addView(this)
            }
        }
    }

    /**
     * Tags are compared with ==, so a null tag matches untagged tabs. Each match is selected in
     * turn, so with several matches the last one wins.
     */
    fun selectTabByTag(tag: Any?) {
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.let {
                if (it.tag == tag) {
                    selectTabAndScroll(it)
                }
            }
        }
    }

    private fun selectTabAndScroll(tab: Tab) {
        tab.select()

        // The no-argument Handler uses the calling thread's looper, and the scroll runs 100 ms
        // after the select.
        Handler().postDelayed ({
            scrollToSelectedTab()
        }, 100)
    }

    /**
     * Adds an item with its own icon to the toolbar's menu (VisitorsUserListBehaviour adds its info
     * item this way). A tap hands the item's id to the menu listener, as a pick from the overflow
     * list does. The three flags are those of an overflow entry (RadarToolbarItem); an item shown
     * in the bar marks only the selected one.
     */
    fun addMenuItem(
        groupId: Int,
        itemId: Int,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int,
        order: Int,
        isPlusItem: Boolean,
        hasDivider: Boolean,
        isSelected: Boolean
    ) {
        menu.add(groupId, itemId, order, titleRes).apply {
            setIcon(iconRes)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            isChecked = isSelected
            setOnMenuItemClickListener { item ->
                menuCallbacks?.onOverflowItemSelected(item.itemId) ?: false
            }
        }
    }

    /**
     * Takes effect only before overflowItems is first read, because that read decides whether the
     * button is added.
     */
    fun setOverflowEnabled(enabled: Boolean) {
        overflowEnabled = enabled
    }

    private fun scrollToSelectedTab() {
        tabLayout.run { setScrollPosition(selectedTabPosition, 0f, true) }
    }

    fun showTabLayout() {
        tabLayout.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the strip's space in the layout, unlike hideSearchView, which uses GONE.
     */
    fun hideTabLayout() {
        tabLayout.visibility = View.INVISIBLE
    }

    fun addTab(radarTab: RadarTab) {
        tabLayout.addTab(tabLayout.newTab().setText(radarTab.title).setTag(radarTab.tag))
    }

    /**
     * Leaves only entries with the given id selected. An id that matches nothing clears every
     * entry.
     */
    fun markSelectedOverflowItem(markedOverflowItemId: Int) {
        overflowItems.forEach {
            if (it.itemId == markedOverflowItemId) {
                it.isSelected = true
            } else {
                it.isSelected = false
            }
        }
    }

    fun setOverflowGroupVisible(visible: Boolean) {
        menu.setGroupVisible(OVERFLOW_ITEMS_GROUP, visible)
    }

    /**
     * Needs a selected tab. With none, the position is -1, getTabAt returns null and the !!
     * throws.
     */
    fun getActiveTab(): Tab {
        return tabLayout.getTabAt(tabLayout.getSelectedTabPosition())!!
    }

    fun startSearchListening() {
        searchInProgress = true

        // skipInitialValue drops the text present at subscription. Debounce then waits 500 ms
        // without change, so quickly typing "ab" yields one call with "ab". observeOn brings
        // delivery back to the main thread, since debounce emits on another scheduler.
        searchDisposable = searchView.queryTextChanges()
                .skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    searchCallbacks?.onTextChanged(it.toString())
                })

        // Returning false lets the SearchView run its own collapse after the toolbar has cleaned
        // up.
        searchView.setOnCloseListener {
            onSearchClosed()
        }
    }

    fun clearSearch() {
        if (searchInProgress) {
            searchInProgress = false

            // The stream stops before the query is emptied, so the emptied text never reaches
            // onTextChanged.
            cancelSearchSubscription()

            searchView.setQuery("", false)
            searchView.isIconified = true
        }
    }

    private fun onSearchClosed(): Boolean {
        searchInProgress = false

        cancelSearchSubscription()

        searchCallbacks?.onSearchCleared()

        return false
    }

    private fun cancelSearchSubscription() {
        searchDisposable?.dispose()
        searchDisposable = null
    }

    fun showSearchView() {
        searchView.visibility = View.VISIBLE
    }

    fun hideSearchView() {
        searchView.visibility = View.GONE
    }

    /**
     * Expands the field with this text without submitting it. It does not start the text stream or
     * set searchInProgress.
     */
    fun setSearchQuery(searchQuery: String) {
        searchView.setVisible()
        searchView.setQuery(searchQuery, false)
        searchView.isIconified = false
    }

    /**
     * The previous tab is reported before it is replaced, so switching from A to B calls
     * onTabChanged(A, B). Unselect events are ignored.
     */
    private class TabSelectionListener(private val parent: PRToolBar) : OnTabSelectedListener {

        override fun onTabReselected(tab: Tab?) {
            parent.tabCallbacks?.onTabReselected()
        }

        override fun onTabUnselected(tab: Tab?) {}

        override fun onTabSelected(tab: Tab) {
            parent.tabCallbacks?.onTabChanged(parent.activeTab, tab)
            parent.activeTab = tab
        }
    }

    companion object {
        private const val KEY_SUPER_STATE = "SUPER_STATE"
        private const val TAB_CHANGED = "TAB_CHANGED"
        private const val SEARCH_IN_PROGRESS = "SEARCH_IN_PROGRESS"

        private const val OVERFLOW_ITEMS_GROUP = 2
    }
}
