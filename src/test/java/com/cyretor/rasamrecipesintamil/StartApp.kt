/*
 * Drives the app under Robolectric from the Home screen through an optional rating and sync pass,
 * printing visible text and saving a PNG of each screen. It waits for the Home list and its first
 * row's image, captures that screen, and stops there unless the recipe.service.url system property
 * is set. Otherwise it opens the first row's detail screen, rates it, and snapshots recipe rows
 * before and after one sync pass to print what was added or changed. show always idles before
 * printing, then draws the decor view.
 */
package com.cyretor.rasamrecipesintamil

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyretor.rasamrecipesintamil.ui.showrecipedetail.ShowRecipeDetailActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start in its host, Robolectric (left out of the default test run):
 *   mvn test -Dtest=StartApp
 * prints what the Home screen shows and writes target/screen-home.png. With
 * -Drecipe.service.url=http://127.0.0.1:PORT it then rates the newest recipe 4 on its detail
 * screen, runs one sync pass against the recipe service there and prints what changed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        var main = startMainActivity().get()
        idleUntil("recipes on the Home screen") { main.findViewById<RecyclerView>(R.id.recyclerview).childCount > 0 }
        idleUntil("the first row's image") {
            main.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0).findViewById<ImageView>(R.id.recipeImage).drawable != null
        }
        show(main, "home")
        if (System.getProperty("recipe.service.url").isNullOrEmpty()) return

        val recent = main.findViewById<RecyclerView>(R.id.recyclerview)
        recent.getChildAt(0).performClick()
        // The click only records the started intent, and nextStartedActivity takes it so the
        // detail activity is built from that same intent.
        val detail = Robolectric.buildActivity(ShowRecipeDetailActivity::class.java,
                shadowOf(main).nextStartedActivity).setup().get()
        idleUntil("the recipe detail") { detail.findViewById<TextView>(R.id.recipeName).text.isNotEmpty() }
        shadowOf(detail).clickMenuItem(R.id.rating)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        // Items are zero-based, so index 3 is the fourth choice, the rating 4, which the positive
        // button then confirms.
        shadowOf(dialog).clickOnItem(3)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // The count query must return exactly [1], meaning one row is flagged for syncing.
        idleUntil("my rating stored") { queryInts("select count(*) from recipes where sync_my_rating=1") == listOf(1) }
        show(detail, "detail")

        val before = snapshot()
        val result = runSyncPass()
        val after = snapshot()
        println("== sync pass: $result")
        println("recipes: ${before.size} -> ${after.size}; new: " + (after.keys - before.keys).map { after[it] })
        // Only ids present in both snapshots whose joined text differs are printed; new ids were
        // already listed above.
        after.filter { (id, row) -> before[id] != null && before[id] != row }.forEach { (id, row) -> println("changed $id: ${before[id]} -> $row") }
        println("next sync at: " + onIo { dao.getRecipeMetaData().NextSyncAt })

        // A fresh Home activity shows the database as it stands after the sync.
        main = startMainActivity().get()
        idleUntil("recipes on the Home screen") { main.findViewById<RecyclerView>(R.id.recyclerview).childCount > 0 }
        show(main, "home-after-sync")
    }

    /**
     * Rows are keyed by the non-null id column, with the other six columns joined by " | ", so a
     * change in any of them alters the string.
     */
    private fun snapshot(): Map<Int, String> =
        queryRows("select id, name, rating, rating_count, rating_updated_at, my_rating, sync_my_rating from recipes")
            .associate { it[0]!!.toInt() to it.drop(1).joinToString(" | ") }

    private fun show(activity: Activity, name: String) {
        idle()
        val bar = (activity as AppCompatActivity).supportActionBar
        println("== $name: ${bar?.title} / ${bar?.subtitle}")
        printTexts(activity.window.decorView)
        val root = activity.window.decorView
        // At w360dp-h640dp-xhdpi (2x) the decor view is 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$name.png")
        // use closes the stream even if compress throws; PNG is lossless, so the quality 100 has
        // no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${file.path}")
    }

    private fun printTexts(view: View) {
        // isShown is false if this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
