package com.evberio.android.app.utils

import android.content.Context
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.network.api.services.SettingsService
import com.evberio.android.app.picturemanagement.model.ImageFormats
import com.evberio.android.app.picturemanagement.model.ImageFormatsResponse
import com.evberio.android.app.picturemanagement.model.ImageSize
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import org.json.JSONException
import logging.Logger
import json.JsonParser
import mappers.ImageFormatsMapper

/**
 * Holds the lists shared by all callers. They start empty, and defaultSize is a placeholder until
 * stored, bundled or fetched formats are applied.
 */
object PictureUtils {
    private val tag = PictureUtils::class.java.simpleName

    private val cachedFormats = ArrayList<ImageSize>()
    private val footprintFormats = ArrayList<ImageSize>()

    private var defaultSize = ImageSize(
        UNKNOWN_DIMENSION,
        UNKNOWN_DIMENSION,
        "https://cdn.example/img/usr/original/1x1/"
    )

    /**
     * Six hours, i.e. 21,600,000 ms. After that, stored formats are requested again.
     */
    private val cacheDurationMillis = TimeUnit.HOURS.toMillis(6)

    private val requestDisposable = CompositeDisposable()
    private val fallbackDisposable = CompositeDisposable()

    /**
     * Get an image size for given width and height
     *
     * @param desiredWidth The requested display image size
     * @param maxWidth The maximum screen width in pixels
     * @param maxHeight The maximum screen height in pixels
     */
    @Synchronized
    fun getPictureSize(
        desiredWidth: Int,
        desiredHeight: Int,
        maxWidth: Int = Int.MAX_VALUE,
        maxHeight: Int = Int.MAX_VALUE
    ): ImageSize {
        // an unbounded or unknown requested size gets the default size
        if (desiredWidth == Int.MAX_VALUE && desiredHeight == Int.MAX_VALUE ||
            desiredWidth == UNKNOWN_DIMENSION && desiredHeight == UNKNOWN_DIMENSION) {
            // Reached only when both sides are MAX_VALUE or both are UNKNOWN_DIMENSION, since &&
            // binds tighter than ||. A single unknown side falls through to the matching below.
            return defaultSize
        } else if (isApproximatelyEqual(desiredWidth, desiredHeight)) {
            // if the view is square, we only have to match against the size with the same ratio
            val filteredFormatList = cachedFormats.filter { it.width == it.height }

            // first, try the formats that are not much smaller than the requested size
            // and take the one closest in size
            return findClosestSquareSize(filteredFormatList, desiredWidth, maxWidth, defaultSize, 0.80f)
        } else if (desiredWidth == desiredHeight && desiredWidth != UNKNOWN_DIMENSION && desiredHeight != UNKNOWN_DIMENSION) {
            return findClosestSize(cachedFormats, desiredWidth, desiredHeight, maxWidth, maxHeight, defaultSize, 0.80f)
        } else {
            // A known width with an UNKNOWN_DIMENSION height lands here and is matched on width
            // alone in findClosestSize.
            val filteredFormatList = cachedFormats.filter { it.width != it.height }
            // first, try the formats that are not much smaller than the requested size
            // and take the one closest in size but smaller than maxWidth and maxHeight
            return findClosestSize(filteredFormatList, desiredWidth, desiredHeight, maxWidth, maxHeight, defaultSize, 0.80f)
        }

    }

