/*
 * Shows album pictures in a three-column grid and, depending on a selection mode, lets the user
 * pick pictures and hands them back as an activity result. The activity implements RalroTecView
 * for an injected presenter. onCreate binds view settings, taken from saved state or built from
 * intent extras, and the view callbacks then fill the grid, open the action mode and set the
 * result. A SelectionTracker, built over the adapter, a key provider and a touch lookup, holds the
 * chosen pictures, and its observer reports changes to the presenter. The trackerCreated flag
 * guards the save and restore paths, because the tracker exists only when selection is enabled.
 */
package com.evberio.android.app.picturemanagement.ralrotec.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.PersistableBundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.Selection
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import app.core.ui.BaseActivity
import app.crashlytics.CrashlyticsLogger
import app.limits.data.AlbumViewModel
import app.ralrotec.RalroTecAdapter
import app.ralrotec.RalroTecPresenter
import app.ralrotec.RalroTecView
import app.ralrotec.RalroTecViewHolder
import app.util.extensions.getDisplayName
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecItem
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecViewSettings
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import app.core.support.Navigator2
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class AlbumPictureSelectionActivity : BaseActivity(),
        RalroTecView,
        SwipeRefreshLayout.OnRefreshListener,
        HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: RalroTecPresenter

    @Inject
    lateinit var limitsDataSource: dagger.Lazy<AlbumViewModel>

    @Inject
    lateinit var crashlytics: dagger.Lazy<CrashlyticsLogger>

    /**
     * Built on first access, so it must not be touched before injection in onCreate has set
     * presenter and the two lazy providers.
     */
    private val adapter: RalroTecAdapter by lazy {
        RalroTecAdapter(
                presenter,
                limitsDataSource.get(),
                crashlytics.get(),
                presenter.viewSettings
        )
    }

    private val sectionedPictureRecyclerView: RecyclerView by lazy { findViewById(R.id.sectioned_picture_recyclerview) }

    private val swipeRefreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.swipe_refresh_layout) }

    /** Set once setupRecyclerView has built the selection tracker. */
    private var trackerCreated = false

    private var actionMode: ActionMode? = null

    private var menuItem: MenuItem? = null

    /**
     * Positions and keys both come from the adapter, so the tracker's view of the data follows
     * whatever list the adapter currently holds.
     */
    private val keyProvider = object : ItemKeyProvider<Parcelable>(ItemKeyProvider.SCOPE_CACHED) {
        override fun getKey(position: Int): Parcelable? {
            return adapter.getKeyAt(position)
        }

        override fun getPosition(key: Parcelable): Int {
            return adapter.indexOfKey(key)
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so every @Inject field is set before the base class
        // or the rest of onCreate can reach the presenter.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sectioned_picture)

        setupToolbar()

        // Saved state wins over the intent, so settings the presenter held before recreation
        // survive a rotation instead of resetting to the launch extras.
        val viewSettings = (savedInstanceState
                ?.getParcelable<RalroTecViewSettings>(EXTRA_KEY_VIEWSETTINGS)
                ?: createViewSettings(intent)
                )
        presenter.bindViewSettings(viewSettings)

        setupSwipeRefresh()
    }

    /**
     * Missing extras fall back: empty user id and name, MODE_NONE (no selection), no quickshare,
     * and a null selected album.
     */
    private fun createViewSettings(intent: Intent) = RalroTecViewSettings(
            userId = intent.getStringExtra(EXTRA_USER_ID) ?: "",
            userName = intent.getStringExtra(EXTRA_USER_NAME) ?: "",
            selectionMode = intent.getIntExtra(EXTRA_SELECTION_MODE, MODE_NONE),
            sharedAlbum = null,
            openQuickshare = intent.getBooleanExtra(EXTRA_OPEN_QS, false),
            selectedAlbum = intent.getStringExtra(EXTRA_SELECTED_ALBUM)
    )

    override fun onRefresh() {
        presenter.refresh()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    /**
     * finishWithoutSelection already sets RESULT_CANCELED and calls finish, so back always leaves
     * with a cancelled result.
     */
    override fun onBackPressed() {
        finishWithoutSelection()
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The tracker's state is written alongside the view settings. Both overloads store the
        // same two entries, so either save path restores alike.
        if (trackerCreated) {
            adapter.tracker.onSaveInstanceState(outState)
        }
        outState.putParcelable(EXTRA_KEY_VIEWSETTINGS, presenter.viewSettings)
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        if (trackerCreated) {
            adapter.tracker.onSaveInstanceState(outState)
        }
        outState.putParcelable(EXTRA_KEY_VIEWSETTINGS, presenter.viewSettings)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    // The tracker exists only when setupRecyclerView enabled selection, so restoring without this
    // check would read an uninitialized tracker.
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (trackerCreated) {
            adapter.tracker.onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun setupRecyclerView() {
        // Pictures can be selected unless the screen was opened without a selection mode.
        val selectionEnabled = presenter.viewSettings.selectionMode != MODE_NONE
        with(sectionedPictureRecyclerView) {
            // Three columns, with per-item span sizes decided by the adapter's span lookup.
            val manager = GridLayoutManager(this@AlbumPictureSelectionActivity, 3)
            manager.spanSizeLookup = this@AlbumPictureSelectionActivity.adapter.spanSizeLookup
            layoutManager = manager
            adapter = this@AlbumPictureSelectionActivity.adapter
        }

        if (selectionEnabled) {
            // The tracker must be assigned before clearSelection, which reads adapter.tracker.
            // Clearing first means only the pictures passed in EXTRA_SELECTED_PICTURES start out
            // selected.
            adapter.tracker = createSelectionTracker()
            trackerCreated = true
            clearSelection()

            intent.getParcelableArrayListExtra<PictureDom>(EXTRA_SELECTED_PICTURES)?.let {
                adapter.selectKeys(it)
            }
            // The observer is added last, so the initial clear and preselection are not reported
            // to the presenter.
            adapter.tracker.addObserver(presenter.selectionCallback)
        }
    }

    /**
     * Parcelable storage lets the tracker write selected keys into a Bundle, and the presenter's
     * predicate decides which keys may be selected.
     */
    private fun createSelectionTracker() = SelectionTracker.Builder<Parcelable>(
            "selection",
            sectionedPictureRecyclerView,
            keyProvider,
            PictureItemDetailsLookup(sectionedPictureRecyclerView),
            StorageStrategy.createParcelableStorage(Parcelable::class.java)
    ).withSelectionPredicate(presenter.selectionPolicy).build()

    override fun getAlbumForPicture(picture: PictureDom) = adapter.getAlbumForPicture(picture)

    override fun showErrorToast(messageId: Int) {
        UiMessageHelper.showToastWithResId(this, messageId)
    }

    override fun getAlbumDisplayName(album: PRAlbum) = album.getDisplayName(this)

    override fun startSelectionMode(count: Int) {
        // The presenter passes the selection mode. Profile mode adds one item that starts hidden;
        // multi mode adds Clear and OK. In MODE_NONE and MODE_MULTI menuItem stays null, so
        // showMenuItem and hideMenuItem do nothing.
        val selectionMode = count
        // onPrepareActionMode returns false because the menu is built once in onCreateActionMode
        // and never changes afterwards.
        actionMode = startSupportActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                mode?.setTitle(R.string.menu_select_pictures)
                when (selectionMode) {
                    MODE_PROFILE -> {
                        menu?.add(0, MENU_SET_PROFILE_PIC, 0, R.string.menu_set_profile_pic)?.let { item ->
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)

                            this@AlbumPictureSelectionActivity.menuItem = item
                            hideMenuItem()
                        }
                    }

                    MODE_MULTI -> {
                        val cm = menu?.add(0, MENU_CLEAR, 0, R.string.btn_clear)
                        cm?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)

                        val okm = menu?.add(0, MENU_OK, 0, R.string.btn_ok)
                        okm?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                    }
                }
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                // Every item reports as handled, including ids not listed here. Clear also hides
                // the profile item through clearSelection.
                when (item?.itemId) {
                    MENU_SET_PROFILE_PIC, MENU_OK -> {
                        finish()
                    }
                    MENU_CLEAR -> {
                        adapter.tracker.clearSelection()
                        clearSelection()
                    }
                    android.R.id.home -> {
                        finishWithoutSelection()
                    }
                }
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
                // closing the action mode hands back an empty selection
                finishWithSelection(arrayListOf(), null)
                finish()
            }
        })
    }

    override fun updateSelectionTitle(count: Int) {
        // Does nothing until startSelectionMode has created an action mode.
        actionMode?.title = getString(R.string.num_of_selected, count)
    }

    /**
     * Sets RESULT_OK without finishing, so the caller decides when to close. A null album puts a
     * null name under EXTRA_SELECTED_ALBUM.
     */
    override fun finishWithSelection(selectedPictures: ArrayList<PictureDom>, album: PRAlbum?) {
        val resultIntent = Intent().apply {
            putExtra(EXTRA_SELECTED_ALBUM, album?.name)
            putParcelableArrayListExtra(EXTRA_SELECTED_PICTURES, selectedPictures)
        }
        setResult(Activity.RESULT_OK, resultIntent)
    }

    override fun clearSelection() {
        adapter.tracker.clearSelection()
        hideMenuItem()
    }

    override fun showMenuItem() {
        menuItem?.setVisible(true)
    }

    override fun hideMenuItem() {
        menuItem?.setVisible(false)
    }


    /**
     * The title is set but not displayed, while the home button shows as an up arrow.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setTitle(R.string.title_pictures)
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(this)
        // The refresh spinner cycles through these four colours in order.
        swipeRefreshLayout.setColorSchemeResources(
                R.color.black_2,
                R.color.black_10,
                R.color.black_20,
                R.color.black_10
        )
    }

    override fun showRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun showItems(items: List<RalroTecItem>) {
        adapter.setItems(items)
    }

    override fun scrollToPosition(position: Int) {
        sectionedPictureRecyclerView.scrollToPosition(position)
    }

    /**
     * adapter.tracker is only assigned in setupRecyclerView when the selection mode is not
     * MODE_NONE.
     */
    override fun getSelection(): Selection<Parcelable> = adapter.tracker.selection

    override fun finishWithoutSelection() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    // The presenter hands over the quickshared album to open.
    override fun finishWithQuickshare(mySelectedAlbum: PRAlbum, userName: String) {
        openAlbum(mySelectedAlbum, userName)
    }

    // Opens at the first picture's token, or with a null token when the album has no pictures.
    fun openAlbum(album: PRAlbum, username: String) {
        // For example, an album whose items list is null or empty passes a null token.
        MediaViewerActivity.startTheirPicture(this, album, album.items?.firstOrNull()?.urlToken)
    }

    override fun onPictureClicked(picture: PictureDom, album: PRAlbum, username: String, targetAlbum: PRAlbum?) {
        // Opens the viewer on the clicked picture within its album.
        MediaViewerActivity.startTheirPicture(this, album, picture.urlToken)
    }

    fun openTracking(source: TrackingSource) {
        // Opens the billing dialog tagged with the given tracking source.
        Navigator2.openBillingDialog(this, source)
    }

    // A touch outside every child yields null. Every child is cast to RalroTecViewHolder, so
    // any other holder type in this list would throw.
    class PictureItemDetailsLookup(private val recyclerView: RecyclerView)
        : ItemDetailsLookup<Parcelable>() {
        override fun getItemDetails(event: MotionEvent): ItemDetailsLookup.ItemDetails<Parcelable>? {
            val view = recyclerView.findChildViewUnder(event.x, event.y)
            if (view != null) {
                val viewHolder = recyclerView.getChildViewHolder(view) as RalroTecViewHolder<*>
                return PictureItemDetails(viewHolder)
            }
            return null
        }

        class PictureItemDetails(private val viewHolder: RalroTecViewHolder<*>)
            : ItemDetailsLookup.ItemDetails<Parcelable>() {

            /**
             * Treating the whole item as the hotspot lets a single tap start selection, instead of
             * requiring a long press.
             */
            override fun inSelectionHotspot(e: MotionEvent) = true

            /**
             * This can be RecyclerView.NO_POSITION (-1) while the holder is waiting for a layout
             * pass.
             */
            override fun getPosition() = viewHolder.adapterPosition

            override fun getSelectionKey(): Parcelable? = viewHolder.key
        }

    }

    companion object {
        /**
         * EXTRA_SELECTED_ALBUM and EXTRA_SELECTED_PICTURES are read from the launch intent and
         * written again into the result intent.
         */
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        const val EXTRA_USER_NAME = "EXTRA_USER_NAME"
        const val EXTRA_SELECTION_MODE = "EXTRA_SELECTION_MODE"
        const val EXTRA_OPEN_QS = "EXTRA_OPEN_QS"
        const val EXTRA_SELECTED_ALBUM = "EXTRA_SELECTED_ALBUM"
        const val EXTRA_SELECTED_PICTURES = "EXTRA_SELECTED_PICTURES"
        private const val EXTRA_KEY_VIEWSETTINGS = "EXTRA_KEY_VIEWSETTINGS"

        /**
         * These are compared against viewSettings.selectionMode: 0 disables selection, 1 builds
         * the profile menu, and 2 builds the Clear and OK menu.
         */
        const val MODE_NONE = 0
        const val MODE_PROFILE = 1
        const val MODE_MULTI = 2

        /**
         * Distinct ids, so onActionItemClicked can tell the action items apart from each other and
         * from android.R.id.home.
         */
        private const val MENU_SET_PROFILE_PIC = 10
        private const val MENU_OK = 11
        private const val MENU_CLEAR = 12
    }

}
