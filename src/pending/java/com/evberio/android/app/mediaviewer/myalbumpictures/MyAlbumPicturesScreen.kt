/*
 * Shows one album's pictures and lets the user upload new ones. MyAlbumPicturesRoute passes its
 * arguments to MyAlbumPicturesScreen, which keeps the dialog and edit-mode flags, a saved
 * temp-file Uri and three result launchers, and hands all of them to the top bar and content
 * composables. Uploading runs in this order: the permission result opens a picture chooser, a
 * successful pick registers the upload-complete receiver and starts UploadPictureService, and the
 * receiver reacts once to the album's access policy and then unregisters itself.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import analytics.AnalyticsHelper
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppTheme
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.picturemanagement.upload.UploadPictureService
import com.evberio.android.app.utils.DialogUtils
import tracking.BuyPlusDialogTracker
import java.io.File

/**
 * Renames onBackBtnClicked to onBackButtonClicked and leaves selectedPicId at its default of null.
 */
@Composable
fun MyAlbumPicturesRoute(
    albumName: String,
    viewModel: MyAlbumPicturesScreenViewModel,
    tracker: BuyPlusDialogTracker,
    navigateToMyPictureScreen: (
        pictureId: String, albumId: String, accessPolicy: AccessPolicy, albumName: String, origin: String
    ) -> Unit,
    onBackBtnClicked: () -> Unit
) {
    MyAlbumPicturesScreen(
        viewModel = viewModel,
        albumName = albumName,
        onBackButtonClicked = onBackBtnClicked,
        onPictureClicked = navigateToMyPictureScreen,
        tracker = tracker
    )
}

@Composable
fun MyAlbumPicturesScreen(
    viewModel: MyAlbumPicturesScreenViewModel,
    selectedPicId: String? = null,
    albumName: String?,
    onBackButtonClicked: () -> Unit,
    onPictureClicked: (
        pictureId: String, albumId: String, accessPolicy: AccessPolicy, albumName: String, origin: String
    ) -> Unit,
    tracker: BuyPlusDialogTracker
) {
    val context = LocalContext.current
    // Starts as the unchecked checkbox icon, and the album-move callback sets it back to that icon
    // when it leaves edit mode.
    val toolbarIcon = remember { mutableStateOf(R.drawable.ic_checkbox_off_24) }
    val isEditMode = remember { mutableStateOf(false) }
    val showValdaZoDialog = remember { mutableStateOf(false) }
    val showDeleteConfirmationDialog = remember { mutableStateOf(false) }
    val showPictureUnderReviewDialog = remember { mutableStateOf(false) }
    val showPermissionRationaleDialog = remember { mutableStateOf(false) }
    // rememberSaveable keeps the same Uri when the activity is recreated, so a camera result that
    // arrives after recreation still points at the file the camera wrote. A new temp file is
    // created only when no saved value exists.
    val uri = rememberSaveable {
        FileProvider.getUriForFile(
            context,
            "com.evberio.android.app.fileProvider",
            File.createTempFile(
                "profile_temp_picture", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            )
        )
    }

    // Observe LiveData states
    val selectedItemsSize = viewModel.selectedCount.observeAsState(0)
    val isLoading = viewModel.loading.observeAsState(false)

    // Broadcast receiver for picture upload completion
    val pictureUploadCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // PUBLIC albums show the under-review dialog and SHARED albums show a message. A
            // PRIVATE album gets no feedback here beyond the receiver being unregistered.
            if (viewModel.albumAccessPolicy == AccessPolicy.PUBLIC) {
                showPictureUnderReviewDialog.value = true
            }
            if (viewModel.albumAccessPolicy == AccessPolicy.SHARED) {
                DialogUtils.showMessage(context, context.getString(R.string.picture_upload_progress_message))
            }
            // Unregistering after the first broadcast means each registration handles exactly one
            // upload completion.
            stopPictureUploadWatch(context, this)
        }
    }

    // Activity result launchers
    val choosePictureActivityLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Camera results carry no data; the picture was written to the output uri
            val resultData = it.data?.data ?: uri
            // The receiver is registered before the upload starts, so a completion broadcast
            // cannot arrive before anything is listening for it.
            watchPictureUploads(context, pictureUploadCompleteReceiver)
            DialogUtils.showMessageRes(context, R.string.picture_upload_generic_progress_message)
            // Shared users can see the picture for PUBLIC and SHARED albums, and only PRIVATE
            // albums hide it. The image is limited to a maximum width of 1000 and height of 1500.
            UploadPictureService.uploadPicture(
                context = context,
                fileData = resultData,
                albumId = viewModel.albumId,
                isVisibleToSharedUsers = (viewModel.albumAccessPolicy != AccessPolicy.PRIVATE),
                targetUserProfileId = null,
                maxImageWidth = 1000,
                maxImageHeight = 1500
            )
        }
    }

    val albumSelectionActivityLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // If the result has no data or no folder-id extra, nothing happens and edit mode stays
            // on.
            result.data?.getStringExtra("EXTRA_SELECTED_FOLDER_ID")?.let { selectedAlbumId ->
                viewModel.moveSelectedPicturesToAlbum(selectedAlbumId)
                isEditMode.value = false
                toolbarIcon.value = R.drawable.ic_checkbox_off_24
            }
        }
    }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.isNotEmpty()) {
            for (permission in permissions.values) {
                if (!permission) {
                    showPermissionRationaleDialog.value = true
                    return@rememberLauncherForActivityResult
                }
            }
        }
        choosePictureActivityLauncher.launch(createPictureChooserIntent(context, uri))
    }

    AppTheme {
        Scaffold(
            topBar = {
                MyAlbumPicturesTopBar(
                    selectedItemsSize = selectedItemsSize,
                    albumName = albumName,
                    isEditMode = isEditMode,
                    onBackButtonClicked = onBackButtonClicked,
                    viewModel = viewModel,
                    toolbarIcon = toolbarIcon,
                    showDeleteConfirmationDialog = showDeleteConfirmationDialog,
                    context = context,
                    albumSelectionActivityLauncher = albumSelectionActivityLauncher
                )
            },
            content = { paddingValues ->
                MyAlbumPicturesContent(
                    paddingValues = paddingValues,
                    viewModel = viewModel,
                    selectedPicId = selectedPicId,
                    isLoading = isLoading,
                    isEditMode = isEditMode,
                    onPictureClicked = onPictureClicked,
                    albumName = albumName,
                    context = context,
                    choosePictureActivityLauncher = choosePictureActivityLauncher,
                    uri = uri,
                    permissionLauncher = permissionLauncher,
                    showValdaZoDialog = showValdaZoDialog,
                    tracker = tracker,
                    showDeleteConfirmationDialog = showDeleteConfirmationDialog,
                    toolbarIcon = toolbarIcon,
                    showPictureUnderReviewDialog = showPictureUnderReviewDialog,
                    showPermissionRationaleDialog = showPermissionRationaleDialog
                )
            }
        )
    }
}

