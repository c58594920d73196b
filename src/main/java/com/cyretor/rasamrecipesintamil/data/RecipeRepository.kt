/*
 * Gives the view layer one entry point over RecipeDao and the recipe web service. LiveData reads
 * pass straight through, and favorite and rating writes go through AsyncTasks. The other DAO calls
 * and every server call run synchronously on the caller's thread, which Room and Android both
 * require to be a background thread. Sync state lives in the database: the recipe_config row holds
 * the next sync time and client id, and each recipe's sync_my_rating flag marks a rating not yet
 * uploaded.
 */
package com.cyretor.rasamrecipesintamil.data

import android.content.Context

import androidx.lifecycle.LiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretor.rasamrecipesintamil.async.SetRecipeAsFavoriteAsyncTask
import com.cyretor.rasamrecipesintamil.async.SetRecipeMyRatingAsyncTask
import com.cyretor.rasamrecipesintamil.entity.BasicRecipe
import com.cyretor.rasamrecipesintamil.entity.Category
import com.cyretor.rasamrecipesintamil.entity.Recipe
import com.cyretor.rasamrecipesintamil.entity.RecipeRating
import com.cyretor.rasamrecipesintamil.retrofitentity.RetrofitQueryRecipe
import com.cyretor.rasamrecipesintamil.retrofitentity.RetrofitRecipeRating
import com.cyretor.rasamrecipesintamil.retrofitentity.RetrofitRecipeWebApiClient
import com.cyretor.rasamrecipesintamil.retrofitentity.RetrofitRecipeWebApiService

import java.io.IOException
import java.util.UUID

import okhttp3.MediaType
import okhttp3.RequestBody

class RecipeRepository(private var mRecipeDao: RecipeDao, private val mContext: Context) {
    private val LOG_TAG = RecipeRepository::class.java.name //Tag used for logging

    fun getRecentBasicRecipesList(): LiveData<List<BasicRecipe>> {
        return mRecipeDao.getRecentBasicRecipes()
    }

    fun getPopularBasicRecipesList(): LiveData<List<BasicRecipe>> {
        return mRecipeDao.getPopularBasicRecipes()
    }

    fun getMyFavoriteBasicRecipesList(): LiveData<List<BasicRecipe>> {
        return mRecipeDao.getMyFavoriteBasicRecipe()
    }

    fun getBasicRecipesByCategory(categoryId: Int): LiveData<List<BasicRecipe>> {
        return mRecipeDao.getBasicRecipesByCategory(categoryId)
    }

    fun getMaxRecipeId(): Int {
        return mRecipeDao.getMaxRecipeId()
    }

    /**
     * Any non-zero result counts as due, so the 1 from getSyncExpiredMetaData gives true.
     */
    fun isRecipeSyncTime(): Boolean {
        return (mRecipeDao.getSyncExpiredMetaData() != 0)
    }

    fun getMyRatingsToSync() : List<RecipeRating> {
        return mRecipeDao.getMyRatingsToSync()
    }

    fun updateRatings(recipeId: Int, globalRating : Int, globalRatingCount : Int, ratingUpdatedAt: String?) {
        mRecipeDao.updateRatings(recipeId, globalRating, globalRatingCount, ratingUpdatedAt)
    }

    fun resetMyRatings(recipeId: Int) {
        mRecipeDao.resetMyRatings(recipeId)
    }

    fun updateNextSyncTime() {
        mRecipeDao.updateNextSyncTime()
    }

    fun insertAllRecipes(recipeList : ArrayList<Recipe>) {
        mRecipeDao.insertAllRecipes(recipeList)
    }

    fun getRecipe(id: Int): LiveData<Recipe>{
        return mRecipeDao.getRecipe(id)
    }

    /**
     * Returns before the update runs; observers of getRecipe or of the favorites list see the
     * change once Room re-runs their queries.
     */
    fun setRecipeAsFavorite(recipeId : Int?, isFavorite : Int?) {
        SetRecipeAsFavoriteAsyncTask(mRecipeDao).execute(recipeId, isFavorite)
    }

    /**
     * The DAO update also sets sync_my_rating to 1, so the next syncMyRecipeRatingsToServer
     * uploads this recipe's rating.
     */
    fun setRecipeMyRating(recipeId : Int?, myRating : Int?) {
        SetRecipeMyRatingAsyncTask(mRecipeDao).execute(recipeId, myRating)
    }

    /**
     * Reads client_id from the config row. If it is null, stores a random UUID and reads it back,
     * so later calls return that same id.
     */
    fun getRecipeClientId() : String? {
        var clientId = mRecipeDao.getRecipeClientId()
        if (clientId == null) {
            // Generate a Unique Id
            mRecipeDao.updateClientId(UUID.randomUUID().toString())
            clientId = mRecipeDao.getRecipeClientId()
        }
        return clientId
    }

    fun getCategoriesList(): LiveData<List<Category>> {
        return mRecipeDao.getCategoriesList()
    }

