/*
 * Feeds a list of profile rows into a RecyclerView by turning each row's type number into an
 * inflated layout and a matching view holder, then binding the row to that holder. Callers set the
 * callbacks object first and then pass whole lists to submitItems. A background diff works out
 * which rows moved or changed, and the visible list switches only after that diff is applied.
 * Changed stat, detail, label and user-info rows carry a payload so their holders can update in
 * part. Most holders receive the shared callbacks object when they are created.
 */
package com.evberio.android.app.profile.edit.ui

import app.account.db.AccountProvider
import android.content.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.core.ui.PRTextLink
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ProfileListItem
import app.profile.holders.ActionButtonViewHolder
import app.profile.holders.ActionTextViewHolder
import app.profile.holders.AgeViewHolder
import app.profile.holders.AlbumItemViewHolder
import app.profile.holders.BedBreakfastBaseViewHolder
import app.profile.holders.BedBreakfastViewHolder
import app.profile.holders.BedBreakfastViewHolder2
import app.profile.holders.ChecklistViewHolder
import app.profile.holders.ClipboardViewHolder
import app.profile.holders.EditableItemViewHolder
import app.profile.holders.EditableTextViewHolder
import app.profile.holders.EnumStatViewHolder
import app.profile.holders.ExternalLinkViewHolder
import app.profile.holders.FriendsGalleryViewHolder
import app.profile.holders.PartnerProfileViewHolder
import app.profile.holders.ProfileHeaderViewHolder
import app.profile.holders.ProfileStatActionViewHolder
import app.profile.holders.ProfileStatClickViewHolder
import app.profile.holders.ProfileStatClickableViewHolder
import app.profile.holders.ProfileStatDetailViewHolder
import app.profile.holders.ProfileStatListViewHolder
import app.profile.holders.ProfileStatViewHolder
import app.profile.holders.ProfileStatViewHolder2
import app.profile.holders.StatTextViewHolder
import app.profile.stats3.SteppedValueViewHolder
import app.profile.holders.SwitchStatViewHolder
import holders.TitleViewHolder
import app.profile.navigation.ProfileStat
import javax.inject.Inject

/**
 * Of the four injected dependencies, only the clipboard manager is read here, and it goes only to
 * the holder built for view type 25.
 */
