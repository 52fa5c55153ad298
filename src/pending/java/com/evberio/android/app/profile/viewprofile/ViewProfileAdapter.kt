/*
 * Shows a profile as a RecyclerView list whose rows are of many kinds. Lists given to submitList
 * go to an AsyncListDiffer, which compares them with the previous list using DIFF_CALLBACK and
 * sends the row changes to this adapter. Each row's view type comes from its item's viewType.
 * getLayoutParams turns that type into a layout and a holder factory, createViewHolder inflates
 * the layout, and onBindViewHolder casts the item to the subtype its holder expects. Call
 * setCallbacks before the list creates any holder that takes callbacks, because the lateinit field
 * throws if it is read first.
 */
package com.evberio.android.app.profile.viewprofile

import android.content.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.z_2
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.viewprofile.ui.viewholders.AlbumItemViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.BedBreakfastViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.FootnotesViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.FriendsListViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.GeneralProfileViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.IAmViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.PartnerViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.ProfileEmptyViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.ProfileInfoViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.ProfileStatViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.ProfileTextStatViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.ProfileTitleViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.SaferSexViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.SectionViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.StatListViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.SteppedValueViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.TargetAgeViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.TextViewHolder
import com.evberio.android.app.profile.viewprofile.ui.viewholders.TravelPlanViewHolder
import W4.Logger
import javax.inject.Inject
import s2.AccountProvider

/**
 * Of the injected dependencies, only clipboardManager is used here: it is handed to
 * FootnotesViewHolder and returned by getClipboardManager.
 */
