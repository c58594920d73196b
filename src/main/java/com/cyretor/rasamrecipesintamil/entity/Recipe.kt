package com.cyretor.rasamrecipesintamil.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the recipes table, as the bundled database holds it after MIGRATION_1_2.
 */
@Entity(tableName = "recipes")
class Recipe {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    var description: String? = null
    @ColumnInfo(name = "image_path")
    var imagePath: String? = null
    var rating: Int? = 0
    /** The vote count that the lists show. */
    @ColumnInfo(name = "global_rating_count")
    var ratingTotal: Int? = 0
    @ColumnInfo(name = "category_id")
    var categoryId: Int? = 0
    /** Only rows with status 1 are listed or opened; recipes from the sync are active. */
    var status: Int? = 1
    @ColumnInfo(name = "created_at")
    var createdAt: String? = null
    @ColumnInfo(name = "updated_at")
    var updatedAt: String? = null
    @ColumnInfo(name = "my_rating")
    var myRating: Int? = 0
    @ColumnInfo(name = "sync_my_rating")
    var syncMyRating: Int? = 0
    @ColumnInfo(name = "my_rating_updated_at")
    var myRatingUpdatedAt: String? = null
    /** The server's rating count, written by RecipeDao.updateRatings. */
    @ColumnInfo(name = "rating_count")
    var ratingCount: Int? = 0
    @ColumnInfo(name = "rating_updated_at")
    var ratingUpdatedAt: String? = null
    /** 1 for a favourite, written by RecipeDao.setRecipeAsFavorite. */
    @ColumnInfo(name = "is_favorite")
    var favorite: Int? = 0
}
