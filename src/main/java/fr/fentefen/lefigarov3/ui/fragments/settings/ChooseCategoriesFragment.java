/*
 * Lets the user pick which article categories and horoscope signs to follow, and set the order of
 * the chosen categories, across two tabbed panels. The first panel is a list of toggleable items;
 * the second is a drag-to-reorder list. onActivityCreated loads every category from the database
 * and the chosen signs from shared preferences, fills the adapter's chosen lists, and then builds
 * the choose panel. Every toggle, whether from the choose panel or from a row's remove mark, goes
 * through changeCategoryVisibility or changeAstroVisibility. Those two methods keep the adapter,
 * the choose-panel selection marks, the modify tab's enabled state and an undo snackbar in step.
 * onStop writes the chosen category order and the chosen signs back, then reports a stat.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.MadameDirectDatabase;
import fr.fentefen.lefigarov3.data.model.Category;
import fr.fentefen.lefigarov3.data.model.helper.AstroComparator;
import fr.fentefen.lefigarov3.data.model.helper.CategoryComparator;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeType;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.utils.FontUtils;
import fr.fentefen.lefigarov3.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the click listener for the back button, the floating button and both tab buttons, all
 * wired in onCreateView.
 */
public class ChooseCategoriesFragment extends BaseFragment implements View.OnClickListener {

    // Added to horoscope sign values so their tags and item ids don't clash with category ids
    private static final int ASTRO_ID_OFFSET = 1000000;
    /**
     * BUTTONS, BUTTONS_TITLES and LAYOUTS are parallel: index 0 is the choose tab and its panel,
     * index 1 the modify tab and its panel, and setSelected and changeViewEnabledState take these
     * indexes.
     */
    private static final int[] BUTTONS = new int[]{R.id.choose_categories, R.id.modify_categories};
    private static final int[] BUTTONS_TITLES = new int[]{R.string.ma_une_add, R.string.ma_une_modify};
    private static final int[] LAYOUTS = new int[]{R.id.choose_categories_scroll_layout, R.id.modify_categories_layout};
    private static final String[] PROJECTION = new String[]{"_id", "name", "chosen", "user_position"};
    /**
     * Set in onCreateView and configured in onActivityCreated; shows the chosen categories
     * followed by the chosen signs.
     */
    RecyclerView mChosenCategoriesRecycler;
    private ChosenCategoryAdapter mChosenCategoryAdapter;
    /**
     * Both this manager and mWrappedAdapter, the drag-aware adapter the recycler actually uses,
     * are created in onActivityCreated and released and cleared in onDestroyView.
     */
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;
    /**
     * Every category offered, each carrying its own chosen flag; the adapter's category list holds
     * these same Category objects for the chosen ones, in the user's order.
     */
    private List<Category> mCategoryList = new ArrayList<>();
    /**
     * Every sign of NORMAL type, shown in the choose panel; the chosen subset lives in the
     * adapter's astro list.
     */
    private List<HoroscopeSign> mAstroList = new ArrayList<>();
    /**
     * Index of the visible tab, 0 for choose and 1 for modify; it picks stat 103 or 104 in
     * sendStat and decides whether emptying the list must switch back to the choose tab.
     */
    private int mMaUneCategory = 0;

