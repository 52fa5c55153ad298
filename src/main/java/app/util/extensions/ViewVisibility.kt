/*
 * Visibility shortcuts for views; setVisibleIf and hide use GONE, which also frees the layout
 * space, never INVISIBLE.
 */
package app.util.extensions

import android.view.View

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setVisibleIf(visible: Boolean) {
    if (visible) setVisible() else setGone()
}

fun View.gone() = setGone()

fun View.visible() = setVisible()

fun View.show() = setVisible()

fun View.hide() = setGone()
