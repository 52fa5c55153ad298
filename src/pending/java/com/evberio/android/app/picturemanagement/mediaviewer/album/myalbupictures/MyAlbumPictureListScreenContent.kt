/*
 * Draws the content area of the album picture list screen inside a padded, background-colored
 * Column, taking the scaffold padding as the lambda's first argument. The class captures the view
 * model, several MutableState flags and two activity launchers, then passes them into click,
 * upload, delete and dialog handler objects that it builds during composition. The picture grid is
 * always emitted; up to four dialogs and a loading indicator follow it, each shown only while its
 * state check passes. Dismiss callbacks, and the plus-dialog confirm callback, are remembered in
 * the composition so they survive recomposition, while the other handlers are rebuilt on every
 * pass.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.SuccessDialogKt
import com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views.LoadingIndicator
import com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views.MyAlbumPicturesGridList
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogUiKt
import com.evberio.android.app.widget.defaultConfirmationDialog.DefaultConfirmationDialogKt
import kotlin.jvm.internal.Lambda
import v3.AnalyticsTracker

/**
 * A three-argument composable content lambda (padding, composer, changed flags) whose captured
 * fields are the states and callbacks that the dialogs read and flip; the MutableState fields are
 * shared with the handlers, so a handler setting one to false hides its dialog on the next
 * recomposition.
 */