    /**
     * Adds the sign to the chosen list if absent, or removes it if present. It then syncs the
     * choose-panel mark and the modify tab, shows an add or remove snackbar, and reports stat 105.
     */
    private void changeAstroVisibility(HoroscopeSign horoscopeSign) {
        int listPosition = 0;
        boolean isChosen;

        // Sign rows sit after all category rows in the adapter, so with 2 categories, removing the
        // sign at index 1 notifies adapter position 3.
        if (mChosenCategoryAdapter.getAstroList().contains(horoscopeSign)) {
            isChosen = false;
            for (int i = 0; i < mChosenCategoryAdapter.getAstroList().size(); i++) {
                if (mChosenCategoryAdapter.getAstroList().get(i).equals(horoscopeSign)) {
                    listPosition = i;
                    mChosenCategoryAdapter.getAstroList().remove(i);
                    mChosenCategoryAdapter.notifyItemRemoved(i + mChosenCategoryAdapter.getCategoryList().size());
                    // If the removed sign was row 0, the sign that now leads the list is rebound
                    // so onBindViewHolder hides its separator.
                    if (i == 0 && mChosenCategoryAdapter.getCategoryList().size() == 0 && mChosenCategoryAdapter.getAstroList().size() > 0) {
                        mChosenCategoryAdapter.notifyItemChanged(0);
                    }
                }
            }
        } else {
            // The sign is sorted into place, so its new position is not tracked and the whole list
            // is refreshed; listPosition stays 0 because the add message offers no undo.
            isChosen = true;
            mChosenCategoriesRecycler.scrollToPosition(0);
            mChosenCategoryAdapter.getAstroList().add(horoscopeSign);
            Collections.sort(mChosenCategoryAdapter.getAstroList(), new AstroComparator());
            mChosenCategoryAdapter.notifyDataSetChanged();
        }
        // The choose-panel image tagged with the sign's offset value mirrors the new chosen state.
        if (getView() != null && getView().findViewWithTag(String.valueOf(horoscopeSign.getValue() + ASTRO_ID_OFFSET)) != null) {
            getView().findViewWithTag(String.valueOf(horoscopeSign.getValue() + ASTRO_ID_OFFSET)).setSelected(isChosen);
        }
        // With nothing chosen, the modify tab is disabled, and if it was showing, the view falls
        // back to the choose tab.
        if (mChosenCategoryAdapter.getCategoryList().size() + mChosenCategoryAdapter.getAstroList().size() == 0) {
            changeViewEnabledState(1, false);
            if (mMaUneCategory == 1) {
                setSelected(0);
            }
        } else {
            changeViewEnabledState(1, true);
        }


        // Message body index 0 with code 5 means added, index 1 with code 6 means removed; only
        // code 6 gets an undo action, which reinserts at listPosition.
        showAstroSnackMessage(getString(Commons.CATEGORY_POP_UP_BODY[isChosen ? 0 : 1], getString(horoscopeSign.getStringId())),
                isChosen ? 5 : 6,
                horoscopeSign,
                listPosition
        );
        // Stat 105 carries the sign's display name and whether it was just chosen or dropped.
        Map<String, Object> params = new HashMap<>();
        params.put("main_category_name", getString(horoscopeSign.getStringId()));
        params.put("is_subsribe", isChosen);
        StatsManager.handleStat(getActivity(),
                105,
                params);
    }

    /**
     * Flips the chosen flag of the category with this id, using the first match in mCategoryList;
     * an id not in the list changes nothing. It then updates the adapter, the choose panel, the
     * modify tab, the snackbar and stat 105.
     */
    private void changeCategoryVisibility(long id) {
        for (int i = 0; i < mCategoryList.size(); i++) {
            Category category = mCategoryList.get(i);
            if (category.getId() != id) {
                continue;
            }
            // The flag is flipped on the shared Category object, so the adapter list and the undo
            // action see the same state.
            category.setIsChosen(!category.isChosen());

            int listPosition = 0;
            if (!category.isChosen()) {
                // Category rows start at adapter position 0, so index j in the list is also the
                // adapter position to notify.
                for (int j = 0; j < mChosenCategoryAdapter.getCategoryList().size(); j++) {
                    if (mChosenCategoryAdapter.getCategoryList().get(j).getId() == id) {
                        listPosition = j;
                        mChosenCategoryAdapter.getCategoryList().remove(j);
                        mChosenCategoryAdapter.notifyItemRemoved(j);
                        // When the first row is removed and categories remain, the new first
                        // category is rebound so its separator is hidden.
                        if (j == 0 && mChosenCategoryAdapter.getCategoryList().size() > 0) {
                            mChosenCategoryAdapter.notifyItemChanged(0);
                        }
                        break;
                    }
                }
            } else {
                // A newly chosen category is appended after the other chosen categories, not
                // sorted; the list refreshes and scrolls to the top.
                mChosenCategoriesRecycler.scrollToPosition(0);
                mChosenCategoryAdapter.getCategoryList().add(category);
                mChosenCategoryAdapter.notifyDataSetChanged();
            }

            // The choose-panel image tagged with the id string mirrors the category's new state.
            if (getView() != null && getView().findViewWithTag(String.valueOf(id)) != null) {
                getView().findViewWithTag(String.valueOf(id)).setSelected(category.isChosen());
            }

            if (mChosenCategoryAdapter.getCategoryList().size() + mChosenCategoryAdapter.getAstroList().size() == 0) {
                changeViewEnabledState(1, false);
                if (mMaUneCategory == 1) {
                    setSelected(0);
                }
            } else {
                changeViewEnabledState(1, true);
            }

            // For a removal, the undo needs the id and the index the category was removed from.
            showSnackMessage(
                    getString(Commons.CATEGORY_POP_UP_BODY[category.isChosen() ? 0 : 1], category.getName()),
                    (category.isChosen()) ? 5 : 6,
                    category.getId(),
                    listPosition
            );
            Map<String, Object> params = new HashMap<>();
            params.put("main_category_name", category.getName());
            params.put("is_subsribe", category.isChosen());
            StatsManager.handleStat(getActivity(),
                    105,
                    params);
            break;
        }
    }

