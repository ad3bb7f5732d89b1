package fr.fentefen.lefigarov3.data.model.helper

/**
 * Answer of the votes call of a poll: the vote count of each answer id.
 */
class VotesResponse(val sondage: Sondage?) {

    class Sondage(val votes: List<Vote>?)

    class Vote(val id: String, val votes: Int)
}
