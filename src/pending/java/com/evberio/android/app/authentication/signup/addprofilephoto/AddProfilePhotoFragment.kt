/*
 * Runs the signup step where the user fills up to five photo slots, slot0 to slot4. Tapping a slot
 * stores it in selectedView and asks PermissionRequester for permissions; if every permission is
 * granted, PictureUploadHelper opens a chooser through pictureChooserLauncher. The chosen result
 * goes back to the helper, whose callbacks feed the view model or PictureHandler, and those lead
 * to onPictureResult or PhotoSelected events that fill the slot in selectedView. The
 * activity-scoped SignupActivityViewModel holds the photo list: its signupData rebuilds the slots,
 * and drafts are written back on pause, on view destruction and on Next.
 */
package com.evberio.android.app.authentication.signup.addprofilephoto

import picturechooser.PictureUploadHelper
import picturehandler.PictureHandler
import injection.FragmentInjector
import extensions.hide
import extensions.show
import com.evberio.android.app.utils.DialogUtils
import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.SignupFormState
import com.evberio.android.app.authentication.signup.SignupScreenName
import com.evberio.android.app.content.PermissionRequester
import com.evberio.android.app.widget.newSignupWidgets.ChoosePictureView
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import databinding.AddProfilePhotoBinding
import tracking.SignupTracker

/**
 * Serves as callback for permission requests, the picture chooser and picture processing, so most
 * of its overrides are entry points called by those helpers rather than by the fragment itself.
 */
