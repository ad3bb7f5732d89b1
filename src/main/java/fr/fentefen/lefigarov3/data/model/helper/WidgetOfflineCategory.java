package fr.fentefen.lefigarov3.data.model.helper;

/**
 * An extra category offered by the widget and the offline settings (ArticleHpCommons); no code reads its members yet.
 */
public class WidgetOfflineCategory {
}
