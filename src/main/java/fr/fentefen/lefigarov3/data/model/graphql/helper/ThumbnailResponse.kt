/*
 * An image with an optional credit and caption for a thumbnail.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Image

class ThumbnailResponse(val image: Image, val credit: String?, val caption: String?)