/**
 * Both branches point the gallery intent, and the camera intent if there is one, at the same temp
 * Uri that the result callback falls back to.
 */
private fun createPictureChooserIntent(context: Context, uri: Uri): Intent {
    val chooserIntent: Intent = if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
        // On devices with a camera, we offer both camera and gallery options
        val chooser = Intent.createChooser(
            buildGalleryPickIntent(uri),
            context.getString(R.string.chooser_picture_upload_title)
        )
        // Add camera capture as an initial intent
        chooser.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            arrayOf(buildCameraCaptureIntent(uri))
        )
        chooser
    } else {
        // On devices without a camera, we go directly to gallery
        buildGalleryPickIntent(uri)
    }
    return chooserIntent
}

private fun buildCameraCaptureIntent(fileUri: Uri): Intent {
    return Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
        // The camera writes the full-size image to this Uri and returns no data, which is why the
        // result callback falls back to uri.
        putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
    }
}

private fun buildGalleryPickIntent(fileUri: Uri): Intent {
    return Intent(Intent.ACTION_GET_CONTENT).apply {
        // The wildcard limits the picker to image MIME types of any subtype.
        type = "image/*"
        putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
    }
}

/**
 * Returns true only when both the media-read permission and CAMERA are granted.
 */
private fun Context.checkMediaPermissions(): Boolean {
    // On TIRAMISU (API 33) and newer, image access uses READ_MEDIA_IMAGES instead of
    // READ_EXTERNAL_STORAGE.
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        android.Manifest.permission.READ_MEDIA_IMAGES
    } else {
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    }
    return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED &&
            checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
}

/**
 * Registers the receiver for the upload service's PICTURE_UPLOADED action. stopPictureUploadWatch
 * undoes this, and onReceive calls it.
 */
private fun watchPictureUploads(context: Context, broadcastReceiver: BroadcastReceiver) {
    AnalyticsHelper.registerReceiver(
        context,
        broadcastReceiver,
        "com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_UPLOADED"
    )
}

private fun stopPictureUploadWatch(context: Context, broadcastReceiver: BroadcastReceiver) {
    AnalyticsHelper.unregisterReceiver(context, broadcastReceiver)
}
