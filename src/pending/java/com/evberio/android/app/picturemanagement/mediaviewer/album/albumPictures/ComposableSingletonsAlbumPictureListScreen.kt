/*
 * Keeps the album picture list's back icon as one shared composable lambda, drawing the left
 * chevron drawable tinted appBlack with a "back button" content description.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.albumPictures

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.appBlack

internal object ComposableSingletonsAlbumPictureListScreen {
    val albumPictureBackIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.vd_ic_chevron_left_24),
            contentDescription = "back button",
            tint = appBlack,
        )
    }
}
