/*
 * Shows a modal bottom sheet holding the caller's action composables in one rounded block, with a
 * destructive dismiss button below it. The caller owns the SheetState and the dismiss callback.
 * onDismissRequested is reached in two ways: ModalBottomSheet calls it when the sheet is dismissed
 * by the user, and the button calls it after hiding the sheet itself.
 */
package com.evberio.android.app.cruise.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButtonDestructive
import app.radar.compose.ThemeColors
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CruiseSecondaryActionsBottomSheet(
    bottomSheetState: SheetState,
    onDismissRequested: () -> Unit,
    actions: List<@Composable () -> Unit>,
) {
    // hide() is a suspend function, so the button's click handler needs a coroutine scope tied to
    // this composition.
    val scope = rememberCoroutineScope()

    ModalBottomSheet(
        onDismissRequest = onDismissRequested,
        sheetState = bottomSheetState,
        containerColor = ThemeColors.colorTeal,
        contentColor = ThemeColors.colorTeal
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // The ocean background with 18 dp corners is drawn behind the actions only, not behind
            // the dismiss button.
            Column(
                modifier = Modifier
                    .background(ThemeColors.colorOcean, RoundedCornerShape(18.dp)),
                verticalArrangement = Arrangement.Top
            ) {
                actions.forEachIndexed { index, action ->
                    action()
                    // Dividers go only between items. Three actions give dividers after indices 0
                    // and 1, so two in total. A single action gets none, and an empty list draws
                    // nothing inside the block.
                    if(index != actions.size-1) {
                        Divider(
                            modifier = Modifier.fillMaxWidth(),
                            color = ThemeColors.colorGlassMedium
                        )
                    }
                }
            }
            DsTertiaryButtonDestructive(
                modifier = Modifier
                    .padding(vertical = 28.dp),
                onClick = {
                    // hide the sheet first, then notify the caller
                    scope.launch {
                        // hide() suspends until the sheet's hide animation ends, so the callback
                        // below runs on a sheet that is already hidden.
                        bottomSheetState.hide()
                        onDismissRequested()
                    }
                },
                title = stringResource(id = R.string.cruise_empty_dismiss),
                enabled = true
            )
        }
    }
}
