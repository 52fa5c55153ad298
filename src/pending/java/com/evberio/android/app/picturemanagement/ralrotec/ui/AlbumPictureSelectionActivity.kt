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
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PRPicture
import com.evberio.android.app.core.activities.PRBaseActivity
import com.evberio.android.app.helpers.AdUtils
import com.evberio.android.app.limits.LimitsDataSource
import com.evberio.android.app.picturemanagement.ralrotec.model.SectionItem
import com.evberio.android.app.picturemanagement.ralrotec.model.RalroTecViewSettings
import com.evberio.android.app.picturemanagement.ralrotec.ui.viewholder.RalroTecViewHolder
import com.evberio.android.app.picturemanagement.ralrotec.usecases.RalroTecAdapter
import com.evberio.android.app.picturemanagement.ralrotec.usecases.RalroTecContract.ViewSettings
import com.evberio.android.app.picturemanagement.ralrotec.usecases.RalroTecPresenter2
import com.evberio.android.app.picturemanagement.ralrotec.usecases.RalroTecView
import com.evberio.android.app.utils.CrashlyticsLogger
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.extensions.getDisplayTitle
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import f.a.o.b
import f.t.e.h0
import f.t.e.j0
import f.t.e.k0
import f.t.e.s
import f.t.e.t
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_sectioned_picture.*

