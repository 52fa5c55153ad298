/*
 * Provides the list footer that shows the next page's load state. LoadStateAdapter shows the
 * footer item only for the states it displays, which by default are Loading and Error.
 * onCreateViewHolder stacks a spinner and a retry button at the center of one frame.
 * onBindViewHolder shows whichever of the two matches the state.
 */
package com.evberio.android.app.picturemanagement.ralrotec.show.usecases

import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R

/**
 * The footer of a paged picture list (of the ralrotec show fragments): a spinner while the next page loads, and a retry button after it failed, which calls [retry].
 */
class RetryFooterItem(
    private val retry: () -> Unit
) : LoadStateAdapter<RetryFooterItem.FooterHolder>() {

    /**
     * Keeps the spinner and button so that each bind can toggle them without looking them up
     * again.
     */
    class FooterHolder(
        root: FrameLayout,
        val progress: ProgressBar,
        val retryButton: Button
    ) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): FooterHolder {
        val context = parent.context
        val progress = ProgressBar(context)
        val retryButton = Button(context).apply { setText(R.string.retry) }
        val root = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // This is a lambda, so each child gets its own LayoutParams instance instead of
            // sharing one.
            val centered = { FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) }
            addView(progress, centered())
            addView(retryButton, centered())
        }
        return FooterHolder(root, progress, retryButton)
    }

    override fun onBindViewHolder(holder: FooterHolder, loadState: LoadState) {
        // Only one of the two views shows at a time. On NotLoading both are hidden.
        holder.progress.isVisible = loadState is LoadState.Loading
        holder.retryButton.isVisible = loadState is LoadState.Error
        // The listener is set again on each bind, and each click calls retry.
        holder.retryButton.setOnClickListener { retry() }
    }
}
