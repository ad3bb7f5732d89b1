/*
 * Holds an image link with size and color; imageRatio divides width by height, or gives 0 when
 * either is unknown.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class Image(
        val url: String,
        val width: Int = 0,
        val height: Int = 0,
        val dominantColor: String?
) {
    val imageRatio: Float
        get() {
            return if (width > 0 && height > 0) width.toFloat() / height.toFloat() else 0f
        }
}
