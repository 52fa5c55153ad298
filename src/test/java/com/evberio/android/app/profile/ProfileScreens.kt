package com.evberio.android.app.profile

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import app.core.support.Navigator2
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
import org.robolectric.Shadows.shadowOf

/** What the profile tests share: another member of the stub server, opening a profile as the program does. */
object ProfileScreens {
    val store: Store get() = StubBackend.server.store()

    /** A member of the stub server with a headline, a height and a profile text. */
    fun member(name: String, headline: String, height: Int, text: String): Store.Account {
        val account = store.addAccount(name, "$name@example.org", "Secret#2026")
        store.profile(account.id).apply {
            addProperty("headline", headline)
            getAsJsonObject("personal").apply {
                addProperty("height", height)
                addProperty("profile_text", text)
            }
        }
        return account
    }

    /** Opens the profile of account from home with Navigator2.openOwnOrOtherProfile and launches what it starts. */
    fun open(home: ActivityScenario<HomeActivity>, account: Store.Account): Pair<Intent, ActivityScenario<*>> {
        var started: Intent? = null
        home.onActivity {
            Navigator2.openOwnOrOtherProfile(it, ProfileDom(id = account.id, name = account.name))
            started = shadowOf(it).nextStartedActivity
        }
        val scenario = ActivityScenario.launch<android.app.Activity>(started!!)
        return started!! to scenario
    }

    /** Runs the main looper while background work (network) comes back, until done or the time is up. */
    fun idle(millis: Long = 5_000, done: () -> Boolean = { false }) {
        Screens.idle(millis = millis, until = done)
    }

    fun showing(vararg words: String): Boolean = Screens.texts().let { t -> words.all { w -> t.any { it.contains(w) } } }

    /** The texts of a list's rows, laid out on a tall page so that every row is drawn. */
    fun listTexts(list: androidx.recyclerview.widget.RecyclerView): List<String> {
        val w = android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY)
        val h = android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY)
        list.measure(w, h)
        list.layout(0, 0, 1080, 20000)
        val out = ArrayList<String>()
        fun walk(v: android.view.View) {
            if (v is android.widget.TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(list)
        return out
    }
}
