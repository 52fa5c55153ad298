/*
 * Picks the stored image format that best fits a requested picture size, and keeps the lists of
 * formats filled. refreshPictureFormat first loads formats from JSON saved in preferences, or from
 * a bundled asset when none is saved. It then asks the settings service for new formats when the
 * saved copy is empty or older than the cache duration. Every path ends in storeFormats, which
 * swaps the user-image list, the footprint list and the fallback format under the object's lock.
 * The two lookup methods copy their list under the same lock and choose from that copy.
 */
package com.evberio.android.app.pictures

import android.content.Context
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.pictures.models.ImageFormats
import com.evberio.android.app.pictures.models.ImageFormatsResponse
import com.evberio.android.app.pictures.models.ImageSize
import com.evberio.android.app.utils.StringUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import json.JsonMapper
import logging.Logger
import mappers.ImageFormatsMapper
import org.json.JSONException
import preferences.AppPreferences
import services.SettingsService
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

object PictureUtils {
    private val TAG: String = PictureUtils::class.java.simpleName

    // stores cached loadedPicture formats for faster accesses
    private val pictureFormats = mutableListOf<ImageSize>()
    /**
     * Formats for mini (footprint) pictures; getFootprintPictureSize uses the first entry as its
     * default, so the order in which storeFormats adds them matters.
     */
    private val footprintPictureFormats = mutableListOf<ImageSize>()
    /**
     * Returned when both sides are -1 or both are Int.MAX_VALUE, and used as the last default in
     * getPictureSize; storeFormats replaces it with the original format of each received set.
     */
    private var fallbackPictureFormat =
            ImageSize(-1, -1, "https://images.example/img/usr/original/1x1/")

    // Picture format cache duration in milliseconds (6 hours)
    private val cacheDurationMillis = TimeUnit.HOURS.toMillis(6)

    // Subscription disposables
    private val requestDisposable = CompositeDisposable()
    private val fallbackDisposable = CompositeDisposable()

    /**
     * Gets the most suitable image format for a given size
     * @param width The width of the loadedPicture
     * @param height The height of the loadedPicture
     * @param zoomWidth The zoom width (an already zoomed loadedPicture)
     * @param zoomHeight The zoom height (an already zoomed loadedPicture)
     */
    fun getPictureSize(width: Int, height: Int, zoomWidth: Int, zoomHeight: Int): ImageSize {
        // Works on a copy taken under the lock, so a concurrent storeFormats cannot clear the list
        // while it is being filtered.
        with(synchronized(this) { pictureFormats.toList() }) {
            return when {
                (width == Int.MAX_VALUE && height == Int.MAX_VALUE) || (width == -1 && height == -1) -> {
                    fallbackPictureFormat
                }
                // Sides within 2 px of each other count as square, and only square formats are
                // candidates; for example, 300x301 with threshold 0.8 keeps square formats wider
                // than 240 and narrower than zoomWidth.
                isApproximatelyEqual(width, height) -> selectSquareSize(
                    filter { it.width == it.height },
                    width,
                    zoomWidth,
                    fallbackPictureFormat, 0.8f
                )
                width == height && width != -1 && height != -1 ->
                    selectBestSize(
                        this,
                        width,
                        height,
                        zoomWidth,
                        zoomHeight,
                        fallbackPictureFormat, 0.8f
                    )
                else -> selectBestSize(
                    filter { it.width != it.height },
                    width,
                    height,
                    zoomWidth,
                    zoomHeight,
                    fallbackPictureFormat, 0.8f
                )
            }
        }
    }

