/*
 * Runs sync passes against a local recipe service, started for each test as a python3 process. The
 * service reports its URL on the first line of standard output, and the test passes it to the app
 * through the recipe.service.url system property. The service's standard error lines go into
 * serviceLog, so the tests can check which requests and uploads reached it. The cases are a due
 * pass, a pass before the next sync time, a pass while the service is down, and a pass whose
 * upload the service rejects.
 */
package com.cyretor.rasamrecipesintamil

import android.app.NotificationManager
import android.content.Context
import com.cyretor.rasamrecipesintamil.data.RecipeRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.util.Collections

/** Sync passes against the recipe service stand-in in stubs/, started here on a free port. */
@RunWith(RobolectricTestRunner::class)
class RecipeSyncTest {
    private lateinit var service: Process
    /**
     * A reader thread fills this list while the test reads it, so it is synchronized.
     */
    private val serviceLog: MutableList<String> = Collections.synchronizedList(ArrayList())

    @Before
    fun startServiceAndApp() {
        // The service gets the app's own key, so it accepts the app's uploads unless a test
        // restarts it with another key.
        startService(app.getString(R.string.api_app_key))
        startMainActivity()
    }

    private fun startService(appKey: String) {
        // Port 0 lets the system pick a free port, and readLine blocks until the script prints
        // "listening on" followed by its URL.
        val builder = ProcessBuilder("python3", "stubs/recipe-service/recipe_service.py", "--port", "0")
        builder.environment()["RECIPE_API_APP_ID"] = app.getString(R.string.Api_app_id)
        builder.environment()["RECIPE_API_APP_KEY"] = appKey
        service = builder.start()
        // Standard error is drained on its own thread, so the process cannot block on a full pipe
        // and the log fills as requests arrive.
        Thread { service.errorStream.bufferedReader().forEachLine { serviceLog.add(it) } }.start()
        val url = service.inputStream.bufferedReader().readLine().substringAfter("listening on ")
        System.setProperty("recipe.service.url", url)
    }

    @After
    fun tearDown() {
        service.destroy()
        // Clearing the property keeps the next test from reaching a service that has been stopped.
        System.clearProperty("recipe.service.url")
    }

    private fun syncDue() = onIo { RecipeRepository(dao, app).isRecipeSyncTime() }

    @Test
    fun aDuePassBringsRecipesAndRatingsAndUploadsMine() {
        // Rating recipe 1 with 4 sets its upload flag, as the service-down test shows when it
        // finds sync_my_rating still 1.
        onIo { dao.setRecipeMyRating(1, 4) }
        runSyncPass()

        // The service adds recipes 13 to 15, past the bundled maximum of 12, and they arrive
        // active.
        assertEquals(listOf(13, 14, 15), queryInts("select id from recipes where id > 12 and status=1"))
        assertEquals(listOf(5, 2), queryRows("select rating, rating_count from recipes where id=2").single().map { it!!.toInt() })
        assertEquals(listOf(4, 1), queryRows("select rating, rating_count from recipes where id=9").single().map { it!!.toInt() })
        // The flag is cleared only after the service accepts the upload, which its log line
        // confirms.
        assertEquals(listOf(0), queryInts("select sync_my_rating from recipes where id=1"))
        assertTrue(serviceLog.contains("stored rating 4 for recipe 1"))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // A single notification with the new-recipe message is posted for the new recipes.
        assertEquals(app.getString(R.string.notification_new_recipe_message),
                notifications.single().extras.getString("android.text"))
        // A finished pass moves the next sync time forward, so a sync is no longer due.
        assertFalse(syncDue())
    }

    @Test
    fun aPassBeforeTheNextSyncTimeRequestsNothing() {
        // Moving the next sync time ahead makes the pass skip all work, so the service logs no GET
        // or POST.
        onIo { dao.updateNextSyncTime() }
        runSyncPass()
        assertEquals(12, onIo { dao.getMaxRecipeId() })
        assertEquals(emptyList<String>(), serviceLog.filter { it.startsWith("GET") || it.startsWith("POST") })
    }

    @Test
    fun aPassWithTheServiceDownKeepsTheDataAndMovesTheNextSyncTime() {
        // A socket is bound and closed only to get a port that nothing listens on.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("recipe.service.url", "http://127.0.0.1:$closedPort")
        onIo { dao.setRecipeMyRating(1, 4) }
        runSyncPass()
        assertEquals(12, onIo { dao.getMaxRecipeId() })
        // The failed upload leaves the flag set for a later pass, yet the next sync time still
        // moves forward.
        assertEquals(listOf(1), queryInts("select sync_my_rating from recipes where id=1"))
        assertFalse(syncDue())
    }

    @Test
    fun aRejectedUploadKeepsMyRatingForTheNextPass() {
        service.destroy()
        // A service with a different key rejects the upload: the POST is logged, and the flag
        // stays 1.
        startService("a key that is not the app's")
        onIo { dao.setRecipeMyRating(1, 4) }
        runSyncPass()
        assertTrue(serviceLog.contains("POST /api/v2/rasam/recipes/ratings"))
        assertEquals(listOf(1), queryInts("select sync_my_rating from recipes where id=1"))
    }
}
