/*
 * Gson body holding one recipe id under the key "Id", which defaults to 0.
 */
package com.cyretor.rasamrecipesintamil.retrofitentity

import com.google.gson.annotations.SerializedName

class RetrofitQueryRecipe {
    @SerializedName("Id")
    val recipeId: Int

    constructor(
        recipeId:Int = 0
    ){
        this.recipeId = recipeId
    }
}
