/*
 * Shows the account profile as an editable list and opens a dialog for each kind of profile item,
 * sending confirmed edits to EditProfilePresenter. The presenter drives the screen through the
 * EditProfileView methods (loading state, list items, background image, which dialog to open). The
 * activity passes user input and results from the screens it launches back to the presenter.
 * onCreate must inject first, then inflate bindings, set up the toolbar and list, subscribe to
 * location, verification and profile LiveData, and call presenter.start() last; onDestroy disposes
 * the presenter. Each edit dialog gets a callback that copies edited results into its ProfileItem,
 * so the item already holds the new value when Save hands it to the presenter.
 */
package com.evberio.android.app.profile.edit

import extensions.ViewVisibility
import extensions.getDoubleExtraOrNull
import imageloader.AvatarImageLoader
import imageloader.ImageOptions
import session.SessionStore
import account.AccountDataSource
import contract.EditProfileView
import navigation.LinkDialogUtils
import base.BaseActivity
import com.evberio.android.app.profile.edit.ProfileStatCallback
import statviews.ProfileDetailView
import statviews.ProfileEditableView
import statviews.ProfileSelectionView
import statviews.ProfileStatView
import statviews.ProfileTextEditView
import statviews.ProfileTitleView
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowMetricsCalculator
import locationdata.UserLocationDataSource
import authenticity.AuthenticityViewModel
import authenticity.ProfileDisplayItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.PRTextLink
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.model.profile.profiledata.DickSize
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.location.UserLocationActivity
import com.evberio.android.app.location.ui.PickLocationActivity
import com.evberio.android.app.mediaviewer.MediaViewerActivity
import com.evberio.android.app.picturemanagement.AlbumListActivity
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.partnerselection.ui.PickProfileActivity
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.DensityUtils
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.UiErrorHandler
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import databinding.DatePickerDialogBinding
import databinding.EditProfileBinding
import databinding.EmptyProfileBinding
import databinding.ProfileInterviewSteppedBarBinding
import databinding.StatsInterviewBinding

/**
 * Implements EditProfileView as a thin view layer: nearly every method either renders something or
 * starts another screen, and decisions stay in the injected presenter.
 */
class EditProfileActivity : BaseActivity(), EditProfileView, HasAndroidInjector {

    companion object {
        /**
         * Horizontal padding in dp that setupDialogLayout applies to editable and text-edit dialog
         * content.
         */
        private const val standardPadding = 8
    }

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: EditProfilePresenter

    @Inject
    lateinit var helper: CrashlyticsInterface

    @Inject
    lateinit var sessionStore: SessionStore

    @Inject
    lateinit var adapter: EditProfileAdapter

    @Inject
    lateinit var userLocationDataSource: UserLocationDataSource

    @Inject
    lateinit var accountDataSource: AccountDataSource

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * editProfileBinding becomes the content view; the other three bindings are inflated
     * separately in initBindings.
     */
    lateinit var editProfileBinding: EditProfileBinding
    lateinit var emptyProfileBinding: EmptyProfileBinding
    lateinit var statsInterviewBinding: StatsInterviewBinding
    lateinit var vellaRelSteppedBarBinding: ProfileInterviewSteppedBarBinding

