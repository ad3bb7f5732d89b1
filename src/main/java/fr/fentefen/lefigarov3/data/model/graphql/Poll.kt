package fr.fentefen.lefigarov3.data.model.graphql

class Poll(val id: String, val question: String, val url: String?, val isActive: Boolean, val answers: List<PollAnswer>)