class AlbumPictureSelectionActivity : PRBaseActivity(),
        RalroTecView,
        SwipeRefreshLayout.OnRefreshListener,
        HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: RalroTecPresenter2

    @Inject
    lateinit var limitsDataSource: dagger.Lazy<LimitsDataSource>

    @Inject
    lateinit var crashlytics: dagger.Lazy<CrashlyticsLogger>

    // The adapter is built lazily because the injected fields it needs are set only in onCreate.
    // Building it earlier would read uninitialized lateinit properties.
    private val adapter: RalroTecAdapter by lazy {
        RalroTecAdapter(
                presenter,
                limitsDataSource.get(),
                crashlytics.get()
        )
    }

    private var actionMode: b? = null

    private var menuItem: MenuItem? = null

    // Keys and positions both come from the adapter, so they stay consistent with whatever
    // sections it currently holds.
    private val keyProvider = object : t<Parcelable>(1) {
        override fun a(position: Int): Parcelable? {
            return adapter.getItemKey(position)
        }

        override fun b(key: Parcelable): Int {
            return adapter.getItemPosition(key)
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected fields are set before anything restored
        // during super.onCreate can reach them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sectioned_picture)

        setupToolbar()

        // Saved view settings take precedence over the launch extras, so a recreated activity
        // resumes with the presenter's last settings.
        val viewSettings = (savedInstanceState
                ?.getParcelable<ViewSettings>(EXTRA_KEY_VIEWSETTINGS)
                ?: createViewSettings(intent)
                )
        presenter.start(viewSettings)

        setupSwipeRefresh()
    }

    // A missing user id or name becomes an empty string, and a missing mode becomes MODE_NONE. The
    // album is always null here, and openAlbumTitle stays null when the extra is absent.
    private fun createViewSettings(intent: Intent) = RalroTecViewSettings(
            userId = intent.getStringExtra(EXTRA_USER_ID) ?: "",
            userName = intent.getStringExtra(EXTRA_USER_NAME) ?: "",
            selectionMode = intent.getIntExtra(EXTRA_SELECTION_MODE, MODE_NONE),
            album = null,
            openQS = intent.getBooleanExtra(EXTRA_OPEN_QS, false),
            openAlbumTitle = intent.getStringExtra(EXTRA_SELECTED_ALBUM)
    )

    override fun onRefresh() {
        presenter.refresh()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    // Back always reports RESULT_CANCELED, dropping any selection made so far.
    override fun onBackPressed() {
        cancelSelection()
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        adapter.tracker.p(outState)
        outState.putParcelable(EXTRA_KEY_VIEWSETTINGS, presenter.getViewSettings())
        super.onSaveInstanceState(outState, outPersistentState)
    }

    // The tracker exists only when setupPictureList enabled selection, so restoring without this
    // check would read an uninitialized tracker.
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (adapter.isTrackerInitialized()) {
            adapter.tracker.o(savedInstanceState)
        }
    }

    override fun setupPictureList(selectionEnabled: Boolean) {
        with(sectioned_picture_recyclerview) {
            // Three columns per row; the adapter's span lookup decides how many columns each item
            // takes.
            val manager = GridLayoutManager(this@AlbumPictureSelectionActivity, 3)
            manager.t3(this@AlbumPictureSelectionActivity.adapter.getSpanSizeLookup())
            layoutManager = manager
            adapter = this@AlbumPictureSelectionActivity.adapter
        }
        adapter.setSelectionEnabled(selectionEnabled)

        // Keep this order: create the tracker, clear it, apply the preselection from the launch
        // intent, and only then hand the presenter's observer to the tracker.
        if (selectionEnabled) {
            adapter.tracker = createSelectionTracker()
            clearSelection()

            intent.getParcelableArrayListExtra<PRPicture?>(EXTRA_SELECTED_PICTURES)?.let {
                adapter.preselectPictures(it)
            }
            adapter.tracker.b(presenter.getSelectionObserver())
        }
    }

    // The id and the Parcelable key type must match the key provider and the details lookup passed
    // alongside them. The presenter's predicate is attached to this tracker.
    private fun createSelectionTracker() = j0.a<Parcelable>(
            "selection",
            sectioned_picture_recyclerview,
            keyProvider,
            PictureItemDetailsLookup(sectioned_picture_recyclerview),
            k0.c(Parcelable::class.java)
    ).b(presenter.getSelectionPredicate()).a()

    override fun getAlbumOf(key: PRPicture) = adapter.getAlbumOf(key)

    override fun showToast(resId: Int) {
        DialogUtils.showToast(this, resId)
    }

    override fun getAlbumTitle(album: PRAlbum) = album.getDisplayTitle(this)

    override fun startActionMode(selectionMode: Int) {
        // Profile mode adds one item that starts hidden; multi mode adds Clear and OK. In
        // MODE_NONE and MODE_MULTI menuItem stays null, so showMenuItem and hideMenuItem do
        // nothing.
        actionMode = startSupportActionMode(object : b.a {
            override fun b(mode: b?, menu: Menu?): Boolean {
                mode?.q(R.string.menu_select_pictures)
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

            override fun d(mode: b?, menu: Menu?): Boolean = false

            override fun c(mode: b?, item: MenuItem?): Boolean {
                when (item?.itemId) {
                    // No result is set here; finishing keeps whatever result was last set.
                    MENU_SET_PROFILE_PIC, MENU_OK -> {
                        finish()
                    }
                    MENU_CLEAR -> {
                        adapter.tracker.e()
                        // clearSelection also hides the profile item.
                        clearSelection()
                    }
                    android.R.id.home -> {
                        cancelSelection()
                    }
                }
                return true
            }

            override fun a(mode: b?) {
                // closing the action mode hands back an empty selection
                returnSelectedPictures(arrayListOf(), null)
                finish()
            }
        })
    }

    override fun updateSelectionCount(count: Int) {
        // Does nothing while no action mode is active.
        actionMode?.o(getString(R.string.num_of_selected, count))
    }

    // This sets RESULT_OK but does not finish. The album extra is null when no album is given. The
    // extras use the same keys as the launch intent.
    override fun returnSelectedPictures(selectedPictures: ArrayList<PRPicture>, album: PRAlbum?) {
        val resultIntent = Intent().apply {
            putExtra(EXTRA_SELECTED_ALBUM, album?.title)
            putParcelableArrayListExtra(EXTRA_SELECTED_PICTURES, selectedPictures)
        }
        setResult(Activity.RESULT_OK, resultIntent)
    }

    override fun clearSelection() {
        adapter.tracker.e()
        hideMenuItem()
    }

    override fun showMenuItem() {
        menuItem?.setVisible(true)
    }

    override fun hideMenuItem() {
        menuItem?.setVisible(false)
    }


    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            B(R.string.title_pictures)
            u(false)
            t(true)
            s(true)
        }
    }

    private fun setupSwipeRefresh() {
        swipe_refresh_layout.setOnRefreshListener(this)
        swipe_refresh_layout.setColorSchemeResources(
                R.color.black_2,
                R.color.black_10,
                R.color.black_20,
                R.color.black_10
        )
    }

    override fun setRefreshing(refreshing: Boolean) {
        swipe_refresh_layout.isRefreshing = refreshing
    }

    override fun showPictures(sections: List<SectionItem>) {
        adapter.setSections(sections)
    }

    override fun scrollToPosition2(scrollToPosition: Int) {
        sectioned_picture_recyclerview.scrollToPosition(scrollToPosition)
    }

    override fun getSelection(): h0<Parcelable> = adapter.tracker.j()

    // Shared by back and the home item, so both leave with RESULT_CANCELED.
    override fun cancelSelection() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    // Opens at the first picture's token, or with a null token when the album has no picture list.
    override fun openAlbum(album: PRAlbum, username: String) {
        AdUtils.openPictureViewer(this, album, album.pictures?.get(0)?.urlToken, null,
                username, true, album.visibility)
    }

    // Editing is allowed only when a target album exists and is editable; otherwise the visibility
    // passed on is null.
    override fun openPicture(picture: PRPicture, album: PRAlbum, username: String, targetAlbum: PRAlbum?) {
        AdUtils.openPictureViewer(this, album, picture.urlToken, null, username,
                targetAlbum?.isEditable ?: false, targetAlbum?.visibility)
    }

    override fun openTracking(source: TrackingSource) {
        AdUtils.openForSource(this, source)
    }

    // A touch outside every child yields null. Every child is cast to RalroTecViewHolder, so
    // any other holder type in this list would throw.
    class PictureItemDetailsLookup(private val recyclerView: RecyclerView)
        : s<Parcelable>() {
        override fun a(event: MotionEvent): s.a<Parcelable>? {
            val view = recyclerView.findChildViewUnder(event.x, event.y)
            if (view != null) {
                val viewHolder = recyclerView.getChildViewHolder(view) as RalroTecViewHolder<*>
                return PictureItemDetails(viewHolder)
            }
            return null
        }

        class PictureItemDetails(private val viewHolder: RalroTecViewHolder<*>)
            : s.a<Parcelable>() {

            override fun e(e: MotionEvent) = true

            override fun a() = viewHolder.adapterPosition

            override fun b(): Parcelable? = viewHolder.selectionKey
        }
    }

    companion object {
        /**
         * These keys serve both the launch and the result intent. EXTRA_SELECTED_ALBUM holds an
         * album title in both directions.
         */
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        const val EXTRA_USER_NAME = "EXTRA_USER_NAME"
        const val EXTRA_SELECTION_MODE = "EXTRA_SELECTION_MODE"
        const val EXTRA_OPEN_QS = "EXTRA_OPEN_QS"
        const val EXTRA_SELECTED_ALBUM = "EXTRA_SELECTED_ALBUM"
        const val EXTRA_SELECTED_PICTURES = "EXTRA_SELECTED_PICTURES"
        private const val EXTRA_KEY_VIEWSETTINGS = "EXTRA_KEY_VIEWSETTINGS"

        /**
         * Values passed through EXTRA_SELECTION_MODE.
         */
        const val MODE_NONE = 0
        const val MODE_PROFILE = 1
        const val MODE_MULTI = 2

        /**
         * These ids must stay distinct from each other and from android.R.id.home, which the same
         * handler also matches.
         */
        private const val MENU_SET_PROFILE_PIC = 10
        private const val MENU_OK = 11
        private const val MENU_CLEAR = 12
    }

}
