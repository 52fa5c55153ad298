/*
 * Draws the title rows of the album list. A regular album row shows the title and item count with
 * a chevron, and a tap passes the album id back. A Quickshare row changes its click handling,
 * colour, chevron and countdown timer depending on whether its nullable access status equals
 * GRANTED. That check is made by the private isGranted extension at the end of the file. Both rows
 * only forward taps and timer completion to the caller's callbacks and hold no state of their own.
 */
package com.evberio.android.app.media_viewer.album_list.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS
import com.evberio.android.app.media_viewer.ui.QuickshareTimer
import app.radar.compose.ThemeColors
import app.radar.compose.labelMediumTextStyle

@Composable
fun AlbumTitleItem(
    albumTitle: String?,
    albumSize: Int,
    albumId: String,
    onAlbumClicked: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .clickable { onAlbumClicked(albumId) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null title falls back to the empty-album string resource, and the size is always
        // appended in parentheses, so title "Beach" with size 4 renders "Beach (4)".
        Text(
            text = "${albumTitle ?: stringResource(id = R.string.gallery_empty_album_headline)} ($albumSize)",
            modifier = Modifier.padding(
                top = 12.dp,
                start = 16.dp,
                bottom = 12.dp
            ),
            color = ThemeColors.colorWhite,
            style = labelMediumTextStyle
        )
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron_right_white),
            contentDescription = "Chevron right icon",
            modifier = Modifier
                .padding(top = 1.dp, start = 8.dp)
                .align(Alignment.CenterVertically),
            tint = ThemeColors.colorWhite,
        )
    }
}

@Composable
fun QuickshareAlbumTitle(
    accessStatus: ALBUM_SHARING_ACCESS_STATUS?,
    albumSize: Int,
    onAlbumClicked: () -> Unit,
    countdownInSeconds: Int?,
    onQuickshareTimeout: () -> Unit,
) {
    // The count is only shown when granted, so size 5 gives "Quickshare (5)" when granted and
    // "Quickshare " with a trailing space otherwise.
    val title = "Quickshare ${if (accessStatus.isGranted()) "($albumSize)" else ""}"

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The whole row stays clickable in every state, but taps are dropped unless access
                // is granted.
                if (accessStatus.isGranted()) {
                    onAlbumClicked()
                }
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.wrapContentWidth()
        ) {
            // Text is white when granted and mist otherwise, marking the title as unavailable.
            Text(
                text = title,
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(
                        top = 12.dp,
                        start = 16.dp,
                        bottom = 12.dp
                    ),
                color = if (accessStatus.isGranted()) ThemeColors.colorWhite else ThemeColors.colorMist,
                style = labelMediumTextStyle
            )

            if (accessStatus.isGranted()) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_right_white),
                    contentDescription = "Chevron right icon",
                    modifier = Modifier
                        .padding(top = 1.dp, start = 8.dp)
                        .align(Alignment.CenterVertically),
                    tint = ThemeColors.colorWhite,
                )
            }
        }

        // The countdown only appears for granted access, and countdownInSeconds is passed through
        // as is, even when null. The timer's onFinished goes straight to onQuickshareTimeout.
        if (accessStatus.isGranted()) {
            QuickshareTimer(
                modifier = Modifier
                    .height(20.dp)
                    .wrapContentWidth()
                    .padding(end = 16.dp),
                seconds = countdownInSeconds,
                onFinished = onQuickshareTimeout
            )
        }
    }
}

/**
 * Declared on the nullable type so a null status counts as not granted, the same as any value
 * other than GRANTED.
 */
private fun ALBUM_SHARING_ACCESS_STATUS?.isGranted() = this == ALBUM_SHARING_ACCESS_STATUS.GRANTED
