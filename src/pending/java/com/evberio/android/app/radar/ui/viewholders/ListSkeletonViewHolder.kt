package com.evberio.android.app.radar.ui.viewholders

import resourcehelper.ResourceHelper
import imageloader.AvatarImageLoader
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.evberio.android.app.R
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.radar.model.RadarSkeletonItem
import com.evberio.android.app.utils.SimpleAnimatorListener
import databinding.SkeletonItemBinding
import java.util.Random

class ListSkeletonViewHolder(containerView: View) :
    RadarViewHolder<RadarSkeletonItem>(containerView) {

    // item view binding
    private val binding: SkeletonItemBinding = SkeletonItemBinding.bind(itemView.rootView)

    // random source for the start delay (so that not all placeholders start their animation at the same moment), bar scales and online status
    private val random = Random()

    // map of running animators for the views inside the placeholder
    private val objectAnimatorMap = mutableMapOf<Int, ObjectAnimator>()

    // animation for the placeholder
    private val animator: Animator = createAnimator()

    /**
     * Restarting on end loops the animation until it is cancelled; each cycle re-randomises avatar
     * and online status as it starts.
     */
    private val listener: Animator.AnimatorListener = object : SimpleAnimatorListener() {

        override fun onAnimationEnd(animation: Animator) {
            startAnimation()
        }

        override fun onAnimationStart(animation: Animator) {
            refreshPlaceholders()
        }
    }

    // start every bar at a random width
    init {
        // Runs after createAnimator, so the animators' start values were captured before these
        // random widths are applied.
        listOf(binding.bar1, binding.bar4, binding.bar7, binding.bar2).forEach {
            // Index 1 is the random target; the current scale is discarded.
            it.scaleX = randomScale(it, SMALL_BAR_MAX_SCALE)[1]
        }
        listOf(binding.bar3, binding.bar5, binding.bar6, binding.bar8, binding.bar9, binding.bar10).forEach {
            it.scaleX = randomScale(it, BIG_BAR_MAX_SCALE)[1]
        }
    }

    // creates the animator for the placeholder
    private fun createAnimator(): Animator {
        // create animator set
        val set = AnimatorSet()

        // get duration of the animator inside the placeholder
        val duration = ResourceHelper.getDuration(this, R.integer.slow_animation_duration) * 2L

        // list of small views that are going to be animated
        listOf(binding.bar1, binding.bar6, binding.bar8, binding.bar10).map {
            // One animator per view, keyed by the view's hashCode.
            it.hashCode() to ObjectAnimator.ofFloat(
                it, View.SCALE_X, *randomScale(it, SMALL_BAR_MAX_SCALE)
            ).setDuration(duration)
        }.also {
            objectAnimatorMap.putAll(it)
        }

        // list of big views that are going to be animated
        listOf(binding.bar3, binding.bar4, binding.bar5, binding.bar7, binding.bar9, binding.bar2).map {
            it.hashCode() to ObjectAnimator.ofFloat(
                it, View.SCALE_X, *randomScale(it, BIG_BAR_MAX_SCALE)
            ).setDuration(duration)
        }.also {
            objectAnimatorMap.putAll(it)
        }

        // add animation to animator set
        set.playTogether(*objectAnimatorMap.values.toTypedArray())

        return set
    }

    // returns the current scale of the view and a randomly generated target scale
    private fun randomScale(item: View?, chunks: Int): FloatArray {
        // Throws NullPointerException for a null view.
        val from = item!!.scaleX
        // Gives 0.25 to (chunks + 24) / 100: 0.25–0.49 for small bars (25), 0.25–0.84 for big ones
        // (60).
        val to = (random.nextInt(chunks) + 25) * 1.0F / 100
        return floatArrayOf(from, to)
    }

    // create random placeholders
    private fun refreshPlaceholders() {
        binding.userAvatar.setImageDrawable(AvatarImageLoader.getPlaceholderDrawable(itemView.context))

        // Picks any OnlineStatus value with equal chance.
        val status = OnlineStatus.values()[random.nextInt(OnlineStatus.values().size)]
        binding.onlineStatusIcon.setOnlineStatus(status)
    }

    override fun unbind() {
        super.unbind()
        // Stops the set and its restarting listener, then the per-bar animators.
        animator.removeAllListeners()
        animator.cancel()
        objectAnimatorMap.forEach {
            it.value.cancel()
            it.value.removeAllListeners()
        }
    }

    fun startAnimation() {
        // Listeners are removed before cancel, because cancel reports onAnimationEnd, which would
        // call startAnimation again.
        animator.removeAllListeners()
        animator.cancel()
        animator.addListener(listener)
        // Delay is 0–2999 ms, so placeholders don't animate in step.
        animator.startDelay = random.nextInt(MAX_DELAY).toLong()
        animator.start()
    }

    override fun onAttached() {
        super.onAttached()
        startAnimation()
    }

    companion object {
        private const val SMALL_BAR_MAX_SCALE = 25
        private const val BIG_BAR_MAX_SCALE = 60
        private const val MAX_DELAY = 3000
    }

}
