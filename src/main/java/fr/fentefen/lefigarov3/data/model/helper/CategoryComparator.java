package fr.fentefen.lefigarov3.data.model.helper;

import fr.fentefen.lefigarov3.data.model.Category;

import java.util.Comparator;

public class CategoryComparator implements Comparator<Category> {
    @Override
    public int compare(Category category1, Category category2) {
        // Sorts categories by the position the user gave them, ascending.
        return Long.compare(category1.getUserPosition(), category2.getUserPosition());
    }
}
