/*
 * Holds one goal and formats it as time then scorer, marking own goals.
 */
package fr.fentefen.lefigarov3.data.model.graphql.livescore

class ArticleDetailsGoal(val name: String, val time: String, val type: String?) {

    val displayInfo: String
        get() {
            val builder = StringBuilder()
                    .append(time)
                    .append(" ")
                    .append(name)

            // No space before the marker: time "45'", name "Player" and an own goal give "45'
            // Player(CSC)".
            if (type == OWN_GOAL) {
                builder.append("(CSC)")
            }

            return builder.toString()
        }

    companion object {
        const val OWN_GOAL = "OWN_GOAL"
    }
}
