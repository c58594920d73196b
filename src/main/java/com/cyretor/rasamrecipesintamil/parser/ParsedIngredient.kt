/*
 * Holds an ingredient's text, which defaults to empty, and the nullable heading flag that the
 * parser sets.
 */
package com.cyretor.rasamrecipesintamil.parser

class ParsedIngredient(var name : String? = "", var isHeading: Boolean?)
