/*
 * Binds one recipe row: caches its views at construction, then fills in name, average rating, vote
 * count, the user's own rating, a date, favorite and rating icons and an image for each recipe.
 * The list kind given to the constructor selects which date is shown.
 */
package com.cyretor.rasamrecipesintamil.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.entity.BasicRecipe
import com.cyretor.rasamrecipesintamil.entity.RecipeHelperUtil
import com.cyretor.rasamrecipesintamil.enum_.RecipeEnum
import com.squareup.picasso.Picasso

class RecipeViewHolder(itemView: View, private val mOnItemClickListener: View.OnClickListener, private val recipeEnum: RecipeEnum) : RecyclerView.ViewHolder(itemView) {
    private val recipeImage: ImageView
    private val recipeName: TextView
    private val ratingBar: RatingBar
    private val votes: TextView
    private val favoriteIcon: ImageView
    private val ratingIcon: ImageView
    private val ratingTextView: TextView
    private val recipeCreateDate: TextView
    fun setValue(basicRecipe: BasicRecipe) {
        recipeName.text = basicRecipe.name
        ratingBar.rating = basicRecipe.rating.toFloat()
        // With a ratingTotal of 12 this shows "(12)"; a myRating of 3 on the next line shows "(3),
        // ".
        votes.text = "(" + basicRecipe.ratingTotal + ")"
        ratingTextView.text = "(" + basicRecipe.myRating + "), "
        // Popular lists show the rating update date only when updatedAt is non-null, since the
        // check is on updatedAt, not ratingUpdatedAt; every other case shows updatedAt.
        if (recipeEnum == RecipeEnum.POPULAR && basicRecipe.updatedAt != null) {
            recipeCreateDate.text = RecipeHelperUtil().convertRoomDbDate(basicRecipe.ratingUpdatedAt)
        } else {
            recipeCreateDate.text = RecipeHelperUtil().convertRoomDbDate(basicRecipe.updatedAt)
        }
        // Any non-zero favorite value counts as favorited and gets the filled icon; zero gets the
        // outline.
        if (basicRecipe.favorite != 0) {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_filled_blue_16dp)
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_border_black_16dp)
        }
        // A rating above zero shows the filled star; zero or below shows the empty one.
        if (basicRecipe.myRating > 0) {
            ratingIcon.setImageResource(R.drawable.ic_star_blue_16dp)
        } else {
            ratingIcon.setImageResource(R.drawable.ic_star_border_black_16dp)
        }
        Picasso.get().load(itemView.context.getString(R.string.android_asset_images_path) + basicRecipe.imagePath).into(recipeImage)
    }

    init {
        recipeImage = itemView.findViewById(R.id.recipeImage)
        recipeName = itemView.findViewById(R.id.recipeName)
        ratingBar = itemView.findViewById<RatingBar>(R.id.ratingBar)
        votes = itemView.findViewById(R.id.votes)
        favoriteIcon = itemView.findViewById(R.id.favoriteIcon)
        ratingIcon = itemView.findViewById(R.id.myRatingIcon)
        ratingTextView = itemView.findViewById(R.id.myRatingText)
        recipeCreateDate = itemView.findViewById(R.id.recipeCreateDate)
        itemView.setOnClickListener(mOnItemClickListener)
        // The tag holds this holder, so the shared click listener can recover it from the clicked
        // row.
        itemView.tag = this
    }
}
