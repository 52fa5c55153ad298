/*
 * Holds ready-made composable lambdas as fields of nested objects, so each lambda is built once,
 * when its object is first used, and can be passed to any `@Composable () -> Unit` slot. Lambdas
 * are grouped by caller. MenuKt holds an icon, two text labels and a wrapper around Menu().
 * UploadNewPictureItemKt holds an icon and a wrapper around UploadNewPictureItem().
 */
package com.evberio.android.app.newmediaviewer.myalbumpictures.views

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles

// Composable lambdas shared by the album menu and the upload picture item.
object ComposableSingletons {
    object MenuKt {
        /**
         * Painter and tint are looked up inside the lambda body, so they follow the current theme
         * and resources on each composition rather than being fixed when the field is set.
         */
        internal val moreIconComposable: @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.ic_more_menu),
                tint = AppColors.iconTint(),
                contentDescription = "More menu",
            )
        }

        internal val menuLabelComposable: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.my_album_edit_menu_sort_by_title),
                style = AppTextStyles.menuTextStyle(MaterialTheme.typography),
                color = AppColors.textColor(),
            )
        }

        /**
         * This label uses the same style and color as menuLabelComposable and differs only in its
         * string resource, so a style change has to be made in both.
         */
        internal val menuLabel2Composable: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.gallery_sort_by_date_label),
                style = AppTextStyles.menuTextStyle(MaterialTheme.typography),
                color = AppColors.textColor(),
            )
        }

        internal val editMenuComposable: @Composable () -> Unit = {
            Menu()
        }
    }

    object UploadNewPictureItemKt {
        internal val uploadIconComposable: @Composable () -> Unit = {
            Icon(
                tint = AppColors.iconTint(),
                contentDescription = "Upload new picture button",
                painter = painterResource(R.drawable.ic_album_upload_picture),
            )
        }

        /**
         * Callers that take this field instead of calling UploadNewPictureItem() directly all
         * reuse the same lambda instance.
         */
        internal val uploadNewPictureItemComposable: @Composable () -> Unit = {
            UploadNewPictureItem()
        }
    }
}
