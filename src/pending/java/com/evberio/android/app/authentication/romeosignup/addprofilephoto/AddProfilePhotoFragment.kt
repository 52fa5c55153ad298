/*
 * Runs the signup screen where the user fills up to five profile photo slots, slot0 to slot4. A
 * slot click stores that slot in selectedPictureView and asks PermissionManager for the camera and
 * image-read permissions. Once they are granted, PictureChooser opens, and its activity result
 * comes back through pictureLauncher. The PictureChooser and PictureHandler callbacks then pass
 * bitmaps and URIs to AddProfilePhotoViewModel, whose photoState decides which slot shows each
 * photo. The chosen photos are copied into the activity-scoped SignupActivityViewModel on pause,
 * on continue and when the view is destroyed, and are restored from its signupData.
 */
package com.evberio.android.app.authentication.romeosignup.addprofilephoto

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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.evberio.android.app.R
import com.evberio.android.app.authentication.romeosignup.SignupActivityViewModel
import com.evberio.android.app.authentication.romeosignup.SignupScreenName
import com.evberio.android.app.authentication.romeosignup.utils.photo.PictureHandler
import com.evberio.android.app.utils.DialogHelper
import com.evberio.android.app.widget.newSignupWidgets.ChoosePictureView
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import databinding.FragmentAddProfilePhotoBinding
import injection.FragmentInjection
import tracking.SignupTracker
import viewutils.ImageViewUtils
import permissions.PermissionManager
import pictures.PictureChooser

/**
 * Acts as the callback target for permission, picture chooser and picture handler events, so every
 * result returns to this fragment.
 */
