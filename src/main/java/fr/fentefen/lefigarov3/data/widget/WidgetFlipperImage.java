package fr.fentefen.lefigarov3.data.widget;

import fr.fentefen.lefigarov3.R;

/**
 * The home-screen widget that shows a flipper of the images of the chosen category's articles.
 */
public class WidgetFlipperImage extends WidgetProvider {

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_flipper_image;
    }

    @Override
    public int getWidgetType() {
        return 3;
    }
}
