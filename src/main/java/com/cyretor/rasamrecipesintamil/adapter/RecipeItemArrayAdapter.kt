/*
 * Shows a recipe as one ListView of mixed items (headers, ingredients, instructions and notes),
 * each drawn in the platform simple_list_item_1 row. getItemViewType maps each item's exact class
 * name to one of four type codes. getView inflates a row for that code, and bindView fills in its
 * text and style from the item. convertView is never reused, so every getView call inflates a new
 * row.
 */
package com.cyretor.rasamrecipesintamil.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.cyretor.rasamrecipesintamil.parser.ParsedHeader
import com.cyretor.rasamrecipesintamil.parser.ParsedIngredient
import com.cyretor.rasamrecipesintamil.parser.ParsedInstruction
import com.cyretor.rasamrecipesintamil.parser.ParsedNote

class RecipeItemArrayAdapter(private val mContext: Context, resource: Int,
                             recipeItems: List<Any>) : ArrayAdapter<Any>(mContext, resource,
        recipeItems){
    private val mLayoutInflater : LayoutInflater = LayoutInflater.from(mContext)

    /**
     * These are the values getItemViewType returns; they must stay within 0..3 to match
     * getViewTypeCount.
     */
    companion object {
        private const val LIST_VIEW_ITEM_HEADER = 0
        private const val LIST_VIEW_ITEM_INGREDIENT = 1
        private const val LIST_VIEW_ITEM_INSTRUCTION = 2
        private const val LIST_VIEW_ITEM_NOTE = 3
    }

    /**
     * Each cast matches the class that getItemViewType used to pick the branch, so it only fails
     * if the two methods disagree.
     */
    private fun bindView(position: Int, v: View) {
        val text1: TextView = v.findViewById(android.R.id.text1)
        val recipeItem: Any? = super.getItem(position)

        if (recipeItem != null) {
            when (getItemViewType(position)) {
                LIST_VIEW_ITEM_HEADER -> {
                    val parsedHeader = recipeItem as ParsedHeader
                    text1.text = parsedHeader.name.toString()
                    text1.setTypeface(null, Typeface.BOLD)
                }
                LIST_VIEW_ITEM_INGREDIENT -> {
                    val parsedIngredient = recipeItem as ParsedIngredient
                    text1.text = parsedIngredient.name.toString()
                    // Comparing with true treats a null isHeading the same as false.
                    if (parsedIngredient.isHeading == true) {
                        text1.setTypeface(null, Typeface.BOLD)
                    }
                }
                LIST_VIEW_ITEM_INSTRUCTION -> {
                    val parsedInstruction = recipeItem as ParsedInstruction
                    text1.text = parsedInstruction.name.toString()
                    // setPadding takes raw pixels, not density-independent units.
                    text1.setPadding(3, 5, 3, 5)
                    if (parsedInstruction.isHeading == true) {
                        text1.setTypeface(null, Typeface.BOLD)
                    }
                }
                LIST_VIEW_ITEM_NOTE -> {
                    val parsedNote = recipeItem as ParsedNote
                    val displayNote = parsedNote.name.toString()
                    // Only notes with hasImage exactly false get text; true or null leaves the row
                    // blank.
                    if (parsedNote.hasImage == false) {
                        text1.text = displayNote
                        text1.setPadding(3, 5, 3, 5)
                    }
                }
            }
        }
    }

    /**
     * convertView is ignored, so each call inflates a fresh row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var recipeItemView: View? = null
        when (getItemViewType(position)){
            LIST_VIEW_ITEM_HEADER -> {
                recipeItemView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1,
                        parent, false)
                // Header rows are set apart by a cyan background.
                recipeItemView!!.setBackgroundColor(Color.CYAN)
            }
            LIST_VIEW_ITEM_INGREDIENT -> {
               recipeItemView = mLayoutInflater.inflate(
                        android.R.layout.simple_list_item_1, parent, false)
            }
            LIST_VIEW_ITEM_INSTRUCTION -> {
               recipeItemView = mLayoutInflater.inflate(
                        android.R.layout.simple_list_item_1, parent, false
                )
            }
            LIST_VIEW_ITEM_NOTE -> {
                // A null item leaves recipeItemView null here.
                val parsedNote : ParsedNote? = super.getItem(position) as ParsedNote?
                if (parsedNote != null) {
                    recipeItemView = mLayoutInflater.inflate(
                        android.R.layout.simple_list_item_1, parent, false
                    )
                }
            }

        }
        // Requires every item to be one of the four classes, or the !! throws. A note with an image
        // gets the same row, left blank by bindView.
        bindView(position, recipeItemView!!)
        return recipeItemView
    }

    override fun getItemViewType(position: Int): Int {
        val currentRecipeItem: Any? = getItem(position)
        // A null item throws here. The match is on the exact class name, so an instance of a
        // subclass gets none of the four codes.
        val objectType : String = currentRecipeItem!!::class.java.name

        // compareTo gives 0 only on an exact name match; for a ParsedIngredient item only the
        // second comparison is 0, so the method returns 1.
        val recipeHeaderClassType : Int = ParsedHeader::class.java.name.compareTo(objectType)
        val recipeIngredientClassType : Int = ParsedIngredient::class.java.name.compareTo(objectType)
        val recipeInstructionClassType : Int = ParsedInstruction::class.java.name.compareTo(objectType)
        val recipeNoteClassType : Int = ParsedNote::class.java.name.compareTo(objectType)

        if (recipeHeaderClassType == 0) {
            return LIST_VIEW_ITEM_HEADER
        }

        if (recipeIngredientClassType == 0) {
            return LIST_VIEW_ITEM_INGREDIENT
        }

        if (recipeInstructionClassType == 0) {
            return LIST_VIEW_ITEM_INSTRUCTION
        }

        if (recipeNoteClassType == 0) {
            return LIST_VIEW_ITEM_NOTE
        }

        // Any other class gives -1, which matches none of getView's branches.
        return -1
    }

    /**
     * Must equal the number of type codes in the companion object.
     */
    override fun getViewTypeCount(): Int {
        return 4
    }

}
