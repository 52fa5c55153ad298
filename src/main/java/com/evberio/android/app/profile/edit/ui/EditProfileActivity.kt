/*
 * Runs the profile editing screen: a toolbar, an avatar image and a RecyclerView whose rows come
 * from the injected adapter, which forwards row callbacks to the injected presenter. Live data for
 * location, the account profile and verification info is passed into the presenter, and the
 * presenter calls back through the EditProfileView overrides here to open stat dialogs, start
 * other activities or toggle views. Each stat dialog edits its ProfileStat in place through a
 * ProfileStatCallback. Only the dialog buttons hand the edited stat to the presenter. Results from
 * started activities come back through onActivityResult, which routes them by request code to
 * private handlers that unpack extras for the presenter.
 */
package com.evberio.android.app.profile.edit.ui

import app.account.AccountDataSource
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
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator
import app.image.PictureLoader
import app.core.ui.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.ui.PRTextLink
import com.evberio.android.app.core.utils.UiErrorHandler
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.location.pick_location.ui.PickLocationActivity
import com.evberio.android.app.location.ui.UserLocationActivity
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.profile.authenticity.ui.AuthenticityViewModel
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.VerificationInfoDom
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import com.evberio.android.app.profile.pick_profile.ui.PickProfileActivity
import com.evberio.android.app.profile.ui.ProfileListItem
import app.crashlytics.CrashlyticsInterface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.DatePickerBinding
import app.databinding.RecyclerListBinding
import app.databinding.RejectedProfileGridBinding
import app.databinding.SliderRowBinding
import app.databinding.TextImageBinding
import io.reactivex.rxjava3.core.Observable
import editprofile.ui.EditProfileView
import app.util.extensions.getDoubleExtraOrNull
import app.util.extensions.setGone
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import location.UserLocationDataSource
import app.core.support.Navigator2
import response.ResponseHandler
import app.vellarel.StatChangeListener
import app.profile.navigation.ProfileStat
import statviews.ChoiceStatView
import profile.stat.GridChoiceView
import profile.stat.GridStatView
import profile.stat.SingleChoiceSliderView
import profile.stat.SliderStatView
import profile.stat.TargetAgeSliderView
import app.imageformat.AppUtils

/**
 * Implements EditProfileView so the presenter can drive the UI. It also implements
 * HasAndroidInjector, and androidInjector returns the injected dispatching injector.
 */
class EditProfileActivity : BaseActivity(), EditProfileView, HasAndroidInjector {
    companion object {
        /**
         * Side padding in dp for full-width dialog widgets. applyFullWidthPadding converts it to
         * pixels with AppUtils.dpToPx before applying it.
         */
        const val SPACING = 8
    }

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: ProfileEditView

    @Inject
    lateinit var featureFlags: CrashlyticsInterface

    @Inject
    lateinit var imageLoader: ResponseHandler

    /**
     * Row 0 is re-bound each time a non-null account profile is emitted, so that row can pick up
     * the new profile.
     */
    @Inject
    lateinit var adapter: ProfileViewAdapter

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var userPreferences: AppPreferences

    @Inject
    lateinit var userLocationDataSource: UserLocationDataSource

    @Inject
    lateinit var accountDataSource: AccountDataSource

    /**
     * The root binding holds the toolbar, the recycler, the avatar, the subheader, the empty state
     * and the online status views that the view methods below change.
     */
    lateinit var editProfileBinding: RejectedProfileGridBinding
    lateinit var statsInterviewBinding: RecyclerListBinding

    lateinit var emptyProfileBinding: TextImageBinding

    /**
     * Its titleView gets text in addBirthdatePicker and is hidden in showIcon.
     */
    lateinit var vellaRelSteppedBarBinding: SliderRowBinding

    /**
     * Computed on first access, which is the first showPicture call, and then reused; its bounds
     * size the avatar picture request.
     */
    private val windowMetrics: WindowMetrics by lazy {
        WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
    }
    /**
     * Created in onCreate from the injected factory and scoped to this activity; its verification
     * info is forwarded to the presenter.
     */
    lateinit var authenticityViewModel: AuthenticityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so every @Inject field is set before the base
        // class or any setup step uses it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        editProfileBinding = RejectedProfileGridBinding.inflate(layoutInflater)

        // Inflates the secondary bindings before the content view is set, so the dialog-building
        // methods can use them later.
        initBindings()
        setContentView(editProfileBinding.root)

