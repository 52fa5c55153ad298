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
import com.facebook.drawee.view.SimpleDraweeView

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
