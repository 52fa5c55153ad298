/*
 * Holds reusable composable slot contents for the fullscreen picture view: an empty slot, a white
 * back icon, a red report icon, and a full screen built from mock data.
 */
package com.evberio.android.app.media_viewer.fullscreen

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel

object FullImageViewComposables {

    /**
     * Use this for slots that should render nothing.
     */
    val emptyContent: @Composable () -> Unit = {}

    val backIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(2131231352),
            contentDescription = "Back icon",
            tint = Color.White,
        )
    }

    val reportIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(2131231206),
            contentDescription = "Report picture button",
            tint = Color.Red,
        )
    }

    /**
     * This slot uses the default view model factory, a mock PictureDom, a no-op close callback and
     * reporting enabled.
     */
    val reportPictureContent: @Composable () -> Unit = {
        FullImageViewScreen(viewModel<ReportPictureViewModel>(), PictureDom.mock(), {}, true)
    }
}
