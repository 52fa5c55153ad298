/*
 * Converts a fetched format response into ImageFormats and also writes the raw JSON and fetch time
 * to preferences, which the stored-formats loader and the cache-expiry check in PictureUtils read
 * back.
 */
package com.evberio.android.app.utils

import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.picturemanagement.model.ImageFormats
import com.evberio.android.app.picturemanagement.model.ImageFormatsResponse
import io.reactivex.rxjava3.functions.Function
import mappers.ImageFormatsMapper
import json.JsonParser

internal class ResponseMapper(private val preferences: EvbeRioPreferences) : Function<ImageFormatsResponse, ImageFormats> {
    override fun apply(imageFormatsResponse: ImageFormatsResponse): ImageFormats {
        val imageFormats = ImageFormatsMapper().map(imageFormatsResponse)

        // save it to shared prefs even if we already have this version
        preferences.setPictureFormatsJson(JsonParser.toJson(imageFormatsResponse))
        // This timestamp restarts the six-hour window that isFormatCacheExpired measures.
        preferences.setPictureFormatsUpdateTime(System.currentTimeMillis())

        return imageFormats
    }
}
