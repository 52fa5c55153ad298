/*
 * Holds a profile search query made from tag selections and direct fields. It turns that query
 * into Retrofit query parameters, merges and deep-copies it, and passes it between Android
 * components as a Parcelable. Tags are grouped by their group into a lookup map, which must be
 * rebuilt whenever the tag set is replaced or extended; init, setTags, clearTags and mergeFrom do
 * this. toRetrofitParams first pushes the active tags of each category into the sub-filters and
 * the two enum fields, then writes every set field under a "filter[...]" key. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.network.RetrofitHashMap
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag

/**
 * Defaults for a new filter are travellers INCLUDED, bed and breakfast WITH, strategy "jocks" and
 * an empty tag set; the Parcel constructor below falls back to different values.
 */
data class SearchFilter(
    @SerializedName("personal")
    var personal: SearchFilterPersonal = SearchFilterPersonal(),
    @SerializedName("hobby")
    private var hobby: SearchFilterHobby = SearchFilterHobby(),
    @SerializedName("sexual")
    var sexual: SearchFilterSexual = SearchFilterSexual(),
    @SerializedName(USERNAME)
    var username: String? = null,
    @SerializedName(FULLTEXT)
    private var fulltext: String? = null,
    @SerializedName(FULLTEXT_SEARCH_MODE)
    private var fulltextSearchMode: FullTextSearchMode? = null,
    @SerializedName(WITH_PICTURE)
    var isWithPicture: Boolean? = null,
    @SerializedName(TRAVELLERS_FILTER)
    var travellersFilter: TravellerFilter? = TravellerFilter.INCLUDED,
    @SerializedName(BED_AND_BREAKFAST_FILTER)
    var bedBreakfastFilter: BedBreakfastFilter? = BedBreakfastFilter.WITH,
    @SerializedName(USER_ID)
    private var userId: String? = null,
    @SerializedName(ONLINE_STATUS)
    var onlineStatus: List<OnlineStatusFilter> = arrayListOf(),
    @SerializedName(PROFILE_IDS)
    private var profileIds: Array<String>? = null,
    @SerializedName(LOCATION)
    var geoPosition: GeoPosition = GeoPosition(),
    @SerializedName("popular")
    var popular: Boolean = false,
    @SerializedName(STRATEGY_ALIAS)
    var strategy: String = "jocks",
    private var tags: MutableSet<Tag> = mutableSetOf()
) : Parcelable {

    private var name: String? = null

    /**
     * Derived from tags, keyed by Tag.group; it goes stale if the tag set is changed in place
     * without calling rebuildTagsByCategory.
     */
    private var tagsByCategoryMap: Map<String, List<Tag>> = mutableMapOf()

    /**
     * Runs for every construction path, including the Parcel constructor and copy(), so the
     * category map always matches the tags passed in.
     */
    init {
        initDefaultSubFilters()
        rebuildTagsByCategory()
    }

    /**
     * Argument order mirrors writeToParcel field by field. Enum values come back by ordinal
     * through values()[it]. A missing travellers or bed and breakfast ordinal becomes EXCLUDED or
     * WITHOUT, not the primary defaults INCLUDED or WITH.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<SearchFilterPersonal>(SearchFilterPersonal::class.java.classLoader)
            ?: SearchFilterPersonal(),
        source.readParcelable<SearchFilterHobby>(SearchFilterHobby::class.java.classLoader)
            ?: SearchFilterHobby(),
        source.readParcelable<SearchFilterSexual>(SearchFilterSexual::class.java.classLoader)
            ?: SearchFilterSexual(),
        source.readString(),
        source.readString(),
        (source.readValue(Int::class.java.classLoader) as Int?)?.let { FullTextSearchMode.values()[it] },
        1 == source.readInt(),
        (source.readValue(Int::class.java.classLoader) as Int?)?.let { TravellerFilter.values()[it] }
            ?: TravellerFilter.EXCLUDED,
        (source.readValue(Int::class.java.classLoader) as Int?)?.let { BedBreakfastFilter.values()[it] }
            ?: BedBreakfastFilter.WITHOUT,
        source.readString(),
        ArrayList<OnlineStatusFilter>().apply {
            // readList fills the freshly created list in place, and apply hands that list to the
            // constructor.
            source.readList(this, OnlineStatusFilter::class.java.classLoader)
        },
        source.createStringArray(),
        source.readParcelable<GeoPosition>(GeoPosition::class.java.classLoader) ?: GeoPosition(),
        1 == source.readInt(),
        source.readString() ?: "",
        source.createTypedArray(Tag.CREATOR)?.toMutableSet() ?: mutableSetOf()
    )

    private fun initDefaultSubFilters() {
        personal = personal ?: SearchFilterPersonal()
        hobby = hobby ?: SearchFilterHobby()
        sexual = sexual ?: SearchFilterSexual()
        geoPosition = geoPosition ?: GeoPosition()
    }

    /**
     * Only switches to ONLY, never back. An active tag named "ONLY" in this category sets ONLY;
     * with no such tag the current value is kept.
     */
    private fun applyBedBreakfastFilter() {
        val selectedValues = getSelectedTagValues(BED_AND_BREAKFAST_FILTER)
        if (selectedValues.contains(BED_AND_BREAKFAST_ONLY))
            bedBreakfastFilter = BedBreakfastFilter.ONLY
    }

    /**
     * Replaces the interests with the names of the active tags on every call, so deselected tags
     * drop out.
     */
    private fun applyInterestsFilter() {
        val values = getSelectedTagValues("interests")
        hobby.setInterests(values)
    }

    /**
     * beard and relationship use getActiveTagNames, which splits comma-separated names; the other
     * categories pass whole tag names. The two looking_for_my_* flags are true as soon as any tag
     * in their category is active.
     */
    private fun applyPersonalFilters() {
        personal.setBeard(getActiveTagNames("beard"))
        personal.setBodyType(getSelectedTagValues("body_type"))
        personal.setBodyHair(getSelectedTagValues("body_hair"))
        personal.setEthnicity(getSelectedTagValues("ethnicity"))
        personal.setHairLength(getSelectedTagValues("hair_length"))
        personal.setHairColor(getSelectedTagValues("hair_color"))
        personal.setRelationship(getActiveTagNames("relationship"))
        personal.setSmoker(getSelectedTagValues("smoker"))
        personal.setTattoo(getSelectedTagValues("tattoo"))
        personal.setPiercing(getSelectedTagValues("piercing"))

        personal.genderOrientation.setOrientation(getSelectedTagValues("orientation"))
        personal.genderOrientation.setGender(getSelectedTagValues("gender"))
        personal.genderOrientation.setLookingForMyGender(getSelectedTagValues("looking_for_my_gender").isNotEmpty())
        personal.genderOrientation.setLookingForMyOrientation(getSelectedTagValues("looking_for_my_orientation").isNotEmpty())

        personal.setLookingFor(getSelectedTagValues("looking_for"))
    }

    /**
     * The age flag is true when any tag in "age_targeted" is active and false otherwise.
     */
    private fun applyAgeFilter() {
        val selectedValues = getSelectedTagValues("age_targeted")
        personal.setAgeTargeted(selectedValues.isNotEmpty())
    }

    private fun applySexualFilters() {
        sexual.setDickSize(getSelectedTagValues("dick_size"))
        // Positions set directly (filter settings) are kept; values of this tag category are
        // replaced by the currently selected ones, so repeated calls add nothing twice.
        val tagPositions = getTagsByCategory("anal_position").map { it.name }
        // Example: with positions [A, B], tags named B and C in this category, and only C active,
        // B is filtered out and C added, giving [A, C].
        sexual.setAnalPositions((sexual.getAnalPositions().filterNot { it in tagPositions } +
                getSelectedTagValues("anal_position")).toTypedArray())
        sexual.setConcision(getSelectedTagValues("concision"))
        sexual.setSaferSex(getSelectedTagValues("safer_sex"))
        sexual.setFetish(getSelectedTagValues("fetish"))
        sexual.setFisting(getSelectedTagValues("fisting"))
        sexual.setSm(getSelectedTagValues("sm"))
        sexual.setDirtySex(getSelectedTagValues("dirty_sex"))
    }

    /**
     * The flag is true when any tag in "speaks_my_languages" is active.
     */
    private fun applyLanguagesFilter() {
        val selectedValues = getSelectedTagValues("speaks_my_languages")
        personal.setSpeaksMyLanguage(selectedValues.isNotEmpty())
    }

    // Tag names may hold several comma-separated values
    private fun getActiveTagNames(category: String): Array<String> {
        // Example: an active tag named "full, stubble" yields ["full", "stubble"]. A name without
        // commas yields one element.
        return getTagsByCategory(category)
            .filter { it.status == Tag.TagStatus.SELECTED_ACTIVE }
            .flatMap { it.name.split(",") }
            .map { it.trim() }
            .toTypedArray()
    }

    /**
     * Returns an empty array when the category has no tags or none is active.
     */
    private fun getSelectedTagValues(category: String): Array<String> {
        return getTagsByCategory(category)
            .asSequence()
            .filter { it.status == Tag.TagStatus.SELECTED_ACTIVE }
            .map { it.name }
            .toList()
            .toTypedArray()
    }

    /**
     * Like applyBedBreakfastFilter: an active "TRAVELLERS_ONLY" tag sets TRAVELLERS_ONLY,
     * otherwise the value is left unchanged.
     */
    private fun applyTravellersFilter() {
        val selectedValues = getSelectedTagValues(TRAVELLERS_FILTER)
        if (selectedValues.contains(TRAVELLERS_ONLY))
            travellersFilter = TravellerFilter.TRAVELLERS_ONLY
    }

    companion object {
        const val TRAVEL = "TRAVEL"
        const val BED_AND_BREAKFAST_ONLY = "ONLY"
        const val TRAVELLERS_ONLY = "TRAVELLERS_ONLY"
        const val OTHER = "OTHER"

        /**
         * These names serve both as Gson field names and inside the "filter[...]" query keys.
         */
        const val PROFILE_IDS = "profile_ids"
        const val FULLTEXT = "fulltext"
        const val FULLTEXT_SEARCH_MODE = "fulltext_search_mode"
        const val TRAVELLERS_FILTER = "travellers_filter"
        const val BED_AND_BREAKFAST_FILTER = "bed_and_breakfast_filter"
        const val WITH_PICTURE = "with_picture"
        const val STRATEGY_ALIAS = "strategy_alias"
        const val LOCATION = "location"
        const val ONLINE_STATUS = "online_status"
        const val USERNAME = "username"

        const val USER_ID = "id"

        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilter> = object : Parcelable.Creator<SearchFilter> {
            override fun createFromParcel(source: Parcel): SearchFilter = SearchFilter(source)

            override fun newArray(size: Int): Array<SearchFilter?> = arrayOfNulls(size)
        }
    }

    /**
     * Unknown categories give an empty list, so callers need no null check.
     */
    fun getTagsByCategory(category: String) = tagsByCategoryMap[category] ?: emptyList()

    /**
     * groupBy keeps the iteration order of the tag set within each group.
     */
    private fun rebuildTagsByCategory() {
        tagsByCategoryMap = tags.groupBy { it.group }
            .mapValues { it.value.toMutableList() }
            .toMutableMap()
    }

    // Applies the selected tags to the sub-filters before building the query parameters
    fun toRetrofitParams(): RetrofitHashMap {
        val mapOfParams = HashMap<String?, Any?>()

        // These calls change the sub-filters and enum fields, so building parameters has side
        // effects. They must run before the reads below, or the tag selections would be missing
        // from the query.
        applyTravellersFilter()
        applyBedBreakfastFilter()
        applyAgeFilter()
        applyLanguagesFilter()
        applySexualFilters()
        applyPersonalFilters()
        applyInterestsFilter()

        // Blank strings such as "  " are left out, as are nulls.
        username?.takeIf { it.isNotBlank() }?.let { mapOfParams["filter[$USERNAME]"] = it }
        fulltext?.takeIf { it.isNotBlank() }?.let { mapOfParams["filter[$FULLTEXT]"] = it }

        fulltextSearchMode?.let { mapOfParams["filter[$FULLTEXT_SEARCH_MODE]"] = it.name }

        // Only true is sent, as "true"; false and null send nothing.
        if (isWithPicture == true) {
            mapOfParams["filter[$WITH_PICTURE]"] = isWithPicture.toString()
        }


        travellersFilter?.let { mapOfParams["filter[$TRAVELLERS_FILTER]"] = it.name }
        bedBreakfastFilter?.let { mapOfParams["filter[$BED_AND_BREAKFAST_FILTER]"] = it.name }
        userId?.let { mapOfParams["filter[$USER_ID]"] = it }
        // The list object itself is stored, not a joined string.
        if (onlineStatus.isNotEmpty()) mapOfParams["filter[$ONLINE_STATUS]"] = onlineStatus
        profileIds?.let {
            if (it.isNotEmpty()) mapOfParams["filter[$PROFILE_IDS]"] = it
        }

        // strategy is sent only when popular is true; otherwise it is ignored.
        if (popular) mapOfParams["filter[$STRATEGY_ALIAS]"] = strategy
        // The sub-filter maps are added last, so any key they share with the entries above
        // overwrites those entries.
        mapOfParams.putAll(personal.getFilterMap())
        mapOfParams.putAll(hobby.getQueryMap())
        mapOfParams.putAll(sexual.getQueryMap())
        mapOfParams.putAll(geoPosition.toQueryParams())
        return RetrofitHashMap(mapOfParams)
    }

    /**
     * Only the picture flag, height, weight, age, online status, anal positions and active tags
     * count. Username, full text, location and hobby do not make a filter non-empty.
     */
    fun isEmptyFilter(): Boolean {
        return isWithPicture != true && personal.height.isDefault() && personal.weight.isDefault() &&
                personal.age.isDefault() && onlineStatus.isEmpty() && sexual.getAnalPositions().isEmpty() &&
                tags.none { it.status == Tag.TagStatus.SELECTED_ACTIVE }
    }

    /**
     * A null argument changes nothing. Nullable fields keep their current value when the incoming
     * one is null, and online status is replaced only by a non-empty list. travellersFilter,
     * bedBreakfastFilter, popular and strategy are always overwritten, even with null. Tags are
     * added to the current set, and the map is then rebuilt.
     */
    fun mergeFrom(filter: SearchFilter?) {
        filter?.let {
            personal.mergeFrom(it.personal)
            hobby.mergeFrom(it.hobby)
            sexual.mergeFrom(it.sexual)
            username = it.username ?: username
            fulltext = it.fulltext ?: fulltext
            fulltextSearchMode = it.fulltextSearchMode ?: fulltextSearchMode
            isWithPicture = it.isWithPicture ?: isWithPicture
            travellersFilter = it.travellersFilter
            bedBreakfastFilter = it.bedBreakfastFilter
            userId = it.userId ?: userId
            onlineStatus = if (it.onlineStatus.isNotEmpty()) it.onlineStatus else onlineStatus
            profileIds = it.profileIds ?: profileIds
            geoPosition.updateFrom(it.geoPosition)
            popular = it.popular
            strategy = it.strategy
            tags.addAll(it.tags)
            rebuildTagsByCategory()
        }
    }

    /**
     * The given set is kept by reference, so later changes made to it from outside are not
     * reflected in the category map.
     */
    fun setTags(tags: MutableSet<Tag>) {
        this.tags = tags
        rebuildTagsByCategory()
    }

    /**
     * Returns the live set behind a read-only type, not a snapshot.
     */
    fun getTags(): Set<Tag> = tags

    fun isWithPictureSelected(): Boolean = isWithPicture ?: false

    /**
     * Assigns a new set instead of clearing the old one, so a set handed out by getTags or passed
     * to setTags is not emptied.
     */
    fun clearTags() {
        tags = mutableSetOf()
        rebuildTagsByCategory()
    }

    /**
     * copy() alone would share the mutable sub-filters, lists, array and tags with the source;
     * each one is duplicated here, and the copy's init rebuilds its own category map.
     */
    fun deepCopy() = copy(
        personal = personal.copy(),
        sexual = sexual.deepCopy,
        hobby = hobby.deepCopy,
        onlineStatus = onlineStatus.toMutableList(),
        profileIds = profileIds?.clone(),
        geoPosition = geoPosition.duplicate(),
        tags = tags.toMutableSet()
    )

    override fun describeContents(): Int = 0

    /**
     * The write order must match the Parcel constructor exactly; any added field needs the same
     * position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(personal, 0)
        dest.writeParcelable(hobby, 0)
        dest.writeParcelable(sexual, 0)
        dest.writeString(username)
        dest.writeString(fulltext)
        // writeValue allows null, which reads back as a null Int and then takes the constructor's
        // fallback.
        dest.writeValue(fulltextSearchMode?.ordinal)
        // Null is written as 0, so a null picture flag comes back as false.
        dest.writeInt(isWithPicture?.let { if (it) 1 else 0 } ?: 0)
        dest.writeValue(travellersFilter?.ordinal)
        dest.writeValue(bedBreakfastFilter?.ordinal)
        dest.writeString(userId)
        dest.writeList(onlineStatus)
        dest.writeStringArray(profileIds)
        dest.writeParcelable(geoPosition, 0)
        dest.writeInt(if (popular) 1 else 0)
        dest.writeString(strategy)
        // Written in the set's iteration order and read back into a new mutable set.
        dest.writeTypedArray(tags.toTypedArray(), 0)
    }
}
