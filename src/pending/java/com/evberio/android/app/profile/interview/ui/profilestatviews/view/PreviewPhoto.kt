/*
 * Shows a read-only preview of a profile item. Slot 0 of its values is shown as the user name, and
 * the type of slot 1 decides how the photo is loaded into the image view. All the work happens
 * once, during construction.
 */
package com.evberio.android.app.profile.interview.ui.profilestatviews.view

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.utils.glide.GlideImageSource
import com.evberio.android.app.utils.glide.GlideUtils

import profileitem.ProfileItemListener

class PreviewPhoto(
    context: Context,
    val stat: ProfileItem,
    val listener: ProfileItemListener
) : ConstraintLayout(context) {

    private val tvUserName by lazy { findViewById<TextView>(R.id.tv_user_name) }
    private val picturePhoto by lazy { findViewById<ImageView>(R.id.picture_photo) }

    init {
        LayoutInflater.from(context).inflate(R.layout.picture, this, true)
        val topPadding = KeyboardUtils.scaleByDensity(context, resources.getDimension(R.dimen.activity_horizontal_margin).toInt())
        setPadding(0, topPadding, 0, 0)

        // The values array needs at least two entries, since both slot 0 and slot 1 are read here.
        tvUserName.text = stat.values[0].toString()

        // A Uri is loaded from that uri with no dom. A PictureDom is passed as the dom with an
        // argument-free FromUri source. Anything else, null included, makes the same load call
        // with neither a dom nor a uri.
        if (stat.values[1] is Uri) {
            (stat.values[1] as Uri).run {
                GlideUtils.load(
                    dom = null,
                    imageView = picturePhoto,
                    imageSource = GlideImageSource.FromUri(this)
                )
            }
        } else if (stat.values[1] is PictureDom) {
            (stat.values[1] as PictureDom).run {
                GlideUtils.load(
                    dom = this,
                    imageView = picturePhoto,
                    imageSource = GlideImageSource.FromUri()
                )
            }
        } else {
            GlideUtils.load(
                dom = null,
                imageView = picturePhoto,
                imageSource = GlideImageSource.FromUri()
            )
        }
    }
}
