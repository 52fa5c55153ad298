/*
 * Shows a modal dialog with a centered title, a looping Lottie animation, a description and a
 * close button. Dismissal by the dialog's own request and a press on the button both call the same
 * onDismiss callback. The composable keeps no visibility state of its own: the dialog stays on
 * screen for as long as the caller keeps composing it, so the caller's onDismiss must stop
 * composing it.
 */
package com.evberio.android.app.cruise.visitors.footprintdialog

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
import app.radar.compose.ThemeColors
import app.radar.compose.bodyStyle
import app.radar.compose.titleStyle
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton

@Composable
fun FootprintOnboardingDialogCompose(onDismiss: () -> Unit) {

    // The dialog raises onDismissRequest on a back press or an outside tap. Passing onDismiss
    // straight through makes these do the same as the close button.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = ThemeColors.colorOcean,
            border = BorderStroke(2.dp, ThemeColors.colorGlassMedium)
        ) {
            // The column has no top padding. Instead each child adds its own top padding (24, 24,
            // 24 and then 32 dp), so the gap above the first item matches the gaps between items.
            Column(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.onboarding_footprint_title),
                    modifier = Modifier.padding(PaddingValues(top = 24.dp)),
                    color = ThemeColors.colorWhite,
                    style = MaterialTheme.typography.titleStyle,
                    textAlign = TextAlign.Center
                )
                // The composition loads asynchronously from the raw resource and is null until
                // loading finishes. Until then LottieAnimation draws nothing, and defaultMinSize
                // below still reserves at least 184 dp so the layout does not jump when the frames
                // appear.
                val footprintOnboardingAnimation by rememberLottieComposition(
                    spec = LottieCompositionSpec.RawRes(
                        R.raw.frame_gold_material
                    )
                )
                // With IterateForever, the progress keeps looping for as long as this composable
                // stays in composition. It stops only when the dialog leaves composition.
                val footprintOnboardingProgress by animateLottieCompositionAsState(
                    footprintOnboardingAnimation,
                    iterations = LottieConstants.IterateForever
                )
                // Progress is passed as a lambda, so the animated value is read when the animation
                // draws rather than during composition. Each frame then avoids recomposing the
                // whole column.
                LottieAnimation(
                    composition = footprintOnboardingAnimation,
                    progress = { footprintOnboardingProgress },
                    modifier = Modifier
                        .padding(PaddingValues(top = 24.dp))
                        .defaultMinSize(minHeight = 184.dp)
                )
                Text(
                    text = stringResource(id = R.string.onboarding_footprint_description),
                    modifier = Modifier.padding(PaddingValues(top = 24.dp)),
                    color = ThemeColors.colorMist,
                    style = MaterialTheme.typography.bodyStyle,
                    textAlign = TextAlign.Center
                )
                // Reuses onDismiss, so closing through the button and closing by back press or
                // outside tap run the same caller logic.
                DsPrimaryButton(
                    modifier = Modifier.padding(PaddingValues(top = 32.dp)),
                    title = stringResource(id = R.string.footprint_details_close_button_title),
                    onClick = onDismiss
                )

            }
        }
    }
}
