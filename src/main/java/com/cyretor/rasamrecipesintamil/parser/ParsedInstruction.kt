/*
 * Holds an instruction line's text and a nullable heading flag, which the parser always passes as
 * false.
 */
package com.cyretor.rasamrecipesintamil.parser

class ParsedInstruction(var name : String?, var isHeading: Boolean?)
