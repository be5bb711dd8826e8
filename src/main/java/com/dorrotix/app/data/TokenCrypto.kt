/*
 * Encrypts the stored sensitive fields (login token, phone and name, member names, notes, comments,
 * chat drafts) with AES-256-GCM. The key is made once and kept in the app's private preferences;
 * the app calls init from LifeLineApp.onCreate. An encrypted value is "enc1:" plus Base64 of the
 * 12-byte IV followed by the ciphertext and tag, so isEncrypted tells it from plain text, and
 * values written before encryption existed are returned as they are.
 */
package com.dorrotix.app.data

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object TokenCrypto {
    private const val PREFIX = "enc1:"
    private const val PREFS = "token_crypto"
    private const val PREF_KEY = "aes_key"
    private const val IV_BYTES = 12
    private const val TAG_BITS = 128

    @Volatile private var key: SecretKey? = null
    private val random = SecureRandom()

    /** Loads the key from the app's private preferences, making and saving one on first use. */
    @Synchronized
    fun init(context: Context) {
        if (key != null) return
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val stored = prefs.getString(PREF_KEY, null)
        key = if (stored != null) {
            SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        } else {
            KeyGenerator.getInstance("AES").apply { init(256, random) }.generateKey().also {
                prefs.edit().putString(PREF_KEY, Base64.encodeToString(it.encoded, Base64.NO_WRAP)).commit()
            }
        }
    }

    private fun requireKey(): SecretKey = key ?: error("TokenCrypto.init(context) was not called")

    fun isEncrypted(value: String): Boolean = value.startsWith(PREFIX)

    /** Empty text stays empty, so an unset field still reads as unset. */
    fun encryptString(plain: String): String {
        if (plain.isEmpty()) return ""
        val iv = ByteArray(IV_BYTES).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, requireKey(), GCMParameterSpec(TAG_BITS, iv))
        val sealed = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return PREFIX + Base64.encodeToString(iv + sealed, Base64.NO_WRAP)
    }

    /**
     * Plain (never encrypted) text is returned unchanged. A value that fails its GCM tag check, or
     * was made with another key, throws.
     */
    fun decryptString(value: String): String {
        if (!isEncrypted(value)) return value
        val raw = Base64.decode(value.substring(PREFIX.length), Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, requireKey(), GCMParameterSpec(TAG_BITS, raw, 0, IV_BYTES))
        return String(cipher.doFinal(raw, IV_BYTES, raw.size - IV_BYTES), Charsets.UTF_8)
    }

    fun encrypt(plain: String): String = encryptString(plain)

    fun decrypt(value: String): String = decryptString(value)
}
