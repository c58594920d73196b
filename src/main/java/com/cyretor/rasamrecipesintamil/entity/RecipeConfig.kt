package com.cyretor.rasamrecipesintamil.entity

/**
 * All fields start null, so a new instance carries no id or sync time.
 */
class RecipeConfig {
    var _id: Int? = null
    var ClientId: String? = null
    var NextSyncAt: String? = null
    var CreatedOn: String? = null
    var UpdatedOn: String? = null
}
