/*
 * Passes every touch event the RecyclerView would intercept to the gesture detector and intercepts
 * it whenever the detector reports it handled; the remaining callbacks do nothing.
 */
package com.evberio.android.app.messenger.chat.ui

import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

class FlingTouchListener(private val detector: GestureDetectorCompat) : RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = detector.onTouchEvent(e)

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
