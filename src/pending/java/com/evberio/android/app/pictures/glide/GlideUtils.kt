/*
 * Turns picture records into Glide URI models and loads them into ImageViews or bitmap callbacks.
 * A missing or empty record is mapped to a no-image sentinel URI, and a disallowed one to a
 * too-hot sentinel URI. A real picture gets a sized URI. loadPicture waits until it has a size,
 * and display either loads the type's placeholder resource for a sentinel or runs a full load.
 * That full load uses hardware, animation, placeholder and transformation options taken from
 * GlideImageType. Loads into views of a finishing or destroyed activity are skipped.
 */
package com.evberio.android.app.pictures.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.pictures.PictureService
import com.evberio.android.app.pictures.PictureUtils
import com.evberio.android.app.pictures.models.ImageSize
import java.util.Random

internal object GlideUtils {
    /**
     * display compares with ===, so only these exact instances select the placeholder branches.
     */
    private val NO_PIC_URI: Uri = Uri.Builder().scheme("no_image").build()
    private val TOO_HOT_URI: Uri = Uri.Builder().scheme("too_hot").build()
    /**
     * Built on the first blurred load and then shared by all later loads.
     */
    private val blurTransformation: wc.a_2 by lazy { wc.a_2(15, 3) }
    /**
     * Read once per process, so a later change to the setting has no effect until restart.
     */
    private val isHardwareBitmapEnabled: Boolean by lazy { EvbeRioApplication.instance.settings().isHardwareBitmapEnabled }
    private val random = Random()
    /**
     * randomPlaceholder picks one of these 17 entries with a uniform index from 0 to 16.
     */
    private val avatarDrawables = intArrayOf(
        R.drawable.avatar_1,
        R.drawable.avatar_2,
        R.drawable.avatar_3,
        R.drawable.avatar_4,
        R.drawable.avatar_5,
        R.drawable.avatar_6,
        R.drawable.avatar_7,
        R.drawable.avatar_8,
        R.drawable.avatar_9,
        R.drawable.avatar_10,
        R.drawable.avatar_11,
        R.drawable.avatar_12,
        R.drawable.avatar_13,
        R.drawable.avatar_14,
        R.drawable.avatar_15,
        R.drawable.avatar_16,
        R.drawable.avatar_17
    )

    /**
     * Only a successful load reaches the callback; a failed or cleared load produces no call.
     */
    private class BitmapCallbackTarget(private val callback: BitmapRequest.Callback) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) =
            callback.onBitmapReady(resource)

        override fun onLoadCleared(placeholder: Drawable?) = Unit
    }

    @JvmStatic
    fun modelFor(dom: PictureDom?, width: Int, height: Int): PictureService = when {
        dom == null || dom == PictureDom.empty() -> PictureService(NO_PIC_URI)
        !dom.isAllowed -> PictureService(TOO_HOT_URI)
        dom.hasNoPic() -> PictureService(NO_PIC_URI)
        else -> modelForUrl(width, height, dom.pictureUrl)
    }

    /**
     * A null url falls back to the no-image sentinel but still carries the size.
     */
    private fun createSizedModel(size: ImageSize, url: String?) =
        PictureService(url?.let { size.buildUri(it) } ?: NO_PIC_URI, url, size.width, size.height)

    private fun loadInto(uri: Uri, view: ImageView, type: GlideImageType) {
        val options = RequestOptions().apply {
            // Hardware bitmaps are requested only on API 26 and above, and only when the setting
            // is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isHardwareBitmapEnabled) {
                set(Downsampler.ALLOW_HARDWARE_CONFIG, true)
            }

            if (type.dontAnimate) dontAnimate()

            // 0 means "no placeholder"; otherwise the same drawable is shown while loading, on
            // error and for a null model.
            if (type.placeholder != 0) placeholder(type.placeholder).error(type.placeholder).fallback(type.placeholder)

            // Blur is applied before the corners are rounded.
            val transformations = mutableListOf<Transformation<Bitmap>>().apply {
                if (type.blur) add(blurTransformation)
                if (type.cornerRadius > 0) add(RoundedCorners(type.cornerRadius))
            }
            transform(*transformations.toTypedArray())
        }

        // Skip loading into views of an activity that is going away
        val context = view.context
        // Glide refuses to start a load for a destroyed activity, so the request is dropped
        // instead.
        if (!(context is Activity && (context.isFinishing || context.isDestroyed)))
            Glide.with(context).load(uri).apply(options).into(view)
    }

    private fun loadPlaceholder(resId: Int, view: ImageView, animate: Boolean) {
        val options = RequestOptions().apply {
            if (animate) dontAnimate()
        }

        val context = view.context
        if (!(context is Activity && (context.isFinishing || context.isDestroyed)))
            Glide.with(context).load(resId).apply(options).into(view)
    }

    @JvmStatic
    fun loadPicture(dom: PictureDom?, imageView: ImageView, type: GlideImageType) {
        // An explicit size in the type wins, so a view that is not yet measured can still load at
        // once.
        var width = type.width ?: imageView.measuredWidth
        var height = type.height ?: imageView.measuredHeight

        if (width > 0 && height > 0) {
            display(dom, imageView, type, width, height)
        } else {
            // Runs after the pending layout pass; if the view is still 0×0, display is called with
            // zeros anyway.
            imageView.post { // if imageView is measured then load
                width = imageView.measuredWidth
                height = imageView.measuredHeight
                display(dom, imageView, type, width, height)
            }
        }
    }

    private fun display(dom: PictureDom?, view: ImageView, type: GlideImageType, width: Int, height: Int) {
        val uri = type.getUri(dom, width, height)
        view.scaleType = type.scaleType

        when {
            // A sentinel with no matching placeholder set falls through to loadInto with the
            // sentinel URI itself.
            uri === NO_PIC_URI && type.placeholder != 0 -> loadPlaceholder(
                type.placeholder,
                view,
                type.dontAnimate
            )
            uri === TOO_HOT_URI && type.tooHotPlaceholder != 0 -> loadPlaceholder(
                type.tooHotPlaceholder,
                view,
                type.dontAnimate
            )
            else -> loadInto(uri, view, type)
        }
    }

    /**
     * Sizes the model with modelFor directly and shows no_pic_grid on error.
     */
    fun loadBitmap(context: Context?, dom: PictureDom?, width: Int, height: Int, callback: BitmapRequest.Callback) {
        val model = modelFor(dom, width, height)

        Glide.with(context!!).asBitmap().load(model.uri).error(R.drawable.no_pic_grid)
            .into(BitmapCallbackTarget(callback))
    }

    private fun modelForUrl(width: Int, height: Int, url: String?): PictureService {
        return createSizedModel(
            PictureUtils.getPictureSize(
                width,
                height,
                Int.MAX_VALUE,
                Int.MAX_VALUE
            ), url
        )
    }

    /**
     * Cancels any pending load for the view and releases its resource, for example before the view
     * is reused.
     */
    fun clear(imageView: ImageView) = Glide.with(imageView).clear(imageView)

    fun randomPlaceholder(context: Context?): Drawable? =
        g.a_2.b(context!!, avatarDrawables[random.nextInt(avatarDrawables.size)])

    /**
     * Passes the system trim level on to Glide's memory caches.
     */
    fun trimMemory(context: Context, level: Int) = Glide.get(context).trimMemory(level)

    @JvmStatic
    fun clearMemory(context: Context) = Glide.get(context).clearMemory()
}
