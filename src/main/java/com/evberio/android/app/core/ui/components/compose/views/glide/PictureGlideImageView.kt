package com.evberio.android.app.core.ui.components.compose.views.glide

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.image.PictureLoader
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.evberio.android.app.core.data.model.PictureDom

/**
 * Loads the picture through Glide. The uri comes from PictureLoader for the given pixel size
 * (-1 x -1 = the default format), so a missing, empty or not showable picture shows the same
 * placeholder uris as the classic views. placeholderResId is shown while loading.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PictureGlideImageView(
    modifier: Modifier = Modifier,
    picture: PictureDom?,
    width: Int = -1,
    height: Int = -1,
    contentScale: ContentScale = ContentScale.Crop,
    @DrawableRes placeholderResId: Int? = null
) {
    GlideImage(
        model = PictureLoader.resolveUri(picture, width, height).uri,
        contentDescription = null,
        modifier = modifier,
        contentScale = contentScale,
        loading = placeholderResId?.let { placeholder(it) }
    )
}
