package com.evberio.android.app.utils.glide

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
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.picturemanagement.model.ImageSize
import com.evberio.android.app.utils.PictureUtils
import C3.BlurTransformation
import P.DensityUtils
import P.ScreenDensity
import java.util.Random

/**
 * Loads profile pictures and placeholder drawables into ImageViews through Glide.
 */
object GlideUtils {

    /**
     * Marker URIs. loadImage matches them by identity (===), so only these exact instances pick
     * the placeholder or error resource. An equal URI built elsewhere does not.
     */
    private val NO_PIC_URI = Uri.Builder().scheme("no_image").build()
    private val TOO_HOT_URI = Uri.Builder().scheme("too_hot").build()

    /**
     * Read once on first use and kept for the life of the process, so later preference changes are
     * not picked up.
     */
    private val isHardwareBitmapEnabled: Boolean by lazy {
        EvbeRioApplication.getInstance().preferences.hardwareBitmapEnabled
    }

    /**
     * Built on first use and shared by every blurred load.
     */
    private val blurTransformation: BlurTransformation by lazy {
        BlurTransformation(
            15,
            3
        )
    }

    private val random: Random = Random()

    /*
    Placeholder drawables, one is picked at random by getRandomPlaceholder
     */
    private val placeholderIds = intArrayOf(
        R.drawable.placeholder_image_1,
        R.drawable.placeholder_image_10,
        R.drawable.placeholder_image_11,
        R.drawable.placeholder_image_12,
        R.drawable.placeholder_image_13,
        R.drawable.placeholder_image_14,
        R.drawable.placeholder_image_15,
        R.drawable.placeholder_image_16,
        R.drawable.placeholder_image_17,

        R.drawable.placeholder_image_2,
        R.drawable.placeholder_image_3,
        R.drawable.placeholder_image_4,
        R.drawable.placeholder_image_5,
        R.drawable.placeholder_image_6,
        R.drawable.placeholder_image_7,
        R.drawable.placeholder_image_8,
        R.drawable.placeholder_image_9
    )

    /**
     * @param[dom] the PictureDom, or null if unavailable.
     * @param[width] width of the view in pixels.
     * @param[height] height of the view in pixels.
     */
    @JvmStatic
    fun createRequest(dom: PictureDom?, width: Int, height: Int) = when {
        dom == null || dom == PictureDom.empty() -> LikesRepositoryApi(uri = NO_PIC_URI)
        // This check runs before hasNoPicture, so an unsafe dom with no picture still gives
        // TOO_HOT_URI.
        !dom.isSafe -> LikesRepositoryApi(uri = TOO_HOT_URI)
        dom.hasNoPicture -> LikesRepositoryApi(uri = NO_PIC_URI)
        else -> createRequestForPath(width, height, dom.path)
    }

    /**
     * Builds the image request for the given size and path
     *
     * @param size an image size
     * @param path a pic path
     * @return fully configured request
     */
    private fun buildRequest(
        size: ImageSize,
        path: String?
    ): LikesRepositoryApi {
        // Both a null path and a null result from toUri fall back to NO_PIC_URI.
        val uri = if (path != null) size.toUri(path) else null
        return LikesRepositoryApi(
            uri = uri ?: NO_PIC_URI,
            path = path,
            displayedWidth = size.width,
            displayedHeight = size.height
        )
    }

