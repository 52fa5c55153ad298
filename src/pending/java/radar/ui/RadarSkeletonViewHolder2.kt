/*
 * Placeholder row that loops a pulse animation on its item view, showing a random placeholder
 * avatar and a random online status at the start of each pass. The listener closes the loop:
 * onAnimationEnd calls startAnimation, which restarts the animator after a random delay. onClear
 * starts the loop and onViewDetached cancels it.
 */
package radar.ui

import android.animation.Animator
import android.animation.AnimatorInflater
import android.view.View
import app.R
import app.databinding.AvatarStatusBinding
import app.radar.adapter.AnimatorCallbacks
import app.image.PictureLoader
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.talvotia.core.data.model.RadarSkeletonItem
import java.util.Random

class RadarSkeletonViewHolder2(
        itemView: View
) : RadarItemViewHolder<RadarSkeletonItem>(itemView) {

    private val random = Random()
    private var binding = AvatarStatusBinding.bind(itemView.rootView)
    private val pulseAnimator = loadPulseAnimator(itemView)

    private val animatorListener: Animator.AnimatorListener = object : AnimatorCallbacks() {
        override fun onAnimationStart(animation: Animator) {
            randomizeStatus()
        }

        override fun onAnimationEnd(animation: Animator) {
            startAnimation()
        }
    }

    private fun loadPulseAnimator(view: View): Animator =
            AnimatorInflater.loadAnimator(view.context, R.animator.skeleton_pulse)
                    .also { it.setTarget(view) }

    private fun randomizeStatus() {
        binding.avatar.setImageDrawable(PictureLoader.randomPlaceholder(itemView.context))
        // Picks any OnlineStatus value with equal chance.
        binding.onlineStatus.setOnlineStatus(OnlineStatus.values()[random.nextInt(OnlineStatus.values().size)])
    }

    private fun startAnimation() {
        // The listeners are removed before cancel, so cancelling cannot fire onAnimationEnd and
        // re-enter startAnimation.
        pulseAnimator.removeAllListeners()
        pulseAnimator.cancel()
        pulseAnimator.addListener(animatorListener)
        // nextInt(3000) gives a start delay of 0 to 2999 ms, which staggers rows that start
        // together.
        pulseAnimator.startDelay = random.nextInt(3000).toLong()
        pulseAnimator.start()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        pulseAnimator.cancel()
        pulseAnimator.removeAllListeners()
    }

    override fun onClear() {
        super.onClear()
        startAnimation()
    }

    companion object
}