        setupToolbar()
        setupRecyclerView()
        // The emitted location is non-null asserted; a null emission would throw here instead of
        // reaching the presenter.
        userLocationDataSource.locationLiveData().observe(this) { location ->
            presenter.setLocation(location!!)
        }
        authenticityViewModel =
            ViewModelProvider(this, viewModelFactory).get(AuthenticityViewModel::class.java)
        // Every verification info emission is passed to the presenter unchanged.
        authenticityViewModel.verificationInfo.observe(this) {
            presenter.showVerificationInfo(it)
        }

        // A null profile is ignored. authenticityViewModel.setProfile runs before
        // notifyItemChanged(0), so the first row sees the new profile when it rebinds.
        accountDataSource.profileLiveData().observe(this) { profile ->
            if (profile != null) {
                presenter.showProfile(profile)
                authenticityViewModel.setProfile(profile)
                adapter.notifyItemChanged(0)
            }
        }

        // Runs once at the end of setup, after all observers are registered.
        presenter.hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is disposed only after the base class has run its own teardown.
        presenter.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 7 matches the code showSaveSuccess uses for PickProfileActivity, and 5 the code
        // showLocation passes to PickLocationActivity. Any code not listed goes to the base class.
        when (requestCode) {
            7 -> onUserResult(resultCode, data)
            4 -> onPicturesResult(
                resultCode,
                data
            )
            5 -> onLocationResult(resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun initBindings() {
        vellaRelSteppedBarBinding = SliderRowBinding.inflate(layoutInflater)
        emptyProfileBinding = TextImageBinding.inflate(layoutInflater)

        statsInterviewBinding = RecyclerListBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        // The toolbar's navigation icon goes up to the declared parent activity instead of simply
        // finishing this one.
        editProfileBinding.toolbar.setNavigationOnClickListener { navigateUpToParent() }
        // The header text view is looked up on the activity's content, so this must run after
        // setContentView.
        findViewById<TextView>(R.id.progressbarHeaderTextViewSection).text =
            resources.getString(R.string.editProfileHeadline)
    }

    // recreates the back stack if the parent activity is not part of the current task
    private fun navigateUpToParent() {
        val upIntent = NavUtils.getParentActivityIntent(this)
        // If no parent activity is declared, the click does nothing.
        if (upIntent != null) {
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities()
            } else {
                NavUtils.navigateUpTo(this, upIntent)
            }
        }
    }

    private fun setupRecyclerView() {
        // The presenter becomes the adapter's callback target before the adapter is attached, so
        // the first bound rows already have it.
        adapter.setCallbacks(presenter)
        editProfileBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        editProfileBinding.recyclerView.itemAnimator = DefaultItemAnimator()
        editProfileBinding.recyclerView.adapter = adapter
    }

    /**
     * Every stat dialog shares this large-title style. The title is resolved from a string
     * resource.
     */
    private fun createTitledDialogBuilder(@StringRes titleResId: Int): MaterialAlertDialogBuilder =
        MaterialAlertDialogBuilder(this, R.style.App_MaterialAlertDialog_Title_Large)
            .setTitle(getString(titleResId))

    /**
     * Builds a custom dialog title. It inflates the layout without a parent, sets the plain title,
     * then parses the link's HTML, replaces its URL spans through AppUtils and makes the links
     * clickable with LinkMovementMethod.
     */
    private fun createLinkTitleView(stringTitle: String, prTextLink: PRTextLink): View {
        val dialogTitle =
            this.layoutInflater.inflate(R.layout.subheadline_link, null, false)
        dialogTitle.findViewById<TextView>(R.id.progressbarHeaderTextViewSection).text =
            stringTitle
        dialogTitle.findViewById<TextView>(R.id.editDescriptionTextView).apply {
            movementMethod = LinkMovementMethod.getInstance()
            // The cast requires the parsed HTML to be Spannable; any other Spanned type would
            // throw ClassCastException.
            text = AppUtils.replaceUrlSpans(
                HtmlCompat.fromHtml(
                    prTextLink.toHtml(this@EditProfileActivity),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                ) as Spannable
            )
        }
        return dialogTitle
    }

    /**
     * Each dialog gets its own callback bound to the stat it edits, so edits never cross between
     * stats.
     */
    private fun createStatCallback(profileStat: ProfileStat): StatChangeListener =
        ProfileStatCallback(profileStat, this)

    /**
     * Writes each picked date back into the stat as a one-element array. For example, year 1990,
     * monthOfYear 4 (zero-based) and day 7 give values = ["1990-05-07"]. The time of day left in
     * the calendar is dropped by the format.
     */
    private fun createDateChangedListener(
        dateFormat: SimpleDateFormat,
        profileStat: ProfileStat
    ) = DatePicker.OnDateChangedListener { _, year, monthOfYear, dayOfMonth ->
        val selectedCal = Calendar.getInstance()
        selectedCal[Calendar.YEAR] = year
        selectedCal[Calendar.MONTH] = monthOfYear
        selectedCal[Calendar.DAY_OF_MONTH] = dayOfMonth
        profileStat.values = arrayOf(dateFormat.format(selectedCal.time))
    }

    /**
     * The picker allows only dates from 99 years ago up to 18 years ago, counted from the current
     * time. Its changes go straight into profileStat.values through the listener.
     */
    private fun addBirthdatePicker(
        layout: ViewGroup,
        profileStat: ProfileStat
    ) {
        val pickerBinding = DatePickerBinding.inflate(layoutInflater)

        // set maxDate
        val yearEighteenCal = Calendar.getInstance()
        yearEighteenCal.time = Date()
        yearEighteenCal.add(Calendar.YEAR, -18)
        pickerBinding.picker.maxDate = yearEighteenCal.timeInMillis

        // set minDate
        val yearNinetynineCal = Calendar.getInstance()
        yearNinetynineCal.add(Calendar.YEAR, -99)
        pickerBinding.picker.minDate = yearNinetynineCal.timeInMillis

        // init date
        val userBirthdate = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Precondition: values[0] must be a String in yyyy-MM-dd. A wrong type, another format or
        // an empty array throws here. For example, "1990-05-07" starts the picker at year 1990,
        // month index 4, day 7.
        userBirthdate.time = dateFormat.parse(profileStat.values[0] as String)
        // init sets the starting date and installs the listener in the same call.
        pickerBinding.picker.init(
            userBirthdate[Calendar.YEAR],
            userBirthdate[Calendar.MONTH],
            userBirthdate[Calendar.DAY_OF_MONTH],
            createDateChangedListener(dateFormat, profileStat)
        )

        // The stat's title resource goes on the slider row binding's title view, not on the
        // picker.
        vellaRelSteppedBarBinding.titleView.setText(profileStat.extraResId)
        layout.addView(pickerBinding.root)
    }

    private fun addStatView(layout: ViewGroup, profileStat: ProfileStat) {
        // The slider writes its changes into profileStat through the callback. It gets a 90 dp
        // minimum height, converted to pixels.
        val sliderStatView =
            SliderStatView(this, profileStat, createStatCallback(profileStat), userPreferences)
        // 14sp title text in dialogs
        sliderStatView.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        sliderStatView.minHeight = AppUtils.dpToPx(this, 90)
        layout.addView(sliderStatView)
    }

    /**
     * OK passes the stat to the presenter through onStatConfirmClick, and Cancel runs a no-op
     * handler. Edits already made through the stat callback stay in the ProfileStat object even
     * when the dialog is cancelled or dismissed by an outside touch; only the presenter call is
     * skipped.
     */
    private fun buildStatDialog(
        builder: MaterialAlertDialogBuilder,
        statView: View,
        profileStat: ProfileStat
    ): AlertDialog {
        builder
            .setPositiveButton(R.string.cf_ok) { dialog: DialogInterface, which: Int ->
                onStatConfirmClick(
                    this,
                    profileStat,
                    dialog,
                    which
                )
            }
            .setNegativeButton(R.string.cf_cancel, ::ignoreDialogClick)
        builder.setView(statView)
        val appCompatDialog = builder.create()
        appCompatDialog.setCanceledOnTouchOutside(true)
        return appCompatDialog
    }

    /**
     * Like buildStatDialog, but the negative button resets the stat instead of cancelling. It sets
     * the stat's values to [defaultValue] and still sends the stat to the presenter. For example,
     * showIcon passes -1f, so a reset stores [-1f].
     */
    private fun buildStatDialogWithSize(
        builder: MaterialAlertDialogBuilder,
        statView: View,
        profileStat: ProfileStat,
        defaultValue: Any
    ): AlertDialog {
        builder
            .setPositiveButton(R.string.cf_ok) { dialog: DialogInterface, which: Int ->
                onStatSaveClick(
                    this,
                    profileStat,
                    dialog,
                    which
                )
            }
            .setNegativeButton(R.string.cf_do_not) { dialog: DialogInterface, which: Int ->
                onStatResetClick(profileStat, defaultValue, this, dialog, which)
            }
        builder.setView(statView)
        val appCompatDialog = builder.create()
        appCompatDialog.setCanceledOnTouchOutside(true)
        return appCompatDialog
    }

    /**
     * Wraps the stat container in a scroll view with wrap-content size and a fixed id, so tall
     * content can scroll inside the dialog.
     */
    private fun wrapInScrollView(innerView: ViewGroup) = NestedScrollView(this).apply {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        id = 66348818
        addView(innerView)
    }

    /**
     * Puts the birthdate picker and the height and weight sliders in one scrollable dialog. OK
     * sends all three stats to the presenter in a single call.
     */
    override fun showStats(
        birthdate: ProfileStat,
        height: ProfileStat,
        weight: ProfileStat
    ) {
        val horizontalMargin = AppUtils.dpToPx(this, 20)

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // The container gets a fixed view id.
            id = -389087554
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(horizontalMargin, 0, horizontalMargin, 0)
        }

        // setup stats
        addBirthdatePicker(container, birthdate)
        addStatView(container, height)
        addStatView(container, weight)

        val builder = createTitledDialogBuilder(R.string.personalData)
        builder.setPositiveButton(R.string.cf_ok) { dialog, which ->
            onBirthdateSaved(this, birthdate, height, weight, dialog, which)
        }
        // A null listener means Cancel only dismisses the dialog; the three stats still keep any
        // edits made by the picker or the sliders.
        builder.setNegativeButton(R.string.cf_cancel, null)
        builder.setView(wrapInScrollView(container))
        builder.create().show()
    }

