/*
 * Groups a parsed recipe's three lists (ingredients, instructions and notes) and flattens them
 * into one ordered list. getRecipeItems puts a ParsedHeader carrying a localized section title
 * before each list, so the order is header, ingredients, header, instructions, header, notes. It
 * also logs every entry at verbose level. All three lists start null and are filled either by the
 * parser assigning them directly or by the ParsedRecipe method.
 */
package com.cyretor.rasamrecipesintamil.parser

import android.content.Context
import android.util.Log
import com.cyretor.rasamrecipesintamil.R

class ParsedRecipe {
    var ingredients : ArrayList<ParsedIngredient>? = null
    var instructions : ArrayList<ParsedInstruction>? = null
    var notes : ArrayList<ParsedNote>? = null

    companion object {
        private val LOG_TAG = ParsedRecipe::class.java.name
    }

    fun ParseRecipe(){}

    /**
     * This is an ordinary member function, not a constructor, despite its name. An instance must
     * already exist, and calling this replaces all three lists at once.
     */
    fun ParsedRecipe(ingredients: ArrayList<ParsedIngredient>, instructions: ArrayList<ParsedInstruction>, notes: ArrayList<ParsedNote>){
        this.ingredients = ingredients
        this.instructions = instructions
        this.notes = notes
    }

    /**
     * Each !! throws NullPointerException if that list is still null, for example after the parser
     * received empty input. With 2 ingredients, 3 instructions and 1 note, the result holds 3
     * headers plus 6 items, 9 entries in all.
     */
    public fun getRecipeItems(context: Context) : ArrayList<Any> {
        val recipeItems = ArrayList<Any>()
        Log.v(LOG_TAG, "\n\n " + context.getString(R.string.ingredients) + "\n\n")
        recipeItems.add(ParsedHeader(context.getString(R.string.ingredients)))
        for(item in ingredients!!) {
            recipeItems.add(item)
            Log.v(LOG_TAG, " " + item.name)
        }
        Log.v(LOG_TAG, "\n\n " + context.getString(R.string.instructions) + "\n\n")
        recipeItems.add(ParsedHeader(context.getString(R.string.instructions)))
        for(item in instructions!!) {
            recipeItems.add(item)
            Log.v(LOG_TAG, " " + item.name)
        }
        Log.v(LOG_TAG, "\n\n " + context.getString(R.string.notes) + "\n\n")
        recipeItems.add(ParsedHeader(context.getString(R.string.notes)))
        for(item in notes!!) {
            recipeItems.add(item)
            Log.v(LOG_TAG, item.name + " Image Path => " + item.imagePath + " HasImage => " + item.hasImage)
        }
        return recipeItems
    }
}
