package com.evberio.android.app.radar

import com.evberio.android.app.start.Screens
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.auth.LoginForm
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.home.ui.HomeNavigation
import com.evberio.android.app.home.ui.HomeTabContent
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import radar.ui2.RadarHostFragment

/**
 * Until the home screen runs, the radar tab is opened the way HomeActivity opens it: after a login
 * through the login screen, the tab fragment that HomeNavigation names for the radar tab is added
 * to a container with its class name as tag, in an activity that lends its recycled view pool.
 */
object RadarTab {
    /**
     * Firebase Sessions (its lifecycle client) fails on a worker thread under Robolectric, which
     * binds its service without a messenger; with no default handler below it, Crashlytics' handler
     * would end the test JVM. Set before the application starts (a @BeforeClass).
     */
    fun keepJvmOnSdkThreadErrors() {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: $e") }
    }

    /** Logs user in (an account of the stub server, shown at lat/long) and opens the radar tab. */
    fun open(user: String, lat: Double = 52.52, long: Double = 13.40): ActivityController<TabHost> {
        val account = StubBackend.server.store().addAccount(user, "$user@example.org", "Secret#2026")
        var started: Intent? = null
        val (login, form) = LoginForm.open()
        LoginForm.logIn(form, user, "Secret#2026") {
            started = started ?: shadowOf(login).nextStartedActivity
            started != null
        }
        StubBackend.server.store().setProfileLocation(account.id, location("Berlin", lat, long))
        val controller = Robolectric.buildActivity(TabHost::class.java).setup()
        idle()
        return controller
    }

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
}

/** The host of the radar tab (HomeActivity's part: container, tab fragment, view pool). */
class TabHost : AppCompatActivity(), HomeTabContent.HomeTabRecyclerProvider {
    private val pool = RecyclerView.RecycledViewPool()

    override fun getRecyclerView(): RecyclerView.RecycledViewPool = pool

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
        val name = HomeNavigation.getFragmentName(HomeNavigation.radarTab)
        supportFragmentManager.beginTransaction()
            .add(R.id.container, supportFragmentManager.fragmentFactory.instantiate(classLoader, name), name)
            .commit()
    }

    val radarHost: RadarHostFragment
        get() = supportFragmentManager.findFragmentByTag(RadarHostFragment::class.java.name) as RadarHostFragment
}
