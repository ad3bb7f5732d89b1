/*
 * Groups seven string attribute values; each has a fixed default used when the constructor call
 * omits that argument.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class AttributesResponse(
        val width: String = "500",
        val height: String = "417",
        val style: String = "border:none;overflow:hidden",
        val scrolling: String = "no",
        val frameborder: String = "0",
        val allowtransparency: String = "true",
        val allow: String = "encrypted-media",
)
