/*
 * Builds the body of an album pictures screen as a composable function object. It lays out a
 * full-size column with a picture grid and then adds dialogs and a loading indicator, each shown
 * only while its State or MutableState flag passed in by the caller is true. Reading those flags'
 * values inside invoke subscribes the composition to them, so changing a flag elsewhere redraws
 * this content. Grid and dialog callbacks come from factory functions that receive the same view
 * model, context, launchers and state holders, which ties user actions back to the caller's state.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.mediaviewer.composables.SuccessDialogScreen
import com.evberio.android.app.mediaviewer.myalbumpictures.views.LoadingIndicator
import com.evberio.android.app.mediaviewer.myalbumpictures.views.PictureGrid
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogUi
import com.evberio.android.app.widget.defaultConfirmationDialog.DefaultConfirmationDialog
import tracking.BuyPlusDialogTracker

internal class MyAlbumPicturesContent(
    private val viewModel: MyAlbumPicturesScreenViewModel,
    private val selectedPicId: String,
    private val isLoading: State<Boolean>,
    private val isEditModeState: MutableState<Boolean>,
    private val onPictureClicked: (String, String, AccessPolicy, String, String) -> Unit,
    private val albumName: String,
    private val context: Context,
    private val choosePictureActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val mPictureUri: Uri?,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val showValdaZoDialogState: MutableState<Boolean>,
    private val tracker: BuyPlusDialogTracker,
    private val showDeleteConfirmationDialogState: MutableState<Boolean>,
    private val toolbarIconState: MutableState<Int>,
    private val showPictureUnderReviewDialogState: MutableState<Boolean>,
    private val showPermissionRationaleDialogState: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // Padding comes before background in the modifier chain, so the background colour is drawn
        // only inside the padded area, not under the insets.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(color = AppColors.backgroundColor()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The grid callbacks are built again on every recomposition because they are not
            // wrapped in remember. For isEditMode, an edit flag of true with albumId "UNSORTED"
            // gives false, while any other album id passes the flag through unchanged.
            PictureGrid(
                items = viewModel.items,
                selectedPicId = selectedPicId,
                // The unsorted album is never shown in edit mode
                isEditMode = isEditModeState.value && viewModel.albumId != "UNSORTED",
                onPictureClicked = pictureClickCallback(
                    viewModel = viewModel,
                    onPictureClicked = onPictureClicked,
                    albumName = albumName,
                    isEditModeState = isEditModeState
                ),
                onPictureLaunch = pictureLaunchCallback(
                    viewModel = viewModel,
                    context = context,
                    choosePictureActivityLauncher = choosePictureActivityLauncher,
                    mPictureUri = mPictureUri,
                    permissionLauncher = permissionLauncher,
                    showValdaZoDialogState = showValdaZoDialogState
                ),
                onPictureDelete = pictureDeleteCallback(viewModel = viewModel)
            )

            if (showValdaZoDialogState.value) {
                // The model is rebuilt on each recomposition while the flag stays true, and the
                // subtitle string is formatted with the argument 200.
                val model = ValdaZoDialogDom(
                    title = stringResource(R.string.plus_only_feature),
                    drawableResourceId = R.drawable.img_picture_dont_make_available,
                    subtitle = stringResource(R.string.advanced_band_at_x_msg, 200),
                    trackingSource = TrackingSource.PICTURE_EXCEEDED,
                    featureId = "album"
                )

                // onDismiss and onClick are remembered with no keys, so they are created once per
                // appearance of the dialog. The remembered values are dropped when the flag turns
                // false and this block leaves composition, then rebuilt when it shows again.
                // onTrackBannerClicks is not remembered and always receives the current model.
                ValdaZoDialogUi(
                    onDismiss = remember {
                        valdaZoDismissAction(
                            showValdaZoDialogState = showValdaZoDialogState
                        )
                    },
                    dom = model,
                    onTrackBannerClicks = valdaZoTrackerAction(tracker = tracker, model = model, context = context),
                    onClick = remember {
                        valdaZoConfirmAction(
                            showValdaZoDialogState = showValdaZoDialogState
                        )
                    },
                )
            }

            // onConfirm is not remembered and gets four state holders, including the edit mode and
            // toolbar icon states, while onCancel only receives the dialog's own flag.
            if (showDeleteConfirmationDialogState.value) {
                DefaultConfirmationDialog(
                    title = R.string.Delete_image,
                    details = R.string.Sure_delete_picture_from_album,
                    confirmButtonText = R.string.Yes_Im_sure,
                    cancelButtonText = R.string.cancel,
                    onConfirm = deleteConfirmAction(
                        viewModel = viewModel,
                        showDeleteConfirmationDialogState = showDeleteConfirmationDialogState,
                        isEditModeState = isEditModeState,
                        toolbarIconState = toolbarIconState
                    ),
                    onCancel = remember {
                        deleteDismissAction(
                            showDeleteConfirmationDialogState = showDeleteConfirmationDialogState
                        )
                    }
                )
            }

            // Title and image resources are passed by position, and the confirm action is
            // remembered while the dialog stays in composition.
            if (showPictureUnderReviewDialogState.value) {
                SuccessDialogScreen(
                    R.string.picture_under_review,
                    R.drawable.img_picture_under_review,
                    confirmAction = remember {
                        reviewDismissAction(
                            showPictureUnderReviewDialogState = showPictureUnderReviewDialogState
                        )
                    }
                )
            }

            if (isLoading.value) {
                // weight(1f, fill = false) gives the indicator the column's remaining height as an
                // upper bound without stretching it, so it keeps its own size below the grid.
                LoadingIndicator(
                    modifier = Modifier.weight(1f, fill = false)
                )
            }

            // Each dialog block checks its own flag separately, so several dialogs can be composed
            // at once, in the order they appear here. This rationale dialog's confirm action gets
            // the context, while its cancel action only gets the flag.
            if (showPermissionRationaleDialogState.value) {
                DefaultConfirmationDialog(
                    title = R.string.Permission,
                    details = R.string.Permission_rationale_external_storage,
                    confirmButtonText = R.string.επιλογή_στα_γραφικά_UI,
                    cancelButtonText = R.string.not_now,
                    onConfirm = permissionRationaleAction(
                        context = context,
                        showPermissionRationaleDialogState = showPermissionRationaleDialogState
                    ),
                    onCancel = remember {
                        permissionRationaleDismissAction(
                            showPermissionRationaleDialogState = showPermissionRationaleDialogState
                        )
                    }
                )
            }
        }
    }
}
