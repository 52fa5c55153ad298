/*
 * Shows delete and move icon buttons side by side, and the selected flag controls both. Each click
 * goes through a private helper that calls the callback only when selected is true, and the same
 * flag picks the azure or glass-medium tint. Callbacks that are left out fall back to private
 * no-op functions.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.ThemeColors.colorAzure
import app.radar.compose.ThemeColors.colorGlassMedium

@Composable
fun EditMenu(
    selected: Boolean,
    onDelete: () -> Unit = ::emptyDeleteAction,
    onMove: () -> Unit = ::emptyMoveAction,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The button stays clickable when selected is false; the helper drops the click, so the
        // button looks dimmed but does nothing.
        IconButton(onClick = { invokeDeleteAction(selected, onDelete) }) {
            Icon(
                painter = painterResource(id = R.drawable.delete_bin),
                contentDescription = "Delete pictures icon",
                tint = if (selected) colorAzure else colorGlassMedium
            )
        }
        IconButton(onClick = { invokeMoveAction(selected, onMove) }) {
            Icon(
                painter = painterResource(id = R.drawable.move),
                contentDescription = "Move pictures icon",
                modifier = Modifier.size(26.dp),
                tint = if (selected) colorAzure else colorGlassMedium
            )
        }
    }
}

/**
 * Function references used as parameter defaults, so EditMenu can be called with only selected.
 */
private fun emptyDeleteAction() {}
private fun emptyMoveAction() {}

// The actions only fire while something is selected.
private fun invokeMoveAction(selected: Boolean, onMove: () -> Unit) {
    if (selected) {
        onMove()
    }
}

private fun invokeDeleteAction(selected: Boolean, onDelete: () -> Unit) {
    if (selected) {
        onDelete()
    }
}
