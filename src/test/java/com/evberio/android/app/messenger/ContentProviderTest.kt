/*
 * Exercises the app's content provider against the stub server. A received message and a reply
 * draft go in through the ContentResolver, then the threads, drafts and unread URIs are queried.
 * Next, a lock and a mark-all-read update are applied, and the test checks both the provider's
 * rows and the server's copy of the message. Messages travel as a serialized MessageDom under one
 * ContentValues key. Query results are read back as lists of string columns, so whole results
 * compare with a single assertEquals.
 */
package com.evberio.android.app.messenger

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.content.provider.EvbeRioProvider
import com.evberio.android.app.content.provider.EvbeRioProvider.ProviderUris
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.store
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.utils.MessageSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContentProviderTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun providerKeepsThreadsReadFlagsLocksAndDrafts() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        SignedIn.home("cora_provider")
        val cora = store.findAccount("cora_provider")
        val dan = store.addAccount("dan_provider", "dan_provider@example.org", "Secret#2026")
        // The server-side message; its id and date are reused for the local copy so the provider
        // and the server refer to the same message.
        val sent = store.addMessage(dan.id, cora.id, "Hello Cora", null, null)
        val id = sent.get("id").asString
        // Registers the provider under this authority; the resolver calls below reach it only
        // after this.
        Robolectric.setupContentProvider(EvbeRioProvider::class.java, "com.evberio.android.app.provider")
        val resolver = app.contentResolver
        // Reads every row in cursor order as the values of the named columns; generateSequence
        // stops when moveToNext returns false, getColumnIndexOrThrow fails on a missing column,
        // and use closes the cursor.
        fun rows(uri: Uri, vararg cols: String) = resolver.query(uri, null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) cols.map { c.getString(c.getColumnIndexOrThrow(it)) } else null }.toList()
        }
        fun message(m: MessageDom) = ContentValues().apply { put("CONTENT_KEY_MESSAGE", MessageSerializer.serialize(m)) }

        // the received message is stored, and a draft of the answer kept (as MessageManager does)
        val partner = ProfileDom.fromId(dan.id)
        // Stored with RECEIVED status, so it counts toward the thread's unread count checked
        // below.
        resolver.insert(ProviderUris.MESSAGES_URI, message(MessageDom(id, partner, "Hello Cora", sent.get("date").asString,
            MessageDom.TransmissionStatus.RECEIVED, false, true, null)))
        // The draft has an empty id and is keyed by its partner, which is how the drafts URI with
        // the partner id appended finds it.
        resolver.insert(ProviderUris.DRAFTS_URI, message(MessageDom("", partner, "See you at eight",
            "2026-12-15T10:00:00+0000", MessageDom.TransmissionStatus.DRAFT, false, false, null)))
        // Exactly one thread row: the draft adds no second thread, and the thread text stays the
        // received message, not the draft.
        assertEquals(listOf(listOf(dan.id, "Hello Cora", "1")), rows(ProviderUris.THREADS_URI, "other_id", "text", "unread_count"))
        assertEquals(listOf(listOf("See you at eight")), rows(Uri.withAppendedPath(ProviderUris.DRAFTS_URI, dan.id), "text"))
        // The unread view lists the message by the server id given in the insert.
        assertEquals(listOf(listOf(id)), rows(ProviderUris.UNREAD_URI, "_id"))

        // lock the message, then mark everything read: the rows change and the server keeps both
        resolver.update(Uri.withAppendedPath(ProviderUris.MESSAGES_URI, id), ContentValues().apply { put("CONTENT_KEY_MESSAGE_LOCK", 1) }, null, null)
        // An update with no values and no selection on the whole messages URI is the mark-all-read
        // call.
        resolver.update(ProviderUris.MESSAGES_URI, null, null, null)
        // Column values come back as strings, so the lock set before shows as "1" and read as "0".
        assertEquals(listOf(listOf(id, "1", "0")), rows(ProviderUris.MESSAGES_URI, "_id", "locked", "unread"))
        assertEquals(emptyList<List<String>>(), rows(ProviderUris.UNREAD_URI, "_id"))
        // Reads the same object that addMessage returned, so it passes only once the server has
        // applied both changes to that stored object.
        assertTrue(idle(compose, 10_000) { sent.get("locked").asBoolean && !sent.get("unread").asBoolean })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
