package app.tracking

/**
 * All fields are var; equals and hashCode change after any update.
 */
data class Cookie(
    var id: String,
    var counterDay: Int,
    var counterMonth: Int,
    var lastUpdate: String,
    var firstUpdate: String,
    var idIntCookie: String
)