class ProfileViewAdapter @Inject
constructor(
        private val application: EvbeRioApplication,
        private val remoteConfig: RemoteConfig,
        private val accountProvider: AccountProvider,
        private val clipboardManager: ClipboardManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Tells the differ how to match and compare rows between two submitted lists: identity
         * comes from isSameItem and contents from equals.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProfileListItem>() {
            override fun areContentsTheSame(oldItem: ProfileListItem, newItem: ProfileListItem): Boolean {
                // these items are always rebound so their payload gets delivered
                val mayRebind =
                        newItem is ProfileListItem.ProfileStatItem || newItem is ProfileListItem.ProfileStatsListItem
                // Returning false here makes the differ report a change even for equal stat rows,
                // so they are rebound. For example, an unchanged ProfileStatItem still yields a
                // change carrying its profileStat, while an equal AlbumItem yields none.
                // ProfileStatsListItem has no case in getChangePayload, so it is always rebound in
                // full with an empty payload list.
                return oldItem == newItem && !mayRebind
            }

            // Only pairs for which this returns true are compared by contents. A false result
            // makes the differ treat the pair as a removal plus an insertion.
            override fun areItemsTheSame(oldItem: ProfileListItem, newItem: ProfileListItem): Boolean {
                return oldItem.isSameItem(newItem)
            }

            // A non-null result reaches onBindViewHolder inside the payloads list, allowing a
            // partial update, while null makes RecyclerView do a full rebind with an empty list.
            // Several changes before one layout pass can leave more than one payload in that list.
            override fun getChangePayload(oldItem: ProfileListItem, newItem: ProfileListItem): Any? {
                return when (newItem) {
                    is ProfileListItem.ProfileStatItem -> newItem.profileStat
                    is ProfileListItem.ProfileStatDetailItem -> newItem.profileStat
                    is ProfileListItem.ProfileStatLabelItem -> newItem.profileStat
                    is ProfileListItem.UserInfoItem -> newItem
                    else -> null
                }
            }
        }
    }

    // Runs the diff off the main thread and applies the resulting inserts, moves and changes to
    // this adapter. Every position lookup below reads currentList, which switches to a new list
    // only once that list's diff has been dispatched.
    private val differ = AsyncListDiffer(this, DIFF_CALLBACK)
    // Must be set through setCallbacks before the first holder that needs it is created, or
    // reading it throws UninitializedPropertyAccessException. Types 5, 7, 9, 11, 14, 24 and 25
    // build holders without it.
    private lateinit var callbacks: ProfileCallbacks

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Pairs the parent with the layout and factory chosen for this type, so the extension
        // below can inflate the view and build the holder in one step.
        return (parent to createHolderFactory(viewType))
                .createViewHolder()
    }

    // Unpacks the parent, the layout and the factory, inflates the layout with the parent's
    // context and hands the new view to the factory.
    private fun Pair<ViewGroup, Pair<Int, (View) -> RecyclerView.ViewHolder>>.createViewHolder(): RecyclerView.ViewHolder {
        val (parent, holderFactory) = this
        val (layout, factory) = holderFactory
        val inflater = LayoutInflater.from(parent.context)
        // Passing the parent without attaching gives the view the parent's layout params while
        // leaving the attach to RecyclerView, which adds holder views itself.
        val inflated = inflater.inflate(layout, parent, false)
        return factory.invoke(inflated)
    }

    @Suppress("LongMethod")
    private fun createHolderFactory(viewType: Int): Pair<Int, (View) -> RecyclerView.ViewHolder> {
        // Maps each view type to a layout resource and a holder constructor. The type comes from
        // getItemViewType, so every ProfileListItem.type in use must appear here. Some layouts
        // serve several types; for example, types 3 and 4 share one layout but get a switch holder
        // and a title holder. Any other value, 20 included, throws IllegalStateException.
        return when (viewType) {
            1 -> 2131558523 to ::createTextBlockHolder
            2 -> 2131558524 to ::createEditableTextHolder
            3 -> 2131558519 to ::createSwitchStatHolder
            4 -> 2131558519 to ::createTitleHolder
            5 -> 2131558516 to ::createEnumStatHolder
            6 -> 2131558517 to ::createClickStatHolder
            7 -> 2131558516 to ::createAgeHolder
            8 -> 2131558517 to ::createStatListHolder
            9 -> 2131558516 to ::createChecklistHolder
            10 -> 2131558517 to ::createStatDetailHolder
            11 -> 2131558516 to ::createStatTextHolder
            12 -> 2131558517 to ::createStatActionHolder
            13 -> 2131558518 to ::createPartnerProfileHolder
            14 -> 2131558521 to ::createSteppedValueHolder
            15 -> 2131558522 to ::createClickableStatHolder
            16 -> 2131558558 to ::createHeaderHolder
            17 -> 2131558712 to ::createBedBreakfastHolder
            18 -> 2131558512 to ::createAlbumHolder
            19 -> 2131558520 to ::createActionTextHolder
            21 -> 2131558515 to ::createLinkedProfilesHolder
            22 -> 2131558713 to ::createBedBreakfastHolder2
            23 -> 2131558719 to ::createActionButtonHolder
            24 -> 2131558514 to ::createExternalLinkHolder
            25 -> 2131558765 to ::createFootnotesHolder
            else -> throw IllegalStateException("onCreateViewHolder unrecognised view type =$viewType")
        }
    }

    // These factories read callbacks and clipboardManager at the moment a holder is built, which
    // happens during onCreateViewHolder.
    private fun createHeaderHolder(view: View) =
            ProfileHeaderViewHolder(view, callbacks)

    private fun createActionTextHolder(view: View) =
            ActionTextViewHolder(view, callbacks)

    private fun createClickableStatHolder(view: View) =
            ProfileStatClickableViewHolder(view, callbacks)

    private fun createTitleHolder(view: View) =
            TitleViewHolder(view, callbacks)

    private fun createEnumStatHolder(view: View) =
            EnumStatViewHolder(view)

    private fun createClickStatHolder(view: View) =
            ProfileStatClickViewHolder(view, callbacks)

    private fun createChecklistHolder(view: View) =
            ChecklistViewHolder(view)

    private fun createStatListHolder(view: View) =
            ProfileStatListViewHolder(view, callbacks)

    private fun createAgeHolder(view: View) =
            AgeViewHolder(view)

    private fun createStatDetailHolder(view: View) =
            ProfileStatDetailViewHolder(view, callbacks)

    private fun createStatActionHolder(view: View) =
            ProfileStatActionViewHolder(view, callbacks)

    private fun createSteppedValueHolder(view: View) =
            SteppedValueViewHolder(view)

    private fun createAlbumHolder(view: View) =
            AlbumItemViewHolder(view, callbacks)

    private fun createPartnerProfileHolder(view: View) =
            PartnerProfileViewHolder(view, callbacks)

    private fun createFootnotesHolder(view: View) =
            ClipboardViewHolder(view, clipboardManager)

    private fun createLinkedProfilesHolder(view: View) =
            FriendsGalleryViewHolder(view, callbacks)

    private fun createExternalLinkHolder(view: View) =
            ExternalLinkViewHolder(view)

    private fun createStatTextHolder(view: View) =
            StatTextViewHolder(view)

    private fun createEditableTextHolder(view: View) =
            EditableTextViewHolder(view, callbacks)

    private fun createBedBreakfastHolder2(view: View) =
            BedBreakfastViewHolder2(view, callbacks)

    private fun createActionButtonHolder(view: View) =
            ActionButtonViewHolder(view, callbacks)

    private fun createBedBreakfastHolder(view: View) =
            BedBreakfastViewHolder(view, callbacks)

    private fun createTextBlockHolder(view: View) =
            EditableItemViewHolder(view, callbacks)

    private fun createSwitchStatHolder(view: View) =
            SwitchStatViewHolder(view, callbacks)

    // Counts the differ's current list rather than the list last submitted, so the count stays in
    // step with the updates already dispatched.
    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Full binds go through the payload overload with an empty list, so each holder has a
        // single bind path.
        onBindViewHolder(holder, position, mutableListOf())
    }

    // Picks the bind call from the holder's class and casts the row to the subtype that holder
    // expects, so a row whose type number and class disagree fails with ClassCastException.
    // Branches are tested in order and the first match wins. Holders that match no branch are not
    // bound here. The stepped-value holder gets the payloads with nulls removed.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any?>) {
        val item = differ.currentList[position]
        when (holder) {
            is ActionButtonViewHolder -> holder.bindClickListener()
            is ProfileHeaderViewHolder -> holder.bind(item as ProfileListItem.UserInfoItem, payloads)
            is BedBreakfastBaseViewHolder -> holder.bind(item as ProfileListItem.BedBreakfastItem)
            is ProfileStatViewHolder -> holder.bindItem(item as ProfileListItem.ProfileStatDetailItem)
            is ProfileStatViewHolder2 -> holder.bindItem(item as ProfileListItem.ProfileStatItem, payloads)
            is SteppedValueViewHolder -> holder.bind(item as ProfileListItem.ProfileStatDetailItem, payloads.filterNotNull())
            is ActionTextViewHolder -> holder.bind()
            is AlbumItemViewHolder -> holder.bind(item as ProfileListItem.AlbumItem)
            is TitleViewHolder -> holder.bind(item as ProfileListItem.ProfileStatProgressItem)
            is EditableItemViewHolder -> holder.bind(item as ProfileListItem.ProfileStatLabelItem)
            is FriendsGalleryViewHolder -> holder.bindLinkedProfiles(item as ProfileListItem.RadarUsersItem)
            is ClipboardViewHolder -> holder.bind(item as ProfileListItem.ProfileHeaderItem)
        }
    }

    // The number returned here must be one that createHolderFactory handles, and through the
    // holder it creates, it decides which cast onBindViewHolder applies.
    override fun getItemViewType(position: Int): Int = differ.currentList[position].type

    // Call this before submitting items. Each holder keeps the object it was given at creation, so
    // holders built before a later call still hold the previous one.
    fun setCallbacks(callbacks: ProfileViewAdapter.ProfileCallbacks) {
        this.callbacks = callbacks
    }

    // Hands the list to the differ, which compares it with the current one in the background.
    // Submitting the same list instance again is ignored, so a changed list must be a new
    // instance.
    fun submitItems(items: List<ProfileListItem>) {
        differ.submitList(items)
    }

    // Implemented by the host and passed to most holders when they are created. The adapter itself
    // only stores this object and calls none of its methods.
    interface ProfileCallbacks {
        fun onProfileLoaded(profile: ProfileDom)

        fun onAddClicked()

        fun onCancel()

        fun onEditClicked()

        fun onDeleteClicked()

        fun onValueChanged(value: String)

        fun onVisibilityToggled(visible: Boolean)

        fun onSaveClicked()

        fun onTextBlockEdited(item: ProfileListItem.ProfileStatLabelItem)

        fun onDone()

        fun onLinkedProfilesChanged(linkedProfiles: List<ProfileStat>)

        fun onRetry()

        fun onShowMediaFolder(album: PRAlbum, folderName: String = "")

        fun onRefresh()

        fun onEntryRemoved(profileStat: ProfileStat)

        fun onEntryLinkClicked(profileStat: ProfileStat, link: PRTextLink)

        fun onItemSelected(position: Int)
    }
}
