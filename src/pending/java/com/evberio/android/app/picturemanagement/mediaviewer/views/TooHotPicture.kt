/*
 * Shows a full-width, tappable card built on a ConstraintLayout. A picture loaded through
 * GlideImageView is the backdrop, and two tag images, a centered title and a button are placed
 * relative to it. Tapping the card calls the caller's onClick with no visual ripple. The button
 * has its own handler, which only sends an analytics event.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles
import com.evberio.android.app.compose.views.buttons.PrimaryButtonPlusView
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom
import tracking.AppAnalytics

/**
 * The modifier parameter is applied to the outer layout before fillMaxWidth, and onClick is the
 * card-wide tap handler.
 */
@Composable
fun TooHotPicture(
    modifier: Modifier = Modifier,
    pictureDom: PictureDom,
    onClick: () -> Unit
) {
    // Read during composition so the button's lambda can pass it to AppAnalytics later, because
    // CompositionLocal values can only be read from composable scope.
    val context = LocalContext.current
    // Passing a null indication removes the pressed ripple, and the remembered interaction source
    // keeps the same instance across recompositions.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
    ) {
        // The sixth reference is created but not constrained to anything
        val (background, iconTopRef, tooHotText, buttonRef, titleRef, spareRef) = createRefs()
        // The placeholder drawable shows until Glide loads the picture, and percent(1f) with top
        // and bottom links makes the image span the layout's full height.
        GlideImageView(imageDom = pictureDom,
            placeholder = R.drawable.too_hot_placeholder,
            modifier = Modifier
                .constrainAs(background) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    height = Dimension.percent(1f)
                })

        // Placed 20dp above the centered tag image, so it moves whenever that image moves.
        Image(
            painter = painterResource(id = R.drawable.ic_tag_top),
            contentDescription = "Too Hot Icon",
            modifier = Modifier.constrainAs(iconTopRef) {
                bottom.linkTo(tooHotText.top, 20.dp)
                start.linkTo(background.start)
                end.linkTo(background.end)
            }
        )

        // Despite the ref name tooHotText, this is an image, centered on the background; both the
        // top icon and the title are anchored to it.
        Image(
            painter = painterResource(id = R.drawable.ic_tag_bottom),
            contentDescription = "Too Hot Icon",
            modifier = Modifier.constrainAs(tooHotText) {
                top.linkTo(background.top)
                bottom.linkTo(background.bottom)
                start.linkTo(background.start)
                end.linkTo(background.end)
            }
        )

        // Sits 16dp below the centered tag image with 32dp side margins.
        Text(
            text = stringResource(id = R.string.media_viewer_reported_title),
            style = AppTextStyles.body1(),
            color = AppColors.ppWhite,
            textAlign = TextAlign.Center,
            modifier = Modifier.constrainAs(titleRef) {
                top.linkTo(tooHotText.bottom, 16.dp)
                start.linkTo(background.start, 32.dp)
                end.linkTo(background.end, 32.dp)
            }
        )

        // Pinned 24dp above the background's bottom with a fixed 56dp height, and
        // fillToConstraints stretches it between the 32dp margins. Its click reports a
        // paywall-shown event with the TOO_HOT_PICTURE source and "tooHot" label, and it does not
        // invoke the onClick parameter.
        PrimaryButtonPlusView(modifier = Modifier.constrainAs(buttonRef) {
            bottom.linkTo(background.bottom, 24.dp)
            start.linkTo(background.start, 32.dp)
            end.linkTo(background.end, 32.dp)
            width = Dimension.fillToConstraints
            height = Dimension.value(56.dp)
        }, onClick = { AppAnalytics.reportPaywallShown(context, TrackingSource.TOO_HOT_PICTURE, "tooHot") },
            text = stringResource(id = R.string.media_viewer_reported_button)
        )
    }
}
