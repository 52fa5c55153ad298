/*
 * Picks an image source for a PictureDom and shows it in an ImageView through Glide. resolveUri
 * maps null, empty, unshowable or tokenless pictures to one of two sentinel uris, and otherwise
 * asks PictureFormatManager for a size and builds the uri from the token. showPicture fixes a
 * width and height, waiting for layout if needed, and applyPicture then loads a drawable resource
 * instead whenever the result is one of the sentinel instances. A blur transform and a
 * remote-config flag are created lazily once and shared by every later load.
 */
package app.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.core.data.settings.model.ImageSize
import app.imageformat.PictureFormatManager
import java.util.Random

object PictureLoader {
    /**
     * Sentinel uris carry only a scheme; applyPicture compares by identity (===), so these exact
     * instances must be what reaches it.
     */
    private val NO_PIC_URI: Uri = Uri.Builder().scheme("no_image").build()
    private val TOO_HOT_URI: Uri = Uri.Builder().scheme("too_hot").build()

    /**
     * Resolves the uri of the picture for the given size.
     */
    @JvmStatic
    fun resolveUri(dom: PictureDom?, width: Int, height: Int): UriWrapper = when {
        // Order matters: null is checked first so that later branches can use dom, and showability
        // is checked before the token, so an unshowable picture without a token still yields
        // TOO_HOT_URI.
        dom == null -> {
            UriWrapper(NO_PIC_URI)
        }
        dom == PictureDom.getEmptyPicture() -> UriWrapper(NO_PIC_URI)
        !dom.isShowable() -> UriWrapper(TOO_HOT_URI)
        dom.isEmptyUrlToken() -> UriWrapper(NO_PIC_URI)
        else -> resolveUriForSize(width, height, dom.urlToken)
    }

    /**
     * A null token gives NO_PIC_URI but the wrapper still records the size's width and height.
     */
    private fun toUriWrapper(size: ImageSize, urlToken: String?) =
        UriWrapper(urlToken?.let { size.buildUri(it) } ?: NO_PIC_URI, urlToken, size.width, size.height)

    private fun loadImage(uri: Uri?, view: ImageView, type: PictureType) {
        val options = RequestOptions()
        // When the remote flag is on, Glide's Downsampler may decode into hardware bitmaps.
        if (shouldApplyTransform()) {
            options.set(Downsampler.ALLOW_HARDWARE_CONFIG, true)
        }

        if (type.isRound) {
            options.circleCrop()
        }
        // Zero means no resource; otherwise the same drawable serves as placeholder, error and
        // fallback image.
        if (type.empty != 0) {
            options.placeholder(type.empty)
                .error(type.empty)
                .fallback(type.empty)
        }
        // Blur is added before rounded corners, so the corners are cut from the blurred bitmap.
        val transformations = arrayListOf<Transformation<Bitmap>>()
        if (type.isBlur) {
            transformations.add(getTransform())
        }

        if (type.cornerRadius > 0) {
            transformations.add(RoundedCorners(type.cornerRadius))
        }

        // all transforms are appended
        options.transform(*transformations.toTypedArray())

        val context = view.context

        // Skip loading into a finishing or destroyed activity
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        Glide.with(context).load(uri).apply(options).into(view)
    }

    private fun loadResourceImage(resId: Int, view: ImageView, isRound: Boolean) {
        val options = RequestOptions()

        if (isRound) {
            options.circleCrop()
        }

        val context = view.context

        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        Glide.with(context).load(resId).apply(options).into(view)
    }

    /**
     * Shows the picture in the image view; when no size is known yet,
     * waits until the view has been measured.
     */
    @JvmStatic
    fun showPicture(dom: PictureDom?, imageView: ImageView, type: PictureType) {
        // A fixed size on the type wins over the view's measured size, each dimension separately.
        var width = type.width ?: imageView.measuredWidth
        var height = type.height ?: imageView.measuredHeight

        if (width <= 0 || height <= 0) {
            // The posted runnable re-reads both measured sizes and uses them even if a fixed width
            // or height was set on the type.
            imageView.post {
                width = imageView.measuredWidth
                height = imageView.measuredHeight

                applyPicture(dom, imageView, type, width, height)
            }
        } else {
            applyPicture(dom, imageView, type, width, height)
        }
    }