    private fun loadInto(
        uri: Uri,
        view: ImageView,
        type: GlideImageSource
    ) {
        val options = RequestOptions()

        if (isHardwareBitmapEnabled) {
            options.set(Downsampler.ALLOW_HARDWARE_CONFIG, true)
        }

        if (type.noAnimation()) {
            options.dontAnimate()
        }

        // 0 means the type has no placeholder. A nonzero id is shown while loading, on error and
        // for a null model.
        if (type.placeholderResId() != 0) {
            options
                .placeholder(type.placeholderResId())
                .error(type.placeholderResId())
                .fallback(type.placeholderResId())
        }

        // Blur is added before the rounded corners, so the corners are cut from the already
        // blurred bitmap.
        val transformations = mutableListOf<Transformation<Bitmap>>()

        if (type.useBlur()) {
            transformations.add(blurTransformation)
        }

        if (type.cornerRadius() > 0) {
            transformations.add(RoundedCorners(type.cornerRadius()))
        }

        if (transformations.isNotEmpty()) options.transforms(*transformations.toTypedArray())

        // If the context is an activity, we need to check whether it is finishing or destroyed
        // and return without load the images, otherwise Glide will throw an exception.
        view.context.let { context ->
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    return
                }
            }
            Glide.with(context)
                .load(uri)
                .apply(options)
                .into(view)
        }
    }

    /**
     * Loads an image from resources
     */
    private fun loadResource(
        resourceId: Int,
        view: ImageView,
        noAnimation: Boolean
    ) {
        val options = RequestOptions()

        if (noAnimation) {
            options.dontAnimate()
        }

        // If the context is an activity, we need to check whether it is finishing or destroyed
        // and return without load the images, otherwise Glide will throw an exception.
        view.context.let { context ->
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    return
                }
            }
            Glide.with(context)
                .load(resourceId)
                .apply(options)
                .into(view)
        }
    }

    /**
     * Glide-based uri resolver. If dom is available loads it through as similar URI as possible. Otherwise a placeholder image will be shown.
     *
     * @param dom [com.evberio.android.app.content.model.PictureDom] from PR Api. Can be NULL for absent image.
     * @param imageView target view; its measured size determines the size of picture to request.
     * @param type defined the uri generator to be used by Glide
     */
    @JvmStatic
    fun load(
        dom: PictureDom?,
        imageView: ImageView,
        type: GlideImageSource
    ) {
        // A fixed width or height from the type overrides the view's measured size.
        val (width, height) = Pair(
            if (type.width() != null) type.width() as Int else imageView.measuredWidth,
            if (type.height() != null) type.height() as Int else imageView.measuredHeight
        )

        // Both sides must be positive. An unmeasured view reports 0.
        if (width > 0 && height > 0) {
            loadImage(
                dom, imageView, type, width, height
            )
        } else {
            // Not measured yet: load once the view has been laid out
            imageView.post {
                loadImage(
                    dom, imageView, type, imageView.measuredWidth, imageView.measuredHeight
                )
            }
        }
    }

    private fun loadImage(
        dom: PictureDom?,
        imageView: ImageView,
        type: GlideImageSource,
        width: Int,
        height: Int
    ) {
        val uri = type.resolveUri(dom, width, height)
        // The scale type is set before any branch, so placeholders and error drawables use it too.
        imageView.scaleType = type.scaleType()
        when {
            // If the type has no placeholder (or, below, no error drawable), the marker URI falls
            // through to loadInto and is handed to Glide.
            uri === NO_PIC_URI && type.placeholderResId() != 0 -> {
                // No picture
                loadResource(type.placeholderResId(), imageView, type.noAnimation())
            }
            uri === TOO_HOT_URI && type.errorResId() != 0 -> {
                // Too hot
                loadResource(type.errorResId(), imageView, type.noAnimation())
            }
            else -> {
                loadInto(uri, imageView, type)
            }
        }
    }

    private fun createRequestForPath(
        width: Int,
        height: Int,
        path: String?
    ): LikesRepositoryApi {
        return buildRequest(
            size = PictureUtils.getPictureSize(
                width,
                height,
                Int.MAX_VALUE,
                Int.MAX_VALUE
            ),
            path = path
        )
    }

    /**
     * Clears the Glide load of imageView. If the context is an activity, we need to check whether it is finishing
     * or destroyed and return, otherwise Glide will throw an exception.
     */
    fun clear(imageView: ImageView) {
        imageView.context.let { context ->
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    return
                }
            }
            Glide.with(imageView).clear(imageView)
        }
    }


    /**
     * Converts 75% of [density] to pixels. If [measuredWidth] is smaller than that, the converted
     * [measuredWidth] is returned instead, but never less than the converted value of 320.
     */
    fun getAdjustedWidth(screenDensity: ScreenDensity, density: Float, measuredWidth: Int): Float {
        // For example, density 400 gives dpToPx(300). A smaller measuredWidth is raised to at
        // least convert(320).
        val adjustedWidth = screenDensity.dpToPx(density * 0.75f)
        return if (measuredWidth < adjustedWidth.toInt()) {
            if (measuredWidth <= DensityUtils.convert(320f).toInt()) {
                DensityUtils.convert(320f)
            } else DensityUtils.convert(measuredWidth.toFloat())

        } else adjustedWidth
    }

    fun toPixels(screenDensity: ScreenDensity, density: Float) :Float =
        screenDensity.dpToPx(density * 0.75f)

    /**
     * context must not be null, or the !! throws NullPointerException. Each of the 17 ids is
     * equally likely.
     */
    fun getRandomPlaceholder(context: Context?) : Drawable? {
        return ContextCompat.getDrawable(
            context!!, placeholderIds[random.nextInt(
                placeholderIds.size
            )]
        )
    }
}
