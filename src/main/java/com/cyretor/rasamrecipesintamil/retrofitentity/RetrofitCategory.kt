/*
 * Gson reads the Id and Name keys of category JSON into these fields.
 */
package com.cyretor.rasamrecipesintamil.retrofitentity

import com.google.gson.annotations.SerializedName

class RetrofitCategory(
    @field:SerializedName("Id")
    val id: Int,

    @field:SerializedName("Name")
    val name: String
)