    /**
     * Candidates must exceed the request times minRequestToScreenSizeRatio and stay strictly below
     * the max. With ratio 0.80 and desiredWidth 500, widths 401 up to maxWidth - 1 qualify.
     */
    private fun findClosestSize(
        sizeList: List<ImageSize>,
        desiredWidth: Int,
        desiredHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        defaultSize: ImageSize,
        minRequestToScreenSizeRatio: Float
    ): ImageSize {
        // first, try the formats that are not much smaller than the requested size
        // and take the one closest in size but smaller than maxWidth and maxHeight
        val filteredFormatList = when {
            // Height unknown: only the width bounds apply.
            desiredHeight == UNKNOWN_DIMENSION ->
                sizeList.filter {
                    it.width > desiredWidth * minRequestToScreenSizeRatio && it.width < maxWidth
                }
            // Both sides known: each must pass its own lower and upper bound.
            desiredWidth != UNKNOWN_DIMENSION ->
                sizeList.filter {
                    it.width > desiredWidth * minRequestToScreenSizeRatio && it.width < maxWidth &&
                        it.height > desiredHeight * minRequestToScreenSizeRatio && it.height < maxHeight
                }
            else ->
                sizeList.filter {
                    it.height > desiredHeight * minRequestToScreenSizeRatio && it.height < maxHeight
                }
        }

        // The difference is signed, so the narrowest candidate wins rather than the nearest. For
        // desiredWidth 500, widths 410 and 520 give -90 and 20, so 410 is chosen. defaultSize is
        // used only when sizeList is empty.
        return filteredFormatList.minByOrNull { it.width - desiredWidth }
            // if that is null, return the biggest image size in the list
            ?: sizeList.maxByOrNull { it.width }
            // use the given fallback if all else fails
            ?: defaultSize
    }

    /**
     * Same selection as findClosestSize, but on width only, for lists already cut down to square
     * formats.
     */
    private fun findClosestSquareSize(
        sizeList: List<ImageSize>,
        desiredWidth: Int,
        maxWidth: Int,
        defaultSize: ImageSize,
        minRequestToScreenSizeRatio: Float
    ): ImageSize {
        // first, try the formats that are not much smaller than the requested size
        // and take the one closest in size but smaller than maxWidth
        val filteredFormatList =
            sizeList.filter { it.width > desiredWidth * minRequestToScreenSizeRatio && it.width < maxWidth }

        return filteredFormatList.minByOrNull { it.width - desiredWidth }
            // if that is null, return the biggest image size in the list
            ?: sizeList.maxByOrNull { it.width }
            // use the given fallback if all else fails
            ?: defaultSize
    }

    /**
     * Asks for a larger share of the request than getPictureSize: 0.95 instead of 0.80, so for
     * desiredWidth 500 only widths above 475 qualify. footprintFormats[0] is a usable fallback
     * because the list is non-empty past the first check.
     */
    @Synchronized
    fun getFootprintPictureSize(desiredWidth: Int, desiredHeight: Int, maxWidth: Int, maxHeight: Int): ImageSize? {
        if (footprintFormats.isEmpty()) {
            // report that the footprint ImageSize list is empty
            EvbeRioApplication.getInstance().crashReporter()
                .log("List<ImageSize> footprintPictureFormat is empty")
            // Never null: an empty list yields a -1 by -1 size with an empty URL.
            return ImageSize(-1, -1, "")
        } else if (isApproximatelyEqual(desiredWidth, desiredHeight)) {
            // if the view is square, we only have to match against the size with the same ratio
            val filteredFormatList = footprintFormats.filter { it.width == it.height }
            return findClosestSquareSize(filteredFormatList, desiredWidth, maxWidth, footprintFormats[0], 0.95f)
        } else if (desiredWidth == desiredHeight && desiredWidth != UNKNOWN_DIMENSION && desiredHeight != UNKNOWN_DIMENSION) {
            return findClosestSize(footprintFormats, desiredWidth, desiredHeight, maxWidth, maxHeight, footprintFormats[0], 0.95f)
        } else {
            val filteredFormatList = footprintFormats.filter { it.width != it.height }
            return findClosestSize(filteredFormatList, desiredWidth, desiredHeight, maxWidth, maxHeight, footprintFormats[0], 0.95f)
        }
    }

    fun updatePictureFormats(
        context: Context,
        settingsService: SettingsService
    ) {
        // Throws if the preferences instance has not been created yet.
        val preferences = EvbeRioPreferences.getInstance()!!
        // We need something to start with, so we apply the latest or fallback list
        applyStoredFormatsOrFallback(context, preferences)
        // We look for updates if the local cache expired
        if (isFormatCacheExpired(preferences)) {
            requestNewPictureFormat(preferences, settingsService)
        }
    }

