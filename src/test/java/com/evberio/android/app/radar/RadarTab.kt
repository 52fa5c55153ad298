package com.evberio.android.app.radar

import com.evberio.android.app.start.Screens
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.robolectric.shadows.ShadowLooper
import radar.ui2.RadarHostFragment
import java.time.LocalDate
import java.util.concurrent.TimeUnit

/** The radar tab of the home screen, reached by a login through the login screen (start/SignedIn). */
object RadarTab {
    fun location(name: String, lat: Double, long: Double) = JsonObject().apply {
        addProperty("name", name)
        addProperty("lat", lat)
        addProperty("long", long)
        addProperty("region", "DE")
        addProperty("sensor", false)
    }

    /**
     * Logs user in through the login screen (start/SignedIn), shown at lat/long, and returns the
     * home screen with its radar tab (the first tab) and the radar host in it.
     */
    fun home(user: String, lat: Double = 52.52, long: Double = 13.40): Pair<HomeActivity, RadarHostFragment> {
        val scenario = SignedIn.home(user)
        val store = StubBackend.server.store()
        store.setProfileLocation(store.findAccount(user).id, location("Berlin", lat, long))
        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        idle(millis = 1_000)
        return home to home.supportFragmentManager.fragments.filterIsInstance<RadarHostFragment>().single()
    }

    /** Taps the tab of the radar toolbar that shows this title (Discover, distance, last login, new). */
    fun tapTab(host: RadarHostFragment, title: String) {
        val tabs = find(host.requireView(), TabLayout::class.java)!!
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == title }.view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The first view of this type in the tree under v (v itself included). */
    fun <T : View> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Runs the main looper while the app's background work (network, paging) comes back. */
    fun idle(until: () -> Boolean = { false }, millis: Long = 3_000) {
        Screens.idle(millis = millis, until = until)
    }

    /** An account of the stub server shown at lat/long, age years old. */
    fun user(name: String, age: Int, lat: Double, long: Double, status: String = "ONLINE") {
        val store = StubBackend.server.store()
        val birth = LocalDate.now().minusYears(age.toLong()).minusDays(10).toString()
        val a = store.addAccount(name, "$name@example.org", "Secret#2026", birth, "en", "ROMEO", location("Berlin", lat, long))
        a.onlineStatus = status
    }

    /** Lets animations run out, drawing the screen after each step (the sliders keep their state in onDraw). */
    fun settle(activity: Activity) = repeat(5) {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        val decor = activity.window.decorView
        decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }
}
