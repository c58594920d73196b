/*
 * Retrofit endpoints that upload the user's ratings as a caller-built body, download every rating
 * summary, and fetch recipes to sync by POST with a caller-built body.
 */
package com.cyretor.rasamrecipesintamil.retrofitentity

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface RetrofitRecipeWebApiService {


    @POST("/api/v2/rasam/recipes/ratings")
    fun postMyRatingsRecipeToServer(@Body requestBody: RequestBody): Call<Void>

    @GET("/api/v2/rasam/recipes/ratings")
    fun getRecipeRatingsDataToSync(): Call<ArrayList<RetrofitRecipeRating>>

    @POST("/api/v2/rasam/recipes/tosync")
    fun getRecipesFromServerToSync(@Body requestBody: RequestBody): Call<ArrayList<RetrofitRecipe>>

}
