/*
 * Exposes three recipe lists as LiveData for the category screens, each read through one
 * RecipeRepository built once in init from the Room database's DAO and the application.
 */
package com.cyretor.rasamrecipesintamil.ui.category

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.cyretor.rasamrecipesintamil.data.RecipeRepository
import com.cyretor.rasamrecipesintamil.data.RecipeRoomDatabase
import com.cyretor.rasamrecipesintamil.entity.BasicRecipe
import com.cyretor.rasamrecipesintamil.entity.Category

class CategoriesViewModel(application: Application) :
    AndroidViewModel(application) {

    private val mRepository: RecipeRepository
    init{
        val recipeDao = RecipeRoomDatabase.getDatabase(application).recipeDao()
        mRepository =
            RecipeRepository(recipeDao, application)
    }

    /**
     * Each read of this getter, like the two below, calls the repository again, so a caller should
     * keep the returned LiveData rather than read the property repeatedly.
     */
    val categoriesList: LiveData<List<Category>> get() = mRepository.getCategoriesList()

    val popularRecipesList: LiveData<List<BasicRecipe>> get() = mRepository.getPopularBasicRecipesList()

    val myFavoriteRecipesList: LiveData<List<BasicRecipe>> get() = mRepository.getMyFavoriteBasicRecipesList()

}
