/*
 * Mutable Gson model of one recipe's rating summary. The sync adapter receives a list of these
 * from the server and applies each one locally. The numbers default to 0 and ratingUpdatedAt
 * defaults to null.
 */
package com.cyretor.rasamrecipesintamil.retrofitentity

import com.google.gson.annotations.SerializedName

class RetrofitRecipeRating{
    @SerializedName("RecipeId")
    var recipeId: Int
    @SerializedName("Rating")
    var rating: Int
    @SerializedName("RatingTotal")
    var ratingTotal: Int
    @SerializedName("RatingUpdatedAt")
    var ratingUpdatedAt: String?

    constructor(
        recipeId: Int = 0,
        rating: Int = 0,
        ratingTotal: Int = 0,
        ratingUpdatedAt: String? = null
    ){
        this.recipeId = recipeId
        this.rating = rating
        this.ratingTotal = ratingTotal
        this.ratingUpdatedAt = ratingUpdatedAt
    }
}
