package fr.fentefen.lefigarov3.data.model.helper

/**
 * An ad event told by one line of text, for the debug list.
 */
class SimpleAdInfo(private val text: String) : AdInfo {

    override fun shortInfo() = text

    override fun toString() = text
}
