/*
 * Holds the upload item's icon and a preview of the item as lambdas stored once in an object, so
 * each use shares one instance.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors

// Composable content shared by the upload new picture item.
internal object ComposableSingletonsUploadNewPictureItemKt {

    val uploadIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.add_picture),
            contentDescription = "Upload new picture button",
            tint = AppColors.iconTint,
        )
    }

    /**
     * Shows the upload item with only its default arguments.
     */
    val itemPreview: @Composable () -> Unit = {
        UploadNewPictureItem()
    }
}
