/*
 * Checks that a purchase the server holds for an account appears as a running membership in the
 * payment history. The test puts a 90-day Google offer and a purchase owned by a new account into
 * the stub store. It signs in, launches PaymentHistoryActivity from the home activity and waits
 * for the list's first row. It then compares that row's description and status texts with the
 * app's strings.
 */
package com.evberio.android.app.billing

import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.billing.ui.payment_history.PaymentHistoryActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/** The payment history lists the memberships the server keeps for the account. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaymentHistoryTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun historyListsTheStoredPurchase() {
        val store = StubBackend.server.store()
        // The returned account's id becomes the purchase's owner_id, which ties the purchase to
        // this user.
        val buyer = store.addAccount("history_buyer", "history_buyer@example.org", "Secret#2026")
        // The offer's id plus_90 is the purchase's sku, so it is the only record here that gives
        // the purchase a name and a duration.
        store.offers.add(JsonParser.parseString("""{"store":"GOOGLE","id":"plus_90","is_subscription":false,
            "product":{"type":"PLUS","name":"Plus 3 months","duration_days":90,"duration_months":3.0},
            "price":{"amount":24.99,"local_amount":24.99,"currency":"EUR","local_currency":"EUR"}}""").asJsonObject)
        // what the server kept of an earlier Play store purchase of this account
        store.purchases.add(JsonParser.parseString("""{"sku":"plus_90","receipt":"token-90","validation_endpoint_id":1,
            "price":{"amount":24.99,"currency":"EUR"},"owner_id":"${buyer.id}","date":"${Store.now()}"}""").asJsonObject)

        // The history screen is launched from inside the home activity's callback, so it opens on
        // top of the signed-in home.
        SignedIn.home(user = "history_buyer").onActivity { home ->
            ActivityScenario.launch<PaymentHistoryActivity>(Intent(home, PaymentHistoryActivity::class.java)).onActivity { history ->
                val list = history.findViewById<RecyclerView>(R.id.recycler_list)
                // A holder exists for position 0 only once the adapter has bound a row, so waitFor
                // keeps polling until the lambda gives a view.
                val row = Screens.waitFor("history row") { list.findViewHolderForAdapterPosition(0)?.itemView }
                assertEquals(history.getString(R.string.purchase_purchased, "3 months"), row.findViewById<TextView>(R.id.descriptionView).text.toString())
                // The purchase is dated Store.now(), well inside its 90 days, so the running
                // status is expected.
                assertEquals(history.getString(R.string.payment_history_status_running), row.findViewById<TextView>(R.id.statusView).text.toString())
            }
        }
    }


    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