    /**
     * Lazy, so the window metrics are computed on first use rather than at construction;
     * loadBackgroundImage uses the full window bounds as the requested image size.
     */
    private val windowMetrics by lazy { WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this) }

    lateinit var authenticityViewModel: AuthenticityViewModel

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun openProfile(user: ProfileDom) {
        LinkDialogUtils.openProfile(this, user)
    }

    override fun openAlbumViewer(album: PRAlbum) {
        // Opens the viewer on the album starting at its cover picture; passes null when the album
        // has no cover.
        MediaViewerActivity.startMyPicture(this, album, album.coverPicture?.urlToken)
    }

    override fun openAlbumList(id: String) {
        val intent = Intent(this, AlbumListActivity::class.java).apply {
            putExtra("display_album_folders_activity_user_id", id)
        }
        startActivity(intent)
    }

    override fun openPickProfile() {
        val intent = Intent(this, PickProfileActivity::class.java)
        // Request code 7 comes back through onActivityResult and is routed to onUserResult.
        startActivityForResult(intent, 7)
    }

    override fun openLocationPicker() {
        UserLocationActivity.start(this)
    }

    override fun pickLocation(userLocation: UserLocation) {
        // Starts the map picker centred on the given coordinates; request code 5 is routed back to
        // onLocationResult.
        PickLocationActivity.launcher.startFromActivity(
            this,
            5,
            R.string.activity_title_edit_profile,
            userLocation.latitude,
            userLocation.longitude
        )
    }

    override fun openPictureViewer(folder: PRAlbum, selectedPictureUrlToken: String) {
        MediaViewerActivity.startMyPicture(this, folder, selectedPictureUrlToken)
    }

    override fun setOnlineStatus(onlineStatus: OnlineStatus) {
        editProfileBinding.profileView.setOnlineStatus(onlineStatus)
    }

    override fun loadBackgroundImage(picture: PictureDom?) {
        AvatarImageLoader.load(
            picture,
            editProfileBinding.profileActivityBgImage,
            ImageOptions.ImageSize(windowMetrics.bounds.width(), windowMetrics.bounds.height())
        )
    }

    override fun showBackgroundImage() {
        ViewVisibility.show(editProfileBinding.profileActivityBgImage)
    }

    override fun showLoading() {
        ViewVisibility.show(editProfileBinding.loadingLayout.root)
    }

    override fun hideLoading() {
        ViewVisibility.hide(editProfileBinding.loadingLayout.root)
    }

    override fun fadeBackgroundImage() {
        // Only fades the image when it is visible, so a hidden image is not animated.
        if (editProfileBinding.profileActivityBgImage.visibility == View.VISIBLE) {
            ViewVisibility.fade(editProfileBinding.profileActivityBgImage)
        }
    }

    override fun showMessage(messageId: Int) {
        DialogUtils.showMessageDialog(this, messageId, null)
    }

    override fun showErrorMessage() {
        UiErrorHandler.showError(this, R.string.error_something_went_wrong)
    }

    fun showError(error: String) {
        DialogUtils.showErrorDialog(this, error, null)
    }

    override fun showEmptyMessage(msgId: Int) {
        // Makes the empty-state container visible and fills its message with the given string
        // resource.
        ViewVisibility.show(editProfileBinding.emptyProfile.root)
        editProfileBinding.emptyProfile.message.setText(msgId)
    }

    /**
     * Title dialog whose Clear button stores -1f as the item's only result and saves immediately.
     */
    override fun showTitleDialog(editProfileStat: ProfileItem) {
        val dialogBuilder = createDialogBuilder(editProfileStat.standAloneTitle)
        val view = ProfileTitleView(dialogBuilder.context, editProfileStat, createCallback(editProfileStat))
        view.setPadding(
            DensityUtils.dpToPx(this, 20),
            0,
            DensityUtils.dpToPx(this, 20),
            0
        )
        // Hides the stepped-bar title before the dialog is shown.
        ViewVisibility.hide(vellaRelSteppedBarBinding.title)
        buildAlertDialog(dialogBuilder, view, editProfileStat, -1f).show()
    }

    override fun showDetailDialog(editProfileStat: ProfileItem) {
        val dialogBuilder = createDialogBuilder(editProfileStat.standAloneTitle)
        val view = ProfileDetailView(dialogBuilder.context, editProfileStat, createCallback(editProfileStat))
        view.setPadding(
            DensityUtils.dpToPx(this, 20),
            0,
            DensityUtils.dpToPx(this, 20),
            0
        )
        // Same Save and Clear flow as the title dialog, but Clear stores DickSize.NO_ENTRY as the
        // sole result.
        buildAlertDialog(dialogBuilder, view, editProfileStat, DickSize.NO_ENTRY).show()
    }

    /**
     * Cancel only skips the save; any results the callback has already copied into the item stay
     * in memory.
     */
    override fun showEditableDialog(editProfileStat: ProfileItem) {
        val dialogBuilder = createDialogBuilder(editProfileStat.standAloneTitle)
        val view = ProfileEditableView(
            dialogBuilder.context, editProfileStat, createCallback(editProfileStat), true
        )
        setupDialogLayout(view)
        createDialog(dialogBuilder, view, editProfileStat).show()
    }

    override fun showTextEditDialog(editProfileStat: ProfileItem) {
        val dialogBuilder = createDialogBuilder(editProfileStat.standAloneTitle)
        val view = ProfileTextEditView(
            dialogBuilder.context, editProfileStat, createCallback(editProfileStat)
        )
        setupDialogLayout(view)
        createDialog(dialogBuilder, view, editProfileStat).show()
    }

    /**
     * Like showEditableDialog, but replaces the plain title with a custom view that shows the
     * title plus a clickable link.
     */
    override fun showLinkDialog(editProfileStat: ProfileItem, link: PRTextLink) {
        val dialogBuilder = MaterialAlertDialogBuilder(this, R.style.DialogCommons_FormDialogStyle)

        dialogBuilder.setCustomTitle(createLinkView(getString(editProfileStat.standAloneTitle), link))

        val view = ProfileEditableView(
            dialogBuilder.context, editProfileStat, createCallback(editProfileStat), true
        )
        setupDialogLayout(view)
        createDialog(dialogBuilder, view, editProfileStat).show()
    }

    override fun showSelectionDialog(editProfileStat: ProfileItem) {
        // The dialog title is always the select-picture string, whatever the item is.
        val dialogBuilder = createDialogBuilder(R.string.dialog_title_select_picture)
        val view = ProfileSelectionView(
            dialogBuilder.context,
            editProfileStat,
            createCallback(editProfileStat)
        )
        view.setPadding(
            DensityUtils.dpToPx(this, 20),
            0,
            DensityUtils.dpToPx(this, 20),
            0
        )
        createDialog(dialogBuilder, view, editProfileStat).show()
    }

    /**
     * Puts birthdate, height and weight in one scrollable dialog; Save sends all three items
     * together in a single updateStats call.
     */
    override fun showBodyStatsDialog(
        birthdate: ProfileItem,
        height: ProfileItem,
        weight: ProfileItem
    ) {
        val padding = DensityUtils.dpToPx(this, 20)
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // Fixed view id for the combined layout.
            id = R.id.edit_profile_birth_date_heightweight_layout
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, 0, padding, 0)
        }

        addBirthdatePicker(layout, birthdate)
        addStatView(layout, height)
        addStatView(layout, weight)

        val dialogBuilder = createDialogBuilder(R.string.button_body_stats)
        dialogBuilder.setPositiveButton(R.string.button_save) { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                presenter.updateStats(listOf(birthdate, height, weight))
            }
        }
        dialogBuilder.setNegativeButton(R.string.button_cancel, null)
        dialogBuilder.setView(wrapInScrollView(layout))
        dialogBuilder.create().show()
    }

    private fun createDialogBuilder(titleId: Int): MaterialAlertDialogBuilder {
        val dialogBuilder = MaterialAlertDialogBuilder(this, R.style.DialogCommons_FormDialogStyle)
        return dialogBuilder.setTitle(getString(titleId))
    }

    /**
     * Inflated with no parent and without attaching, because the dialog becomes its parent once it
     * is set as the custom title.
     */
    private fun createLinkView(title: String, link: PRTextLink): View {
        val view = layoutInflater.inflate(R.layout.dialog_title_external_link, null, false)
        view.findViewById<TextView>(R.id.dialog_title).text = title
        view.findViewById<TextView>(R.id.textView).apply {
            // LinkMovementMethod makes the link spans clickable inside the TextView.
            movementMethod = LinkMovementMethod.getInstance()
            val html = HtmlCompat.fromHtml(link.buildHtml(this@EditProfileActivity), HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The cast assumes fromHtml returns a Spannable, which removeUnderlines needs in order
            // to edit the spans in place.
            text = DensityUtils.removeUnderlines(html as Spannable)
        }
        return view
    }

    override fun setItems(items: List<ProfileDisplayItem>) {
        val manager = editProfileBinding.editProfileRecyclerView.layoutManager as LinearLayoutManager

        // Scroll back to the first completely visible item after the relayout, as long as
        // there is one and it is still part of the new list.
        val firstCompleteVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
        // Example: if position 3 is fully visible and the new list has 10 items, a one-shot
        // listener scrolls back to 3; with only 2 new items, no listener is added.
        if (firstCompleteVisibleItemPosition != RecyclerView.NO_POSITION && firstCompleteVisibleItemPosition < items.size) {
            editProfileBinding.editProfileRecyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    i: Int,
                    i1: Int,
                    i2: Int,
                    i3: Int,
                    i4: Int,
                    i5: Int,
                    i6: Int,
                    i7: Int
                ) {
                    // The listener removes itself, so only the first layout after this update
                    // triggers the scroll.
                    view.removeOnLayoutChangeListener(this)
                    editProfileBinding.editProfileRecyclerView.smoothScrollToPosition(
                        firstCompleteVisibleItemPosition
                    )
                }
            })
        }

        adapter.updateItems(items)
        // After 700 ms, shows the background image on the main thread, once the new items have had
        // time to lay out.
        Observable.timer(700, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showBackgroundImage() }
    }

    /**
     * Adds an inline DatePicker limited to dates 18 to 99 years before today, seeded from the
     * item's stored yyyy-MM-dd value.
     */
    private fun addBirthdatePicker(layout: ViewGroup, statItem: ProfileItem) {
        val datePickerDialogBinding = DatePickerDialogBinding.inflate(layoutInflater)
        val oldestPossibleBirthdate = Calendar.getInstance()
        oldestPossibleBirthdate.time = Date()
        oldestPossibleBirthdate.add(Calendar.YEAR, -18)
        // The latest selectable date is today minus 18 years.
        datePickerDialogBinding.datePicker.maxDate = oldestPossibleBirthdate.timeInMillis

        val youngestPossibleBirthdate = Calendar.getInstance()
        // The earliest selectable date is today minus 99 years.
        youngestPossibleBirthdate.add(Calendar.YEAR, -99)
        datePickerDialogBinding.datePicker.minDate = youngestPossibleBirthdate.timeInMillis

        val birthDate = Calendar.getInstance()
        // Locale.US keeps parsing and formatting of the yyyy-MM-dd string independent of the
        // device locale.
        val oldDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Precondition: results[0] must be a yyyy-MM-dd String; any other type fails the cast, and
        // a malformed string makes parse throw.
        val oldValue = statItem.results[0] as String
        birthDate.time = oldDateFormat.parse(oldValue)

        // Calendar months are zero-based, like DatePicker's, so the fields pass straight through.
        datePickerDialogBinding.datePicker.init(
            birthDate[Calendar.YEAR],
            birthDate[Calendar.MONTH],
            birthDate[Calendar.DAY_OF_MONTH],
            createDateChangedListener(oldDateFormat, statItem)
        )

        vellaRelSteppedBarBinding.title.setText(statItem.standAloneTitle)
        layout.addView(datePickerDialogBinding.root)
    }

    private fun addStatView(layout: ViewGroup, statItem: ProfileItem) {
        // Height and weight rows are stat views that write edits into their item through the
        // shared callback.
        val statView = ProfileStatView(this, statItem, createCallback(statItem), userPreferences)
        statView.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // 14sp titles and a 90dp minimum height for each stat row inside the body-stats dialog.
        statView.setMinHeight(DensityUtils.dpToPx(this, 90))
        layout.addView(statView)
    }

    /**
     * Builds a dialog with Save and Clear buttons; Clear replaces the item's results with the
     * single value noButtons and saves at once.
     */
    private fun buildAlertDialog(
        dialogBuilder: MaterialAlertDialogBuilder,
        dialogContentView: View,
        statItem: ProfileItem,
        noButtons: Any
    ): AlertDialog {
        dialogBuilder.setPositiveButton(R.string.button_save) { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                presenter.saveProfileItem(statItem)
            }
        }
        dialogBuilder.setNegativeButton(R.string.button_clear) { _, _ ->
            statItem.results = arrayOf(noButtons)
            presenter.saveProfileItem(statItem)
        }
        dialogBuilder.setView(dialogContentView)
        return dialogBuilder.create().apply {
            // Tapping outside dismisses the dialog without saving.
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Same as buildAlertDialog, but the negative button is a no-op Cancel instead of Clear.
     */
    private fun createDialog(
        dialogBuilder: MaterialAlertDialogBuilder,
        dialogContentView: View,
        statItem: ProfileItem
    ): AlertDialog {
        dialogBuilder.setPositiveButton(R.string.button_save) { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                presenter.saveProfileItem(statItem)
            }
        }
        dialogBuilder.setNegativeButton(R.string.button_cancel) { _, _ -> }
        dialogBuilder.setView(dialogContentView)
        return dialogBuilder.create().apply {
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Wraps the body-stats layout so a tall date picker plus stat rows can scroll inside the
     * dialog.
     */
    private fun wrapInScrollView(layout: ViewGroup): NestedScrollView {
        return NestedScrollView(this).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            id = R.id.edit_profile_stats_scroll_view
            addView(layout)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatches activity results by request code; unknown codes go to the superclass.
        when (requestCode) {
            5 -> onLocationResult(resultCode, data)
            7 -> onUserResult(resultCode, data)
            4 -> onPicturesResult(resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun onLocationResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Expects both coordinate extras on success; if either is missing, the !! throws.
            val latitude = data.getDoubleExtraOrNull("LATITUDE")!!
            val longitude = data.getDoubleExtraOrNull("LONGITUDE")!!
            // A missing address becomes an empty string.
            val address = data.getStringExtra("LOCATION_ADDRESS").orEmpty()
            presenter.setLocationCoordinates(latitude, longitude, address)
        }
    }

    private fun onUserResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A successful result must carry the profile under EXTRA_USER, or the !! below throws.
            val user = data.getParcelableExtra<ProfileDom>("EXTRA_USER")
            presenter.updateUser(user!!)
        }
    }

    private fun onPicturesResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only the first selected picture is used, and nothing happens when the list is empty
            // or the album extra is absent.
            val pictures = data.getParcelableArrayListExtra<PictureDom>("EXTRA_SELECTED_PICTURES")
            pictures?.firstOrNull()?.let { image ->
                val folder = data.getStringExtra("EXTRA_SELECTED_ALBUM") ?: return@let
                presenter.updatePicture(folder, image)
            }
        }
    }

    /**
     * Each dialog view gets its own callback bound to the item it edits, so updates never reach a
     * different item.
     */
    private fun createCallback(item: ProfileItem) = object : ProfileStatCallback {
        override fun onError(errorString: String) {
            showError(errorString)
        }

        override fun onStatUpdated(profileStat: ProfileItem) {
            // Keep the edited item's results in sync with the updated stat; saving happens
            // when the dialog is confirmed.
            item.results = profileStat.results
        }
    }

    /**
     * Writes the picked date back as a one-element yyyy-MM-dd array on every change, so Save sends
     * the latest picked date.
     */
    private fun createDateChangedListener(
        oldDateFormat: SimpleDateFormat,
        statItem: ProfileItem
    ) = DatePicker.OnDateChangedListener { _, year, month, day ->
        statItem.results = arrayOf(
            oldDateFormat.format(
                Calendar.getInstance().apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }.time
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dagger injection happens before super.onCreate, so all @Inject fields are set before
        // anything below uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        editProfileBinding = EditProfileBinding.inflate(layoutInflater)

        // The extra bindings are inflated before any dialog or setItems call can touch them.
        initBindings()

        val view: View = editProfileBinding.root
        setContentView(view)
        setupToolbar()
        // The list needs the content view to be set before its adapter and layout manager are
        // attached.
        setupRecyclerView()

        // Each location update is handed to the presenter; a null location makes the !! throw.
        userLocationDataSource.location.observe(this) { location ->
            presenter.setLocation(location!!)
        }

        // The view model is scoped to this activity, so it survives configuration changes.
        authenticityViewModel = ViewModelProvider(this, viewModelFactory)[AuthenticityViewModel::class.java]
        authenticityViewModel.verificationInfo.observe(this) { verificationInfo ->
            presenter.updateVerification(verificationInfo)
        }

        // Null profiles are ignored; a new profile updates the presenter and view model, then
        // redraws only the first list row.
        accountDataSource.profile.observe(this) { user ->
            user?.let {
                presenter.setProfile(it)
                authenticityViewModel.updateProfile(it)
                adapter.notifyItemChanged(0)
            }
        }

        // Called last, so the observers and list are in place before the presenter starts pushing
        // state to the view.
        presenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter once the activity is destroyed.
        presenter.dispose()
    }

    private fun initBindings() {
        vellaRelSteppedBarBinding = ProfileInterviewSteppedBarBinding.inflate(layoutInflater)
        emptyProfileBinding = EmptyProfileBinding.inflate(layoutInflater)
        statsInterviewBinding = StatsInterviewBinding.inflate(layoutInflater)
    }

    /**
     * Applies the standard horizontal padding to the dialog content view, and sets the
     * stats-interview list to MATCH_PARENT in both directions.
     */
    private fun setupDialogLayout(view: View) {
        val padding = DensityUtils.dpToPx(this, standardPadding)
        view.setPadding(padding, 0, padding, 0)
        statsInterviewBinding.recyclerView.apply {
            layoutParams = layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    private fun setupToolbar() {
        with(editProfileBinding) {
            toolbar.setNavigationOnClickListener {
                // Up navigation rebuilds the task stack when the parent belongs to another task;
                // otherwise it navigates up within the current task.
                val upIntent = NavUtils.getParentActivityIntent(this@EditProfileActivity)
                if (upIntent != null) {
                    if (NavUtils.shouldUpRecreateTask(this@EditProfileActivity, upIntent)) {
                        TaskStackBuilder.create(this@EditProfileActivity)
                            .addNextIntent(upIntent)
                            .startActivities()
                    } else {
                        NavUtils.navigateUpTo(this@EditProfileActivity, upIntent)
                    }
                }
            }
        }

        // Sets the screen title by looking up the dialog_title view id in the content view.
        findViewById<TextView>(R.id.dialog_title).text = resources.getString(R.string.title_activity_profile)
    }

    private fun setupRecyclerView() {
        // The adapter gets the presenter before it is attached, so its rows can forward clicks as
        // soon as they bind.
        adapter.setPresenter(presenter)
        editProfileBinding.editProfileRecyclerView.layoutManager = LinearLayoutManager(this)
        editProfileBinding.editProfileRecyclerView.itemAnimator = DefaultItemAnimator()
        editProfileBinding.editProfileRecyclerView.adapter = adapter
    }
}
