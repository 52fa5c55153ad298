/*
 * Drives a RecyclerView of ProfileViewItem rows for profile editing. A list passed to submitItems
 * goes to an AsyncListDiffer, whose current list then supplies the item count, the view type and
 * the item bound at each position. onCreateViewHolder turns each view type number into a layout
 * and a holder factory through getLayoutParams, and createViewHolder inflates that layout and runs
 * the factory. Most factories hand the shared EditProfileCallbacks to their holder, so
 * setCallbacks has to run before those holders are created; binding dispatches on the holder's
 * class and casts the item to the subtype that holder expects.
 */
package com.evberio.android.app.profile.edit

import android.content.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.profile.PRTextLink
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.profile.edit.ui.viewholders.AlbumShowAllViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.AlbumViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.BaseBedBreakfastViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.BaseProfileViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.BedBreakfastEditModeViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.BedBreakfastViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.EditProfileHeaderViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.FootnotesViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.FoundationSupporterViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.LinkedContactsViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.NoBedBreakfastViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.NoPartnerViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.PartnerViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.ProfileChoiceViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.ProfileLinkViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.ProfileStatViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.ProfileTextViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.ProfileToggleViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.ProfileValueViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.SaferSexViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.SectionViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.SteppedValueViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.TargetAgeViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.TextEditModeViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.TextViewHolder
import com.evberio.android.app.profile.edit.ui.viewholders.UneditableSectionViewHolder
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.model.data.ProfileItem

import javax.inject.Inject

import s2.AccountProvider

/**
 * Collaborators come in through the injected constructor; clipboardManager is public and is passed
 * to every FootnotesViewHolder this adapter creates.
 */
