package ui.attrs

import com.evberio.android.app.R

/**
 * Attribute arrays of the app's custom views, as their callers pass them to obtainStyledAttributes.
 */
object AttrIndexes {
    /** Attributes of profile.ui.components.HideVisitView (indices 0..6 read by it). */
    @JvmField
    val HideVisitView: IntArray = R.styleable.HideVisitView
}
