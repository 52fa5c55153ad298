/*
 * Displays the pictures of one of the user's own albums, lets the user add a picture from the
 * camera or gallery and upload it, and lets them move selected pictures to another folder. The
 * route only forwards its arguments to the screen. The screen keeps the edit mode, toolbar icon
 * and dialog flags, and shares them with the top bar as MutableState objects and with the content
 * as values plus setter lambdas. Adding a picture runs from the permission result to the chooser
 * intent, then to the chooser result, the upload service and finally the upload broadcast. Moving
 * pictures runs from the folder picker result to the view model.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider

import app.radar.compose.AppTheme
import com.evberio.android.app.R
import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy

import java.io.File

import support.BroadcastUtils

import valdazo.popup.ValdaZoPopupTracker

/**
 * Forwards every argument unchanged, renaming only the parameters, so navigation code can use this
 * entry point.
 */
@Composable
fun MyAlbumPictureListRoute(
    albumName: String,
    selectedPictureUrlToken: String?,
    viewModel: MyAlbumPicturesViewModel,
    tracker: ValdaZoPopupTracker,
    navigateToTheirPictureScreen: (String, String) -> Unit,
    onBackBtnClicked: () -> Unit
) {
    MyAlbumPictureListScreen(
        viewModel = viewModel,
        selectedPicId = selectedPictureUrlToken,
        albumName = albumName,
        onBackButtonClicked = onBackBtnClicked,
        tracker = tracker,
        onPictureClicked = navigateToTheirPictureScreen
    )
}


/**
 * Owns all transient UI state for the album screen and wires the three activity-result launchers
 * that the top bar and content trigger.
 */
@Composable
fun MyAlbumPictureListScreen(
    viewModel: MyAlbumPicturesViewModel,
    selectedPicId: String? = null,
    albumName: String?,
    onBackButtonClicked: () -> Unit,
    onPictureClicked: (String, String) -> Unit,
    tracker: ValdaZoPopupTracker,
) {
    val context = LocalContext.current
    // The icon and the edit-mode and delete-dialog flags are kept as MutableState holders so the
    // top bar can write them directly, while the by-delegates give this function plain reads and
    // writes of the same state.
    val toolbarIconState = remember { mutableStateOf(R.drawable.ic_top_app_bar_more) }
    var toolbarIcon by toolbarIconState
    val isEditModeState = remember { mutableStateOf(false) }
    var isEditMode by isEditModeState
    var showValdaZoDialog by remember { mutableStateOf(false) }
    val showDeleteConfirmationDialogState = remember { mutableStateOf(false) }
    var showDeleteConfirmationDialog by showDeleteConfirmationDialogState
    var showPictureUnderReviewDialog by remember { mutableStateOf(false) }
    var showPermissionRationaleDialog by remember { mutableStateOf(false) }
    // A temp JPEG under the app's external Pictures directory, exposed through the FileProvider
    // authority, is created once per composition and reused as the camera output target and as the
    // fallback upload source.
    val mPictureUri = remember { FileProvider.getUriForFile(
        context,
        "com.evberio.android.app.fileProvider",
        File.createTempFile(
            "profile_temp_picture",
            ".jpg",
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
    ) }
    val selectedItemsSize = viewModel.selectionViewData.observeAsState(
        initial = 0
    )
    val isLoading = viewModel.loadingData.observeAsState(
        initial = false
    )
    // Reports the finished upload according to the album's access policy, then stops listening.
    val pictureUploadCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The reaction depends on the policy. PUBLIC shows the under-review dialog, SHARED
            // shows a message, and PRIVATE shows nothing, though the receiver is still
            // unregistered.
            if (viewModel.albumAccessPolicy == AccessPolicy.PUBLIC) {
                showPictureUnderReviewDialog = true
            }

            if (viewModel.albumAccessPolicy == AccessPolicy.SHARED) {
                UiMessageHelper.showMessage(
                    context,
                    context.getString(R.string.your_photo_is_being_reviewed_message)
                )
            }

            // Unregistering after the first broadcast means each upload needs its own
            // registration, which happens in the chooser result before the service starts.
            unregisterPictureUploadReceiver(context, this)
        }
    }

    val choosePictureActivityLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Camera captures write into mPictureUri and may return no data URI, so a missing
            // result URI falls back to that temp file, while a gallery pick supplies its own URI.
            val selectedUri: Uri = result.data?.data ?: mPictureUri
            // Registration comes before the service starts so a completion broadcast cannot arrive
            // before anyone is listening.
            registerPictureUploadReceiver(context, pictureUploadCompleteReceiver)
            UiMessageHelper.showDefaultSnackbar(context, R.string.starting_to_upload)
            // The boolean is true for PUBLIC and SHARED albums and false only for PRIVATE ones.
            UploadPictureService.startUploadService(
                context, selectedUri, viewModel.albumId,
                viewModel.albumAccessPolicy != AccessPolicy.PRIVATE,
                null, 1000, 1500
            )
        }
    }

    val albumSelectionActivityLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val selectedFolderId = result.data?.getStringExtra(
                "EXTRA_SELECTED_FOLDER_ID"
            )
            // A missing folder ID leaves the selection, edit mode and icon unchanged. Otherwise
            // the pictures are moved and the screen returns to normal mode with the default "more"
            // icon.
            selectedFolderId?.let { folderId ->
                viewModel.moveSelectedPictures(folderId)
                isEditMode = false
                toolbarIcon = R.drawable.ic_top_app_bar_more
            }
        }
    }

    // Opens the picture chooser unless one of the requested permissions was denied.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            contract =
            ActivityResultContracts.RequestMultiplePermissions(),
            onResult = { result ->
                if (!result.isNullOrEmpty() && !result.values.all { it }) {
                    // For example, the result {CAMERA=true, READ_MEDIA_IMAGES=false} is not all
                    // true, so the rationale dialog shows. An empty result or one with every
                    // permission granted falls through to the chooser.
                    showPermissionRationaleDialog = true
                } else {
                    choosePictureActivityLauncher.launch(
                        createPictureChooserIntent(
                            context,
                            mPictureUri
                        )
                    )
                }
            }
        )

    AppTheme {
        Scaffold(
            topBar = {
                MyAlbumPictureListTopBar(
                    selectedItemsSize = selectedItemsSize,
                    albumName = albumName,
                    onBackButtonClicked = onBackButtonClicked,
                    viewModel = viewModel,
                    isEditMode = isEditModeState,
                    showDeleteConfirmationDialog = showDeleteConfirmationDialogState,
                    toolbarIcon = toolbarIconState,
                    context = context,
                    albumSelectionActivityLauncher = albumSelectionActivityLauncher
                )
            },
            content = {
                MyAlbumPictureListContent(
                    viewModel = viewModel,
                    selectedPicId = selectedPicId,
                    isLoading = isLoading.value,
                    isEditMode = isEditMode,
                    onPictureClicked = onPictureClicked,
                    context = context,
                    choosePictureActivityLauncher = choosePictureActivityLauncher,
                    pictureUri = mPictureUri,
                    permissionLauncher = permissionLauncher,
                    showValdaZoDialog = showValdaZoDialog,
                    setShowValdaZoDialog = { showValdaZoDialog = it },
                    tracker = tracker,
                    showDeleteConfirmationDialog = showDeleteConfirmationDialog,
                    setShowDeleteConfirmationDialog = { showDeleteConfirmationDialog = it },
                    setToolbarIcon = { toolbarIcon = it },
                    showPictureUnderReviewDialog = showPictureUnderReviewDialog,
                    setShowPictureUnderReviewDialog = { showPictureUnderReviewDialog = it },
                    showPermissionRationaleDialog = showPermissionRationaleDialog,
                    setShowPermissionRationaleDialog = { showPermissionRationaleDialog = it },
                    setEditMode = { isEditMode = it },
                    paddingValues = it
                )
            }
        )
    }
}

