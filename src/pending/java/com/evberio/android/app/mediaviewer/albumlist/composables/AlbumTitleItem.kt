/*
 * Draws two clickable album header rows in Compose: a regular album row with its name, item count
 * and a chevron, and a quickshare row whose look and behaviour depend on the album's sharing
 * access status. The quickshare row shows its count, chevron and countdown timer only when access
 * is granted. Otherwise it renders the title in the disabled colour and ignores taps. Both rows
 * share the same text padding and title style, and the quickshare row asks the private isGranted
 * helper for every status decision.
 */
package com.evberio.android.app.mediaviewer.albumlist.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.mediaviewer.composables.quickshareTimer

@Composable
fun AlbumTitleItem(
    albumName: String?,
    totalAlbumItems: Int,
    albumId: String,
    onAlbumClicked: (String) -> Unit
) {
    // A null name falls back to the localized default album name, so the count is always shown.
    // For example, "Trip" with 5 items gives "Trip (5)".
    val title: String = albumName?.let { "$albumName ($totalAlbumItems)" } ?:
            (stringResource(id = R.string.default_album_name) + " ($totalAlbumItems)")

    Row(
        modifier = Modifier
            .clickable {
                // The album id is handed back so one callback can serve a whole list of these
                // rows.
                onAlbumClicked(albumId)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier
                .padding(
                    start = 16.dp, top = 12.dp, bottom = 12.dp
                ),
            text = title,
            color = AppColors.textPrimary(),
            style = AppTypography.titleStyle()
        )

        Icon(
            painter = painterResource(id = R.drawable.chevron_right),
            contentDescription = "Chevron right icon",
            modifier = Modifier
                .padding(
                    start = 8.dp,
                    top = 1.dp,
                ).align(Alignment.CenterVertically),
            tint = AppColors.textPrimary()
        )
    }
}

@Composable
fun QuickshareAlbumTitle(
    quickshareSharingStatus: QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS,
    totalAlbumItems: Int,
    onAlbumClicked: () -> Unit,
    timeLeftSecs: Int?,
    onQuickshareTimeout: () -> Unit
) {
    val isGranted = isGranted(quickshareSharingStatus)
    // Granted with 3 items gives "Quickshare (3)". Any other status drops the count, so users see
    // no item total they cannot open.
    val title = "Quickshare " + if (isGranted) "($totalAlbumItems)" else ""

    // fillMaxWidth together with SpaceBetween keeps the title group at the start and pushes the
    // timer to the far end of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The row stays clickable in every state, but the callback fires only while the
                // status is GRANTED.
                if (isGranted(quickshareSharingStatus)) onAlbumClicked()
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.wrapContentSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(
                        start = 16.dp, top = 12.dp, bottom = 12.dp
                    ),
                color = if (isGranted) AppColors.textPrimary() else AppColors.textDisabled(),
                text = title,
                style = AppTypography.titleStyle()
            )

            if (isGranted) {
                Icon(
                    painter = painterResource(id = R.drawable.chevron_right),
                    contentDescription = "Chevron right icon",
                    modifier = Modifier
                        .padding(
                            start = 8.dp,
                            top = 1.dp,
                        )
                        .align(Alignment.CenterVertically),
                    tint = AppColors.textPrimary()
                )
            }
        }

        if (isGranted) {
            // The timer gets the possibly-null remaining seconds and the timeout callback
            // unchanged. It is composed only while access is granted.
            quickshareTimer(
                modifier = Modifier
                    .size(20.dp)
                    .wrapContentSize()
                    .padding(
                        end = 16.dp,
                    ),
                timeLeftSecs = timeLeftSecs,
                onTimeout = onQuickshareTimeout
            )
        }
    }
}

/**
 * Only the exact GRANTED value counts as access. Every other status is treated as not granted.
 */
private fun isGranted(status: QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS): Boolean =
    status == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED
