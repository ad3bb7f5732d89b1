/*
 * Holds one photo's optional caption, credit and title along with its required image.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class PhotoItem(val caption: String?, val credit: String?, val title: String?, val image: Image)
