/*
 * Builds a navigation bar from tab views plus a trailing burger item, all driven by a view model
 * that is injected during construction. Public methods only forward input to the view model.
 * LiveData observers, bound to the hosting context's lifecycle, add the child views and update
 * selection, indicators, counters and the burger's position. Tabs are found again by their item
 * ids through findTabView.
 */
package com.evberio.android.app.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import timber.log.Timber
import javax.inject.Inject

class HomeNavigationView constructor(ctx: Context?, attrs: AttributeSet?) : LinearLayout(ctx, attrs), View.OnClickListener {
    private var burgerView: NavigationTabView? = null

    @Inject
    lateinit var viewModel: HomeNavigationViewModel

    /**
     * One 150 ms set of transitions, shared by every animated change.
     */
    private val transitionSet = TransitionSet().setDuration(150).addTransition(ChangeBounds()).addTransition(ChangeTransform()).addTransition(Fade())
    private val itemLayoutFactory = ItemLayoutFactory()
    private val itemViewFactory = ItemViewFactory()

    /**
     * Throws ClassCastException when the context is not a LifecycleOwner. It is declared above
     * init, so it is already set when initObservers uses it.
     */
    private val lifecycleOwner: LifecycleOwner = context as LifecycleOwner

    init {
        // Injection must come before initObservers, because reading the lateinit viewModel earlier
        // throws UninitializedPropertyAccessException.
        EvbeRioApplication.component.homeComponent.inject(this)
        initObservers()
    }

    private fun initObservers() {
        // burgerView stays null until items are delivered, so these updates are dropped before
        // then.
        viewModel.burgerSelected.observe(lifecycleOwner, { burgerView?.isSelected = it })

        viewModel.burgerOffset.observe(lifecycleOwner, { burgerView?.x = it })

        viewModel.items.observe(lifecycleOwner, { items ->
            // Tabs
            for (currentItem in items) {
                // Each tab view is given the item's id, and findTabView and onClick later rely on
                // that id.
                val tabView = itemViewFactory.createItemView(context, currentItem.id, currentItem.title, currentItem.icon)
                tabView.setOnClickListener(this)
                addView(tabView, itemLayoutFactory.createLayoutParams())
            }
            // 'Burger item'
            burgerView = itemViewFactory.createBurgerView(context, id, R.drawable.ic_actionbar_sidebar)
            // Replaces the id passed at creation, so onClick reports R.id.navigation_burger for
            // the burger.
            burgerView?.id = R.id.navigation_burger
            burgerView?.setOnClickListener(this)
            addView(burgerView, itemLayoutFactory.createLayoutParams())
        })

        // The pair's first is the previously selected tab, which is deactivated, and its second is
        // the new tab, which is activated.
        viewModel.selectedTab.observe(lifecycleOwner, {
            findTabView(it.first)?.setActive(active = false, animated = true)
            findTabView(it.second)?.setActive(true, true)
            TransitionManager.beginDelayedTransition(this, transitionSet)
        })

        // The pair's first is the item id and its second is the visibility. A missing view is
        // skipped by ?., and a NullPointerException from the setter is recorded and logged instead
        // of crashing.
        viewModel.itemIndicator.observe(lifecycleOwner, {
            try {
                findTabView(it.first)?.setIndicatorVisible(it.second)
                TransitionManager.beginDelayedTransition(this@HomeNavigationView, transitionSet)
            } catch (e: NullPointerException) {
                EvbeRioApplication.component.crashReporter.recordException(e)
                EvbeRioApplication.component.crashReporter.log("Exception showIndicatorForItem with itemId: ${it.first}")
                Timber.e(e)
            }
        })

        viewModel.itemCounter.observe(lifecycleOwner, {
            try {
                findTabView(it.itemId)?.setCounter(it.count, it.visible)
                TransitionManager.beginDelayedTransition(this@HomeNavigationView, transitionSet)
            } catch (e: NullPointerException) {
                EvbeRioApplication.component.crashReporter.recordException(e)
                EvbeRioApplication.component.crashReporter.log("Exception showCounterForItem with itemId: ${it.itemId}")
                Timber.e(e)
            }
        })
    }

    /**
     * Sends the title and icon first, then the badge, as two separate view-model updates.
     */
    fun setTabDataForItem(tabData: TabData) {
        viewModel.setTabData(tabData.id, tabData.title, tabData.icon)
        viewModel.setTabBadge(tabData.id, tabData.badge)
    }

    /**
     * Searches this view and its descendants, and returns null for an id that has not been added
     * yet.
     */
    private fun findTabView(id: Int): NavigationTabView? = findViewById<NavigationTabView>(id)

    override fun onClick(v: View) {
        viewModel.onItemClick(v.id)
    }

    fun setItemSelected(itemId: Int) {
        viewModel.selectItem(itemId)
    }

    fun setItems(items: Collection<NavigationItem>) {
        viewModel.updateItems(items)
    }

    fun onScrolled(offset: Float) {
        // The width and left are null until the burger view exists.
        viewModel.onScrolled(offset, burgerView?.width, burgerView?.left)
    }

    fun setBurgerOpen(open: Boolean) {
        viewModel.setBurgerOpen(open)
    }

    companion object {
        const val MAX_VISIBLE_ITEMS = 8
    }
}
