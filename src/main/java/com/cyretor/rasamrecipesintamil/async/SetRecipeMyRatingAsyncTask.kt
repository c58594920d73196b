/*
 * Runs RecipeDao.setRecipeMyRating off the main thread; params hold the recipe id and then the
 * rating, in that order.
 */
package com.cyretor.rasamrecipesintamil.async

import android.os.AsyncTask

import com.cyretor.rasamrecipesintamil.data.RecipeDao

class SetRecipeMyRatingAsyncTask internal constructor(private val mAsyncTaskDao: RecipeDao) : AsyncTask<Int, Void, Void>() {

    override fun doInBackground(vararg params: Int?): Void? {
        mAsyncTaskDao.setRecipeMyRating(params[0], params[1])
        return null
    }

}
