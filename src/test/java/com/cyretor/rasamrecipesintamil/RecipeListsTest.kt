/*
 * Robolectric tests of the list screens in the main activity: Recent order, Popular by rating,
 * Favourites, and Categories drilling into one category's recipes. They also check that back
 * navigation adds no lifecycle observers, that a row tap builds the detail intent, and that the
 * two plain drawer screens show their texts. Rows arrive from Room off the main thread, so rowsOf
 * waits for at least one laid-out row and then reads only the visible children, not the whole
 * list.
 */
package com.cyretor.rasamrecipesintamil

import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import com.cyretor.rasamrecipesintamil.ui.showrecipedetail.ShowRecipeDetailActivity
import com.cyretor.rasamrecipesintamil.ui.showrecipedetail.ShowRecipeDetailFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecipeListsTest {

    /**
     * Looked up anew on each call because switching screens replaces the view that holds this id.
     */
    private fun list(activity: AppCompatActivity): RecyclerView = activity.findViewById(R.id.recyclerview)

    private fun rowsOf(activity: AppCompatActivity, what: String, id: Int = R.id.recipeName): List<String> {
        idleUntil(what) { list(activity).childCount > 0 }
        return recipeNames(list(activity), id)
    }

    private fun openFromDrawer(activity: AppCompatActivity, item: Int) {
        // The drawer item's action runs as if it were tapped, and idle lets the navigation finish.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    private fun showPopularTab(activity: AppCompatActivity) {
        // The toolbar subtitle changing to Popular shows that the tab's view has been created.
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_nav_view).selectedItemId = R.id.navigation_popular
        idleUntil("the popular tab") { activity.supportActionBar!!.subtitle == activity.getString(R.string.home_tab_popular_title) }
    }

    @Test
    fun recentShowsTheNewestRecipesFirst() {
        val activity = startMainActivity().get()
        // Only the first four rows are compared, in the order the Recent list gives, newest first.
        assertEquals(listOf("வேப்பம்பூ ரசம்", "மைசூர் ரசம்", "எலுமிச்சை ரசம்", "அன்னாசி ரசம்"),
                rowsOf(activity, "recent rows").take(4))
    }

    @Test
    fun popularShowsTheHighestRatedFirst() {
        val activity = startMainActivity().get()
        rowsOf(activity, "recent rows")
        showPopularTab(activity)
        val ratings = (0 until list(activity).childCount).map { list(activity).getChildAt(it).findViewById<RatingBar>(R.id.ratingBar).rating }
        assertEquals(5f, ratings.first())
        // The visible rows' star ratings must already be in non-increasing order, starting at 5.
        assertEquals(ratings.sortedDescending(), ratings)
        assertTrue(rowsOf(activity, "popular rows").containsAll(listOf("மிளகு ரசம்", "பூண்டு ரசம்")))
    }

    @Test
    fun favouritesListsOnlyTheFavouriteRecipes() {
        val activity = startMainActivity().get()
        // Recipes 4 and 8 are marked before the screen opens, and since the test does not fix
        // their order, it compares the names as a set.
        onIo { dao.setRecipeAsFavorite(4, 1); dao.setRecipeAsFavorite(8, 1) }
        openFromDrawer(activity, R.id.nav_recipe_favorites)
        assertEquals(setOf("பருப்பு ரசம்", "அன்னாசி ரசம்"), rowsOf(activity, "favourite rows").toSet())
    }

    @Test
    fun categoriesListTheActiveOnesAndATapOpensThatCategorysActiveRecipes() {
        val activity = startMainActivity().get()
        openFromDrawer(activity, R.id.nav_categories)
        // Only active categories appear, in this order.
        assertEquals(listOf("பாரம்பரிய ரசம்", "பருப்பு ரசம்", "மூலிகை ரசம்", "பழ ரசம்"),
                rowsOf(activity, "category rows", R.id.categoryName))

        list(activity).getChildAt(0).performClick()
        // The categories and the recipes use the same list id, so the wait goes on until the first
        // row has a recipe name view.
        idleUntil("the category's recipes") { list(activity).childCount > 0 && list(activity).getChildAt(0).findViewById<TextView>(R.id.recipeName) != null }
        // A category shows only its own active recipes.
        assertEquals(listOf("தக்காளி ரசம்", "மிளகு ரசம்", "புளி ரசம்"), rowsOf(activity, "category recipes"))
    }

    @Test
    fun listsShownAgainAfterBackKeepOneObserverEach() {
        // The primary navigation fragment of a nav host's child manager is the destination
        // currently shown.
        fun shown(host: Fragment) = host.childFragmentManager.primaryNavigationFragment!!
        // This counts observers on the fragment's own lifecycle, so a rebuilt view that registered
        // on the fragment rather than its view would raise the count.
        fun observers(fragment: Fragment) = (fragment.lifecycle as LifecycleRegistry).observerCount
        val activity = startMainActivity().get()
        val main = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        rowsOf(activity, "recent rows")
        showPopularTab(activity)
        // Popular sits two hosts down: the main nav host shows home, and home's tab nav host shows
        // the tab.
        val popular = shown(shown(main).childFragmentManager.findFragmentById(R.id.home_tab_nav_host_fragment)!!)
        val popularObservers = observers(popular)

        openFromDrawer(activity, R.id.nav_categories)
        rowsOf(activity, "category rows", R.id.categoryName)
        val categories = shown(main)
        val categoriesObservers = observers(categories)
        list(activity).getChildAt(0).performClick()
        // Waits until navigation has replaced the categories screen with the category's recipes.
        idleUntil("the category's recipes") { shown(main) !== categories }

        activity.onBackPressed()
        rowsOf(activity, "category rows again", R.id.categoryName)
        // Back restores the same categories instance with a rebuilt view, and its observer count
        // must not change.
        assertSame(categories, shown(main))
        assertEquals(categoriesObservers, observers(categories))
        activity.onBackPressed()
        // A second back rebuilds the Popular tab's view, and its count must also match the one
        // taken earlier.
        idleUntil("the popular tab again") { popular.view != null }
        assertEquals(popularObservers, observers(popular))
    }

    @Test
    fun aRecipeTapOpensItsDetail() {
        val activity = startMainActivity().get()
        rowsOf(activity, "recent rows")
        // Child 1 is the second Recent row, the recipe whose id is 10.
        list(activity).getChildAt(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ShowRecipeDetailActivity::class.java.name, started.component!!.className)
        // The extras are keyed by ShowRecipeDetailFragment's constants, so the intent builder and
        // the fragment must share them.
        assertEquals(10, started.getIntExtra(ShowRecipeDetailFragment.RECIPE_ID, 0))
        assertEquals("மைசூர் ரசம்", started.getStringExtra(ShowRecipeDetailFragment.RECIPE_NAME))
    }

    @Test
    fun slideshowAndToolsShowTheirTexts() {
        val activity = startMainActivity().get()
        openFromDrawer(activity, R.id.nav_slideshow)
        // These two drawer screens show fixed texts.
        assertEquals("This is slideshow Fragment", activity.findViewById<TextView>(R.id.text_slideshow).text.toString())
        openFromDrawer(activity, R.id.nav_tools)
        assertEquals("This is tools Fragment", activity.findViewById<TextView>(R.id.text_tools).text.toString())
    }
}
