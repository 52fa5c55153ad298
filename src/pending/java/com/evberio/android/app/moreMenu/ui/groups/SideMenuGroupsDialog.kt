/*
 * Shows a modal dialog that introduces the groups feature with a title, an illustration, a
 * subtitle and one primary button. The OK button and a dialog dismiss request both call the same
 * onDismissRequest. The caller must therefore stop composing the dialog in that callback for it to
 * close, because this composable holds no visibility state of its own.
 */
package com.evberio.android.app.moreMenu.ui.groups

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.PrimaryButton
import androidx.compose.ui.res.stringResource

@Composable
fun SideMenuGroupsDialog(onDismissRequest: () -> Unit) {
    // Turning off usePlatformDefaultWidth removes the platform's fixed dialog width, so the width
    // comes from the content, where the title's fillMaxWidth can stretch it.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Modifier order matters here. The background comes before the padding, so it fills the
        // whole area. The border comes after the 16dp horizontal padding, so it is drawn 16dp
        // inside the background's left and right edges rather than at them.
        Column(
            Modifier
                .wrapContentHeight()
                .background(AppColors.dialogBackground(), shape = MaterialTheme.shapes.medium)
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                .border(BorderStroke(2.dp, AppColors.dialogBorder()), shape = MaterialTheme.shapes.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.GROUPS_FEATURES_BEGIN_CTA),
                modifier = Modifier
                    .padding(start = 16.dp, top = 24.dp, end = 16.dp)
                    .fillMaxWidth(),
                color = AppColors.titleText(),
                textAlign = TextAlign.Center,
                style = AppTypography.dialogTitle()
            )

            // Because padding follows size, the 24dp top padding is taken from within the 184dp
            // box. That leaves the illustration a 184dp by 160dp area instead of pushing the box
            // down.
            Image(
                painter = painterResource(id = R.drawable.illu_group_empty_state),
                contentDescription = "Groups icon",
                modifier = Modifier
                    .size(184.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 24.dp)
            )

            Text(
                text = stringResource(R.string.GROUPS_LEAVE_CONFIRMATION_SUBTITLE),
                modifier = Modifier.padding(16.dp),
                color = AppColors.bodyText(),
                textAlign = TextAlign.Center,
                style = AppTypography.body()
            )

            // Reusing onDismissRequest means the caller cannot tell a tap on OK apart from a back
            // press or an outside tap.
            PrimaryButton(
                Modifier.padding(16.dp),
                onDismissRequest,
                stringResource(R.string.GROUPS_FEATURES_BEGIN_CTA_OK)
            )

        }
    }
}
