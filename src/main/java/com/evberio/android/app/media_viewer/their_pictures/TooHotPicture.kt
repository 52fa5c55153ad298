/*
 * Shows a full-size picture with a layered overlay: a centered icon, a second icon stacked above
 * it, a title below it and a button near the bottom edge. A tap anywhere on the layout calls the
 * caller's onClick with no visual feedback. The button has its own handler, which opens a billing
 * dialog tagged with this screen's tracking source instead of calling onClick. Every overlay
 * element is positioned relative to the picture, not the parent.
 */
package com.evberio.android.app.media_viewer.their_pictures

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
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
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButtonPlus
import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import app.core.support.Navigator2
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle

@Composable
fun TooHotPicture(
    modifier: Modifier = Modifier,
    pictureDom: PictureDom,
    onClick: () -> Unit
) {
    // Read here during composition because the button's click lambda runs later, outside
    // composition, where LocalContext.current cannot be read.
    val context = LocalContext.current

    // The remembered interaction source keeps the same instance across recompositions, and a null
    // indication suppresses any ripple on tap.
    ConstraintLayout(
        modifier = modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick() }
            )
    ) {
        // The sixth reference is created but never constrained to anything.
        val (pictureRef, iconRef, topIconRef, buttonRef, titleRef, spareRef) = createRefs()

        GlideImageView(
            modifier = Modifier.constrainAs(pictureRef) {
                // Linking top and bottom to the parent with a 100% height makes the picture span
                // the parent's full height.
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                height = Dimension.percent(1f)
            },
            dom = pictureDom,
            errorRes = R.drawable.too_hot_picture_failure
        )
        Image(
            painter = painterResource(id = R.drawable.icon_too_hot),
            contentDescription = "Too Hot Icon",
            modifier = Modifier.constrainAs(iconRef) {
                // Centering on the picture horizontally and sitting 20dp above the middle icon
                // stacks this icon directly over it.
                bottom.linkTo(topIconRef.top, 20.dp)
                start.linkTo(pictureRef.start)
                end.linkTo(pictureRef.end)
            }
        )
        Image(
            painter = painterResource(id = R.drawable.icon_too_hot_top),
            contentDescription = "Too Hot Icon",
            modifier = Modifier.constrainAs(topIconRef) {
                // Linking both pairs of opposite edges to the picture centers this icon in it, so
                // it anchors the other icon and the title.
                top.linkTo(pictureRef.top)
                bottom.linkTo(pictureRef.bottom)
                start.linkTo(pictureRef.start)
                end.linkTo(pictureRef.end)
            }
        )
        Text(
            text = stringResource(R.string.too_hot_title),
            color = ThemeColors.colorSilver,
            style = bodyBoldTextStyle,
            textAlign = TextAlign.Center,
            modifier = Modifier.constrainAs(titleRef) {
                // The title starts 16dp below the centered icon and is centered between 32dp
                // insets from the picture's edges.
                top.linkTo(topIconRef.bottom, 16.dp)
                start.linkTo(pictureRef.start, 32.dp)
                end.linkTo(pictureRef.end, 32.dp)
            }
        )
        DsPrimaryButtonPlus(
            modifier = Modifier.constrainAs(buttonRef) {
                // With fillToConstraints, the width is the picture width minus both 32dp margins;
                // for example, a 360dp picture gives a 296dp button. The button is 56dp tall and
                // its bottom sits 24dp above the picture's bottom.
                bottom.linkTo(pictureRef.bottom, 24.dp)
                start.linkTo(pictureRef.start, 32.dp)
                end.linkTo(pictureRef.end, 32.dp)
                width = Dimension.fillToConstraints
                height = Dimension.value(56.dp)
            },
            onClick = {
                Navigator2.openBillingDialogWithLabel(
                    context,
                    TrackingSource.TOO_HOT_PICTURE,
                    "tooHot"
                )
            },
            title = stringResource(R.string.too_hot_button)
        )
    }
}
