/*
 * Renders a centered page counter for a media pager, turning a zero-based page index into a
 * one-based "current/total" label in the app's caption style and primary text color.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles

@Composable
fun MediaViewerPagingCounter(currentPage: Int, size: Int, modifier: Modifier = Modifier) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier,
    ) {
        // currentPage is zero-based, so currentPage 2 with size 7 shows "3/7"; size is printed
        // unchanged.
        Text(
            text = "${currentPage + 1}/${size}",
            modifier = modifier,
            color = AppColors.primaryText(),
            textAlign = TextAlign.Center,
            style = AppTextStyles.caption(MaterialTheme.typography),
        )
    }
}
