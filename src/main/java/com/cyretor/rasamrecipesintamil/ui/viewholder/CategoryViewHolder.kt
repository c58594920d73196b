/*
 * Binds one category row: looks up its image and name views once, then fills them for each
 * category, loading the image from the asset images path.
 */
package com.cyretor.rasamrecipesintamil.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.entity.Category
import com.squareup.picasso.Picasso

class CategoryViewHolder(itemView: View,
                         private val mOnItemClickListener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {
    private val categoryImage: ImageView
    private val categoryName: TextView
    fun setValue(category: Category) {
        categoryName.text = category.name
        // The image path is the string resource joined directly to the category's path, so any
        // separator must already be in one of them.
        Picasso.get().load(itemView.context.getString(R.string.android_asset_images_path) + category.imagePath).into(categoryImage)
    }

    init {
        categoryImage = itemView.findViewById(R.id.categoryImage)
        categoryName = itemView.findViewById(R.id.categoryName)
        itemView.setOnClickListener(mOnItemClickListener)
        // The tag holds this holder, so a click listener shared by all rows can recover it from
        // the clicked view.
        itemView.tag = this
    }
}
