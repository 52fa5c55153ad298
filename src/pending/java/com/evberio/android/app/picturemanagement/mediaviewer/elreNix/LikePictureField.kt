/*
 * Shows a like toggle and a like count for a picture, read from a state that holds a resource. The
 * composable draws nothing unless the resource is loaded. It then takes both the heart icon and
 * the toggle's checked value from the loaded data's like flag. Each toggle passes the new value to
 * the caller through onPictureLiked.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elreNix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.picturemanagement.mediaviewer.ElreNix

/**
 * Like button field that's used to display the like button and the number of likes
 *
 * @param modifier Modifier
 * @param pictureLikeUiState The UI state of the picture like
 * @param onPictureLiked Called with the new like state when the button is toggled
 */
@Composable
public fun LikePictureField(modifier: Modifier = Modifier, pictureLikeUiState: State<Resource<ElreNix>>, onPictureLiked: (Boolean) -> Unit = {}) {
    // Reading value here makes this composable recompose whenever the state changes.
    val resource = pictureLikeUiState.value
    // Any other resource state leaves the field empty.
    if (resource is Resource.Loaded) {
        Row(modifier.fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically) {
            // A null data item counts as not liked. The toggle does not change isLiked itself, so
            // the icon flips only after the caller updates the state.
            IconToggleButton(resource.data?.isLiked ?: false, { onPictureLiked(it) }) {
                Icon(
                    painterResource(
                        if (resource.data?.isLiked == true) R.drawable.heart_filled else R.drawable.heart_empty
                    ),
                    "Like button",
                    Modifier.graphicsLayer().padding(start = 16.dp).size(24.dp),
                    AppColors.getIconColor()
                )
            }
            val likeCount = resource.data?.likeCount
            // A null or zero count hides the text, so 0 likes shows only the heart while 3 likes
            // shows "3".
            if (likeCount != null && likeCount != 0) {
                Text(
                    likeCount.toString(),
                    color = AppColors.getCounterColor(),
                    style = AppTextStyles.getCounterTextStyle(MaterialTheme.typography)
                )
            }
        }
    }
}
