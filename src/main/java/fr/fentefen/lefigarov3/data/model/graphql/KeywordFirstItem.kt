/*
 * Groups a main keyword with its text, credits, body parts, related keywords and article count.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class KeywordFirstItem (
        val mainKeyword: Keyword,
        val snippet: String?,
        val credits: String?,
        val parts: List<BodyItem>,
        val relatedKeywords: List<Keyword>,
        val numberOfArticles: Int
)