    /**
     * Gets the most suitable image format for a mini loadedPicture size
     *
     * @param width      The width of the loadedPicture
     * @param height     The height of the loadedPicture
     * @param zoomWidth  The zoom width (an already zoomed loadedPicture)
     * @param zoomHeight The zoom height (an already zoomed loadedPicture)
     */
    fun getFootprintPictureSize(
        width: Int,
        height: Int,
        zoomWidth: Int,
        zoomHeight: Int
    ): ImageSize {
        with(synchronized(this) { footprintPictureFormats.toList() }) {
            return when {
                // With no footprint formats there is no first entry to fall back on, so the event
                // goes to the crash reporter and a -1 by -1 size with an empty URL is returned.
                isEmpty() -> {
                    EvbeRioApplication.getInstance()
                        .getCrashReporter().log("List<ImageSize> footprintPictureFormat is empty")
                    ImageSize(-1, -1, "")
                }
                // Footprints use the stricter threshold 0.95, so a candidate must be wider than
                // 95% of the requested width.
                isApproximatelyEqual(width, height) -> selectSquareSize(
                    filter { it.width == it.height },
                    width,
                    zoomWidth,
                    get(index = 0), 0.95f
                )
                width == height && width != -1 && height != -1 -> selectBestSize(
                    this,
                    width,
                    height,
                    zoomWidth,
                    zoomHeight,
                    get(index = 0),0.95f
                )
                else -> selectBestSize(
                    filter { it.width != it.height },
                    width,
                    height,
                    zoomWidth,
                    zoomHeight,
                    get(index = 0),0.95f
                )
            }
        }
    }

    /**
     * A side of -1 means unknown. With an unknown height only widths are checked, with an unknown
     * width only heights, and otherwise both. A candidate must be larger than the requested side
     * times zoomThreshold and smaller than the matching zoom bound.
     */
    private fun selectBestSize(
        sizes: List<ImageSize>,
        width: Int,
        height: Int,
        zoomWidth: Int,
        zoomHeight: Int,
        defaultSize: ImageSize,
        zoomThreshold: Float
    ): ImageSize {
        val sizeList = when {
            height == -1 -> sizes.filter {
                it.width > width * zoomThreshold && it.width < zoomWidth
            }
            width != -1 -> sizes.filter {
                it.width > width * zoomThreshold && it.width < zoomWidth &&
                        it.height > height * zoomThreshold && it.height < zoomHeight
            }
            else -> sizes.filter {
                it.height > height * zoomThreshold && it.height < zoomHeight
            }
        }
        // Example with height -1: for width 500, zoomWidth 1000, threshold 0.8 and sizes of width
        // 320, 480, 720 and 1080, the candidates are 480 and 720, and 480 wins. With no candidates
        // the widest size is used; defaultSize is used only when sizes is empty.
        return sizeList.minByOrNull { it.width - width } ?: sizes.maxByOrNull { it.width } ?: defaultSize
    }

    private fun selectSquareSize(
        sizes: List<ImageSize>,
        width: Int,
        zoomWidth: Int,
        defaultSize: ImageSize,
        zoomThreshold: Float
    ): ImageSize {
        val sizeList = sizes.filter {
            it.width > width * zoomThreshold && it.width < zoomWidth
        }
        return sizeList.minByOrNull { it.width - width } ?: sizes.maxByOrNull { it.width }
        ?: defaultSize
    }

    /**
     * True when the sides differ by at most 2, so 100 and 102 pass but 100 and 103 do not.
     */
    private fun isApproximatelyEqual(width: Int, height: Int): Boolean =
        width <= height + 2 && height - 2 <= width

    /**
     * A missing saved string or a JSONException while parsing it both lead to the bundled asset,
     * so the caches get filled either way.
     */
    private fun applyStoredPictureFormat(context: Context, pref: AppPreferences) {
        try {
            val pictureFormatString = pref.getPictureFormats()
            if (pictureFormatString != null) {
                storeFormatsFromJson(pictureFormatString)
            } else {
                applyFallbackPictureFormat(context)
            }
        } catch (e: JSONException) {
            applyFallbackPictureFormat(context)
        }
    }

    private fun storeFormatsFromJson(pictureFormatString: String) {
        val imageFormatsResponse = JsonMapper.fromJson(pictureFormatString, ImageFormatsResponse::class.java)
        val imageFormats = ImageFormatsMapper().map(imageFormatsResponse)
        storeFormats(imageFormats)
    }

