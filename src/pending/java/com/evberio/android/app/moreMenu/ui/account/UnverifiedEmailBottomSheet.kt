/*
 * Shows the body of a sheet telling the user that their email address is unverified. The title is
 * built from the email, and two secondary destructive buttons sit beneath it. The change-email
 * button passes the displayed email back through its callback, while the resend callback takes no
 * argument. The composable keeps no state, so the caller decides what each action does and when
 * the sheet closes.
 */
package com.evberio.android.app.moreMenu.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.SecondaryButtonDestructive
import androidx.compose.ui.res.stringResource

@Composable
fun UnverifiedEmailBottomSheetModal(
    onChangeEmailClick: (String) -> Unit,
    onResendEmailClick: () -> Unit,
    email: String
) {
    // navigationBarsPadding adds bottom space equal to the system navigation bar, so the last
    // button is not hidden behind it when the sheet sits at the screen's bottom edge.
    Column(
        Modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The email is passed as a format argument to the string resource, so it fills the
        // template's placeholder and the title always names the address the buttons act on.
        Text(
            text = stringResource(R.string.CHANGE_EMAIL_NOT_VERIFIED_TITLE_TEMPLATE, email),
            modifier = Modifier
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
                .fillMaxWidth(),
            color = AppColors.bodyText(),
            textAlign = TextAlign.Center,
            style = AppTypography.sheetTitle()
        )

        SecondaryButtonDestructive(
            Modifier.padding(horizontal = 16.dp),
            { onChangeEmailClick(email) },
            stringResource(R.string.GROUPS_LEAVE_CONFIRMATION_CTA_CHANGE_EMAIL),
            isClickable = true
        )
        // Padding on all four sides puts a 16dp gap between this button and the change-email
        // button above, and leaves another 16dp below it before the navigation bar inset.
        SecondaryButtonDestructive(
            Modifier.padding(16.dp),
            onResendEmailClick,
            stringResource(R.string.CHANGE_EMAIL_NOT_VERIFIED_RESEND),
            isClickable = true
        )
    }
}
