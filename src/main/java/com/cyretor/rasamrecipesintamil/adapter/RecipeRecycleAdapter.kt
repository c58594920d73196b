/*
 * Feeds a RecyclerView of BasicRecipe rows: each row is inflated from recipe_recyclerview_item and
 * bound to a RecipeViewHolder. Every holder gets the shared click listener and the RecipeEnum
 * given at construction. The list starts empty and is replaced whole by setRecipeList, which
 * redraws all rows.
 */
package com.cyretor.rasamrecipesintamil.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.entity.BasicRecipe
import com.cyretor.rasamrecipesintamil.enum_.RecipeEnum
import com.cyretor.rasamrecipesintamil.ui.viewholder.RecipeViewHolder

class RecipeRecycleAdapter internal constructor(context: Context,
                                                private val onItemClickListener: View.OnClickListener,
                                                private val recipeEnum: RecipeEnum)
    : RecyclerView.Adapter<RecipeViewHolder>() {

    private val inflater : LayoutInflater = LayoutInflater.from(context)
    private var mBasicRecipeList: List<BasicRecipe> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
        val itemView = inflater.inflate(R.layout.recipe_recyclerview_item, parent, false)
        return RecipeViewHolder(itemView, onItemClickListener, recipeEnum)
    }

    override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
        // With an empty list getItemCount returns 0, so no bind is requested anyway.
        if (mBasicRecipeList.isNotEmpty()) {
            val currentBasicRecipe: BasicRecipe = mBasicRecipeList[position]
            holder.setValue(currentBasicRecipe)
        }
    }

    internal fun setRecipeList(recipeList: List<BasicRecipe>) {
        mBasicRecipeList = recipeList
        // A full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The empty branch gives the same 0 that size would, so the result is always the list
        // size.
        return if(mBasicRecipeList.isEmpty()) {
            0
        } else{
            mBasicRecipeList.size
        }

    }

}
