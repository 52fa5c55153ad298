/*
 * Registers Glide components by deferring entirely to BaseGlideModule and adds no registrations of
 * its own.
 */
package com.evberio.android.app.utils.glide

import glidemodule.BaseGlideModule
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry

public class GlideModule : BaseGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
    }
}