internal class MyAlbumPictureListScreenContent(
    private val viewModel: MyAlbumPictureListScreenViewModel,
    private val selectedPicId: String,
    private val isLoadingState: State<Boolean>,
    private val isEditModeState: MutableState<Boolean>,
    private val onPictureClicked: (String, String) -> Unit,
    private val context: Context,
    private val choosePictureActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val pictureUri: Uri?,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val showValdaZoDialogState: MutableState<Boolean>,
    private val tracker: AnalyticsTracker,
    private val showDeleteConfirmationDialogState: MutableState<Boolean>,
    private val toolbarIconState: MutableState<Int>,
    private val showPictureUnderReviewDialogState: MutableState<Boolean>,
    private val showPermissionRationaleDialogState: MutableState<Boolean>) : Lambda<Unit>(3), (PaddingValues, Composer, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(paddingValues: PaddingValues, composed: Composer, int: Int) {
        // Changed flags from the caller; local bits are added below, so a copy is needed.
        var i = int
        // When the caller left the padding slot undecided (bits 1..3 zero), the composer is asked:
        // 4 means the padding changed, 2 means it is the same as last time.
        if ((i and 14) == 0) {
            i = i or (if (composed.changed(paddingValues)) 4 else 2)
        }
        // Composition is skipped only when the masked flags equal exactly 18 and the composer is
        // skipping; for example, i = 2 gives 2 and 91 = 2, which is not 18, so the body runs,
        // while i = 18 gives 18 and can skip.
        if ((i and 91) != 18 || !composed.skipping) {
            // Tracing calls are made only while a trace is active, and each start is paired with
            // traceEventEnd at the end of the body.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -372674149,
                    i,
                    -1,
                    "com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.MyAlbumPictureListScreen.<anonymous>.<anonymous> (MyAlbumPictureListScreen.kt:216)"
                )
            }

            // Modifier chain: the scaffold's paddingValues are applied, then the app background
            // color, so the content never draws under the bars that the scaffold reserves.
            val modifier = BackgroundKt.d(
                PaddingKt.padding(SizeKt.f(Modifier, 0.0f, 1, null), paddingValues),
                AppColors.backgroundColor(),
                null,
                2,
                null
            )
            val verticalArrangement = Arrangement.e()

            // Column layout node
            composed.startReplaceableGroup(-483455358)
            // Children are stacked using verticalArrangement and aligned to the start edge.
            val measurePolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, Alignment.Start, composed, 6)
            composed.startReplaceableGroup(-1323940314)
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composed, 0)
            val compositionLocalMap = composed.currentCompositionLocalMap
            val factory = ComposeUiNode.Constructor
            val materializer = LayoutKt.materializerOf(modifier)
            // Emitting a UI node needs a real applier; otherwise the composer reports an invalid
            // applier before any node is touched.
            if (composed.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composed.startReusableNode()
            // A new layout node is created on first insertion; on recomposition the existing node
            // is reused.
            if (composed.inserting) {
                composed.createNode(factory)
            } else {
                composed.useNode()
            }
            val updater = Updater<ComposeUiNode>(composed)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(compositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is pushed to the node only when the node is new or the
            // remembered hash differs, which avoids a redundant set on every recomposition.
            if (composed.inserting || composed.rememberedValue() != compositeKeyHash) {
                composed.updateRememberedValue(compositeKeyHash)
                composed.apply(compositeKeyHash, setCompositeKeyHash)
            }
            // Applies the modifier chain to the emitted node before its children are composed.
            materializer.invoke(SkippableUpdater<ComposeUiNode>(composed), composed, 0)

            // Column content
            composed.startReplaceableGroup(2058660585)
            val columnScope: ColumnScope = ColumnScopeInstance
            // The grid always renders; its third argument is true only when the helper check on
            // isEditModeState passes and the album id is not "UNSORTED", so that album never gets
            // this flag.
            MyAlbumPicturesGridList(
                viewModel.pictures,
                selectedPicId,
                isShowPictureUnderReviewDialog(isEditModeState) && viewModel.albumId != "UNSORTED",
                PictureClickHandler(viewModel, onPictureClicked, isEditModeState),
                UploadPictureHandler(viewModel, context, choosePictureActivityLauncher, pictureUri, permissionLauncher, showValdaZoDialogState),
                PictureListActionHandler(viewModel), composed, 8, 0
            )

            composed.startReplaceableGroup(-1407998472)
            if (isShowPermissionRationaleDialog(showValdaZoDialogState)) {
                // Dialog content built from string resources, one of them formatted with the
                // argument 200, plus an icon resource, the tracking source PICTURE_EXCEEDED and
                // the label "album".
                val valdaZoDialogDom = ValdaZoDialogDom(
                    StringResources_androidKt.stringResource(2132018328, composed, 6),
                    2131231406,
                    StringResources_androidKt.stringResource(2132018327, arrayOf<Any>(200), composed, 70),
                    TrackingSource.PICTURE_EXCEEDED, "album"
                )

                composed.startReplaceableGroup(-1407986331)
                // Remember pattern: a slot that is still Composer.Empty gets a new handler stored
                // in it, so later recompositions reuse the same instance instead of allocating a
                // new one.
                var rememberedDismiss = composed.rememberedValue()
                if (rememberedDismiss === Composer.Empty) {
                    rememberedDismiss = PlusDialogDismissHandler(showValdaZoDialogState)
                    composed.updateRememberedValue(rememberedDismiss)
                }
                val onDismiss = rememberedDismiss as () -> Unit
                composed.endReplaceableGroup()
                // Rebuilt on every pass because it captures valdaZoDialogDom, which is recreated
                // each time this branch runs.
                val analyticsHandler = PlusDialogHandler(tracker, valdaZoDialogDom, context)
                composed.startReplaceableGroup(-1407974117)
                var rememberedConfirm = composed.rememberedValue()
                if (rememberedConfirm === Composer.Empty) {
                    rememberedConfirm = PlusDialogConfirmHandler(showValdaZoDialogState)
                    composed.updateRememberedValue(rememberedConfirm)
                }
                val onConfirm = rememberedConfirm as () -> Unit
                composed.endReplaceableGroup()
                ValdaZoDialogUiKt.ValdaZoDialogUi(onDismiss, null, valdaZoDialogDom, analyticsHandler, onConfirm, composed, 24582, 2)
            }
            composed.endReplaceableGroup()

            composed.startReplaceableGroup(-1407971245)
            // Delete confirmation is gated on the helper applied to
            // showDeleteConfirmationDialogState; its confirm handler gets the edit-mode and
            // toolbar-icon states so that it can change them together with the dialog flag.
            if (isEditMode(showDeleteConfirmationDialogState)) {
                // Not remembered: a new confirm handler is built each time this branch is
                // composed.
                val onConfirm = PictureDeleteDialogHandler(
                    viewModel,
                    showDeleteConfirmationDialogState,
                    isEditModeState,
                    toolbarIconState
                )
                composed.startReplaceableGroup(-1407953648)
                var rememberedDismiss = composed.rememberedValue()
                if (rememberedDismiss === Composer.Empty) {
                    rememberedDismiss = PictureDeleteDismissHandler(showDeleteConfirmationDialogState)
                    composed.updateRememberedValue(rememberedDismiss)
                }
                val onDismiss = rememberedDismiss as () -> Unit
                composed.endReplaceableGroup()
                DefaultConfirmationDialogKt.DefaultConfirmationDialog(
                    null,
                    2132017861,
                    2132017356,
                    2132017272,
                    2132017265,
                    onConfirm,
                    onDismiss, composed, 1600944, 1
                )
            }
            composed.endReplaceableGroup()

            composed.startReplaceableGroup(-1407951451)
            // The success dialog is gated on the helper applied to
            // showPictureUnderReviewDialogState, and dismissing it goes through a remembered
            // handler holding that same state.
            if (isShowDeleteConfirmationDialog(showPictureUnderReviewDialogState)) {
                composed.startReplaceableGroup(-1407944952)
                var rememberedDismiss = composed.rememberedValue()
                if (rememberedDismiss === Composer.Empty) {
                    rememberedDismiss = PictureUnderReviewDismissHandler(showPictureUnderReviewDialogState)
                    composed.updateRememberedValue(rememberedDismiss)
                }
                val onDismiss = rememberedDismiss as () -> Unit
                composed.endReplaceableGroup()
                SuccessDialogKt.SuccessDialog(
                    2132019420,
                    2131231238,
                    onDismiss,
                    null,
                    composed,
                    438,
                    8
                )
            }
            composed.endReplaceableGroup()

            composed.startReplaceableGroup(-1407942198)
            if (isLoadingState.value) {
                // weight with fill = false lets the indicator take at most the remaining height
                // without being stretched to fill it; the scope receiver is needed because weight
                // exists only inside a Column.
                LoadingIndicator(with(columnScope) { Modifier.weight(1.0f, false) }, composed, 0)
            }
            composed.endReplaceableGroup()

            // The rationale dialog is gated on the helper applied to
            // showPermissionRationaleDialogState; its confirm handler also receives the context.
            if (isShowValdaZoDialog(showPermissionRationaleDialogState)) {
                val onConfirm = PermissionRationaleDialogHandler(context, showPermissionRationaleDialogState)
                composed.startReplaceableGroup(-1407915381)
                var rememberedDismiss = composed.rememberedValue()
                if (rememberedDismiss === Composer.Empty) {
                    rememberedDismiss = PermissionRationaleDismissHandler(showPermissionRationaleDialogState)
                    composed.updateRememberedValue(rememberedDismiss)
                }
                val onDismiss = rememberedDismiss as () -> Unit
                composed.endReplaceableGroup()
                DefaultConfirmationDialogKt.DefaultConfirmationDialog(
                    null,
                    2132018289,
                    2132018050,
                    2132019697,
                    2132017259,
                    onConfirm,
                    onDismiss, composed, 1600944, 1
                )
            }
            // Closes the column-content group opened before the grid; the node and the two outer
            // groups must then close in the reverse of their opening order.
            composed.endReplaceableGroup()

            composed.endNode()
            composed.endReplaceableGroup()
            composed.endReplaceableGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            // Nothing relevant changed, so the previous output of this group is kept as it is.
            composed.skipToGroupEnd()
        }
    }
}
