package fr.fentefen.lefigarov3.data.model;

/**
 * The saved state of the dynamic widgets (ArticleCommons.sDynamicWidgetSave); no code reads its members yet.
 */
public class DynamicWidgetsSave {
}
