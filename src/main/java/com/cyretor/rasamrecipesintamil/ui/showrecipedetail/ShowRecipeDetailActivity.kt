/*
 * Opens the detail screen for one recipe. newIntent puts the recipe id and name into extras under
 * the fragment's keys. onCreate passes those extras to ShowRecipeDetailFragment.newInstance and
 * places the new fragment in the container. The action bar's up arrow acts as the back button.
 */
package com.cyretor.rasamrecipesintamil.ui.showrecipedetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.cyretor.rasamrecipesintamil.R

class ShowRecipeDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_recipe_detail_activity)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val intent = this.intent
        val extras = intent.extras
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing fragment, so it is not replaced a second time.
        if (savedInstanceState == null && extras != null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, ShowRecipeDetailFragment.newInstance(extras.getInt(ShowRecipeDetailFragment.RECIPE_ID),
                            extras.getString(ShowRecipeDetailFragment.RECIPE_NAME)))
                    .commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {

        fun newIntent(context: Context, recipeId: Int, name: String) : Intent? {

            val intent = Intent(context, ShowRecipeDetailActivity::class.java)
            val extras = Bundle()
            extras.putInt(ShowRecipeDetailFragment.RECIPE_ID, recipeId)
            extras.putString(ShowRecipeDetailFragment.RECIPE_NAME, name)
            intent.putExtras(extras)

            // Returns null when nothing resolves the intent, so callers must check the result
            // before starting it.
            return if (intent.resolveActivity(context.packageManager) != null) intent else null
        }
    }
}
