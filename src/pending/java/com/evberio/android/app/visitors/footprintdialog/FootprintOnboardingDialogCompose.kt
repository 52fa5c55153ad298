/*
 * Shows a centred onboarding dialog with a title, a looping Lottie animation loaded from a raw
 * resource, body text and a confirm button. Tapping outside, pressing back and pressing the button
 * all call the same `onDismiss`. The composable keeps no visibility state of its own. The caller
 * must stop composing it inside that callback, or the dialog stays on screen.
 */
package com.evberio.android.app.visitors.footprintdialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles
import com.evberio.android.app.compose.views.buttons.PrimaryButton

@Composable
fun FootprintOnboardingDialogCompose(onDismiss: () -> Unit) {
    Dialog(
        onDismissRequest = onDismiss,
    ) {
        // The surface fills the dialog's width and is drawn with 16dp rounded corners and a 2dp
        // themed border.
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = AppColors.dialogBackground(),
            border = BorderStroke(2.dp, AppColors.dialogBorder()),
        ) {
            // The column has no top padding. The spacing between items comes from each child's own
            // top padding: 24dp for the title, animation and body, and 32dp for the button.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, bottom = 16.dp, end = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.show_footprint_onboarding_dialog_title_text),
                    modifier = Modifier.padding(PaddingValues(top = 24.dp)),
                    color = AppColors.titleText(),
                    textAlign = TextAlign.Center,
                    style = AppTextStyles.dialogTitle(MaterialTheme.typography),
                )

                // The composition loads asynchronously and is null until the raw resource has been
                // parsed. Until then the animation below has nothing to draw.
                val composition by rememberLottieComposition(
                    LottieCompositionSpec.RawRes(
                        R.raw.footprint_onboarding_animation,
                    ),
                )

                // `IterateForever` keeps the progress looping for as long as the dialog stays
                // composed.
                val progress by animateLottieCompositionAsState(
                    composition,
                    iterations = LottieConstants.IterateForever,
                )

                LottieAnimation(
                    composition,
                    { progress },
                    modifier = Modifier
                        .padding(PaddingValues(top = 24.dp))
                        .defaultMinSize(minHeight = 184.dp),
                )

                Text(
                    modifier = Modifier.padding(PaddingValues(top = 24.dp)),
                    text = stringResource(R.string.show_footprint_onboarding_dialog_body_text),
                    color = AppColors.bodyText(),
                    textAlign = TextAlign.Center,
                    style = AppTextStyles.dialogBody(MaterialTheme.typography),
                )

                // The button reuses `onDismiss`, so confirming has exactly the same effect as
                // dismissing from outside.
                PrimaryButton(
                    modifier = Modifier.padding(PaddingValues(top = 32.dp)),
                    label = stringResource(R.string.show_footprint_onboarding_dialog_ok_text),
                    onClick = onDismiss,
                )
            }
        }
    }
}
