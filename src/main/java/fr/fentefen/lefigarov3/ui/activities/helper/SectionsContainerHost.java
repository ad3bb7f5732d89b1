package fr.fentefen.lefigarov3.ui.activities.helper;

/**
 * An activity that can show a category's section page.
 */
public interface SectionsContainerHost {

    void openSection(long categoryId);
}
