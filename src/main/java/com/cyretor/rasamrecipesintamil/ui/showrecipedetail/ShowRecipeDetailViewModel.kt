/*
 * Gives the recipe detail screen its recipe data by building a repository over the Room database's
 * recipe DAO when created, then forwarding every call to that repository. Reads come back as
 * LiveData to observe, while favorite and rating writes are simply passed on.
 */
package com.cyretor.rasamrecipesintamil.ui.showrecipedetail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.cyretor.rasamrecipesintamil.data.RecipeRepository
import com.cyretor.rasamrecipesintamil.data.RecipeRoomDatabase
import com.cyretor.rasamrecipesintamil.entity.Recipe

class ShowRecipeDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val mRepository: RecipeRepository

    init {
        val recipeDao = RecipeRoomDatabase.getDatabase(application).recipeDao()
        this.mRepository = RecipeRepository(recipeDao, application)
    }

    fun getRecipe(id: Int): LiveData<Recipe> {
        return mRepository.getRecipe(id)
    }

    /**
     * Both arguments go to the repository unchecked, nulls included.
     */
    fun setRecipeAsFavorite(recipeId: Int?, isFavorite: Int?) {
        mRepository.setRecipeAsFavorite(recipeId, isFavorite)
    }

    fun setRecipeMyRating(recipeId: Int?, myRating: Int?) {
        mRepository.setRecipeMyRating(recipeId, myRating)
    }
}
