/*
 * Holds the views of a recipe detail screen, each looked up once from the root view when the
 * holder is built. setRecipeDetail then fills them from mRecipe, so the caller must assign mRecipe
 * first; while it is null the call changes nothing. The recipe's description is parsed into list
 * items that feed an adapter on the list view, and the image is loaded by Picasso from an asset
 * path prefix plus the recipe's image path.
 */
package com.cyretor.rasamrecipesintamil.ui.showrecipedetail

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.adapter.RecipeItemArrayAdapter
import com.cyretor.rasamrecipesintamil.entity.Recipe
import com.cyretor.rasamrecipesintamil.entity.RecipeHelperUtil
import com.cyretor.rasamrecipesintamil.parser.RecipeDetailParser
import com.squareup.picasso.Picasso

class ShowRecipeDetailViewHolder(rootView: View) {
    /**
     * Must be set before setRecipeDetail runs; null leaves every view untouched.
     */
    var mRecipe: Recipe? = null
    var mRecipeImage: ImageView = rootView.findViewById(R.id.recipeImage)
    var mRecipeNameTextView: TextView = rootView.findViewById(R.id.recipeName)
    var mRatingBar: RatingBar = rootView.findViewById(R.id.ratingBar)
    var mVotes: TextView = rootView.findViewById(R.id.votes)
    var mFavoriteIcon: ImageView = rootView.findViewById(R.id.favoriteIcon)
    var myRatingIcon: ImageView = rootView.findViewById(R.id.myRatingIcon)
    var myRatingTextView: TextView = rootView.findViewById(R.id.myRatingText)
    var mRecipeItemListView: ListView = rootView.findViewById(R.id.listView)
    var mRecipeCreateDate: TextView = rootView.findViewById(R.id.recipeCreateDate)
    var mAdView: AdView? = null

    fun setRecipeDetail(rootView: View) {
        this.mRecipe?.let { recipe ->
            this.mRecipeNameTextView.text = recipe.name
            // rating must be non-null here, otherwise the !! throws.
            this.mRatingBar.rating = recipe.rating!!.toFloat()
            this.mVotes.text = " (" + recipe.ratingTotal + ")"
            this.myRatingTextView.text = "(" + recipe.myRating + "), "
            this.mRecipeCreateDate.text = RecipeHelperUtil().convertRoomDbDate(recipe.updatedAt)

            // Only a value of exactly 0 shows the empty heart; any other value shows the filled
            // icon.
            if (recipe.favorite == 0) {
                this.mFavoriteIcon.setImageResource(R.drawable.ic_favorite_border_black_16dp)
            } else {
                this.mFavoriteIcon.setImageResource(R.drawable.ic_favorite_filled_blue_16dp)
            }
            // myRating must also be non-null; a positive value such as 3 gives the filled star,
            // while 0 or below gives the outline.
            if (recipe.myRating!! > 0) {
                this.myRatingIcon.setImageResource(R.drawable.ic_star_blue_16dp)
            } else {
                this.myRatingIcon.setImageResource(R.drawable.ic_star_border_black_16dp)
            }
            // The image location is the string resource prefix joined directly to imagePath, so
            // any separator must come from one of the two.
            Picasso.get().load(rootView.context.getString(R.string.android_asset_images_path) + recipe.imagePath)
                    .into(this.mRecipeImage)
            val recipeParser = RecipeDetailParser()
            val recipeDetail = recipeParser.parse(recipe.description)

            val itemList: List<Any> = recipeDetail.getRecipeItems(rootView.context)
            val adapter = RecipeItemArrayAdapter(rootView.context,
                    android.R.layout.simple_list_item_1, itemList)
            // Looks the list view up again from the rootView passed to this call, which replaces
            // the one found at construction.
            this.mRecipeItemListView = rootView.findViewById(R.id.listView)
            this.mRecipeItemListView.adapter = adapter
        }
    }
}