class EditProfileAdapter @Inject constructor(
    private val application: EvbeRioApplication,
    private val remoteConfig: RemoteConfig,
    private val accountProvider: AccountProvider,
    val clipboardManager: ClipboardManager
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the displayed list; diffing runs off the main thread and this adapter is notified only
     * after it finishes, so currentList can lag behind the latest submitItems call.
     */
    private val differ = AsyncListDiffer<ProfileViewItem>(this, DIFF_CALLBACK)
    /**
     * Set through setCallbacks; any factory that passes callbacks to its holder throws
     * UninitializedPropertyAccessException if it runs before that call.
     */
    private lateinit var callbacks: EditProfileCallbacks

    override fun getItemCount() = differ.currentList.size

    /**
     * The item carries its own view type number, which must be one of the keys handled in
     * getLayoutParams or holder creation throws.
     */
    override fun getItemViewType(position: Int): Int =
            differ.currentList[position].viewType

    /**
     * Pairs the parent with the layout and factory for viewType; an unknown type throws before
     * anything is inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            createViewHolder(parent to getLayoutParams(viewType))

    /**
     * Full bind forwards an empty payload list to the three-argument overload, so all binding goes
     * through one path.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = differ.currentList[position]
        // The first matching branch wins, so if one listed holder class extends another, the
        // earlier branch takes it; each cast assumes the item at this position has the subtype
        // matching the holder made for its view type, otherwise ClassCastException is thrown.
        // Holders matching no branch are not bound here.
        when (holder) {
            is NoBedBreakfastViewHolder -> holder.bind()
            is EditProfileHeaderViewHolder -> holder.bind(item as ProfileViewItem.Header, payloads)
            is BaseBedBreakfastViewHolder -> holder.bind(item as ProfileViewItem.BedAndBreakfast)
            is BaseProfileViewHolder -> holder.bind(item as ProfileViewItem.GeneralProfileItem, payloads)
            is SteppedValueViewHolder -> holder.bind(item as ProfileViewItem.SteppedValue)
            is AlbumShowAllViewHolder -> holder.attachClickListener()
            is AlbumViewHolder -> holder.bind(item as ProfileViewItem.Album)
            is UneditableSectionViewHolder -> holder.bind(item as ProfileViewItem.Title)
            is TextViewHolder -> holder.bind(item as ProfileViewItem.TextBlock)
            is LinkedContactsViewHolder -> holder.bind(item as ProfileViewItem.LinkedProfiles)
            is FootnotesViewHolder -> holder.bind(item as ProfileViewItem.Footnotes)
        }
    }

    // Maps a view type to its layout and the factory creating its view holder
    private fun getLayoutParams(viewType: Int): Pair<Int, (View) -> RecyclerView.ViewHolder> {
        // Example: view type 6 gives view_profile_item_value with a ProfileValueViewHolder
        // factory. Layouts are shared, e.g. view_profile_stats serves types 5, 7, 9 and 11, so
        // only the holder class tells them apart. No case exists for 20, so it throws like any
        // other unlisted value. Each lambda reads callbacks when it runs inside
        // onCreateViewHolder, not when getLayoutParams builds it.
        return when (viewType) {
            1 ->
                R.layout.view_profile_textblock to { view -> TextViewHolder(view, callbacks) }
            2 ->
                R.layout.view_profile_text_editing to { view -> TextEditModeViewHolder(view, callbacks) }
            3 ->
                R.layout.view_profile_section to { view -> SectionViewHolder(view, callbacks) }
            4 ->
                R.layout.view_profile_section to { view -> UneditableSectionViewHolder(view, callbacks) }
            // Holders for types 5, 7, 9, 11, 14, 24 and 25 are built without callbacks, so
            // creating them never touches the lateinit field.
            5 ->
                R.layout.view_profile_stats to { view -> ProfileStatViewHolder(view) }
            6 ->
                R.layout.view_profile_item_value to { view -> ProfileValueViewHolder(view, callbacks) }
            7 ->
                R.layout.view_profile_stats to { view -> TargetAgeViewHolder(view) }
            8 ->
                R.layout.view_profile_item_value to { view -> ProfileTextViewHolder(view, callbacks) }
            9 ->
                R.layout.view_profile_stats to { view -> SaferSexViewHolder(view) }
            10 ->
                R.layout.view_profile_item_value to { view -> ProfileChoiceViewHolder(view, callbacks) }
            11 ->
                R.layout.view_profile_stats to { view -> NoPartnerViewHolder(view) }
            12 ->
                R.layout.view_profile_item_value to { view -> ProfileToggleViewHolder(view, callbacks) }
            13 ->
                R.layout.view_profile_item_partner to { view -> PartnerViewHolder(view, callbacks) }
            14 ->
                R.layout.view_sti_testing to { view -> SteppedValueViewHolder(view) }
            15 ->
                R.layout.view_profile_item_link to { view -> ProfileLinkViewHolder(view, callbacks) }
            16 ->
                2131558570 to {
                    view -> EditProfileHeaderViewHolder(view, callbacks)
                }
            17 ->
                R.layout.view_bedbreakfast_button to { view -> BedBreakfastViewHolder(view, callbacks) }
            18 ->
                R.layout.view_album to { view -> AlbumViewHolder(view, callbacks) }
            19 ->
                R.layout.view_show_all to { view -> AlbumShowAllViewHolder(view, callbacks) }
            21 ->
                R.layout.view_profile_item_assigned_profiles to {
                    view -> LinkedContactsViewHolder(view, callbacks)
                }
            22 ->
                R.layout.view_bedbreakfast_edit to { view -> BedBreakfastEditModeViewHolder(view, callbacks) }
            23 ->
                R.layout.view_no_bedbreakfast to { view -> NoBedBreakfastViewHolder(view, callbacks) }
            24 ->
                R.layout.view_paywall to {view: View -> FoundationSupporterViewHolder(view)}
            // The footnotes holder gets the clipboard manager instead of callbacks.
            25 -> R.layout.tablayout_footnotes to { view ->
                FootnotesViewHolder(view, clipboardManager)
            }
            else -> throw IllegalStateException("onCreateViewHolder unrecognised view type =$viewType")
        }
    }

    /**
     * Unpacks the parent and the layout/factory pair; the value named viewType actually holds the
     * layout resource id chosen in getLayoutParams.
     */
    private fun createViewHolder(pair: Pair<ViewGroup, Pair<Int, (View) -> RecyclerView.ViewHolder>>):
            RecyclerView.ViewHolder {

        val parent = pair.first
        val viewType = pair.second.first
        val createViewHolder = pair.second.second

        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the holder's view to the parent itself;
        // the parent is still passed so the layout's params resolve against it.
        return createViewHolder(inflater.inflate(viewType, parent, false))
    }

    /**
     * Holders already created keep the callbacks instance they were given, so a later call only
     * affects holders created afterwards.
     */
    fun setCallbacks(callbacks: EditProfileCallbacks) {
        this.callbacks = callbacks
    }

    /**
     * The differ computes changes against its current list and dispatches insert, remove, move and
     * change notifications to this adapter; pass a new list instance rather than mutating the one
     * submitted before.
     */
    fun submitItems(items: List<ProfileViewItem>) {
        differ.submitList(items)
    }

    /**
     * One instance, set via setCallbacks, is shared by every holder created with callbacks;
     * holders report edits, clicks and navigation back through it.
     */
    interface EditProfileCallbacks {
        fun onRetryClicked()
        fun onBackPressed()
        fun onTextChanged(text: String)
        fun onTextBlockEdited(block: ProfileViewItem.TextBlock)
        fun onEditFinished()
        fun onEditStarted()
        fun onRefreshRequested()
        fun onVisibilityChanged(toBeVisible: Boolean)
        fun onCancelClicked()
        fun onSaveClicked()
        fun onItemRemoved(position: Int)
        fun onItemsChanged(items: List<ProfileItem>)
        fun onAddClicked()
        fun onItemClicked(item: ProfileItem)
        fun onTextLinkClicked(item: ProfileItem, link: PRTextLink)
        fun onProfileDomChanged(profileDom: ProfileDom)
        fun onShowMediaFolder(album: PRAlbum, folder: String = "")
    }

    companion object {
        /**
         * Compares ProfileViewItem values for the differ; one stateless instance is shared by
         * every adapter.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProfileViewItem>() {

            // True only when the items are equal and the new item is neither GeneralProfileItem
            // nor Divider; for those two types it is always false, however equal. Example: two
            // equal TextBlock values give true, two equal Divider values give false.
            override fun a(
                oldItem: ProfileViewItem,
                newItem: ProfileViewItem
            ): Boolean = (oldItem == newItem)
                    .and(!(newItem is ProfileViewItem.GeneralProfileItem || newItem is ProfileViewItem.Divider))

            // Defers to ProfileViewItem.isSameItem, separate from the content equality used in a.
            override fun b(
                oldItem: ProfileViewItem,
                newItem: ProfileViewItem
            ): Boolean = oldItem.isSameItem(newItem)

            // Returns the new item's payload for GeneralProfileItem, SteppedValue and TextBlock,
            // the whole new item for Header, and null for every other type; the old item is never
            // read.
            override fun c(
                oldItem: ProfileViewItem,
                newItem: ProfileViewItem
            ): Any? = when (newItem) {
                    is ProfileViewItem.GeneralProfileItem -> newItem.payload
                    is ProfileViewItem.SteppedValue -> newItem.payload
                    is ProfileViewItem.TextBlock -> newItem.payload
                    is ProfileViewItem.Header -> newItem
                    else -> null
                }
        }
    }
}
