/*
 * Keeps the full-size picture screen's icon and content blocks as composable lambdas in a
 * companion object, so each lambda is created once when the class loads and shared by every
 * caller.
 */
package com.evberio.android.app.mediaviewer.fullscreen

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.reportPicture.ReportPictureViewModel

/**
 * Static composable lambdas for the full image view screen.
 */
class ComposableSingletonsFullImageViewScreen {
    companion object {
        /** Access singleton instance */
        val instance = ComposableSingletonsFullImageViewScreen()

        /** Placeholder content */
        val placeholderContent: @Composable () -> Unit = {

        }

        val backIconContent: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_back_ios),
                contentDescription = "Back icon",
                tint = Color.White,
            )
        }

        /**
         * Color.Unspecified leaves the icon in the drawable's own colors, unlike the white-tinted
         * back icon.
         */
        val reportIconContent: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_info),
                contentDescription = "Report picture button",
                tint = Color.Unspecified,
            )
        }

        /**
         * viewModel() returns the ReportPictureViewModel scoped to the nearest ViewModelStoreOwner
         * and creates it on first use; the picture is PictureDom.empty(), the user is treated as
         * premium and upgrade clicks do nothing.
         */
        val reportPictureContent: @Composable () -> Unit = {
            val viewModel: ReportPictureViewModel = viewModel()
            fullImageViewScreen(
                viewModel, picture = PictureDom.empty(),
                onUpgradeClicked = {},
                isPremiumUser = true,
            )
        }
    }
}
