/*
 * Holds the server's image size formats for user pictures and footprints, plus a default size, and
 * picks the format closest to a requested width and height. init first loads formats from JSON
 * stored in preferences, or from a bundled asset when none is stored. It then fetches fresh
 * formats on the IO scheduler when the stored data is missing or more than six hours old. A
 * successful fetch saves the response JSON and a timestamp back to preferences through
 * PictureFormatMapper and replaces the in-memory lists. storeFormats writes under the object's
 * monitor, and both getters copy their list under the same monitor before searching.
 */
package app.imageformat

import timber.log.Timber
import android.content.Context
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.data.settings.SettingsService
import com.evberio.android.app.core.data.settings.model.ImageFormats
import com.evberio.android.app.core.data.settings.model.ImageFormatsResponse
import com.evberio.android.app.core.data.settings.model.ImageSize
import app.core.support.JsonHelper
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

object PictureFormatManager {
    /**
     * Used as the Timber tag for fetch logging.
     */
    private val tag = PictureFormatManager::class.java.simpleName
    private val pictureFormats = ArrayList<ImageSize>()
    private val footprintFormats = ArrayList<ImageSize>()
    /**
     * Returned until formats are loaded, and whenever no list entry qualifies.
     */
    private var defaultSize = ImageSize(-1, -1, "https://images.example/img/usr/original/1x1/")
    /**
     * Six hours is 21,600,000 ms.
     */
    private val cacheDuration = TimeUnit.HOURS.toMillis(6)

    private val updateDisposable = CompositeDisposable()
    private val loadDisposable = CompositeDisposable()

    /**
     * Loads the json string and stores it
     */
    fun init(context: Context, settingsService: SettingsService) {
        // The non-null assertion throws if the preferences singleton is not available yet.
        val sharedPrefs: EvbeRioPreferences = EvbeRioPreferences.getInstance()!!
        loadFromPreferences(context, sharedPrefs)
        // Stored formats are applied before any fetch, so getters have data while the network call
        // is still running.
        if (isCacheExpired(sharedPrefs)) {
            fetchFormats(sharedPrefs, settingsService)
        }
    }

    private fun fetchFormats(sharedPrefs: EvbeRioPreferences, settingsService: SettingsService) {
        // The mapper also runs on the IO scheduler, so the preferences writes happen off the
        // caller's thread.
        val imageFormats: Single<ImageFormats> = settingsService.getImageFormats()
                .subscribeOn(Schedulers.io())
                .map(PictureFormatMapper(sharedPrefs))

        updateDisposable.add(
            imageFormats.subscribeBy(
                this::onFetchError,
                this::onFetchSuccess
            )
        )
    }

    /**
     * Checks if the picture format data in [sharedPrefs] is missing or outdated
     */
    private fun isCacheExpired(sharedPrefs: EvbeRioPreferences): Boolean {
        val cacheTimeStamp = sharedPrefs.lastPictureFormatUpdate
        // For example, data stored seven hours ago gives 25,200,000 ms, which exceeds 21,600,000
        // ms and triggers a fetch.
        return StringUtils.isNullOrEmpty(sharedPrefs.pictureFormat) || System.currentTimeMillis() - cacheTimeStamp > cacheDuration
    }

    private fun loadFromPreferences(context: Context, sharedPrefs: EvbeRioPreferences) {
        try {
            val json = sharedPrefs.pictureFormat
            // Only null goes straight to the fallback; stored text reaches the fallback only if
            // parsing throws JSONException.
            if (json != null) {
                applyFormatsJson(json)
            } else {
                loadFallbackFormats(context)
            }
        } catch (e: JSONException) {
            loadFallbackFormats(context)
        }
    }

    private fun applyFormatsJson(json: String) {
        val dtoFormats = JsonHelper.fromJson(
            json,
            ImageFormatsResponse::class.java)
        // Requires JsonHelper to return a non-null response; a null one throws
        // NullPointerException.
        val imageFormats = ImageFormatMapper().toImageFormats(dtoFormats!!)
        storeFormats(imageFormats)
    }

    /**
     * Locks the same monitor as the synchronized(this) copies in the getters, so readers never
     * copy a half-cleared list.
     */
    @Synchronized
    private fun storeFormats(imageFormats: ImageFormats) {
        pictureFormats.clear()
        pictureFormats.addAll(imageFormats.userImages)
        footprintFormats.clear()
        footprintFormats.addAll(imageFormats.footprints)
        defaultSize = imageFormats.original
    }

    private fun loadFallbackFormats(context: Context) {
        // Until onFallbackLoaded runs, the lists are empty and getPictureSize returns defaultSize.
        val disposable = readFallbackJson(context).subscribeOn(Schedulers.io())
        disposable.subscribeBy(this::onFallbackError, this::onFallbackLoaded).addTo(loadDisposable)
    }

    private fun readFallbackJson(context: Context): Single<String> {
        // The asset is read in this call on the caller's thread; Single.just only wraps the
        // finished string.
        val input = context.assets.open("fallback_picture_format.json")
        val buffer = ByteArray(input.available())
        input.read(buffer)
        input.close()
        return Single.just(String(buffer, Charset.forName(StandardCharsets.UTF_8.name())))
    }

    private fun onFallbackLoaded(json: String) {
        applyFormatsJson(json)
        loadDisposable.dispose()
    }

