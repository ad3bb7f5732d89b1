/*
 * Produces a SHA-256 hex digest of the value placed between two fixed strings, each derived by
 * shifting every character code of a literal by -1. Any failure is logged and yields an empty
 * string.
 */
package com.obverel.mobile.android.internal.utils

import java.security.MessageDigest

internal object Encryptor {
    private fun hashString(input: String, algorithm: String): String {
        return MessageDigest
            .getInstance(algorithm)
            .digest(input.toByteArray())
            .fold("", { str, it -> str + "%02x".format(it) })
    }

    private fun sha256(input: String) = hashString(input, "SHA-256")

    fun encrypt(value: String): String {
        return kotlin.runCatching {
            sha256("${encrypt("96bwEi", -1)}$value${encrypt("JO4wQ*", -1)}")
        }.onFailure { Logger.e(it, "Fail encrypt string") }.getOrDefault("")
    }

    private fun encrypt(input: String, shift: Int): String {
        val stringBuilder = StringBuilder()
        input.forEach { stringBuilder.append((it + shift).code.toChar()) }
        return stringBuilder.toString()
    }
}
