/*
 * Backs a step-by-step profile editing flow. It turns the loaded profile into stats, groups them
 * into the pages (slides) to show, records edited stats and folds them into one update request.
 * updateProfile must run first, since it sets the profile and the name-keyed stat map that
 * loadStats reads. loadStats then rebuilds the ordered page list from the cached slide collection.
 * submitStatResult records an edit as pending and reloads the pages, and saveStats merges the
 * pending edits into a request for saveProfile.
 */
package app.profile.stats

import android.net.Uri
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import com.evberio.android.app.profile.data.model.personal_information.LookingFor
import com.evberio.android.app.profile.data.model.toDom
import app.profile.navigation.ProfileStat
import app.profile.navigation.ProfileStat.LookingForStat
import app.profile.navigation.ProfileStat.PreviewPictureStat
import app.profile.navigation.ProfileStat.SelectPictureStat
import app.profile.navigation.ProfileStat.WelcomeStat
import app.vellarel.InterviewDataSource
import app.vellarel.VellaRelSlide
import app.vellarel.VellaRelSlides
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class ProfileStatsRepositoryImpl @Inject constructor(
    private val service: ProfileService,
) : InterviewDataSource {
    /**
     * Set only by updateProfile; reading it earlier throws UninitializedPropertyAccessException,
     * so updateProfile must precede loadStats, applySelectedStat and the ensure helpers.
     */
    override lateinit var profile: ProfileDom
    /**
     * Current stats keyed by class simple name, rebuilt from the profile on each updateProfile;
     * submitStatResult writes edited values into the entry with the same name.
     */
    private var statsByName = hashMapOf<String, ProfileStat>()
    /**
     * Ordered pages as (category name, slide) pairs; getStatAt and hasStatAt index into this list,
     * and loadStats only appends, so it is cleared before every reload.
     */
    private var selectedCategories = mutableListOf<Pair<String, VellaRelSlide>>()
    /**
     * Edits awaiting save, keyed by class simple name so a later edit of a stat replaces the
     * earlier one; updateProfile leaves it alone and only clearPendingStats empties it.
     */
    private var pendingStats = hashMapOf<String, ProfileStat>()

    private var cachedStatCollection: VellaRelSlides? = null
    /**
     * Built on first access and reused, so stats attached to a slide's editProfileStats persist
     * across reloads until clear or updateProfile replaces the collection.
     */
    override val statCollection: VellaRelSlides
        get() =
            cachedStatCollection ?: VellaRelSlides().also {
                cachedStatCollection = it
            }

    override fun fetchProfile(): Single<ProfileDom> = service.fetchMyProfile().map { it.toDom() }

    /**
     * Loads profile stats from the current profile
     * Stats for the categories [VellaRelSlides.fourthGroup] and [VellaRelSlides.fifthGroup]
     * are added and loaded depending on the profile value of LookingFor. After loading the stats they are
     * added to [selectedCategories]
     * @return a single emitting true
     */
    override fun loadStats(): Single<Boolean> {
        // Call order fixes page order: welcome first, the picture page only without a preview
        // picture, the second and third groups, groups chosen by LookingFor, and the preview page
        // last. For example, a profile with a picture and RELATIONSHIP gives welcome, the matching
        // second to fifth group slides, then preview.
        ensureDatingStat()
        ensurePictureStat()
        statCollection.secondGroup.forEach {
            registerCategory(it)
        }
        statCollection.thirdGroup.forEach {
            registerCategory(it)
        }

        statsByName[LookingForStat::class.java.simpleName]?.let { stat ->
            stat.values.forEach {
                // Every value is cast to LookingFor and handled on its own, so FRIENDSHIP together
                // with SEXDATES registers both the fourth and fifth groups.
                collectStatsFor(it as LookingFor)
            }
        }
        ensureIntervalStat()

        return Single.just(true)
    }

    private fun collectStatsFor(lookingFor: LookingFor) {
        when (lookingFor) {
            LookingFor.FRIENDSHIP -> statCollection.fourthGroup.forEach {
                registerCategory(it)
            }
            // Overlap with other LookingFor values is harmless, because registerCategory skips
            // stats and categories already present.
            LookingFor.RELATIONSHIP -> {
                statCollection.fourthGroup.forEach {
                    registerCategory(it)
                }
                statCollection.fifthGroup.forEach {
                    registerCategory(it)
                }
            }
            LookingFor.SEXDATES -> statCollection.fifthGroup.forEach {
                registerCategory(it)
            }
        }
    }

    private fun registerCategory(category: VellaRelSlide) {
        // A stat is attached only if the profile produced one under that class name and no equal
        // instance of its class is already on the slide, so reloading over the cached slides does
        // not duplicate it.
        category.stats.forEach { statClassName ->
            if (statsByName.containsKey(statClassName)) {
                statsByName[statClassName]?.also { stat ->
                    if (!category.editProfileStats.filterIsInstance(stat.javaClass).contains(stat)) {
                        category.editProfileStats.add(stat)
                    }
                }
            }
        }

        // Each category is appended once by name, and only when it holds at least one stat, so
        // slides whose stats the profile lacks are not shown.
        if (selectedCategories.none { (name) -> category.name == name }) {
            if (category.editProfileStats.isNotEmpty()) {
                selectedCategories.add(Pair(category.name, category))
            }
        }
    }

    /**
     * Returns the first stat of the preview page; null until loadStats has added that page, after
     * which ensureIntervalStat has given it a stat.
     */
    private fun findSelectedStat() =
        selectedCategories.firstOrNull { (categoryName) ->
            categoryName == PreviewPictureStat::class.java.simpleName
        }?.second?.editProfileStats?.get(0)

    private fun applyProfileToStat(stat: ProfileStat) {
        // After loading from the profile, the stat's second value is replaced with the picture
        // stat's second value whenever a picture page exists and has values.
        stat.loadFromProfile(profile)
        findPictureStat()?.let { picture ->
            if (picture.hasValues) {
                stat.values[1] = picture.values[1]
            }
        }
    }

    override fun applySelectedStat() {
        findSelectedStat()?.let {
            applyProfileToStat(it)
        }
    }

    override fun updateProfile(profile: ProfileDom) {
        selectedCategories.clear()
        // Only an existing collection is replaced; a null one stays null and the getter builds a
        // new one on next access.
        cachedStatCollection?.let {
            cachedStatCollection = VellaRelSlides()
        }
        this.profile = profile
        // pendingStats is not reset here, so edits made before the profile change are still saved.
        statsByName = profile.buildStats()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the loaded pages.
     */
    override fun getStatAt(position: Int) = selectedCategories[position].second

    /**
     * True only if another page follows: with five pages (lastIndex 4), position 3 gives true and
     * 4 gives false, and an empty list gives false for every non-negative position.
     */
    override fun hasStatAt(position: Int) = position < selectedCategories.lastIndex

    override fun hasPreviousStat(position: Int) = position > 0

    override fun getPictureUri(): Uri? {
        val stat = findPictureStat()
        // Yields the picture stat's second value only when it is a Uri; a missing picture page or
        // empty values give null.
        return if (stat?.values?.isNotEmpty() == true && stat.values[1] is Uri) {
            stat.values[1] as Uri
        } else {
            null
        }
    }

    override fun clear() {
        // Only the cached slides are dropped; selectedCategories, pendingStats and statsByName are
        // kept.
        cachedStatCollection = null
    }

    override fun saveStats(): Maybe<UpdateProfileRequest> {
        // merge the values into the request model
        return if (pendingStats.isEmpty()) {
            Maybe.empty()
        } else {
            UpdateProfileRequest().let { request ->
                pendingStats.values.forEach {
                    it.applyToRequest(request)
                }
                Maybe.just(request)
            }
        }
    }

    /**
     * Matches by equality against the pending values, not by class name.
     */
    override fun isStatPending(stat: ProfileStat) = if (pendingStats.isEmpty()) false else pendingStats.values.contains(stat)

    override fun saveProfile(updateProfileRequest: UpdateProfileRequest): Completable = service.editMyProfile(updateProfileRequest)

    override fun clearPendingStats() {
        pendingStats.clear()
    }

    override fun submitStatResult(result: ProfileStat): Single<Boolean> {
        // The held stat of the same class takes the new values, then the pages are cleared and
        // rebuilt so a changed LookingFor value adds or drops groups at once.
        statsByName[result::class.java.simpleName]?.also { stat -> stat.values = result.values }
        cacheStatResult(result)
        selectedCategories.clear()
        return this.loadStats()
    }

    fun cacheStatResult(result: ProfileStat) {
        // Picture selections are never queued, and results without values are ignored, so neither
        // reaches saveStats.
        if (result.javaClass.simpleName == SelectPictureStat::class.java.simpleName) {
            return
        }

        if (result.values.isNotEmpty()) {
            pendingStats[result::class.java.simpleName] = result
        }
    }

    fun ensureDatingStat() {
        val categoryWelcome = WelcomeStat::class.java.simpleName
        // first throws NoSuchElementException if the first group lacks a welcome slide. The slide
        // is reset to one fresh WelcomeStat on every load and appended without a duplicate check,
        // which relies on selectedCategories having been cleared.
        statCollection.firstGroup.first { it.name == categoryWelcome }.also { category ->
            category.apply {
                editProfileStats.clear()
                editProfileStats.add(WelcomeStat())
            }
            selectedCategories.add(
                Pair(categoryWelcome, category),
            )
        }
    }

    fun findPictureStat(): ProfileStat? =
        selectedCategories.find { (categoryName) ->
            categoryName == SelectPictureStat::class.java.simpleName
        }?.second?.editProfileStats?.get(0)

    /**
     * Adds the picture category to the selected categories when the profile has no picture yet,
     * creating its picture stat from the profile if the category has none
     */
    fun ensurePictureStat() {
        // The picture page is offered only while the profile has no preview picture; its stat is
        // created from the profile once and kept across reloads.
        if (!isDefaultPicture()) {
            return
        }
        val categoryName = SelectPictureStat::class.java.simpleName
        statCollection.firstGroup.first { it.name == categoryName }
            .also { category ->
                if (category.editProfileStats.isEmpty()) {
                    category.editProfileStats.add(
                        SelectPictureStat().loadFromProfile(profile),
                    )
                }
                selectedCategories.add(
                    Pair(category.name, category),
                )
            }
    }

    /**
     * A null preview picture counts as the empty picture.
     */
    fun isDefaultPicture() = (profile.previewPicture ?: PictureDom.getEmptyPicture()) == PictureDom.getEmptyPicture()

    fun ensureIntervalStat() {
        // The preview page is always appended last; its stat is built once through
        // applyProfileToStat and later refreshed by applySelectedStat.
        statCollection.firstGroup.first {
            it.name == PreviewPictureStat::class.java.simpleName
        }.also { category ->
            category.apply {
                val categoryName = PreviewPictureStat::class.java.simpleName
                if (editProfileStats.isEmpty()) {
                    editProfileStats.add(PreviewPictureStat().also { applyProfileToStat(it) })
                }
                selectedCategories.add(
                    Pair(categoryName, category),
                )
            }
        }
    }

    companion object
}
