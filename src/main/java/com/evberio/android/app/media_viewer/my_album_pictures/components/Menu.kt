/*
 * Shows an overflow icon button that opens a two-item dropdown menu, and each item closes the menu
 * before running its own callback. Whether the menu is open is kept in remembered local state, so
 * it survives recomposition but resets when this composable leaves the composition. The dropdown
 * sits inside a local MaterialTheme override, so only this menu gets rounded corners and the ocean
 * surface color.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors

@Composable
fun Menu(
    firstAction: () -> Unit = {},
    secondAction: () -> Unit = {}
) {
    var isExpanded by remember { mutableStateOf(false) }
    var isSecondaryExpanded by remember { mutableStateOf(false) }
    // Tapping the icon flips the flag rather than setting it to true, so a second tap while the
    // menu is open closes it.
    val toggleExpanded = { isExpanded = !isExpanded }

    IconButton(
        onClick = toggleExpanded,
        content = MenuComposables.moreMenuIcon,
    )

    // The override reaches only the content below it: the extraSmall shape becomes corners rounded
    // by 16 percent, and surfaceTint is given the same color as surface.
    MaterialTheme(
        shapes = MaterialTheme.shapes.copy(
            extraSmall = RoundedCornerShape(16),
        ),
        colorScheme = MaterialTheme.colorScheme.copy(
            surface = ThemeColors.colorOcean,
            surfaceTint = ThemeColors.colorOcean
        ),
    ) {
        // Tapping outside the menu or pressing back clears the flag, and both items also clear it
        // before calling back, so the menu is closed whichever way the user leaves it.
        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { isExpanded = false },
            modifier = Modifier.wrapContentSize(),
            content = {
                val closeAndRun = {
                    isExpanded = false
                    firstAction.invoke()
                }

                DropdownMenuItem(
                    text = MenuComposables.menuTitleText,
                    onClick = closeAndRun,
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        end = 24.dp
                    ),
                )

                val closeAndToggleSecondary = {
                    isExpanded = false
                    isSecondaryExpanded = !isSecondaryExpanded
                    secondAction.invoke()
                }

                DropdownMenuItem(
                    text = MenuComposables.menuSecondaryText,
                    onClick = closeAndToggleSecondary,
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        end = 24.dp
                    ),
                )
            },
        )
    }
}
