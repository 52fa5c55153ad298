/*
 * Runs the add-profile-photo step of signup, where the user fills five picture slots in the order
 * pictureView3, 4, 5, 2, 1 (indexes 0 to 4). Tapping a slot stores it in selectedView and asks
 * PermissionRequester for camera and image-reading permission. Once permission is granted,
 * PictureChooser starts selection through pictureLauncher, the loaded bitmap goes to
 * PictureCompressor, and its result updates AddProfilePhotoViewModel, whose PictureState LiveData
 * places the picture or shows a snackbar. Picture URIs go to the activity-scoped
 * SignupActivityViewModel on pause, on view destruction and on continuing. They are restored by
 * replaying each saved URI through the same compressor-result path.
 */
package com.evberio.android.app.authentication.signup.add_profile_photo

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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.ui.components.ChoosePictureView
import com.evberio.android.app.core.utils.UiMessageHelper
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import app.databinding.ChoosePictureFormBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import javax.inject.Inject
import app.imageformat.PermissionRequester
import app.picture.PictureChooser
import app.picture.PictureCompressor
import app.signup.tracking.SignUpTracker

/**
 * Implements the permission, picker and compressor callback interfaces, so all three helpers
 * report back to this fragment.
 */
class AddProfilePhotoFragment : Fragment(), HasAndroidInjector, PermissionRequester.PermissionCallback,
    PictureChooser.ImagePickerCallback, PictureCompressor.Callback {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignUpTracker

    /**
     * Receives each loaded bitmap in onPictureLoaded and answers through
     * onResult(PictureCompressor.Result) or onError.
     */
    @Inject
    lateinit var pictureHandler: PictureCompressor

    private lateinit var viewModel: AddProfilePhotoViewModel
    private lateinit var activityViewModel: SignupActivityViewModel
    /**
     * Set in onCreateView and cleared in onDestroyView, so every view access goes through ?. and a
     * callback arriving without a view touches no views.
     */
    private var binding: ChoosePictureFormBinding? = null

    private lateinit var romeoPermissionManager: PermissionRequester
    private lateinit var pictureChooser: PictureChooser
    /**
     * The slot that the next compressor result targets; set by slot click listeners and by
     * restorePicture, and cleared with the view.
     */
    private var selectedView: ChoosePictureView? = null
    /**
     * On API 33 (TIRAMISU) and later READ_MEDIA_IMAGES takes the place of READ_EXTERNAL_STORAGE;
     * CAMERA is requested on every version.
     */
    private val requiredPermissions: List<String> =
        listOf(
            Manifest.permission.CAMERA,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
        )

    /**
     * The map of results is reduced with all, so granting CAMERA but denying the image permission
     * gives false and no selection starts.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { it ->
            onResult(it.all { it.value })
        }

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Shows the permission name inside the rationale message and offers a button to this app's
     * details page in system settings.
     */
    override fun onRationaleNeeded(permission: String) {
        with(AlertDialog.Builder(requireContext())) {
            setTitle(resources.getString(R.string.rationaleTitle))
            setMessage(resources.getString(R.string.rationaleMessage, permission))
            setCancelable(true)
            setPositiveButton(
                resources.getString(R.string.appSettingsButton)
            ) { _, _ ->
                openAppSettings()
            }
            setNegativeButton(
                resources.getString(R.string.cancelButton)
            ) { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    /**
     * Only a full grant starts picture selection; a denial ends the flow here with no message.
     */
    override fun onResult(result: Boolean) {
        if (result) {
            pictureChooser.startPictureSelection(requireActivity())
        }
    }

    /**
     * INVISIBLE keeps the content area's layout space while the picture is compressed; onError
     * sets it back to GONE. A null bitmap skips compression and leaves it INVISIBLE.
     */
    override fun onPictureLoaded(bitmap: Bitmap?, uri: Uri?) {
        binding?.contentLayout?.run {
            if (visibility == View.GONE) {
                visibility = View.INVISIBLE
            }
        }

        bitmap?.let {
            pictureHandler.compress(it, this)
        }
    }

    /**
     * A null uri is ignored; otherwise it becomes the view model's last URI.
     */
    override fun onPictureUriReady(uri: Uri?) {
        uri?.let {
            viewModel.setLastUri(it)
        }
    }

    /**
     * For a picture result, whatever was stored at the selected slot's index is removed first,
     * then the new URI is stored with a flag marking the first slot (pictureView3).
     */
    override fun onResult(result: PictureCompressor.Result) {
        when (result) {
            is PictureCompressor.Result.PictureUri -> {
                selectedView?.run {
                    viewModel.removePictureAt(pictureIndex())
                    viewModel.updatePicture(selectedView?.id == binding?.pictureView3?.id, pictureIndex(), result.uri)
                }

                // Filling the first slot reveals the content area and enables titleView. The
                // scroll runs only while label1 is still visible, which is the first time this
                // happens.
                if (isFirstPictureSelected()) {
                    binding?.contentLayout?.visibility = View.VISIBLE
                    binding?.label1?.run {
                        if (visibility == View.VISIBLE) {
                            binding?.scrollView?.smoothScrollTo(0, binding!!.scrollView.bottom, 300)
                        }
                        visibility = View.INVISIBLE
                    }
                    binding?.titleView?.isEnabled = true
                }
            }

            // An oversized picture only resets the view model's picture state; no slot is changed
            // here.
            PictureCompressor.Result.TooLarge -> {
                viewModel.resetPictureState()
            }
        }
    }

    override fun onError(throwable: Throwable) {
        binding?.contentLayout?.visibility = View.GONE
    }

    /**
     * Asks the system for the listed permissions; the answer comes back through permissionLauncher
     * to onResult(Boolean).
     */
    override fun onPermissionsDenied(permissions: List<String>) {
        permissionLauncher.launch(permissions.toTypedArray())
    }

    /**
     * Every startActivityForResult call on this fragment goes to pictureLauncher, so requestCode
     * is dropped and the handler always reports PictureChooser.pickRequestCode.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        pictureLauncher.launch(intent)
    }

    override fun onPictureError() {}

    private fun isFirstPictureSelected() = selectedView?.id == binding?.pictureView3?.id

    private val pictureLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            pictureChooser.handleActivityResult(
                requireContext(), PictureChooser.pickRequestCode, result.resultCode, result.data
            )
        }

    /**
     * Injection runs before super.onAttach so the lateinit injected fields are set before any
     * later lifecycle callback reads them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChoosePictureFormBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pictures are handed to the activity view model before binding and selectedView are
        // cleared.
        activityViewModel.setPictures(viewModel.joinUniqueUris(), viewModel.getUriStrings())
        binding = null
        selectedView = null
    }

    override fun onPause() {
        // Pushes the current URIs to the activity view model first, so saveSignupData stores them.
        savePictures()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment-scoped view model keeps slot state across view recreation, while the
        // activity-scoped one is shared by the signup screens.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)[AddProfilePhotoViewModel::class.java]
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SignupActivityViewModel::class.java]

        signupTracker.trackSignUpAddProfilePicture()
        pictureChooser = PictureChooser(this)

        setupPictureViews()
        observePictureState()
        // Each emission of the signup model rebuilds all slots from its pictureUriList.
        activityViewModel.getSignupModel().observe(viewLifecycleOwner, { signupModel ->
            signupModel?.pictureUriList?.let { uriList ->
                restorePictures(uriList)
            }
        })

        // Created after the click listeners are set, but those listeners only read it when tapped,
        // so it is assigned by then.
        romeoPermissionManager = PermissionRequester(requireActivity(), this)
        binding?.titleView?.run {
            // titleView acts as the continue control: it records the picture count, saves the URIs
            // and moves to CHOOSE_USERNAME.
            setOnClickListener {
                viewModel.trackPictureCount()
                savePictures()
                activityViewModel.saveSignupDataAndNavigate(SignupScreenName.CHOOSE_USERNAME)
            }
        }
    }

    private fun savePictures() {
        // Sends both the joined unique URIs and the list of URI strings.
        activityViewModel.setPictures(viewModel.joinUniqueUris(), viewModel.getUriStrings())
    }

    private fun restorePictures(uriList: List<String>) {
        try {
            // Callers pass viewModel.getUniqueUris(), so a copy is taken before the view model is
            // cleared and refilled below.
            val list: MutableList<String> = mutableListOf()
            list.addAll(uriList)
            // clearPictureViews checks getUniqueUris, so it must run before clearPictures empties
            // the view model. Any exception ends the restore where it stands, with no message.
            clearPictureViews()
            viewModel.clearPictures()
            list.forEachIndexed { index, uri ->
                restorePicture(index, uri)
            }
        } catch (e: Exception) {
        }
    }

    // Puts the picture into the selected slot, or into the first empty slot when the selected one is empty
    private fun placePicture(uri: Uri) {
        selectedView?.run {
            if (!isPictureEmpty()) {
                setPicture(uri)
            } else {
                binding?.run {
                    // If none of the five slots is empty, the picture is not placed.
                    when {
                        pictureView3.isPictureEmpty() -> pictureView3.setPicture(uri)
                        pictureView4.isPictureEmpty() -> pictureView4.setPicture(uri)
                        pictureView5.isPictureEmpty() -> pictureView5.setPicture(uri)
                        pictureView2.isPictureEmpty() -> pictureView2.setPicture(uri)
                        pictureView1.isPictureEmpty() -> pictureView1.setPicture(uri)
                    }
                }
            }
        }
    }

    /**
     * Maps list positions to slots in the same order that pictureIndex uses. For ["a", "b"], "a"
     * goes to pictureView3 and "b" to pictureView4. Positions above 4 and null paths are skipped,
     * so at most five pictures are restored.
     */
    private fun restorePicture(index: Int, path: String?) {
        path?.let {
            val uri = Uri.parse(it)
            viewModel.setLastUri(uri)
            // Each restored URI goes through onResult as if the compressor had produced it, so
            // restoring a first picture also reveals the content and enables titleView.
            when (index) {
                0 -> {
                    selectedView = binding?.pictureView3
                    onResult(PictureCompressor.Result.PictureUri(uri))
                }

                1 -> {
                    selectedView = binding?.pictureView4
                    onResult(PictureCompressor.Result.PictureUri(uri))
                }

                2 -> {
                    selectedView = binding?.pictureView5
                    onResult(PictureCompressor.Result.PictureUri(uri))
                }

                3 -> {
                    selectedView = binding?.pictureView2
                    onResult(PictureCompressor.Result.PictureUri(uri))
                }

                4 -> {
                    selectedView = binding?.pictureView1
                    onResult(PictureCompressor.Result.PictureUri(uri))
                }
            }
        }
    }

    private fun observePictureState() {
        viewModel.getPictureState().observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is PictureState.PictureValid -> placePicture(state.uri)
                PictureState.PictureDuplicate -> showErrorMessage(R.string.duplicated_pictures)
                PictureState.PictureReset -> showErrorMessage(R.string.pictureWidthOrHeightLowerMessage)
            }
        })
    }

    private fun showErrorMessage(resId: Int): Snackbar? =
        UiMessageHelper.showErrorSnackbarWithIntent(requireContext(), getString(resId))

    /**
     * The reverse of restorePicture's mapping; pictureView3, or no selected slot, gives 0.
     */
    private fun pictureIndex(): Int = when (selectedView) {
        binding?.pictureView4 -> 1
        binding?.pictureView5 -> 2
        binding?.pictureView2 -> 3
        binding?.pictureView1 -> 4
        else -> 0
    }

    private fun openAppSettings() {
        // Opens this app's details page in system settings, addressed by its package name.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        intent.data = uri
        ContextCompat.startActivity(requireContext(), intent, null)
    }

    private fun clearPictureViews() {
        if (viewModel.getUniqueUris().isNotEmpty()) {
            binding?.run {
                pictureView3.clearPicture()
                pictureView4.clearPicture()
                pictureView5.clearPicture()
                pictureView2.clearPicture()
                pictureView1.clearPicture()
            }
        }
    }

    /**
     * Each slot's tap selects it and starts the permission request. Each delete removes that
     * slot's picture and rebuilds all slots from the remaining unique URIs in order. If [a, c]
     * remain, a goes back to pictureView3 and c to pictureView4.
     */
    private fun setupPictureViews() {
        binding?.pictureView3?.let {
            it.setOnClickListener {
                selectedView = binding?.pictureView3
                romeoPermissionManager.requestPermissions(requiredPermissions)
            }
            it.setDeleteBtnClickListener {
                viewModel.removeUniqueUriAt(0)
                restorePictures(viewModel.getUniqueUris())
                // When the first slot's delete leaves no pictures, the screen goes back to its
                // empty state: content hidden, label1 shown and titleView disabled.
                if (viewModel.getUniqueUris().isEmpty()) {
                    binding?.run {
                        contentLayout?.setGone()
                        label1?.setVisible()
                        titleView?.isEnabled = false
                    }
                }
            }
        }

        binding?.pictureView4?.let {
            it.setOnClickListener {
                selectedView = binding?.pictureView4
                romeoPermissionManager.requestPermissions(requiredPermissions)
            }
            it.setDeleteBtnClickListener {
                viewModel.removePictureAt(1)
                restorePictures(viewModel.getUniqueUris())
            }
        }

        binding?.pictureView5?.let {
            it.setOnClickListener {
                selectedView = binding?.pictureView5
                romeoPermissionManager.requestPermissions(requiredPermissions)
            }
            it.setDeleteBtnClickListener {
                viewModel.removePictureAt(2)
                restorePictures(viewModel.getUniqueUris())
            }
        }

        binding?.pictureView2?.let {
            it.setOnClickListener {
                selectedView = binding?.pictureView2
                romeoPermissionManager.requestPermissions(requiredPermissions)
            }
            it.setDeleteBtnClickListener {
                viewModel.removePictureAt(3)
                restorePictures(viewModel.getUniqueUris())
            }
        }

        binding?.pictureView1?.let {
            it.setOnClickListener {
                selectedView = binding?.pictureView1
                romeoPermissionManager.requestPermissions(requiredPermissions)
            }
            it.setDeleteBtnClickListener {
                viewModel.removePictureAt(4)
                restorePictures(viewModel.getUniqueUris())
            }
        }
    }

    companion object
}
