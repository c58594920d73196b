package com.cyretor.rasamrecipesintamil.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.crashlytics.android.Crashlytics
import com.cyretor.rasamrecipesintamil.R

import java.io.FileOutputStream
import java.io.IOException

/**
 * Puts the bundled asset database on disk before Room opens it; onCreate and onUpgrade build no
 * schema themselves.
 */
class RecipeDbHelper(context: Context, dbName : String, version : Int) : SQLiteOpenHelper(context, dbName, null, version) {

    val mContext = context

    private val LOG_TAG = RecipeDbHelper::class.java.name //Tag used for logging

    /**
     * Function that copies the database
     */
    private fun copyDataBase(db : SQLiteDatabase) {
        Log.v(LOG_TAG, "Copying the database....")
        val sourceDb = mContext.assets.open(mContext.getString(R.string.dbName))
        // Opening the stream truncates the file that readableDatabase just created, so the asset
        // bytes replace it whole.
        val destinationDbOutputStream = FileOutputStream(db.getPath())
        db.close() // Closing the new db created by readableDatabase
        try {
            sourceDb.copyTo(destinationDbOutputStream)
            destinationDbOutputStream.flush()
        } finally {
            destinationDbOutputStream.close()
            sourceDb.close()
        }
    }

    /**
     * Function that checks whether DB physically exists
     */
    private fun doesPhysicalDatabaseFileExist():Boolean {
        Log.v(LOG_TAG, "Check if " +  mContext.getString(R.string.dbName) + " file physically exits...")
        return mContext.getDatabasePath(mContext.getString(R.string.dbName)).exists()
    }

    /**
     * Create database from local file if physical DB is not present
     */
    @Throws(IOException::class)
    fun createOrUpgradeDataBase() {
        // The copy runs only when the file is absent, so an existing database and its user ratings
        // are kept.
        if (!doesPhysicalDatabaseFileExist()) {
            try {
                // readableDatabase creates the empty file and its folder, giving the copy a path
                // to write to.
                val db = this.readableDatabase
                copyDataBase(db)
            } catch (e: IOException) {
                e.printStackTrace()
                Log.v(LOG_TAG,e.message.toString())
                Crashlytics.log(e.message + " " + e.stackTrace)
                // A part-copied file is removed, so no broken database is left in its place.
                mContext.deleteDatabase(mContext.getString(R.string.dbName))
            }
        } else {
            Log.v(LOG_TAG, "Check if " +  mContext.getString(R.string.dbName) + " alreadhy exits...")
        }
    }

    /**
     * Called when a new database is created; only logs it.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        Log.v(LOG_TAG, "[RecipeDbHelper][onCreate] Creating new database " + databaseName)
    }

    /**
     * Called when a new version is given; only logs each upgrade step.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // This logs once per version step; for example, going from 1 to 3 logs twice.
        var version = oldVersion+1
        while (version <= newVersion) {
            Log.v(LOG_TAG, "case 2: Upgrading onUpgrade. Old is: " + oldVersion + " New is: " + newVersion)
            version++
        }
    }
}
