/*
 * Checks that a web offer opens its order page. The test adds a WEB subscription offer and
 * launches BillingActivity from home the same way as the Play store purchase test. Clicking the
 * offer must start PaymentOrderActivity, and the server must then hold exactly one order for that
 * offer. The order activity's WebView has to load the store's order base URL followed by the order
 * id. Opening the page alone must not make the account Plus.
 */
package com.evberio.android.app.billing

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import app.core.support.Navigator2
import com.evberio.android.app.R
import com.evberio.android.app.billing.ui.BillingActivity
import com.evberio.android.app.billing.ui.payment_order.PaymentOrderActivity
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/**
 * A web offer on the purchase screen opens its order page: the server makes an order for it
 * (v4/payment/web-url/{offerId}) and PaymentOrderActivity loads that page in its WebView.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebPaymentTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val store get() = StubBackend.server.store()

    @Test
    fun webOfferOpensItsOrderPage() {
        // The store field WEB is what sets this offer apart from the Play store offers in the
        // other billing tests.
        store.offers.add(JsonParser.parseString("""{"store":"WEB","id":"plus_web_3m","is_subscription":true,
            "product":{"type":"PLUS","name":"Plus 3 months","duration_days":90,"duration_months":3.0},
            "price":{"amount":24.99,"local_amount":24.99,"currency":"EUR","local_currency":"EUR"}}""").asJsonObject)
        lateinit var billingIntent: Intent
        SignedIn.home(user = "web_buyer").onActivity { home ->
            Navigator2.openBillingDialog(home, TrackingSource.SETTINGS)
            // Takes the intent home asked Robolectric to start, so that BillingActivity can be
            // launched with it.
            billingIntent = shadowOf(home).nextStartedActivity
        }
        ActivityScenario.launch<BillingActivity>(billingIntent).use { scenario ->
            lateinit var activity: BillingActivity
            scenario.onActivity { activity = it }
            val list = activity.findViewById<RecyclerView>(R.id.billing_product_list)
            Screens.waitFor("web offer listed") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.product_action) }.performClick()
            // Each poll pops the next recorded intent, and takeIf drops any that is not for
            // PaymentOrderActivity, so those are used up as the loop goes on.
            val orderIntent = Screens.waitFor("order page started") { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == PaymentOrderActivity::class.java.name } }
            // single() also checks that the click made exactly one order on the server.
            val order = store.webOrders.single()
            assertEquals("plus_web_3m", order.get("offer_id").asString)
            ActivityScenario.launch<PaymentOrderActivity>(orderIntent).use { orderScenario ->
                orderScenario.onActivity { orderPage ->
                    val webView = orderPage.findViewById<WebView>(R.id.web_view_2)
                    // Example: with base URL B and order id X, the WebView must have loaded B
                    // followed by X, which ShadowWebView reports as lastLoadedUrl.
                    assertEquals(store.orderBaseUrl + order.get("id").asString, shadowOf(webView).lastLoadedUrl)
                }
            }
        }
        // Opening the order page alone leaves the account without Plus.
        assertFalse(store.findAccount("web_buyer").plus)
    }


    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
