/*
 * Every dialog flag and edit-mode flag is owned by the calling screen, which passes each one in
 * with its setter. This composable only reads those flags and closes dialogs through the setters.
 * Pictures, their selection, reordering and deletion go to MyAlbumPicturesViewModel. A grid tap
 * either toggles the selection or passes the album id and picture id up to onPictureClicked. The
 * add tile leads to the chooser, a permission request or the picture limit dialog. Dialogs are
 * drawn after the grid and only while their flag is true.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import app.core.support.Navigator2
import app.valdazo.dialog.ValdaZoDialogUi
import com.evberio.android.app.R
import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.SuccessDialogScreen
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.media_viewer.my_album_pictures.components.LoadingIndicator
import com.evberio.android.app.media_viewer.my_album_pictures.components.PictureGrid
import com.evberio.android.app.media_viewer.my_album_pictures.components.PictureItemState
import ui.dialogs.DefaultConfirmationDialog
import valdazo.popup.ValdaZoPopupTracker

/**
 * The content of MyAlbumPictureListScreen below its top bar: the album's picture grid, the
 * dialogs it opens (picture limit, delete, picture under review, permission rationale) and the
 * loading indicator, built on the pieces that album/pictures/MyAlbumPicturesScreen uses for the
 * same content. It takes the Scaffold's padding and leaves edit mode after a delete, so the screen
 * passes its padding and an edit-mode setter too.
 */
@Composable
internal fun MyAlbumPictureListContent(
    viewModel: MyAlbumPicturesViewModel,
    selectedPicId: String?,
    isLoading: Boolean,
    isEditMode: Boolean,
    onPictureClicked: (String, String) -> Unit,
    context: Context,
    choosePictureActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    pictureUri: Uri,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    showValdaZoDialog: Boolean,
    setShowValdaZoDialog: (Boolean) -> Unit,
    tracker: ValdaZoPopupTracker,
    showDeleteConfirmationDialog: Boolean,
    setShowDeleteConfirmationDialog: (Boolean) -> Unit,
    setToolbarIcon: (Int) -> Unit,
    showPictureUnderReviewDialog: Boolean,
    setShowPictureUnderReviewDialog: (Boolean) -> Unit,
    showPermissionRationaleDialog: Boolean,
    setShowPermissionRationaleDialog: (Boolean) -> Unit,
    setEditMode: (Boolean) -> Unit,
    paddingValues: PaddingValues,
) {
    // The padding is applied before the background, so the background fills only the area inside
    // the Scaffold's padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(AppColors.backgroundColor()),
        verticalArrangement = Arrangement.Top,
    ) {
        // Even in edit mode, the grid's edit flag stays off for the album whose id is "UNSORTED".
        PictureGrid(
            viewModel.items,
            selectedPicId,
            isEditMode && viewModel.albumId != "UNSORTED",
            { index, _, _ ->
                // In edit mode a tap changes the selection; otherwise it opens the picture.
                if (isEditMode) {
                    viewModel.togglePictureSelection(index)
                } else {
                    // If the tapped item is not a PictureItemState.Picture, or has no id, the
                    // callback receives an empty id.
                    val pictureId = (viewModel.items[index] as? PictureItemState.Picture)?.picture?.id.orEmpty()
                    onPictureClicked(viewModel.albumId, pictureId)
                }
            },
            {
                // Below the picture limit the chooser opens (after asking for the permissions
                // when they are missing); at the limit the Plus dialog is shown.
                if (viewModel.hasFreeSlot) {
                    // The chooser opens only when hasMediaPermissions reports the permissions as
                    // granted. Otherwise they are requested, and this tap does not open the
                    // chooser.
                    if (hasMediaPermissions(context)) {
                        choosePictureActivityLauncher.launch(createPictureChooserIntent(context, pictureUri))
                    } else {
                        // From API 33 (TIRAMISU) the image permission is READ_MEDIA_IMAGES, and
                        // before that it is READ_EXTERNAL_STORAGE. Either one is requested
                        // together with CAMERA.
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
                    setShowValdaZoDialog(true)
                }
            },
            { from, to -> viewModel.movePictureItem(from, to) },
        )

        // The dialog model is rebuilt on each recomposition while the dialog shows. The same
        // instance goes to the dialog and to tracker.createPopup, so the tracked popup matches
        // what is on screen.
        if (showValdaZoDialog) {
            val valdaZoDialogDom = ValdaZoDialogDom(
                stringResource(R.string.UploadLimitReached),
                R.drawable.ic_limit_reached,
                stringResource(R.string.UploadLimitReached200, 200),
                TrackingSource.PICTURE_EXCEEDED,
                "album",
            )
            // createPopup may return null. In that case nothing is reset, and the billing flow
            // receives an empty popup name.
            ValdaZoDialogUi(
                onDismissRequest = { setShowValdaZoDialog(false) },
                valdaZoDialogDom = valdaZoDialogDom,
                onUpgradeToPlusClicked = {
                    val popup = tracker.createPopup(valdaZoDialogDom)
                    popup?.reset()
                    Navigator2.openBillingDialogFlagged(
                        context,
                        TrackingSource.PICTURE_EXCEEDED,
                        popup?.getName() ?: "",
                        true
                    )
                },
                onMaybeLaterClicked = { setShowValdaZoDialog(false) },
            )
        }

        if (showDeleteConfirmationDialog) {
            // A confirmed delete runs in this order: delete the selection, close the dialog, leave
            // edit mode, then put the back-arrow icon back in the toolbar. Cancelling only closes
            // the dialog, so the selection and edit mode stay.
            DefaultConfirmationDialog(
                titleRes = R.string.DeletePicturesDialogTitle,
                messageRes = R.string.DeletePicturesDialogMessage,
                positiveButtonRes = R.string.DeletePicturesDialogPositive,
                negativeButtonRes = R.string.DeletePicturesDialogNegative,
                onPositiveButtonClick = {
                    viewModel.deleteSelectedPictures()
                    setShowDeleteConfirmationDialog(false)
                    setEditMode(false)
                    setToolbarIcon(R.drawable.ic_icon_navigate_previous_default)
                },
                onNegativeButtonClick = { setShowDeleteConfirmationDialog(false) },
            )
        }

        // Closes through its setter like the other dialogs.
        if (showPictureUnderReviewDialog) {
            SuccessDialogScreen(
                text = R.string.PictureUploadSuccessMessage,
                image = R.drawable.ic_success_pop_up,
                onDismissRequest = { setShowPictureUnderReviewDialog(false) },
            )
        }

        if (isLoading) {
            // A weight without fill lets the indicator take up to the space left below the grid
            // without being stretched to fill it.
            LoadingIndicator(modifier = Modifier.weight(1f, fill = false))
        }

        if (showPermissionRationaleDialog) {
            // The settings button opens this app's details page in the system settings, addressed
            // by a "package" URI built from the context's package name, and then closes the
            // rationale.
            DefaultConfirmationDialog(
                titleRes = R.string.PermissionRationaleTitle,
                messageRes = R.string.WriteStoragePermissionRationale,
                positiveButtonRes = R.string.settings,
                negativeButtonRes = R.string.cancel,
                onPositiveButtonClick = {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", context.packageName, null)
                    ContextCompat.startActivity(context, intent, null)
                    setShowPermissionRationaleDialog(false)
                },
                onNegativeButtonClick = { setShowPermissionRationaleDialog(false) },
            )
        }
    }
}
