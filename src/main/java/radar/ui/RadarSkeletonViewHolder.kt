/*
 * Shows a placeholder radar row whose ten badge views pulse along the X axis. init randomizes the
 * badge scales, and one AnimatorSet plays one scale-X animator per badge; the set is built once
 * per holder. Each run starts after a random delay, swaps in a random placeholder avatar and
 * online status as it starts, and restarts itself when it ends. onClear starts this loop and
 * onViewDetached cancels it and drops its listeners.
 */
package radar.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import app.databinding.ProfileAvatarBinding
import app.radar.adapter.AnimatorCallbacks
import app.util.extensions.getIntegerResource
import app.image.PictureLoader
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.talvotia.core.data.model.RadarSkeletonItem
import java.util.Random

class RadarSkeletonViewHolder(containerView: View) :
    RadarItemViewHolder<RadarSkeletonItem>(containerView) {

    /**
     * Declared before animator because property initializers run in declaration order, and
     * createAnimator needs random, animators and binding to exist already.
     */
    private val random = Random()

    private val animators = mutableMapOf<Int, ObjectAnimator>()

    private var binding: ProfileAvatarBinding = ProfileAvatarBinding.bind(itemView.rootView)

    /**
     * Built before the init block runs, so each animator's start value is the badge scale from
     * before init changes it. Each run replays the same from and to values.
     */
    private val animator: Animator = createAnimator()

    private val animatorListener = object : AnimatorCallbacks() {
        override fun onAnimationEnd(animation: Animator) {
            startAnimation()
        }

        override fun onAnimationStart(animation: Animator) {
            updateContent()
        }
    }

    init {
        listOf(
            binding.badge1,
            binding.badge4,
            binding.badge7,
            binding.badge2
        ).forEach {
            val scaleValues = binding.run {
                randomScale(it, 25)
            }
            it.scaleX = scaleValues[1]
        }

        listOf(
            binding.badge3,
            binding.badge5,
            binding.badge6,
            binding.badge8,
            binding.badge9,
            binding.badge10,
        ).forEach {
            val scaleValues = binding.run {
                randomScale(it, 60)
            }
            it.scaleX = scaleValues[1]
        }
    }

    private fun createAnimator(): Animator {
        val animatorSet = AnimatorSet()

        // Each animator runs for twice the integer resource, in milliseconds.
        val duration = 2 * getIntegerResource(R.integer.lovely_anim_duration).toLong()

        listOf(
            binding.badge1,
            binding.badge6,
            binding.badge8,
            binding.badge10
        ).map {
            val scaleValues = binding.run {
                randomScale(it, 25)
            }
            // Keyed by the badge's hashCode, so each badge keeps one animator entry in the map.
            it.hashCode() to ObjectAnimator.ofFloat(it, View.SCALE_X, *scaleValues).apply {
                this.duration = duration
            }
        }.also { animators.putAll(it) }

        listOf(
            binding.badge3,
            binding.badge4,
            binding.badge5,
            binding.badge7,
            binding.badge9,
            binding.badge2
        ).map {
            val scaleValues = binding.run {
                randomScale(it, 60)
            }
            it.hashCode() to ObjectAnimator.ofFloat(it, View.SCALE_X, *scaleValues).apply {
                this.duration = duration
            }
        }.also { animators.putAll(it) }

        animatorSet.playTogether(*(animators.values.toTypedArray()))

        return animatorSet
    }

    // returns the current scale and a random target between 0.25 and 0.25 + max / 100
    private fun randomScale(view: View, max: Int): FloatArray {
        val scaleFrom = view.scaleX
        // nextInt(max) yields 0 to max-1. With max 60 a draw of 35 gives (25+35)/100 = 0.6, and
        // with max 25 the top target is 0.49. max must be positive or nextInt throws.
        val scaleTo = (25 + random.nextInt(max)) * 1F / 100
        return floatArrayOf(scaleFrom, scaleTo)
    }

    private fun updateContent() {
        binding.apply {
            avatar.setImageDrawable(PictureLoader.randomPlaceholder(itemView.context))

            // Picks one OnlineStatus constant uniformly at random.
            val index = random.nextInt(OnlineStatus.values().size)
            onlineStatus.setStatus(OnlineStatus.values()[index])
        }
    }

    override fun onViewDetached() {
        super.onViewDetached()

        // Listeners go first because cancel also reports the end of the animation, and the
        // listener would then restart it.
        animator.removeAllListeners()
        animator.cancel()
        animators.forEach {
            it.value.cancel()
            it.value.removeAllListeners()
        }
    }

    // restarts itself from the listener once it ends, after a random delay
    fun startAnimation() {
        // Clears the old listener before cancelling so the cancel does not re-enter
        // startAnimation, then adds it back once for the new run.
        animator.removeAllListeners()
        animator.cancel()
        animator.addListener(animatorListener)
        // The delay is 0 to 2999 ms, redrawn on every restart.
        animator.startDelay = random.nextInt(3000).toLong()
        animator.start()
    }

    override fun onClear() {
        super.onClear()
        startAnimation()
    }

    companion object

}
