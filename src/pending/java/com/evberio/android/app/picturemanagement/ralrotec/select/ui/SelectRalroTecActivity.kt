/*
 * Lets the user pick pictures from sectioned albums, acting as the SelectSectionedAlbumView for an
 * injected presenter. onCreate injects dependencies, restores the view settings or builds them
 * from intent extras, and passes them to presenter.initialize. The lazily built adapter owns the
 * selection tracker and maps keys to positions; the recycler view, the action mode and the
 * save/restore callbacks all reach the selection through it. Results go back to the caller through
 * setResult, either as selected pictures plus an album value or as a quickshare album.
 */
package com.evberio.android.app.picturemanagement.ralrotec.select.ui

import album.AlbumTitleFormatter
import base.BaseActivity
import albumselection.SelectSectionedAlbumAdapter
import albumselection.SelectSectionedAlbumPresenter
import albumselection.SelectSectionedAlbumView
import albumitem.SectionedAlbumItem
import R0.E_2
import R0.J_2
import R0.K_2
import R0.q_2
import R0.p_2
import limits.PlusStatusProvider
import databinding.SelectSectionedAlbumBinding

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.PersistableBundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.picturemanagement.ralrotec.model.RalroTecViewSettings
import com.evberio.android.app.picturemanagement.ralrotec.ui.viewholder.RalroTecViewHolder
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.DialogUtils

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import javax.inject.Inject
import javax.inject.Provider

