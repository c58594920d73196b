/*
 * Shows one recipe from a recipe id and name passed as fragment arguments. The name becomes the
 * action bar subtitle. The id is used to observe the recipe from ShowRecipeDetailViewModel, and
 * each value is handed to the view holder to render. A banner ad takes the place of a ViewStub in
 * the layout. The options menu reflects the recipe's favourite flag and rating, and its actions
 * toggle the favourite, choose a rating in a dialog, or share the app, all acting on the recipe
 * held by the view holder and only when it is non-null.
 */
package com.cyretor.rasamrecipesintamil.ui.showrecipedetail

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.entity.RecipeHelperUtil

class ShowRecipeDetailFragment : Fragment() {

    private val LOG_TAG = ShowRecipeDetailFragment::class.java.name
    private lateinit var mRecipeDetailViewHolder: ShowRecipeDetailViewHolder
    private var mAdView: AdView? = null
    /**
     * Rating chosen in the dialog, stored as list position plus one; 0 means no choice has been
     * made yet.
     */
    private var mMyRatings = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.show_recipe_detail_fragment, container, false)

        // Use ViewModelProviders class to create / get already created ViewModel
        val viewModel = ViewModelProviders.of(this).get(ShowRecipeDetailViewModel::class.java)

        mRecipeDetailViewHolder = ShowRecipeDetailViewHolder(rootView)

        val arguments = this.arguments
        if (arguments != null) {

            val supportActionBar = (activity as AppCompatActivity).supportActionBar
            supportActionBar!!.subtitle = arguments.getString(RECIPE_NAME)

            val recipeId = arguments.getInt(RECIPE_ID)
            // getInt returns 0 for a missing key, so an id of 0 is treated as no recipe and
            // nothing is observed.
            if (recipeId != 0) {
                // Each value delivered to the observer replaces the holder's recipe, and a
                // non-null value redraws the detail views.
                viewModel.getRecipe(recipeId).observe(this, Observer { recipe ->
                    mRecipeDetailViewHolder.mRecipe = recipe
                    if (mRecipeDetailViewHolder.mRecipe !=  null) {
                        mRecipeDetailViewHolder.setRecipeDetail(rootView)
                    }
                })
            }
        }

        // The AdView is created and loaded only once per fragment instance.
        if (mAdView == null) {
            mAdView = AdView(activity!!)
            mAdView!!.adUnitId = getString(R.string.admob_banner_ads_unit)
            mAdView!!.adSize = AdSize.SMART_BANNER

            val adRequest = AdRequest.Builder()
                    // Add Google Device id for testing
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build()

            mAdView!!.loadAd(adRequest)

            // Replace the ViewStub with the AdView
            val viewStub = rootView.findViewById<ViewStub>(R.id.adView)
            val group = viewStub.parent as ViewGroup
            // Inserting the ad at the stub's index keeps it in the same position among its
            // siblings.
            val index = group.indexOfChild(viewStub)
            group.removeView(viewStub)
            group.addView(mAdView, index)
        }

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.recipe_detail_share_favorite_no, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Icons are set only once a recipe has arrived; the observer does not invalidate the menu,
        // so the icons follow the data only when the menu is next prepared.
        if (mRecipeDetailViewHolder.mRecipe != null) {
            // Only a favourite value of 1 gets the blue icon; null or any other value shows the
            // white icon, matching the toggle in handleFavoriteAction.
            if (mRecipeDetailViewHolder.mRecipe!!.favorite == null || mRecipeDetailViewHolder.mRecipe!!.favorite != 1) {
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favorite_filled_white_24dp)
            } else {
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favorite_filled_blue_24dp)
            }
            if (mRecipeDetailViewHolder.mRecipe!!.myRating!! > 0) {
                menu.findItem(R.id.rating).setIcon(R.drawable.ic_star_blue_24dp)
            } else {
                menu.findItem(R.id.rating).setIcon(R.drawable.ic_star_white_24dp)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val context = activity!!.baseContext
        val viewModel: ShowRecipeDetailViewModel = ViewModelProviders.of(this).get(ShowRecipeDetailViewModel::class.java)

        // The three when blocks are independent checks, and each one falls through to the
        // superclass call at the end, whose result is returned even for handled items.
        when  {
            item.itemId == R.id.action_favorite -> {
                handleFavoriteAction(viewModel, item, context)
            }
        }

        when {
            item.itemId == R.id.rating -> {
                // User choose the rating of the recipe
                // The Alert box with the various options will be here
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.my_rating_dialog_title)
                        .setCancelable(false)
                        .setSingleChoiceItems(R.array.my_ratings_array, -1, DialogInterface.OnClickListener { dialogInterface, i ->
                            Log.d (LOG_TAG, "Which id => $i")
                            mMyRatings = i + 1
                        })

                        .setPositiveButton("OK", { dialogInterface, i ->
                            if (mMyRatings > 0) {
                                Log.d(LOG_TAG, "Recipe id => ${mRecipeDetailViewHolder.mRecipe?.id}  My rating is => $mMyRatings")
                                viewModel.setRecipeMyRating(mRecipeDetailViewHolder.mRecipe?.id, mMyRatings)
                                item.setIcon(R.drawable.ic_star_blue_24dp)
                            }
                        })
                        .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.cancel() })

                val myRatingsDialog = builder.create()
                myRatingsDialog.show()
            }
        }

        when {
            item.itemId == R.id.share_recipe -> {
                val recipeHelperUtil = RecipeHelperUtil()
                recipeHelperUtil.shareThisApp(activity!!)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Besides the stored flag, three things change: the menu icon, the favoriteIcon image found in
     * the activity's view tree, and a toast message.
     */
    private fun handleFavoriteAction(viewModel: ShowRecipeDetailViewModel, item: MenuItem, context: Context) {

        if (this.mRecipeDetailViewHolder.mRecipe != null) {
            // Toggles the stored flag. Only 1, the value the menu shows as a favourite, becomes 0;
            // null or any other value becomes 1. The icons below change right away, based on the
            // value before the toggle, instead of waiting for the observer.
            viewModel.setRecipeAsFavorite(mRecipeDetailViewHolder.mRecipe!!.id,
                    if (mRecipeDetailViewHolder.mRecipe!!.favorite == 1) 0 else 1)

            // For example, a favourite of 1 is written as 0 and shows the removed toast, while
            // null or 0 is written as 1 and shows the added toast.
            if (mRecipeDetailViewHolder.mRecipe!!.favorite == 1) {
                item.setIcon(R.drawable.ic_favorite_filled_white_24dp)
                activity!!.findViewById<AppCompatImageView>(R.id.favoriteIcon).setImageResource(R.drawable.ic_favorite_border_black_16dp)
                val toast = Toast.makeText(context, context.getString(R.string.removed_from_favorites_toast_message), Toast.LENGTH_SHORT)
                toast.show()
            } else {
                item.setIcon(R.drawable.ic_favorite_filled_blue_24dp)
                activity!!.findViewById<AppCompatImageView>(R.id.favoriteIcon).setImageResource(R.drawable.ic_favorite_filled_blue_16dp)
                val toast = Toast.makeText(context, context.getString(R.string.added_to_favorites_toast_message), Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    companion object {

        /**
         * These keys are shared by the fragment arguments and the activity's intent extras, so the
         * activity can pass its extras straight through.
         */
        val RECIPE_ID = "recipeId"
        val RECIPE_NAME = "recipeName"

        /**
         * recipeName may be null because the activity reads it with getString, and a null name
         * becomes a null subtitle.
         */
        fun newInstance(recipeId : Int, recipeName: String?) : ShowRecipeDetailFragment {
            val fragment = ShowRecipeDetailFragment()
            val arguments = Bundle()

            arguments.putInt(RECIPE_ID, recipeId)
            arguments.putString(RECIPE_NAME, recipeName)
            fragment.arguments = arguments

            return fragment
        }
    }
}
