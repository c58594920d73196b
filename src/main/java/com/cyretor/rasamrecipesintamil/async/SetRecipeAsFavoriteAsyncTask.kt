/*
 * Runs RecipeDao.setRecipeAsFavorite off the main thread, taking the recipe id and then the
 * favorite value as its two params.
 */
package com.cyretor.rasamrecipesintamil.async

import android.os.AsyncTask

import com.cyretor.rasamrecipesintamil.data.RecipeDao

class SetRecipeAsFavoriteAsyncTask internal constructor(private val mAsyncTaskDao: RecipeDao) : AsyncTask<Int, Void, Void>() {

    override fun doInBackground(vararg params: Int?): Void? {
        mAsyncTaskDao.setRecipeAsFavorite(params[0], params[1])
        return null
    }

}
