/*
 * Displays a user's online status as an image whose look is chosen from an OnlineStatus value.
 * Assigning onlineStatus first calls setStatus, which either hides the view or shows it with the
 * shared status drawable or a separate last-seen image. It then refreshes the drawable state, so
 * onCreateDrawableState merges that status's state attributes. showLastOnline is read only inside
 * setStatus, so it must be set before the status it should affect is assigned.
 */
package com.evberio.android.app.widget

import drawables.OnlineStatusDrawable

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.evberio.android.app.R
import com.evberio.android.app.content.model.OnlineStatus

class OnlineStatusView @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, set, defStyleAttr) {

    /**
     * setStatus runs before the field is stored. A null value leaves visibility as it was but stores
     * null, so the refreshed drawable state merges no status.
     */
    var onlineStatus: OnlineStatus? = OnlineStatus.OFFLINE
        set(value) {
            if (value != null) {
                setStatus(value)
            }
            field = value
            refreshDrawableState()
        }

    /**
     * Declared after onlineStatus but before init, so it exists when init uses it; the
     * onlineStatus initializer sets the backing field directly and does not run the custom setter.
     */
    private val statusDrawable = OnlineStatusDrawable(context)

    /**
     * Lets an offline status stay visible, shown with the last-seen image instead of being hidden.
     */
    var showLastOnline: Boolean = false

    init {
        statusDrawable.state = OnlineStatus.OFFLINE.attrRes

        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setImageDrawable(statusDrawable)

        // The layout preview shows the online look; at runtime the view keeps the OFFLINE drawable
        // state with visibility unchanged until a status is assigned.
        if (isInEditMode) {
            setStatus(OnlineStatus.ONLINE)
        }

        // The view's outline, used for shadows and clipping, is taken from the status drawable's
        // shape.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline?) {
                outline?.let { statusDrawable.getOutline(it) }
            }
        }
    }

    /**
     * Asks the parent for extra slots, one per OnlineStatus value plus one, so the merged status
     * attributes fit into the array it returns.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserve room for the online status states
        val states = super.onCreateDrawableState(extraSpace + OnlineStatus.values().size + 1)
        // Read into a local so the null check and the merge use the same value; a null status adds
        // no states.
        val status = onlineStatus

        if (status != null) {
            mergeDrawableStates(states, status.attrRes)
        }

        return states
    }

    fun setStatus(onlineStatus: OnlineStatus) {
        if (OnlineStatus.isOnline(onlineStatus) || showLastOnline) {
            visibility = View.VISIBLE
            statusDrawable.state = onlineStatus.attrRes
            // Offline with showLastOnline swaps in the last-seen image, but statusDrawable's state
            // is still updated, so switching back to it later shows the current status.
            if (onlineStatus == OnlineStatus.OFFLINE && showLastOnline) {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_last_seen_online))
            } else {
                setImageDrawable(statusDrawable)
            }
        } else {
            // The status drawable's state is not updated in this branch.
            visibility = View.GONE
        }
    }

}
