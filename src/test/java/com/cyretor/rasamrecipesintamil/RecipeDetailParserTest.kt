/*
 * Checks how RecipeDetailParser turns an HTML description into ingredient, instruction and note
 * lists. The lists are split at the h3 elements. Lines ending in a colon, in English or Tamil, and
 * a line led by strong are marked as headings. Instructions are prefixed "* ", and notes are
 * numbered and end with one blank entry. A null or empty input leaves all three lists null.
 */
package com.cyretor.rasamrecipesintamil

import com.cyretor.rasamrecipesintamil.parser.RecipeDetailParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecipeDetailParserTest {

    /**
     * Inline markup is flattened, so "<strong>Temper</strong> mustard" is expected back as "Temper
     * mustard", still marked as a heading.
     */
    private val description = "<div><h3>I</h3><p>salt</p><p>To grind:</p><p><strong>Temper</strong> mustard</p>" +
            "<p>அரைக்க:</p><h3>S</h3><p>boil</p><p>serve</p><h3>N</h3><p>hot</p><p>fresh</p></div>"

    @Test
    fun sectionsSplitAtTheHeadersWithHeadingsStepsAndNumberedNotes() {
        val recipe = RecipeDetailParser().parse(description)
        assertEquals(listOf("salt" to false, "To grind:" to true, "Temper mustard" to true, "அரைக்க:" to true),
                recipe.ingredients!!.map { it.name to it.isHeading })
        assertEquals(listOf("* boil", "* serve"), recipe.instructions!!.map { it.name })
        // Notes are numbered from 1 in order, and a blank note follows the last one.
        assertEquals(listOf("1. hot", "2. fresh", ""), recipe.notes!!.map { it.name })
    }

    @Test
    fun emptySectionsStillEndTheNotesWithABlankOne() {
        // Three headers with nothing between them give empty lists, yet the notes still hold the
        // single blank entry.
        val recipe = RecipeDetailParser().parse("<div><h3>I</h3><h3>S</h3><h3>N</h3></div>")
        assertEquals(0, recipe.ingredients!!.size)
        assertEquals(0, recipe.instructions!!.size)
        assertEquals(listOf(""), recipe.notes!!.map { it.name })
    }

    @Test
    fun nullOrEmptyDescriptionsLeaveTheListsUnset() {
        // Both null and empty input must give unset lists, not empty ones.
        for (input in listOf(null, "")) {
            val recipe = RecipeDetailParser().parse(input)
            assertNull(recipe.ingredients)
            assertNull(recipe.instructions)
            assertNull(recipe.notes)
        }
    }
}