    private fun applyStoredFormatsOrFallback(context: Context, preferences: EvbeRioPreferences) {
        try {
            val list = preferences.getPictureFormatsJson()
            // Stored JSON takes precedence over the bundled asset. JSON that fails to parse falls
            // back through the catch.
            if (list != null) {
                val response = JsonParser.fromJson(list, ImageFormatsResponse::class.java)
                storeFormats(ImageFormatsMapper().map(response!!))
            } else {
                applyFallbackFormat(context)
            }
        } catch (e: JSONException) {
            applyFallbackFormat(context)
        }
    }

    private fun applyFallbackFormat(context: Context) {
        // The asset is read when readFallbackFormatJson is called, before the Single exists, so
        // that I/O runs on the calling thread. subscribeOn only moves parsing and storeFormats to
        // the io scheduler.
        readFallbackFormatJson(context)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    fallbackDisposable.dispose()

                    throw RuntimeException("Cannot read settings!!!")
                },
                onSuccess = {
                    val response = JsonParser.fromJson(it, ImageFormatsResponse::class.java)
                    storeFormats(ImageFormatsMapper().map(response!!))
                    fallbackDisposable.dispose()
                }
            )
            .addTo(fallbackDisposable)
    }

    private fun readFallbackFormatJson(context: Context): Single<String> {
        val inputStream = context.assets.open("fallback_picture_format.json")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()

        val json = String(buffer, Charset.forName(StandardCharsets.UTF_8.name()))
        return Single.just(json)
    }

    private fun requestNewPictureFormat(
        preferences: EvbeRioPreferences,
        settingsService: SettingsService
    ) {
        // There is no observeOn, so ResponseMapper and onSuccess both run on the io thread. The
        // formats are therefore persisted before storeFormats replaces the in-memory lists.
        val imageSizesSingle = settingsService.imageFormats
            .subscribeOn(Schedulers.io())
            .map(ResponseMapper(preferences))

        requestDisposable.add(
            imageSizesSingle.subscribeBy(
                onError = {
                    logRequestError(it)
                },
                onSuccess = {
                    handleFormatsUpdate(it)
                }
            )
        )
    }

    private fun handleFormatsUpdate(storedSizes: ImageFormats) {
        Logger.tag(tag).debug(storedSizes.toString())

        storeFormats(storedSizes)
        requestDisposable.clear()
    }

    /**
     * Each call discards all earlier formats. An empty list from ImageFormats leaves the matching
     * list empty.
     */
    @Synchronized
    private fun storeFormats(storedSizes: ImageFormats) {
        cachedFormats.clear()
        cachedFormats.addAll(storedSizes.pictureSizes())

        footprintFormats.clear()
        footprintFormats.addAll(storedSizes.footprintSizes())

        defaultSize = storedSizes.defaultSize()
    }

    private fun logRequestError(e: Throwable) {
        Logger.tag(tag).error("Could not update picture format " + e.message)
        requestDisposable.clear()
    }

    /**
     * True when x and y differ by at most 2: 100 and 102 count as square, 100 and 103 do not.
     */
    private fun isApproximatelyEqual(x: Int, y: Int): Boolean {
        return x <= y + 2 && y - 2 <= x
    }

    /**
     * Expired when nothing is stored or the last save is more than six hours old. A save 7 hours
     * ago gives 25,200,000 ms, which is above 21,600,000.
     */
    private fun isFormatCacheExpired(preferences: EvbeRioPreferences): Boolean {
        val lastUpdate = preferences.getPictureFormatsUpdateTime()
        val json = preferences.getPictureFormatsJson()

        return StringUtils.isEmpty(json) || System.currentTimeMillis() - lastUpdate > cacheDurationMillis
    }

    /**
     * Marks a dimension the caller does not know.
     */
    private const val UNKNOWN_DIMENSION = -1
}
