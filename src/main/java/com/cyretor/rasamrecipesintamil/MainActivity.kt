/*
 * Sets up the main screen: the toolbar, the navigation drawer and the navigation controller, then
 * prepares the recipe database, registers a sync account and gets the analytics instance. onCreate
 * does all of this in order. It assigns appBarConfiguration, which onSupportNavigateUp reads
 * later, so up-navigation relies on onCreate having finished. The options menu adds a share action
 * that runs alongside the default item handling.
 */
package com.cyretor.rasamrecipesintamil

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.crashlytics.android.Crashlytics
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyretor.rasamrecipesintamil.data.RecipeDbHelper
import com.cyretor.rasamrecipesintamil.entity.RecipeHelperUtil
import com.cyretor.rasamrecipesintamil.service.RecipeSyncHelper

import java.io.IOException

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate and read by onSupportNavigateUp, so it must be set before any
     * up-navigation happens.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private val LOG_TAG = MainActivity::class.java.name + " => "
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration.Builder(
                setOf(
                        R.id.nav_home, R.id.nav_recipe_favorites, R.id.nav_categories
                )
        )
                .setDrawerLayout(drawerLayout)
                .setFallbackOnNavigateUpListener {
                    // Returning false means an up request with nowhere to go is not handled here,
                    // so onSupportNavigateUp falls through to the activity's default.
                    false
                }
                .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        // Nullable so the finally block closes the helper only if it was constructed; it stays
        // null if reading the name or version fails first.
        var recipeDbHelper: RecipeDbHelper? = null
        try {
            val dbName = getString(R.string.dbName)
            // The version string must parse as an integer; only IOException is caught below, so
            // other exceptions propagate out of onCreate.
            val dbVersion = getString(R.string.dbVersion).toInt()
            recipeDbHelper = RecipeDbHelper(this, dbName, dbVersion)
            recipeDbHelper.createOrUpgradeDataBase()
        } catch (e: IOException) {
            // An IOException is logged locally and to Crashlytics, and onCreate carries on so the
            // screen still opens.
            Log.v(LOG_TAG, e.message.toString())
            Crashlytics.log(e.message + " " + e.stackTrace)
        } finally {
            // Runs whether or not createOrUpgradeDataBase succeeded, so the helper is always
            // closed once it exists.
            recipeDbHelper?.let {
                Log.v(LOG_TAG, "onCreate:: closed the recipeDbHelper")
                it.close()
            }
        }
        // Runs after the database step regardless of its outcome.
        RecipeSyncHelper.CreateSyncAccount(this@MainActivity)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // At one of the three top-level destinations this opens the drawer; otherwise it pops the
        // back stack, and the default handler runs only when neither applies.
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The share action does its work here, but the return value still comes from super.
            R.id.share_recipe -> {
                val recipeHelperUtil = RecipeHelperUtil()
                recipeHelperUtil.shareThisApp(this)
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
