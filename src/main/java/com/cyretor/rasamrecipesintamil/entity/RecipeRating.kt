package com.cyretor.rasamrecipesintamil.entity

import androidx.room.ColumnInfo

/**
 * recipeId and myRatings start at zero, not null; ratingUpdatedAt starts null.
 */
class RecipeRating {
    @ColumnInfo(name = "id")
    var recipeId: Int? = 0
    @ColumnInfo(name = "my_rating")
    var myRatings: Int? = 0
    @ColumnInfo(name = "rating_updated_at")
    var ratingUpdatedAt: String? = null
}
