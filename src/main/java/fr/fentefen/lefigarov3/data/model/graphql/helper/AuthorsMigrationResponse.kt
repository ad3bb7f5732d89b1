/*
 * Collects the values of a map keyed by string ids into a list of JOURNALIST authors, skipping
 * null values. A null data or map yields an empty list.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Author
import fr.fentefen.lefigarov3.data.model.graphql.AuthorType

class AuthorsMigrationResponse(val data: DataJournalistInfo?) {

    /** @return [Author] list. */
    fun getAuthors(): List<Author> {
        val authors: MutableList<Author> = ArrayList()

        data?.journalistsInfosFromEidosIds?.let { authorMap ->
            for (key in authorMap.keys) {
                val authorJournalist: AuthorJournalistInfo? = authorMap[key]
                authorJournalist?.author?.let { authors.add(it) }
            }
        }

        return authors
    }

    /**
     * Each access to author builds a new Author, with signature as the name and id as the
     * identifier.
     */
    class AuthorJournalistInfo(val id: String, val signature: String) {
        val author: Author
            get() = Author(AuthorType.JOURNALIST, signature, id)
    }

    class DataJournalistInfo(val journalistsInfosFromEidosIds: Map<String, AuthorJournalistInfo>?)
}
