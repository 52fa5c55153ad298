/*
 * Shows one album's pictures in a grid, with a normal mode for opening and adding pictures and an
 * edit mode for selecting, deleting or moving them to another album. Adding a picture first checks
 * that the view model has a free slot, then checks media and camera permissions and requests them
 * if needed, then opens a chooser offering the gallery and, if present, the camera. When a pick
 * succeeds, the upload service starts with the picked Uri or the temp camera file, and a receiver
 * listens for the upload broadcast. Screen state is held in local remembered flags, while the
 * selection count and loading flag come from the view model's LiveData.
 */
package album.pictures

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
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.media_viewer.my_album_pictures.components.EditMenu
import com.evberio.android.app.media_viewer.my_album_pictures.components.LoadingIndicator
import com.evberio.android.app.media_viewer.my_album_pictures.components.Menu
import com.evberio.android.app.media_viewer.my_album_pictures.components.PictureGrid
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.ui.AlbumSelectionActivity
import com.evberio.android.app.media_viewer.ui.SuccessDialogScreen
import app.core.support.Navigator2
import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import support.BroadcastUtils
import app.radar.compose.AppTheme
import app.radar.compose.bodyStyle
import app.radar.compose.ThemeColors.colorAzure
import app.radar.compose.ThemeColors.colorTransparent
import app.radar.compose.ThemeColors.colorWhite
import app.valdazo.dialog.ValdaZoDialogUi
import valdazo.popup.ValdaZoPopupTracker
import ui.dialogs.DefaultConfirmationDialog
import java.io.File

/**
 * If the device reports a camera, the gallery intent is wrapped in a chooser that also lists the
 * camera intent; otherwise only the gallery intent is returned, so no camera option appears. Both
 * intents carry the same photoUri as EXTRA_OUTPUT.
 */
private fun buildChooserIntent(context: Context, photoUri: Uri): Intent {
    val galleryIntent = buildGalleryIntent(photoUri)
    return if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
        Intent.createChooser(galleryIntent, context.getString(R.string.UploadPictureChooserTitle)).apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(buildCameraIntent(photoUri)))
        }
    } else {
        galleryIntent
    }
}

/**
 * The capture is written to photoUri. When the result carries no data Uri, the chooser launcher
 * falls back to this same photoUri.
 */
private fun buildCameraIntent(photoUri: Uri): Intent =
    Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply { putExtra(MediaStore.EXTRA_OUTPUT, photoUri) }

/**
 * GET_CONTENT is limited to image MIME types, and the chosen item comes back as the result's data
 * Uri.
 */
private fun buildGalleryIntent(photoUri: Uri): Intent =
    Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "image/*"
        putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
    }

/**
 * Returns true only when both permissions are granted. On API 33 and later the media permission is
 * READ_MEDIA_IMAGES, and on earlier versions it is READ_EXTERNAL_STORAGE. The request built in the
 * add-picture callback makes the same choice, so the two must be changed together.
 */
private fun checkMediaPermissions(context: Context): Boolean {
    val mediaPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_IMAGES
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
    return context.checkSelfPermission(mediaPermission) == PackageManager.PERMISSION_GRANTED &&
        context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
}

/**
 * The action string must match the one broadcast when a picture upload finishes, or the receiver
 * never fires.
 */
private fun registerUploadReceiver(context: Context, receiver: BroadcastReceiver) {
    BroadcastUtils.registerReceiver(
        context,
        receiver,
        "com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_UPLOADED"
    )
}

/**
 * Called by the receiver itself after its first broadcast.
 */
private fun unregisterUploadReceiver(context: Context, receiver: BroadcastReceiver) {
    BroadcastUtils.unregisterReceiver(context, receiver)
}

/**
 * Adapts navigation callbacks to the screen. profilePictureId keeps its default, so the grid
 * receives null for it.
 */
@Composable
fun MyAlbumPicturesRoute(
    albumName: String,
    viewModel: MyAlbumPicturesViewModel,
    tracker: ValdaZoPopupTracker,
    navigateToMyPictureScreen: (String, String, AccessPolicy, String, String?) -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    MyAlbumPicturesScreen(
        viewModel = viewModel,
        albumName = albumName,
        onBackButtonClicked = onBackBtnClicked,
        onPictureClicked = navigateToMyPictureScreen,
        tracker = tracker,
    )
}

