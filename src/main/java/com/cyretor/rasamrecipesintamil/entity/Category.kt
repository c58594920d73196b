/*
 * Room entity for the categories table; the image_path and created_at columns map to camelCase
 * fields, and status starts at 1 for a new object.
 */
package com.cyretor.rasamrecipesintamil.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categories")
class Category {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    var description: String? = null
    @ColumnInfo(name = "image_path")
    var imagePath: String? = null
    var status: Int? = 1
    @ColumnInfo(name = "created_at")
    var createdAt: String? = null
}
