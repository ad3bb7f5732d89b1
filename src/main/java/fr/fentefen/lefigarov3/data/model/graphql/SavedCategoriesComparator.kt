package fr.fentefen.lefigarov3.data.model.graphql

/**
 * Sorts saved categories with the one just added first, the others by name.
 */
class SavedCategoriesComparator(private val justAdded: String) : Comparator<SavedCategory> {
    override fun compare(category1: SavedCategory, category2: SavedCategory): Int {
        if (category1.id == justAdded && category2.id != justAdded) return -1
        if (category2.id == justAdded && category1.id != justAdded) return 1
        return category1.id.compareTo(category2.id, ignoreCase = true)
    }
}
