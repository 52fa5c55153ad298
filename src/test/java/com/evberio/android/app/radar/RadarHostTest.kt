package com.evberio.android.app.radar

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.discover3.DiscoverFragment
import com.evberio.android.app.R
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RadarHostTest {

    @Test
    fun radarTabShowsToolbarTabsAndDiscover() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val host = RadarTab.open("host_hana").get()
        RadarTab.idle(until = { StubBackend.server.requestLog().any { it.startsWith("GET /content/apps/startpage") } })
        val texts = Screens.texts()
        for (tab in listOf(R.string.abas_discover, R.string.radar_sort_distance, R.string.radar_sort_last_login, R.string.radar_sort_active)) {
            assertTrue(texts.toString(), context.getString(tab) in texts)
        }
        assertTrue(host.radarHost.childFragmentManager.fragments.any { it is DiscoverFragment })
        assertTrue(StubBackend.server.requestLog().toString(), StubBackend.server.requestLog().any { it.startsWith("GET /content/apps/startpage") })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() {
            RadarTab.keepJvmOnSdkThreadErrors()
            StubBackend.server
        }
    }
}
