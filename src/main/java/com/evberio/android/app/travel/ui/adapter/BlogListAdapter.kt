/*
 * ListAdapter holds the submitted list and DIFF decides what changed between lists, while row
 * views come from the shared BlogPostAdapter.
 */
package com.evberio.android.app.travel.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.evberio.android.app.travel.travel_overview.data.model.SpartacusBlogPost

/**
 * The travel-guide lane's list of blog posts; each row is made by [postAdapter]. Used by
 * SpartacusBlogListViewHolder.
 */
class BlogListAdapter(private val postAdapter: BlogPostAdapter) :
    ListAdapter<SpartacusBlogPost, BlogPostAdapter.ViewHolder>(DIFF) {

    /**
     * viewType is ignored: every row is the same BlogPostAdapter.ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = postAdapter.createViewHolder(parent)

    override fun onBindViewHolder(holder: BlogPostAdapter.ViewHolder, position: Int) {
        postAdapter.bindViewHolder(holder, getItem(position))
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SpartacusBlogPost>() {
            // A post's identity is its targetUrl, so a new list holding the same URL with a new
            // title counts as the same row changed, not as a removal plus an insert.
            override fun areItemsTheSame(oldItem: SpartacusBlogPost, newItem: SpartacusBlogPost) =
                oldItem.targetUrl == newItem.targetUrl

            override fun areContentsTheSame(oldItem: SpartacusBlogPost, newItem: SpartacusBlogPost) = oldItem == newItem
        }
    }
}
