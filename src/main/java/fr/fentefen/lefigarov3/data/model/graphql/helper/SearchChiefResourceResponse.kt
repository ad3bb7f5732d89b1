package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * Answer of the "chefRecipes" call: the recipes of one chef.
 */
class SearchChiefResourceResponse(val data: SearchChiefData?) {

    class SearchChiefData(val recipeChefBySlug: RecipeChef?)

    class RecipeChef(val recipes: ChiefResource?)
}
