package com.cyretor.rasamrecipesintamil.entity

import androidx.room.ColumnInfo
import androidx.room.Ignore

/**
 * Every field has a default, so a no-argument instance can be built. The list queries return no
 * favourite or my rating, so those two stay 0 here.
 */
data class BasicRecipe(
    var id: Int = 0,
    var updatedAt: String? = null,
    var name: String? = null,
    var description: String? = null,
    var imagePath: String? = null,
    @Ignore
    var favorite: Int = 0,
    var rating: Int = 0,
    @Ignore
    var myRating: Int = 0,
    @ColumnInfo(name = "ratingCount")
    var ratingTotal: Int = 0,
    var ratingUpdatedAt: String? = null,
    var categoryId: Int? = 0
)
