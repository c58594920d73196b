/*
 * Turns a recipe markup string into a ParsedRecipe by splitting the root element's children at h3
 * headings. parse builds a DOM, and getRecipeHeaderSection records the child index of each h3. The
 * three section readers then collect p elements between the first and second headings, between the
 * second and third, and after the third. All readers share the same node list and positions list.
 * At least three h3 children must exist, or indexing the positions list throws.
 */
package com.cyretor.rasamrecipesintamil.parser

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class RecipeDetailParser {

    companion object {
        private val LOG_TAG = RecipeDetailParser::class.java.name
    }

    /**
     * Returns indexes into nl rather than a count. Whitespace text nodes take up indexes too, so
     * the children [#text, h3, #text, p] give [1].
     */
    private fun getRecipeHeaderSection(nl: NodeList):ArrayList<Int> {
        var sections = ArrayList<Int>()
        for(index in 0 .. nl.length - 1){// search for h3 child elements
            var n = nl.item(index)
            if(n.nodeName.compareTo("h3") == 0) {
                sections.add(index)
            }
        }
        return sections
    }

    /**
     * Scans only the children strictly between the first and second headings. With positions [1,
     * 5], indexes 2 to 4 are read and only p elements are kept.
     */
    private fun getIngredients(recipeHeaderSectionPosition : ArrayList<Int>, nl: NodeList): ArrayList<ParsedIngredient> {
        var ingredients = ArrayList<ParsedIngredient>()
        for(ingredientIndex in recipeHeaderSectionPosition[0] + 1 .. recipeHeaderSectionPosition[1] - 1){
            var nodeItem = nl.item(ingredientIndex)
            if(nodeItem.nodeName.compareTo("p") == 0) {
                ingredients.add(ParsedIngredient(nodeItem.textContent, isSubIngredientNode(nodeItem)))
            }
        }
        return ingredients
    }

    /**
     * Marks a line as a heading when its first child is a strong element or its whole text ends
     * with a colon. The two listed literals end with a colon as well.
     */
    private fun isSubIngredientNode(liNode: Node) : Boolean?{
        var isSubIngredientNode = false
        if(liNode.hasChildNodes() && liNode.firstChild != null){
            if(liNode.firstChild.nodeName.compareTo("strong") == 0){
                isSubIngredientNode = true
            }
        }
        if(liNode.textContent.compareTo("அரைக்க:") == 0 || liNode.textContent.compareTo("தாளிக்க:") == 0 || liNode.textContent.endsWith(":")){
            isSubIngredientNode = true
        }
        return isSubIngredientNode
    }

    private fun getInstructions(recipeHeaderSectionPosition : ArrayList<Int>, nl: NodeList): ArrayList<ParsedInstruction> {
        var instructions = ArrayList<ParsedInstruction>()
        // Every instruction gets an asterisk and a space in front of it and is never marked as a
        // heading.
        for(instructionIndex in recipeHeaderSectionPosition[1] + 1 .. recipeHeaderSectionPosition[2] - 1){
            var nodeItem = nl.item(instructionIndex)
            if(nodeItem.nodeName.compareTo("p") == 0) {
                instructions.add(ParsedInstruction("* " + nodeItem.textContent, false))
            }
        }
        return instructions
    }

    private fun getNotes(recipeHeaderSectionPosition : ArrayList<Int>, nl: NodeList): ArrayList<ParsedNote> {
        var notes = ArrayList<ParsedNote>()
        var counter = 1
        // Notes run from after the third heading to the end of the list. The counter advances only
        // on p elements, so text nodes in between never skip a number: 1., 2., and so on.
        for(noteIndex in recipeHeaderSectionPosition[2] + 1 .. nl.length - 1){
            var nodeItem = nl.item(noteIndex)
            if(nodeItem.nodeName.compareTo("p") == 0) {
                notes.add(ParsedNote(counter.toString() + ". " + nodeItem.textContent, "", false))
                counter ++
            }
        }
        // A blank note is always appended, so this list has at least one entry even when no p
        // follows the third heading.
        notes.add(ParsedNote("", "", false))
        return notes
    }


    /**
     * Logs the error and returns null if building or parsing fails. parse then applies !!, so
     * malformed input ends in a NullPointerException.
     */
    private fun getDocument(inputStream: InputStream) : Document? {
        var dbf = DocumentBuilderFactory.newInstance()
        // Turns off loading of external general and parameter entities. If the platform rejects
        // these features, the parser is still used with its defaults.
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false)
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (pce : ParserConfigurationException) {
            // the platform parser may not support these features
        }
        try {
            var db = dbf.newDocumentBuilder()
            return db.parse(InputSource(inputStream))
        } catch (pce : ParserConfigurationException) {
            Log.e("Error: ", pce.message.toString())
        } catch(se : SAXException) {
            Log.e("Error: ", se.message.toString())
        } catch (ioe : IOException) {
            Log.e("Error: ", ioe.message.toString())
        }
        return null
    }

    /**
     * Null or empty input returns a ParsedRecipe whose three lists are all still null.
     */
    fun parse(recipeDetail: String?) : ParsedRecipe {
        val recipe = ParsedRecipe()
        if (recipeDetail != null && recipeDetail.length > 0){
            // toByteArray encodes as UTF-8, which matches the XML default when the markup declares
            // no encoding.
            var stream = ByteArrayInputStream(recipeDetail.toByteArray())
            var doc = getDocument(stream)
            // Only the document's first child is read, and its direct children form the list that
            // every section reader indexes.
            var rootNode = doc!!.firstChild
            var nl = rootNode.childNodes
            var recipeHeaderSectionPosition = getRecipeHeaderSection(nl)
            // An empty child list leaves all three lists null, which getRecipeItems would then
            // reject.
            if(nl.length > 0) {
                recipe.ingredients = getIngredients(recipeHeaderSectionPosition, nl)
                recipe.instructions = getInstructions(recipeHeaderSectionPosition, nl)
                recipe.notes = getNotes(recipeHeaderSectionPosition, nl)
            }
        }
        return recipe
    }
}
