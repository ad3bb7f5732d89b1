package fr.fentefen.lefigarov3.data.widget;

import fr.fentefen.lefigarov3.R;

/**
 * The home-screen widget that shows a list of the articles of the chosen category.
 */
public class WidgetList extends WidgetProvider {

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_list;
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
