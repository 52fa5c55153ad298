package com.evberio.android.app.core.utils.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry

/**
 * Glide module that can be used to alter the default behaviour of Glide
 */
@com.bumptech.glide.annotation.GlideModule
class GlideModule : com.bumptech.glide.module.AppGlideModule() {
    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry,
    ) {
        // Only defers to Glide's defaults. Components registered here would apply to every Glide
        // request in the app.
        super.registerComponents(context, glide, registry)
    }
}
