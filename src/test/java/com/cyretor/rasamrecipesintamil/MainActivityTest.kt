/*
 * Robolectric tests of app start. Each test starts the app through startMainActivity, which clears
 * the process singletons, and then checks what a start leaves behind: the home screen on its
 * Recent tab with the drawer items, a sync account with a sync request, and a database file copied
 * from the bundle and migrated. The last test starts the app twice to show that a later start
 * keeps the data the earlier one had.
 */
package com.cyretor.rasamrecipesintamil

import android.accounts.AccountManager
import android.database.sqlite.SQLiteDatabase
import androidx.appcompat.widget.Toolbar
import com.cyretor.rasamrecipesintamil.data.RecipeRepository
import com.cyretor.rasamrecipesintamil.service.AuthenticatorService
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsHomeOnItsRecentTabWithTheDrawer() {
        val activity = startMainActivity().get()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(activity.getString(R.string.menu_home), toolbar.title.toString())
        // The tab fragment sets the subtitle after it is created, so the test waits for it instead
        // of asserting at once.
        idleUntil("the Recent tab") { toolbar.subtitle?.toString() == activity.getString(R.string.home_tab_recent_title) }
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals(activity.getString(R.string.menu_home), menu.findItem(R.id.nav_home).title.toString())
        assertEquals(activity.getString(R.string.menu_favorites), menu.findItem(R.id.nav_recipe_favorites).title.toString())
        assertEquals(activity.getString(R.string.menu_categories), menu.findItem(R.id.nav_categories).title.toString())

        val account = AuthenticatorService.GetAccount(activity)
        assertTrue(AccountManager.get(activity).accounts.contains(account))
        val authority = activity.getString(R.string.sync_content_authority)
        // ShadowContentResolver counts requestSync calls for this account and authority, so any
        // count above zero shows that start asked for a sync.
        assertTrue(ShadowContentResolver.getStatus(account, authority).syncRequests > 0)
    }

    @Test
    fun firstStartCopiesTheBundledDatabaseAndMigratesIt() {
        val activity = startMainActivity().get()
        val file = activity.getDatabasePath(activity.getString(R.string.dbName))
        assertTrue(file.exists())

        // After the first start the config table has exactly one row and a client id, a sync is
        // due, and the highest recipe id is 12, from the bundled data.
        assertNotNull(onIo { dao.getRecipeClientId() })
        assertEquals(listOf(1), queryInts("select count(*) from recipe_config"))
        assertTrue(onIo { RecipeRepository(dao, app).isRecipeSyncTime() })
        assertEquals(12, onIo { dao.getMaxRecipeId() })
        // The file is opened directly so the test reads its SQLite version, which is 2 after the
        // migration.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { assertEquals(2, it.version) }
    }

    @Test
    fun laterStartKeepsTheDatabaseAndItsFavourites() {
        // The first activity is destroyed in full. startMainActivity then closes and drops the
        // database singleton, so the second start opens the file as a new process would, and the
        // favourite on recipe 3 shows the existing file was kept.
        startMainActivity().pause().stop().destroy()
        onIo { dao.setRecipeAsFavorite(3, 1) }

        startMainActivity()
        assertEquals(listOf(3), queryInts("select id from recipes where is_favorite=1"))
    }
}