    /**
     * We had an error when trying to load the json file from the assets folder.
     * This should never happen, but if it does we should crash at once.
     */
    private fun onFallbackError(throwable: Throwable?) {
        loadDisposable.dispose()
        throw RuntimeException("Cannot read settings!!!")
    }

    fun getPictureSize(width: Int, height: Int, maxWidth: Int = Int.MAX_VALUE, maxHeight: Int = Int.MAX_VALUE): ImageSize {
        val pictureFormats = synchronized(this) { this.pictureFormats.toList() }
        return when {
            (width == Int.MAX_VALUE && height == Int.MAX_VALUE) || (width == -1 && height == -1) -> defaultSize
            // For a near-square request such as 100x101, only square formats are searched by
            // width. Widths 64, 90 and 150 leave 90 and 150 above 80, so 90 is returned.
            isApproximatelyEqual(width, height) -> findClosestWidthSize(pictureFormats.filter {
                it.width == it.height
            }, width, maxWidth, defaultSize, 0.8f)
            width == height && width != -1 && height != -1 -> findClosestSize(pictureFormats,
                width = width,
                height = height,
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                defaultSize = defaultSize,
                ratio = 0.8f)
            else -> findClosestSize(
                list = pictureFormats.filter { it.width != it.height },
                width = width,
                height = height,
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                defaultSize = defaultSize,
                ratio = 0.8f)
        }
    }

    private fun findClosestSize(
        list: List<ImageSize>,
        width: Int,
        height: Int,
        maxWidth: Int,
        maxHeight: Int,
        defaultSize: ImageSize,
        ratio: Float
    ) = when {
        // A height of -1 filters by width alone and a width of -1 filters by height alone. The
        // smallest width above the ratio threshold wins. If nothing qualifies, the widest entry is
        // used, then defaultSize.
        height == -1 -> list.filter { it.width > width * ratio && it.width < maxWidth }
        width != -1 -> list.filter {
            it.width > width * ratio && it.width < maxWidth
                && it.height > height * ratio && it.height < maxHeight
        }
        else -> list.filter {
            it.height > height * ratio && it.height < maxHeight
        }
    }.minByOrNull { it.width - width } ?: list.maxByOrNull { it.width } ?: defaultSize

    private fun findClosestWidthSize(
        list: List<ImageSize>,
        width: Int,
        maxWidth: Int,
        defaultSize: ImageSize,
        ratio: Float
    ) = list
        .filter { it.width > width * ratio && it.width < maxWidth }
        .minByOrNull { it.width - width } ?: list.maxByOrNull { it.width } ?: defaultSize

    /**
     * True within 2 inclusive, so 100 against 102 matches and 100 against 103 does not.
     */
    private fun isApproximatelyEqual(a: Int, b: Int) = a <= b + 2 && a >= b - 2

    private fun onFetchError(throwable: Throwable?) {
        onUpdateError(throwable)
    }

    private fun onUpdateError(throwable: Throwable?) {
        Timber.tag(tag).e("Could not update picture format " + throwable?.message)
        // Clearing, unlike disposing, keeps the container usable for the next fetch.
        updateDisposable.clear()
    }

    private fun onFetchSuccess(imageFormats: ImageFormats) {
        onUpdateSuccess(imageFormats)
    }

    private fun onUpdateSuccess(imageFormats: ImageFormats) {
        Timber.tag(tag).d(imageFormats.toString())
        storeFormats(imageFormats)
        updateDisposable.clear()
    }

    /**
     * Maps the fetched response and persists its JSON and the fetch time, so the next init reads
     * it from preferences.
     */
    private class PictureFormatMapper(val preferences: EvbeRioPreferences): Function<ImageFormatsResponse, ImageFormats> {
        override fun apply(t: ImageFormatsResponse): ImageFormats {
            return mapResponse(t)
        }

        private fun mapResponse(imageFormatsDto: ImageFormatsResponse): ImageFormats {
            val imageFormats: ImageFormats = ImageFormatMapper().toImageFormats(imageFormatsDto)
            // Persisted before onFetchSuccess stores the formats in memory.
            preferences.setPictureFormat(JsonHelper.toJson(imageFormatsDto))
            preferences.setLastPictureFormatUpdate(System.currentTimeMillis())
            return imageFormats
        }

    }

    /**
     * Same search as getPictureSize with a tighter 0.95 ratio; a width of 100 accepts widths above
     * 95. The first footprint format is the fallback in place of defaultSize. There is no check
     * for an unrequested size, so -1x-1 goes through the near-square branch.
     */
    fun getFootprintPictureSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int): ImageSize {
        val footprintFormats = synchronized(this) { this.footprintFormats.toList() }
        return when {
            // With no footprint formats loaded, a log entry is made and a -1x-1 size with an empty
            // URL is returned.
            footprintFormats.isEmpty() -> {
                EvbeRioApplication.instance.crashlytics.log("List<ImageSize> footprintPictureFormat is empty")
                ImageSize(-1, -1, "")
            }
            isApproximatelyEqual(width, height) -> findClosestWidthSize(footprintFormats.filter {
                it.width == it.height
            }, width, maxWidth, footprintFormats[0], 0.95f)
            width == height && width != -1 && height != -1 -> findClosestSize(footprintFormats,
                width = width,
                height = height,
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                defaultSize = footprintFormats[0],
                ratio = 0.95f)
            else -> findClosestSize(
                list = footprintFormats.filter { it.width != it.height },
                width = width,
                height = height,
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                defaultSize = footprintFormats[0], ratio = 0.95f)
        }
    }
}
