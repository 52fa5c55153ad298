/*
 * Shows a mixed list of tag headers, tag category lists and empty placeholders in a RecyclerView,
 * fed through the lists submitted to ListAdapter. getItemViewType maps each TagListItem subtype to
 * a number, onCreateViewHolder turns that number into the matching binding and holder, and
 * onBindViewHolder fills that holder for the item at the position. The constructor's listener goes
 * to every tag category view, so tag events reach the caller. TagsDiffCallback decides which rows
 * change on each new list.
 */
package talvotia.search_filter_settings.tags

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LinearRootBinding
import app.databinding.SimpleTextBinding
import app.databinding.TagCategoryBinding
import com.evberio.android.app.talvotia.search_filter_settings.ui.TagCategoryView

/**
 * a recycler view adapter for tag headers, tag lists and empty items
 */
class TagsAdapter(private val listener: TagCategoryView.TagCategoryListener) :
    ListAdapter<TagListItem, RecyclerView.ViewHolder>(TagsDiffCallback()) {

    /**
     * The numbers 0, 1 and 2 must match the branches in onCreateViewHolder, so a new subtype needs
     * both places updated.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is TagListItem.TagsHeader -> 0
            is TagListItem.TagsList -> 1
            is TagListItem.EmptyItem -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is TagListItem.TagsHeader -> (holder as TagsHeaderViewHolder).bind(item)
            is TagListItem.TagsList -> (holder as TagsListViewHolder).bind(item)
            is TagListItem.EmptyItem -> (holder as PlaceholderViewHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> TagsHeaderViewHolder(SimpleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            1 -> TagsListViewHolder(TagCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)
            2 -> PlaceholderViewHolder(LinearRootBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    companion object {
        const val MAX_TAGS = 8
    }

    inner class TagsHeaderViewHolder(private val binding: SimpleTextBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: TagListItem.TagsHeader) {
            binding.titleView.setText(item.title)
        }
    }

    inner class TagsListViewHolder(
        private val binding: TagCategoryBinding,
        private val listener: TagCategoryView.TagCategoryListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: TagListItem.TagsList) {
            item.apply {
                // Editing is switched on here only for Plus users; this method never switches it
                // off.
                if (isUserPlus) binding.tagCategoryView.tagContainer.setCanModifyTags(true)
                binding.tagCategoryView.setListener(listener)
                binding.tagCategoryView.setTags(item.tags)
            }
        }
    }

    inner class PlaceholderViewHolder(binding: LinearRootBinding) :
        RecyclerView.ViewHolder(binding.root)

    class TagsDiffCallback : DiffUtil.ItemCallback<TagListItem>() {
        /**
         * Identity is full data class equality, so a TagsList whose tags or Plus flag changes
         * counts as a different item, not as an updated one.
         */
        override fun areItemsTheSame(oldItem: TagListItem, newItem: TagListItem): Boolean =
            oldItem == newItem

        /**
         * Only reached for pairs already equal above; for TagsList it compares the tag lists, and
         * any other pair counts as unchanged.
         */
        override fun areContentsTheSame(oldItem: TagListItem, newItem: TagListItem): Boolean =
            if (oldItem is TagListItem.TagsList && newItem is TagListItem.TagsList) {
                oldItem.tags == newItem.tags
            } else {
                true
            }
    }
}
