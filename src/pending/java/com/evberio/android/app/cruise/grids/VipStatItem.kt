/*
 * Three composables draw the same small badge: text inside a box with a 4dp rounded background.
 * The outer Box takes the caller's modifier, and the inner Box wraps its content so the colour
 * hugs the text. BigGridVipStatItem and NewProfileItem add 4dp of bottom padding outside the badge
 * and always use the active background. ListVipStatItem adds no padding and picks its colours from
 * isActive.
 */
package com.evberio.android.app.cruise.grids

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

/**
 * Shows vipStat exactly as passed; there is no fallback text.
 */
@Composable
fun BigGridVipStatItem(modifier: Modifier = Modifier, vipStat: String) {
    Box(
        modifier = modifier.padding(bottom = 4.dp)
    ) {
        // Background comes before padding in the chain, so the 2dp horizontal padding sits inside
        // the coloured area.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .background(
                    color = AppColors.activeBackground,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 2.dp)
        ) {
            Text(
                text = vipStat,
                color = AppColors.activeText,
                style = AppTypography.textStyle
            )
        }
    }
}

/**
 * Unlike the other two badges, the caller's modifier is used unchanged, so any spacing must come
 * from the caller.
 */
@Composable
fun ListVipStatItem(
    modifier: Modifier = Modifier,
    @StringRes vipStatTitle: Int,
    vipStatValue: String?,
    isActive: Boolean = true
) {
    Box(
        modifier = modifier
    ) {
        Box(
            modifier = Modifier
                .wrapContentSize()
                .background(
                    color = if (isActive) {
                        AppColors.activeBackground
                    } else {
                        AppColors.inactiveBackground
                    },
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 2.dp)
        ) {
            // A non-null value wins: "5" shows "5", while null shows the title string resource
            // instead.
            val text = vipStatValue ?: stringResource(id = vipStatTitle)
            Text(
                text = text,
                color = if (isActive) {
                    AppColors.activeText
                } else {
                    AppColors.inactiveText
                },
                style = AppTypography.textStyle
            )
        }
    }
}

@Composable
fun NewProfileItem(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.padding(bottom = 4.dp)
    ) {
        Box(
            modifier = Modifier
                .wrapContentSize()
                .background(
                    color = AppColors.activeBackground,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 2.dp)
        ) {
            // Uses the fixed new_label string and its own text colour on the active background.
            Text(
                text = stringResource(id = R.string.new_label),
                color = AppColors.newProfileText,
                style = AppTypography.textStyle
            )
        }
    }
}
