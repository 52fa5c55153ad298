/*
 * Lays out the first exit-interview screen as a full-height column. From top to bottom it shows an
 * icon, a title, two body texts, and a membership-date line that only plus members see. A weighted
 * spacer then pushes a primary and a tertiary button to the bottom. The primary button calls
 * dismissPauseDialog, which clears the view model's loading flag, tracks the start of a pause and
 * calls onPauseClicked. The tertiary button calls confirmPause, which sets loading, tracks
 * completion of reason selection and calls onDeleteClicked.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle as bodyBoldStyle
import app.radar.compose.titleTextStyle as titleStyle

/**
 * Navigation is left entirely to the two callbacks; the composable itself only reads view model
 * state and calls its tracking methods.
 */
@Composable
internal fun GarvaRiaInitialScreen(
    viewModel: GarvaRiaViewModel,
    onPauseClicked: () -> Unit,
    onDeleteClicked: () -> Unit
) {
    Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Spacer(modifier = Modifier.size(80.dp))
        Image(
            modifier = Modifier
                .size(48.dp)
                .align(
                    Alignment.CenterHorizontally
                ),
            painter = painterResource(id = 2131231183),
            contentDescription = "pause account Icon"
        )
        // The title and the first body text use a 16dp top gap; the two lines after them use 24dp.
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 0.dp
                ),
            textAlign = TextAlign.Center,
            color = ThemeColors.colorSilver,
            style = titleStyle,
            text = stringResource(id = 2132017777)
        )
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 0.dp
                ),
            textAlign = TextAlign.Center,
            color = ThemeColors.colorMist,
            style = bodyBoldStyle,
            text = stringResource(id = 2132017778)
        )
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(
                    start = 16.dp,
                    top = 24.dp,
                    end = 16.dp,
                    bottom = 0.dp
                ),
            textAlign = TextAlign.Center,
            color = ThemeColors.colorMist,
            style = bodyBoldStyle,
            text = stringResource(id = 2132017780)
        )
        // The date comes from LiveData through observeAsState, which gives null until the first
        // value arrives, so an empty string is formatted into the text until then.
        if (viewModel.isPlusMember) {
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        start = 16.dp,
                        top = 24.dp,
                        end = 16.dp,
                        bottom = 0.dp
                    ),
                textAlign = TextAlign.Center,
                color = ThemeColors.colorMist,
                style = bodyBoldStyle,
                text = stringResource(
                    id = 2132017779,
                    viewModel.membershipDate.observeAsState().value ?: ""
                )
            )
        }
        // weight(1f) makes this spacer take all leftover column height, which pins the buttons to
        // the bottom whatever the text above them takes up.
        Spacer(modifier = Modifier.wrapContentHeight().weight(1f))
        DsPrimaryButton(
            modifier = Modifier.padding(horizontal = 16.dp),
            onClick = { dismissPauseDialog(viewModel, onPauseClicked) },
            title = stringResource(id = 2132017750)
        )
        DsTertiaryButton(
            modifier = Modifier
                .wrapContentWidth()
                .padding(vertical = 24.dp)
                .align(Alignment.CenterHorizontally),
            onClick = { confirmPause(viewModel, onDeleteClicked) },
            title = stringResource(id = 2132017739)
        )
    }
}

/**
 * The loading flag and tracking are both updated before the navigation callback runs.
 */
private fun dismissPauseDialog(
    viewModel: GarvaRiaViewModel,
    onPauseClicked: () -> Unit
) {
    viewModel.loading = false
    viewModel.trackPauseStarted()
    onPauseClicked.invoke()
}

private fun confirmPause(
    viewModel: GarvaRiaViewModel,
    onDeleteClicked: () -> Unit
) {
    // Sets loading to true, the opposite of dismissPauseDialog, before tracking and navigating to
    // the delete path.
    viewModel.loading = true
    viewModel.trackReasonSelectionCompleted()
    onDeleteClicked.invoke()
}
