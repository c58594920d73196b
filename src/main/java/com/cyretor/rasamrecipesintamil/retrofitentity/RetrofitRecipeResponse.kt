/*
 * Wrapper for recipe and category lists, each left null if absent.
 */
package com.cyretor.rasamrecipesintamil.retrofitentity

class RetrofitRecipeResponse {
    var recipes: List<RetrofitRecipe>? = null
    var categories: List<RetrofitCategory>? = null
}
