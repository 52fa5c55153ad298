/*
 * Shows a preview screen with a full-width promo image, a button that opens an info dialog, and an
 * empty description field. onCreateView puts the screen in a ComposeView wrapped in AppTheme.
 * Whether the dialog shows depends on one remembered Boolean state. The button flips that state,
 * and the dialog gets the same state object.
 */
package com.evberio.android.app.debug.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import theme.AppTheme
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerDescriptionField
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerInfoDialog

class DsMediaViewerFragment : Fragment() {

    @Composable
    private fun showScreen() {
        // remember keeps this flag across recompositions. Without it, each recomposition would
        // reset the flag to false and the dialog could never stay visible.
        val isShowDialog = remember {
            mutableStateOf(false)
        }
        // The dialog is only composed while the flag is true, so turning the flag off removes it
        // from the tree.
        if (isShowDialog.value) {
            // The dialog gets the state holder itself rather than its current value.
            MediaViewerInfoDialog(
                showDialog = isShowDialog,
                header = R.string.not_supported_title,
                message = R.string.not_supported_desc,
                image = R.drawable.plus_liked_you_in_media_viewer,
            )
        }
        Image(
            modifier = Modifier.fillMaxWidth(),
            painter = painterResource(id = R.drawable.plus_mediaviewer_ds_promo_picture_feature),
            contentDescription = "Plus feature image",
            contentScale = ContentScale.Fit,
        )
        Column() {
            DsPrimaryButton(
                Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                onClick = {
                    isShowDialog.value = !isShowDialog.value
                },
                title = "Show dialog",
                enabled = true,
            )
            MediaViewerDescriptionField(
                caption = mutableStateOf(""),
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The fragment's context is used, so this runs only while the fragment is attached, which
        // holds during onCreateView.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    showScreen()
                }
            }
        }
    }
}
