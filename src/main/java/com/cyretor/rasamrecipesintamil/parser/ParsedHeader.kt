package com.cyretor.rasamrecipesintamil.parser

/**
 * A section title row (ingredients, instructions or notes) in a parsed recipe.
 */
class ParsedHeader(var name : String?)