    /**
     * add space around full width widget
     */
    private fun applyFullWidthPadding(view: View) {
        val margin = AppUtils.dpToPx(this, SPACING)
        view.setPadding(margin, 0, margin, 0)
        view.run {
            (layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }.let {
                layoutParams = it
            }
        }
    }

    /**
     * The choice view is built with the builder's themed context. Its reset button restores -1f.
     */
    override fun showIcon(editProfileStat: ProfileStat) {
        val builder = createTitledDialogBuilder(editProfileStat.extraResId)

        val iconDialog = ChoiceStatView(builder.context, editProfileStat, createStatCallback(editProfileStat))

        val horizontalMargin = AppUtils.dpToPx(this, 20)
        iconDialog.run { setPadding(horizontalMargin, 0, horizontalMargin, 0) }
        // Hides the slider row binding's title before the icon dialog is shown.
        vellaRelSteppedBarBinding.titleView.setGone()
        buildStatDialogWithSize(builder, iconDialog, editProfileStat, -1f).show()
    }

    override fun finishView() {
        // Only a visible avatar is changed; it becomes invisible, so it keeps its layout space.
        // Gone or invisible avatars are left as they are.
        when (editProfileBinding.avatar.visibility) {
            View.VISIBLE -> editProfileBinding.avatar.setInvisible()
        }
    }

