/*
 * Shows an editable profile picture whose Uri is kept in slot 1 of the item's values and loaded
 * into the image view. Tapping the image opens the picture chooser. When a new uri comes in
 * through setUri, it is written back into slot 1 and loaded, and the item is reported to the
 * listener.
 */
package com.evberio.android.app.profile.interview.ui.profilestatviews.view

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.evberio.android.app.R
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.utils.glide.GlideImageSource
import com.evberio.android.app.utils.glide.GlideUtils

import picture.PictureChooser
import profileitem.ProfileItemListener

class PictureUpload(
    val activity: FragmentActivity?,
    context: Context,
    val stat: ProfileItem,
    val listener: ProfileItemListener,
    private val pictureChooser: PictureChooser
) : ConstraintLayout(context) {

    private val picturePhoto by lazy { findViewById<ImageView>(R.id.picture_photo) }

    init {
        LayoutInflater.from(context).inflate(R.layout.picture, this, true)
        // The top padding is the horizontal margin dimension passed through scaleByDensity, and
        // the other sides stay at zero.
        val topPadding = KeyboardUtils.scaleByDensity(context, resources.getDimension(R.dimen.activity_horizontal_margin).toInt())
        setPadding(0, topPadding, 0, 0)

        // Any value in slot 1 other than a Uri leaves the image view unloaded. The values array
        // must hold at least two entries or this index fails.
        if (stat.values[1] is Uri) {
            (stat.values[1] as Uri).run {
                GlideUtils.load(
                    dom = null,
                    imageView = picturePhoto,
                    imageSource = GlideImageSource.FromUri(this)
                )
            }
        }

        picturePhoto.setOnClickListener { choosePicture() }
    }

    private fun choosePicture() {
        // The activity may be null and is handed on unchanged.
        pictureChooser.openPicker(activity)
    }

    fun setUri(uri: Uri?) {
        // Overwrites slot 1 in place and leaves the other slots untouched. A null uri keeps the
        // current picture and reports nothing.
        if (uri == null) return
        stat.values[1] = uri as Any
        GlideUtils.load(
            dom = null,
            imageView = picturePhoto,
            imageSource = GlideImageSource.FromUri(uri)
        )
        listener.onStatChanged(stat)
    }
}
