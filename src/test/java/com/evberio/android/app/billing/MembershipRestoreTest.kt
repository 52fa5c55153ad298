package com.evberio.android.app.billing

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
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
 * A Plus subscription that the device's Play store holds but the server never got (bought, then
 * the app closed) is restored from home: the app sends it to appstore/google/purchases, the
 * account turns Plus and the store's purchase is acknowledged. The store holds only what this test
 * puts into it.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MembershipRestoreTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val store get() = StubBackend.server.store()

    @Test
    fun homeRestoresAStorePurchase() {
        val account = store.addAccount("restorer", "restorer@example.org", "Secret#2026")
        store.playStoreReceipts.add("token-restore-1")
        val playStore = PlayStoreOnDevice(
            """{"orderId":"GPA.2","packageName":"com.evberio.android.app","productId":"plus_1m","purchaseTime":1765000000000,
            "purchaseState":0,"purchaseToken":"token-restore-1","autoRenewing":true,"acknowledged":false,"obfuscatedAccountId":"${account.id}"}"""
        )
        playStore.install()

        SignedIn.home(user = "restorer").use {
            Screens.waitFor("purchase restored") { playStore.acknowledged.takeIf { it.isNotEmpty() } }
        }
        assertEquals("token-restore-1", store.purchases.single().get("receipt").asString)
        assertTrue(store.findAccount("restorer").plus)
        assertEquals(listOf("token-restore-1"), playStore.acknowledged)
    }

    /**
     * The Play store app's billing service as the billing library binds it on a device: it answers
     * that billing is supported, lists the one subscription it was given, and records acknowledgements.
     */
    private class PlayStoreOnDevice(private val purchaseJson: String) : Binder() {
        val acknowledged: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

        fun install() {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            val component = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
            shadowOf(app.packageManager).addServiceIfNotPresent(component)
            shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter(intent.action))
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(intent).setComponent(component), component, this)
        }

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code == INTERFACE_TRANSACTION) return super.onTransact(code, data, reply, flags)
            data.enforceInterface("com.android.vending.billing.IInAppBillingService")
            data.readInt() // API version
            data.readString() // package
            val arg = data.readString() // product type, or purchase token
            reply!!.writeNoException()
            when (code) {
                1, 10 -> reply.writeInt(0) // isBillingSupported: OK
                11 -> { // getPurchases: the subscription, unacknowledged
                    val subs = arg == "subs" && acknowledged.isEmpty()
                    writeBundle(reply, Bundle().apply {
                        putInt("RESPONSE_CODE", 0)
                        putStringArrayList("INAPP_PURCHASE_ITEM_LIST", if (subs) arrayListOf("plus_1m") else arrayListOf())
                        putStringArrayList("INAPP_PURCHASE_DATA_LIST", if (subs) arrayListOf(purchaseJson) else arrayListOf())
                        putStringArrayList("INAPP_DATA_SIGNATURE_LIST", if (subs) arrayListOf("signature") else arrayListOf())
                    })
                }
                902 -> { // acknowledgePurchase
                    acknowledged.add(arg!!)
                    writeBundle(reply, Bundle().apply { putInt("RESPONSE_CODE", 0) })
                }
                else -> writeBundle(reply, Bundle().apply { putInt("RESPONSE_CODE", 3) })
            }
            return true
        }

        private fun writeBundle(reply: Parcel, bundle: Bundle) {
            reply.writeInt(1)
            bundle.writeToParcel(reply, 0)
        }
    }


    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