    override fun showLoading() {
        // Starts UserLocationActivity.
        UserLocationActivity.start(this)
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun showSaveSuccess() {
        val intent =
            Intent(this, PickProfileActivity::class.java)
        // The result comes back through onActivityResult with code 7 and goes to onUserResult.
        startActivityForResult(intent, 7)
    }

    override fun showProgress(@StringRes resId: Int) {
        // Shows a blocking message built from the given string resource.
        UiMessageHelper.showBlockingErrorByResId(this, resId, null)
    }

    override fun showName(id: String) {
        val intent = Intent(this, AlbumListActivity::class.java).apply {
            // Passes the user id as an extra under this key.
            putExtra("display_album_folders_activity_user_id", id)
        }
        startActivity(intent)
    }

    override fun showError(@StringRes msgIdRes: Int) {
        // The subheader is made visible before its text is set to the given resource.
        editProfileBinding.subheader.root.setVisible()
        editProfileBinding.subheader.titleView.setText(msgIdRes)
    }

    override fun showEmptyState() {
        editProfileBinding.avatar.setVisible()
    }

    override fun clearFields() {
        // Shows the empty state view; hideLoading hides it again.
        editProfileBinding.emptyState.root.setVisible()
    }

    override fun hideLoading() {
        editProfileBinding.emptyState.root.setGone()
    }

    /**
     * Remembers the first fully visible row before new items are submitted. If that position is
     * valid (not -1) and still inside the new list, a one-shot layout listener scrolls back to it
     * after the next layout. For example, position 3 with 10 new items scrolls to row 3, while a
     * new list of 2 items adds no listener.
     */
    override fun showPrivacyOptions(items: List<ProfileListItem>) {
        (editProfileBinding.recyclerView.layoutManager as LinearLayoutManager)
            .findFirstCompletelyVisibleItemPosition()
            .takeIf { position ->
                position != -1 && position < items.size
            }?.let { position ->
                val layoutChangeListener = object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so only the first layout after
                        // submission scrolls.
                        v.removeOnLayoutChangeListener(this)
                        editProfileBinding.recyclerView.smoothScrollToPosition(position)
                    }
                }
                // Registered before submitItems, so the layout that the new items trigger is the
                // one that fires it.
                editProfileBinding.recyclerView.addOnLayoutChangeListener(layoutChangeListener)
            }

