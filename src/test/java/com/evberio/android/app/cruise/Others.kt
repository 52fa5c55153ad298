package com.evberio.android.app.cruise

import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * What other accounts (and the user on another device) did earlier, done through the stub
 * server's own REST handlers with a session of that account: viewing a profile records a visit,
 * leaving a footprint and liking a picture store them.
 */
class Others(private val session: String) {

    /** Opens the full profile of id (the server records the visit). */
    fun viewProfile(id: String) = call("GET", "v4/profiles/$id/full")

    /** Leaves the footprint footprintId on the profile of id. */
    fun leaveFootprint(id: String, footprintId: String) =
        call("PUT", "v4/profiles/$id/footprint", """{"footprint_id":"$footprintId"}""")

    /** Likes the picture pictureId. */
    fun like(pictureId: String) =
        call("POST", "v4/reactions/pictures/basic", """{"element_id":"$pictureId","value":"LIKE"}""")

    private fun call(method: String, path: String, json: String? = null): String {
        val body = json?.toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(StubBackend.server.baseUrl() + path)
            .header("X-Session-Id", session).method(method, body).build()
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            check(response.isSuccessful) { "$method $path: ${response.code} $text" }
            return text
        }
    }

    companion object {
        private val client by lazy {
            val certificates = StubBackend.server.clientCertificates()
            OkHttpClient.Builder()
                .sslSocketFactory(certificates.sslSocketFactory(), certificates.trustManager).build()
        }

        private val store: Store get() = StubBackend.server.store()

        /** A session of the account name (created when the server has none by that name). */
        fun account(name: String): Pair<Store.Account, Others> = synchronized(store) {
            val account = store.findAccount(name) ?: store.addAccount(name, "$name@example.org", "Secret#2026")
            account to Others(store.newSession(account))
        }

        /** A picture of ownerId as an upload stores it (a small PNG of one colour). */
        fun picture(ownerId: String, rgb: Int = 0x3366CC): String = synchronized(store) {
            val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, rgb)
            val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
            Store.str(store.addPicture(ownerId, null, null, bytes), "id")
        }
    }
}