class AddProfilePhotoFragment : Fragment(), HasAndroidInjector, PermissionRequester.Callback, PictureUploadHelper.PictureUploadCallback,
        PictureHandler.Callback {

    companion object

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignupTracker

    @Inject
    lateinit var pictureHandler: PictureHandler

    /**
     * Set in onCreateView and nulled in onDestroyView; every use goes through a safe call, so
     * helper callbacks that arrive after the view is gone change nothing.
     */
    private var binding: AddProfilePhotoBinding? = null
    private lateinit var viewModel: AddProfilePhotoViewModel
    private lateinit var activityViewModel: SignupActivityViewModel
    private lateinit var romeoPermissionManager: PermissionRequester
    private lateinit var pictureChooser: PictureUploadHelper
    /**
     * Holds the slot the next picture result targets; click handlers and assignPhotoToSlot set it,
     * and onPictureResult, getSlotIndex, isFirstSlotSelected and placePhotoInEmptySlot read it.
     */
    private var selectedView: ChoosePictureView? = null

    /**
     * Camera plus image read access: READ_MEDIA_IMAGES on API 33 (TIRAMISU) and above,
     * READ_EXTERNAL_STORAGE below.
     */
    private val requiredPermissions = listOf(
        Manifest.permission.CAMERA,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    // Permissions launcher
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionsResult(permissions)
        }

    // Picture chooser launcher
    private val pictureChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPictureChosen(result)
        }

    /**
     * Only records the slot and requests permissions; the picker opens later, from
     * onCameraPermissionResult. The unused view parameter lets this serve as a click listener
     * reference.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onPickSlot0Click(view: View) {
        selectedView = binding?.slot0
        romeoPermissionManager.request(requiredPermissions)
    }

    /**
     * Unlike the other delete handlers, this one also restores the empty-state UI (no loading
     * layout, hint shown, Next disabled) once the rebuilt photo list is empty.
     */
    private fun onDeleteSlot0() {
        viewModel.clearSlot(0)
        setPhotoUris(viewModel.photoUris)
        if (viewModel.photoUris.isEmpty()) {
            binding?.loadingLayout?.hide()
            binding?.hintText?.show()
            binding?.nextButton?.isEnabled = false
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPickSlot1Click(view: View) {
        selectedView = binding?.slot1
        romeoPermissionManager.request(requiredPermissions)
    }

    private fun onDeleteSlot1() {
        viewModel.clearSlot(1)
        setPhotoUris(viewModel.photoUris)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPickSlot2Click(view: View) {
        selectedView = binding?.slot2
        romeoPermissionManager.request(requiredPermissions)
    }

    private fun onDeleteSlot2() {
        viewModel.clearSlot(2)
        setPhotoUris(viewModel.photoUris)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPickSlot3Click(view: View) {
        selectedView = binding?.slot3
        romeoPermissionManager.request(requiredPermissions)
    }

    private fun onDeleteSlot3() {
        viewModel.clearSlot(3)
        setPhotoUris(viewModel.photoUris)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPickSlot4Click(view: View) {
        selectedView = binding?.slot4
        romeoPermissionManager.request(requiredPermissions)
    }

    private fun onDeleteSlot4() {
        viewModel.clearSlot(4)
        setPhotoUris(viewModel.photoUris)
    }

    /**
     * The list is copied first, so the entries to replay stay as passed in, even when the caller
     * passes viewModel.photoUris and resetPhotos then changes the view model's list.
     * clearPhotoSlots must run before resetPhotos, because it only resets the views while the view
     * model still reports photos. Any exception is swallowed, which can leave the slots partly
     * rebuilt.
     */
    private fun setPhotoUris(uris: List<String?>) {
        try {
            val input = ArrayList(uris)
            clearPhotoSlots()
            viewModel.resetPhotos()
            // Each entry is replayed at its own index; a null entry leaves that slot empty.
            input.forEachIndexed { index, uri ->
                assignPhotoToSlot(index, uri)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * A slot that already has a photo gets it replaced in place; an empty selected slot instead
     * sends the photo to the first empty slot from slot0 upward. Example: tapping empty slot3
     * while slot1 is also empty fills slot1. With no empty slot, or no selected slot, nothing
     * changes.
     */
    private fun placePhotoInEmptySlot(uri: Uri) {
        selectedView?.let { view ->
            if (!view.isEmpty) {
                view.setImageUri(uri)
            } else {
                binding?.let {
                    when {
                        it.slot0.isEmpty -> it.slot0.setImageUri(uri)
                        it.slot1.isEmpty -> it.slot1.setImageUri(uri)
                        it.slot2.isEmpty -> it.slot2.setImageUri(uri)
                        it.slot3.isEmpty -> it.slot3.setImageUri(uri)
                        it.slot4.isEmpty -> it.slot4.setImageUri(uri)
                    }
                }
            }
        }
    }

    /**
     * Writes the token and otherPicUris into the activity view model, so the draft outlives this
     * fragment.
     */
    private fun saveDraftPhotos() {
        val token = viewModel.getToken()
        activityViewModel.updateOtherPicUris(token, viewModel.otherPicUris)
    }

    /**
     * Adds the URI to the view model, then replays it through onPictureResult as if it had just
     * been picked, pointing selectedView at the matching slot first. Example: index 2 targets
     * slot2. An index outside 0 to 4 adds the URI but fills no slot.
     */
    private fun assignPhotoToSlot(index: Int, photo: String?) {
        photo?.let {
            val uri = it.toUri()
            viewModel.addPhotoUri(uri)
            when (index) {
                0 -> {
                    selectedView = binding?.slot0
                    onPictureResult(PictureHandler.PictureResult.Selected(uri))
                }
                1 -> {
                    selectedView = binding?.slot1
                    onPictureResult(PictureHandler.PictureResult.Selected(uri))
                }
                2 -> {
                    selectedView = binding?.slot2
                    onPictureResult(PictureHandler.PictureResult.Selected(uri))
                }
                3 -> {
                    selectedView = binding?.slot3
                    onPictureResult(PictureHandler.PictureResult.Selected(uri))
                }
                4 -> {
                    selectedView = binding?.slot4
                    onPictureResult(PictureHandler.PictureResult.Selected(uri))
                }
            }
        }
    }

    /**
     * Uses viewLifecycleOwner so the observer is dropped with the view and never touches a null
     * binding.
     */
    private fun observeViewModelState() {
        viewModel.events.observe(viewLifecycleOwner) { event ->
            handleUiEvent(event)
        }
    }

    private fun handleUiEvent(event: AddProfilePhotoEvent) {
        when (event) {
            AddProfilePhotoEvent.PhotoLimitError -> showSnackbar(R.string.err_too_many_photos_length)
            AddProfilePhotoEvent.PhotoError -> showSnackbar(R.string.error)
            is AddProfilePhotoEvent.PhotoSelected -> placePhotoInEmptySlot(event.uri)
        }
    }

    /**
     * Callers ignore the returned Snackbar.
     */
    private fun showSnackbar(message: Int): Snackbar {
        return DialogUtils.makeSnackbar(requireContext(), getString(message))
    }

    private fun onPictureChosen(result: ActivityResult) {
        // The result contract carries no request code, so PICTURE_REQUEST is passed explicitly for
        // the helper to match.
        pictureChooser.handleResult(requireContext(), PictureUploadHelper.PICTURE_REQUEST, result.data, result.resultCode)
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    /**
     * Explains the denied permission and offers a shortcut to the app's system settings; Cancel
     * only dismisses the dialog.
     */
    override fun showPermissionRationale(permission: String) {
        AlertDialog.Builder(requireContext())
                .setTitle(resources.getString(R.string.permission_help_title))
                .setMessage(resources.getString(R.string.permission_help_message, permission))
                .setCancelable(true)
                .setPositiveButton(resources.getString(R.string.settings)) { _, _ ->
                    openAppSettings()
                }
                .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    override fun onCameraPermissionResult(granted: Boolean) {
        // The flag is true only when every requested permission was granted; otherwise the chooser
        // stays closed and nothing else happens.
        if (granted) {
            pictureChooser.openPictureChooser(requireActivity())
        }
    }

    /**
     * Cancelled results go to the view model. A Selected result is stored for the current slot,
     * and the flag tells the view model whether that slot is slot0.
     */
    override fun onPictureResult(result: PictureHandler.PictureResult) {
        if (result == PictureHandler.PictureResult.Cancelled) {
            viewModel.onPictureCancelled()
        } else if (result is PictureHandler.PictureResult.Selected) {
            if (selectedView != null) {
                viewModel.selectSlot(getSlotIndex())
                viewModel.replacePhoto(selectedView?.id == binding?.slot0?.id, getSlotIndex(), result.uri)
            }
            // Hide hint text and enable next button
            if (isFirstSlotSelected()) {
                binding?.loadingLayout?.visibility = View.VISIBLE
                // Checked before the hint is hidden: the view scrolls to the bottom over 300 ms
                // only while the hint is still showing. INVISIBLE hides the hint but keeps its
                // layout space.
                if (binding?.hintText?.isVisible == true) {
                    binding?.scrollView?.let {
                        it.smoothScrollTo(0, binding!!.scrollView.bottom, 300)
                    }
                }
                binding?.hintText?.visibility = View.INVISIBLE
                binding?.nextButton?.isEnabled = true
            }
        }
    }

    private fun isFirstSlotSelected(): Boolean {
        return selectedView?.id == binding?.slot0?.id
    }

    /**
     * Matches selectedView against the bound slots; no selection or no match falls back to 0, so
     * after binding is cleared every lookup returns 0.
     */
    private fun getSlotIndex(): Int {
        return when (selectedView) {
            binding?.slot1 -> 1
            binding?.slot2 -> 2
            binding?.slot3 -> 3
            binding?.slot4 -> 4
            else -> 0
        }
    }

    override fun onPictureSelected(uri: Uri?) {
        // A null URI, such as from an empty pick, is ignored.
        if (uri == null) return
        viewModel.addPhotoUri(uri)
    }

    override fun onPictureCaptured(bitmap: Bitmap?, uri: Uri?) {
        // A GONE loading layout becomes INVISIBLE, so it takes layout space again while staying
        // hidden; a visible one is left as it is.
        binding?.loadingLayout?.let {
            if (it.visibility == View.GONE) it.visibility = View.INVISIBLE
        }
        // Processing reports back through onPictureResult or onPictureError; a null bitmap skips
        // it.
        bitmap?.let { pictureHandler.processPicture(it, this) }
    }

    private fun onSignupStateChanged(state: SignupFormState?) {
        // A null state or a null photo list leaves the slots as they are.
        state?.photoUris?.let { setPhotoUris(it) }
    }

    override fun onPermissionsRequested(permissions: List<String>) {
        permissionLauncher.launch(permissions.toTypedArray())
    }

    override fun onPictureError(throwable: Throwable) {
        // Hides the loading layout and removes its space; no message is shown.
        binding?.loadingLayout?.visibility = View.GONE
    }

    override fun launchPictureIntent(intent: Intent, requestCode: Int) {
        // The request code is not used; the single launcher routes every result to
        // onPictureChosen.
        pictureChooserLauncher.launch(intent)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before any other
        // lifecycle code uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AddProfilePhotoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Written before binding is cleared, so photos chosen on this screen are not lost when the
        // view is torn down.
        activityViewModel.updateOtherPicUris(viewModel.getToken(), viewModel.otherPicUris)
        binding = null
        selectedView = null
    }

    override fun onPause() {
        // The draft is copied into the activity view model before saveSignupData runs, so the save
        // includes the latest photos.
        saveDraftPhotos()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment store scopes this view model to this screen; the activity store below
        // shares SignupActivityViewModel across the signup screens. Both are created before
        // listeners and observers that use them.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)[AddProfilePhotoViewModel::class.java]
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SignupActivityViewModel::class.java]
        signupTracker.trackScreenView()
        pictureChooser = PictureUploadHelper(this)
        setupSlotListeners()
        observeViewModelState()
        activityViewModel.signupData.observe(viewLifecycleOwner) {
            onSignupStateChanged(it)
        }
        // permissions
        romeoPermissionManager = PermissionRequester(requireActivity(), this)
        binding?.nextButton?.setOnClickListener(this::onNextClick)
    }

    private fun onNextClick(view: View) {
        // The draft is saved before the step is completed, so the next screen sees the current
        // photos.
        viewModel.onNext()
        saveDraftPhotos()
        activityViewModel.saveSignupDataAndCompleteStep(SignupScreenName.CHOOSE_USERNAME)
    }

    override fun onPermissionSuccess() {
        // noop
    }

    private fun openAppSettings() {
        // Opens this app's system detail page, where the user can grant a permission that was
        // denied.
        val openSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        openSettings.data = uri
        ContextCompat.startActivity(requireContext(), openSettings, null)
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // all is true for an empty map, so a request that returns no entries counts as granted.
        onCameraPermissionResult(permissions.values.all { it })
    }

    private fun clearPhotoSlots() {
        // With no photos in the view model the slot views are left as they are.
        if (viewModel.photoUris.isNotEmpty()) {
            binding?.let {
                it.slot0.reset()
                it.slot1.reset()
                it.slot2.reset()
                it.slot3.reset()
                it.slot4.reset()
            }
        }
    }

    private fun setupSlotListeners() {
        // Does nothing if the view is not inflated; each slot gets a pick handler and a delete
        // handler bound to its fixed index.
        binding?.let {
            it.slot0.setOnClickListener(this::onPickSlot0Click)
            it.slot0.setDeleteBtnClickListener(this::onDeleteSlot0)
            it.slot1.setOnClickListener(this::onPickSlot1Click)
            it.slot1.setDeleteBtnClickListener(this::onDeleteSlot1)
            it.slot2.setOnClickListener(this::onPickSlot2Click)
            it.slot2.setDeleteBtnClickListener(this::onDeleteSlot2)
            it.slot3.setOnClickListener(this::onPickSlot3Click)
            it.slot3.setDeleteBtnClickListener(this::onDeleteSlot3)
            it.slot4.setOnClickListener(this::onPickSlot4Click)
            it.slot4.setDeleteBtnClickListener(this::onDeleteSlot4)
        }
    }
}