        adapter.submitItems(items)
        // show the background image after a short delay
        Observable.timer(700, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showEmptyState()
            }
    }

    override fun hideKeyboard() {
        // Shows a message telling the user the personal changes were saved.
        UiErrorHandler.showMessage(this, R.string.toast_personal_changes_saved)
    }

    /**
     * A grid stat view padded to full width, shown in a dialog with OK and Cancel. It is titled by
     * the stat's extraResId.
     */
    override fun showCover(editProfileStat: ProfileStat) {
        val coverDialog = createTitledDialogBuilder(editProfileStat.extraResId)

        val coverView = GridStatView(coverDialog.context, editProfileStat, createStatCallback(editProfileStat), true)
        applyFullWidthPadding(coverView)

        buildStatDialog(coverDialog, coverView, editProfileStat).show()
    }

    override fun showBanner(editProfileStat: ProfileStat) {
        val coverDialog = createTitledDialogBuilder(editProfileStat.extraResId)

        // Same dialog shape as showCover, but with a GridChoiceView instead of a GridStatView.
        val bannerView = GridChoiceView(coverDialog.context, editProfileStat, createStatCallback(editProfileStat))
        applyFullWidthPadding(bannerView)

        buildStatDialog(coverDialog, bannerView, editProfileStat).show()
    }

    /**
     * Uses the fixed target_range title instead of the stat's own title resource.
     */
    override fun showPhoto(editProfileStat: ProfileStat) {
        val dialog = createTitledDialogBuilder(R.string.target_range)

        val customView = TargetAgeSliderView(dialog.context, editProfileStat, createStatCallback(editProfileStat))
        val margin = AppUtils.dpToPx(this, 20)
        customView.setPadding(margin, 0, margin, 0)

        buildStatDialog(dialog, customView, editProfileStat).show()
    }

    override fun showAlbum(album: PRAlbum) {
        // The album's preview picture may be null; its token is then passed on as null.
        val previewPicture = album.previewPicture
        MediaViewerActivity.startMyPicture(this, album, previewPicture?.urlToken)
    }

    override fun showAlbumTitle(folder: PRAlbum, selectedPictureUrlToken: String) {
        MediaViewerActivity.startMyPicture(this, folder, selectedPictureUrlToken)
    }

    /**
     * ProfileStatCallback calls this to show a blocking error reported by a stat view.
     */
    fun showErrorMessage(error: String) {
        UiMessageHelper.showBlockingError(this, error, null)
    }

    override fun showOnlineStatus(onlineStatus: OnlineStatus) {
        editProfileBinding.onlineStatus.onlineStatus = onlineStatus
    }

    private fun onLocationResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // Latitude and longitude are required; a missing extra throws on the non-null
            // assertion. A missing address becomes an empty string.
            val latitude = data.getDoubleExtraOrNull("LATITUDE")!!
            val longitude = data.getDoubleExtraOrNull("LONGITUDE")!!
            val location = data.getStringExtra("LOCATION_ADDRESS").orEmpty()

            presenter.showPlace(latitude, longitude, location)
        }
    }

    private fun onPicturesResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val selectedPictures =
                data.getParcelableArrayListExtra<PictureDom>("EXTRA_SELECTED_PICTURES")

            // Only the first selected picture is used. If the album id extra is missing, the
            // return ends the whole handler and the presenter is not called.
            selectedPictures?.firstOrNull()?.let { pictureDom ->
                val selectedAlbumId =
                    data.getStringExtra("EXTRA_SELECTED_ALBUM")
                        ?: return
                presenter.updatePicture(selectedAlbumId, pictureDom)
            }
        }
    }

    private fun onUserResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // EXTRA_USER is required whenever the result is OK with data; a missing extra throws.
            val profile = data.getParcelableExtra<ProfileDom>("EXTRA_USER")!!

            presenter.updateProfile(profile)
        }
    }

    override fun showPicture(pictureDom: PictureDom?) {
        // A null picture is passed straight to the loader. The avatar request is sized by the
        // current window bounds.
        PictureLoader.showPicture(
            pictureDom, editProfileBinding.avatar, PictureType.OwnProfile(
                windowMetrics.bounds.width(), windowMetrics.bounds.height()
            )
        )
    }

    override fun showProfile(user: ProfileDom) {
        // Opening the profile is left to Navigator2, which receives the activity and the user.
        Navigator2.openOwnOrOtherProfile(this, user)
    }

    override fun showAvatar(editProfileStat: ProfileStat) {
        val dialog = createTitledDialogBuilder(editProfileStat.extraResId)

        val customView = SingleChoiceSliderView(dialog.context, editProfileStat, createStatCallback(editProfileStat))
        val margin = AppUtils.dpToPx(this, 20)
        customView.setPadding(margin, 0, margin, 0)

        // The reset button restores the NO_ENTRY value instead of a number.
        buildStatDialogWithSize(dialog, customView, editProfileStat, DickSize.NO_ENTRY).show()
    }

    override fun showLink(editProfileStat: ProfileStat, link: PRTextLink) {
        // Same as showCover, except the title is a custom view that adds the clickable link text
        // under the stat's title.
        val coverDialog = MaterialAlertDialogBuilder(this, R.style.App_MaterialAlertDialog_Title_Large)
            .setCustomTitle(createLinkTitleView(getString(editProfileStat.extraResId), link))
        val grid = GridStatView(coverDialog.context, editProfileStat, createStatCallback(editProfileStat), true)
        applyFullWidthPadding(grid)

        buildStatDialog(coverDialog, grid, editProfileStat).show()
    }

    override fun showLocation(userLocation: UserLocation) {
        // Starts the location picker at the user's current coordinates. Request code 5 brings the
        // result back to onLocationResult.
        PickLocationActivity.startForResult(
            this,
            5,
            R.string.mLocationTextView,
            userLocation.latitude,
            userLocation.longitude
        )
    }

    /**
     * Copies the values reported by a stat view into the stat this callback was created for. That
     * stat object is the one the dialog buttons later send to the presenter. The parameter name
     * shadows the property, so this.profileStat is needed.
     */
    private class ProfileStatCallback(private val profileStat: ProfileStat, private val activity: EditProfileActivity) : StatChangeListener {
        override fun showError(errorString: String) {
            activity.showErrorMessage(errorString)
        }

        override fun onStatChanged(profileStat: ProfileStat) {
            this.profileStat.values = profileStat.values
        }
    }
}