/**
 * Camera-capable devices get a chooser whose main target is the gallery, with the camera offered
 * as an extra initial option. Other devices get the plain gallery intent without a chooser.
 */
internal fun createPictureChooserIntent(context: Context, imageUri: Uri): Intent {
    return if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
        Intent.createChooser(
            createGalleryIntent(imageUri),
            context.getString(R.string.dialog_choose_picture_title)
        ).apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(createCameraIntent(imageUri)))
        }
    } else {
        createGalleryIntent(imageUri)
    }
}

/**
 * The camera app writes the full image into imageUri instead of returning it in the result data.
 */
private fun createCameraIntent(imageUri: Uri): Intent {
    return Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
    }
}

private fun createGalleryIntent(imageUri: Uri): Intent {
    return Intent(Intent.ACTION_GET_CONTENT).also {
        it.type = "image/*"
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
    }
}


/**
 * Returns true only when both the media read permission and CAMERA are granted. The media
 * permission is READ_MEDIA_IMAGES from TIRAMISU (API 33) on and READ_EXTERNAL_STORAGE below it.
 */
internal fun hasMediaPermissions(context: Context): Boolean {
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_IMAGES
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }

    return (
            context.checkSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED
            ) && (
            context.checkSelfPermission(Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
            )
}

/**
 * Listens only for the upload-completed action string that the upload service is expected to
 * broadcast.
 */
private fun registerPictureUploadReceiver(context: Context, receiver: BroadcastReceiver) {
    BroadcastUtils.registerReceiver(
        context,
        receiver,
        "com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_UPLOADED"
    )
}

/**
 * Called from the receiver itself once the first completion broadcast has been handled.
 */
private fun unregisterPictureUploadReceiver(context: Context, receiver: BroadcastReceiver) {
    BroadcastUtils.unregisterReceiver(context, receiver)
}
