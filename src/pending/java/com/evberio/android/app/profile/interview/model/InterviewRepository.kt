/*
 * Builds the ordered list of interview steps from the current profile and collects the user's
 * answers for one profile update. updateProfile must run first: it sets the profile and the items
 * keyed by class simple name. loadStats then attaches those items to sections held in a lazily
 * created StatSections. The sections are appended to selectedStats in a fixed order, and
 * index-based methods walk that list. submitResult stores an answer, queues it and rebuilds the
 * list. buildUpdateRequest merges the queued items into one request.
 */
package com.evberio.android.app.profile.interview.model

import android.net.Uri
import cd.StatRepository
import cd.StatSection
import cd.StatSections
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.model.profile.profiledata.LookingFor
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.model.data.ProfileItem.LookingForStat
import com.evberio.android.app.profile.model.data.ProfileItem.PreviewPictureStat
import com.evberio.android.app.profile.model.data.ProfileItem.SelectPictureStat
import com.evberio.android.app.profile.model.data.ProfileItem.WelcomeStat
import com.evberio.android.app.profile.model.data.UpdateProfileRequest
import mf.MaybeRequest
import mf.ObservableRequest
import qc.ProfileApi
import qc.fetchMyProfile
import zb.asProfileDom
import javax.inject.Inject

/**
 * Holds the stat sections of the interview for the current [ProfileDom]
 * and queues changed [ProfileItem]s for sending them to the server.
 */
