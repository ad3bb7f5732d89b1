package keys

/**
 * Keys of the counter's cookie fields in its preferences.
 */
object PrefKeys {
    fun forIndex(index: Int): String = "COOKIE_$index"
}
