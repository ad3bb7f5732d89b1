package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * The "data" of a topic answer: the topic page has the shape of a section page.
 */
class TopicResponse(val topic: SectionResponse?)