    /**
     * Enables or disables the tab button at the given BUTTONS index together with its parent view;
     * it does nothing while the fragment has no view.
     */
    private void changeViewEnabledState(int buttonNumber, boolean enable) {
        if (getView() != null) {
            getView().findViewById(BUTTONS[buttonNumber]).setEnabled(enable);
            ((View) getView().findViewById(BUTTONS[buttonNumber]).getParent()).setEnabled(enable);
        }
    }

    /**
     * Marks the tab button and its parent as selected or not; setSelected uses this to highlight
     * the active tab.
     */
    private void changeViewSelectedState(int buttonNumber, boolean select) {
        if (getView() != null) {
            getView().findViewById(BUTTONS[buttonNumber]).setSelected(select);
            ((View) getView().findViewById(BUTTONS[buttonNumber]).getParent()).setSelected(select);
        }
    }

    /**
     * Inflates one row per category into the categories layout and one per sign into the astro
     * layout, without clearing either layout first. Category rows take their selected state from
     * their own flag. Sign rows read it from the adapter's astro list, so that list must already
     * be filled.
     */
    private void createChooseView() {
        if (getView() == null) {
            return;
        }

        ViewGroup layout = getView().findViewById(R.id.choose_categories_layout);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (Category category : mCategoryList) {
            // The id is copied to a final local so each row's click listener toggles its own
            // category.
            final long id = category.getId();
            View item = inflater.inflate(R.layout.view_choose_category_item, null);
            ((TextView) item.findViewById(R.id.title)).setText(category.getName());
            FontUtils.applyOpenSansLightFont(item.findViewById(R.id.title));
            item.findViewById(R.id.image).setSelected(category.isChosen());
            // This tag is how changeCategoryVisibility and the undo action later find the image
            // with findViewWithTag.
            item.findViewById(R.id.image).setTag(String.valueOf(category.getId()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCategoryVisibility(id);
                }
            });
            layout.addView(item);
        }

