/*
 * Shows a profile as a RecyclerView list of mixed rows. A caller sets the callbacks, then pushes
 * lists through submitItems; the AsyncListDiffer compares each new list with the current one on a
 * background thread, using the companion's diff callback, and sends the resulting updates back to
 * this adapter. For each position, the item's type picks a layout and a view-holder factory in
 * viewHolderFactory, and onBindViewHolder casts the item to the class that holder expects. Change
 * payloads from the diff callback reach the holders that accept them, so those holders can update
 * part of a row.
 */
package com.evberio.android.app.profile.ui

import app.account.db.AccountProvider
import com.evberio.android.app.R
import android.content.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.profile.data.model.ProfileDom
import app.profile.navigation.ProfileStat
import app.profile.stats3.AlbumItemViewHolder
import app.profile.stats3.BedBreakfastViewHolder
import app.profile.stats3.CallbackStatViewHolder
import app.profile.stats3.EnumTagsViewHolder
import app.profile.stats3.ErrorItemViewHolder
import app.profile.stats3.ProfileStatLinkViewHolder
import app.profile.stats3.IAmViewHolder
import app.profile.stats3.LinkedProfilesViewHolder
import app.profile.stats3.OwnProfileTextViewHolder
import app.profile.stats3.PartnerProfileViewHolder
import app.profile.stats3.PlaceholderViewHolder
import app.profile.stats3.ProfileIdViewHolder
import app.profile.stats3.ProfileStatListViewHolder
import app.profile.stats3.ProfileStatViewHolder
import app.profile.stats3.ProfileStatToggleViewHolder
import app.profile.stats3.ProfileViewItemViewHolder
import app.profile.stats3.SteppedValueViewHolder
import app.profile.stats3.TargetAgeViewHolder
import app.profile.stats3.TitledTextViewHolder
import app.profile.stats3.TravelViewHolder
import javax.inject.Inject
import timber.log.Timber

