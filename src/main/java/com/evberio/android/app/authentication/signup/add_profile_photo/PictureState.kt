/*
 * The states the photo view model posts: reset, a rejected duplicate, or an accepted photo with
 * its Uri.
 */
package com.evberio.android.app.authentication.signup.add_profile_photo

import android.net.Uri

sealed class PictureState {
    object PictureReset : PictureState()
    object PictureDuplicate : PictureState()
    data class PictureValid(val uri: Uri) : PictureState()
}
