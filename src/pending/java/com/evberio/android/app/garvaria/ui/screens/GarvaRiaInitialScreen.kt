/*
 * Shows the first step of the pause-or-delete flow and records the user's choice before handing
 * navigation back to the caller. A header and fixed step texts are stacked in a full-width column,
 * plus a third step for Plus users that shows an end date observed from the view model. Each of
 * the two buttons writes isFlagged on the shared view model, records a tracking step and then
 * calls its navigation callback. Because that order is fixed, later screens that read the shared
 * view model already see the choice.
 */
package com.evberio.android.app.garvaria.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.compose.views.buttons.PrimaryButton
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel

@Composable
fun GarvaRiaInitialScreen(
    viewModel: GarvaRiaSharedViewModel,
    onPauseClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // A fixed 80 dp gap at the top, before the 48 dp-high icon.
        Spacer(Modifier.height(80.dp))
        Image(
            painter = painterResource(R.drawable.ic_pause_account_1),
            contentDescription = "pause account Icon",
            modifier = Modifier
                .height(48.dp)
                .align(Alignment.CenterHorizontally),
        )
        Text(
            text = stringResource(id = R.string.garvaria_pause_account_header),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp, bottom = 0.dp, start = 16.dp, end = 16.dp),
            style = AppTypography.headlineSmall,
            color = AppColors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(id = R.string.garvaria_pause_account_step_1),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp, bottom = 0.dp, start = 16.dp, end = 16.dp),
            style = AppTypography.bodyLarge,
            color = AppColors.textSecondary,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(id = R.string.garvaria_pause_account_step_2),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 24.dp, bottom = 0.dp, start = 16.dp, end = 16.dp),
            style = AppTypography.bodyLarge,
            color = AppColors.textSecondary,
            textAlign = TextAlign.Center,
        )
        // isPlus is read directly, not observed. If it changes, this block only reacts when
        // something else causes a recomposition.
        if (viewModel.isPlus) {
            // The LiveData is subscribed only while this branch is composed, so non-Plus users
            // never observe the end date.
            val text by viewModel.plusEndDateText.observeAsState()
            // Until the end date emits, the value is null and orEmpty() passes an empty string
            // into the format argument of the step-3 string.
            Text(
                text = stringResource(
                    id = R.string.garvaria_pause_account_step_3,
                    text.orEmpty(),
                ),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 24.dp, bottom = 0.dp, start = 16.dp, end = 16.dp),
                style = AppTypography.bodyLarge,
                color = AppColors.textSecondary,
                textAlign = TextAlign.Center,
            )
        }
        // The weighted spacer takes the remaining column height, which pushes both buttons to the
        // bottom however many step texts are shown.
        Spacer(modifier = Modifier.wrapContentHeight().weight(1f))
        // Pausing clears isFlagged and records step 4. The flag is written before onPauseClicked,
        // so the next screen sees false.
        PrimaryButton(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = stringResource(id = R.string.exit_interview_pause_account),
            onClick = {
                viewModel.isFlagged = false
                viewModel.trackStep4()
                onPauseClicked()
            },
        )
        // Deleting sets isFlagged to true and records step 7 before onDeleteClicked runs, so the
        // flag is in place for whatever the caller navigates to.
        DsTertiaryButton(
            modifier = Modifier
                .wrapContentWidth()
                .padding(vertical = 24.dp)
                .align(Alignment.CenterHorizontally),
            onClick = {
                viewModel.isFlagged = true
                viewModel.trackStep7()
                onDeleteClicked()
            },
            text = stringResource(id = R.string.exit_interview_account),
        )
    }
}