    private fun applyFallbackPictureFormat(context: Context) {
        // Single.just wraps a value that already exists, so the asset is read on the caller's
        // thread; only the onSuccess parsing and storing run after subscribeOn moves work to the
        // io scheduler. A failure is rethrown as a RuntimeException.
        loadFallbackFormatJson(context)
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                fallbackDisposable.dispose()
                throw RuntimeException("Cannot read settings!!!")
            }, onSuccess = { pictureFormatJsonString: String ->
                // store formats
                storeFormatsFromJson(pictureFormatJsonString)
                fallbackDisposable.dispose()
            }).addTo(fallbackDisposable)
    }

    private fun loadFallbackFormatJson(context: Context): Single<String> {
        val stream = context.assets.open("fallback_picture_format.json")
        val size = stream.available()
        val buffer = ByteArray(size)
        stream.read(buffer)
        stream.close()
        // The asset bytes are decoded as UTF-8.
        return Single.just(String(buffer, charset = Charset.forName(StandardCharsets.UTF_8.name())))
    }

    /**
     * Saved formats are applied first so lookups have data while a network request is still
     * pending; the request is sent only once the cache duration has passed.
     */
    fun refreshPictureFormat(context: Context, settingsService: SettingsService) {
        val preferences = AppPreferences.getInstance()
        applyStoredPictureFormat(context, preferences)
        if (isFormatExpired(preferences)) {
            requestNewPictureFormat(preferences, settingsService)
        }
    }

    private fun requestNewPictureFormat(
        pref: AppPreferences,
        settingsService: SettingsService
    ) {
        // The map step runs on the io scheduler and saves the response JSON together with the time
        // of the update. The next refresh reads that JSON, and isFormatExpired starts a new
        // six-hour window. The lists in memory change only later, in onFormatsReceived.
        val dom = settingsService.fetchPictureFormats().subscribeOn(Schedulers.io())
            .map { imageFormatsResponse ->
                val imageFormats = ImageFormatsMapper().map(imageFormatsResponse)
                // store json response to settings
                pref.setPictureFormats(JsonMapper.toJson(imageFormatsResponse))
                // store time of this update
                pref.setPictureFormatsUpdatedAt(System.currentTimeMillis())
                imageFormats
            }

        requestDisposable.add(
            dom.subscribeBy(
                onError = { logFormatUpdateError(it) },
                onSuccess = { onFormatsReceived(it) }
            )
        )
    }

    private fun logFormatUpdateError(error: Throwable) {
        Logger.tag(TAG).debug("Could not update picture format ${error.message}")
        // clear, unlike dispose, leaves the composite open, so a later refresh can add its request
        // to it.
        requestDisposable.clear()
    }

    private fun onFormatsReceived(pictureFormats: ImageFormats) {
        Logger.tag(TAG).info(pictureFormats.toString())
        storeFormats(pictureFormats)
        requestDisposable.clear()
    }

    /**
     * All three values are replaced inside one lock, the same lock the lookups take for their
     * copies, so a reader never sees a half-cleared list.
     */
    private fun storeFormats(pictureFormats: ImageFormats) = synchronized(this) {
        this.pictureFormats.clear()
        this.pictureFormats.addAll(pictureFormats.userImages)
        footprintPictureFormats.clear()
        footprintPictureFormats.addAll(pictureFormats.footprints)
        fallbackPictureFormat = pictureFormats.original
    }

    // checks, if the cache duration is already expired
    private fun isFormatExpired(pref: AppPreferences): Boolean {
        // Example: an update made 7 hours ago exceeds the 6-hour duration, so the formats count as
        // expired; an empty saved string counts as expired whatever the timestamp.
        val lastUpdate = pref.getPictureFormatsUpdatedAt()
        return StringUtils.isEmpty(pref.getPictureFormats()) ||
                System.currentTimeMillis() - lastUpdate > cacheDurationMillis
    }
}