/**
 * onPictureClicked receives the album id, the album name (empty if null), the access policy, the
 * picture token and the picture id. profilePictureId is passed straight to the grid.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyAlbumPicturesScreen(
    viewModel: MyAlbumPicturesViewModel,
    profilePictureId: String? = null,
    albumName: String?,
    onBackButtonClicked: () -> Unit,
    onPictureClicked: (albumId: String, albumName: String, accessPolicy: AccessPolicy, pictureUrlToken: String, pictureId: String?) -> Unit,
    tracker: ValdaZoPopupTracker,
) {
    val context = LocalContext.current
    // The icon mirrors the mode: a back arrow in normal mode and a close icon in edit mode. Every
    // path that changes isEditMode also sets iconRes so the two stay paired.
    var iconRes by remember { mutableStateOf(R.drawable.ic_navigate_back) }
    var isEditMode by remember { mutableStateOf(false) }
    var showPictureLimitDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showSuccessDialog by remember { mutableStateOf(false) }
    var showPermissionSettingsDialog by remember { mutableStateOf(false) }
    // remember creates the temp file only once for this composition, in the app's external
    // Pictures directory, so the camera always writes to the same file across recompositions.
    val photoFile = remember { File.createTempFile(
        "profile_temp_picture",
        ".jpg",
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    ) }
    // Gives the camera app a content Uri it can write to. The authority has to match the
    // FileProvider declared for the app.
    val photoUri = FileProvider.getUriForFile(
        context,
        "com.evberio.android.app.fileProvider",
        photoFile
    )

    // The selection count drives the title and the enabled state of the edit menu. Before LiveData
    // emits, it starts at 0.
    val pictureCount by viewModel.selectionViewData.observeAsState(0)
    val isLoading by viewModel.loadingData.observeAsState(false)

    // Handles a single upload broadcast, then unregisters itself
    val uploadReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // PUBLIC albums show the success dialog and SHARED albums show the approval message.
            // Any other policy only unregisters the receiver.
            if (viewModel.albumAccessPolicy == AccessPolicy.PUBLIC) {
                showSuccessDialog = true
            }
            if (viewModel.albumAccessPolicy == AccessPolicy.SHARED) {
                UiMessageHelper.showMessage(
                    ctx, ctx.getString(R.string.approval_message)
                )
            }
            unregisterUploadReceiver(ctx, this)
        }
    }

    val pictureChooserLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A gallery pick returns its own Uri; a camera capture without a data Uri uses the
            // temp file's photoUri.
            val pickedUri = result.data?.data ?: photoUri
            // The receiver is registered before the service starts, so the completion broadcast
            // cannot arrive before anyone is listening.
            registerUploadReceiver(context, uploadReceiver)
            UiMessageHelper.showDefaultSnackbar(context, R.string.PicturesWillBeUploadedMessage)
            // The upload flag is true for PUBLIC and SHARED albums and false only for PRIVATE. The
            // remaining arguments are passed unchanged.
            UploadPictureService.startUploadService(
                context,
                pickedUri,
                viewModel.albumId,
                viewModel.albumAccessPolicy != AccessPolicy.PRIVATE,
                null,
                1000,
                1500
            )
        }
    }

    val folderLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only an OK result that carries a folder id moves the selection and leaves edit mode.
            // Without the extra, edit mode stays on.
            result.data?.getStringExtra("EXTRA_SELECTED_FOLDER_ID")?.let { folderId ->
                viewModel.moveSelectedPictures(folderId)
                isEditMode = false
                iconRes = R.drawable.ic_navigate_back
            }
        }
    }

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.isEmpty() || result.values.all { it }) {
            pictureChooserLauncher.launch(buildChooserIntent(context, photoUri))
        } else {
            showPermissionSettingsDialog = true
        }
    }

    AppTheme {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = when {
                                // In edit mode with 0 selected, the title offers deleting the
                                // album; with 3 selected, DeletePicture is formatted with 3.
                                // Outside edit mode, the title is the album name or empty.
                                isEditMode && pictureCount == 0 -> stringResource(R.string.DeleteAlbum)
                                isEditMode && pictureCount > 0 -> stringResource(R.string.DeletePicture, pictureCount)
                                else -> albumName ?: ""
                            },
                            color = colorWhite,
                            style = MaterialTheme.typography.bodyStyle
                        )
                    },
                    navigationIcon = {
                        IconButton(
                            onClick = if (isEditMode) {
                                {
                                    // Leaving edit mode through the navigation icon discards the
                                    // selection and reloads the pictures. The delete and move
                                    // paths leave edit mode without calling clearSelection here.
                                    isEditMode = false
                                    iconRes = R.drawable.ic_navigate_back
                                    viewModel.clearSelection()
                                    viewModel.refreshPictures()
                                }
                            } else onBackButtonClicked
                        ) {
                            Icon(
                                painter = painterResource(id = iconRes),
                                contentDescription = "back button",
                                tint = colorAzure
                            )
                        }
                    },
                    actions = {
                        if (isEditMode) {
                            // The arguments are: whether anything is selected, a toggle for the
                            // delete dialog, and a move action. The move action copies the
                            // selected items into an ArrayList for the parcelable extra and passes
                            // the current album as the origin.
                            EditMenu(
                                pictureCount > 0,
                                { showDeleteDialog = !showDeleteDialog },
                                {
                                    val intent = Intent(context, AlbumSelectionActivity::class.java)
                                    intent.putExtra("EXTRA_ORIGIN_FOLDER_ID", viewModel.albumId)
                                    intent.putParcelableArrayListExtra(
                                        "EXTRA_SELECTED_PICTURES",
                                        ArrayList(viewModel.selectedItems)
                                    )
                                    folderLauncher.launch(intent)
                                },
                            )
                        } else {
                            // The first callback reloads the pictures and the second enters edit
                            // mode, swapping the icon to close.
                            Menu(
                                {
                                    viewModel.refreshPictures()
                                },
                                {
                                    isEditMode = true
                                    iconRes = R.drawable.ic_close
                                }
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = colorTransparent,
                    )
                )
            }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it)
                    .background(colorTransparent),
                verticalArrangement = Arrangement.Center,
            ) {
                // The third argument is true only in edit mode and when the album id is not
                // "UNSORTED". The callbacks that follow handle a tap, the add action and a drag
                // move from one index to another.
                PictureGrid(
                    viewModel.items,
                    profilePictureId,
                    isEditMode && viewModel.albumId != "UNSORTED",
                    { itemIndex, pictureUrlToken, pictureId ->
                        if (isEditMode) {
                            // In edit mode a tap toggles the selection at that index instead of
                            // navigating.
                            viewModel.togglePictureSelection(itemIndex)
                        } else {
                            onPictureClicked(
                                viewModel.albumId,
                                albumName ?: "",
                                viewModel.albumAccessPolicy,
                                pictureUrlToken,
                                pictureId,
                            )
                        }
                    },
                    {
                        // The order is slot check, then permission check, then chooser. With no
                        // free slot, the limit dialog opens and no permission is requested.
                        if (viewModel.hasFreeSlot) {
                            if (checkMediaPermissions(context)) {
                                pictureChooserLauncher.launch(buildChooserIntent(context, photoUri))
                            } else {
                                permissionLauncher.launch(
                                    arrayOf(
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            Manifest.permission.READ_MEDIA_IMAGES
                                        } else {
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                        },
                                        Manifest.permission.CAMERA,
                                    )
                                )
                            }
                        } else {
                            showPictureLimitDialog = true
                        }
                    },
                    { from, to ->
                        viewModel.movePictureItem(from, to)
                    },
                )

                if (showPictureLimitDialog) {
                    // The limit text is formatted with 200, and the same tracking source is reused
                    // when the billing dialog opens.
                    val dom = ValdaZoDialogDom(
                        stringResource(R.string.UploadLimitReached),
                        R.drawable.ic_limit_reached,
                        stringResource(R.string.UploadLimitReached200, 200),
                        TrackingSource.PICTURE_EXCEEDED,
                        "album",
                    )
                    // Upgrading resets the tracked popup, if one is created, and passes its name
                    // to the billing dialog, or an empty string when the tracker returns null.
                    // Dismissing and "maybe later" both just close the dialog.
                    ValdaZoDialogUi(
                        onDismissRequest = { showPictureLimitDialog = false },
                        valdaZoDialogDom = dom,
                        onUpgradeToPlusClicked = {
                            val popup = tracker.createPopup(dom)
                            popup?.reset()
                            Navigator2.openBillingDialogFlagged(
                                context,
                                TrackingSource.PICTURE_EXCEEDED,
                                popup?.getName() ?: "",
                                true
                            )
                        },
                        onMaybeLaterClicked = { showPictureLimitDialog = false },
                    )
                }

                if (showDeleteDialog) {
                    // Confirming deletes the selected pictures, closes the dialog and returns to
                    // normal mode with the back icon.
                    DefaultConfirmationDialog(
                        titleRes = R.string.DeletePicturesDialogTitle,
                        messageRes = R.string.DeletePicturesDialogMessage,
                        positiveButtonRes = R.string.DeletePicturesDialogPositive,
                        negativeButtonRes = R.string.DeletePicturesDialogNegative,
                        onPositiveButtonClick = {
                            viewModel.deleteSelectedPictures()
                            showDeleteDialog = false
                            isEditMode = false
                            iconRes = R.drawable.ic_navigate_back
                        },
                        onNegativeButtonClick = { showDeleteDialog = false },
                    )
                }

                // Shown only after a PUBLIC album upload broadcast; dismissing flips the flag back
                // to false.
                if (showSuccessDialog) {
                    SuccessDialogScreen(
                        titleRes = R.string.PictureUploadSuccessMessage,
                        imageRes = R.drawable.ic_success_pop_up,
                        onDismissRequest = { showSuccessDialog = !showSuccessDialog },
                    )
                }

                if (isLoading) {
                    // The weight with fill set to false lets the indicator take at most the space
                    // left in the Column without being stretched to fill it.
                    LoadingIndicator(modifier = Modifier.weight(1f, fill = false))
                }

                if (showPermissionSettingsDialog) {
                    // Shown after any denied permission. The positive button opens this app's
                    // system details screen, where permissions can be granted by hand.
                    DefaultConfirmationDialog(
                        titleRes = R.string.PermissionRationaleTitle,
                        messageRes = R.string.WriteStoragePermissionRationale,
                        positiveButtonRes = R.string.settings,
                        negativeButtonRes = R.string.cancel,
                        onPositiveButtonClick = {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri = Uri.fromParts("package", context.packageName, null)
                            intent.data = uri
                            ContextCompat.startActivity(context, intent, null)
                            showPermissionSettingsDialog = false
                        },
                        onNegativeButtonClick = { showPermissionSettingsDialog = false },
                    )
                }
            }
        }
    }
}
