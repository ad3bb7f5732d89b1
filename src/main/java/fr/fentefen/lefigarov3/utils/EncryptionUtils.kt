/*
 * Decrypts fixed values with the simbio Encryption library. Each call builds a new Encryption
 * instance from a password that wraps the key in the salt on both sides.
 */
package fr.fentefen.lefigarov3.utils

import se.simbio.encryption.Encryption

object EncryptionUtils {
    private val salt = ""

    private fun buildPassword(key: String): String {
        return "$salt$key$salt"
    }

    private fun decrypt(encryptedText: String, key: String): String? {
        val iv = ByteArray(16)
        val encryption = Encryption.getDefault(buildPassword(key), salt, iv)
        return encryption.decryptOrNull(encryptedText)
    }

    private fun encrypt(data: String, key: String): String? {
        val iv = ByteArray(16)
        val encryption = Encryption.getDefault(buildPassword(key), salt, iv)
        return encryption.encryptOrNull(data)
    }

    /**
     * A null from decryptOrNull, which means decryption failed, becomes an empty string here,
     * while getSomethingImportant passes the null through.
     */
    fun getAnotherImportantThing() = decrypt(
        "",
        ""
    ) ?: ""

    fun getEvenOneMoreImportantThing() = decrypt(
        "",
        ""
    ) ?: ""

    fun getSomethingImportant() = decrypt(
        "",
        ""
    )
}
