package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R

/**
 * Selected-state icon. Its size and position come only from the caller's modifier.
 */
@Composable
fun MyAlbumPictureSelectedOverlay(
	modifier: Modifier = Modifier,
) {
	Image(
		painter = painterResource(id = R.drawable.ic_images_alb_i_selected),
		contentDescription = "",
		modifier = modifier
	)
}
