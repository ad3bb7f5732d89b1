/*
 * Carries signature text. isValid holds when content or signature is non-empty, whatever id holds.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class StructuredSignature(val content: String?, val signature: String?, val id: String?) {

    fun isValid(): Boolean {
        if (this.content != null && this.content.isNotEmpty()) {
            return true
        }
        if (this.signature != null && this.signature.isNotEmpty()) {
            return true
        }
        return false
    }
}