    private fun applyPicture(dom: PictureDom?, view: ImageView, type: PictureType, w: Int, h: Int) {
        val result = type.toUri(dom, w, h)

        view.scaleType = type.scaleType

        // A sentinel with no matching resource (empty or tooHot equal to 0) falls through to
        // loadImage with the sentinel uri itself.
        when {
            // default image available
            result === NO_PIC_URI && type.empty != 0 -> loadResourceImage(
                type.empty,
                view,
                type.isRound
            )
            // too hot image available
            result === TOO_HOT_URI && type.tooHot != 0 -> loadResourceImage(
                type.tooHot,
                view,
                type.isRound
            )
            else -> loadImage(result, view, type)
        }
    }

    /**
     * One transform instance is built on the first blurred load and reused for all of them.
     */
    private val transformLazy = lazy { createTransform() }
    private fun getTransform() = transformLazy.value

    private fun resolveUriForSize(w: Int, h: Int, urlToken: String?): UriWrapper {
        // Int.MAX_VALUE is passed for both remaining arguments; the chosen size's dimensions end
        // up in the wrapper.
        return toUriWrapper(PictureFormatManager.getPictureSize(w, h, Int.MAX_VALUE, Int.MAX_VALUE), urlToken)
    }

    /**
     * Will be created on demand only.
     */
    private val settingLazy = lazy { readTransformSetting() }

    /**
     * Read once per process, so later remote-config changes do not affect loads.
     */
    private fun shouldApplyTransform() = settingLazy.value

    /**
     * Clears the Glide request of the image view.
     */
    fun clearImage(imageView: ImageView) {
        val context = imageView.context
        // Same finishing/destroyed guard as the load paths, so no Glide call is made on a dead
        // activity.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        Glide.with(imageView).clear(imageView)
    }

    // Scales the width down to 75 %; a smaller h replaces it, but never below 320
    fun computeTargetWidth(screenDensity: Density, w: Float, h: Int): Dp {
        // For w = 400, the dp value of 300 px is compared against h, which is used as given.
        var targetWidth = with(screenDensity) { (w * .75f).toDp() }
        // Example at density 2: w = 800 gives 600 px = 300 dp; h = 250 is below 300 and at most
        // 320, so 320 dp; h = 400 keeps 300 dp; at density 1, h = 500 with w = 800 (600 dp) gives
        // 500 dp.
        if (h < targetWidth.value.toInt()) {
            if (h <= Dp(320f).value.toInt()) {
                targetWidth = Dp(320f)
            } else {
                targetWidth = Dp(h.toFloat())
            }
        }

        return targetWidth
    }

    /**
     * The scaled value is treated as pixels and divided by density: at density 2, 100 gives 75 px,
     * returned as 37.5 dp.
     */
    fun dpToPx(screenDensity: Density, dp: Float): Dp {
        // This uses the same 75 % scaling, so 100 yields 75.
        return with(screenDensity) { (dp * .75f).toDp() }
    }

    // Drawables of which one is picked at random as placeholder
    private val placeholderIds = intArrayOf(
        2131230867,
        2131230876,
        2131230877,
        2131230878,
        2131230879,
        2131230880,
        2131230881,
        2131230882,
        2131230883,
        2131230868,
        2131230869,
        2131230870,
        2131230871,
        2131230872,
        2131230873,
        2131230874,
        2131230875
    )

    /**
     * Shared generator; nextInt(size) gives an index from 0 to size - 1, so every id can be
     * picked.
     */
    private val random = Random()

    fun randomPlaceholder(context: Context?): Drawable? {
        // A null context fails here with a NullPointerException from !!.
        return ContextCompat.getDrawable(context!!, placeholderIds[random.nextInt(placeholderIds.size)])
    }

    private fun createTransform() = ImageTransformation(15, 3)

    /**
     * Only reached through settingLazy, so the remote config is queried at most once.
     */
    private fun readTransformSetting() =
        EvbeRioApplication.instance.remoteConfig.isEnableHardwareBitmap()
}
