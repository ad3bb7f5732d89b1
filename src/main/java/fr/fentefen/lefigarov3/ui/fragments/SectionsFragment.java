/*
 * Concrete sections fragment that adds a horoscope ("astro") block to the shared section list. For
 * category 1770 it appends an ASTRO section when the user has saved chosen signs in the settings
 * preferences. getViewData maps view types 28 and 29 to their card layouts, and fillView sets
 * fonts and listeners that don't depend on the item. bindView then rebuilds the type 29 card with
 * one entry per chosen sign.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.model.Section;
import fr.fentefen.lefigarov3.data.model.helper.SectionType;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeHpInfo;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.utils.FontUtils;
import fr.fentefen.lefigarov3.utils.HoroscopeActivityHelper;

import java.util.HashSet;
import java.util.Set;

public class SectionsFragment extends SectionsAbstractFragment {

    /**
     * The category id and the top-level flag are stored in the arguments bundle under
     * "category_id" and "visible".
     */
    public static SectionsFragment newInstance(long categoryId, boolean isTopLevelFragment) {
        SectionsFragment fragment = new SectionsFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("category_id", categoryId);
        arguments.putBoolean("visible", isTopLevelFragment);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void bindView(View view, int viewType, Section section, int position) {
        // Only view type 29 needs per-bind work; the sign cards are rebuilt each time from the
        // current preference.
        if (viewType == 29) {
            // A missing preference yields an empty set, so no sign cards are added.
            Set<String> astro = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getStringSet("com.lefigaro.madamefigaro.settings.astro_ma_une", new HashSet<String>());
            ViewGroup astrosLayout = view.findViewById(R.id.astro_items);
            // Removing the old children first keeps a re-bound view from stacking duplicate cards.
            astrosLayout.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // Cards follow the enum's declaration order, not the order of selection; saved values
            // are matched against String.valueOf of each sign's value.
            for (final HoroscopeSign horoscopeSign: HoroscopeSign.values()) {
                if (astro.contains(String.valueOf(horoscopeSign.getValue()))) {
                    View itemView = layoutInflater.inflate(R.layout.card_astro_single, null);
                    FontUtils.applyVelinoBookItalicFont(itemView.findViewById(R.id.title));
                    ((TextView) itemView.findViewById(R.id.title)).setText(getString(R.string.new_article_astro_title, getString(horoscopeSign.getStringId())));
                    ((ImageView)itemView.findViewById(R.id.image)).setImageResource(horoscopeSign.getGfxId());
                    // Each listener captures its own final sign, so every card opens the detail
                    // screen for that sign.
                    itemView.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HoroscopeActivityHelper.openHoroscopeDetailActivity(getActivity(), horoscopeSign, HoroscopeHpInfo.NORMAL_DAILY, true);
                        }
                    });
                    astrosLayout.addView(itemView);
                }
            }
        }
    }


    @Override
    protected void fillView(View view, int viewType) {
        // Runs the setup that doesn't depend on the item's position: fonts, the top margin and,
        // for type 28, a listener that opens the horoscope screen.
        switch (viewType) {
            case 28:
                formatTopMargin(view);
                FontUtils.applyVelinoBookItalicFont(view.findViewById(R.id.title));
                FontUtils.applyOpenSansSemiBoldFont(view.findViewById(R.id.label));
                view.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HoroscopeActivityHelper.openHoroscopeActivity(getActivity(), HoroscopeHpInfo.NORMAL_DAILY);
                    }
                });
                break;
            case 29:
                FontUtils.applyVelinoMediumItalicFont(view.findViewById(R.id.main_title));
                formatTopMargin(view);
                break;
            default: break;
        }
    }

    @Override
    protected Pair<Integer, String> getViewData(int viewType) {
        // Each known type pairs a layout with the "card_full_span_margins" string; any other type
        // gets null.
        switch (viewType) {
            case 28:
                // Tablets get a different emphasis layout for type 28.
                return new Pair<>(CommonsBase.sIsTabletVersion ? R.layout.card_astro_emphasis_tablet : R.layout.card_astro_emphasis, "card_full_span_margins");
            case 29:
                return new Pair<>(R.layout.card_astro_block, "card_full_span_margins");
            default:
                return null;
        }
    }

    @Override
    protected void handleMainLoaderItems() {
        // Only category 1770 does this: it reapplies the swipe-refresh rule and may add the astro
        // section.
        if (mCategoryId == 1770L) {
            mSwipeRefreshLayout.setEnabled(ArticleDirectDatabase.isThereAnyMauUneCategory(this.getContext()));
            Set<String> astro = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getStringSet("com.lefigaro.madamefigaro.settings.astro_ma_une", new HashSet<String>());
            // With no chosen signs no section is added; otherwise it goes at the end, after the
            // loaded sections and rate-me item and before ads and the favourites bloc.
            if (astro.size() > 0) {
                Section astroSection = new Section(SectionType.ASTRO.toString(), "", "", null, "", null, null);
                mItems.add(astroSection);
            }
        }
    }

}