class InterviewRepository @Inject constructor(
    private val service: ProfileApi
) : StatRepository {

    /**
     * Reading this before setProfile or updateProfile throws UninitializedPropertyAccessException.
     */
    private lateinit var profile: ProfileDom
    private var stateHolder: StatSections? = null
    /**
     * Lookups use an item's class simple name as the key.
     */
    private var itemsByType = HashMap<String, ProfileItem>()
    /**
     * The list order is the order of the steps, and getStat, hasPrevious and hasStatAt index into
     * it.
     */
    private val selectedStats = mutableListOf<Pair<String, StatSection>>()
    /**
     * Keyed by class simple name, so a newer answer of the same type replaces the older one.
     */
    private val sendQueue = HashMap<String, ProfileItem>()

    companion object

    /**
     * attach the sections that belong to the given [LookingFor]
     */
    private fun applyLookingFor(lf: LookingFor) {
        when (lf) {
            // The also block runs after the first forEach, so friendship sections are attached
            // before sex-date sections.
            LookingFor.RELATIONSHIP -> getState().friendshipSections.forEach { attachItems(it) }.also { getState().sexDateSections.forEach { attachItems(it) } }
            LookingFor.FRIENDSHIP -> getState().friendshipSections.forEach { attachItems(it) }
            LookingFor.SEXDATES -> getState().sexDateSections.forEach { attachItems(it) }
            else -> {
            }
        }
    }

    /**
     * attach the items of [itemsByType] listed by [stat] to it
     * and add [stat] to [selectedStats] if it has items and is not there yet
     */
    private fun attachItems(stat: StatSection) {
        stat.itemKeys.forEach {
            if (itemsByType.containsKey(it))
                itemsByType[it]?.let { statItem ->
                    stat.items.filterIsInstance(statItem::class.java).contains(statItem).not().apply {
                        if (this) {
                            stat.items.add(statItem)
                        }
                    }
                }
        }
        // A section key is added at most once here, and sections left without items are skipped.
        val exists = selectedStats.any { item -> item.first == stat.key }
        if (!exists) {
            if (stat.items.isNotEmpty()) selectedStats.add(stat.key to stat)
        }
    }

    /**
     * @return [ProfileItem]
     */
    private fun getPreviewItem() =
        selectedStats.find { it.first == PreviewPictureStat::class.java.simpleName }?.second?.items?.get(0)

    /**
     * bind [ProfileDom] to [ProfileItem] and take over the picture of the selected picture item
     */
    private fun applyProfile(value: ProfileItem) {
        value.bindProfile(profile)
        val selectPicture = getSelectPictureItem()
        // Index 1 of values holds the picture, as getPictureUri reads it. Once a picture is
        // chosen, the preview item copies it.
        if (selectPicture != null && selectPicture.hasValue()) {
            value.values()[1] = selectPicture.values()[1]
        }
    }

    /**
     * queue [data] for sending, unless it is a [SelectPictureStat] or has no values
     */
    fun recordResult(data: ProfileItem) {
        // Class names are compared, so a picture choice is never queued.
        if (data::class.java.simpleName == SelectPictureStat::class.java.simpleName)
            return
        if (data.values().isNotEmpty())
            sendQueue[data::class.java.simpleName] = data
    }

    /**
     * transform List<[StatSection]> to List<[ProfileItem]>
     * generate [selectedStats] and fill in from [getState].
     */
    override fun loadStats(): ObservableRequest<Boolean> {
        // This order sets the step indexes. For example, with the default picture, welcome is
        // index 0 and select picture is index 1, followed by the general and additional sections.
        addWelcome()
        addSelectPicture()
        getState().generalSections.forEach { statSection ->
            attachItems(statSection)
        }
        getState().additionalSections.forEach { statSection ->
            attachItems(statSection)
        }
        // looking for stats are processed after the other sections
        itemsByType[LookingForStat::class.java.simpleName]?.values()?.forEach {
            // Each value of the looking-for item is cast to LookingFor and adds its sections after
            // the others.
            applyLookingFor(it as LookingFor)
        }
        addPreviewPicture()
        // All work is done synchronously, and true is emitted afterwards.
        return ObservableRequest.just(true)
    }

    /**
     * @see [PreviewPictureStat]
     */
    override fun applyPreview() {
        // Nothing happens while no preview section is selected.
        getPreviewItem()?.apply { applyProfile(this) }
    }

    /**
     * @return [Uri]
     */
    override fun getPictureUri(): Uri? =
        getSelectPictureItem()?.let {
            if (it.values().isNotEmpty()) {
                // Returns null when values[1] is not a Uri.
                it.values()[1] as? Uri
            } else null
        }

    /**
     * check if [data] exists in [sendQueue]
     */
    override fun isQueued(data: ProfileItem) = if (sendQueue.isEmpty()) false else sendQueue.values.contains(data)

    /**
     * Save [ProfileItem] for sending to server later.
     */
    override fun submitResult(data: ProfileItem): ObservableRequest<Boolean> {
        // Updates the stored item in place, so sections that hold it show the new values. If no
        // item of that type exists, the answer is only queued.
        itemsByType[data::class.java.simpleName]?.updateValues(data.values())
        recordResult(data)
        // The sections keep their items, and only the step list is rebuilt.
        selectedStats.clear()
        return loadStats()
    }

    /**
     * reset the selected stats and switch to [profile]
     */
    override fun updateProfile(profile: ProfileDom) {
        selectedStats.clear()
        // A fresh StatSections replaces an existing one. If none exists, getState creates one
        // later.
        stateHolder?.let {
            stateHolder = StatSections()
        }
        setProfile(profile)
        itemsByType = profile.toProfileItems()
    }

    /**
     * move [sendQueue] into [MaybeRequest].
     * @return [MaybeRequest]
     */
    override fun buildUpdateRequest(): MaybeRequest<UpdateProfileRequest> {
        return if (sendQueue.isEmpty()) {
            // An empty queue yields a never request, not an empty update.
            MaybeRequest.never()
        } else {
            val data = UpdateProfileRequest()
            // Each queued item writes its own fields into the shared request.
            sendQueue.values.forEach {
                it.applyTo(data)
            }
            MaybeRequest.just(data)
        }
    }

    /**
     * @see [ProfileItem.SelectPictureStat]. only added while the profile has the default picture
     */
    fun addSelectPicture() {
        if (hasDefaultPicture()) {
            val key = SelectPictureStat::class.java.simpleName
            // first throws NoSuchElementException if no special section has this key.
            val item = getState().specialSections.first { it.key == key }.apply {
                // The item is created once and reused on later loads.
                if (items.isEmpty())
                    items.add(SelectPictureStat().bindProfile(profile))
            }
            selectedStats.add(key to item)
        }
    }

    fun addPreviewPicture() {
        val key = PreviewPictureStat::class.java.simpleName
        getState().specialSections.first { it.key == key }.let {
            if (it.items.isEmpty())
                // The preview is created once and bound to the profile and the chosen picture.
                it.items.add(PreviewPictureStat().also { pic ->
                    applyProfile(pic)
                })
            selectedStats.add(key to it)
        }
    }

    fun addWelcome() {
        val key = WelcomeStat::class.java.simpleName
        getState().specialSections.first { it.key == key }.let {
            // The welcome item is replaced on every load.
            it.items.clear()
            it.items.add(WelcomeStat())
            selectedStats.add(key to it)
        }
    }

    /**
     * @return [ProfileItem]
     */
    fun getSelectPictureItem() =
        selectedStats.find { it.first == SelectPictureStat::class.java.simpleName }?.second?.items?.get(0)

    fun setProfile(profile: ProfileDom) {
        this.profile = profile
    }

    override fun getProfile(): ProfileDom = this.profile

    override fun fetchProfile(): ObservableRequest<ProfileDom> =
        service.fetchMyProfile().map { it.asProfileDom() }

    override fun clear() {
        stateHolder = null
    }

    /**
     * Creates and caches the sections on first use, and again after clear.
     */
    override fun getState(): StatSections = stateHolder ?: StatSections().also { stateHolder = it }

    override fun getStat(index: Int): StatSection =
        selectedStats[index].second

    override fun hasPrevious(index: Int) = index > 0

    /**
     * True only when a step follows index. For example, with 3 steps, lastIndex is 2, so index 1
     * gives true and index 2 gives false.
     */
    override fun hasStatAt(index: Int) = index < selectedStats.lastIndex

    override fun clearQueue() = sendQueue.clear()

    override fun sendUpdate(data: UpdateProfileRequest) = service.updateProfile(data)

    /**
     * A null picture counts as the default.
     */
    fun hasDefaultPicture(): Boolean = (profile.picture ?: PictureDom.empty()) == PictureDom.empty()
}
