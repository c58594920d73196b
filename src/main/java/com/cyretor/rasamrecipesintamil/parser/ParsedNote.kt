/*
 * Holds a note's text, an image path and a flag for whether the note has an image.
 */
package com.cyretor.rasamrecipesintamil.parser

class ParsedNote(var name : String?, var imagePath : String?, var hasImage : Boolean?) {
}
