package com.cyretor.rasamrecipesintamil.entity

/**
 * Every field has a default, so a no-argument instance can be built.
 */
data class BasicRecipe(
    var id: Int = 0,
    var updatedAt: String? = null,
    var name: String? = null,
    var description: String? = null,
    var imagePath: String? = null,
    var favorite: Int = 0,
    var rating: Int = 0,
    var myRating: Int = 0,
    var ratingTotal: Int = 0,
    var ratingUpdatedAt: String? = null,
    var categoryId: Int? = 0
)