class SelectRalroTecActivity : BaseActivity(), SelectSectionedAlbumView, HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: SelectSectionedAlbumPresenter

    @Inject
    lateinit var limitsDataSource: Provider<PlusStatusProvider>

    @Inject
    lateinit var crashlytics: Provider<CrashlyticsInterface>

    private var actionMode: ActionMode? = null
    private var menuItem: MenuItem? = null
    private lateinit var viewSettings: RalroTecViewSettings

    /**
     * The first access reads the lateinit viewSettings, so touching adapter before onCreate
     * assigns it throws UninitializedPropertyAccessException.
     */
    private val adapter by lazy {
        SelectSectionedAlbumAdapter(
            presenter,
            limitsDataSource.get(),
            crashlytics.get(),
            viewSettings
        )
    }

    // Core logic to know how to map keys to/from positions in a RecyclerView.
    private val keyProvider = object : q_2<Parcelable>(1) {
        // Both directions go to the adapter, so keys and positions agree only with the adapter's
        // current item list.
        override fun a(position: Int): Parcelable = adapter.getItemKey(position)

        override fun b(key: Parcelable): Int = adapter.getItemPosition(key)
    }

    /**
     * Uses the id "selection", the recycler view, keyProvider, RecyclerSelectionProvider for touch
     * lookup, and Parcelable as the key type, then adds the presenter's selection predicate. The
     * recycler view already has its adapter when this is called from setupRecyclerView.
     */
    private fun buildSelectionTracker(): J_2<Parcelable> =
        J_2.a_2<Parcelable>(
            "selection",
            binding.sectionedPictureRecyclerview,
            keyProvider,
            RecyclerSelectionProvider(binding.sectionedPictureRecyclerview),
            K_2.c<Parcelable>(Parcelable::class.java)
        )
            .b(presenter.getSelectionPredicate()).a()

    lateinit var binding: SelectSectionedAlbumBinding
    //--------------------------------------------------------------------------------------------------------------
    // region Lifecycle
    //--------------------------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate and before anything reads presenter or the
        // providers, including the lazy adapter.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = SelectSectionedAlbumBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        // Saved state wins over intent extras, so the settings the presenter held at save time
        // survive recreation. On first launch the extras are used.
        viewSettings =
            savedInstanceState?.getParcelable<RalroTecViewSettings>("EXTRA_KEY_VIEW_SETTINGS")
                ?: RalroTecViewSettings.fromBundle(intent.extras)

        presenter.initialize(viewSettings)
        setupSwipeRefresh()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onCreate, so the saved selection goes into the tracker that
        // setupRecyclerView set on the adapter.
        adapter.getSelectionTracker().n(savedInstanceState)
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    /**
     * Both save overloads write the selection and the presenter's current settings under the key
     * that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        adapter.getSelectionTracker().o(outState)
        outState.putParcelable("EXTRA_KEY_VIEW_SETTINGS", presenter.getViewSettings())
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        adapter.getSelectionTracker().o(outState)
        outState.putParcelable("EXTRA_KEY_VIEW_SETTINGS", presenter.getViewSettings())
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * cancelSelection already sets RESULT_CANCELED and calls finish before the default back
     * handling runs.
     */
    override fun onBackPressed() {
        cancelSelection()
        super.onBackPressed()
    }

    // endregion
    //--------------------------------------------------------------------------------------------------------------
    // region View
    //--------------------------------------------------------------------------------------------------------------
    override fun setupRecyclerView() {
        binding.sectionedPictureRecyclerview.apply {
            // Three columns; the adapter's span lookup decides how many of them each item takes.
            layoutManager = GridLayoutManager(this@SelectRalroTecActivity, 3).apply {
                spanSizeLookup = this@SelectRalroTecActivity.adapter.getSpanSizeLookup()
            }
            adapter = this@SelectRalroTecActivity.adapter
        }
        // Order matters: the tracker is attached, cleared, and given any preselected pictures from
        // the intent before the presenter's observer is added, so these initial changes happen
        // before that observer is registered.
        adapter.setSelectionTracker(buildSelectionTracker())

        clearSelection()

        intent.getParcelableArrayListExtra<PictureDom>("EXTRA_SELECTED_PICTURES")
            ?.let { adapter.setSelectedPictures(it) }

        adapter.getSelectionTracker().a(presenter.getSelectionObserver())
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.swipeRefresh.setColorSchemeResources(
            R.color.pr_loader_first,
            R.color.pr_gold,
            R.color.pr_blue,
            R.color.pr_gold
        )
    }

    override fun onRefresh() {
        presenter.refresh()
    }

    override fun showMenuItem() {
        menuItem?.isVisible = true
    }

    override fun hideMenuItem() {
        menuItem?.isVisible = false
    }

    /**
     * Empties the tracker and hides the quickshare item; the item is null and nothing happens when
     * selection mode 1 never created it.
     */
    override fun clearSelection() {
        adapter.getSelectionTracker().d()
        hideMenuItem()
    }

    override fun setRefreshing(refreshing: Boolean) {
        binding.swipeRefresh.setRefreshing(refreshing)
    }

    /**
     * Sets the result but does not finish; the album goes back under EXTRA_QUICKSHARE_OPENED.
     */
    override fun onQuickshareOpened(album: PRAlbum, username: String) {
        setResult(RESULT_OK, Intent().putExtra("EXTRA_QUICKSHARE_OPENED", album))
    }

    override fun onPictureSelected(picture: PictureDom, album: PRAlbum, username: String, targetAlbum: PRAlbum?) {
    }

    /**
     * Before showActionMode runs, actionMode is null and the count is not shown.
     */
    override fun updateSelectionCount(selectionCount: Int) {
        actionMode?.title = getString(R.string.select_picture_selection_count, selectionCount)
    }

    override fun cancelSelection() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun scrollToPosition(position: Int) {
        binding.sectionedPictureRecyclerview.scrollToPosition(position)
    }

    override fun showActionMode(selectionMode: Int) {
        actionMode = startSupportActionMode(object : ActionMode.Callback {
            override fun onDestroyActionMode(mode: ActionMode?) {
                // Ending the action mode returns an empty picture list with no album, replacing
                // any result set earlier, and then closes the screen.
                setSelectionResult(arrayListOf(), null)
                finish()
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return false
            }

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                mode?.setTitle(R.string.actionbar_select_image_title)

                // Mode 1 adds only item 10, hidden until showMenuItem; mode 2 adds items 12 and
                // 11; any other mode adds no items.
                if (selectionMode == 1) {
                    menu?.add(0, 10, 0, R.string.action_show_quickshare)?.let {
                        it.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                        )
                        menuItem = it
                        hideMenuItem()
                    }
                } else if (selectionMode == 2) {
                    menu?.add(0, 12, 0, R.string.action_clear_selection)
                        ?.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                        )
                    menu?.add(0, 11, 0, R.string.action_share)
                        ?.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                        )
                }
                return true
            }

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                // Items 10 and 11 only finish, keeping whatever result was set before. Item 12
                // also goes through clearSelection, which calls d() again and hides the menu item.
                // Home cancels.
                when (item?.itemId) {
                    10 -> finish()
                    11 -> finish()
                    12 -> {
                        adapter.getSelectionTracker().d()
                        clearSelection()
                    }
                    android.R.id.home -> {
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                }
                // True is returned for every item, including ids not handled above.
                return true
            }
        })
    }

    override fun setSelectionResult(selectedPictures: ArrayList<PictureDom>, selectedAlbum: PRAlbum?) {
        val intent = Intent().apply {
            // When there is no album, null is stored under EXTRA_SELECTED_ALBUM; otherwise the
            // value of the album's i() is stored.
            putExtra("EXTRA_SELECTED_ALBUM", selectedAlbum?.i())
            putParcelableArrayListExtra("EXTRA_SELECTED_PICTURES", selectedPictures)
        }
        setResult(RESULT_OK, intent)
    }

    override fun showItems(list: List<SectionedAlbumItem>) {
        adapter.setItems(list)
    }

    override fun showMessage(@StringRes messageId: Int) {
        DialogUtils.showMessage(this, messageId)
    }

    override fun getAlbumTitle(album: PRAlbum) = AlbumTitleFormatter.getTitle(album, this)

    override fun getAlbum(key: PictureDom) = adapter.getAlbum(key)

    /**
     * Returns the tracker's i(), so callers read the selection from the adapter's tracker rather
     * than from this class.
     */
    override fun getSelection(): E_2<Parcelable> = adapter.getSelectionTracker().i()

    override fun androidInjector(): AndroidInjector<Any> = injector
    // endregion

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle(R.string.menu_item_select_an_image)
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Turns a touch point into the item under it by asking the recycler view for the child at the
     * event's x and y.
     */
    class RecyclerSelectionProvider(private val recyclerView: RecyclerView) : p_2<Parcelable>() {
        override fun a(event: MotionEvent): p_2.a_2<Parcelable>? {
            val view: View? = recyclerView.findChildViewUnder(event.x, event.y)
            return if (view != null) {
                // The cast assumes every child holder is a RalroTecViewHolder; any other
                // holder type throws ClassCastException.
                val holder = recyclerView.getChildViewHolder(view) as RalroTecViewHolder<*>
                RecyclerItemDetails(holder)
            } else {
                // Touches on empty space, between or past the items, give no item.
                null
            }
        }

        class RecyclerItemDetails(private val viewHolder: RalroTecViewHolder<*>) : p_2.a_2<Parcelable>() {
            /**
             * Reports the holder's layout position, which keyProvider's b must also return for
             * this item's key.
             */
            override fun a(): Int {
                return viewHolder.layoutPosition
            }

            override fun b(): Parcelable {
                // The key comes from the holder, so it must be equal to what adapter.getItemKey
                // returns for the same position.
                return viewHolder.getSelectionKey()
            }

            /**
             * Returns true for every motion event, whatever its position or action.
             */
            override fun e(e: MotionEvent) = true
        }

    }

    companion object
}