        layout = getView().findViewById(R.id.choose_astro_layout);
        for (HoroscopeSign horoscopeSign : mAstroList) {
            View item = inflater.inflate(R.layout.view_choose_astro_item, null);
            ((TextView) item.findViewById(R.id.title)).setText(horoscopeSign.getStringId());
            FontUtils.applyOpenSansLightFont(item.findViewById(R.id.title));
            ((ImageView) item.findViewById(R.id.astro)).setImageResource(horoscopeSign.getPictogramId());
            item.findViewById(R.id.image).setSelected(mChosenCategoryAdapter.getAstroList().contains(horoscopeSign));
            // Uses the same offset tag that changeAstroVisibility and the undo look up; a sign
            // value of 3 is tagged "1000003".
            item.findViewById(R.id.image).setTag(String.valueOf(horoscopeSign.getValue() + ASTRO_ID_OFFSET));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAstroVisibility(horoscopeSign);
                }
            });
            layout.addView(item);
        }
    }

    /**
     * Takes no arguments; populateArguments, restoreState and saveState are empty, so all state
     * comes from the database and preferences in onActivityCreated.
     */
    public static ChooseCategoriesFragment newInstance() {
        return new ChooseCategoriesFragment();
    }

    @Override
    protected void populateArguments(Bundle bundle) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    /**
     * Reports the visible tab: 103 for choose, 104 for modify; runs in onStart and on each tab
     * switch.
     */
    private void sendStat() {
        StatsManager.handleStat(getActivity(), mMaUneCategory == 0 ? 103 : 104, null);
    }

    /**
     * Shows the panel at the given index, hides the other with GONE and highlights the matching
     * button. Without a view it returns early, and mMaUneCategory is not updated.
     */
    private void setSelected(int potision) {
        if (getView() != null) {
            mMaUneCategory = potision;
            for (int i = 0; i < BUTTONS.length; i++) {
                if (i == potision) {
                    changeViewSelectedState(i, true);
                    getView().findViewById(LAYOUTS[i]).setVisibility(View.VISIBLE);
                } else {
                    changeViewSelectedState(i, false);
                    getView().findViewById(LAYOUTS[i]).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows a long snackbar anchored to the floating button, with the text parsed as HTML. Only a
     * removal (what == 6) gets an undo action, which puts the sign back at its old index.
     */
    private void showAstroSnackMessage(String text, int what, final HoroscopeSign horoscopeSign, final int listPosition) {
        if (getView() == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.floating_button), Html.fromHtml(text), Snackbar.LENGTH_LONG);
        Utils.formatSnackBar(snackbar.getView());
        if (what == 6) {
            snackbar.setAction(R.string.snack_action_undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo is skipped if the sign was chosen again in the meantime. Otherwise the
                    // adapter position is the saved index plus the current category count: with 3
                    // categories and saved index 1, position 4 is inserted.
                    if (!mChosenCategoryAdapter.getAstroList().contains(horoscopeSign)) {
                        mChosenCategoryAdapter.getAstroList().add(listPosition, horoscopeSign);
                        mChosenCategoryAdapter.notifyItemInserted(listPosition + mChosenCategoryAdapter.getCategoryList().size());

                        if (getView() != null && getView().findViewWithTag(String.valueOf(horoscopeSign.getValue() + ASTRO_ID_OFFSET)) != null) {
                            getView().findViewWithTag(String.valueOf(horoscopeSign.getValue() + ASTRO_ID_OFFSET)).setSelected(true);
                        }
                        // The list holds at least this sign again, so the modify tab is
                        // re-enabled.
                        changeViewEnabledState(1, true);
                    }
                }
            });
        }
        snackbar.show();
    }

    /**
     * Category counterpart of showAstroSnackMessage; a removal's undo re-marks the category chosen
     * and reinserts it at its old index, which is also its adapter position.
     */
    private void showSnackMessage(String text, int what, final long id, final int listPosition) {
        if (getView() == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.floating_button), Html.fromHtml(text), Snackbar.LENGTH_LONG);
        Utils.formatSnackBar(snackbar.getView());
        if (what == 6) {
            snackbar.setAction(R.string.snack_action_undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mCategoryList.size(); i++) {
                        Category category = mCategoryList.get(i);
                        if (category.getId() != id) {
                            continue;
                        } else {
                            // The flag is set back to chosen before reinsertion so the
                            // choose-panel mark below reads true.
                            category.setIsChosen(true);
                        }
                        mChosenCategoryAdapter.getCategoryList().add(listPosition, category);
                        mChosenCategoryAdapter.notifyItemInserted(listPosition);

                        if (getView() != null && getView().findViewWithTag(String.valueOf(id)) != null) {
                            getView().findViewWithTag(String.valueOf(id)).setSelected(category.isChosen());
                        }
                        changeViewEnabledState(1, true);
                        break;
                    }
                }
            });
        }
        snackbar.show();
    }

    /**
     * Runs after onCreateView, so the recycler field and getView are set. It configures the list
     * and drag manager, then loads categories and signs into the adapter before createChooseView,
     * which reads the adapter's astro list.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mChosenCategoriesRecycler.setLayoutManager(linearLayoutManager);

        ((SimpleItemAnimator) mChosenCategoriesRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        mChosenCategoriesRecycler.setItemAnimator(new RefactoredDefaultItemAnimator());

        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // The shadow resource is cast to NinePatchDrawable, so it must be a nine-patch.
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
        // A drag starts only on long press, not on touch movement, and onCheckCanStartDrag limits
        // it to category rows.
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);

        mChosenCategoryAdapter = new ChosenCategoryAdapter();
        // The recycler gets the wrapped adapter, while the rest of this class sends its
        // notifications to mChosenCategoryAdapter directly.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mChosenCategoryAdapter);
        mChosenCategoriesRecycler.setAdapter(mWrappedAdapter);
        mRecyclerViewDragDropManager.attachRecyclerView(mChosenCategoriesRecycler);

        // The view opens on the choose tab.
        setSelected(0);

        // mCategoryList is replaced by the database result, and the chosen categories are copied
        // into the adapter in CategoryComparator order.
        mCategoryList = MadameDirectDatabase.getCategoriesForMaUne(getActivity());
        mChosenCategoryAdapter.getCategoryList().clear();
        for (Category category : mCategoryList) {
            if (category.isChosen()) {
                mChosenCategoryAdapter.getCategoryList().add(category);
            }
        }
        Collections.sort(mChosenCategoryAdapter.getCategoryList(), new CategoryComparator());

        mAstroList.clear();
        // Chosen signs are stored as a string set of sign values, the format onStop writes; a
        // missing key yields an empty set, so no sign starts chosen.
        Set<String> astroSet = getActivity().getSharedPreferences(
                "com.lefigaro.madamefigaro.settings",
                Context.MODE_PRIVATE
        ).getStringSet("com.lefigaro.madamefigaro.settings.astro_ma_une", new HashSet<>());
        for (HoroscopeSign horoscopeSign : HoroscopeSign.values()) {
            // Only NORMAL-type signs are offered or restored.
            if (!horoscopeSign.getHoroscopeType().equals(HoroscopeType.NORMAL)) {
                continue;
            }
            mAstroList.add(horoscopeSign);
            if (astroSet.contains(String.valueOf(horoscopeSign.getValue()))) {
                mChosenCategoryAdapter.getAstroList().add(horoscopeSign);
            }
        }
        Collections.sort(mChosenCategoryAdapter.getAstroList(), new AstroComparator());
        // With nothing chosen, the modify tab starts disabled.
        if (mChosenCategoryAdapter.getCategoryList().size() + mChosenCategoryAdapter.getAstroList().size() == 0) {
            changeViewEnabledState(1, false);
        }
        mChosenCategoryAdapter.notifyDataSetChanged();
        createChooseView();
    }

    @Override
    public void onClick(View v) {
        // Back and the floating button both leave the screen; saving happens later in onStop.
        switch (v.getId()) {
            case R.id.back:
            case R.id.floating_button:
                getActivity().onBackPressed();
                break;
            case R.id.choose_categories:
            case R.id.modify_categories:
                // Tapping an inactive tab switches to it and reports the stat; tapping the active
                // tab scrolls its panel back to the top.
                if (!v.isSelected()) {
                    for (int i = 0; i < BUTTONS.length; i++) {
                        if (BUTTONS[i] != v.getId()) {
                            continue;
                        } else {
                            setSelected(i);
                        }
                        sendStat();
                        break;
                    }
                } else {
                    if (v.getId() == R.id.choose_categories) {
                        if (getView() != null) {
                            ((NestedScrollView) getView().findViewById(R.id.choose_categories_scroll)).smoothScrollTo(0, 0);
                        }
                    } else {
                        mChosenCategoriesRecycler.smoothScrollToPosition(0);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; only listeners, fonts and the recycler
        // reference are set here, and data arrives in onActivityCreated.
        View inflatedView = inflater.inflate(R.layout.fragment_choose_categories,
                container,
                false);

        mChosenCategoriesRecycler = (RecyclerView) inflatedView.findViewById(R.id.settings_chosen_categories);
        inflatedView.findViewById(R.id.back).setOnClickListener(this);
        inflatedView.findViewById(R.id.floating_button).setOnClickListener(this);
        FontUtils.applyOpenSansFont(inflatedView.findViewById(R.id.category_title));
        FontUtils.applyOpenSansFont(inflatedView.findViewById(R.id.choose_categories));
        FontUtils.applyOpenSansFont(inflatedView.findViewById(R.id.modify_categories));
        FontUtils.applyOpenSansFont(inflatedView.findViewById(R.id.ma_une_modify_modify_info));
        FontUtils.applyOpenSansFont(inflatedView.findViewById(R.id.ma_une_modify_remove_info));
        FontUtils.applyOpenSansSemiBoldFont(inflatedView.findViewById(R.id.ma_une_categories));
        FontUtils.applyOpenSansSemiBoldFont(inflatedView.findViewById(R.id.ma_une_astro));
        FontUtils.applyOpenSansSemiBoldFont(inflatedView.findViewById(R.id.modify_categories_header));
        for (int buttonId : BUTTONS) {
            inflatedView.findViewById(buttonId).setOnClickListener(this);
        }

        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The drag manager and the wrapped adapter chain are released with the view and recreated
        // in onActivityCreated for the next view.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the visible tab each time the fragment starts.
        sendStat();
    }

    @Override
    public void onStop() {
        super.onStop();

        StringBuilder builder = new StringBuilder();
        // Any drag in progress is cancelled first, so the order read below is a settled one.
        mRecyclerViewDragDropManager.cancelDrag();
        // Category ids in displayed order; each id's array index becomes its stored user position.
        long values[] = new long[mChosenCategoryAdapter.getCategoryList().size()];
        for (int i = 0; i < mChosenCategoryAdapter.getCategoryList().size(); i++) {
            values[i] = mChosenCategoryAdapter.getCategoryList().get(i).getId();
            if (builder.length() > 0) {
                builder.append("_");
            }
            builder.append(mChosenCategoryAdapter.getCategoryList().get(i).getId());
        }
        ArticleDatabaseService.setUserCategoryPosition(getActivity(), values);

        // The stat string joins category ids, then sign names, with "_"; for example, ids 12 and 7
        // plus one sign give "12_7_" followed by that sign's name.
        HashSet<String> astroset = new HashSet<>();
        for (HoroscopeSign horoscopeSign : mChosenCategoryAdapter.getAstroList()) {
            astroset.add(String.valueOf(horoscopeSign.getValue()));
            if (builder.length() > 0) {
                builder.append("_");
            }
            builder.append(getString(horoscopeSign.getStringId()));
        }
        // commit writes synchronously and replaces the stored set with exactly the signs now
        // chosen.
        getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().putStringSet("com.lefigaro.madamefigaro.settings.astro_ma_une", astroset).commit();
        Map<String, Object> params = new HashMap<>();
        params.put("value", builder.toString());
        StatsManager.handleStat(getActivity(), 106, params);
    }

    /**
     * One holder class serves all three row kinds; the trailing row's layout receives no data.
     */
    public class CategoryViewHolder extends AbstractDraggableItemViewHolder {

        private TextView mCategoryName;
        private ImageView mCloseMark;
        private View mSeparator;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            mCategoryName = (TextView) itemView.findViewById(R.id.title);
            FontUtils.applyOpenSansLightFont(mCategoryName);
            mCloseMark = (ImageView) itemView.findViewById(R.id.image_remove);
            mSeparator = itemView.findViewById(R.id.separator);
        }

        /**
         * Binds a sign row; its remove mark calls changeAstroVisibility, which removes the sign
         * because it is in the chosen list.
         */
        public void setAstroData(final HoroscopeSign horoscopeSign) {
            mCategoryName.setText(horoscopeSign.getStringId());
            ((ImageView) itemView.findViewById(R.id.image_astro)).setImageResource(horoscopeSign.getPictogramId());
            mCloseMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAstroVisibility(horoscopeSign);
                }
            });
        }

        /**
         * Binds a category row; its remove mark calls changeCategoryVisibility, which unchooses
         * the category and removes its row.
         */
        public void setData(String categoryName, final long id) {
            mCategoryName.setText(categoryName);
            mCloseMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCategoryVisibility(id);
                }
            });
        }
    }

    /**
     * Backs the modify list. The fragment edits both lists directly through the getters and sends
     * its own notifications, while the adapter maps positions onto the two lists plus one trailing
     * row.
     */
    private class ChosenCategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> implements DraggableItemAdapter<CategoryViewHolder> {

        private static final int CARD_TYPE_ASTRO = 2;
        private static final int CARD_TYPE_CATEGORY = 1;
        private static final int CARD_TYPE_LAST = 3;
        private List<Category> mCategoryList;
        private List<HoroscopeSign> mAstroList;

        public List<HoroscopeSign> getAstroList() {
            return mAstroList;
        }

        public List<Category> getCategoryList() {
            return mCategoryList;
        }

        public ChosenCategoryAdapter() {
            mCategoryList = new ArrayList<>();
            mAstroList = new ArrayList<>();
            // Stable ids need a distinct id per row, which is why sign ids are offset and the
            // trailing row uses Integer.MAX_VALUE.
            setHasStableIds(true);
        }

        @Override
        public int getItemCount() {
            // Categories, then horoscope signs, then one trailing item
            return mCategoryList.size() + mAstroList.size() + 1;
        }

        /**
         * A category with id 42 yields 42, a sign with value 3 yields 1000003, and the trailing
         * row yields Integer.MAX_VALUE.
         */
        @Override
        public long getItemId(int position) {
            if (getItemViewType(position) == CARD_TYPE_CATEGORY) {
                return mCategoryList.get(position).getId();
            }
            if (getItemViewType(position) == CARD_TYPE_ASTRO) {
                return mAstroList.get(position - mCategoryList.size()).getValue() + ASTRO_ID_OFFSET;
            }
            return Integer.MAX_VALUE;
        }

        /**
         * With 2 categories and 3 signs, the count is 6: positions 0 and 1 are categories, 2 to 4
         * are signs, and 5 is the trailing row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < mCategoryList.size()) {
                return CARD_TYPE_CATEGORY;
            }
            if (position == getItemCount() - 1) {
                return CARD_TYPE_LAST;
            }
            return CARD_TYPE_ASTRO;
        }

        /**
         * Dragging is confined to category rows, so both positions index mCategoryList directly;
         * moving 0 to 2 turns [a, b, c] into [b, c, a].
         */
        @Override
        public void onMoveItem(int fromPosition, int toPosition) {
            if (fromPosition == toPosition) {
                return;
            }

            Category category = mCategoryList.get(fromPosition);
            mCategoryList.remove(fromPosition);
            mCategoryList.add(toPosition, category);

            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            if (getItemViewType(position) == CARD_TYPE_CATEGORY) {
                holder.mSeparator.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                Category category = mCategoryList.get(position);
                holder.setData(category.getName(), category.getId());
            } else if (getItemViewType(position) == CARD_TYPE_ASTRO) {
                holder.mSeparator.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                holder.setAstroData(mAstroList.get(position - mCategoryList.size()));
            }
        }

        /**
         * Only category rows, which occupy the first positions, can start a drag.
         */
        @Override
        public boolean onCheckCanStartDrag(CategoryViewHolder holder, int position, int x, int y) {
            return position < (mCategoryList.size());
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == CARD_TYPE_CATEGORY) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_choose_modify_item, parent, false);
            } else if (viewType == CARD_TYPE_ASTRO) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_choose_modify_astro_item, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ma_une_order_item_last, parent, false);
            }
            return new CategoryViewHolder(view);
        }

        @Override
        public ItemDraggableRange onGetItemDraggableRange(CategoryViewHolder holder, int position) {
            // Only categories can be reordered, and only among themselves
            if (position < (mCategoryList.size())) {
                // With 3 categories, a dragged category may land anywhere from position 0 to 2;
                // every other row gets a range of just its own position.
                return new ItemDraggableRange(0, mCategoryList.size() - 1);
            } else {
                return new ItemDraggableRange(position, position);
            }
        }

        /**
         * Every drop is accepted; the draggable range alone bounds where a row can land.
         */
        @Override
        public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
            return true;
        }

        @Override
        public void onItemDragStarted(int position) {
        }

        /**
         * All rows are rebound after a drag so separators follow the new positions, for example
         * hiding the separator of a category moved to the top.
         */
        @Override
        public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
            notifyDataSetChanged();
        }
    }
}
