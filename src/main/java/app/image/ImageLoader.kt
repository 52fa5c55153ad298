package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.content.model.PRPicture
import com.evberio.android.app.core.data.settings.model.ImageSize
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.RetainingDataSourceSupplier
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

class ImageLoader {
    companion object {
        /** Shows the picture (by its url token) in the given format in a Fresco view; nothing without a token. */
        @JvmStatic
        fun load(picture: PRPicture?, format: ImageSize, view: SimpleDraweeView) {
            val token = picture?.takeUnless { it.isEmpty() }?.urlToken
            if (!token.isNullOrBlank()) {
                view.setImageURI(format.buildUri(token))
            }
        }

        /**
         * Used by the older profile screen: gives the Fresco view a controller whose pictures can
         * be swapped later without the view going blank; [loadFullscreen] puts the pictures in.
         */
        @JvmStatic
        fun createController(view: SimpleDraweeView): RetainingDataSourceSupplier<CloseableReference<CloseableImage>> {
            val supplier = RetainingDataSourceSupplier<CloseableReference<CloseableImage>>()
            view.controller = Fresco.newDraweeControllerBuilder()
                .setDataSourceSupplier(supplier)
                .setOldController(view.controller)
                .build()
            return supplier
        }

        /**
         * Shows the picture in the given screen size through the controller of [createController],
         * blurred when asked (the chat tab shows the profile picture blurred behind it).
         */
        @JvmStatic
        fun loadFullscreen(
            context: Context,
            picture: PictureDom?,
            supplier: RetainingDataSourceSupplier<CloseableReference<CloseableImage>>,
            width: Int,
            height: Int,
            blurred: Boolean
        ) {
            val builder = ImageRequestBuilder.newBuilderWithSource(PictureLoader.resolveUri(picture, width, height).uri)
            if (width > 0 && height > 0) {
                builder.setResizeOptions(ResizeOptions(width, height))
            }
            if (blurred) {
                builder.setPostprocessor(BlurPostProcessor(25, context, 3))
            }
            supplier.replaceSupplier(
                Fresco.getImagePipeline().getDataSourceSupplier(builder.build(), null, ImageRequest.RequestLevel.FULL_FETCH)
            )
        }
    }

    /**
     * If the load fails, onImageLoaded is never called, because the target handles only ready
     * resources.
     */
    fun loadBitmap(context: Context, imageUrl: String, onImageLoaded: (Bitmap) -> Unit) {
        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .into(CallbackTarget(onImageLoaded))
    }

    // Loads the picture of the url token in a size x size square; passes null when there is no token.
    fun loadPictureBitmap(context: Context, token: String?, size: Int, onImageLoaded: (Bitmap?) -> Unit) {
        // Null, blank and the literal "EMPTY" all count as no token, and the callback then runs at
        // once without any Glide request.
        if (token == null || token.isBlank() || token == "EMPTY") {
            onImageLoaded(null)
        } else {
            // The token fills all three PictureDom fields, and the uri is resolved for a size x
            // size square.
            PictureLoader.resolveUri(PictureDom(token, token, token), size, size).let { wrapper ->
                Glide.with(context).asBitmap()
                    .load(wrapper.uri)
                    .into(PictureCallbackTarget(onImageLoaded))
            }
        }
    }

    private class CallbackTarget(private val onImageLoaded: (Bitmap) -> Unit) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            onImageLoaded(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Nothing to release
        }
    }

    /**
     * A non-null Bitmap parameter still accepts the (Bitmap?) -> Unit callback, since Kotlin
     * function parameters are contravariant.
     */
    private class PictureCallbackTarget(private val onImageLoaded: (Bitmap) -> Unit) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            onImageLoaded(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Nothing to release
        }
    }
}
