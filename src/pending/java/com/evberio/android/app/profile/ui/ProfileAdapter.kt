package com.evberio.android.app.profile.ui

import app.account.db.AccountProvider
import android.content.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.z_2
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
import viewholders.GeneralStatViewHolder
import app.profile.stats3.IAmViewHolder
import app.profile.stats3.LinkedProfilesViewHolder
import app.profile.stats3.OwnProfileTextViewHolder
import app.profile.stats3.PartnerProfileViewHolder
import app.profile.stats3.PlaceholderViewHolder
import app.profile.stats3.ProfileIdViewHolder
import app.profile.stats3.ProfileStatListViewHolder
import app.profile.stats3.ProfileStatViewHolder
import app.profile.stats3.ProfileStatViewHolder2
import app.profile.stats3.ProfileViewItemViewHolder
import app.profile.stats3.SteppedValueViewHolder
import app.profile.stats3.TargetAgeViewHolder
import app.profile.stats3.TitledTextViewHolder
import app.profile.stats3.TravelViewHolder
import javax.inject.Inject

class ProfileAdapter @Inject constructor(
    private val application: EvbeRioApplication,
    private val remoteConfig: RemoteConfig,
    private val accountProvider: AccountProvider,
    private val clipboardManager: ClipboardManager
) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    interface Callbacks {
        fun onBlockClicked()
        fun onEditClicked()
        fun onProfileClicked(dom: ProfileDom)
        fun observeAlbumPhotos(albumId: Long): z_2<Int>

        fun onAlbumSelected(album: PRAlbum, profileId: String)

        fun onLinkClicked(stat: ProfileStat)

        fun onTextCopied(title: String)

        fun onItemPositionClicked(position: Int)
    }

    /**
     * Must be set through setCallbacks before the first holder that takes callbacks is created.
     * The factory lambdas read it at creation time and would throw
     * UninitializedPropertyAccessException otherwise.
     */
    private lateinit var callbacks: Callbacks
    /**
     * Diffing runs off the main thread. Count, type and binding all read differ.currentList, so
     * they agree with the last list that was applied.
     */
    private val differ = AsyncListDiffer<ProfileViewItem>(this, diffCallback)

    // Maps a view type to its layout resource id and the factory of its view holder.
    private fun viewHolderFactory(viewType: Int): Pair<Int, (view: View) -> androidx.recyclerview.widget.RecyclerView.ViewHolder> =
        when (viewType) {
            1 -> 2131558776 to { it: View ->
                OwnProfileTextViewHolder(
                    view = it,
                    callbacks = callbacks
                )
            }
            // Several view types share this layout and differ only in the holder that fills it.
            7 -> 2131558516 to { it: View ->
                TargetAgeViewHolder(
                    view = it
                )
            }
            9 -> 2131558516 to { it: View ->
                ProfileStatListViewHolder(view = it)
            }
            3 -> 2131558775 to { it: View ->
                ProfileStatViewHolder2(
                    view = it,
                    callbacks = callbacks
                )
            }
            4 -> 2131558775 to { it: View ->
                CallbackStatViewHolder(
                    view = it,
                    callbacks = callbacks
                )
            }
            5 -> 2131558516 to { it: View ->
                GeneralStatViewHolder(
                    view = it
                )
            }
            13 -> 2131558774 to { it: View ->
                PartnerProfileViewHolder(
                    view = it,
                    callbacks = callbacks
                )
            }
            14 -> 2131558521 to { it: View ->
                SteppedValueViewHolder(
                    view = it
                )
            }
            17 -> 2131558714 to { it: View ->
                BedBreakfastViewHolder(
                    view = it,
                    callbacks = callbacks
                )
            }
            18 -> 2131558771 to { it: View ->
                AlbumItemViewHolder(
                    view = it,
                    callbacks = callbacks
                )
            }
            20 -> 2131558516 to { it: View ->
                EnumTagsViewHolder(
                    view = it
                )
            }
            21 -> 2131558772 to { it: View ->
                LinkedProfilesViewHolder(
                    view = it,
                    callbacks = callbacks
                )
            }
            25 -> 2131558765 to { it: View ->
                ProfileIdViewHolder(view = it, clipboardManager = clipboardManager)
            }
            26 -> 2131558516 to { it: View ->
                IAmViewHolder(view = it)
            }
            28 -> 2131558527 to { it: View ->
                ProfileViewItemViewHolder(
                    view = it
                )
            }
            29 -> 2131558777 to { it: View -> TravelViewHolder(view = it) }
            30 -> 2131558516 to { it: View ->
                TitledTextViewHolder(view = it)
            }
            31 -> 2131558773 to { it: View -> PlaceholderViewHolder(view = it) }
            else -> throw IllegalStateException("onCreateViewHolder unrecognised view type =$viewType")
        }

    fun setCallbacks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    /**
     * Replaces the displayed list. Row animations come from diffCallback.
     */
    fun submitItems(items: List<ProfileViewItem>) {
        differ.submitList(items)
    }

    override fun getItemCount() = differ.currentList.size
    /**
     * The item's type must be one of the keys in viewHolderFactory, or onCreateViewHolder throws
     * IllegalStateException.
     */
    override fun getItemViewType(position: Int): Int = differ.currentList[position].type

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return viewHolderFactory(viewType).run {
            // The holder is built with attachToRoot set to false, because RecyclerView adds the
            // view to the parent itself.
            layoutInflater.inflate(first, parent, false).run(second)
        }
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        // An empty payload list means a full bind on the three-argument overload.
        onBindViewHolder(holder, position, arrayListOf())
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val profileListItem: ProfileViewItem = differ.currentList[position]

        // Each branch casts the item to the class its holder expects. If an item type is paired
        // with the wrong holder, binding throws ClassCastException.
        when (holder) {
            is ProfileViewItemViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.Empty)
            }

            is BedBreakfastViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.BedAndBreakfast)
            }

            is ProfileStatViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.GeneralProfileItem)
            }

            is TitledTextViewHolder -> {
                holder.bindItem(profileListItem as ProfileViewItem.TextProfileItem)
            }

            is EnumTagsViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.MultiProfileStatItem)
            }

            is SteppedValueViewHolder -> {
                holder.bind(listItem = profileListItem as ProfileViewItem.SteppedValue,
                    payloads = payloads)
            }

            is AlbumItemViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.Albums, payloads)
            }

            is CallbackStatViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.Title, payloads)
            }

            is ProfileStatViewHolder2 -> {
                holder.bind(profileListItem as ProfileViewItem.Title, payloads)
            }

            is OwnProfileTextViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.TextBlock)
            }

            is LinkedProfilesViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.LinkedProfiles)
            }

            is ProfileIdViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.Footnotes)
            }

            is IAmViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.MultiProfileStatItem)
            }

            is TravelViewHolder -> {
                holder.bind(profileListItem as ProfileViewItem.TravelPlan)
            }

            is PlaceholderViewHolder -> {
                // Placeholder rows show static layout only and are never bound to item data.
                Unit
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ProfileViewItem>() {
            // Row identity is decided by isSameItem. Content changes are decided by equals.
            override fun areItemsTheSame(
                oldItem: ProfileViewItem,
                newItem: ProfileViewItem
            ): Boolean = oldItem.isSameItem(newItem)

            override fun areContentsTheSame(
                oldItem: ProfileViewItem,
                newItem: ProfileViewItem
            ): Boolean = oldItem == newItem

            // A null payload makes RecyclerView rebind the row in full, while any non-null value
            // is passed to the holder as a partial update. A Title whose profileStat is null
            // therefore gets a full rebind, and unlisted item types get Unit.
            override fun getChangePayload(oldItem: ProfileViewItem, newItem: ProfileViewItem) =
                newItem.also {
                    // Logs every payload computation, with both the old and the new item.
                    Z7.a_2.a.a("Change payload ${newItem::class.java.simpleName}: $it oldItem: $oldItem")
                }.let {
                    when (it) {
                        is ProfileViewItem.UserInfoItem -> {
                            it.verification
                        }

                        is ProfileViewItem.Title -> {
                            it.profileStat?.isDefaultEnabled
                        }

                        is ProfileViewItem.Albums -> {
                            it.albums
                        }

                        is ProfileViewItem.SteppedValue -> {
                            // The whole new item is passed, so the stepped-value holder can read
                            // any changed field from the payload.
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
