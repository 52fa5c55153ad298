/*
 * Shows a sectioned grid of pictures, lets the user select pictures through a RecyclerView
 * selection tracker, and hands the choice back as an activity result. onCreate injects
 * dependencies, inflates the layout and reads the view settings, then passes them to the
 * presenter. setupRecyclerView attaches the lazily built adapter, creates the tracker, applies any
 * preselection from the intent and only then registers the presenter's observer. The presenter
 * drives the screen through the RalroTecView overrides, such as showItems, startSelectionMode and
 * the finish methods, which set the result extras. The adapter reads viewSettings when first
 * built, so onCreate must assign viewSettings before anything touches the adapter.
 */
package com.evberio.android.app.media_viewer.picture_management.sectioned_album.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.PersistableBundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecItem
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecViewSettings
import app.crashlytics.CrashlyticsInterface
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.RejectedProfileListBinding
import app.util.extensions.getDisplayName
import javax.inject.Inject
import app.limits.data.AlbumViewModel
import dagger.Lazy
import app.ralrotec.RalroTecAdapter
import app.ralrotec.RalroTecPresenter
import app.ralrotec.RalroTecView
import app.ralrotec.RalroTecViewHolder

class SelectRalroTecActivity : BaseActivity(), RalroTecView, HasAndroidInjector {

    /**
     * Assigned in onCreate from the saved state or the intent extras. The lazy adapter reads it
     * when it is built, so using the adapter before that assignment makes the lateinit access
     * throw.
     */
    private lateinit var viewSettings: RalroTecViewSettings
    lateinit var binding: RejectedProfileListBinding

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: RalroTecPresenter

    @Inject
    lateinit var limitsDataSource: Lazy<AlbumViewModel>

    @Inject
    lateinit var crashlytics: Lazy<CrashlyticsInterface>

    /**
     * Set by startSelectionMode so that updateSelectionTitle can retitle the mode. While it is
     * null, title updates do nothing.
     */
    private var actionMode: ActionMode? = null
    /**
     * Created only when selection mode starts with count 1. Until then showMenuItem and
     * hideMenuItem do nothing because of the safe calls.
     */
    private var menuItem: MenuItem? = null

    /**
     * Built on first access from the injected presenter, the Lazy providers and viewSettings.
     */
    private val adapter: RalroTecAdapter by lazy {
        RalroTecAdapter(presenter, limitsDataSource.get(), crashlytics.get(), viewSettings)
    }

    /**
     * Both directions are delegated to the adapter, which owns the mapping between keys and
     * positions. SCOPE_CACHED only promises keys for items the list has recently bound.
     */
    private val keyProvider = object : ItemKeyProvider<Parcelable>(ItemKeyProvider.SCOPE_CACHED) {
        override fun getKey(position: Int): Parcelable? = adapter.getKeyAt(position)
        override fun getPosition(key: Parcelable): Int = adapter.indexOfKey(key)
    }

    override fun setupRecyclerView() {
        // The grid has 3 columns, and the adapter's span lookup decides how many of them each item
        // covers.
        binding.list.layoutManager = GridLayoutManager(this, 3).also { layoutManager ->
            layoutManager.spanSizeLookup = adapter.spanSizeLookup
        }
        binding.list.adapter = adapter
        // The tracker must be assigned here, before clearSelection and selectKeys below, because
        // both read it.
        adapter.tracker = buildTracker()
        clearSelection()
        // The key is the same one finishWithSelection writes. Passing an earlier result back in
        // therefore reselects those pictures.
        intent.getParcelableArrayListExtra<PictureDom>("EXTRA_SELECTED_PICTURES")?.let {
            adapter.selectKeys(it)
        }
        // The observer is added after the clear and the preselection, so the presenter is not
        // notified of those initial changes.
        adapter.tracker.addObserver(presenter.selectionCallback)
    }

    override fun clearSelection() {
        adapter.tracker.clearSelection()
        hideMenuItem()
    }

    /**
     * The id "selection" also names the tracker's entry in the saved-state bundle, so it has to
     * stay the same across recreation. Keys are stored as Parcelables, and the presenter's
     * predicate decides which keys may be selected.
     */
    private fun buildTracker(): SelectionTracker<Parcelable> {
        return SelectionTracker.Builder(
                "selection",
                binding.list,
                keyProvider,
                SectionedItemDetailsLookup(binding.list),
                StorageStrategy.createParcelableStorage(Parcelable::class.java))
                .withSelectionPredicate(presenter.selectionPolicy)
                .build()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads back the selection the tracker saved under its id in onSaveInstanceState.
        adapter.tracker.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        adapter.tracker.onSaveInstanceState(outState)
        // The presenter's current settings are saved so that onCreate prefers them over the intent
        // extras after recreation.
        outState.putParcelable("EXTRA_KEY_VIEW_SETTINGS", presenter.viewSettings)
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Same saving as the single-bundle overload, for the persistable variant.
        adapter.tracker.onSaveInstanceState(outState)
        outState.putParcelable("EXTRA_KEY_VIEW_SETTINGS", presenter.viewSettings)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun androidInjector() = injector

    override fun showRefreshing(refreshing: Boolean) {
        binding.refreshLayout.isRefreshing = refreshing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the presenter and the Lazy providers are set
        // before anything during restore can use them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = RejectedProfileListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        // The saved-state copy wins. RalroTecViewSettings.fromBundle(intent.extras) is used only
        // on a fresh start.
        viewSettings =
                savedInstanceState?.getParcelable("EXTRA_KEY_VIEW_SETTINGS")
                        ?: RalroTecViewSettings.fromBundle(intent.extras)
        presenter.bindViewSettings(viewSettings)
        setupRefreshLayout()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // finishWithoutSelection already sets RESULT_CANCELED and calls finish before the default
        // back handling runs.
        finishWithoutSelection()
        super.onBackPressed()
    }

    override fun getAlbumDisplayName(album: PRAlbum) = album.getDisplayName(this)

    override fun showItems(items: List<RalroTecItem>) {
        adapter.setItems(items)
    }
    
    override fun showMenuItem() {
        menuItem?.isVisible = true
    }
    
    override fun hideMenuItem() {
        menuItem?.isVisible = false
    }

    private fun setupRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setColorSchemeResources(
                R.color.default_color,
                R.color.pr_white,
                R.color.pr_green_one,
                R.color.pr_white)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setTitle(R.string.pr_media_viewer_album_title)
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
    }

