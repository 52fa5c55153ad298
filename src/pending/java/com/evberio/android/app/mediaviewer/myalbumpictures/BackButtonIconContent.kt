/*
 * Draws the back-button glyph from the drawable id held in the shared toolbar icon state, so the
 * edit-mode actions swap the icon just by writing that state.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource

@Composable
fun BackButtonIconContent(
    toolbarIconDelegate: MutableState<Int>
) {
    Icon(
        painter = painterResource(getToolbarIcon(toolbarIconDelegate)),
        contentDescription = "back button",
        tint = com.evberio.android.app.compose.AppColors.toolbarIconColor()
    )
}
