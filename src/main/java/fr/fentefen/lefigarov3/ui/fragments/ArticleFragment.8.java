package fr.fentefen.lefigarov3.ui.fragments;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.loader.app.LoaderManager;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.communication.GraphQLRestClient;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.model.graphql.RecipeThematic;
import fr.fentefen.lefigarov3.data.model.graphql.RecipeTimer;
import fr.fentefen.lefigarov3.data.model.graphql.SuggestedResource;
import fr.fentefen.lefigarov3.data.model.graphql.helper.SuggestedResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeThematicsResponse;
import fr.fentefen.lefigarov3.data.model.graphql.recipe.RelatedRecipeInfo;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.RowLayout;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.utils.ArticleUtils;
import fr.fentefen.lefigarov3.utils.OutbrainUtils;
import fr.fentefen.lefigarov3.utils.QCMUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility,
        TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {
    private Article mArticle;
    private List<OBRecommendation> mOutbrainItems;
    private SuggestedResource mSuggestedMagazineArticle;
    private RecipeTimer mRecipeTimer;
    private LivePostAdapter mLivePostAdapter;

    private void proceedWithOutbrainRecommendationsSuccess() {
        View parentView = getView();
        // When the live-post adapter holds a bottom view, recommendations go there instead of the
        // fragment root. The adapter re-measures it afterwards because its content changed.
        if (mLivePostAdapter != null && mLivePostAdapter.getBottomView() != null) {
            parentView = mLivePostAdapter.getBottomView();
        }
        if (parentView != null) {
            // A null or empty list leaves the bottom ad area untouched.
            if (mOutbrainItems != null && mOutbrainItems.size() > 0) {
                parentView.findViewById(R.id.bottom_ad).setVisibility(View.VISIBLE);
                // The items come from the Outbrain listener, so the Taboola logo is hidden and the
                // Outbrain one shown.
                parentView.findViewById(R.id.taboola_logo).setVisibility(View.GONE);
                parentView.findViewById(R.id.outbrain_logo_full).setVisibility(View.VISIBLE);
                parentView.findViewById(R.id.outbrain_logo).setOnClickListener(view -> onOutbrainLogoClicked(view));

                OutbrainUtils.INSTANCE.proceedWithOutbrainItems(getActivity(), (ViewGroup) parentView.findViewById(R.id.taboola_items_1), mOutbrainItems);

                if (mLivePostAdapter != null) {
                    mLivePostAdapter.measureBottomView();
                }
            }
        }
    }

    private void proceedWithPartnerBottom(View parentView) {
        if (parentView == null) {
            return;
        }
        // Unlike the top partner, the bottom partner also needs the fragment's own view to exist.
        // Hotel articles never show partner blocks.
        if (getView() == null || mArticle == null || mArticle.getPartnerNew() == null || mArticle.getType() == ArticleType.HOTEL) {
            parentView.findViewById(R.id.partner_bottom_layout).setVisibility(View.GONE);
            return;
        }
        if (mArticle.getPartnerNew().getBottomPartner() != null) {
            parentView.findViewById(R.id.partner_bottom_layout).setVisibility(View.VISIBLE);
            ((TextView) parentView.findViewById(R.id.partner_bottom)).setText(mArticle.getPartnerNew().getBottomPartner().getText());
        } else {
            parentView.findViewById(R.id.partner_bottom_layout).setVisibility(View.GONE);
        }
    }

    private void proceedWithPartnerTop(View parentView) {
        if (parentView == null) {
            return;
        }
        // Without partner data, or for hotel articles, both top partner blocks are hidden
        // together.
        if (mArticle == null || mArticle.getPartnerNew() == null || mArticle.getType() == ArticleType.HOTEL) {
            parentView.findViewById(R.id.partner_above_title_layout).setVisibility(View.GONE);
            parentView.findViewById(R.id.partner_top_layout).setVisibility(View.GONE);
            return;
        }
        if (mArticle.getPartnerNew().getMiddlePartner() != null) {
            parentView.findViewById(R.id.partner_top_layout).setVisibility(View.VISIBLE);
            ((TextView) parentView.findViewById(R.id.partner_top)).setText(mArticle.getPartnerNew().getMiddlePartner().getText());

            // The partner image is loaded only when an image URL exists, sized to the partner logo
            // height. It becomes clickable only when a link is present too.
            if (!TextUtils.isEmpty(mArticle.getPartnerNew().getMiddlePartner().getImage())) {
                UtilsBase.setImage((ImageView) parentView.findViewById(R.id.partner_image), UtilsBase.buildImageUrl(mArticle.getPartnerNew().getMiddlePartner().getImage(), 0, getResources().getDimensionPixelSize(R.dimen.article_partner_logo_height), false, true), false);
                if (!TextUtils.isEmpty(mArticle.getPartnerNew().getMiddlePartner().getLink())) {
                    parentView.findViewById(R.id.partner_image).setOnClickListener(view -> onPartnerTopImageClicked(view));
                }
            }
        } else {
            parentView.findViewById(R.id.partner_top_layout).setVisibility(View.GONE);
        }
        if (mArticle.getPartnerNew().getTopPartner() != null) {
            parentView.findViewById(R.id.partner_above_title_layout).setVisibility(View.VISIBLE);
            ((TextView) parentView.findViewById(R.id.partner_above_title)).setText(mArticle.getPartnerNew().getTopPartner().getText());
        } else {
            parentView.findViewById(R.id.partner_above_title_layout).setVisibility(View.GONE);
        }
    }

    private void proceedWithPoll(View parentView) {
        if (parentView == null) {
            return;
        }
        if (mArticle == null || mArticle.getPoll() == null) {
            parentView.findViewById(R.id.poll_section).setVisibility(View.GONE);
            return;
        }

        parentView.findViewById(R.id.poll_section).setVisibility(View.VISIBLE);
        QCMUtils.proceedWithQCM(LayoutInflater.from(getActivity()), parentView.findViewById(R.id.poll_section), mArticle.getPoll(), false, "Article");
    }

    private void proceedWithRecipe(View parentView, View rightLayout) {
        // Returns without touching any view unless this is a recipe article with recipe data and
        // an attached activity.
        if (mArticle == null || mArticle.getRecipe() == null || mArticle.getType() != ArticleType.RECIPE || parentView == null || getActivity() == null) {
            return;
        }

        parentView.findViewById(R.id.recipe_top).setVisibility(View.VISIBLE);

        int[] starTopIds = {R.id.recipe_star_top_1, R.id.recipe_star_top_2, R.id.recipe_star_top_3, R.id.recipe_star_top_4, R.id.recipe_star_top_5};

        // rating
        if (mArticle.getRecipe().getVoteCount() > 0) {
            parentView.findViewById(R.id.recipe_star_top_layout).setVisibility(View.VISIBLE);
            ((TextView) parentView.findViewById(R.id.recipe_votes)).setText(getString(R.string.recipe_votes, mArticle.getRecipe().getVoteCount()));
            for (int i = 0; i < mArticle.getRecipe().getRating(); i++) {
                parentView.findViewById(starTopIds[i]).setSelected(true);
            }
        } else {
            parentView.findViewById(R.id.recipe_star_top_layout).setVisibility(View.GONE);
        }

        // author
        if (!TextUtils.isEmpty(mArticle.getRecipe().getChef())) {
            parentView.findViewById(R.id.article_authors).setVisibility(View.VISIBLE);

            String authorText = mArticle.getRecipe().getChef();
            // Underlining needs a chef id, the more-author setting and the underline flag. The
            // click listener below needs only the first two.
            if (!TextUtils.isEmpty(mArticle.getRecipe().getChefId()) && CommonsBase.sConfiguration.isMoreAuthorChiefActivated() && CommonsBase.ARTICLE_DETAILS_IS_AUTHOR_CLICKABLE_UNDERLINED) {
                authorText = "<u>" + authorText + "</u>";
            }
            ((TextView) parentView.findViewById(R.id.article_authors)).setText(Html.fromHtml(getString(R.string.author_single, getString(R.string.author_color), authorText)));

            parentView.findViewById(R.id.recipe_chef_gfx).setVisibility(View.VISIBLE);
            // A chef image is loaded as a rounded square of recipe_chef_gfx size only when cuisine
            // changes are on. Otherwise the empty-chef drawable is shown.
            if (!TextUtils.isEmpty(mArticle.getRecipe().getChefImage()) && ArticleCommons.SPECIAL_CUISINE_CHANGES) {
                int size = getResources().getDimensionPixelSize(R.dimen.recipe_chef_gfx);
                UtilsBase.setImageRounded((ImageView) parentView.findViewById(R.id.recipe_chef_gfx), UtilsBase.buildImageUrl(mArticle.getRecipe().getChefImage(), size, size, true, true), false);
            } else {
                ((ImageView) parentView.findViewById(R.id.recipe_chef_gfx)).setImageResource(R.drawable.recipe_details_empty_chef);
            }
            if (!TextUtils.isEmpty(mArticle.getRecipe().getChefId()) && CommonsBase.sConfiguration.isMoreAuthorChiefActivated()) {
                parentView.findViewById(R.id.article_authors).setOnClickListener(view -> onRecipeAuthorClicked(view));
            }
        } else {
            parentView.findViewById(R.id.recipe_chef_gfx).setVisibility(View.GONE);
        }

        // timer
        SharedPreferences preferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        // A timer saved as JSON is restored only when its id matches this article. A positive
        // remaining time resumes it; otherwise the user may extend it. Unparsable JSON is ignored
        // and no timer is restored.
        String recipeTimerJson = preferences.getString("com.lefigaro.madamefigaro.settings.recipe_timer", "");
        if (!TextUtils.isEmpty(recipeTimerJson)) {
            RecipeTimer recipeTimer = null;
            try {
                recipeTimer = CommonsLowerBase.sGson.fromJson(recipeTimerJson, RecipeTimer.class);
                if (recipeTimer != null) {
                    if (mArticle.getId().equals(recipeTimer.getId())) {
                        mRecipeTimer = recipeTimer;
                        if (mRecipeTimer.getRemainingTime() > 0) {
                            possiblyStartRecipeTimer();
                        } else {
                            possiblyAllowForUserToIncreaseTimer();
                        }
                    }
                }
            } catch (Exception e) {}
        }

        // related recipes
        if (mArticle.getRecipe().getRelatedRecipes() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Related thematics go into rightLayout, not parentView, so rightLayout must be
            // non-null whenever related recipes exist.
            ViewGroup recipesThematicLayout = rightLayout.findViewById(R.id.recipe_thematics_full_layout);

            for (RelatedRecipeInfo relatedRecipeInfo : mArticle.getRecipe().getRelatedRecipes()) {
                // The slug is set as the tag of each thematic block right after it is added. A
                // later call for the same article therefore skips slugs already on screen, so
                // blocks are not inflated or fetched twice.
                if (recipesThematicLayout.findViewWithTag(relatedRecipeInfo.getSlug()) == null) {
                    View singleRecipeThematicLayout = inflater.inflate(R.layout.view_recipe_thematic_layout, recipesThematicLayout, false);
                    recipesThematicLayout.addView(singleRecipeThematicLayout);
                    singleRecipeThematicLayout.setTag(relatedRecipeInfo.getSlug());

                    ((TextView) singleRecipeThematicLayout.findViewById(R.id.recipe_thematic_header)).setText(relatedRecipeInfo.getTitle());

                    // One request per related thematic, asking for page 1 with at most 5 recipes.
                    // The response helper then gets the current article's URL and a limit of 4.
                    GraphQLRestClient.getRestGraphQL().getGraphQLRecipes(String.format("{\"recipeThemeSlugs\":[\"%s\"],\"page\":1,\"limit\":5}", relatedRecipeInfo.getSlug())).enqueue(new Callback<RecipeThematicsResponse>() {
                        @Override
                        public void onFailure(Call<RecipeThematicsResponse> call, Throwable t) {

                        }

                        @Override
                        public void onResponse(Call<RecipeThematicsResponse> call, Response<RecipeThematicsResponse> response) {
                            // The response can arrive after the view is gone or the fragment is
                            // detached. Nothing is built unless both the view and the activity
                            // still exist.
                            if (response != null && response.body() != null & getView() != null) {
                                if (getActivity() != null) {
                                    List<RecipeThematic> thematics = response.body().getRecipeThematics(ArticleFragment.getArticle(ArticleFragment.this).getUrl(), 4);
                                    if (thematics.size() > 0) {
                                        try {
                                            for (int i = 0; i < thematics.size(); i++) {
                                                RecipeThematic recipeThematic = thematics.get(i);
                                                // Each card is inflated against the items container
                                                // without attaching, so it gets that container's
                                                // layout params. The margin casts further down rely
                                                // on this.
                                                View singleLayout = inflater.inflate(R.layout.recipe_thematic_single_layout, singleRecipeThematicLayout.findViewById(R.id.recipe_thematic_items), false);
                                                ((ViewGroup) singleRecipeThematicLayout.findViewById(R.id.recipe_thematic_items)).addView(singleLayout);

                                                String title = recipeThematic.getTitle();
                                                // The premium marker is appended only when
                                                // restricted content cannot be shown. The title goes
                                                // through Html.fromHtml, so it may carry markup.
                                                if (recipeThematic.isPremium() && !UtilsBase.canShowRestrictedContent()) {
                                                    title += CommonsBase.CHAR_FENBELIX_PREMIUM;
                                                }
                                                ((TextView) singleLayout.findViewById(R.id.title)).setText(Html.fromHtml(title));
                                                ImageView image = singleLayout.findViewById(R.id.image);
                                                if (!TextUtils.isEmpty(recipeThematic.getImage())) {
                                                    UtilsBase.setImage(image, UtilsBase.buildImageUrl(recipeThematic.getImage(), getResources().getDimensionPixelSize(R.dimen.recipe_thematic_image_size), getResources().getDimensionPixelSize(R.dimen.recipe_thematic_image_size), false, false), true);
                                                } else {
                                                    image.setImageResource(R.drawable.placeholder);
                                                }

                                                if (singleLayout.findViewById(R.id.recipe_layout) != null) {
                                                    if (ArticleCommons.SPECIAL_CUISINE_CHANGES) {
                                                        singleLayout.findViewById(R.id.recipe_layout).setVisibility(View.VISIBLE);
                                                        // difficulty and time
                                                        if (recipeThematic.getTime() > 0 && !TextUtils.isEmpty(recipeThematic.getDifficulty())) {
                                                            singleLayout.findViewById(R.id.recipe_dot).setVisibility(View.VISIBLE);
                                                        } else {
                                                            singleLayout.findViewById(R.id.recipe_dot).setVisibility(View.GONE);
                                                        }
                                                        if (recipeThematic.getTime() > 0) {
                                                            singleLayout.findViewById(R.id.recipe_preparation).setVisibility(View.VISIBLE);
                                                            ((TextView) singleLayout.findViewById(R.id.recipe_preparation)).setText(ArticleUtils.getRecipeTimeFormatted(recipeThematic.getTime()));
                                                        } else {
                                                            singleLayout.findViewById(R.id.recipe_preparation).setVisibility(View.GONE);
                                                        }
                                                        if (!TextUtils.isEmpty(recipeThematic.getDifficulty())) {
                                                            singleLayout.findViewById(R.id.recipe_difficulty).setVisibility(View.VISIBLE);
                                                            ((TextView) singleLayout.findViewById(R.id.recipe_difficulty)).setText(recipeThematic.getDifficulty());
                                                        } else {
                                                            singleLayout.findViewById(R.id.recipe_difficulty).setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        singleLayout.findViewById(R.id.recipe_layout).setVisibility(View.GONE);
                                                    }
                                                }

                                                singleLayout.findViewById(R.id.clickable).setOnClickListener(c -> {
                                                    HashMap<String, Object> options = new HashMap<>();
                                                    options.put("content_type", relatedRecipeInfo.getTitle());
                                                    // The stat records the thematic title as content
                                                    // type and the recipe title, with HTML stripped, as
                                                    // content name. A new map is then built to open the
                                                    // recipe by its URL.
                                                    options.put("content_name", Html.fromHtml(recipeThematic.getTitle()).toString());
                                                    StatsManager.handleStat(c.getContext(), 22005, options);

                                                    options = new HashMap<>();
                                                    options.put("url", recipeThematic.getUrl());
                                                    ((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, options);
                                                });

                                                // The first and last cards take the default item
                                                // padding as an outer margin so the row is inset at
                                                // both ends. A single card gets both margins.
                                                if (i == 0) {
                                                    ((ViewGroup.MarginLayoutParams) singleLayout.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
                                                }
                                                if (i == thematics.size() - 1) {
                                                    ((ViewGroup.MarginLayoutParams) singleLayout.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
                                                }
                                            }
                                            // The block and its parent container become visible
                                            // only after the loop finishes. An empty result, or an
                                            // exception while building cards, leaves them hidden.
                                            recipesThematicLayout.setVisibility(View.VISIBLE);
                                            singleRecipeThematicLayout.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private void proceedWithSimpleKeywords(View parentView) {
        if (parentView == null || mArticle == null || !ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS || mArticle.getKeywords() == null) {
            return;
        }

        // Person keywords are dropped; only the others become tags.
        List<Keyword> textKeywords = new ArrayList<>();
        for (Keyword keyword: mArticle.getKeywords()) {
            if (!keyword.isPerson()) {
                textKeywords.add(keyword);
            }
        }
        if (textKeywords.size() > 0) {
            // Configuration picks the tag container before or after the bottom ads. The row is
            // cleared first so repeated calls do not duplicate tags.
            ViewGroup targetView = parentView.findViewById(CommonsBase.sConfiguration.isArticleTagsAfterBottomAds() ? R.id.tags_after_bottom_ads : R.id.tags_before_bottom_ads);
            RowLayout rowLayout = targetView.findViewById(R.id.row_layout);
            rowLayout.removeAllViews();
            targetView.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (ArticleCommons.SPECIAL_MADAME_CHANGES) {
                targetView.findViewById(R.id.tags_header).setVisibility(View.GONE);
                // A header item starts the row, switching to the singular header text when there
                // is exactly one keyword.
                View allTagsMain = inflater.inflate(R.layout.view_all_tags_main_item, rowLayout, false);
                if (textKeywords.size() == 1) {
                    ((TextView) allTagsMain.findViewById(R.id.tags_header)).setText(R.string.article_details_keyword_other_header_one);
                }
                rowLayout.addView(allTagsMain);
            }

            // For recipe articles with cuisine changes no tag chips are added, though the
            // container is already visible and may hold the header item.
            if (mArticle.getType() != ArticleType.RECIPE || !ArticleCommons.SPECIAL_CUISINE_CHANGES) {
                List<Keyword> filteredKeywordsList = textKeywords;
                if (filteredKeywordsList != null) {
                    for (Keyword keyword: filteredKeywordsList) {
                        // Inflated without a parent, so the RowLayout supplies layout params when
                        // the chip is added.
                        View singleView = inflater.inflate(R.layout.view_tag_single, null);
                        ((TextView) singleView.findViewById(R.id.tag)).setText(keyword.getName());
                        singleView.findViewById(R.id.tag).setOnClickListener(view -> onSimpleKeywordClicked(keyword, view));
                        rowLayout.addView(singleView);
                    }
                }
            }
        }
    }

    private void proceedWithSuggestedArticlesCall() {
        // The request is sent only while the activity is alive and the view exists. The article
        // needs a main section with a non-empty id.
        if (mArticle != null && getActivity() != null && !getActivity().isDestroyed() && getView() != null) {
            if (mArticle.getMainSection() != null && !TextUtils.isEmpty(mArticle.getMainSection().getId())) {
                // Once a suggestion has been received it is reused, and the view is rendered
                // without a new request.
                if (mSuggestedMagazineArticle != null) {
                    proceedWithSuggestedArticlesView();
                    return;
                }
                GraphQLRestClient.getRestGraphQL().getSuggestedResources(String.format("{\n\"id\": \"%s\", \"layout\": \"%s\"}", mArticle.getMainSection().getId(), "MAGAZINE")).enqueue(new Callback<SuggestedResourceResponse>() {
                    @Override
                    public void onFailure(Call<SuggestedResourceResponse> call, Throwable t) {
                        Log.d("", "");
                    }

                    @Override
                    public void onResponse(Call<SuggestedResourceResponse> call, Response<SuggestedResourceResponse> response) {
                        if (response.body() != null) {
                            // The response helper picks the suggestion using the current article's
                            // URL before the view is rendered. A failed call only logs, and
                            // nothing is shown.
                            ArticleFragment.setSuggestedMagazineArticle(ArticleFragment.this, response.body().getSuggestedResource(ArticleFragment.getArticle(ArticleFragment.this).getUrl()));
                            ArticleFragment.callProceedWithSuggestedArticlesView(ArticleFragment.this);
                        }
                    }
                });
            }
        }
    }
}
