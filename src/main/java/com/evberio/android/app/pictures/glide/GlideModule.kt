package com.evberio.android.app.pictures.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.evberio.android.app.core.EvbeRioApplication
import java.io.InputStream

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {

    /**
     * Manifest parsing is off, so Glide ignores modules declared in the manifest and uses only
     * this one.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        val okHttpClient = EvbeRioApplication.instance.glideOkHttpClient.get()
        val factory = OkHttpUrlLoader.Factory(okHttpClient)
        // Replaces Glide's default URL loader so image requests go through the app's OkHttp
        // client.
        glide.registry.replace(GlideUrl::class.java, InputStream::class.java, factory)
    }
}
