package com.evberio.android.app.signup

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.evberio.android.app.R
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.Screens.waitFor
import org.robolectric.shadows.ShadowLooper

// What the sign-up tests share: waiting for a state, the shown step of the sign-up graph, tapping a text.

internal inline fun <reified T : Fragment> step(activity: FragmentActivity): T = waitFor(T::class.java.simpleName) {
    val host = activity.supportFragmentManager.findFragmentById(R.id.signup_nav_host_fragment) as NavHostFragment
    host.childFragmentManager.primaryNavigationFragment?.takeIf { it.view != null && it.isResumed } as? T
}

/** Taps the shown view with this text (dialogs first), or its clickable parent. */
internal fun tap(text: String) {
    val target = waitFor("\"$text\" shown") {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString().equals(text, ignoreCase = true)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        Screens.windows().reversed().firstNotNullOfOrNull(::find)
    }
    var view = target
    while (!view.isClickable && view.parent is View) view = view.parent as View
    view.performClick()
    ShadowLooper.idleMainLooper()
}