/**
 * Acts only on the positive button. It sends birthdate, height and weight as one list, in that
 * order.
 */
private fun onBirthdateSaved(activity: EditProfileActivity, birthdate: ProfileStat, height: ProfileStat, weight: ProfileStat, dialog: DialogInterface, which: Int) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
        activity.presenter.onLinkedProfilesChanged(listOf(birthdate, height, weight))
    }
}

/**
 * Used as the Cancel listener. The dialog closes itself, so nothing else is needed.
 */
private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {
    // Nothing to do
}

/**
 * Wired to the save button of buildStatDialogWithSize. It sends the stat only for the positive
 * button.
 */
private fun onStatSaveClick(activity: EditProfileActivity, profileStat: ProfileStat, dialog: DialogInterface, which: Int) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
        activity.presenter.setProfileSettings(profileStat)
    }
}

/**
 * Wired to the OK button of buildStatDialog. It sends the stat only for the positive button.
 */
private fun onStatConfirmClick(activity: EditProfileActivity, profileStat: ProfileStat, dialog: DialogInterface, which: Int) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
        activity.presenter.setProfileSettings(profileStat)
    }
}

/**
 * Does not check which button was pressed; it is wired only to the negative button. The stat's
 * values are replaced by a one-element array holding defaultValue before the stat is sent.
 */
private fun onStatResetClick(profileStat: ProfileStat, defaultValue: Any, activity: EditProfileActivity, dialog: DialogInterface, which: Int) {
    profileStat.values = arrayOf(defaultValue)
    activity.presenter.setProfileSettings(profileStat)
}