class AddProfilePhotoFragment : Fragment(),
    HasAndroidInjector,
    PermissionManager.PermissionCallback,
    PictureChooser.PictureChooserCallback,
    PictureHandler.PictureHandlerCallback {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignupTracker

    @Inject
    lateinit var pictureHandler: PictureHandler

    /**
     * Set in onCreateView and cleared in onDestroyView; every access goes through ?. so late
     * callbacks do nothing once the view is gone.
     */
    private var binding: FragmentAddProfilePhotoBinding? = null

    private lateinit var viewModel: AddProfilePhotoViewModel
    private lateinit var activityViewModel: SignupActivityViewModel
    private lateinit var romeoPermissionManager: PermissionManager
    private lateinit var pictureChooser: PictureChooser

    /**
     * The slot that the next photo result is meant for, set by slot clicks and during restore;
     * getSelectedSlotIndex treats null as slot 0.
     */
    private var selectedPictureView: ChoosePictureView? = null

    /**
     * Always two entries: camera, plus READ_MEDIA_IMAGES on API 33 and above or
     * READ_EXTERNAL_STORAGE below it.
     */
    private val requiredPermissions = buildList {
        add(Manifest.permission.CAMERA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            add(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Activity result launchers must be registered before the fragment reaches STARTED, so both
     * are field initializers. all { it } is true only if every permission was granted, and also
     * when the result map is empty.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            openPictureChooserIfGranted(result.values.all { it })
        }

    /**
     * The launcher API carries no request code, so PictureChooser.REQUEST_CODE is passed back in;
     * pictureChooser is set in onViewCreated, before any chooser can be launched.
     */
    private val pictureLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            pictureChooser.onActivityResult(
                requireContext(),
                PictureChooser.REQUEST_CODE,
                result.resultCode,
                result.data
            )
        }

    /**
     * Injection runs before super.onAttach so the injected fields are ready for the rest of the
     * lifecycle.
     */
    override fun onAttach(context: Context) {
        FragmentInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAddProfilePhotoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The pictures are saved while viewModel is still reachable, and selectedPictureView is
     * dropped so no stale slot view is kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activityViewModel.setPictures(viewModel.nickname, viewModel.pictures)
        binding = null
        selectedPictureView = null
    }

    override fun onPause() {
        persistPhotoState()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewModel is scoped to this fragment; activityViewModel is shared with the hosting
        // activity, so its data outlives this screen.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(AddProfilePhotoViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SignupActivityViewModel::class.java)
        signupTracker.trackScreen()
        pictureChooser = PictureChooser(this)
        setClickListeners()
        setupObservers()
        // Each emission of signupData rebuilds the slots from the saved URI list.
        activityViewModel.signupData.observe(viewLifecycleOwner) { data ->
            data?.pictureUris?.let { setPhotoUris(it) }
        }
        romeoPermissionManager = PermissionManager(requireActivity(), this)
        binding?.continueButton?.setOnClickListener { onContinueClicked() }
    }

    /**
     * Rebuilds all slots from a list of URIs: clear the slots, clear the model's photos, then load
     * entry i into slot i. For example, [a, b] puts a in slot0 and b in slot1. The copy keeps the
     * loop working when uris is the model's own selectedPhotos, which clearPhotos may empty.
     * clearPhotoSlots checks selectedPhotos, so it runs before clearPhotos. Any exception is
     * swallowed, which can leave the slots only partly filled.
     */
    private fun setPhotoUris(uris: List<String>) {
        try {
            val listCopy = ArrayList<String>()
            listCopy.addAll(uris)
            clearPhotoSlots()
            viewModel.clearPhotos()
            listCopy.forEachIndexed { index, uri -> loadPhotoIntoSlot(index, uri) }
        } catch (e: Exception) {
            // errors while restoring the photos are ignored
        }
    }

    /**
     * Uses the selected slot if it is empty, otherwise the first empty slot from 0 to 4. If all
     * five are full, or no slot is selected, the URI is not shown.
     */
    private fun placePhotoInSelectedSlot(uri: Uri) {
        selectedPictureView?.let {
            if (!it.hasPicture) {
                it.setPicture(uri)
            } else {
                binding?.run {
                    when {
                        !slot0.hasPicture -> slot0.setPicture(uri)
                        !slot1.hasPicture -> slot1.setPicture(uri)
                        !slot2.hasPicture -> slot2.setPicture(uri)
                        !slot3.hasPicture -> slot3.setPicture(uri)
                        !slot4.hasPicture -> slot4.setPicture(uri)
                    }
                }
            }
        }
    }

    /**
     * A null URI is skipped. The photo is added to the model, the slot for index is targeted, and
     * onPictureResult is replayed so the model's slot data and the continue button match a fresh
     * pick. An index of 5 or more returns after addPhoto, so that photo stays in the model but is
     * not shown.
     */
    private fun loadPhotoIntoSlot(index: Int, uri: String?) {
        uri?.let {
            val parsedUri = it.toUri()
            viewModel.addPhoto(parsedUri)

            selectedPictureView = when (index) {
                0 -> binding?.slot0
                1 -> binding?.slot1
                2 -> binding?.slot2
                3 -> binding?.slot3
                4 -> binding?.slot4
                else -> return
            }
            onPictureResult(PictureHandler.PictureResult.PictureUri(parsedUri))
        }
    }

    /**
     * Saves the pictures before recording the next screen, so the next step sees the current
     * photos.
     */
    private fun onContinueClicked() {
        viewModel.onContinue()
        persistPhotoState()
        activityViewModel.saveSignupScreen(SignupScreenName.CHOOSE_USERNAME)
    }

    private fun persistPhotoState() {
        activityViewModel.setPictures(viewModel.nickname, viewModel.pictures)
    }

    private fun setupObservers() {
        // Duplicate and TooLarge show a message; Saved places the URI through
        // placePhotoInSelectedSlot; any other state is ignored.
        viewModel.backgroundState.observe(viewLifecycleOwner, ::updateBackgroundVisibility)
        viewModel.photoState.observe(viewLifecycleOwner) { state ->
            when {
                state == PhotoState.Duplicate -> showSnackbar(R.string.signup_duplicate_picture_error)
                state == PhotoState.TooLarge -> showSnackbar(R.string.signup_picture_size_too_big)
                state is PhotoState.Saved -> placePhotoInSelectedSlot(state.uri)
                else -> {}
            }
        }
    }

    /**
     * true shows the static background image and hides the placeholder; false does the reverse.
     */
    private fun updateBackgroundVisibility(showStaticBackground: Boolean) {
        binding?.run {
            if (showStaticBackground) {
                backgroundImage.visibility = View.VISIBLE
                placeholderView.visibility = View.GONE
            } else {
                backgroundImage.visibility = View.GONE
                placeholderView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each delete reloads the remaining selectedPhotos from slot0 upward, so the photos shift
     * down. For example, if slots 0 to 2 are full and slot 1 is deleted, the two remaining photos
     * end up in slot0 and slot1. Only the slot0 handler hides the container, shows the error text
     * and disables continue when no photos remain.
     */
    private fun setClickListeners() {
        binding?.slot0?.setOnClickListener {
            onSlot0Clicked(it)
        }

        binding?.slot0?.setDeleteBtnClickListener {
            viewModel.deleteSlot(0)
            setPhotoUris(viewModel.selectedPhotos)
            if (viewModel.selectedPhotos.isEmpty()) {
                binding?.photoContainer?.let { ImageViewUtils.hide(it) }
                binding?.errorText?.let { ImageViewUtils.show(it) }
                binding?.continueButton?.isEnabled = false
            }
        }

        binding?.slot1?.setOnClickListener {
            onSlot1Clicked(it)
        }

        binding?.slot1?.setDeleteBtnClickListener {
            viewModel.deleteSlot(1)
            setPhotoUris(viewModel.selectedPhotos)
        }

        binding?.slot2?.setOnClickListener {
            onSlot2Clicked(it)
        }

        binding?.slot2?.setDeleteBtnClickListener {
            viewModel.deleteSlot(2)
            setPhotoUris(viewModel.selectedPhotos)
        }

        binding?.slot3?.setOnClickListener {
            onSlot3Clicked(it)
        }

        binding?.slot3?.setDeleteBtnClickListener {
            viewModel.deleteSlot(3)
            setPhotoUris(viewModel.selectedPhotos)
        }

        binding?.slot4?.setOnClickListener {
            onSlot4Clicked(it)
        }

        binding?.slot4?.setDeleteBtnClickListener {
            viewModel.deleteSlot(4)
            setPhotoUris(viewModel.selectedPhotos)
        }
    }

    /**
     * Matches by equality with the binding's slot views; slot0, null or any unknown view gives 0.
     */
    private fun getSelectedSlotIndex(): Int {
        return when (selectedPictureView) {
            binding?.slot1 -> 1
            binding?.slot2 -> 2
            binding?.slot3 -> 3
            binding?.slot4 -> 4
            else -> 0
        }
    }

    /**
     * A null URI is ignored.
     */
    override fun onPictureUriReceived(uri: Uri?) {
        uri?.let { viewModel.addPhoto(it) }
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    /**
     * requestCode is not used here; pictureLauncher's callback supplies
     * PictureChooser.REQUEST_CODE instead.
     */
    override fun startPictureActivity(intent: Intent, requestCode: Int) {
        pictureLauncher.launch(intent)
    }

    /**
     * If any permission is refused, nothing opens and no message is shown.
     */
    override fun openPictureChooserIfGranted(areAllPermissionsGranted: Boolean) {
        if (areAllPermissionsGranted) {
            pictureChooser.openChooser(requireActivity())
        }
    }

    override fun requestPermissions(permissions: List<String>) {
        permissionLauncher.launch(permissions.toTypedArray())
    }

    /**
     * The positive button leads to the app's settings page, where the user can grant the
     * permission by hand.
     */
    override fun showPermissionRationale(permission: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.permission_rationale_title))
            .setMessage(resources.getString(R.string.permission_rationale_message, permission))
            .setCancelable(true)
            .setPositiveButton(resources.getString(R.string.title_application_settings)) { _, _ ->
                openAppSettings()
            }
            .setNegativeButton(resources.getString(R.string.btn_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * A GONE container becomes INVISIBLE, so it takes up layout space but stays hidden until a
     * slot0 result makes it VISIBLE. A null bitmap is not saved.
     */
    override fun onPictureReady(bitmap: Bitmap?, outputUri: Uri?) {
        if (binding?.photoContainer?.visibility == View.GONE) {
            binding?.photoContainer?.visibility = View.INVISIBLE
        }
        bitmap?.let {
            pictureHandler.savePicture(it, this)
        }
    }

    /**
     * A failed save hides the photo container again.
     */
    override fun onSavePictureError(throwable: Throwable) {
        binding?.photoContainer?.visibility = View.GONE
    }

    override fun onPictureCancelled() {}

    /**
     * For a URI, the model gets the slot index, plus a flag that is true for slot0.
     * setSelectedSlot and updatePhoto are skipped when no slot is selected. Only a slot0 result
     * shows the container, hides the error text and enables continue. If the error text was
     * visible, the scroll view first scrolls to its bottom over 300 ms.
     */
    override fun onPictureResult(result: PictureHandler.PictureResult) {
        when (result) {
            PictureHandler.PictureResult.FileTooLarge -> viewModel.onFileTooLarge()
            is PictureHandler.PictureResult.PictureUri -> {
                selectedPictureView?.let {
                    viewModel.setSelectedSlot(getSelectedSlotIndex())
                    viewModel.updatePhoto(selectedPictureView?.id == binding?.slot0?.id, getSelectedSlotIndex(), result.uri)
                }

                if (isFirstSlotSelected()) {
                    binding?.photoContainer?.visibility = View.VISIBLE
                    if (binding?.errorText?.visibility == View.VISIBLE) {
                        binding?.scrollView?.smoothScrollTo(0, binding!!.scrollView.bottom, 300)
                    }
                    binding?.errorText?.visibility = View.INVISIBLE
                    binding?.continueButton?.isEnabled = true
                }
            }
        }
    }

    /**
     * Compares view ids, not view references.
     */
    private fun isFirstSlotSelected(): Boolean {
        return selectedPictureView?.id == binding?.slot0?.id
    }

    private fun showSnackbar(resId: Int): Snackbar {
        return DialogHelper.makeSnackbar(requireContext(), getString(resId))
    }

    /**
     * Opens the system details page for this app's own package.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        intent.data = uri
        ContextCompat.startActivity(requireContext(), intent, null)
    }

    /**
     * The slots are reset only when the model still holds photos.
     */
    private fun clearPhotoSlots() {
        if (viewModel.selectedPhotos.isNotEmpty()) {
            binding?.let {
                it.slot0.reset()
                it.slot1.reset()
                it.slot2.reset()
                it.slot3.reset()
                it.slot4.reset()
            }
        }
    }

    /**
     * Each slot handler stores its target slot before asking for permissions, because the picture
     * result later goes to selectedPictureView.
     */
    private fun onSlot0Clicked(it: View) {
        selectedPictureView = binding?.slot0
        romeoPermissionManager.request(requiredPermissions)
    }

    private fun onSlot1Clicked(it: View) {
        selectedPictureView = binding?.slot1
        romeoPermissionManager.request(requiredPermissions)
    }

    private fun onSlot2Clicked(it: View) {
        selectedPictureView = binding?.slot2
        romeoPermissionManager.request(requiredPermissions)
    }

    private fun onSlot3Clicked(it: View) {
        selectedPictureView = binding?.slot3
        romeoPermissionManager.request(requiredPermissions)
    }

    private fun onSlot4Clicked(it: View) {
        selectedPictureView = binding?.slot4
        romeoPermissionManager.request(requiredPermissions)
    }

    companion object
}
