package com.cyretor.rasamrecipesintamil.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * All fields start null, so a new instance carries no id or sync time.
 */
@Entity(tableName = "recipe_config")
class RecipeConfig {
    @PrimaryKey(autoGenerate = true)
    var _id: Int? = null
    @ColumnInfo(name = "client_id")
    var ClientId: String? = null
    @ColumnInfo(name = "next_sync_at")
    var NextSyncAt: String? = null
    @ColumnInfo(name = "created_at")
    var CreatedOn: String? = null
    @ColumnInfo(name = "updated_at")
    var UpdatedOn: String? = null
}
