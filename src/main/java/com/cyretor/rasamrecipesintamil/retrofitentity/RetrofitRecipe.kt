/*
 * Immutable Gson model of one recipe record as sent by the server, with each field mapped from a
 * capitalized JSON key. createdAt and updatedAt stay raw strings because the registered
 * deserializer handles only java.sql.Date.
 */
package com.cyretor.rasamrecipesintamil.retrofitentity

import com.google.gson.annotations.SerializedName

class RetrofitRecipe(
    @field:SerializedName("Id")
    val id: Int,

    @field:SerializedName("CategoryId")
    val categoryId: Int,

    @field:SerializedName("CheckSum")
    val checkSum: Int,

    @field:SerializedName("CreatedAt")
    val createdAt: String,

    @field:SerializedName("UpdatedAt")
    val updatedAt: String,

    @field:SerializedName("Detail")
    val detail: String,

    @field:SerializedName("Name")
    val name: String,

    @field:SerializedName("Rating")
    val rating: Int,

    @field:SerializedName("RatingTotal")
    val ratingTotal: Int,

    @field:SerializedName("ImagePath")
    val imagePath: String
)
