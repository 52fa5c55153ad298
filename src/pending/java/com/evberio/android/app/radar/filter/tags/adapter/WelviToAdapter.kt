/*
 * Shows tag list, header and divider rows in a RecyclerView through ListAdapter, which diffs each
 * submitted list off the main thread using DiffCallback. Each WelviToUiEntity subtype maps to one
 * view-type constant. onCreateViewHolder turns that constant into a holder inflated from its own
 * binding, and onBindViewHolder fills the holder from the matching entity. Tag rows hand the
 * adapter's TagCategoryView listener to their view and turn on tag editing for plus users.
 * Dividers carry no data.
 */
package com.evberio.android.app.radar.filter.tags.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.radar.ui.widget.TagCategoryView
import databinding.PlusTagsDividerBinding
import databinding.PlusTagsHeaderBinding
import databinding.PlusTagsListBinding

class WelviToAdapter(private val listener: TagCategoryView.TagCategoryViewListener) :
    ListAdapter<WelviToUiEntity, RecyclerView.ViewHolder>(DiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        // The when covers every subtype of the sealed class, so adding a subtype stops compiling
        // until it gets a view type here.
        @Suppress("UNREACHABLE_CODE")
        return when (item) {
            is WelviToUiEntity.TagsHeader -> TAGS_HEADER_TYPE
            is WelviToUiEntity.TagsList -> TAGS_LIST_TYPE
            is WelviToUiEntity.TagsDivider -> TAGS_DIVIDER_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType and onCreateViewHolder pairing each entity with its
        // holder class; a mismatch throws ClassCastException.
        when (val item = getItem(position)) {
            is WelviToUiEntity.TagsList -> (holder as WelviToVH).bind(item)
            is WelviToUiEntity.TagsHeader -> (holder as WelviToHeaderVH).bind(item)
            is WelviToUiEntity.TagsDivider -> {
                // Dividers have nothing to bind; the cast only checks the holder kind.
                holder as WelviToDividerVH
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TAGS_LIST_TYPE -> {
                val binding =
                    PlusTagsListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return WelviToVH(binding, listener)
            }
            TAGS_HEADER_TYPE -> {
                val binding =
                    PlusTagsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return WelviToHeaderVH(binding)
            }
            TAGS_DIVIDER_TYPE -> {
                val binding = PlusTagsDividerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return WelviToDividerVH(binding)
            }
        }
        // Reached only for a view type other than the three constants.
        throw IllegalStateException("Unknown view type")
    }

    inner class WelviToDividerVH(binding: PlusTagsDividerBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class WelviToHeaderVH(private val binding: PlusTagsHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: WelviToUiEntity.TagsHeader) {

            // title is passed to the Int overload of setText, so it is read as a string resource
            // id.
            binding.tagsHeaderTitle.setText(item.title)
        }
    }

    inner class WelviToVH(
        private val binding:
        PlusTagsListBinding, private val listener: TagCategoryView.TagCategoryViewListener
    ) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: WelviToUiEntity.TagsList) {
            // Tag editing is switched on only for plus users; for other users this line leaves the
            // container's flag as it is.
            if (item.isUserPlus) binding.tagCategoryView.tagContainer.canModifyTags = true

            // The same listener given to the adapter is handed to every tag row.
            binding.tagCategoryView.setListener(listener)
            binding.tagCategoryView.setTags(item.tags)
        }
    }

    companion object {
        /**
         * The values only need to be distinct; they link getItemViewType to onCreateViewHolder.
         */
        private const val TAGS_HEADER_TYPE = 0
        private const val TAGS_LIST_TYPE = 1
        private const val TAGS_DIVIDER_TYPE = 2
    }

    class DiffCallback : DiffUtil.ItemCallback<WelviToUiEntity>() {
        /**
         * Entities are data classes or a singleton, so equals compares every field: a TagsList
         * with other tags or another isUserPlus value counts as a new item, and two dividers
         * always match.
         */
        override fun areItemsTheSame(
            oldItem: WelviToUiEntity,
            newItem: WelviToUiEntity
        ): Boolean {
            // There's no items with id in this one
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: WelviToUiEntity,
            newItem: WelviToUiEntity
        ): Boolean {
            // Only pairs that areItemsTheSame found equal get here; tag lists compare by their
            // tags, and every other kind counts as unchanged.
            if (oldItem is WelviToUiEntity.TagsList && newItem is WelviToUiEntity.TagsList) {
                return oldItem.tags == newItem.tags
            }
            return true
        }
    }
}
