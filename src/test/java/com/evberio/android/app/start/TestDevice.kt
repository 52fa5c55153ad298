package com.evberio.android.app.start

import android.content.Context
import android.provider.Settings
import java.security.Provider
import java.security.Security

/**
 * What a real device has and Robolectric's does not: an ANDROID_ID (the app salts with it), and
 * PBEWithMD5AndDES as Android's BouncyCastle offers it (the JVM's own one takes 8-byte salts only).
 */
object TestDevice {
    fun prepare(context: Context) {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5e1ec7ed0a11d00d")
        if (Security.getProvider("AndroidPbe") == null) Security.insertProviderAt(AndroidPbe(), 1)
    }

    private class AndroidPbe : Provider("AndroidPbe", "1.0", "PBEWithMD5AndDES of BouncyCastle") {
        init {
            put("Cipher.PBEWithMD5AndDES", "org.bouncycastle.jcajce.provider.symmetric.DES\$PBEWithMD5")
            put("SecretKeyFactory.PBEWithMD5AndDES", "org.bouncycastle.jcajce.provider.symmetric.DES\$PBEWithMD5KeyFactory")
        }
    }
}