class ViewProfileAdapter @Inject constructor(
        private val application: EvbeRioApplication,
        private val remoteConfig: RemoteConfig,
        private val accountProvider: AccountProvider,
        private val clipboardManager: ClipboardManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The host implements this, and it is passed to each holder whose factory below takes
     * callbacks.
     */
    interface Callbacks {
        fun showProfile(profile: ProfileDom)

        fun onEditClicked()

        fun observeFavoriteCount(profileId: Long): z_2<Int>

        fun onAlbumClicked(album: PRAlbum, userId: String)

        fun onRetry()

        fun onItemClicked(profile: ProfileItem)

        fun onPhotoClicked(position: Int)

        fun copyText(stringResource: String)
    }

    /**
     * This is read only when a factory lambda from getLayoutParams runs inside createViewHolder,
     * for view types 1, 3, 4, 13, 17, 18 and 21. Reading it before setCallbacks throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callbacks: Callbacks

    fun getClipboardManager() = clipboardManager

    fun setCallbacks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    fun submitList(items: List<ProfileViewItem>) {
        differ.submitList(items)
    }

    /**
     * The differ's currentList is the only source of rows for count, view type and binding. It is
     * declared after submitList, but it is still set during construction, before any call can
     * reach it.
     */
    private val differ = AsyncListDiffer(this, DIFF_CALLBACK)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        // An empty payload list tells the holders that take payloads to do a full bind.
        onBindViewHolder(holder, index, mutableListOf())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int, payloads: MutableList<Any>) {
        // The item and the holder match because the holder was made from this same item's
        // viewType. If getLayoutParams pairs a type with a holder whose cast below doesn't fit,
        // binding throws ClassCastException.
        val item = differ.currentList[index]

        // The first matching holder class picks the bind. SectionViewHolder and
        // ProfileTitleViewHolder (types 3 and 4) both expect a Title. ProfileInfoViewHolder is
        // matched on purpose and nothing is bound to it.
        when (holder) {
            is ProfileEmptyViewHolder -> holder.bind(item as ProfileViewItem.Empty)
            is BedBreakfastViewHolder -> holder.bindStats(item as ProfileViewItem.BedAndBreakfast)
            is GeneralProfileViewHolder -> holder.bind(item as ProfileViewItem.GeneralProfileItem)
            is ProfileTextStatViewHolder -> holder.bind(item as ProfileViewItem.TextProfileItem)
            is StatListViewHolder -> holder.bind(item as ProfileViewItem.MultiProfileStatItem)
            is SteppedValueViewHolder -> holder.bind(item as ProfileViewItem.SteppedValue, payloads)
            is AlbumItemViewHolder -> holder.bindProfileItem(item as ProfileViewItem.Albums, payloads)
            is ProfileTitleViewHolder -> holder.bind(item as ProfileViewItem.Title, payloads)
            is SectionViewHolder -> holder.bind(item as ProfileViewItem.Title, payloads)
            is TextViewHolder -> holder.bind(item as ProfileViewItem.TextBlock)
            is FriendsListViewHolder -> holder.bindLinkedProfiles(item as ProfileViewItem.LinkedProfiles)
            is FootnotesViewHolder -> holder.bindProfileViewItem(item as ProfileViewItem.Footnotes)
            is IAmViewHolder -> holder.bindIAm(item as ProfileViewItem.MultiProfileStatItem)
            is TravelPlanViewHolder -> holder.bindTravelPlan(item as ProfileViewItem.TravelPlan)
            is ProfileInfoViewHolder -> Unit
        }
    }

    // Maps a view type to its item layout and the factory creating its view holder
    private fun getLayoutParams(viewType: Int): Pair<Int, (View) -> RecyclerView.ViewHolder> {
        // Any view type without a branch here makes row creation throw IllegalStateException, so a
        // new viewType on ProfileViewItem needs an entry. Several types share a layout and differ
        // only by holder: types 5, 7, 9, 20, 26 and 30 all inflate profile_item_text_stats.
        return when (viewType) {
            28 ->
                R.layout.profile_list_empty_item to { view -> ProfileEmptyViewHolder(view) }

            31 ->
                R.layout.profile_view_headers to { view -> ProfileInfoViewHolder(view) }

            3 -> {
                R.layout.profile_title_list_item_container to { view -> SectionViewHolder(view, callbacks) }
            }

            4 -> {
                R.layout.profile_title_list_item_container to { view -> ProfileTitleViewHolder(view, callbacks) }
            }

            18 ->
                R.layout.profile_albums_list_item to { view -> AlbumItemViewHolder(view, callbacks) }

            5 ->
                R.layout.profile_item_text_stats to { view -> ProfileStatViewHolder(view) }

            21 ->
                R.layout.profile_item_list_item_container to { view -> FriendsListViewHolder(view, callbacks) }

            20 ->
                R.layout.profile_item_text_stats to { view -> StatListViewHolder(view) }

            30 ->
                R.layout.profile_item_text_stats to { view -> ProfileTextStatViewHolder(view) }

            1 ->
                R.layout.profile_single_textview_list_item to { view -> TextViewHolder(view, callbacks) }

            13 -> R.layout.profile_list_item_partner to { view -> PartnerViewHolder(view, callbacks) }
            // Footnotes get the clipboard manager directly instead of the callbacks.
            25 -> R.layout.profile_footnotes_list_item to { view -> FootnotesViewHolder(view, clipboardManager) }
            14 -> R.layout.profile_item_stepped_value to { view -> SteppedValueViewHolder(view) }

            17 ->
                R.layout.profile_item_bed_breakfast to { view -> BedBreakfastViewHolder(view, callbacks) }

            29 -> R.layout.profile_item_travel_plan to { view -> TravelPlanViewHolder(view) }

            26 -> R.layout.profile_item_text_stats to { view -> IAmViewHolder(view) }
            7 -> R.layout.profile_item_text_stats to { view -> TargetAgeViewHolder(view) }
            9 -> R.layout.profile_item_text_stats to { view -> SaferSexViewHolder(view) }

            else -> throw IllegalStateException("onCreateViewHolder unrecognised view type =$viewType")
        }
    }

    /**
     * Unpacks the nested pair (parent, (layout, factory)) built in onCreateViewHolder.
     */
    private fun createViewHolder(pair: Pair<ViewGroup, Pair<Int, (View) -> RecyclerView.ViewHolder>>):
            RecyclerView.ViewHolder {
        val parent = pair.first
        val pair2 = pair.second
        val layout = pair2.first
        val viewHolderFactory = pair2.second

        val layoutResId = layout
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the inflater build layout params for the row.
        val view = inflater.inflate(layoutResId, parent, false)
        return viewHolderFactory.invoke(view)
    }

    override fun getItemCount() = differ.currentList.size

    /**
     * For example, an item whose viewType is 18 is given an AlbumItemViewHolder that inflates
     * profile_albums_list_item.
     */
    override fun getItemViewType(index: Int): Int {
        return differ.currentList[index].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutData = parent to getLayoutParams(viewType)

        return createViewHolder(layoutData)
    }

    companion object {
        /**
         * One stateless callback is shared by every adapter instance.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProfileViewItem>() {
            override fun areContentsTheSame(
                    oldItem: ProfileViewItem,
                    newItem: ProfileViewItem
            ): Boolean {
                // Runs only after areItemsTheSame returns true. Items are treated as unchanged
                // when equals returns true.
                return oldItem == newItem
            }

            // isSameItem decides whether two items are the same row. If they are but their
            // contents differ, the differ asks getChangePayload for a payload.
            override fun areItemsTheSame(oldItem: ProfileViewItem, newItem: ProfileViewItem) = oldItem.isSameItem(newItem)

            override fun getChangePayload(oldItem: ProfileViewItem, newItem: ProfileViewItem): Any? {
                // Logs every computed change with the toString of both the new and the old item.
                Logger.d("Change payload ${newItem.javaClass.simpleName}: $newItem oldItem: $oldItem")
                // The result reaches the three-argument onBindViewHolder through its payloads
                // list. Title gives profileItem?.value, and when that is null no payload is added,
                // so the holder sees an empty list and does a full bind. SteppedValue hands over
                // the whole new item. Any non-null payload, including Unit, lets the default item
                // animator reuse the same holder instead of cross-fading between two.
                val payload = when (newItem) {
                    is ProfileViewItem.Header -> newItem.payload
                    is ProfileViewItem.Title -> newItem.profileItem?.value
                    is ProfileViewItem.Albums -> newItem.albums
                    is ProfileViewItem.SteppedValue -> newItem
                    else -> Unit
                }

                return payload
            }
        }
    }
}
