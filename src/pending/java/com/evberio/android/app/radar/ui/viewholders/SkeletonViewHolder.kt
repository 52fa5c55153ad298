/*
 * Shows an animated placeholder cell while radar content loads. When the holder is attached, it
 * starts an alpha animator after a random delay of up to 3000 ms. Each run's start repaints a
 * placeholder avatar and a random online status, and each run's end schedules the next run, so the
 * loop continues until unbind cancels it.
 */
package com.evberio.android.app.radar.ui.viewholders

import imageloading.AvatarImageLoader

import android.animation.Animator
import android.animation.AnimatorInflater
import android.view.View

import com.evberio.android.app.R
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.radar.model.RadarSkeletonItem
import com.evberio.android.app.utils.SimpleAnimatorListener

import databinding.SkeletonBinding

import java.util.Random

class SkeletonViewHolder(itemView: View) : RadarViewHolder<RadarSkeletonItem>(itemView) {

    companion object {
        private const val MAX_DELAY = 3000
    }

    private val random = Random()
    private val binding = SkeletonBinding.bind(itemView.rootView)
    private val animator = createAnimator(itemView)
    private val listener = object : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            startAnimation()
        }

        override fun onAnimationStart(animation: Animator) {
            populateSkeleton()
        }
    }

    private fun createAnimator(view: View): Animator {
        return AnimatorInflater.loadAnimator(view.context, R.animator.alpha_animator).apply {
            setTarget(view)
        }
    }

    private fun populateSkeleton() {
        binding.avatar.setImageDrawable(AvatarImageLoader.createPlaceholderDrawable(itemView.context))
        binding.status.setOnlineStatus(OnlineStatus.values()[random.nextInt(OnlineStatus.values().size)])
    }

    private fun startAnimation() {
        // Listeners are removed before cancel, because cancelling notifies onAnimationEnd, which
        // would call startAnimation again from inside itself.
        animator.removeAllListeners()
        animator.cancel()
        animator.addListener(listener)
        animator.startDelay = random.nextInt(MAX_DELAY).toLong()
        animator.start()
    }

    override fun unbind() {
        super.unbind()
        animator.cancel()
        animator.removeAllListeners()
    }

    override fun onAttached() {
        super.onAttached()
        startAnimation()
    }
}