    override fun onRefresh() {
        presenter.refresh()
    }

    /**
     * count picks the menu. With 1 it adds item 10, which stays hidden until showMenuItem. With 2
     * it adds Clear (12) and Send (11). Any other value leaves the menu empty.
     */
    override fun startSelectionMode(count: Int) {
        actionMode = startSupportActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                mode?.setTitle(R.string.pr_send_selection_destination_title)
                when (count) {
                    1 -> {
                        menu?.add(0, 10, 0, R.string.pr_menu_title_multiple_photos)
                                ?.also { item ->
                                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                                    menuItem = item
                                    hideMenuItem()
                                }
                    }
                    2 -> {
                        menu?.add(0, 12, 0, R.string.btn_clear)?.also { item ->
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                        }
                        menu?.add(0, 11, 0, R.string.pr_send)?.also { item ->
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                        }
                    }
                }
                return true
            }

            // Returning false reports that the menu was not changed on prepare.
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

            // The block returns true for every item, so each click counts as handled, even for ids
            // not matched below.
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = true.apply {
                when (item?.itemId) {
                    12 -> {
                        adapter.tracker.clearSelection()
                        // The tracker is cleared a second time here, and the menu item is also
                        // hidden.
                        clearSelection()
                    }

                    10, 11 -> {
                        // Finishes with whatever result was set before, for example by
                        // finishWithSelection.
                        finish()
                    }

                    android.R.id.home -> {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
                // Closing the mode stores RESULT_OK with an empty picture list and a null album,
                // replacing any earlier result, and then finishes.
                finishWithSelection(arrayListOf(), null)
                finish()
            }
        })
    }

    override fun updateSelectionTitle(count: Int) {
        // The count is formatted into the n_selected string, for example 3 gives that string's
        // text for three items.
        actionMode?.title = getString(R.string.n_selected, count)
    }

    /**
     * Only sets the result and does not finish. The album id extra is null when album is null.
     */
    override fun finishWithSelection(selectedPictures: ArrayList<PictureDom>, album: PRAlbum?) {
        val result = Intent()
                .putExtra("EXTRA_SELECTED_ALBUM", album?.id)
                .putParcelableArrayListExtra("EXTRA_SELECTED_PICTURES", selectedPictures)
        setResult(Activity.RESULT_OK, result)
    }

    override fun scrollToPosition(position: Int) {
        binding.list.scrollToPosition(position)
    }

    override fun finishWithQuickshare(mySelectedAlbum: PRAlbum, userName: String) {
        // Puts the album itself under EXTRA_QUICKSHARE_OPENED. The activity stays open until
        // something calls finish.
        setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_QUICKSHARE_OPENED", mySelectedAlbum))
    }

    override fun onPictureClicked(picture: PictureDom, album: PRAlbum, username: String, targetAlbum: PRAlbum?) {
        // nothing to do
    }

    /**
     * Delegates to the adapter, which knows which album section holds the picture.
     */
    override fun getAlbumForPicture(picture: PictureDom) = adapter.getAlbumForPicture(picture)

    /**
     * Returns the tracker's live selection.
     */
    override fun getSelection() = adapter.tracker.selection

    override fun showErrorToast(messageId: Int) {
        UiMessageHelper.showToastWithResId(this, messageId)
    }

    override fun finishWithoutSelection() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    class SectionedItemDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Parcelable>() {
        /**
         * Returns null when no child is under the touch, so the tracker ignores the event. Every
         * child holder must be a RalroTecViewHolder, because the cast throws otherwise.
         */
        override fun getItemDetails(event: MotionEvent) = recyclerView
                .findChildViewUnder(event.x, event.y)?.let { recyclerView.getChildViewHolder(it) }
                ?.let { it as RalroTecViewHolder<*> }?.let { SectionedItemDetails(it) }

        class SectionedItemDetails(private val viewHolder: RalroTecViewHolder<*>) : ItemDetailsLookup.ItemDetails<Parcelable>() {
            /**
             * layoutPosition is the position the user sees on screen, which matches the touch
             * being handled.
             */
            override fun getPosition() = viewHolder.layoutPosition
            /**
             * With the whole item counting as the hotspot, a single tap selects an item without
             * needing a long press.
             */
            override fun inSelectionHotspot(e: MotionEvent) = true
            /**
             * The key comes from the view holder. A null key makes the tracker treat the item as
             * unselectable.
             */
            override fun getSelectionKey(): Parcelable? = viewHolder.key
        }
    }

    companion object
}
