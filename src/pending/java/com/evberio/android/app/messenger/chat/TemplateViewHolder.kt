/*
 * Holds two hint callbacks, each defaulting to a no-op lambda.
 */
package com.evberio.android.app.messenger.chat

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.evberio.android.app.R
import com.evberio.android.app.data.template.model.PhraseTemplate
import com.evberio.android.app.utils.extensions.gone
import com.evberio.android.app.utils.extensions.subscribeOnObserveOn
import com.evberio.android.app.utils.extensions.visible
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

class TemplateViewHolder(
    itemView: View,
    val onTemplateClicked: (PhraseTemplate) -> Unit,
    val onDeleteClicked: (PhraseTemplate) -> Unit,
    private val publisher: PublishSubject<TemplateViewHolder>,
    compositeDisposable: CompositeDisposable
) : RecyclerView.ViewHolder(itemView) {
    private val templateTextContainer by lazy {
        itemView.findViewById<FrameLayout>(
            R.id.template_container
        )
    }
    private val templateTextView by lazy {
        itemView.findViewById<TextView>(R.id.template_text)
    }
    private val deleteButton by lazy {
        itemView.findViewById<ImageView>(R.id.delete_item)
    }

    private val sceneRoot by lazy { itemView.findViewById<ViewGroup>(R.id.view_root) }

    private lateinit var templateMessage: PhraseTemplate

    private val animationDuration: Long = 150

    /**
     * The subscription is added to the caller's CompositeDisposable, so the caller controls when
     * it ends. Errors are ignored.
     */
    init {
        // A long press on another template closes delete mode on this one
        publisher.subscribeOnObserveOn(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {},
                onNext = {
                    if (it != this) {
                        exitDeleteMode()
                    }
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Resets the row to normal mode on each bind, because a reused holder may still be in delete
     * mode. The button is hidden with no transition.
     */
    fun bindTemplate(messageTemplate: PhraseTemplate) {
        templateMessage = messageTemplate
        templateTextView.text = templateMessage.name
        bindClickListeners()
        deleteButton.gone()
        // The lambda reads templateMessage when it is clicked, so it uses the most recently bound
        // template.
        deleteButton.setOnClickListener { onDeleteClicked(this.templateMessage) }
    }

    /**
     * Returns true so it can be used directly as a long-click handler that consumes the event.
     */
    private fun exitDeleteMode(): Boolean {
        bindClickListeners()
        runSceneTransition()
        deleteButton.gone()
        return true
    }

    private fun bindClickListeners() {
        templateTextView.setOnClickListener { onTemplateClicked(templateMessage) }
        templateTextView.setOnLongClickListener {
            // Because of observeOn, other holders receive this emission later on the main thread.
            // This holder skips its own emission.
            publisher.onNext(this)
            enterDeleteMode()
        }
    }

    /**
     * beginDelayedTransition records the current layout, so the visibility change made right after
     * it is animated. The container fades and the button slides from the end edge, each over 150
     * ms.
     */
    private fun runSceneTransition() {
        val transitionSet = TransitionSet()

        val fade = Fade().apply { duration = animationDuration }
        fade.addTarget(templateTextContainer)

        transitionSet.addTransition(fade)

        val slide = Slide().apply { duration = animationDuration }
        slide.addTarget(deleteButton)
        slide.slideEdge = Gravity.END

        transitionSet.addTransition(slide)

        TransitionManager.beginDelayedTransition(sceneRoot, transitionSet)
    }

    private fun bindLongClickListener() {
        // In delete mode, a second long press goes back to normal mode.
        templateTextView.setOnLongClickListener { exitDeleteMode() }
    }

    /**
     * The visibility change must come after runSceneTransition so that it is animated.
     */
    private fun enterDeleteMode(): Boolean {
        bindLongClickListener()
        runSceneTransition()
        deleteButton.visible()
        return true
    }
}
