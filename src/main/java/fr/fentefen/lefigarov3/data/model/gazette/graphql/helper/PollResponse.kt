/*
 * Raw poll node from the response, turned into a domain Poll when it is complete enough.
 */
package fr.fentefen.lefigarov3.data.model.gazette.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Poll
import fr.fentefen.lefigarov3.data.model.graphql.PollAnswer

class PollResponse constructor(
    val __typename: String,
    val id: String,
    val question: String?,
    val url: String?,
    val isActive: Boolean = false,
    val answers: List<PollAnswer>?
) {

    /**
     * A Poll is built only for the "Poll" typename with both question and answers present;
     * otherwise null. Answers may still be empty and url may be null.
     */
    val poll: Poll?
        get() = if (__typename == "Poll" && question != null && answers != null) {
            Poll(
                answers = answers,
                isActive = isActive,
                id = id,
                question = question,
                url = url
            )
        } else null
}
