/*
 * Robolectric tests of the recipe detail screen for recipe 1, opened with the same intent that a
 * list row tap builds. The screen loads its recipe off the main thread, so openDetail waits until
 * the fragment's view holder has it. shownRecipe reads the private mRecipeDetailViewHolder by
 * reflection, so renaming that field breaks these tests. The tests cover the name and parsed
 * description, the favourite toggle, the rating dialog storing only on OK, and the share action
 * from both activities.
 */
package com.cyretor.rasamrecipesintamil

import android.app.AlertDialog
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cyretor.rasamrecipesintamil.adapter.RecipeItemArrayAdapter
import com.cyretor.rasamrecipesintamil.entity.Recipe
import com.cyretor.rasamrecipesintamil.parser.ParsedHeader
import com.cyretor.rasamrecipesintamil.parser.ParsedInstruction
import com.cyretor.rasamrecipesintamil.parser.ParsedNote
import com.cyretor.rasamrecipesintamil.ui.showrecipedetail.ShowRecipeDetailActivity
import com.cyretor.rasamrecipesintamil.ui.showrecipedetail.ShowRecipeDetailViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecipeDetailTest {

    /** Opens recipe 1's detail with the intent that a row tap builds. */
    private fun openDetail(main: AppCompatActivity = startMainActivity().get()): AppCompatActivity {
        // newIntent returns a nullable Intent, hence the !!.
        val intent = ShowRecipeDetailActivity.newIntent(main, 1, "தக்காளி ரசம்")!!
        val detail = Robolectric.buildActivity(ShowRecipeDetailActivity::class.java, intent).setup().get()
        // The view holder's mRecipe stays null until the row arrives from Room.
        idleUntil("the recipe") { shownRecipe(detail) != null }
        return detail
    }

    private fun shownRecipe(detail: AppCompatActivity): Recipe? {
        val fragment = detail.supportFragmentManager.findFragmentById(R.id.container)!!
        val holder = fragment.javaClass.getDeclaredField("mRecipeDetailViewHolder").apply { isAccessible = true }
        return (holder.get(fragment) as ShowRecipeDetailViewHolder).mRecipe
    }

    private fun sharedText(chooser: Intent): String? {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share wraps its send intent in a chooser, so the text is read from the inner intent's
        // EXTRA_TEXT.
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun detailShowsTheNameAndTheParsedDescription() {
        val detail = openDetail()
        assertEquals("தக்காளி ரசம்", detail.supportActionBar!!.subtitle)
        assertEquals("தக்காளி ரசம்", detail.findViewById<TextView>(R.id.recipeName).text.toString())
        // All adapter items are gathered so that headers, instructions and notes can be picked out
        // by their type.
        val items = detail.findViewById<ListView>(R.id.listView).adapter.let { a -> (0 until a.count).map { a.getItem(it) } }
        // The three section headers come from string resources and appear in this order.
        assertEquals(listOf(R.string.ingredients, R.string.instructions, R.string.notes).map { detail.getString(it) },
                items.filterIsInstance<ParsedHeader>().map { it.name })
        // The parser's "* " prefix and "1. " numbering show up in the first instruction and the
        // first note.
        assertEquals("* புளியை இரண்டு கப் தண்ணீரில் கரைத்துக் கொள்ளவும்.", items.filterIsInstance<ParsedInstruction>().first().name)
        assertEquals("1. தக்காளி ரசம் காரமாக இருக்க மிளகைக் கூட்டவும்.", items.filterIsInstance<ParsedNote>().first().name)
        // A note with an image gets a row too, with no text.
        val noteWithImage = RecipeItemArrayAdapter(detail, android.R.layout.simple_list_item_1, listOf(ParsedNote("n", "", true)))
        // The adapter is built directly with one image note, and the row's text view is empty.
        assertEquals("", noteWithImage.getView(0, null, detail.findViewById(R.id.listView)).findViewById<TextView>(android.R.id.text1).text.toString())

        // The home (up) item finishes the detail activity.
        shadowOf(detail).clickMenuItem(android.R.id.home)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun favouriteTurnsOnThenOff() {
        val detail = openDetail()
        // The toast appears at once, while the database write is asynchronous, so the table is
        // checked only after the bound recipe shows favorite 1.
        shadowOf(detail).clickMenuItem(R.id.action_favorite)
        assertEquals(detail.getString(R.string.added_to_favorites_toast_message), ShadowToast.getTextOfLatestToast())
        idleUntil("the favourite shown") { shownRecipe(detail)!!.favorite == 1 }
        assertEquals(listOf(1), queryInts("select id from recipes where is_favorite=1"))

        shadowOf(detail).clickMenuItem(R.id.action_favorite)
        assertEquals(detail.getString(R.string.removed_from_favorites_toast_message), ShadowToast.getTextOfLatestToast())
        idleUntil("the favourite removed") { shownRecipe(detail)!!.favorite == 0 }
        assertEquals(emptyList<Int>(), queryInts("select id from recipes where is_favorite=1"))
    }

    @Test
    fun myRatingIsStoredAndFlaggedOnOkOnly() {
        val detail = openDetail()
        shadowOf(detail).clickMenuItem(R.id.rating)
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The dialog offers five ratings. Choosing item 1 and then Cancel leaves my_rating and
        // sync_my_rating at 0.
        assertEquals(5, dialog.listView.adapter.count)
        shadowOf(dialog).clickOnItem(1)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf(0, 0), queryRows("select my_rating, sync_my_rating from recipes where id=1").single().map { it!!.toInt() })

        shadowOf(detail).clickMenuItem(R.id.rating)
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Item 2 is stored as my_rating 3, one more than the index, and sync_my_rating 1 marks it
        // for upload.
        shadowOf(dialog).clickOnItem(2)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("my rating stored") { queryInts("select sync_my_rating from recipes where id=1") == listOf(1) }
        assertEquals(listOf(3), queryInts("select my_rating from recipes where id=1"))

        // A rated recipe is not yet a favourite, and making it one keeps my rating.
        idleUntil("my rating shown") { shownRecipe(detail)!!.myRating == 3 }
        // The toggle is clicked only after the holder shows the reloaded rating of 3, and the
        // table must still hold 3 once is_favorite is 1.
        shadowOf(detail).clickMenuItem(R.id.action_favorite)
        assertEquals(detail.getString(R.string.added_to_favorites_toast_message), ShadowToast.getTextOfLatestToast())
        idleUntil("the favourite stored") { queryInts("select is_favorite from recipes where id=1") == listOf(1) }
        assertEquals(listOf(3), queryInts("select my_rating from recipes where id=1"))
    }

    @Test
    fun shareSendsTheAppLinkFromBothMenus() {
        val main = startMainActivity().get()
        // The expected text is the download prompt with the app link directly appended.
        val text = main.getString(R.string.down_load_this_app) + main.getString(R.string.app_default_dynamics_link)
        shadowOf(main).clickMenuItem(R.id.share_recipe)
        assertEquals(text, sharedText(shadowOf(main).nextStartedActivity))

        // The detail is opened over the same main activity, so the two share results come from two
        // different activities.
        val detail = openDetail(main)
        shadowOf(detail).clickMenuItem(R.id.share_recipe)
        assertEquals(text, sharedText(shadowOf(detail).nextStartedActivity))
    }
}
