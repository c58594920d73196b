/*
 * Declares the Room database over recipes, categories and recipe_config at schema version 2 and
 * hands out one shared instance. getDatabase builds it lazily under a lock, on the file named by
 * R.string.dbName, which is the name RecipeDbHelper checks for. When that file is at version 1,
 * Room runs MIGRATION_1_2 before first use. The migration adds the rating and sync columns, then
 * creates and seeds the config row that the DAO reads by _id=1.
 */
package com.cyretor.rasamrecipesintamil.data

import android.content.Context
import android.util.Log

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.entity.Category
import com.cyretor.rasamrecipesintamil.entity.Recipe
import com.cyretor.rasamrecipesintamil.entity.RecipeConfig

import java.util.UUID

@Database(
    // If we make any changes to the database, then the change below needs to be updated
    entities = [Recipe::class, Category::class, RecipeConfig::class],
    version = 2, exportSchema = false )
abstract class RecipeRoomDatabase : RoomDatabase() {

    private val LOG_TAG = RecipeRoomDatabase::class.java.name //Tag used for logging

    abstract fun recipeDao(): RecipeDao

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to the unlocked first read
         * on other threads.
         */
        @Volatile
        private var INSTANCE: RecipeRoomDatabase? = null

        internal val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Uses the class name directly because LOG_TAG is an instance property that the
                // companion object cannot reach.
                Log.v(RecipeRoomDatabase::class.java.name, "case 4: Upgrading onUpgrade. Old is: " + 1 + " New is: " + 2 )
                // Add the Columns needed for User functionality - Allowed Nulls
                database.execSQL("ALTER TABLE recipes ADD COLUMN my_rating INTEGER DEFAULT 0;")
                database.execSQL("ALTER TABLE recipes ADD COLUMN sync_my_rating INTEGER DEFAULT 0;")
                database.execSQL("ALTER TABLE recipes ADD COLUMN my_rating_updated_at TEXT;")
                database.execSQL("ALTER TABLE recipes ADD COLUMN rating_count INTEGER DEFAULT 0;")

                // Add recipe_config table
                database.execSQL("CREATE TABLE recipe_config(_id INTEGER PRIMARY KEY, created_at TEXT,updated_at TEXT, next_sync_at TEXT, client_id TEXT);")
                // Seeds the only config row with a next_sync_at earlier than the current time, so
                // the first sync check after migrating returns 1.
                database.execSQL("INSERT INTO recipe_config  VALUES (1, '2016-02-27 00:00:00.000', '2016-02-27 00:00:00.000', '2016-02-27 00:00:00.000', NULL);")
                // Stores a fresh random client id, so getRecipeClientId finds one and does not
                // generate it.
                database.execSQL("UPDATE recipe_config SET client_id = '" + UUID.randomUUID().toString() + "' WHERE _id = 1;")

                // Add the rating_updated_at column. Allowed Nulls
                database.execSQL("ALTER TABLE recipes ADD COLUMN rating_updated_at TEXT;")
            }
        }

        fun getDatabase(context: Context): RecipeRoomDatabase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                // Using the application context keeps the singleton from holding on to an
                // Activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    RecipeRoomDatabase::class.java,
                    context.getString(R.string.dbName))
                    .addMigrations(MIGRATION_1_2)
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
