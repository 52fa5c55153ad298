package com.evberio.android.app.travel.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evberio.android.app.travel.travel_overview.data.model.SpartacusBlogPost
import databinding.ItemSpartacusBlogPostBinding

/**
 * Creates and binds the row of one travel-guide blog post for [BlogListAdapter]: its picture, title
 * and description; a tap hands the post to [callback]. Used by SpartacusBlogListViewHolder and
 * BlogListAdapter.
 */
class BlogPostAdapter(private val callback: Callback) {

    interface Callback {
        fun onBlogPostClicked(blogPost: SpartacusBlogPost)
    }

    class ViewHolder(val binding: ItemSpartacusBlogPostBinding) : RecyclerView.ViewHolder(binding.root)

    fun createViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(ItemSpartacusBlogPostBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    fun bindViewHolder(holder: ViewHolder, blogPost: SpartacusBlogPost) {
        holder.binding.blogTitle.text = blogPost.title
        holder.binding.blogSubtitle.text = blogPost.description
        Glide.with(holder.binding.blogImage).load(blogPost.imageUrl).into(holder.binding.blogImage)
        holder.itemView.setOnClickListener { callback.onBlogPostClicked(blogPost) }
    }
}
