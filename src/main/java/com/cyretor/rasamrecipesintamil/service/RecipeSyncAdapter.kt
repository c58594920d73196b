/*
 * Runs one background sync pass when the system calls it, but only once the repository reports
 * that the sync time has arrived. In that pass it can pull newer recipes, pull rating summaries
 * and push the user's ratings. Each step is switched on when its string resource parses to 1, and
 * each has its own IOException catch so one failure does not stop the others. If any recipes
 * arrived, it posts a notification that opens MainActivity, and it then records the next sync
 * time. Both constructors create the notification channel so it exists before that notify call.
 */
package com.cyretor.rasamrecipesintamil.service

import android.accounts.Account
import android.app.PendingIntent
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.crashlytics.android.Crashlytics
import com.cyretor.rasamrecipesintamil.MainActivity
import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.data.RecipeRepository
import com.cyretor.rasamrecipesintamil.data.RecipeRoomDatabase
import com.cyretor.rasamrecipesintamil.entity.RecipeHelperUtil

import java.io.IOException

class RecipeSyncAdapter :
    AbstractThreadedSyncAdapter {
    private val mContentResolver: ContentResolver

    /**
     * Constructor. Obtains handle to content resolver for later use
     */
    constructor(context: Context, autoInitialize: Boolean) : super(context, autoInitialize) {
        mContentResolver = context.getContentResolver()
        // The channel is created here so the channel id used by the builder below is already
        // registered when notify runs.
        RecipeHelperUtil().createNotificationChannel(context)
    }

    /**
     * Constructor. Obtains handle to content resolver for later use
     */
    constructor(context: Context, autoInitialize: Boolean, allowParallelSyncs: Boolean) : super(context, autoInitialize, allowParallelSyncs) {
        // If your app uses a content resolver, get an instance of it from the incoming Context
        mContentResolver = context.getContentResolver()
        RecipeHelperUtil().createNotificationChannel(context)
    }
    /*
     * Specify the code you want to run in the sync adapter. The entire
     * sync adapter runs in a background thread, so you don't have to set
     * up your own background processing.
     */
    override fun onPerformSync(
        account: Account,
        bundle: Bundle,
        s: String,
        contentProviderClient: ContentProviderClient,
        syncResult: SyncResult) {
        Log.i(LOG_TAG, "Beginning network synchronization")
        try {
            // This stays false unless the recipe step finishes its insert, so a failed fetch or
            // insert never posts a notification.
            var isNewRecipeAvailable = false
            val db = RecipeRoomDatabase.getDatabase(context)
            val dao = db.recipeDao()
            val repository = RecipeRepository(dao, context)
            // When it is not yet time, everything is skipped, including updateNextSyncTime.
            if (repository.isRecipeSyncTime()) {
                // The resource must hold an integer string, and only 1 turns the step on. A
                // non-numeric value throws NumberFormatException, which none of the IOException
                // catches here handle.
                if (Integer.parseInt(context.getString(R.string.sync_recipes_from_server)) == 1) {
                    try {
                        // The local maximum recipe id is given to the repository when asking the
                        // server for recipes.
                        val maxRecipeId = repository.getMaxRecipeId()
                        val recipesFromServer = repository.getRecipesFromServerToSync(maxRecipeId)
                        repository.insertAllRecipes(recipesFromServer)
                        // For example, 3 recipes returned gives true, and an empty list gives
                        // false.
                        isNewRecipeAvailable = recipesFromServer.size > 0
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                        Crashlytics.log(ex.message + " " + ex.stackTrace)
                    }
                }
                if (Integer.parseInt(context.getString(R.string.sync_ratings_from_server)) == 1) {
                    try {
                        val remoteRatingsList = repository.getRecipeRatingDataFromServer()
                        // Ratings go to updateRatings one by one, in list order. An IOException
                        // partway through keeps the updates already made and skips the rest.
                        for (remoteRating in remoteRatingsList) {
                            repository.updateRatings(
                                remoteRating.recipeId,
                                remoteRating.rating,
                                remoteRating.ratingTotal,
                                remoteRating.ratingUpdatedAt)
                        }
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                        Crashlytics.log(ex.message + " " + ex.stackTrace)
                        ex.printStackTrace()
                    }
                }
                // The push runs after the ratings pull in the same pass.
                if (Integer.parseInt(context.getString(R.string.sync_ratings_to_server)) == 1) {
                    try {
                        Log.i(
                            LOG_TAG, "Syncing to server my ratings")
                        repository.syncMyRecipeRatingsToServer()
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                        Crashlytics.log(ex.message + " " + ex.stackTrace)
                    }
                }
                if (isNewRecipeAvailable) {
                    val intent = Intent(context, MainActivity::class.java)
                    // Opens MainActivity in a new task, clearing any task that already exists for
                    // it.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    val pendingIntent = PendingIntent.getActivity(
                        context, 0, intent, 0)

                    val builder = NotificationCompat.Builder(
                        context, context.getString(R.string.notification_channel_id))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.notification_title))
                        .setContentText(context.getString(R.string.notification_new_recipe_message))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT) // Set the intent that will fire when the user taps the notification
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                    val notificationManager = NotificationManagerCompat.from(context)
                    val notification = builder.build()
                    // The fixed id 1000 makes a later new-recipe notification replace the earlier
                    // one instead of stacking.
                    notificationManager.notify(1000, notification)
                    Log.i(LOG_TAG, "Notified the user about the new recipes")
                }
                // This still runs when individual steps failed, because their catches swallow the
                // IOException.
                repository.updateNextSyncTime()
            }

        } catch (ex: IOException) {
            // Catches an IOException thrown outside the per-step catches, such as from the
            // sync-time check or updateNextSyncTime. In that case the next sync time may not be
            // recorded.
            Crashlytics.log(ex.message + " " + ex.stackTrace)
            ex.printStackTrace()
        }
        // Logged whether the pass ran, was skipped or ended in the outer catch.
        Log.i(LOG_TAG, "End network synchronization")
    }

    companion object {
        /**
         * The fully qualified class name is used as the log tag.
         */
        private val LOG_TAG: String = RecipeSyncAdapter::class.java.name
    }
}