    @Throws(IOException::class)
    fun getRecipeRatingDataFromServer(): ArrayList<RetrofitRecipeRating> {
        val resultList = ArrayList<RetrofitRecipeRating>()
        val retrofit = RetrofitRecipeWebApiClient().getRetrofitInstance(mContext)
        if (retrofit != null) {
            val service = retrofit.create<RetrofitRecipeWebApiService>(RetrofitRecipeWebApiService::class.java)
            //This Retrofit instance only has to make a single call
            val call = service.getRecipeRatingsDataToSync()
            val response = call.execute()  //get the response
            // isSuccessful alone admits any 2xx code, and the extra check narrows it to 200, so a
            // 204 yields the empty list. The elvis only satisfies the compiler, because body() was
            // already checked for null.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                return response.body() ?: throw NullPointerException()
            }
        }
        // Also returned when no Retrofit instance is available.
        return resultList
    }


    /**
     * Sends the given highest local recipe id as a JSON body built by Gson and maps each returned
     * recipe onto a Recipe entity. The list is returned without being stored. An empty list means
     * either no Retrofit instance or a response that is not 200 with a body.
     */
    @Throws(IOException::class)
    fun getRecipesFromServerToSync(clientMaxRecipeId: Int): ArrayList<Recipe> {
        val resultRecipeList = ArrayList<Recipe>()

        val retrofit = RetrofitRecipeWebApiClient().getRetrofitInstance(mContext)
        if (retrofit != null) {
            val gson = Gson()
            val recipeToSyncQuery = RetrofitQueryRecipe(clientMaxRecipeId)
            val recipeToSyncQueryString = gson.toJson(recipeToSyncQuery, RetrofitQueryRecipe::class.java)

            val recipeToSyncRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), recipeToSyncQueryString)

            val service = retrofit.create<RetrofitRecipeWebApiService>(RetrofitRecipeWebApiService::class.java)
            val call = service.getRecipesFromServerToSync(recipeToSyncRequestBody)
            val response = call.execute()  //get the response
            if (response.isSuccessful && response.code() == 200 && response.body()!= null) {
                for (retrofitRecipe in response.body() ?: throw NullPointerException()) {
                    val recipe = Recipe()
                    recipe.id = retrofitRecipe.id
                    recipe.name = retrofitRecipe.name
                    recipe.imagePath = retrofitRecipe.imagePath
                    recipe.description = retrofitRecipe.detail
                    // Fields with no server counterpart here get their not-favorite, unrated
                    // defaults.
                    recipe.favorite = 0
                    recipe.rating = retrofitRecipe.rating
                    recipe.myRating = 0
                    recipe.syncMyRating = 0
                    recipe.createdAt = retrofitRecipe.createdAt.toString()
                    recipe.updatedAt = retrofitRecipe.updatedAt.toString()
                    recipe.myRatingUpdatedAt = null
                    recipe.categoryId = retrofitRecipe.categoryId
                    recipe.ratingTotal = 0
                    resultRecipeList.add(recipe)
                }
            }
        }
        return resultRecipeList
    }


    /**
     * Uploads every flagged personal rating in one JSON request and then clears each flag. A row
     * whose rating or recipe id is null raises NullPointerException before any request is sent.
     * When no rows are flagged, no request is made at all.
     */
    @Throws(IOException::class)
    fun syncMyRecipeRatingsToServer() {
        val recipeRatings = ArrayList<RetrofitRecipeRating>()
        val myRatingsToSync = getMyRatingsToSync()
        for (recipeRating in myRatingsToSync) {
            val retrofitRecipeMyRecipeRating = RetrofitRecipeRating()
            retrofitRecipeMyRecipeRating.rating = recipeRating.myRatings ?: throw NullPointerException()
            retrofitRecipeMyRecipeRating.recipeId = recipeRating.recipeId ?: throw NullPointerException()
            recipeRatings.add(retrofitRecipeMyRecipeRating)
        }
        if (myRatingsToSync.isNotEmpty()) {
            // The anonymous TypeToken subclass carries the ArrayList<RetrofitRecipeRating> element
            // type, which Gson cannot read from the list at runtime because of erasure.
            val retrofitRecipeMyRecipeRatingUploadQueryJson = Gson().toJson(recipeRatings, object : TypeToken<ArrayList<RetrofitRecipeRating>>() {

            }.type)
            val recipeMyRatingUploadRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), retrofitRecipeMyRecipeRatingUploadQueryJson)

            val retrofit = RetrofitRecipeWebApiClient().getRetrofitInstance(mContext)
            if (retrofit != null) {
                val service = retrofit.create<RetrofitRecipeWebApiService>(RetrofitRecipeWebApiService::class.java)
                val call = service.postMyRatingsRecipeToServer(recipeMyRatingUploadRequestBody)
                // Flags are cleared only when the server accepts the upload; an error status or
                // an IOException leaves them set for the next sync.
                if (call.execute().isSuccessful) {
                    // Clears the flag for the same rows that were read before the upload, by
                    // recipe id.
                    for (recipeRating in myRatingsToSync) {
                        recipeRating.recipeId?.let { resetMyRatings(it.toInt()) }
                    }
                }
            }
        }
    }

}
