package com.cyretor.rasamrecipesintamil.entity

/**
 * RecipeId and MyRatings start at zero, not null; RatingUpdatedAt starts null.
 */
class RecipeRating {
    var RecipeId: Int? = 0
    var MyRatings: Int? = 0
    var RatingUpdatedAt: String? = null
}
