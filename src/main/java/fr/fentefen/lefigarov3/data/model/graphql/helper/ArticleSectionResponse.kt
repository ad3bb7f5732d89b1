/*
 * Wraps one section; NewsFlashResponse reads a list of these from breadcrumb.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Section

class ArticleSectionResponse(
    val resource: Section
)
