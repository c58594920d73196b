/*
 * Feeds a RecyclerView of categories: each row is inflated from category_recyclerview_item and
 * bound to a CategoryViewHolder that shares one click listener. The list starts empty and is
 * replaced whole through setCategoryList, which redraws every row.
 */
package com.cyretor.rasamrecipesintamil.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.entity.Category
import com.cyretor.rasamrecipesintamil.ui.viewholder.CategoryViewHolder

class CategoryRecycleAdapter internal constructor(context: Context,
                                                  private val onItemClickListener: View.OnClickListener)
    : RecyclerView.Adapter<CategoryViewHolder>() {

    private val inflater : LayoutInflater = LayoutInflater.from(context)
    /**
     * Replaced by setCategoryList, never changed in place.
     */
    private var mCategoryList: List<Category> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView = inflater.inflate(R.layout.category_recyclerview_item, parent, false)
        return CategoryViewHolder(itemView, onItemClickListener)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // With an empty list getItemCount returns 0, so no bind is requested anyway.
        if (mCategoryList.isNotEmpty()) {
            val currentCategory: Category = mCategoryList[position]
            holder.setValue(currentCategory)
        }
    }

    internal fun setCategoryList(categoryList: List<Category>) {
        mCategoryList = categoryList
        // A full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if(mCategoryList.isEmpty()) {
            0
        } else{
            mCategoryList.size
        }

    }


}
