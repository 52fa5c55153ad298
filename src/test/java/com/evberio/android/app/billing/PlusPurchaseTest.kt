/*
 * Checks the Plus purchase screen end to end. The test adds a one-month Google subscription offer,
 * opens billing from home through Navigator2 and launches BillingActivity with the intent home
 * started. Clicking the offer without a Play store must only show the unavailable status. The test
 * then puts a receipt in the store and hands a matching Purchase to the activity's update
 * listener. The activity has to send that purchase to the server, show the success text and leave
 * the account Plus with exactly one stored purchase.
 */
package com.evberio.android.app.billing

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import app.core.support.Navigator2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.evberio.android.app.R
import com.evberio.android.app.billing.ui.BillingActivity
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/**
 * The Plus purchase screen lists the server's Play store offers. Without a Play store no purchase
 * starts and the account stays unpaid; a purchase that the store reports (set by this test, with
 * a receipt the stand-in store issued) is sent to the server, and the account turns Plus.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlusPurchaseTest {

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * A getter, so each use reads the store the server holds at that moment.
     */
    private val store get() = StubBackend.server.store()

    @Test
    fun offersListedAndOnlyAStorePurchaseMakesPlus() {
        store.offers.add(JsonParser.parseString("""{"store":"GOOGLE","id":"plus_1m","is_subscription":true,
            "product":{"type":"PLUS","name":"Plus 1 month","duration_days":30,"duration_months":1.0},
            "price":{"amount":9.99,"local_amount":9.99,"currency":"EUR","local_currency":"EUR"}}""").asJsonObject)
        // Robolectric records startActivity calls without starting the activity, so the intent is
        // captured here and launched by hand below.
        lateinit var intentFromHome: android.content.Intent
        SignedIn.home(user = "plus_buyer").onActivity { home ->
            Navigator2.openBillingDialog(home, TrackingSource.SETTINGS)
            intentFromHome = shadowOf(home).nextStartedActivity
        }
        ActivityScenario.launch<BillingActivity>(intentFromHome).use { scenario ->
            lateinit var activity: BillingActivity
            scenario.onActivity { activity = it }
            val list = activity.findViewById<RecyclerView>(R.id.billing_product_list)
            // Waits until the first row is bound and returns its action view, which shows the
            // offer's price.
            val offer = Screens.waitFor("offer listed") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.product_action) }
            // Either a point or a comma may separate the decimals, depending on the locale the
            // price is formatted in.
            assertTrue(offer.text.toString(), Regex("9[.,]99").containsMatchIn(offer.text))

            // no Play store here: the purchase can't start, nothing is paid
            offer.performClick()
            val status = activity.findViewById<TextView>(R.id.billing_status)
            // The unavailable text must appear; until then a click could still be pending.
            Screens.waitFor("no purchase") { status.text.toString().takeIf { it == activity.getString(R.string.billing_purchase_unavailable) } }
            // After the failed attempt the account must still be unpaid.
            assertFalse(store.findAccount("plus_buyer").plus)

            // what the Play store reports once the user has paid (its receipt is the purchase token)
            store.playStoreReceipts.add("token-plus-1")
            // The purchaseToken matches the receipt just added to playStoreReceipts, and the
            // product is the listed offer plus_1m.
            val purchase = Purchase("""{"orderId":"GPA.1","packageName":"${activity.packageName}","productId":"plus_1m",
                "purchaseTime":1765000000000,"purchaseState":0,"purchaseToken":"token-plus-1","autoRenewing":true,"acknowledged":false}""", "signature")
            // Calls the activity's purchase listener directly with an OK result and one purchase,
            // as the billing library would after a payment.
            activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(purchase))
            Screens.waitFor("purchase registered") { status.text.toString().takeIf { it == activity.getString(R.string.plus_purchase_successful) } }
        }
        // Checked after the scenario has closed; the flag lives in the server's account record.
        assertTrue(store.findAccount("plus_buyer").plus)
        // single() also fails if the failed click had stored a purchase, so this checks that
        // exactly one exists.
        assertEquals("token-plus-1", store.purchases.single().get("receipt").asString)
    }


    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