class ProfileAdapter @Inject constructor(
    private val application: EvbeRioApplication,
    private val remoteConfig: RemoteConfig,
    private val accountProvider: AccountProvider,
    private val clipboardManager: ClipboardManager
) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Implemented by the host and passed to the holders that take it when they are created, so row
     * actions go back to the host.
     */
    interface Callbacks {
        fun onBlockClicked()
        fun onEditClicked()
        fun onProfileClicked(dom: ProfileDom)
        fun observeAlbumPhotos(albumId: Long): LiveData<Int>

        fun onAlbumSelected(album: PRAlbum?, pictureId: String?)

        fun onLinkClicked(stat: ProfileStat)

        fun onTextCopied(title: String)

        fun onItemPositionClicked(position: Int)
    }

    /**
     * setCallbacks must run before the first holder that takes callbacks is created (types 1, 3,
     * 4, 13, 17, 18 and 21); reading this earlier throws UninitializedPropertyAccessException.
     * Holders keep the instance they were given, so a later setCallbacks call does not reach
     * holders that already exist.
     */
    private lateinit var callbacks: Callbacks
    /**
     * Holds the list being shown. The count, view types and binds all read currentList, not the
     * list passed to submitItems, so positions stay in step with the updates the differ has
     * already sent.
     */
    private val differ = AsyncListDiffer<ProfileListItem>(this, diffCallback)

    // Maps a view type to its layout resource id and the factory of its view holder.
    private fun viewHolderFactory(viewType: Int): Pair<Int, (view: View) -> androidx.recyclerview.widget.RecyclerView.ViewHolder> =
        when (viewType) {
            // These keys must match the items' type values; an item type with no branch makes
            // onCreateViewHolder throw the exception below. Several types share one layout and
            // differ only in their holder class.
            1 -> 2131558776 to { it: View ->
                OwnProfileTextViewHolder(
                    it, callbacks
                )
            }
            7 -> 2131558516 to { it: View ->
                TargetAgeViewHolder(it)
            }
            9 -> 2131558516 to { it: View ->
                ProfileStatListViewHolder(it)
            }
            3 -> 2131558775 to { it: View ->
                ProfileStatToggleViewHolder(
                    it, callbacks
                )
            }
            4 -> 2131558775 to { it: View ->
                CallbackStatViewHolder(
                    it, callbacks
                )
            }
            5 -> 2131558516 to { it: View ->
                ProfileStatLinkViewHolder(it)
            }
            13 -> 2131558774 to { it: View ->
                PartnerProfileViewHolder(
                    it, callbacks
                )
            }
            14 -> 2131558521 to { it: View ->
                SteppedValueViewHolder(it)
            }
            17 -> 2131558714 to { it: View ->
                BedBreakfastViewHolder(
                    it, callbacks
                )
            }
            18 -> 2131558771 to { it: View ->
                AlbumItemViewHolder(
                    it, callbacks
                )
            }
            20 -> 2131558516 to { it: View ->
                EnumTagsViewHolder(it)
            }
            21 -> 2131558772 to { it: View ->
                LinkedProfilesViewHolder(
                    it, callbacks
                )
            }
            25 -> 2131558765 to { it: View ->
                ProfileIdViewHolder(it, clipboardManager)
            }
            26 -> 2131558516 to { it: View ->
                IAmViewHolder(it)
            }
            28 -> 2131558527 to { it: View ->
                ProfileViewItemViewHolder(it)
            }
            29 -> 2131558777 to { it: View -> TravelViewHolder(it) }
            30 -> 2131558516 to { it: View ->
                TitledTextViewHolder(it)
            }
            31 -> 2131558773 to { it: View -> PlaceholderViewHolder(it) }
            27 -> R.layout.profile_error_item to { it: View -> ErrorItemViewHolder(it) }
            else -> throw IllegalStateException("onCreateViewHolder unrecognised view type =$viewType")
        }

    fun setCallbacks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    /**
     * The diff runs asynchronously, so currentList changes only once it finishes. AsyncListDiffer
     * ignores a second submission of the same list instance, so each update needs a new list.
     */
    fun submitItems(items: List<ProfileListItem>) {
        differ.submitList(items)
    }

    override fun getItemCount() = differ.currentList.size
    /**
     * Example: an item whose type is 14 gives view type 14, which viewHolderFactory maps to
     * SteppedValueViewHolder.
     */
    override fun getItemViewType(position: Int): Int = differ.currentList[position].type

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return viewHolderFactory(viewType).run {
            // The view is inflated with attachToRoot set to false because RecyclerView attaches it
            // itself; parent still supplies the layout params.
            layoutInflater.inflate(first, parent, false).run(second)
        }
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        // RecyclerView calls the overridden three-argument overload, so this one runs only on a
        // direct call; it passes an empty payload list, the same as a full rebind.
        onBindViewHolder(holder, position, arrayListOf())
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Each branch below casts this item and throws ClassCastException if it is not the class
        // the holder expects, so each view type must stay paired with its item class.
        val profileListItem: ProfileListItem = differ.currentList[position]

        // Branches are tested in order and the first match wins. Only the stepped-value, album and
        // two progress-stat holders receive payloads; the others always bind from the whole item.
        when (holder) {
            is ProfileViewItemViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.SpacingItem)
            }

            is BedBreakfastViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.BedBreakfastItem)
            }

            is ProfileStatViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.ProfileStatItem)
            }

            is TitledTextViewHolder -> {
                holder.bindItem(profileListItem as ProfileListItem.ProfileStatValueItem)
            }

            is EnumTagsViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.ProfileStatsListItem)
            }

            is SteppedValueViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.ProfileStatDetailItem,
                    payloads)
            }

            is AlbumItemViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.AlbumListItem, payloads)
            }

            is CallbackStatViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.ProfileStatProgressItem, payloads)
            }

            is ProfileStatToggleViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.ProfileStatProgressItem, payloads)
            }

            is OwnProfileTextViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.ProfileStatLabelItem)
            }

            is LinkedProfilesViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.RadarUsersItem)
            }

            is ProfileIdViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.ProfileHeaderItem)
            }

            is IAmViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.ProfileStatsListItem)
            }

            is TravelViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.TravelLocationItem)
            }

            is ErrorItemViewHolder -> {
                holder.bind(profileListItem as ProfileListItem.ErrorItem)
            }

            is PlaceholderViewHolder -> {
                // Placeholder rows take no data, so binding does nothing.
                Unit
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ProfileListItem>() {
            // Each item decides identity through isSameItem; when this is true but the contents
            // differ, getChangePayload is asked for a payload.
            override fun areItemsTheSame(
                oldItem: ProfileListItem,
                newItem: ProfileListItem
            ): Boolean = oldItem.isSameItem(newItem)

            // Compares with equals, so any property difference counts as a change.
            override fun areContentsTheSame(
                oldItem: ProfileListItem,
                newItem: ProfileListItem
            ): Boolean = oldItem == newItem

            // The value returned here is what the holder finds in payloads. For example, an
            // AlbumListItem gives its albums list. A ProfileStatProgressItem gives
            // isDefaultEnabled, which is null when profileStat is null; a null payload reaches the
            // holder as an empty list, which means a full rebind. Other types give Unit.
            override fun getChangePayload(oldItem: ProfileListItem, newItem: ProfileListItem) =
                newItem.also {
                    Timber.d("Change payload ${newItem::class.java.simpleName}: $it oldItem: $oldItem")
                }.let {
                    when (it) {
                        is ProfileListItem.UserInfoItem -> {
                            it.verification
                        }

                        is ProfileListItem.ProfileStatProgressItem -> {
                            it.profileStat?.isDefaultEnabled
                        }

                        is ProfileListItem.AlbumListItem -> {
                            it.albums
                        }

                        is ProfileListItem.ProfileStatDetailItem -> {
                            // The whole new detail item is the payload.
                            it
                        }

                        else -> {
                            Unit
                        }
                    }
                }
        }
    }
}
