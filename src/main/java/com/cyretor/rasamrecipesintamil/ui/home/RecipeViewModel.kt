/*
 * Builds a RecipeRepository over the Room database's recipe DAO. It hands the repository's recipe
 * lists to the UI as LiveData: recent, popular, favourites and per-category lists. The repository
 * is created once, when the ViewModel is built.
 */
package com.cyretor.rasamrecipesintamil.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.cyretor.rasamrecipesintamil.data.RecipeRepository
import com.cyretor.rasamrecipesintamil.data.RecipeRoomDatabase
import com.cyretor.rasamrecipesintamil.entity.BasicRecipe

/**
 * Exposes the recipe lists of [RecipeRepository] to the UI.
 */
class RecipeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The only data source for this class; created once in init.
     */
    private val mRepository: RecipeRepository

    init {
        // The database comes from the application context, so it does not hold any activity.
        val recipeDao = RecipeRoomDatabase.getDatabase(application).recipeDao()
        mRepository = RecipeRepository(recipeDao, application)
    }

    /**
     * These are get() properties, so every read calls the repository again instead of returning a
     * stored value; callers should read a property once and observe that result.
     */
    val recentRecipesList: LiveData<List<BasicRecipe>> get() = mRepository.getRecentBasicRecipesList()
    val popularRecipesList: LiveData<List<BasicRecipe>> get() = mRepository.getPopularBasicRecipesList()
    val myFavoriteRecipesList: LiveData<List<BasicRecipe>> get() = mRepository.getMyFavoriteBasicRecipesList()

    /**
     * Passes the category id through unchanged; the repository decides how it filters.
     */
    fun getBasicRecipesByCategory(categoryId: Int): LiveData<List<BasicRecipe>> = mRepository.getBasicRecipesByCategory(categoryId)
}
