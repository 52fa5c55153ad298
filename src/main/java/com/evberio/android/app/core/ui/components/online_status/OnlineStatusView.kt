/*
 * Shows a user's online status as a small image whose visibility, drawable and drawable state
 * follow the assigned status. Assigning onlineStatus runs setStatus for a non-null value and then
 * refreshes the drawable state, so onCreateDrawableState can merge that status's attribute into
 * the view's states. With showLastOnline false, any status that OnlineStatus.isOnline rejects
 * hides the view entirely.
 */
package com.evberio.android.app.core.ui.components.online_status

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import app.status.OnlineStatusDrawable

class OnlineStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * When true, statuses that are not online keep the view visible, and OFFLINE then shows the
     * ic_offline icon instead of the status drawable.
     */
    var showLastOnline = false

    var onlineStatus: OnlineStatus? = OnlineStatus.OFFLINE
        set(status) {
            // A null status leaves visibility as it was; the refreshed drawable state then merges
            // no status.
            if (status != null) {
                setStatus(status)
            }
            field = status
            refreshDrawableState()
        }
    private val statusDrawable: OnlineStatusDrawable = OnlineStatusDrawable(context)

    /**
     * Reserves one extra state slot per OnlineStatus value plus one, then merges the current
     * status attribute so state-based resources can react to it.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(
            extraSpace + OnlineStatus.values().size + 1
        )
        onlineStatus?.apply {
            mergeDrawableStates(drawableState, getAttrRes())
        }
        return drawableState
    }

    /**
     * Only updates visibility and the image; it does not store the status, so calling it directly
     * leaves onlineStatus and the merged drawable state unchanged.
     */
    fun setStatus(onlineStatus: OnlineStatus) {
        if (!OnlineStatus.isOnline(onlineStatus) && !showLastOnline) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        statusDrawable.setState(onlineStatus.getAttrRes())
        if (onlineStatus == OnlineStatus.OFFLINE && showLastOnline) {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_offline))
        } else {
            setImageDrawable(statusDrawable)
        }
    }

    init {
        onlineStatus?.let { statusDrawable.setState(it.getAttrRes()) }
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setImageDrawable(statusDrawable)
        if (isInEditMode()) setStatus(OnlineStatus.ONLINE)
        // The view's outline is taken from the status drawable, so shadows and clipping follow its
        // shape.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (outline != null) {
                    statusDrawable.getOutline(outline)
                }
            }
        }
    }
}
