/*
 * Declares the Room queries over the recipes, categories and recipe_config tables that
 * RecipeRepository calls. List screens read LiveData queries, which Room re-runs when their tables
 * change, and sync code uses the plain-return queries. Setting a user rating also sets
 * sync_my_rating to 1. getMyRatingsToSync picks up those rows, and resetMyRatings clears the flag
 * for one recipe at a time. The config queries all address the single row with _id=1.
 */
package com.cyretor.rasamrecipesintamil.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.cyretor.rasamrecipesintamil.entity.BasicRecipe
import com.cyretor.rasamrecipesintamil.entity.Category
import com.cyretor.rasamrecipesintamil.entity.Recipe
import com.cyretor.rasamrecipesintamil.entity.RecipeConfig
import com.cyretor.rasamrecipesintamil.entity.RecipeRating

@Dao
interface RecipeDao {
    /**
     * Returns the newest 50 rows by created_at; the aliases map the columns onto BasicRecipe's
     * fields.
     */
    @Query("select id, name, rating, global_rating_count as ratingCount, image_path as imagePath from recipes order by created_at  desc limit 50")
    fun getRecentBasicRecipes(): LiveData<List<BasicRecipe>>

    @Query("select id, name, rating, global_rating_count as ratingCount, image_path as imagePath from recipes order by rating desc limit 50")
    fun getPopularBasicRecipes(): LiveData<List<BasicRecipe>>

    /**
     * A favorite is a row whose is_favorite is 1, the column that setRecipeAsFavorite writes.
     */
    @Query("select id, name, rating, global_rating_count as ratingCount, image_path as imagePath from recipes where is_favorite=1 order by updated_at  desc")
    fun getMyFavoriteBasicRecipe(): LiveData<List<BasicRecipe>>

    /**
     * Lists only rows with status=1, oldest first.
     */
    @Query("select id, name, rating, global_rating_count as ratingCount, image_path as imagePath from recipes where category_id=:categoryId and status=1 order by created_at asc")
    fun getBasicRecipesByCategory(categoryId: Int): LiveData<List<BasicRecipe>>

    @Query("select id, name, description, created_at as createdAt from categories where status=1")
    fun getCategoriesList(): LiveData<List<Category>>

    @Query("SELECT * from recipes where sync_my_rating=1")
    fun getMyRatingsToSync(): List<RecipeRating>

    /**
     * A row that conflicts on a key replaces the stored row instead of raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllRecipes(recipesList: ArrayList<Recipe>)

    @Query("select * from recipes where id=:id and status=1")
    fun getRecipe(id: Int): LiveData<Recipe>

    /**
     * This writes is_favorite and leaves my_rating and sync_my_rating unchanged.
     */
    @Query("update recipes set is_favorite=:isFavorite where id=:recipeId")
    fun setRecipeAsFavorite(recipeId : Int?, isFavorite : Int?)

    @Query("update recipes set my_rating=:myRating, sync_my_rating=1 where id=:recipeId")
    fun setRecipeMyRating(recipeId : Int?, myRating : Int?)

    /**
     * ifnull turns the null max of an empty table into 0, so the Int return always has a value.
     */
    @Query("select ifnull(max(id), 0) from recipes")
    fun getMaxRecipeId(): Int

    /**
     * Returns 1 once next_sync_at is earlier than the current UTC time and 0 otherwise; a null
     * next_sync_at makes the comparison null, which also falls to 0.
     */
    @Query("SELECT CASE WHEN  next_sync_at < datetime('now') THEN 1 ELSE 0 END as sync from recipe_config where _id=1;")
    fun getSyncExpiredMetaData(): Int

    @Query("SELECT * from recipe_config where _id=1;")
    fun getRecipeMetaData(): RecipeConfig

    @Query("SELECT client_id from recipe_config where _id=1;")
    fun getRecipeClientId(): String?

    @Query("UPDATE recipe_config SET client_id=:clientId where _id=1")
    fun updateClientId(clientId : String)

    @Query("UPDATE recipes SET sync_my_rating=0 where id=:recipeId")
    fun resetMyRatings(recipeId : Int)

    @Query("UPDATE recipes SET rating=:globalRating, rating_count=:globalRatingCount, rating_updated_at=:ratingUpdatedAt where id=:recipeId")
    fun updateRatings(recipeId: Int, globalRating : Int, globalRatingCount : Int, ratingUpdatedAt: String?)


    /**
     * Moves the next sync to 7 days from now, so getSyncExpiredMetaData returns 0 until then.
     */
    @Query("UPDATE recipe_config SET next_sync_at = DATETIME('now', '+7 day') where _id=1")
    fun updateNextSyncTime()
}
