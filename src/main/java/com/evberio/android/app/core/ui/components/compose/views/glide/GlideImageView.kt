/*
 * Renders pictures through Glide in Compose and shows a pulsing, tinted placeholder while an image
 * loads or after it fails. The richer GlideImageView passes its picture or fallback URL to
 * resolveImageUri, which returns either a loadable Uri or one of two marker Uris. The markers are
 * replaced by drawable resource ids before Glide sees the model. ImagePlaceholderWithDsAnimation
 * supplies the loading and failure content for both overloads.
 */
package com.evberio.android.app.core.ui.components.compose.views.glide

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.animation.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import app.imageformat.PictureFormatManager
import app.radar.compose.ThemeColors

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
@Suppress("unused")
fun GlideImageView(
    url: String,
    modifier: Modifier
) {
    GlideImage(
        model = url,
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Fit,
        loading = placeholder { ImagePlaceholderWithDsAnimation() },
        failure = placeholder { ImagePlaceholderWithDsAnimation() },
    )
}

// Marker URIs for pictures that cannot be loaded or must not be shown.
val noImageUri = Uri.Builder().scheme("no_image").build()
val tooHotUri = Uri.Builder().scheme("too_hot").build()

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun GlideImageView(
    modifier: Modifier = Modifier,
    dom: PictureDom?,
    contentScale: ContentScale = ContentScale.Fit,
    width: Int = Integer.MAX_VALUE,
    height: Int = Integer.MAX_VALUE,
    fallbackUrl: String? = null,
    @DrawableRes placeholderRes: Int = R.drawable.unverified_icon,
    @DrawableRes errorRes: Int = R.drawable.navbar_more_icon_active
) {
    val imageUri = resolveImageUri(dom, width, height, fallbackUrl)
    // The markers are matched by Uri equality against the same scheme-only builds, so only those
    // exact values map to drawables. A too-hot picture shows placeholderRes, a missing one shows
    // errorRes, and any other Uri is loaded.
    val imageUrl: Any = when (imageUri) {
        tooHotUri -> placeholderRes
        noImageUri -> errorRes
        else -> imageUri
    }
    GlideImage(
        model = imageUrl,
        contentDescription = null,
        modifier = modifier,
        contentScale = contentScale,
        loading = placeholder { ImagePlaceholderWithDsAnimation() },
        failure = placeholder { ImagePlaceholderWithDsAnimation() },
    )
}

@Composable
fun ImagePlaceholderWithDsAnimation() {
    // remember keeps one Animatable across recompositions, and LaunchedEffect keyed on it starts
    // the animation only once. Because the spec repeats forever, animateTo never returns and is
    // cancelled when the composable leaves the composition.
    val color = remember { Animatable(ThemeColors.colorGlassMedium) }
    LaunchedEffect(color) {
        val blueLight = ThemeColors.colorOcean.copy(alpha = 0.4f)
        // Each cycle moves from colorGlassMedium to ocean at 0.4 alpha over 900 ms, then Reverse
        // mode runs it back.
        color.animateTo(
            targetValue = blueLight,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 900),
                repeatMode = RepeatMode.Reverse
            )
        )
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // Reading color.value here recomposes the image on every animation frame, so the tint
        // follows the animation.
        Image(
            painter = painterResource(id = R.drawable.cube_placeholder),
            contentDescription = "Placeholder image",
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(color.value)
        )
    }
}

// Returns the URI to load for the picture, or one of the marker URIs when none can be shown.
fun resolveImageUri(
    dom: PictureDom?,
    width: Int,
    height: Int,
    fallbackUrl: String?
): Uri {
    // The fallback URL is used only when there is no dom at all, and its size comes from
    // getFootprintPictureSize with unbounded upper limits.
    if (dom == null && fallbackUrl != null) {
        return PictureFormatManager
            .getFootprintPictureSize(width, height, Integer.MAX_VALUE, Integer.MAX_VALUE)
            .buildUri(fallbackUrl)
    }
    // A picture equal to getEmptyPicture is treated the same as null.
    if (dom == null || dom == PictureDom.getEmptyPicture()) {
        return noImageUri
    }
    // Showability is checked before the URL token, so a non-showable picture yields tooHotUri even
    // when its token is empty.
    return if (!dom.isShowable()) {
        tooHotUri
    } else if (dom.isEmptyUrlToken()) {
        noImageUri
    } else {
        // A null urlToken also yields noImageUri.
        dom.urlToken?.let {
            PictureFormatManager.getPictureSize(width, height).buildUri(it)
        } ?: noImageUri
    }
}
