/*
 * Maps importance labels to values. getPostImportance needs an exact, case-sensitive match, so
 * null, "important" or any unknown text gives STANDARD.
 */
package fr.fentefen.lefigarov3.data.model.graphql.post

enum class PostImportance(val type: String) {
    STANDARD("Standard"),
    IMPORTANT("Important");

    companion object {
        fun getPostImportance(name: String?): PostImportance {
            for (status in PostImportance.values()) {
                if (status.type == name) {
                    return status
                }
            }
            return PostImportance.STANDARD
        }
    }
}
